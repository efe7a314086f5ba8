/*
 * Process-wide static store for the application Context and SDK settings such as app id, channel
 * id, version and screen size. Callers write values with the setters and read them anywhere
 * through the getters. Nothing is synchronised or validated, and until a setter runs the strings
 * read null, the ints 0 and the booleans false.
 */
package com.quavavia.sdklib.common;

import android.content.Context;

public class Global {

    /**
     * The private constructor keeps the class static-only.
     */
    private Global() {

    }

    //全局的上下文
    private static Context mContext;

    /**
     * Keeps a strong reference to whatever Context is passed, for as long as the class stays
     * loaded; passing null clears it.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getPackageName() {
        // Returns "" instead of null while no context is set, so callers can use the result
        // without a null check.
        return getContext() == null ? "" : getContext().getPackageName();
    }

    //初始化
    private static String appid;       // 游戏appid
    private static String channelId;   // 渠道id
    private static String sdkFlag;     // sdk标识
    private static int verCode;        // 版本号
    private static String verName;     // 版本名
    private static int realScreenHeight;//窗口高度
    private static int realScreenWidth; //窗口宽度
    private static boolean appInit;    // app是否初始化
    private static boolean floatingPOpen; // 悬浮按钮是否打开

    public static String getAppId() {
        return appid;
    }

    public static void setAppId(String id) {
        appid = id;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static String getSdkFlag() {
        return sdkFlag;
    }

    public static void setSdkFlag(String flag) {
        sdkFlag = flag;
    }

    public static int getVerCode() {
        return verCode;
    }

    public static void setVerCode(int code) {
        verCode = code;
    }

    public static String getVerName() {
        return verName;
    }

    public static void setVerName(String name) {
        verName = name;
    }

    public static int getRealScreenHeight() {
        return realScreenHeight;
    }

    public static void setRealScreenHeight(int height) {
        realScreenHeight = height;
    }

    public static int getRealScreenWidth() {
        return realScreenWidth;
    }

    public static void setRealScreenWidth(int width) {
        realScreenWidth = width;
    }

    public static boolean isAppInit() {
        return appInit;
    }

    public static void setAppInit(boolean init) {
        appInit = init;
    }

    public static boolean isFloatingPOpen() {
        return floatingPOpen;
    }

    public static void setFloatingPOpen(boolean open) {
        floatingPOpen = open;
    }
}

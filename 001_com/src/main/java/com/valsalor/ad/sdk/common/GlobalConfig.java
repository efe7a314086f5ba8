/*
 * Process-wide static holder for the app context, screen size, app id and a flag string. Values
 * are set explicitly through setters and read anywhere with getters; nothing is computed, and
 * every field is null or zero until its setter runs. Storing an application context avoids keeping
 * an Activity alive.
 */
package com.valsalor.ad.sdk.common;

import android.content.Context;

public class GlobalConfig {
    /**
     * Shared by every caller in the process; the last setter call wins.
     */
    private static Context appContext;
    private static int screenHeight;
    private static String appId;
    private static int screenWidth;
    private static String flag;

    public static void setAppContext(Context appContext) {
        GlobalConfig.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        GlobalConfig.screenHeight = screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        GlobalConfig.screenWidth = screenWidth;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        GlobalConfig.appId = appId;
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String flag) {
        GlobalConfig.flag = flag;
    }
}

package com.valsalor.ad.sdk.common;

import android.content.Context;

/**
 * Process-wide static values with no synchronization. Each field is null or 0 until its setter
 * runs.
 */
public class GlobalConfig {
    private static Context appContext;
    private static int firstInt;
    private static String firstString;
    private static int secondInt;
    private static String secondString;

    /**
     * Store an application context here, since a static reference outlives any Activity.
     */
    public static void setAppContext(Context appContext) {
        GlobalConfig.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getFirstInt() {
        return firstInt;
    }

    public static void setFirstInt(int firstInt) {
        GlobalConfig.firstInt = firstInt;
    }

    public static int getSecondInt() {
        return secondInt;
    }

    public static void setSecondInt(int secondInt) {
        GlobalConfig.secondInt = secondInt;
    }

    public static String getFirstString() {
        return firstString;
    }

    public static void setFirstString(String firstString) {
        GlobalConfig.firstString = firstString;
    }

    public static String getSecondString() {
        return secondString;
    }

    public static void setSecondString(String secondString) {
        GlobalConfig.secondString = secondString;
    }
}

package com.quavavia.sdklib.utils;

import android.util.Log;

/**
 * Prints through Log.e only while one of the debug flags is on.
 */
public class LLLog {
    private static final String TAG = "LLSDK";

    // set by SDKBridge.setDebug
    public static boolean DEBUG_LOG = false;
    // set from the debug config (ConfigHelper)
    public static boolean DBG_F = false;
    // set from the debug config: the init request goes to InitUrls.testInitUrl
    public static boolean DBG_F_REQ = false;

    private static boolean isLogOn() {
        return DEBUG_LOG || DBG_F;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogOn()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLogOn()) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}

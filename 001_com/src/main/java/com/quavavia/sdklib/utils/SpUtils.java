/*
 * Reads and writes strings in one private SharedPreferences file named llsdk_sp.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String SP_NAME = "llsdk_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() writes to disk in the background: the new value can be read at once but may not
        // be saved yet.
        getSp(context).edit().putString(key, value).apply();
    }
}

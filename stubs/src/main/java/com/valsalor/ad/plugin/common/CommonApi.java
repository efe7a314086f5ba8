/*
 * Each recorded entry is the bare method name, or the name followed by its string arguments in
 * brackets, so onActivityResult with codes 1 and -1 records "onActivityResult[1, -1]"; every write
 * locks the shared list.
 */
package com.valsalor.ad.plugin.common;

/*
 * Stand-in for the ad network plugin that the game ships as assets/ll_plugin_<channel>.apk and
 * PluginLoader loads by reflection. A plain stand-in: it records each call it gets (method name and
 * the string arguments) and does nothing else.
 */

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonApi {

    public static final List<String> calls = new ArrayList<>();

    private static void record(String call, String... args) {
        synchronized (calls) {
            calls.add(args.length == 0 ? call : call + Arrays.toString(args));
        }
    }

    public void setUserUniqueID(Context context, String uid) {
        record("setUserUniqueID", uid);
    }

    public void init(Context context, String appName, String flag, String aid) {
        record("init", appName, flag, aid);
    }

    public void login(Context context) {
        record("login");
    }

    public void register(Context context) {
        record("register");
    }

    public void pay(Context context) {
        record("pay");
    }

    public void onStart(Context context) {
        record("onStart");
    }

    public void onResume(Context context) {
        record("onResume");
    }

    public void onPause(Context context) {
        record("onPause");
    }

    public void onStop(Context context) {
        record("onStop");
    }

    public void onRestart(Context context) {
        record("onRestart");
    }

    public void onKeyBack(Context context) {
        record("onKeyBack");
    }

    public void onDestroy(Context context) {
        record("onDestroy");
    }

    public void onNewIntent(Context context, Intent intent) {
        record("onNewIntent");
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        record("onActivityResult", String.valueOf(requestCode), String.valueOf(resultCode));
    }
}

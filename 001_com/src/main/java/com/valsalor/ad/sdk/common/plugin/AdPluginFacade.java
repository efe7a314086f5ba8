/*
 * Gives the host one fixed entry point for ad plugin events and forwards each call to a
 * channel-specific AdEventHandler chosen once, when the singleton is built. Every method logs,
 * then delegates only when a handler exists, so with no handler each call just writes its log
 * line. The handler is picked from PluginLoader's channel, so PluginLoader.init has to run before
 * the first getInstance call here.
 */
package com.valsalor.ad.sdk.common.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.utils.LLLog;
import com.valsalor.ad.sdk.openapi.SDKADAdapter;

public class AdPluginFacade {
    private final String logTag = getClass().getSimpleName();

    /**
     * Stays null unless the constructor matched a channel; nothing reassigns it afterwards.
     */
    private AdEventHandler handler;

    /**
     * Built lazily on the first getInstance call; this holder's class initialisation runs once, so
     * the constructor runs once.
     */
    private static class FacadeHolder {
        private static final AdPluginFacade instance = new AdPluginFacade();
    }

    public static AdPluginFacade getInstance() {
        return FacadeHolder.instance;
    }

    private AdPluginFacade() {
        // The channel is read only here: if PluginLoader.init has not set it yet, channel is ""
        // and the handler stays null for the life of the singleton, even if init runs later.
        if (SDKADAdapter.get().isAdP()) {
            String channel = PluginLoader.getInstance().getChannel();
            LLLog.e(logTag, "[LLSDK]-ad plugin entrance constructor ad channel:" + channel);
            // Only "jrtt" has a handler; any other channel, or isAdP() returning false, leaves
            // every forwarding method as a log-only call.
            if ("jrtt".equals(channel)) {
                handler = new JrttPluginEntrance();
            }
        }
    }

    public void pay(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance pay");
        if (handler != null) {
            handler.pay(context);
        }
    }

    public void login(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance login");
        if (handler != null) {
            handler.login(context);
        }
    }

    public void register(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance register");
        if (handler != null) {
            handler.register(context);
        }
    }

    public void init(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance init");
        if (handler != null) {
            handler.init(context);
        }
    }

    public void onResume(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onResume");
        if (handler != null) {
            handler.onResume(context);
        }
    }

    public void onPause(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onPause");
        if (handler != null) {
            handler.onPause(context);
        }
    }

    public void onStart(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onStart");
        if (handler != null) {
            handler.onStart(context);
        }
    }

    public void onStop(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onStop");
        if (handler != null) {
            handler.onStop(context);
        }
    }

    public void onRestart(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onRestart");
        if (handler != null) {
            handler.onRestart(context);
        }
    }

    public void onKeyBack(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onKeyBack");
        if (handler != null) {
            handler.onKeyBack(context);
        }
    }

    public void onDestroy(Context context) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onDestroy");
        if (handler != null) {
            handler.onDestroy(context);
        }
    }

    public void onNewIntent(Context context, Intent intent) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onNewIntent");
        if (handler != null) {
            handler.onNewIntent(context, intent);
        }
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onConfigurationChanged");
        if (handler != null) {
            handler.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * As with the other methods, nothing beyond logging happens when handler is null; the request
     * and result codes are passed through untouched.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LLLog.e(logTag, "[LLSDK]-ad plugin entrance onActivityResult");
        if (handler != null) {
            handler.onActivityResult(context, requestCode, resultCode, data);
        }
    }
}

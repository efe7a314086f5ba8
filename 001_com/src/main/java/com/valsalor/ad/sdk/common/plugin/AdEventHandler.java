/*
 * Defines the calls a channel-specific ad plugin handler must accept: account and payment events
 * plus init, and the host activity's lifecycle, key-back, intent, configuration and
 * activity-result callbacks, each carrying the caller's Context.
 */
package com.valsalor.ad.sdk.common.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface AdEventHandler {

    void pay(Context context);

    void login(Context context);

    void register(Context context);

    void init(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStart(Context context);

    void onStop(Context context);

    void onRestart(Context context);

    void onKeyBack(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}

/*
 * Public contract of the ad SDK: initSDK takes a completion callback and returns the API for
 * chaining. Login, register, pay and account switching follow, along with the Activity lifecycle
 * and result hooks the host forwards.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * describe:sdk的功能api定义
 */
public interface ILLADApi {

    ILLADApi initSDK(Context ctx, ILLADInitCallback illsdkInitCallback);

    @Deprecated
    void login(Context ctx);

    @Deprecated
    void register(Context ctx);

    void login(Context ctx, String lable);

    void register(Context ctx, String lable);

    void pay(Context context);

    void switchAccount();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestory();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

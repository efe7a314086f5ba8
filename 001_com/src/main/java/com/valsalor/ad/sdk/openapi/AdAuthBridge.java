/*
 * Package-private bridge that LLADSDK uses to reach the SDKADAdapter singleton, forwarding each
 * call to the matching adapter method. The constructor stores the context and runs sdkAdInitBefore
 * at once, so config reading and any plugin loading happen when the bridge is created, before
 * initSdk. The lifecycle and result hooks pass the stored constructor context, while login,
 * register, pay and initSdk use the context they are given.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * describe:用于sdk与应用代码的交互
 */
class AdAuthBridge {

    private final String tag = getClass().getSimpleName();
    private Context context;

    AdAuthBridge(Context ctx) {
        this.context = ctx;
        SDKADAdapter.get().sdkAdInitBefore(context);
    }

    void login(Context ctx) {
        SDKADAdapter.get().sdkAdLoginApi(ctx);
    }

    void register(Context ctx) {
        SDKADAdapter.get().sdkAdRegisterApi(ctx);
    }

    /**
     * Has an empty body, so LLADSDK.switchAccount has no effect once it reaches here.
     */
    void switchAccount() {
    }

    public void pay(Context context) {
        SDKADAdapter.get().sdkAdPayApi(context);
    }

    void initSdk(Context ctx, ILLADInitCallback illsdkInitCallback) {
        SDKADAdapter.get().SDKInitCall(ctx, illsdkInitCallback);
    }

    void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        SDKADAdapter.get().onSDKActivityResult(context, requestCode, resultCode, dataIntent);
    }

    void onConfigurationChanged(Configuration configuration) {
        SDKADAdapter.get().onSDKConfigurationChanged(context, configuration);
    }

    void onNewIntent(Intent intent) {
        SDKADAdapter.get().onSDKNewIntent(context, intent);
    }

    void onStart() {
        SDKADAdapter.get().onSDKStart(context);
    }

    void onResume() {
        SDKADAdapter.get().onSDKResume(context);
    }

    void onPause() {
        SDKADAdapter.get().onSDKPause(context);
    }

    void onStop() {
        SDKADAdapter.get().onSDKStop(context);
    }

    void onRestart() {
        SDKADAdapter.get().onSDKRestart(context);
    }

    void onDestroy() {
        SDKADAdapter.get().onSDKDestroy(context);
    }


}

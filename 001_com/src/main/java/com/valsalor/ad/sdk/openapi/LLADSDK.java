/*
 * Public singleton entry point of the ad SDK. initSDK saves the callback, creates an AdAuthBridge,
 * whose constructor reads config and may load a plugin, and then starts adapter initialization,
 * which reports back through that callback. Every other call is forwarded to the bridge only if
 * the bridge exists, so a call made before initSDK does nothing beyond writing its log line.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.utils.LLLog;

/**
 * describe:sdk提供给外部的操作接口
 * 设计模式 单例
 */
public class LLADSDK implements ILLADApi {
    /**
     * Created lazily by getInstance; the method is synchronized, so concurrent first calls share
     * one instance.
     */
    private static LLADSDK sLLADSDK;

    private AdAuthBridge mAdAuth;
    private ILLADInitCallback illsdkInitCallback; // 保存 页面回调的引用

    public static synchronized  ILLADApi getInstance() {
        LLLog.e("LLADSDK","LLADSDK->call-getInstance()");
        if (sLLADSDK==null){
            sLLADSDK = new LLADSDK();
            LLLog.e("LLADSDK","LLADSDK->getInstance()-sLLADSDK == null");
        }
        return sLLADSDK;
    }

    /**
     * If called before initSDK, the channel survives readConfig and is passed to the plugin
     * loader. If called later, it only changes the stored field.
     */
    public void setAdPluginParam(String channel) {
        SDKADAdapter.get().setAdPluginChannel(channel);
    }

    @Override
    public ILLADApi initSDK(Context ctx, ILLADInitCallback illsdkInitCallback) {
        LLLog.e("LLADSDK","LLSDK->call-initSDK(Context, ILLADInitCallback)");
        // The callback is saved before the bridge is built, because init passes it on.
        this.illsdkInitCallback = illsdkInitCallback;
        // Each initSDK call builds a new bridge, so config reading and adapter init run again.
        mAdAuth = new AdAuthBridge(ctx);
        init(ctx);
        return sLLADSDK;
    }

    private void init(Context ctx){
        mAdAuth.initSdk(ctx, illsdkInitCallback);
    }

    @Override
    public void login(Context ctx) {
        LLLog.e("LLADSDK","LLADSDK->call-login()");
        login(ctx, "");
    }

    @Override
    public void register(Context ctx) {
        LLLog.e("LLADSDK","LLADSDK->call-register()");
        register(ctx, "");
    }

    /**
     * The label is not used: only the context reaches the bridge, and the call is dropped if
     * initSDK has not run.
     */
    @Override
    public void login(Context ctx, String lable) {
        if (mAdAuth != null)
            mAdAuth.login(ctx);
    }

    @Override
    public void register(Context ctx, String lable) {
        if (mAdAuth != null)
            mAdAuth.register(ctx);
    }

    @Override
    public void pay(Context context) {
        if (mAdAuth != null)
            mAdAuth.pay(context);
    }

    @Override
    public void switchAccount() {
        LLLog.e("LLADSDK","LLADSDK->call-switchAccount()");
        // The bridge's switchAccount is empty, so this call only writes its log line.
        if (mAdAuth != null)
            mAdAuth.switchAccount();
    }

    @Override
    public void onStart() {
        LLLog.e("LLADSDK","LLADSDK->call-onStart()");
        if (mAdAuth != null)
            mAdAuth.onStart();
    }

    @Override
    public void onResume() {
        LLLog.e("LLADSDK","LLADSDK->call-onResume()");
        if (mAdAuth != null)
            mAdAuth.onResume();
    }

    @Override
    public void onPause() {
        LLLog.e("LLADSDK","LLADSDK->call-onPause()");
        if (mAdAuth != null)
            mAdAuth.onPause();
    }

    @Override
    public void onStop() {
        LLLog.e("LLADSDK","LLADSDK->call-onStop()");
        if (mAdAuth != null)
            mAdAuth.onStop();
    }

    @Override
    public void onRestart() {
        LLLog.e("LLADSDK","LLADSDK->call-onRestart()");
        if (mAdAuth != null)
            mAdAuth.onRestart();
    }

    @Override
    public void onDestory() {
        LLLog.e("LLADSDK","LLADSDK->call-onDestory()");
        if (mAdAuth != null)
            mAdAuth.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LLLog.e("LLADSDK","LLADSDK->call-onNewIntent()");
        if (mAdAuth != null)
            mAdAuth.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LLLog.e("LLADSDK","LLADSDK->call-onConfigurationChanged()");
        if (mAdAuth != null)
            mAdAuth.onConfigurationChanged(configuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        LLLog.e("LLADSDK","LLADSDK->call-onActivityResult()");
        if (mAdAuth != null)
            mAdAuth.onActivityResult(requestCode, resultCode, dataIntent);
    }
}

/*
 * Declares the game-facing SDK contract: callback registration, init, login, role data, account
 * switching, payment, version queries, Activity and Application lifecycle forwarding, and
 * exception hooks. initSDK returns ILLApi, so calls can be chained. Each deprecated no-argument
 * version getter has an overload that takes a Context.
 */
package com.quavavia.sdklib.open;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import java.util.HashMap;

/**
 * SDK接口
 */

public interface ILLApi {
    void setLLSDKCallback(ILLSDKCallback callback);

    ILLApi initSDK(Context context, ILLSDKInitCallback initCallback);

    void setDebugMode(boolean debug);

    void login(Context context);

    void setRoleData(RoleInfoReq req);

    void switchAccount();

    AuthAccessToken getAuth();

    void pay(Context context, OrderReq orderReq);

    String getSDKVersion();

    @Deprecated
    int getApkVersionCode();

    int getApkVersionCode(Context context);

    @Deprecated
    String getApkVersionName();

    String getApkVersionName(Context context);

    /**
     * onStart through onDestory correspond to the Activity lifecycle callbacks of the same names.
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onKeyBack();

    void onDestory();

    void onExit();

    void onExit(ILLSDKExitCallback callback);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setExtendedData(HashMap<String, String> map);

    void setExceptionCallback(IExceptionCallback iExceptionCallback);

    void handleToSDKException(Thread thread, Throwable e);

    void appOnCreate(Application application);

    void appAttachBaseContext(Application application);

}

/*
 * Public entry point of the SDK: a lazily created singleton that forwards each call to the shared
 * SDKBridge state. It hands one remembered Context to every lifecycle, exit and account call, so
 * initSDK is expected first; before that, those calls pass null. Login and payment start
 * AuthActivity with the page to show. The login token is created on demand, so login, role data
 * and extended data all land on the same object.
 */
package com.quavavia.sdk.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.AuthActivity;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.open.IExceptionCallback;
import com.quavavia.sdklib.open.ILLApi;
import com.quavavia.sdklib.open.ILLSDKCallback;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.utils.LLLog;

import java.util.HashMap;

/**
 * SDK对外接口，单例。状态都在SDKBridge中，这里只转发。
 * The lifecycle calls take no Context, so the last one given to initSDK, login or pay is kept.
 */
public class LLSDK implements ILLApi {
    private static final String TAG = "LLSDK";
    /**
     * Created on the first getInstance; the synchronized getter makes sure only one instance
     * exists.
     */
    private static LLSDK sLLSDK;

    private Context mContext;

    public static synchronized LLSDK getInstance() {
        if (sLLSDK == null) {
            sLLSDK = new LLSDK();
        }
        return sLLSDK;
    }

    private LLSDK() {
    }

    /**
     * The login pages record the login on this token only when one is set.
     */
    private AuthAccessToken getOrCreateAccess() {
        // Returns any existing token, so repeated calls never replace stored login or role data.
        AuthAccessToken access = SDKBridge.get().getAccess();
        if (access == null) {
            access = new AuthAccessToken();
            SDKBridge.get().setAccess(access);
        }
        return access;
    }

    @Override
    public void setLLSDKCallback(ILLSDKCallback callback) {
        SDKBridge.get().setLlsdkCallback(callback);
    }

    @Override
    public ILLApi initSDK(Context context, ILLSDKInitCallback initCallback) {
        LLLog.e(TAG, "LLSDK->call-initSDK()");
        mContext = context;
        SDKBridge.get().check(context);
        SDKBridge.get().initCrashHandler(context.getApplicationContext());
        SDKBridge.get().SDKInitCall(context, initCallback);
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public void setDebugMode(boolean debug) {
        SDKBridge.get().setDebug(debug);
    }

    @Override
    public void login(Context context) {
        LLLog.e(TAG, "LLSDK->call-login()");
        mContext = context;
        // Makes sure a token exists before the login page opens, because the pages record the
        // login only on an existing one.
        getOrCreateAccess();
        context.startActivity(new Intent(context, AuthActivity.class)
                .putExtra(AuthActivity.INTENT_START_PAGER, AuthActivity.VIEW_LOGIN));
    }

    @Override
    public void setRoleData(RoleInfoReq req) {
        SDKBridge.get().setRoleDataOrDefault(req);
        // The same request is also stored on the login token, which is created if missing.
        getOrCreateAccess().setRoleInfoReq(req);
    }

    /**
     * Clears the login, tells the game through onLogout and shows the login page again.
     */
    @Override
    public void switchAccount() {
        LLLog.e(TAG, "LLSDK->call-switchAccount()");
        // Order: tear down the floating view and resources, then tell the game, then reopen login
        // with the remembered Context. With no callback set, the game is not told.
        SDKBridge.get().dismissFloatingView(mContext);
        SDKBridge.get().recycleRes();
        if (SDKBridge.get().isLLSDKCallbackNotNull()) {
            SDKBridge.get().getLlsdkCallback().onLogout();
        }
        login(mContext);
    }

    @Override
    public AuthAccessToken getAuth() {
        return SDKBridge.get().getAccess();
    }

    @Override
    public void pay(Context context, OrderReq orderReq) {
        LLLog.e(TAG, "LLSDK->call-pay()");
        mContext = context;
        if (!SDKBridge.get().checkOrderParam(orderReq)) {
            // An order that fails the check is reported with code 99, and the pay page is never
            // opened.
            SDKBridge.get().payFailedCallback(99, "订单参数错误");
            return;
        }
        // The order reaches the pay page through a static field rather than the Intent, so a later
        // pay call replaces it.
        AuthActivity.mOrderReq = orderReq;
        context.startActivity(new Intent(context, AuthActivity.class)
                .putExtra(AuthActivity.INTENT_START_PAGER, AuthActivity.VIEW_PAY));
    }

    @Override
    public String getSDKVersion() {
        return SDKBridge.get().getSDKVersion();
    }

    @Deprecated
    @Override
    public int getApkVersionCode() {
        // Uses the global Context instead of a given one; the Context overload below is the one
        // that takes it explicitly.
        return getApkVersionCode(Global.getContext());
    }

    @Override
    public int getApkVersionCode(Context context) {
        return SDKBridge.get().getVerCode(context);
    }

    @Deprecated
    @Override
    public String getApkVersionName() {
        return getApkVersionName(Global.getContext());
    }

    @Override
    public String getApkVersionName(Context context) {
        return SDKBridge.get().getVerName(context);
    }

    @Override
    public void onStart() {
        SDKBridge.get().onSDKStart(mContext);
    }

    @Override
    public void onResume() {
        SDKBridge.get().onSDKResume(mContext);
    }

    @Override
    public void onPause() {
        SDKBridge.get().onSDKPause(mContext);
    }

    @Override
    public void onStop() {
        SDKBridge.get().onSDKStop(mContext);
    }

    @Override
    public void onRestart() {
        SDKBridge.get().onSDKRestart(mContext);
    }

    @Override
    public void onKeyBack() {
        SDKBridge.get().onSDKKeyBack(mContext);
    }

    @Override
    public void onDestory() {
        SDKBridge.get().onSDKDestroy(mContext);
    }

    @Override
    public void onExit() {
        // Same as passing no callback to the overload below.
        onExit(null);
    }

    /**
     * Without a callback the SDK ends the process when the player confirms.
     */
    @Override
    public void onExit(ILLSDKExitCallback callback) {
        SDKBridge.get().onExit(mContext, null, callback);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKBridge.get().onSDKNewIntent(mContext, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKBridge.get().onSDKConfigurationChanged(mContext, newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKBridge.get().onSDKActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void setExtendedData(HashMap<String, String> map) {
        // Extended data is kept on the login token, which is created if none exists yet.
        getOrCreateAccess().setExtendData(map);
    }

    @Override
    public void setExceptionCallback(IExceptionCallback iExceptionCallback) {
        SDKBridge.get().setExceptionCallback(iExceptionCallback);
    }

    @Override
    public void handleToSDKException(Thread thread, Throwable e) {
        SDKBridge.get().handleToSDKException(thread, e);
    }

    @Override
    public void appOnCreate(Application application) {
        SDKBridge.get().appOnCreate(application);
    }

    @Override
    public void appAttachBaseContext(Application application) {
        SDKBridge.get().appAttachBaseContext(application);
    }
}

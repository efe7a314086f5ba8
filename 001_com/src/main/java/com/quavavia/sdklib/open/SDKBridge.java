/*
 * Process-wide singleton that sits between the public SDK API and the internal managers
 * (AppManager, ConfigHelper, SdkRequestHelper, RespParser, CrashHandler). It holds the loaded
 * config, the auth token, the registered callbacks and the floating view. Setup runs through
 * check: Global's context, screen size and app ID are filled in when Global is not yet
 * initialised; confCheck then reads the config and applies debug settings, an init URL override
 * and channel data with defaults; last, the manifest is checked. SDKInitCall requests permissions
 * and then starts AppManager initialisation. Result callbacks reach the game only when one is
 * registered.
 */
package com.quavavia.sdklib.open;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.UserInfo;
import com.quavavia.sdklib.comm.CommAppManager;
import com.quavavia.sdklib.comm.bean.BaseResp;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.ApiEndpoints;
import com.quavavia.sdklib.common.api.IReqCallback;
import com.quavavia.sdklib.common.api.InitUrls;
import com.quavavia.sdklib.common.api.SdkRequestHelper;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.common.bean.RoleDefault;
import com.quavavia.sdklib.common.parse.AppManager;
import com.quavavia.sdklib.common.parse.ConfigHelper;
import com.quavavia.sdklib.common.parse.RespParser;
import com.quavavia.sdklib.crash.CrashHandler;
import com.quavavia.sdklib.open.reqinfo.OrderReq;
import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;
import com.quavavia.sdklib.open.respinfo.OrderResp;
import com.quavavia.sdklib.open.respinfo.UserResp;
import com.quavavia.sdklib.permission.base.KPermission;
import com.quavavia.sdklib.permission.base.KPermissionActionAbs;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.view.FloatingView;

import java.util.List;

public class SDKBridge {
    /**
     * Class simple name, used as the log tag in confCheck.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Game callback for login and payment results; it is null until setLlsdkCallback runs, and the
     * forwarding methods do nothing while it is null.
     */
    private ILLSDKCallback illsdkCallback;
    /**
     * Last result of readConfig; getConfig, isAd and isAdP read it, so they see null until check
     * or readConfig has run.
     */
    private BaseConfig mBaseConfig;
    /**
     * Starts true while floatingShow starts false; both are only stored and returned here and do
     * not affect showFloatingView.
     */
    private boolean appFloatingShow = true;
    private boolean floatingShow;
    /**
     * Created lazily by showFloatingView and set to null by dismissFloatingView and
     * destroyFloatingView, so configuration changes and refreshes reach only a view that is
     * currently held.
     */
    private FloatingView mFloatingView;
    private IExceptionCallback iExceptionCallback;
    private CrashHandler mCrashHandler;
    /**
     * Login token stored by setAccess and cleared by recycleRes when the SDK is destroyed.
     */
    private AuthAccessToken mAuthAccessToken;
    /**
     * Class name of the Activity passed to SDKInitCall, recorded after the permission step; it
     * stays null if init was started from a context that is not an Activity.
     */
    private String mainClassName;
    private String mInitReqExtends;
    private IHandlerCallback iHandlerCallback;

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily,
     * and the JVM's class-initialisation locking makes that creation thread-safe.
     */
    public static SDKBridge get() {
        return InnerSingleton.instance;
    }

    private static class InnerSingleton {
        private static final SDKBridge instance = new SDKBridge();
    }

    private SDKBridge() {

    }

    public String getInitReqExtends() {
        return mInitReqExtends;
    }

    public void setInitReqExtends(String initReqExtends) {
        mInitReqExtends = initReqExtends;
    }

    public IHandlerCallback getHandlerCallback() {
        return iHandlerCallback;
    }

    public void setHandlerCallback(IHandlerCallback handlerCallback) {
        iHandlerCallback = handlerCallback;
    }

    public ILLSDKCallback getLlsdkCallback() {
        return illsdkCallback;
    }

    public void setLlsdkCallback(ILLSDKCallback callback) {
        illsdkCallback = callback;
    }

    public boolean isLLSDKCallbackNotNull() {
        return illsdkCallback != null;
    }

    /**
     * Each of these four forwarders silently drops the result when no ILLSDKCallback is
     * registered.
     */
    public void payFailedCallback(int flag, String msg) {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onPayFailure(flag, msg);
        }
    }

    public void loginFailedCallback(int flag, String msg) {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onLoginFailure(flag, msg);
        }
    }

    public void paySuccCallback() {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onPayResponse();
        }
    }

    public void loginSuccCallback(UserResp userResp) {
        if (isLLSDKCallbackNotNull()) {
            getLlsdkCallback().onLoginSuccess(userResp);
        }
    }

    /**
     * Login and register notices go to the separate IHandlerCallback rather than the game
     * callback, and are dropped when it is unset.
     */
    public void callLoginSuc(boolean isFirstLogin) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onLogin(isFirstLogin);
        }
    }

    public void callRegSuc(boolean isFirstReg) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onRegister(isFirstReg);
        }
    }

    public void loginSucc(Context context) {
    }

    public void regSucc(Context context) {
    }

    public <T extends BaseConfig> T check(Context context) {
        return check(context, null);
    }

    /**
     * The unchecked cast returns whatever ConfigHelper built, so a caller that wants a subclass
     * must pass its class. Global data is filled first because confCheck logs and validates the
     * app ID held in Global.
     */
    public <T extends BaseConfig> T check(Context context, Class<T> configExClass) {
        if (!Global.isAppInit()) {
            initGlobalData(context);
        }
        BaseConfig config = confCheck(context, configExClass);
        AppManager.getInstance().checkManifestConfig(context);
        return (T) config;
    }

    /**
     * 设置上下文和一些Global中的信息
     *
     * @param context
     */
    public void initGlobalData(Context context) {
        // When Global already reports init, the given context is stored as it is; otherwise the
        // application context is stored, so a passed Activity is not kept. When called from check,
        // this runs only before init.
        Global.setContext(Global.isAppInit() ? context : context.getApplicationContext());
        Global.setRealScreenHeight(DensityUtils.getRealScreenH(context));
        Global.setRealScreenWidth(DensityUtils.getRealScreenW(context));
        // The app ID is read from the LL_APPID meta-data only when Global holds none, so an ID
        // that is already set is kept.
        if (StringUtils.isEmpty(Global.getAppId()))//只取初始化的appid
            Global.setAppId(String.valueOf(DeviceUtils.getMetaData(context, "LL_APPID")));
    }


    public <T extends BaseConfig> T confCheck(Context context, Class<T> configExClass) {
        BaseConfig baseConfig = readConfig(context, configExClass);
        // Debug settings are applied whether or not a config was found.
        getDebugConfig(context);
        if (baseConfig != null) {
            LLLog.e(TAG, "[LLSDK]-acme config info:" + baseConfig.toString());
            String initUrl = baseConfig.getLl_init_u();
            // A non-empty init URL from the config replaces the InitUrls default; an empty one
            // leaves the default in place.
            if (!StringUtils.isEmpty(initUrl)) {
                //重新赋值初始化URL
                InitUrls.initUrl = initUrl;
            }
            // Channel, flag and version come from the config only before app init, so a later
            // check does not overwrite them.
            if (!Global.isAppInit()) {
                setGlobalChannelData(baseConfig.getLlsdkcl(), baseConfig.getLlsdkfg(), baseConfig.getLl_v_code(), baseConfig.getLl_v_name());
            }
        }
        LLLog.e(TAG, "LL_APPID:" + Global.getAppId() + " LL_CHANNEL:" + Global.getChannelId() + " LL_FLAG:" + Global.getSdkFlag());
        // A missing app ID only shows a toast; the method still continues and returns the config.
        if (StringUtils.isEmpty(Global.getAppId())) {
            AppManager.getInstance().showConfigToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:meta-data-LL_APPID");
        }
        // Fallbacks applied after the config: for example, a config whose llsdkcl is empty leaves
        // channel "1", and an empty flag becomes "DEFAULT".
        if (StringUtils.isEmpty(Global.getChannelId())) {
            Global.setChannelId("1");
        }
        if (StringUtils.isEmpty(Global.getSdkFlag())) {
            Global.setSdkFlag("DEFAULT");
        }
        return (T) baseConfig;
    }


    /**
     * 读取配置
     */
    public <T extends BaseConfig> T readConfig(Context context, Class<T> configExClass) {
        // Caches the config even when it is null, replacing any earlier one.
        BaseConfig baseConfig = ConfigHelper.getInstance().getConfig(context, configExClass);
        mBaseConfig = baseConfig;
        return (T) baseConfig;
    }

    /**
     * @return SO类型
     */
    public int getSO(Context context) {
        return AppManager.getInstance().getSdkLoginType(context);
    }

    /**
     * 返回game的verCode
     */
    public int getVerCode(Context context) {
        return AppManager.getInstance().getVerCode(context);
    }

    /**
     * 返回game的verName
     */
    public String getVerName(Context context) {
        return AppManager.getInstance().getVerName(context);
    }

    /**
     * 设置渠道、标识和版本号，版本号为空或无效时为1
     */
    public void setGlobalChannelData(String channel, String sdkFlag, String verCodeStr, String verName) {
        Global.setChannelId(channel);
        Global.setSdkFlag(sdkFlag);
        // Version code parsing, for example: "12" gives 12, while an empty string, "abc", " 12" or
        // a number beyond int range all give 1, because parseInt is skipped or throws.
        if (StringUtils.isEmpty(verCodeStr)) {
            Global.setVerCode(1);
        } else {
            try {
                Global.setVerCode(Integer.parseInt(verCodeStr));
            } catch (NumberFormatException e) {
                Global.setVerCode(1);
            }
        }
        // The version name is stored as given, even when it is empty.
        Global.setVerName(verName);
    }

    /**
     * 读取debug配置
     */
    public void getDebugConfig(Context context) {
        ConfigHelper.getInstance().applyDebugConfig(context);
    }


    public boolean checkOrderParam(final OrderReq orderReq) {
        return SdkRequestHelper.getInstance().checkOrderParam(orderReq);
    }

    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq) {
        setRoleDataOrDefault(roleInfoReq, null);
    }

    public void setRoleDataOrDefault(RoleInfoReq roleInfoReq, RoleDefault roleDefault) {
        SdkRequestHelper.getInstance().fillRoleInfo(roleInfoReq, roleDefault);
    }

    public String getSDKVersion() {
        // Fixed string, independent of the config's version fields.
        return "3.0.1";
    }

    public BaseConfig getConfig() {
        return mBaseConfig;
    }


    public AuthAccessToken getAccess() {
        return mAuthAccessToken;
    }

    public void setAccess(AuthAccessToken access) {
        mAuthAccessToken = access;
    }

    public OrderResp parseOrder(String resp) {
        return RespParser.parseOrderResp(resp);
    }

    public UserInfo parseLogin(String resp) {
        return RespParser.parseUserInfo(resp);
    }

    public BaseResp parseBase(String resp) {
        return RespParser.parseBaseResp(resp);
    }

    /**
     * 登录请求
     */
    public void commLogin(Context context, StringBuilder postData, IReqCallback callback) {
        SdkRequestHelper.getInstance().submitLoginData(context, postData, callback);
    }

    /**
     * 获取订单
     */
    public void commGetOrder(Context context, String uid, String extend, OrderReq orderReq, IReqCallback callback) {
        SdkRequestHelper.getInstance().requestOrder(context, uid, extend, orderReq, callback);
    }

    /**
     * 获取历史登录账号
     */
    public void commInitHistoryAccount(Context context, IReqCallback callback) {
        SdkRequestHelper.getInstance().requestHistoryAccounts(context, callback);
    }

    public void setAdPluginParam(Context context, String param) {

    }

    //是否开启debug模式
    public void setDebug(boolean debug) {
        LLLog.DEBUG_LOG = debug;
    }

    public void SDKInitCall(final Context context, final ILLSDKInitCallback callback) {
        // Both permissions are requested first, and init proceeds in onFinished whatever the grant
        // result, since isAllGranted is not checked.
        KPermission.with(context)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .execute(new KPermissionActionAbs() {
                    @Override
                    public void onFinished(boolean isAllGranted, List<String> grantedPermissions) {
                        AppManager.getInstance().initSdkApi(context, new ILLSDKInitCallback() {
                            @Override
                            public void onInitResponse(int code, String message) {
                                // The game callback, if one is set, receives every result code
                                // before the success hook runs.
                                if (callback != null) {
                                    callback.onInitResponse(code, message);
                                }
                                // 1 表示初始化成功
                                if (code == 1) {
                                    onSDKInitsuccess(context);
                                }
                            }
                        });
                        // Recorded after initSdkApi is called, so the main class name is unset
                        // until the permission step has finished.
                        if (context instanceof Activity) {
                            mainClassName = context.getClass().getName();
                        }
                    }
                });
    }

    private void onSDKInitsuccess(Context context) {
    }

    /**
     * 返回是否开启广告
     */
    public boolean isAd() {
        // Any non-empty lladswitch value counts as on; a missing config gives false.
        return getConfig() != null && !StringUtils.isEmpty(getConfig().getLladswitch());
    }

    /**
     * 返回是否配置了广告渠道
     */
    public boolean isAdP() {
        // Same rule as isAd, applied to the ad channel value.
        return getConfig() != null && !StringUtils.isEmpty(getConfig().getLl_01_adChannel());
    }

    public String getWGU() {
        return ApiEndpoints.getInstance().getH5Url();
    }

    public void onExit(Context context, ILLSDKExitListener listener, ILLSDKExitCallback callback) {
        //隐藏悬浮球
        dismissFloatingView(context);
        // The exit dialog is shown after the floating view is hidden; the listener and callback
        // are passed straight to AppManager.
        AppManager.getInstance().showExitDialog(context, listener, callback);
    }

    public void exitProcess(Context context) {
        CommAppManager.get().exitProcess(context);
    }

    public void onSDKDestroy(Context context) {
        // Only the auth token is released here; the floating view and the callbacks stay in place.
        recycleRes();
    }

    public void recycleRes() {
        //释放登录数据
        mAuthAccessToken = null;
    }

    public void onSDKResume(Context context) {
    }

    public void onSDKPause(Context context) {
    }

    public void onSDKStart(Context context) {
    }

    public void onSDKStop(Context context) {
    }

    public void onSDKRestart(Context context) {
    }

    public void onSDKKeyBack(Context context) {
    }

    public void onSDKNewIntent(Context context, Intent newIntent) {
    }

    public void onSDKConfigurationChanged(Context context, Configuration newConfig) {
        // Passes configuration changes to the held floating view; nothing happens when none is
        // held.
        if (mFloatingView != null)
            mFloatingView.onScreenChange();
    }

    public void onSDKActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void setExceptionCallback(IExceptionCallback exceptionCallback) {
        iExceptionCallback = exceptionCallback;
    }

    public void handleException(Thread thread, Throwable ex) {
        // Forwards to the game's exception callback; the throwable is dropped when none is set.
        if (iExceptionCallback != null)
            iExceptionCallback.uncaughtException(thread, ex);
    }

    public void initCrashHandler(Context context) {
        // Must run before handleToSDKException, which otherwise drops the report.
        mCrashHandler = new CrashHandler(context);
    }

    public void handleToSDKException(Thread thread, Throwable ex) {
        if (mCrashHandler != null)
            mCrashHandler.reportSdkException(thread, ex);
    }


    /*显示悬浮球*/
    public void showFloatingView(Context context) {
        // Nothing is shown while Global's floating switch is off. dismissFloatingView clears the
        // field first, so a new FloatingView is normally built on each call; one is reused only if
        // hide threw. Errors are printed and swallowed.
        if (Global.isFloatingPOpen()) {
            dismissFloatingView(context);
            try {
                if (mFloatingView == null)
                    mFloatingView = new FloatingView(context);
                mFloatingView.recreate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissFloatingView(Context context) {
        // Gated by the same switch, so while it is off a held view is neither hidden nor released.
        if (Global.isFloatingPOpen()) {
            try {
                if (mFloatingView != null) mFloatingView.hide();
                mFloatingView = null;//不再使用 置空
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyFloatingView(Context context) {
        // Unlike dismiss, this is not gated by the switch, and it calls remove rather than hide
        // before dropping the view.
        if (mFloatingView != null) {
            mFloatingView.remove();
        }
        mFloatingView = null;
    }

    public void refreshFloatingView(Context context) {
        // Runs setup again on the held view; it does nothing when no view is held.
        if (mFloatingView != null) {
            mFloatingView.setup();
        }
    }

    public boolean isFloatingShow() {
        return floatingShow;
    }

    public void setFloatingShow(boolean floatingShow) {
        this.floatingShow = floatingShow;
    }

    public boolean isAppFloatingShow() {
        return appFloatingShow;
    }

    public void setAppFloatingShow(boolean appShow) {
        appFloatingShow = appShow;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    public void appOnCreate(Application application) {
        // Called from LLApplication.onCreate; passes the Application on to AppManager.
        AppManager.getInstance().onAppCreate(application);
    }

    public void appAttachBaseContext(Application base) {
        // Called from LLApplication.attachBaseContext after the base context is attached.
        AppManager.getInstance().onAttachBaseContext(base);
    }

}

/*
 * Process-wide singleton that does the ad SDK's work for AdAuthBridge. readConfig fills
 * GlobalConfig with the application context, the real screen size, the flag and the app id, and
 * picks the plugin channel; sdkAdInitBefore then passes that channel to PluginLoader when one is
 * present. Init runs through AdSdkInitializer, and only a reported state of 1 initializes
 * AdPluginFacade. Login and register go through AdSdkInitializer, while pay, plugin login/register
 * and every lifecycle hook go to AdPluginFacade.
 */
package com.valsalor.ad.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;
import com.valsalor.ad.sdk.model.TextHolder;
import com.valsalor.ad.sdk.common.GlobalConfig;
import com.valsalor.ad.sdk.common.bean.AdConfig;
import com.valsalor.ad.sdk.common.bootstrap.AdChannelReader;
import com.valsalor.ad.sdk.common.bootstrap.AdSdkInitializer;
import com.valsalor.ad.sdk.common.plugin.AdPluginFacade;
import com.valsalor.ad.sdk.common.plugin.PluginLoader;

/**
 * LLADSDK-> 调用该类
 * 设计模式 单例
 */
public class SDKADAdapter {

    private final String TAG = getClass().getSimpleName();
    private TextHolder mAdAccessToken;
    /**
     * Set by setAdPluginChannel or, if still empty, by readConfig; isAdP tests it.
     */
    private String adPluginChannel;

    public String getAdPluginChannel() {
        return adPluginChannel;
    }

    public void setAdPluginChannel(String adPluginChannel) {
        this.adPluginChannel = adPluginChannel;
    }

    public static SDKADAdapter get() {
        return SDKAdapterHolder.INSTANCE;
    }

    /**
     * The holder builds the instance the first time get() touches it, and class initialization
     * makes that step thread-safe.
     */
    private static class SDKAdapterHolder {
        private static final SDKADAdapter INSTANCE = new SDKADAdapter();
    }

    private SDKADAdapter() {
    }

    /**
     * The holder is created on the first call and reused after that.
     */
    public TextHolder getAdAccess() {
        if (mAdAccessToken == null)
            mAdAccessToken = new TextHolder();
        return mAdAccessToken;
    }

    public void sdkAdInitBefore(Context context) {
        readConfig(context);
        // get() returns this same instance, so both calls act on this object; the plugin is loaded
        // only when a channel was found.
        if (get().isAdP()) {
            get().setAdPluginParam(context, get().getAdPluginChannel());
        }
    }

    public void readConfig(Context context) {
        // Stores the application context, not the context that was passed in.
        GlobalConfig.setAppContext(context.getApplicationContext());
        // 屏幕独立参数 屏幕宽高
        GlobalConfig.setScreenHeight(DensityUtils.getRealScreenH(context));
        GlobalConfig.setScreenWidth(DensityUtils.getRealScreenW(context));

        // The flag and the app id fall back separately: a null config gives "DEFAULT" and "3", and
        // a config with a flag but an empty app id keeps its flag and gets "3".
        AdConfig adConfig = AdChannelReader.getInstance().getAdConfig(context);
        //获取 flag
        if (adConfig == null || StringUtils.isEmpty(adConfig.getFlag())) {
            GlobalConfig.setFlag("DEFAULT");
        } else {
            LLLog.e(TAG,"[LLADSDK]-readConfig info:"+adConfig.toString());
            GlobalConfig.setFlag(adConfig.getFlag());
        }
        //获取 app id
        if (adConfig == null || StringUtils.isEmpty(adConfig.getAppId())) {
            GlobalConfig.setAppId("3");
        } else {
            LLLog.e(TAG,"[LLADSDK]-readConfig info:"+adConfig.toString());
            GlobalConfig.setAppId(adConfig.getAppId());
        }
        // 获取配置文件中用于加载sdk插件的参数，游戏已用setAdPluginParam设置时保留
        if (StringUtils.isEmpty(adPluginChannel))
            adPluginChannel = AdChannelReader.getInstance().getAdPluginChannel(context);

    }


    public void SDKInitCall(final Context context, final ILLADInitCallback callback) {
        sdkAdInitApi(context, callback);
    }


    /**
     * 初始化sdk接口
     */
    public void sdkAdInitApi(final Context context, final ILLADInitCallback callback) {
        // The caller's callback hears the result first, whatever the state. Plugin init follows
        // only for state 1, so any other state leaves the plugins uninitialized.
        AdSdkInitializer.getInstance().init(context, new ILLADInitCallback() {
            @Override
            public void onInitResponse(int state, String msg, String extMsg) {
                callback.onInitResponse(state, msg, extMsg);
                if (state == 1) {
                    onSDKInitSuccess(context);
                }
            }
        });
    }


    /**
     * 登陆
     */
    public void sdkAdLoginApi(Context context) {
        AdSdkInitializer.getInstance().adLogin(context);
    }

    public void sdkAdRegisterApi(Context context) {
        AdSdkInitializer.getInstance().adRegister(context);
    }

    public void sdkAdPayApi(Context context){
        AdPluginFacade.getInstance().pay(context);
    }


    /**
     * 获取广告sdk版本号
     */
    public String getAdSDKVersion() {
        return "2.0.2";
    }


    /**
     * 判断渠道打包是否包含了插件sdk
     */
    public boolean isAdP() {
        // Depends only on the stored channel, so the result changes if setAdPluginChannel runs
        // later.
        return !StringUtils.isEmpty(adPluginChannel);
    }


    /**
     * loginSucc and regSucc notify the plugins directly, apart from sdkAdLoginApi and
     * sdkAdRegisterApi, which go through AdSdkInitializer.
     */
    public void loginSucc(Context context) {
        AdPluginFacade.getInstance().login(context);
    }

    public void regSucc(Context context) {
        AdPluginFacade.getInstance().register(context);
    }


    /**
     * Called from sdkAdInitBefore, so the plugin for this channel is loaded before
     * AdSdkInitializer runs.
     */
    public void setAdPluginParam(Context context, String channel) {
        PluginLoader.getInstance().init(context, channel);
    }

    /**
     * 初始化插件
     */
    private void onSDKInitSuccess(Context context) {
        AdPluginFacade.getInstance().init(context);
    }


    /**
     * This and the hooks below pass the context through unchanged to AdPluginFacade.
     */
    public void onSDKDestroy(Context context) {
        AdPluginFacade.getInstance().onDestroy(context);
    }

    public void onSDKResume(Context context) {
        AdPluginFacade.getInstance().onResume(context);
    }

    public void onSDKPause(Context context) {
        AdPluginFacade.getInstance().onPause(context);
    }

    public void onSDKStart(Context context) {
        AdPluginFacade.getInstance().onStart(context);
    }

    public void onSDKStop(Context context) {
        AdPluginFacade.getInstance().onStop(context);
    }

    public void onSDKRestart(Context context) {
        AdPluginFacade.getInstance().onRestart(context);
    }

    /**
     * Unlike the other hooks, this one has no AdAuthBridge method that forwards to it.
     */
    public void onSDKKeyBack(Context context) {
        AdPluginFacade.getInstance().onKeyBack(context);
    }

    public void onSDKNewIntent(Context context, Intent intent) {
        AdPluginFacade.getInstance().onNewIntent(context, intent);
    }

    public void onSDKConfigurationChanged(Context context, Configuration newconfig) {
        AdPluginFacade.getInstance().onConfigurationChanged(context, newconfig);
    }

    public void onSDKActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        AdPluginFacade.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }
}

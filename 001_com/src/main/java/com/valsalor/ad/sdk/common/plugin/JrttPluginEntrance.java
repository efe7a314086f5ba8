/*
 * Handler for the "jrtt" channel: account and payment events and init go to the loaded plugin's
 * API by method name through PluginLoader, while the lifecycle callbacks are inherited from
 * PluginLifecycleBridge and satisfy the interface without being redeclared.
 */
package com.valsalor.ad.sdk.common.plugin;

import android.content.Context;

import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.valsalor.ad.sdk.common.appconfig.AppConfigStore;
import com.valsalor.ad.sdk.common.appconfig.ConfigBase;

public class JrttPluginEntrance extends PluginLifecycleBridge implements AdEventHandler {
    /**
     * Never null after construction: the provider's config is used when present, otherwise a new
     * empty AppConfig, so init reads it without null checks.
     */
    private AppConfigStore.AppConfig config;

    JrttPluginEntrance() {
        ConfigBase configBase = PluginLoader.getInstance().getProvider();
        if (configBase != null) {
            config = (AppConfigStore.AppConfig) configBase;
        }
        if (config == null) {
            config = new AppConfigStore.AppConfig();
        }
    }

    private void setUserUniqueId(Context context, String uid) {
        PluginLoader.getInstance().invokeApi("setUserUniqueID", new Class<?>[]{Context.class, String.class}, context, uid);
    }

    @Override
    public void pay(Context context) {
        PluginLoader.getInstance().invokeApi("pay", new Class<?>[]{Context.class}, context);
    }

    @Override
    public void login(Context context) {
        PluginLoader.getInstance().invokeApi("login", new Class<?>[]{Context.class}, context);
    }

    @Override
    public void register(Context context) {
        PluginLoader.getInstance().invokeApi("register", new Class<?>[]{Context.class}, context);
    }

    @Override
    public void init(Context context) {
        // The user id is registered before the plugin's init call; it is the MD5 of the device id,
        // so it stays the same across runs as long as getUniqueDeviceId does.
        setUserUniqueId(context, EncryptUtils.md5Encryption(DeviceUtils.getUniqueDeviceId(context)));
        String appName = config.getAppName();
        String flag = config.getFlag();
        String aid = config.getAid();
        PluginLoader.getInstance().invokeApi("init", new Class<?>[]{Context.class, String.class, String.class, String.class}, context, appName, flag, aid);
    }
}

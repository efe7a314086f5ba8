/*
 * Loads a channel's ad plugin code from the app's assets and calls into it by reflection. init
 * records the channel, turns the packaged ad config into a channel-specific config source, then
 * builds a DexClassLoader over a private copy of the plugin file. Later invokeApi calls resolve
 * methods by name on the plugin's API class through that loader. The facade and handlers read the
 * channel and config, so init must come first.
 */
package com.valsalor.ad.sdk.common.plugin;

import android.content.Context;

import com.quavavia.sdklib.utils.FileUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.StringUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import com.valsalor.ad.sdk.common.appconfig.AppConfigStore;
import com.valsalor.ad.sdk.common.appconfig.ConfigBase;
import com.valsalor.ad.sdk.common.appconfig.ConfigSource;

public class PluginLoader {
    private final String logTag = getClass().getSimpleName();

    /**
     * Created at most once; stays null if the asset could not be opened or copied, which turns
     * every invoke into a no-op.
     */
    private DexClassLoader classLoader;
    private String channel = "";
    private ConfigSource configSource;

    public String getChannel() {
        return channel;
    }

    private static class LoaderHolder {
        private static final PluginLoader instance = new PluginLoader();
    }

    private PluginLoader() {
    }

    public static PluginLoader getInstance() {
        return LoaderHolder.instance;
    }

    public void init(Context context, String ch) {
        channel = ch;
        Map<String, String> data = AdConfigLoader.getInstance().loadConfig(context);
        // Reset on every init, so a later call with another channel drops the old config;
        // loadConfig may return null, and that null is what load receives.
        configSource = null;
        if (!StringUtils.isEmpty(channel)) {
            if ("jrtt".equals(channel)) {
                configSource = new AppConfigStore();
            }
        }
        if (configSource != null) {
            configSource.load(data);
        }
        loadPlugin(context);
    }

    public ConfigBase getProvider() {
        if (configSource != null) {
            return configSource.getConfig();
        }
        return null;
    }

    private void loadPlugin(Context context) {
        // A second init keeps the first loader, even with a different channel.
        if (classLoader == null) {
            File optimizedDir = context.getDir("dex", Context.MODE_PRIVATE);
            try {
                StringBuffer pluginNameBuf = new StringBuffer();
                // The asset name follows the channel, e.g. "jrtt" gives ll_plugin_jrtt.apk, and an
                // empty channel asks for ll_plugin_.apk.
                pluginNameBuf.append("ll_plugin_").append(channel).append(".apk");
                String pluginName = pluginNameBuf.toString();
                InputStream pluginInput = context.getAssets().open(pluginName);
                File pluginFile = new File(optimizedDir, pluginName);
                FileUtils.writeBytesToFile(pluginInput, pluginFile);
                String pluginPath = pluginFile.getAbsolutePath();
                // The plugin is copied into the app's private "dex" directory, which also receives
                // the optimized output; the host's class loader is the parent, so shared classes
                // such as Context resolve to the host's.
                classLoader = new DexClassLoader(pluginPath, optimizedDir.getAbsolutePath(),
                        null, context.getClassLoader());
            } catch (Exception exception) {
                LLLog.e(logTag, "[LLSDK]-read ad plugin exception：" + exception.getMessage());
            }
        }
    }

    public void invokeApi(String methodName, Class<?>[] types, Object... args) {
        invokeMethod("com.valsalor.ad.plugin.common.CommonApi", methodName, types, args);
    }

    public void invokeMethod(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            if (classLoader == null) {
                return;
            }
            Class<?> proxyClass = classLoader.loadClass(className);
            // A new instance is made with the public no-arg constructor on every call, so values
            // kept in instance fields do not carry over between calls.
            Object proxyObj = proxyClass.getConstructor().newInstance();
            Method method = proxyClass.getMethod(methodName, types);
            method.setAccessible(true);
            // Exceptions thrown inside the plugin arrive wrapped as InvocationTargetException and
            // are printed, not rethrown.
            method.invoke(proxyObj, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}

/*
 * A single shared instance ties the SDK into the host app. onAttachBaseContext and onAppCreate
 * forward the Application's lifecycle calls to a CallApp class by reflection, and onAppCreate
 * first loads BaseConfig through ConfigHelper and hands the channel and version data to SDKBridge.
 * initSdkApi collects device details, including the JSON string from getDeviceInfoJson, and
 * reports them through AccountApi. It turns the server's reply into an ILLSDKInitCallback result
 * and may start LLService or a redirect dialog on the way. getSdkLoginType, getVerCode and
 * getVerName read the same config, falling back from the cached field to SDKBridge to
 * ConfigHelper, while the rest checks manifest entries, overlay permission and shows the exit
 * dialog.
 */
package com.quavavia.sdklib.common.parse;

import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.quavavia.sdklib.auth.AuthAccessToken;
import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.comm.CommAppManager;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.common.api.AccountApi;
import com.quavavia.sdklib.common.bean.BaseConfig;
import com.quavavia.sdklib.open.ILLSDKExitCallback;
import com.quavavia.sdklib.open.ILLSDKExitListener;
import com.quavavia.sdklib.open.ILLSDKInitCallback;
import com.quavavia.sdklib.open.LLService;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.utils.AppUtils;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.DialogUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.NetworkUtils;
import com.quavavia.sdklib.utils.StringUtils;
import com.quavavia.sdklib.utils.ToastUtils;
import com.quavavia.sdklib.utils.network.callback.StringCallback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.view.DialogManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppManager {

    private final String TAG = "LLAppManager";
    /**
     * Set only by initBaseConfig during onAppCreate; stays null before that call or when
     * ConfigHelper returns no config, and getSdkLoginType then falls back to SDKBridge and
     * ConfigHelper.
     */
    private BaseConfig baseConfig;
    /**
     * Channel value read from the loaded config; the same value is passed to
     * SDKBridge.setGlobalChannelData.
     */
    private String channel;

    /**
     * The holder class is initialized on the first getInstance call, so the instance is built
     * once, lazily, and JVM class-initialization rules give concurrent first callers the same
     * object.
     */
    private static class SingletonHolder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppManager() {

    }

    /**
     * show exit dialog
     *
     * @param context
     * @param exitListener
     */
    public void showExitDialog(final Context context, final ILLSDKExitListener exitListener, final ILLSDKExitCallback callback) {
        // The listener branches on the button code it receives: 2 runs the exit sequence, 1
        // reports a cancel, 3 may re-show the floating view, and any other code does nothing.
        DialogUtils.showSimple(context, "确认", "取消", "确定退出游戏？", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

                if (which == 2) {
                    // Exit order: stop LLService and release SDK resources, then onExitBefore,
                    // then either the caller's onExit or exitProcess, then onExitAfter. When a
                    // callback is given, the process is not ended here and the callback decides
                    // what happens.
                    CommAppManager.get().recycleServer(context, LLService.class);
                    SDKBridge.get().recycleRes();

                    if (exitListener != null) {
                        exitListener.onExitBefore();
                    }
                    if (callback != null) {
                        callback.onExit();
                    } else {
                        CommAppManager.get().exitProcess(context);
                    }
                    if (exitListener != null) {
                        exitListener.onExitAfter();
                    }
                } else if (which == 1) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else if (which == 3) {
                    //if show float view
                    AuthAccessToken accessToken = SDKBridge.get().getAccess();
                    // The floating view comes back only for a token that reports being logged in,
                    // and only when SDKBridge says the view should be showing.
                    if (accessToken != null && accessToken.isLogged()) {
                        if (SDKBridge.get().isFloatingShow()) {
                            SDKBridge.get().showFloatingView(context);
                        }
                    }
                }
            }
        });
    }


    public boolean isOverlayPermitted(Context context) {
        return checkOverlayOp(context);
    }

    /**
     * Checks whether overlays are enabled for the current application based on the AppOpsManager checks.
     *
     * @param context the context to get information about the current application.
     * @return true if enabled, false otherwise.
     */
    public boolean checkOverlayOp(Context context) {
        // When DeviceUtils.hasKitKat() is false there is no AppOps query; the answer is whether
        // that single bit is set in the application's flags.
        if (!DeviceUtils.hasKitKat()) {
            return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
        }
        try {
            Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (null == systemService) return false;
            Class<? extends Object> clazz = systemService.getClass();
            // checkOp is looked up by reflection with an (int, int, String) signature and called
            // with op 24, the calling uid and this package; only a result equal to MODE_ALLOWED
            // counts as permitted.
            Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
            if (null == method) return false;
            Object mode = method.invoke(systemService,
                    24,
                    Binder.getCallingUid(),
                    context.getPackageName());
            if (((Integer) mode).intValue() == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        } catch (Exception ignored) {
        }
        // Reached on any exception and on any mode other than MODE_ALLOWED, so a failed check
        // reads as not permitted.
        return false;
    }

    /**
     * Manifest check
     *
     * @param context
     */
    public void checkManifestConfig(Context context) {
        // Each component gets its own try block, so one missing entry does not stop the later
        // checks; every miss is logged and passed to showConfigToast, and nothing is thrown to the
        // caller.
        PackageManager pm = context.getPackageManager();
        ComponentName componentName;
        //component - service
        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.open.LLService");
        try {
            pm.getServiceInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            LLLog.e(TAG, "[LLSDK]-checkManifestConfig()->error-配置信息有误-AndroidManifest:service-com.quavavia.sdklib.open.LLService 没有配置", e);
            getInstance().showConfigToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:service-com.quavavia.sdklib.open.LLService 没有配置");
            e.printStackTrace();
        }

        //component - AuthActivity
        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.auth.AuthActivity");
        try {
            pm.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LLLog.e(TAG, "[LLSDK]-checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-com.quavavia.sdklib.auth.AuthActivity 没有配置", e);
            getInstance().showConfigToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:activity-com.quavavia.sdklib.auth.AuthActivity 没有配置");
            e.printStackTrace();
        }

        //component - CommonActivity
        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.auth.CommonActivity");
        try {
            pm.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LLLog.e(TAG, "[LLSDK]-checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-com.quavavia.sdklib.auth.CommonActivity 没有配置", e);
            getInstance().showConfigToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:activity-com.quavavia.sdklib.auth.CommonActivity 没有配置");
            e.printStackTrace();
        }
        //component - SplashActivity
        componentName = new ComponentName(context.getPackageName(), "com.quavavia.sdklib.auth.SplashActivity");
        try {
            pm.getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LLLog.e(TAG, "[LLSDK]-checkManifestConfig()->error-配置信息有误-AndroidManifest:activity-com.quavavia.sdklib.auth.SplashActivity 没有配置", e);
            getInstance().showConfigToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:activity-com.quavavia.sdklib.auth.SplashActivity 没有配置");
            e.printStackTrace();
        }

        //meta-data - LL_APPID
        if (StringUtils.isEmpty(Global.getAppId())) {
            // An empty app id from Global is reported the same way; the method goes on to its
            // final log line whatever it found.
            getInstance().showConfigToast(context.getApplicationContext(), "配置信息有误-AndroidManifest:meta-data-" + "LL_APPID");
        }

        LLLog.e(TAG, "[LLSDK]-checkManifestConfig-finish");
    }

    /**
     * Config errors appear toast.
     *
     * @param context
     */
    public void showConfigToast(Context context, String errorMsg) {
        // A toast appears only when LLLog.DBG_F or LLLog.DEBUG_LOG is true; otherwise config
        // errors reach only the log.
        if (!LLLog.DBG_F && !LLLog.DEBUG_LOG) return;
        ToastUtils.showToast(context.getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
    }


    public void initSdkApi(final Context context, final ILLSDKInitCallback callback) {

        // All device fields are read synchronously before the request. The resolution puts height
        // first, e.g. height 1920 and width 1080 give "1920x1080".
        String imei = DeviceUtils.getIMEI(context);
        String version = Build.VERSION.RELEASE;
        String resolution = new StringBuffer().append(Global.getRealScreenHeight()).append("x").append(Global.getRealScreenWidth()).toString();
        String deviceName = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        int networkType = NetworkUtils.getNetworkType(context);
        int simOperator = DeviceUtils.getSimOperator(context);
        String os = Build.DISPLAY;
        String rom = DeviceUtils.getVersionName(context);
        String deviceInfoJson = getInstance().getDeviceInfoJson(context);

        int appVerCode = DeviceUtils.getVersionCode(context);
        String appVerName = DeviceUtils.getVersionName(context);

        // The report is asynchronous and results arrive through the StringCallback; onAfter closes
        // the "dialog_progress" dialog through DialogManager.
        AccountApi.getInstance().reportDeviceInfo(imei, resolution, version, os, deviceName, manufacturer, simOperator, networkType, rom, SDKBridge.get().getInitReqExtends(), deviceInfoJson, appVerCode, appVerName, new StringCallback() {

            @Override
            public void onAfter() {
                DialogManager.exitDialog(context, "dialog_progress");
            }

            @Override
            public void onError(Call call, Exception e) {
                LLLog.e(TAG, "[LLSDK]-initSdkApi error");
                // Call codes 10 and 2 both become init result 10 with a device-configuration
                // message; every other failure becomes 99 with an empty message.
                if (call.getCode() == 10 || call.getCode() == 2) {
                    if (callback != null) {
                        callback.onInitResponse(10, "设备配置信息错误");
                    }
                } else {
                    if (callback != null) {
                        callback.onInitResponse(99, "");
                    }

                }
            }

            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                //parse response
                if (callback != null) {
                    SDKInitResp sdkInitResp = RespParser.parseSdkInitResp(response);
                    LLLog.e(TAG, "[LLSDK]-initSdkApi response->" + response + " \nSDKInitResp:" + (sdkInitResp == null ? "null" : sdkInitResp.toString()));
                    if (sdkInitResp != null) {
                        // Code 1 is the success case: the parsed response is stored in
                        // SDKLibBridge before the service or redirect steps, so later SDK calls
                        // can read it.
                        if (sdkInitResp.getCode() == 1) {
                            SDKLibBridge.get().setInitResp(sdkInitResp);
                            // A report value of 1 starts LLService with the upload service type as
                            // an intent extra.
                            if (sdkInitResp.getReport() == 1) {
                                Intent serviceIntent = new Intent(context, LLService.class);
                                serviceIntent.putExtra(LLService.INTENT_SERVICE_TYPE, LLService.SERVICE_TYPE_UPLOAD_EX);
                                context.startService(serviceIntent);
                            }
                            // When both redirect and message are non-empty, the init callback is
                            // not invoked at all; the redirect dialog takes over, and it calls
                            // exitProcess on either button.
                            if (!StringUtils.isEmpty(sdkInitResp.getRedirect()) && !StringUtils.isEmpty(sdkInitResp.getMessage())) {
                                showRedirectDialog(context, sdkInitResp.getRedirect(), sdkInitResp.getMessage());
                                return;
                            }
                        }
                        // Every parsed code, success or not, reaches the callback unchanged with
                        // the server's msg; e.g. a code of 3 is delivered as 3.
                        callback.onInitResponse(sdkInitResp.getCode(), sdkInitResp.getMsg());

                        return;
                    }
                    // A response that RespParser cannot parse is reported as 99 with an empty
                    // message, the same result as a generic network error.
                    callback.onInitResponse(99, "");
                }
            }
        });


    }

    private void showRedirectDialog(final Context context, final String redirectTo, String message) {
        // The dialog is built with two false flags; button code 1 exits at once, and any other
        // code opens the decoded redirect target before exiting.
        DialogUtils.showSimple(context, "确定", "取消", message, false, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    SDKBridge.get().exitProcess(context);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    try {
                        // redirectTo is Base64 text of a UTF-8 URI string; if the decoded string
                        // is empty, no ACTION_VIEW intent is started, but the process still exits.
                        byte[] decode = Base64.decode(redirectTo, Base64.DEFAULT);
                        if (decode != null) {
                            String redirectToUri = new String(decode, "UTF-8");
                            if (!StringUtils.isEmpty(redirectToUri)) {
                                intent.setData(Uri.parse(redirectToUri));
                                context.startActivity(intent);
                            }
                        }
                        // Runs whether or not an activity was started, so the app always ends
                        // after this branch unless the UTF-8 conversion throws.
                        SDKBridge.get().exitProcess(context);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public int getSdkLoginType(Context context) {
        // -1 means unknown. It is returned when no config is found or when ll_01_s_o is empty or
        // any value other than "1" or "2".
        int type = -1;
        // Config sources in order: the field set by onAppCreate, then SDKBridge's config, then the
        // config stored through ConfigHelper.
        BaseConfig baseConfig = this.baseConfig;
        if (baseConfig == null) {
            baseConfig = SDKBridge.get().getConfig();
            if (baseConfig == null) {
                baseConfig = ConfigHelper.getInstance().getConfig(context, BaseConfig.class);
            }
        }
        if (baseConfig != null) {
            String ll_01_s_o = baseConfig.getLl_01_s_o();
            if (!StringUtils.isEmpty(ll_01_s_o)) {
                // Mapping: "1" gives 1 and "2" gives 0.
                if ("1".equals(ll_01_s_o)) {
                    type = 1;
                } else if ("2".equals(ll_01_s_o)) {
                    type = 0;
                }
            }
        }


        return type;
    }


    public int getVerCode(Context context) {
        // Global works as the cache: once a positive code is stored, later calls return it without
        // any config lookup.
        if (Global.getVerCode() <= 0) {
            LLLog.e(TAG, "[LLSDK]-getVerCode-global ver code <= 0");
            BaseConfig baseConfig = null;
            String vCode = null;
            // SDKBridge's config is used only when it holds a non-empty ll_v_code; otherwise the
            // value is read through ConfigHelper.
            if (SDKBridge.get().getConfig() == null || StringUtils.isEmpty(SDKBridge.get().getConfig().getLl_v_code())) {
                LLLog.e(TAG, "[LLSDK]-getVerCode-baseConfig null");
                baseConfig = ConfigHelper.getInstance().getConfig(context, BaseConfig.class);
                if (baseConfig != null) {
                    vCode = baseConfig.getLl_v_code();
                }
            } else {
                vCode = SDKBridge.get().getConfig().getLl_v_code();
            }
            // A missing or non-numeric code becomes 1, e.g. "12" stores 12 and "abc" stores 1. A
            // parsed 0 or negative value is stored too, but the <= 0 guard makes the next call
            // look it up again.
            if (StringUtils.isEmpty(vCode)) {
                Global.setVerCode(1);
            } else {
                int verCode = 1;
                try {
                    verCode = Integer.parseInt(vCode);
                } catch (NumberFormatException e) {
                    verCode = 1;
                }
                Global.setVerCode(verCode);
            }

        }
        return Global.getVerCode();
    }


    public String getVerName(Context context) {
        // Same lookup as getVerCode. A missing name is stored as "", which still fails the isEmpty
        // guard, so each later call repeats the lookup until a name is found.
        if (StringUtils.isEmpty(Global.getVerName())) {
            LLLog.e(TAG, "[LLSDK]-getVerName-global ver name null");
            BaseConfig baseConfig = null;
            String vName = null;
            if (SDKBridge.get().getConfig() == null || StringUtils.isEmpty(SDKBridge.get().getConfig().getLl_v_name())) {
                LLLog.e(TAG, "[LLSDK]-getVerCode-baseConfig null");
                baseConfig = ConfigHelper.getInstance().getConfig(context, BaseConfig.class);
                if (baseConfig != null) {
                    vName = baseConfig.getLl_v_name();
                }
            } else {
                vName = SDKBridge.get().getConfig().getLl_v_name();
            }
            Global.setVerName(vName == null ? "" : vName);
        }
        return Global.getVerName();
    }

    public String getDeviceInfoJson(Context context) {

        // LinkedHashMap keeps insertion order, so keys appear in the output string in the order
        // they are put.
        LinkedHashMap<String, String> deviceInfo = new LinkedHashMap<>();
        deviceInfo.put("os_product", Build.PRODUCT);
        deviceInfo.put("os_cpu_abi", Build.CPU_ABI);
        deviceInfo.put("os_tag", Build.TAGS);
        deviceInfo.put("os_base_version_code", String.valueOf(Build.VERSION_CODES.BASE));
        deviceInfo.put("os_id", Build.ID);
        deviceInfo.put("os_manufacturer", Build.MANUFACTURER);
        deviceInfo.put("os_model", Build.MODEL);
        deviceInfo.put("os_device", Build.DEVICE);
        deviceInfo.put("os_display", Build.DISPLAY);
        deviceInfo.put("os_brand", Build.BRAND);
        deviceInfo.put("os_board", Build.BOARD);
        deviceInfo.put("os_uuid", Build.FINGERPRINT);
        deviceInfo.put("os_user", Build.USER);
        deviceInfo.put("os_bootloader", Build.BOOTLOADER);
        deviceInfo.put("os_hardware", Build.HARDWARE);
        deviceInfo.put("os_incremental", Build.VERSION.INCREMENTAL);
        deviceInfo.put("os_dev_codename", Build.VERSION.CODENAME);
        deviceInfo.put("os_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put("os_sdk_release", Build.VERSION.RELEASE);
        //os_version_
        deviceInfo.put("os_version_", Build.VERSION.RELEASE);

        // Both helpers report absence, so they are negated: "true" means a named Bluetooth
        // adapter, or a light sensor, was found.
        deviceInfo.put("bluetooth", String.valueOf(!getInstance().isBluetoothUnavailable()));
        deviceInfo.put("sensor_light", String.valueOf(!hasNoLightSensor(context)));
        // The JSON is assembled by hand, and every value, numbers and booleans included, is
        // written as a quoted string, e.g. "os_sdk_int":"29".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            stringBuilder.append("\"").append(entry.getKey()).append("\"").append(":")
                    .append("\"").append(entry.getValue()).append("\"").append(",");
        }
        // Removes the comma after the last entry; the map always holds entries at this point, so
        // there is always one to remove.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Whether there is a light sensor
     * true: representative has no
     *
     * @return
     */
    public static Boolean hasNoLightSensor(Context context) {
        // A missing SensorManager, an absent TYPE_LIGHT sensor and any exception all return true
        // (no sensor); only a found sensor gives false.
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * true: there is no Bluetooth adapter or it has no name
     *
     * @return
     */
    public boolean isBluetoothUnavailable() {
        // Any exception while reading the adapter or its name is treated as unavailable, and the
        // method returns true.
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return true;
            } else {
                String name = bluetoothAdapter.getName();
                if (TextUtils.isEmpty(name)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @param application
     */
    public void onAppCreate(Application application) {
        Log.e(TAG, "[LLSDK]-LLApplication-AppOnCreate");
        //sdk初始化
        initBaseConfig(application);
        // The config is loaded first, so CallApp.onCreate runs with Global and SDKBridge already
        // filled. The class and method are resolved by name through AppUtils.callStaticMethod,
        // with Application as the parameter type.
        AppUtils.callStaticMethod("com.quavavia.sdk.openapi.CallApp", "onCreate", new Class[]{Application.class}, application);
    }

    public void onAttachBaseContext(Application application) {
        Log.e(TAG, "[LLSDK]-LLApplication-AppAttachBaseContext");
        // Only forwards to CallApp.attachBaseContext; no config is loaded at this stage, so the
        // baseConfig field is still unset here.
        AppUtils.callStaticMethod("com.quavavia.sdk.openapi.CallApp", "attachBaseContext", new Class[]{Application.class}, application);
    }

    private void initBaseConfig(Application application) {
        // Marks the app as initialized and lets SDKBridge set up its global data before the config
        // is read.
        Global.setAppInit(true);
        SDKBridge.get().initGlobalData(application);

        baseConfig = ConfigHelper.getInstance().getConfig(application, BaseConfig.class);
        // A null config is only logged: channel stays unset and SDKBridge gets no channel or
        // version data, so getVerCode and getVerName fall back to their own lookups.
        if (baseConfig == null) {
            //初始化失败
            Log.e(TAG, "[LLSDK]-LLApplication-AppAttachBaseContext mBaseConfig == null");
        } else {
            Log.e(TAG, "[LLSDK]-LLApplication-initSDKData mBaseConfig:" + baseConfig.toString());
            channel = baseConfig.getLlsdkcl();
            // Hands over the channel, the llsdkfg value and the raw version strings; getVerCode
            // parses ll_v_code on its own and caches the result in Global.
            SDKBridge.get().setGlobalChannelData(channel, baseConfig.getLlsdkfg(), baseConfig.getLl_v_code(), baseConfig.getLl_v_name());
        }
    }

}

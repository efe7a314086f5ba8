/*
 * Sends the SDK's three ad-server requests as form POSTs through the inherited post method: init
 * with device details, and register and login with only a token. Only init goes through
 * addCommonParams, so only init carries the device and app fields. Every URL is built from the
 * static host when the call is made, so changing host affects later requests only. Results and
 * failures come back only through the Callback passed in.
 */
package com.valsalor.ad.sdk.common.api;

import android.text.TextUtils;

import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.network.callback.Callback;
import com.quavavia.sdklib.utils.network.request.Call;
import com.valsalor.ad.sdk.common.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class AdApi extends HttpApi {
    private static AdApi instance;
    /** The ad server's address; runs point it elsewhere, as InitUrls.initUrl does for the SDK. */
    public static String host = "https://sdk-api.example";

    private AdApi() {
    }

    /**
     * Lazily creates the single instance, checking for null both outside and inside the class lock
     * so that two first callers do not each build one.
     */
    public static AdApi getInstance() {
        if (instance == null) {
            synchronized (AdApi.class) {
                if (instance == null) {
                    instance = new AdApi();
                }
            }
        }

        return instance;
    }

    /**
     * muid goes out under "muid", isp and network are sent as decimal strings, and packageName is
     * sent under "extends".
     */
    public void init(String muid, String resolution, String osV, String osF, String model, String producer,
                     int isp, int network, String version, String packageName, Callback callback) {
        Map<String, String> params = new HashMap<>();
        addCommonParams(params, callback);
        // addCommonParams returns nothing, so the presence of device_id is the only sign that it
        // succeeded; without this check the request would go out lacking every common field after
        // the error had already been reported.
        if (!params.containsKey("device_id")) return;
        params.put("muid", muid);
        params.put("resolution", resolution);
        params.put("OS_version", osV);
        params.put("OS_flag", osF);
        params.put("model", model);
        params.put("producer", producer);
        params.put("ISP", String.valueOf(isp));
        params.put("network", String.valueOf(network));
        params.put("version", version);
        params.put("extends", packageName);
        post(host + "/api/init", params, callback);
    }

    public void register(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(host + "/api/register_c1", params, callback);
    }

    public void login(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(host + "/api/login_c1", params, callback);
    }

    /**
     * Adds device_id as the MD5 of the device id, plus app id, flag, platform "1" and SDK version
     * "2.0.2". If either id is empty, nothing is added and the callback gets onError with code 10,
     * which AdSdkInitializer reports as a device configuration error; init then sends nothing.
     */
    private void addCommonParams(Map<String, String> params, Callback callback) {
        String appId = GlobalConfig.getAppId();
        String flag = GlobalConfig.getFlag();
        String deviceId = DeviceUtils.getUniqueDeviceId(GlobalConfig.getAppContext());
        String secretDeviceId = EncryptUtils.md5Encryption(deviceId);
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(secretDeviceId)) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("device_id", secretDeviceId);
            params.put("app_id", appId);
            params.put("flag", flag);
            params.put("platform", "1");
            params.put("ver", "2.0.2");
        } else {
            callback.onError(new Call(10), new RuntimeException("device config null"));
        }
    }
}

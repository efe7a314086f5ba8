/*
 * Extends BaseApi's request building by adding device id, channel, app id, SDK flag, platform and
 * SDK version to the parameter map before the parent builds the request. If no device id can be
 * obtained, or its MD5 is empty, no request is built: the callback receives an error and null is
 * returned instead of a builder.
 */
package com.quavavia.sdklib.common.api;

import android.text.TextUtils;

import com.quavavia.sdklib.comm.api.BaseApi;
import com.quavavia.sdklib.common.Global;
import com.quavavia.sdklib.open.SDKBridge;
import com.quavavia.sdklib.utils.DeviceUtils;
import com.quavavia.sdklib.utils.EncryptUtils;
import com.quavavia.sdklib.utils.network.builder.HttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;
import com.quavavia.sdklib.utils.network.request.Call;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds the common device and app parameters to every request.
 */

public class BaseCommonApi extends BaseApi {

    @Override
    public HttpBuilder customBuilder(String url, Map<String, String> params, Map<String, String> headers, LinkedHashMap<String, File> files, String tag, Callback callback) {
        String appId = Global.getAppId();
        String channelId = Global.getChannelId();
        String sdkFlag = Global.getSdkFlag();
        String deviceId = DeviceUtils.getUniqueDeviceId(Global.getContext());
        // Only the MD5 digest goes into device_id; the raw id is not added to the parameters.
        String md5DeviceId = EncryptUtils.md5Encryption(deviceId);
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(md5DeviceId)) {
            // The error is delivered to the callback before returning null, so the caller learns
            // of the failure even though nothing is sent.
            callback.onError(new Call(10), new RuntimeException("device config null"));
            return null;
        }
        // A null map, as from loadHistoryAccounts and quickRegister, is replaced so the common
        // fields can still be added; the puts below overwrite any caller entry with the same key.
        if (params == null) params = new HashMap<>();
        params.put("device_id", md5DeviceId);
        params.put("channel_id", channelId);
        params.put("app_id", appId);
        params.put("flag", sdkFlag);
        params.put("platform", "1");
        params.put("sdk_version", SDKBridge.get().getSDKVersion());
        return super.customBuilder(url, params, headers, files, tag, callback);
    }
}

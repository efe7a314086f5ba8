/*
 * Builds form parameters for account operations and posts each one. The operations are login data,
 * registration, phone binding, password change, real-name authentication, device reporting,
 * history accounts, reports and quick registration. Most target URLs come from ApiEndpoints, which
 * reads them from the init response, so those calls depend on init having completed. The device
 * report goes to a fixed init URL instead. Every request passes through BaseCommonApi, which adds
 * the shared device and app fields before the inherited post sends it. Results reach the caller
 * only through the supplied Callback.
 */
package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class AccountApi extends BaseCommonApi {

    private static AccountApi sInstance;

    private AccountApi() {
    }

    /**
     * Double-checked lazy creation. The outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each creating one.
     */
    public static AccountApi getInstance() {
        if (sInstance == null) {
            synchronized (AccountApi.class) {
                if (sInstance == null) {
                    sInstance = new AccountApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends an already-encoded string as the single data parameter to the login URL;
     * SdkRequestHelper.submitLoginData passes URL-safe Base64 text here.
     */
    public void submitData(String data, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        post(ApiEndpoints.getInstance().getLoginUrl(), params, callback);
    }

    public void register(String account, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        post(ApiEndpoints.getInstance().getRegisterUrl(), params, callback);
    }

    /**
     * First of two phone-binding calls: posts uid and tel, and bindPhone then posts the same uid
     * with a code; each step has its own endpoint.
     */
    public void sendBindPhoneCode(String uid, String tel, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tel", tel);
        post(ApiEndpoints.getInstance().getBindPhoneVNumUrl(), params, callback);
    }

    public void bindPhone(String uid, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("code", code);
        post(ApiEndpoints.getInstance().getBindPhoneSendUrl(), params, callback);
    }

    /**
     * The password calls post account, then account plus code, then token plus password; nothing
     * here links the steps, so the caller carries each value forward.
     */
    public void requestChangePwdCode(String account, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        post(ApiEndpoints.getInstance().getChangePwdVNumUrl(), params, callback);
    }

    public void changePwdWithCode(String account, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        post(ApiEndpoints.getInstance().getChangePwdSendUrl(), params, callback);
    }

    public void changePassword(String token, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("password", password);
        post(ApiEndpoints.getInstance().getChangePwdUrl(), params, callback);
    }

    /**
     * cardType is sent as decimal text, e.g. 2 becomes "2"; the keys realname and IDcard are sent
     * exactly as spelled.
     */
    public void authRealName(String uid, String realName, String idNumber, int cardType, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("realname", realName);
        params.put("IDcard", idNumber);
        params.put("cardtype", String.valueOf(cardType));
        post(ApiEndpoints.getInstance().getAuthUrl(), params, callback);
    }

    /**
     * The int arguments isp, network and apkVCode are sent as decimal strings; every other
     * argument is put as given.
     */
    public void reportDeviceInfo(String imei, String resolution, String osVersion, String osFlag, String model,
                                 String producer, int isp, int network, String version, String extensions, String detail,
                                 int apkVCode, String apkVName, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("imei", imei);
        params.put("resolution", resolution);
        params.put("OS_version", osVersion);
        params.put("OS_flag", osFlag);
        params.put("model", model);
        params.put("producer", producer);
        params.put("ISP", String.valueOf(isp));
        params.put("network", String.valueOf(network));
        params.put("version", version);
        params.put("extends", extensions);
        params.put("detail", detail);
        params.put("apk_v_code", String.valueOf(apkVCode));
        params.put("apk_v_name", apkVName);
        // the init call runs before any endpoint is known, so its URL is fixed
        post(LLLog.DBG_F_REQ ? InitUrls.testInitUrl : InitUrls.initUrl, params, callback);
    }

    /**
     * Passes null params; BaseCommonApi replaces null with a new map, so the request still carries
     * the common fields.
     */
    public void loadHistoryAccounts(Callback callback) {
        post(ApiEndpoints.getInstance().getHistoryAccountUrl(), null, callback);
    }

    public void checkFv(String token, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        post(ApiEndpoints.getInstance().getFvUrl(), params, callback);
    }

    /**
     * A null cause or body is sent as an empty string rather than a null value.
     */
    public void submitReport(String cause, String body, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cause", cause == null ? "" : cause);
        params.put("body", body == null ? "" : body);
        post(ApiEndpoints.getInstance().getReportUrl(), params, callback);
    }

    /**
     * Like loadHistoryAccounts, this sends only the common fields added by BaseCommonApi.
     */
    public void quickRegister(Callback callback) {
        post(ApiEndpoints.getInstance().getQuickRegisterUrl(), null, callback);
    }

}

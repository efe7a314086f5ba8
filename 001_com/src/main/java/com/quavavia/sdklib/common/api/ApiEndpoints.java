/*
 * Resolves each request URL from the init response held by SDKLibBridge, returning an empty string
 * while that response is null. The response is looked up again on every getter call rather than
 * kept in a field, so newly stored init data takes effect at once. Most getters are
 * package-private for the API classes here; the terms, notice and H5 URLs are public.
 */
package com.quavavia.sdklib.common.api;

import com.quavavia.sdklib.auth.SDKLibBridge;
import com.quavavia.sdklib.open.respinfo.SDKInitResp;

/**
 * Endpoint URLs delivered by the init response; empty when init has not completed.
 */

public class ApiEndpoints {

    public static ApiEndpoints getInstance() {
        return Holder.INSTANCE;
    }

    private ApiEndpoints() {
    }

    /**
     * Fetched fresh on each call; nothing is cached in this class.
     */
    private SDKInitResp getInitResp() {
        return SDKLibBridge.get().getInitResp();
    }

    /**
     * Gives an empty string rather than null before init, so callers such as AccountApi never
     * receive null from these getters.
     */
    String getRegisterUrl() {
        return getInitResp() != null ? getInitResp().getApiRegister() : "";
    }

    String getLoginUrl() {
        return getInitResp() != null ? getInitResp().getApiLogin() : "";
    }

    String getBindPhoneVNumUrl() {
        return getInitResp() != null ? getInitResp().getApiBindPhoneVNum() : "";
    }

    String getBindPhoneSendUrl() {
        return getInitResp() != null ? getInitResp().getApiBindPhoneSend() : "";
    }

    String getHistoryAccountUrl() {
        return getInitResp() != null ? getInitResp().getApiHistoryAccount() : "";
    }

    String getAuthUrl() {
        return getInitResp() != null ? getInitResp().getApiAuth() : "";
    }

    String getChangePwdVNumUrl() {
        return getInitResp() != null ? getInitResp().getApiChangePwdVNum() : "";
    }

    String getChangePwdSendUrl() {
        return getInitResp() != null ? getInitResp().getApiChangePwdSend() : "";
    }

    String getChangePwdUrl() {
        return getInitResp() != null ? getInitResp().getApiChangePwd() : "";
    }

    String getQuickRegisterUrl() {
        return getInitResp() != null ? getInitResp().getApiQuickRegister() : "";
    }

    String getReqOrderUrl() {
        return getInitResp() != null ? getInitResp().getApiReqOrder() : "";
    }

    public String getTermsUrl() {
        return getInitResp() != null ? getInitResp().getApiTerms() : "";
    }

    String getReportUrl() {
        return getInitResp() != null ? getInitResp().getApiReport() : "";
    }

    String getFvUrl() {
        return getInitResp() != null ? getInitResp().getApiFV() : "";
    }

    public String getNoticeUrl() {
        return getInitResp() != null ? getInitResp().getNotice() : "";
    }

    public String getH5Url() {
        return getInitResp() != null ? getInitResp().getH5url() : "";
    }

    /**
     * Holder idiom: the JVM initializes Holder on the first getInstance call, creating the single
     * instance once without explicit locking.
     */
    private static class Holder {
        private static final ApiEndpoints INSTANCE = new ApiEndpoints();
    }
}

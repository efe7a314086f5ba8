/*
 * Parsed reply to initialization: BaseResp's code and msg plus the endpoint addresses other SDK
 * code calls, each labelled in its field comment with a short i-code, and a few server switches
 * and texts. Every field is a plain property with no logic or cross-field rule, and setters store
 * values as handed over. apiPayH5 is the one endpoint with a setter but no getter, so its value
 * surfaces only in the toString output.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * Init answer: the endpoint URLs (already Base64-decoded by RespParser) and the server's switches.
 */
public class SDKInitResp extends BaseResp {
    // i101 注册
    private String apiRegister;
    // i102 登录
    private String apiLogin;
    // i103 绑定手机验证码
    private String apiBindPhoneVNum;
    // i104 绑定手机
    private String apiBindPhoneSend;
    // i105 历史账号
    private String apiHistoryAccount;
    // i106 实名认证
    private String apiAuth;
    // i107 修改密码验证码
    private String apiChangePwdVNum;
    // i108 验证码校验
    private String apiChangePwdSend;
    // i109 修改密码
    private String apiChangePwd;
    // i110 一键注册
    private String apiQuickRegister;
    // i201 下单
    private String apiReqOrder;
    // i202 H5支付
    private String apiPayH5;
    // i301 服务协议
    private String apiTerms;
    // i302 异常上报
    private String apiReport;
    // i501 悬浮窗
    private String apiFV;
    // 公告
    private String notice;
    // 1 上报异常日志
    private int report;
    // Base64 跳转地址
    private String redirect;
    // 跳转提示
    private String message;
    // H5地址
    private String h5url;

    /**
     * Null when the reply lacked this endpoint, since fields have no default; the same holds for
     * every getter in this class.
     */
    public String getApiRegister() {
        return apiRegister;
    }

    /**
     * Overwrites without checks; calling it again replaces the earlier endpoint.
     */
    public void setApiRegister(String apiRegister) {
        this.apiRegister = apiRegister;
    }

    public String getApiLogin() {
        return apiLogin;
    }

    public void setApiLogin(String apiLogin) {
        this.apiLogin = apiLogin;
    }

    public String getApiBindPhoneVNum() {
        return apiBindPhoneVNum;
    }

    public void setApiBindPhoneVNum(String apiBindPhoneVNum) {
        this.apiBindPhoneVNum = apiBindPhoneVNum;
    }

    public String getApiBindPhoneSend() {
        return apiBindPhoneSend;
    }

    public void setApiBindPhoneSend(String apiBindPhoneSend) {
        this.apiBindPhoneSend = apiBindPhoneSend;
    }

    public String getApiHistoryAccount() {
        return apiHistoryAccount;
    }

    public void setApiHistoryAccount(String apiHistoryAccount) {
        this.apiHistoryAccount = apiHistoryAccount;
    }

    public String getApiAuth() {
        return apiAuth;
    }

    public void setApiAuth(String apiAuth) {
        this.apiAuth = apiAuth;
    }

    public String getApiChangePwdVNum() {
        return apiChangePwdVNum;
    }

    public void setApiChangePwdVNum(String apiChangePwdVNum) {
        this.apiChangePwdVNum = apiChangePwdVNum;
    }

    public String getApiChangePwdSend() {
        return apiChangePwdSend;
    }

    public void setApiChangePwdSend(String apiChangePwdSend) {
        this.apiChangePwdSend = apiChangePwdSend;
    }

    public String getApiChangePwd() {
        return apiChangePwd;
    }

    public void setApiChangePwd(String apiChangePwd) {
        this.apiChangePwd = apiChangePwd;
    }

    public String getApiQuickRegister() {
        return apiQuickRegister;
    }

    public void setApiQuickRegister(String apiQuickRegister) {
        this.apiQuickRegister = apiQuickRegister;
    }

    public String getApiReqOrder() {
        return apiReqOrder;
    }

    public void setApiReqOrder(String apiReqOrder) {
        this.apiReqOrder = apiReqOrder;
    }

    /**
     * Stores the value, which callers can then see only inside toString.
     */
    public void setApiPayH5(String apiPayH5) {
        this.apiPayH5 = apiPayH5;
    }

    public String getApiTerms() {
        return apiTerms;
    }

    public void setApiTerms(String apiTerms) {
        this.apiTerms = apiTerms;
    }

    public String getApiReport() {
        return apiReport;
    }

    public void setApiReport(String apiReport) {
        this.apiReport = apiReport;
    }

    public String getApiFV() {
        return apiFV;
    }

    public void setApiFV(String apiFV) {
        this.apiFV = apiFV;
    }

    /**
     * Returned as stored: a null notice is not turned into an empty string.
     */
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Raw switch value; only 1 is given a meaning by the field comment, and an unset field reads
     * 0.
     */
    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    /**
     * Unlike the endpoint fields, this value is described by its field comment as Base64 text, and
     * the getter returns it unchanged.
     */
    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    /**
     * Separate from BaseResp's msg: this field pairs with redirect, while msg belongs to the reply
     * code.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returned unchanged; nothing here checks that it is a usable address.
     */
    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order after code and msg; string values appear quoted and
        // unset ones as null, so an empty endpoint and a missing one differ ('' versus 'null').
        return "SDKInitResp{" +
                "code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", apiRegister='" + apiRegister + '\'' +
                ", apiLogin='" + apiLogin + '\'' +
                ", apiBindPhoneVNum='" + apiBindPhoneVNum + '\'' +
                ", apiBindPhoneSend='" + apiBindPhoneSend + '\'' +
                ", apiHistoryAccount='" + apiHistoryAccount + '\'' +
                ", apiAuth='" + apiAuth + '\'' +
                ", apiChangePwdVNum='" + apiChangePwdVNum + '\'' +
                ", apiChangePwdSend='" + apiChangePwdSend + '\'' +
                ", apiChangePwd='" + apiChangePwd + '\'' +
                ", apiQuickRegister='" + apiQuickRegister + '\'' +
                ", apiReqOrder='" + apiReqOrder + '\'' +
                ", apiPayH5='" + apiPayH5 + '\'' +
                ", apiTerms='" + apiTerms + '\'' +
                ", apiReport='" + apiReport + '\'' +
                ", apiFV='" + apiFV + '\'' +
                ", notice='" + notice + '\'' +
                ", report=" + report +
                ", redirect='" + redirect + '\'' +
                ", message='" + message + '\'' +
                ", h5url='" + h5url + '\'' +
                '}';
    }
}

/*
 * Plain holder for debug switches read from a helper's content provider: whether logging is on,
 * whether the debug init address is used, that address, and an app id. toString lists all four
 * fields for logging.
 */
package com.quavavia.sdklib.comm.bean;

/**
 * A row of the helper's debug content provider.
 */
public class DebugInfo {
    // 1 开启日志
    private int logDebug;
    // 1 使用调试初始化地址
    private int reqDebug;
    private String reqDebugUrl;
    private String appid;

    public int getLogDebug() {
        return logDebug;
    }

    public void setLogDebug(int logDebug) {
        this.logDebug = logDebug;
    }

    public int getReqDebug() {
        return reqDebug;
    }

    public void setReqDebug(int reqDebug) {
        this.reqDebug = reqDebug;
    }

    public String getReqDebugUrl() {
        return reqDebugUrl;
    }

    public void setReqDebugUrl(String reqDebugUrl) {
        this.reqDebugUrl = reqDebugUrl;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public String toString() {
        // Strings are quoted and ints are not, e.g. DebugInfo{logDebug=1, reqDebug=0,
        // reqDebugUrl='null', appid='null'} for an object with only logging on.
        return "DebugInfo{" +
                "logDebug=" + logDebug +
                ", reqDebug=" + reqDebug +
                ", reqDebugUrl='" + reqDebugUrl + '\'' +
                ", appid='" + appid + '\'' +
                '}';
    }
}

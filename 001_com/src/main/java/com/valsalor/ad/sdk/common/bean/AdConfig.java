/*
 * Holds the app id and flag that AdChannelReader cuts out of a dot-separated package entry name;
 * only the two-argument constructor sets them, so the no-argument one leaves both null.
 */
package com.valsalor.ad.sdk.common.bean;

public class AdConfig {
    private String appId;
    private String flag;

    public AdConfig() {
    }

    public AdConfig(String appId, String flag) {
        this.appId = appId;
        this.flag = flag;
    }

    public String getAppId() {
        return appId;
    }

    public String getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ad cf{" +
                "ai='" + appId + '\'' +
                ", fg='" + flag + '\'' +
                '}';
    }
}

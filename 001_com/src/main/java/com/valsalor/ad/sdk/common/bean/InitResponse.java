/*
 * Holds the code, message and token of the init reply, filled by JsonParser.parseInitResponse; a
 * field whose key the JSON lacks stays 0 or null, and code 1 is the value AdSdkInitializer treats
 * as success.
 */
package com.valsalor.ad.sdk.common.bean;

public class InitResponse {
    private int code;
    private String msg;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "ad it rp{" +
                "tk='" + token + '\'' +
                ", c=" + code +
                ", m='" + msg + '\'' +
                '}';
    }
}

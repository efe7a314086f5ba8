/*
 * Plain mutable holder of a business code and an HTTP status. The one-argument constructor leaves
 * httpCode at 0 until setHttpCode is called.
 */
package com.quavavia.sdklib.utils.network.request;

/**
 * 请求状态：code为业务状态（1 初始，99 请求失败，10 设备信息缺失），httpCode为http状态码
 */
public class Call {
    private int code;
    private int httpCode;

    public Call(int code) {
        this.code = code;
    }

    public Call(int code, int httpCode) {
        this.code = code;
        this.httpCode = httpCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}

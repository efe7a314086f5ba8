/*
 * Value holder for the HTTP status, header text and body text of one response. responseHeader has
 * a setter but no getter, so it surfaces only through toString.
 */
package com.quavavia.sdklib.utils.network.request;

/**
 * http返回状态码、返回头和返回内容
 */
public class ResponseBody {
    /**
     * Stays 0 until setResponseCode is called.
     */
    private int responseCode;
    private String responseHeader;
    private String body;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "ResponseBody{responseCode=" + responseCode + ", responseHeader='" + responseHeader + "', body='" + body + "'}";
    }
}

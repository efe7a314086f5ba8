/*
 * Mutable result record filled through setters. For ordinary requests the status, headers and text
 * sit in a ResponseBody, while downloads carry the open stream and its length in their own fields.
 */
package com.quavavia.sdklib.utils.network.request;

import java.io.InputStream;

/**
 * 一次请求的结果。下载文件时不读取内容，打开的流和长度交给callback处理
 */
public class Response {
    private String url;
    private String requestHeader;
    private String requestBody;
    private ResponseBody body;
    private long contentLength;
    private InputStream byteStream;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public ResponseBody body() {
        return body;
    }

    public void setBody(ResponseBody body) {
        this.body = body;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public InputStream getByteStream() {
        return byteStream;
    }

    public void setByteStream(InputStream byteStream) {
        this.byteStream = byteStream;
    }

    @Override
    public String toString() {
        // Leaves out contentLength and the stream, so a download response that never got a body
        // prints body=null.
        return "Response{url='" + url + "', requestHeader='" + requestHeader + "', requestBody='" + requestBody + "', body=" + body + "}";
    }
}

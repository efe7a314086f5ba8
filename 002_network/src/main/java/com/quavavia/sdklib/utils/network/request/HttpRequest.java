/*
 * Holds the four values of one request in package-private fields, so request classes in the same
 * package read them directly without getters.
 */
package com.quavavia.sdklib.utils.network.request;

import java.util.Map;

/**
 * 一次http请求的数据：地址、标记、参数和请求头
 */
public class HttpRequest {
    String url;
    Object tag;
    Map<String, String> params;
    Map<String, String> headers;

    public HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }
}

/*
 * Declares an abstract fluent builder that collects a URL, a tag, headers and parameters. Every
 * setter returns the builder so calls can be chained, and build() turns the collected values into
 * a RequestCall that performs the request.
 */
package com.quavavia.sdklib.utils.network.builder;

import com.quavavia.sdklib.utils.network.request.RequestCall;

import java.util.Map;

public abstract class HttpBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract HttpBuilder url(String url);

    public abstract HttpBuilder tag(Object tag);

    /**
     * 添加多个参数
     */
    public abstract HttpBuilder params(Map<String, String> params);
    /**
     * 添加单个参数
     */
    public abstract HttpBuilder addParams(String key, String val);
    public abstract HttpBuilder headers(Map<String, String> headers);
    /**
     * 添加单个header
     */
    public abstract HttpBuilder addHeader(String key, String val);
    public abstract RequestCall build();
}

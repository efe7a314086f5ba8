/*
 * Collects url, tag, params and headers through chained setters that each return this. build()
 * then wraps them in a PostRequest, pairs that with a Request marked as POST, and returns both
 * inside a RequestCall.
 */
package com.quavavia.sdklib.utils.network.builder;

import com.quavavia.sdklib.utils.network.request.PostRequest;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.utils.network.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * post请求构建类
 */
public class PostHttpBuilder extends HttpBuilder {

    @Override
    public PostHttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostHttpBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostHttpBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostHttpBuilder addParams(String key, String val) {
        // The LinkedHashMap is created only on the first add, so params keep insertion order. A
        // map passed earlier to params() is written into directly, because that setter keeps the
        // caller's map.
        if (this.params == null) {
            this.params = new LinkedHashMap<>();
        }
        this.params.put(key, val);
        return this;
    }

    @Override
    public PostHttpBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostHttpBuilder addHeader(String key, String val) {
        // Uses the same lazy LinkedHashMap as addParams; a later headers() call replaces
        // everything added here.
        if (this.headers == null) {
            this.headers = new LinkedHashMap<>();
        }
        this.headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // Any field whose setter was never called is passed on as null.
        PostRequest postRequest = new PostRequest(url, tag, params, headers);
        Request request = new Request(postRequest, Request.POST);
        request.setRequestType(Request.TYPE_POST);
        return new RequestCall(postRequest, request);
    }

    /**
     * 上传的文件，filename为表单中的文件名
     */
    public static class FileInput {
        public String filename;
        public File file;
    }
}

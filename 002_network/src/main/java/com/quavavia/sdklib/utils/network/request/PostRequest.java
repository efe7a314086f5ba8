/*
 * Adds an upload list to the shared request data. The list starts empty and, being final, is never
 * replaced, so callers add files by changing the list that files() returns.
 */
package com.quavavia.sdklib.utils.network.request;

import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * post请求，可携带上传文件
 */
public class PostRequest extends HttpRequest {
    private final List<PostHttpBuilder.FileInput> files = new ArrayList<>();

    public PostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    public List<PostHttpBuilder.FileInput> files() {
        return files;
    }
}

package com.quavavia.sdklib.comm.api;

import com.quavavia.sdklib.utils.network.HttpUtils;
import com.quavavia.sdklib.utils.network.builder.HttpBuilder;
import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends form POSTs. Subclasses adjust the request in customBuilder; a null builder means the
 * subclass has already reported the failure to the callback, so nothing is sent.
 */
public class BaseApi {

    public HttpBuilder customBuilder(String url, Map<String, String> params, Map<String, String> headers, LinkedHashMap<String, File> files, String tag, Callback callback) {
        PostHttpBuilder postBuilder = HttpUtils.post().url(url);
        if (params != null) {
            postBuilder.params(params);
        }
        return postBuilder;
    }

    protected void post(String url, Map<String, String> params, Callback callback) {
        HttpBuilder builder = customBuilder(url, params, null, null, null, callback);
        if (builder != null) {
            builder.build().execute(callback);
        }
    }
}

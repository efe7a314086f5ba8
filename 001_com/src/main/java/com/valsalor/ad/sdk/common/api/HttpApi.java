/*
 * Builds the HTTP builder that the BaseApi base class asks for: a POST to the given URL whose form
 * fields are the params map, with nothing else from the arguments attached to the returned
 * builder.
 */
package com.valsalor.ad.sdk.common.api;

import com.quavavia.sdklib.comm.api.BaseApi;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.network.HttpUtils;
import com.quavavia.sdklib.utils.network.builder.HttpBuilder;
import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;
import com.quavavia.sdklib.utils.network.callback.Callback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpApi extends BaseApi {
    /**
     * getClass is evaluated on the runtime type, so log lines from an AdApi instance carry the tag
     * "AdApi".
     */
    private final String tag = this.getClass().getSimpleName();

    @Override
    public HttpBuilder customBuilder(String url, Map<String, String> params, Map<String, String> headers, LinkedHashMap<String, File> files, String body, Callback callback) {
        PostHttpBuilder postBuilder = HttpUtils.post().url(url);
        if (params != null) {
            postBuilder.params(params);
            // only the keys are logged, the values may hold tokens
            LLLog.e(tag, "http request params map :" + params.keySet());
        }

        return postBuilder;
    }
}

/*
 * Returns the response body text as the parsed value and routes onResponse(Object) to a String
 * overload, which does nothing unless overridden.
 */
package com.quavavia.sdklib.utils.network.callback;

import com.quavavia.sdklib.utils.network.request.Response;

/**
 * 以字符串返回内容。可以重写onResponse(String)，也可以重写onResponse(Object)自行转换
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) {
        return response.body().getBody();
    }

    @Override
    public void onResponse(Object response) {
        onResponse((String) response);
    }

    public void onResponse(String response) {
    }
}

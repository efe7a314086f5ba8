/*
 * Base for request callbacks: parseNetworkResponse turns a result into a value that is handed to
 * onResponse, and failures go to onError. The optional hooks do nothing unless overridden.
 */
package com.quavavia.sdklib.utils.network.callback;

import com.quavavia.sdklib.utils.network.request.Call;
import com.quavavia.sdklib.utils.network.request.Request;
import com.quavavia.sdklib.utils.network.request.Response;

/**
 * 请求回调。onBefore在发起请求的线程执行，parseNetworkResponse在子线程执行，
 * onAfter、onResponse、onError和inProgress在主线程执行
 */
public abstract class Callback<T> {

    /**
     * 请求开始前
     */
    public void onBefore(Request request) {
    }

    /**
     * 请求结束后，在onResponse或onError之前
     */
    public void onAfter() {
    }

    /**
     * 进度，0到1
     */
    public void inProgress(float progress) {
    }

    /**
     * 解析返回结果，结果交给onResponse
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * Receives a Call that carries the business code and the HTTP status alongside the exception.
     */
    public abstract void onError(Call call, Exception e);

    /**
     * 收到parseNetworkResponse的结果；解析失败时改为onError
     */
    public abstract void onResponse(Object response);

    /**
     * Shared no-op instance that parses every response to null and ignores both outcomes, for
     * callers that want no result handling.
     */
    public static final Callback CALLBACK_DEFAULT = new Callback() {

        @Override
        public Object parseNetworkResponse(Response response) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e) {
        }

        @Override
        public void onResponse(Object response) {
        }
    };
}

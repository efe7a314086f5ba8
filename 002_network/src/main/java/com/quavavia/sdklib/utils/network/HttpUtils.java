/*
 * Gives one lazily created shared instance that carries a main-thread Handler, plus a static
 * post() that needs no instance and returns a new PostHttpBuilder on every call.
 */
package com.quavavia.sdklib.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.quavavia.sdklib.utils.network.builder.PostHttpBuilder;

/**
 * http请求入口
 */
public class HttpUtils {

    private static HttpUtils instance;

    /**
     * 主线程handler，下载进度等回调通过它回到主线程
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * post请求
     */
    public static PostHttpBuilder post() {
        return new PostHttpBuilder();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}

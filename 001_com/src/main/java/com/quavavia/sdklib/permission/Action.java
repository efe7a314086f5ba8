/*
 * Generic single-method callback; its type argument fixes what result arrives.
 */
package com.quavavia.sdklib.permission;

/**
 * 权限请求结果回调
 */
public interface Action<T> {

    void onAction(T data);
}

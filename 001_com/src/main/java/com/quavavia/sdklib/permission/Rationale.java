/*
 * If next is never run, the request waiting behind it goes no further.
 */
package com.quavavia.sdklib.permission;

import android.content.Context;

/**
 * 在请求权限前向用户说明原因，说明完后运行next继续请求
 */
public interface Rationale<T> {

    void showRationale(Context context, T data, Runnable next);
}

/*
 * Fluent runtime permission request: permission names go in as varargs, while the rationale and
 * the granted and denied callbacks are typed on List<String>. Each setter returns the request so
 * calls chain before start().
 */
package com.quavavia.sdklib.permission.runtime;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;

import java.util.List;

public interface PermissionRequest {

    /**
     * 申请的权限
     */
    PermissionRequest permission(String... permissions);

    /**
     * 在请求权限前提醒
     */
    PermissionRequest rationale(Rationale<List<String>> mRationale);


    /**
     * 权限通过时执行此方法
     */
    PermissionRequest onGranted(Action<List<String>> mGrantedAction);

    /**
     * 权限被拒绝的时候执行此方法
     */
    PermissionRequest onDenied(Action<List<String>> mDeniedAction);

    void start();
}

package com.quavavia.sdklib.permission.base;

import java.util.List;

/**
 * 权限请求结果，按需重写。onGranted或onDenied之后总会回调onFinished
 */
public abstract class KPermissionActionAbs {

    /**
     * 全部权限已授予
     */
    public void onGranted(List<String> permissions) {
    }

    /**
     * 有权限被拒绝，permissions为被拒绝的权限
     */
    public void onDenied(List<String> permissions) {
    }

    /**
     * 请求结束，grantedPermissions为已授予的权限
     */
    public void onFinished(boolean isAllGranted, List<String> grantedPermissions) {
    }
}

/*
 * Runtime request that only inspects current state: start gets the denied subset from Runtime and
 * calls onGranted with every requested permission when none are denied, otherwise onDenied with
 * only the denied ones.
 */
package com.quavavia.sdklib.permission.runtime;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;
import com.quavavia.sdklib.permission.source.Source;

import java.util.Arrays;
import java.util.List;

/**
 * M以下：权限在安装时按清单授予，不需要申请，直接按当前状态回调
 */
class LRequest implements PermissionRequest {

    private Source mSource;
    /**
     * Stays null until permission is called; start passes it on unchanged.
     */
    private String[] mPermissions;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    LRequest(Source source) {
        mSource = source;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> mRationale) {
        // 没有运行时申请，也就没有需要说明的时机
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> mGrantedAction) {
        mGranted = mGrantedAction;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> mDeniedAction) {
        mDenied = mDeniedAction;
        return this;
    }

    @Override
    public void start() {
        List<String> denied = Runtime.getDeniedPermissions(mSource.getContext(), mPermissions);
        // A handler left null means that outcome produces no callback.
        if (denied.isEmpty()) {
            if (mGranted != null) {
                // Arrays.asList wraps the array itself, so the list is fixed-size and reflects
                // later writes to that array.
                mGranted.onAction(Arrays.asList(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }
}

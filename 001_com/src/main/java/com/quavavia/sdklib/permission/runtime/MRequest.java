/*
 * Runtime request that asks the system for missing permissions through a headless fragment. start
 * computes the denied subset, shows the rationale only for those the source flags, then
 * requestPermissions attaches a RequestFragment holding this request and the denied names. The
 * fragment asks the system in onCreate, removes itself when the answer arrives and calls
 * dispatchResult, which re-queries Runtime over the full requested set instead of trusting
 * grantResults.
 */
package com.quavavia.sdklib.permission.runtime;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;
import com.quavavia.sdklib.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * M及以上：未授予的权限通过系统权限框申请。系统框的结果由一个不显示界面的Fragment接收，
 * 所以需要Activity上下文；其它上下文无法弹框，直接按当前状态回调
 */
public class MRequest implements PermissionRequest {

    private static final int REQUEST_CODE = 0x4b50;

    private Source mSource;
    private String[] mPermissions;
    private Rationale<List<String>> mRationale;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    MRequest(Source source) {
        mSource = source;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> mRationale) {
        this.mRationale = mRationale;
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
        // Final so the rationale's Runnable can capture it.
        final List<String> denied = Runtime.getDeniedPermissions(mSource.getContext(), mPermissions);
        if (denied.isEmpty()) {
            dispatchResult();
            return;
        }
        // Only denied permissions the source flags reach the rationale: with CAMERA and CONTACTS
        // denied and only CAMERA flagged, the rationale sees [CAMERA], yet both are still
        // requested.
        List<String> rationalePermissions = new ArrayList<>();
        for (String permission : denied) {
            if (mSource.isShowRationalePermission(permission)) {
                rationalePermissions.add(permission);
            }
        }
        // With no rationale or nothing flagged, the request goes straight to the system dialog.
        if (mRationale != null && !rationalePermissions.isEmpty()) {
            mRationale.showRationale(mSource.getContext(), rationalePermissions, new Runnable() {
                @Override
                public void run() {
                    requestPermissions(denied);
                }
            });
        } else {
            requestPermissions(denied);
        }
    }

    private void requestPermissions(List<String> permissions) {
        Context context = mSource.getContext();
        // A non-Activity context cannot host the fragment, so the current state is reported, which
        // leaves the missing permissions denied.
        if (!(context instanceof Activity)) {
            dispatchResult();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The request lives in a plain field, not in arguments, so a recreated fragment finds it
        // null.
        fragment.request = this;
        fragment.permissions = permissions.toArray(new String[0]);
        ((Activity) context).getFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * 按权限当前状态回调：全部授予回调onGranted(全部权限)，否则onDenied(被拒绝的权限)
     */
    private void dispatchResult() {
        // Re-reading state keeps partial outcomes consistent: onDenied gets only what is still
        // missing.
        List<String> denied = Runtime.getDeniedPermissions(mSource.getContext(), mPermissions);
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(Arrays.asList(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }

    /**
     * 发起系统权限申请并接收结果，收到结果后移除自己
     */
    public static class RequestFragment extends Fragment {
        static final String TAG = "KPermissionRequest";

        private MRequest request;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 保留实例，旋转屏幕时请求和回调不丢失
            setRetainInstance(true);
            if (request == null) {
                // 进程被回收后重建的实例，已没有等待结果的请求
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The fragment's own requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Other codes are ignored and leave the fragment attached.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Removal is committed before the handlers run.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.dispatchResult();
        }
    }
}

/*
 * Overlay request built on Settings.canDrawOverlays: if drawing is already allowed it reports at
 * once, otherwise it runs the optional rationale and opens this app's overlay settings screen. A
 * ReturnWatcher callback runs dispatchResult when the user returns, which re-checks the setting
 * and calls the granted or denied handler with null. It follows the same steps as the install
 * request, differing only in the check and the settings action.
 */
package com.quavavia.sdklib.permission.overlay;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;
import com.quavavia.sdklib.permission.source.ReturnWatcher;
import com.quavavia.sdklib.permission.source.Source;

/**
 * M及以上：未允许悬浮窗时打开本应用的悬浮窗设置页，用户返回后按设置结果回调
 */
class MRequest implements OverlayRequest {

    private static final int REQUEST_CODE = 0x4b51;

    private Source mSource;
    private Rationale<Void> mRationale;
    private Action<Void> mGranted;
    private Action<Void> mDenied;

    MRequest(Source source) {
        mSource = source;
    }

    @Override
    public OverlayRequest rationale(Rationale<Void> mRationale) {
        this.mRationale = mRationale;
        return this;
    }

    @Override
    public OverlayRequest onGranted(Action<Void> mGrantedAction) {
        mGranted = mGrantedAction;
        return this;
    }

    @Override
    public OverlayRequest onDenied(Action<Void> mDeniedAction) {
        mDenied = mDeniedAction;
        return this;
    }

    @Override
    public void start() {
        // Already allowed: skip both rationale and settings screen.
        if (Settings.canDrawOverlays(mSource.getContext())) {
            dispatchResult();
            return;
        }
        if (mRationale != null) {
            // The rationale receives null data, as there is no item to describe.
            mRationale.showRationale(mSource.getContext(), null, new Runnable() {
                @Override
                public void run() {
                    openSetting();
                }
            });
        } else {
            openSetting();
        }
    }

    private void openSetting() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mSource.getContext().getPackageName()));
        ReturnWatcher.watch(mSource.getContext(), new Runnable() {
            @Override
            public void run() {
                // The result comes from re-checking the setting, not from the activity result
                // code.
                dispatchResult();
            }
        });
        mSource.startActivityForResult(intent, REQUEST_CODE);
    }

    private void dispatchResult() {
        if (Settings.canDrawOverlays(mSource.getContext())) {
            if (mGranted != null) {
                mGranted.onAction(null);
            }
        } else if (mDenied != null) {
            mDenied.onAction(null);
        }
    }
}

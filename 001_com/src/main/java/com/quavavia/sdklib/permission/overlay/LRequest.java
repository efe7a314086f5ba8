/*
 * Overlay request that never prompts: start asks AppManager whether overlays are permitted for the
 * source's context and calls the matching handler. Any rationale is ignored because nothing is
 * shown to the user.
 */
package com.quavavia.sdklib.permission.overlay;

import com.quavavia.sdklib.common.parse.AppManager;
import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;
import com.quavavia.sdklib.permission.source.Source;

/**
 * M以下：悬浮窗权限由AppOps决定，没有可跳转的设置页，直接按当前状态回调
 */
class LRequest implements OverlayRequest {

    private Source mSource;
    private Action<Void> mGranted;
    private Action<Void> mDenied;

    LRequest(Source source) {
        mSource = source;
    }

    @Override
    public OverlayRequest rationale(Rationale<Void> mRationale) {
        // Returning this keeps the fluent chain intact even though the argument is dropped.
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
        // Both handlers get null, since Action<Void> has no value to carry.
        if (AppManager.getInstance().isOverlayPermitted(mSource.getContext())) {
            if (mGranted != null) {
                mGranted.onAction(null);
            }
        } else if (mDenied != null) {
            mDenied.onAction(null);
        }
    }
}

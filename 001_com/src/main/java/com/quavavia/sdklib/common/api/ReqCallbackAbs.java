package com.quavavia.sdklib.common.api;

import android.app.Activity;

import com.quavavia.sdklib.view.DialogManager;

/**
 * Shows the progress dialog while the request runs; subclasses handle the result.
 */
public abstract class ReqCallbackAbs implements IReqCallback {
    private final Activity activity;

    public ReqCallbackAbs(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBefore() {
        DialogManager.showProgress(activity);
    }

    @Override
    public void onAfter() {
        DialogManager.exitDialog(activity, "dialog_progress");
    }
}

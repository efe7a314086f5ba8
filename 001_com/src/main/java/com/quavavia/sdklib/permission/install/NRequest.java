/*
 * Install request that grants at once: start hands the stored file to the granted action, while
 * rationale and denied handlers are accepted and dropped.
 */
package com.quavavia.sdklib.permission.install;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;
import com.quavavia.sdklib.permission.source.Source;

import java.io.File;

/**
 * O以下：安装未知来源应用不需要单独授权，直接回调通过
 */
class NRequest implements InstallRequest {

    private File mFile;
    private Action<File> mGranted;

    /**
     * The source is not kept because start needs no context.
     */
    NRequest(Source source) {
    }

    @Override
    public InstallRequest file(File file) {
        mFile = file;
        return this;
    }

    @Override
    public InstallRequest rationale(Rationale<File> mRationale) {
        return this;
    }

    @Override
    public InstallRequest onGranted(Action<File> mGrantedAction) {
        mGranted = mGrantedAction;
        return this;
    }

    @Override
    public InstallRequest onDenied(Action<File> mDeniedAction) {
        return this;
    }

    @Override
    public void start() {
        // With no granted action set, start has no effect.
        if (mGranted != null) {
            mGranted.onAction(mFile);
        }
    }
}

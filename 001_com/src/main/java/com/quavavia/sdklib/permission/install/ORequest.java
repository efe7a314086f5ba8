/*
 * Install request gated on the package manager's canRequestPackageInstalls. If installs are not
 * allowed, start runs the optional rationale and then openSetting, which opens this app's
 * unknown-sources screen; on return, dispatchResult re-reads the setting, so the outcome follows
 * the live state rather than any activity result. Handlers and the file must be set through the
 * fluent setters before start.
 */
package com.quavavia.sdklib.permission.install;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;
import com.quavavia.sdklib.permission.source.ReturnWatcher;
import com.quavavia.sdklib.permission.source.Source;

import java.io.File;

/**
 * O及以上：不允许安装未知来源应用时打开本应用的设置页，用户返回后按设置结果回调
 */
class ORequest implements InstallRequest {

    private static final int REQUEST_CODE = 0x4b52;

    private Source mSource;
    private File mFile;
    private Rationale<File> mRationale;
    private Action<File> mGranted;
    private Action<File> mDenied;

    ORequest(Source source) {
        mSource = source;
    }

    @Override
    public InstallRequest file(File file) {
        mFile = file;
        return this;
    }

    @Override
    public InstallRequest rationale(Rationale<File> mRationale) {
        this.mRationale = mRationale;
        return this;
    }

    @Override
    public InstallRequest onGranted(Action<File> mGrantedAction) {
        mGranted = mGrantedAction;
        return this;
    }

    @Override
    public InstallRequest onDenied(Action<File> mDeniedAction) {
        mDenied = mDeniedAction;
        return this;
    }

    @Override
    public void start() {
        // Already allowed: report at once, with no rationale and no settings screen.
        if (mSource.getContext().getPackageManager().canRequestPackageInstalls()) {
            dispatchResult();
            return;
        }
        if (mRationale != null) {
            // The file is passed so the rationale can describe what is about to be installed.
            mRationale.showRationale(mSource.getContext(), mFile, new Runnable() {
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
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + mSource.getContext().getPackageName()));
        // Registered before the screen opens; its Runnable re-checks the setting, so the request
        // code sent through the source does not decide the result.
        ReturnWatcher.watch(mSource.getContext(), new Runnable() {
            @Override
            public void run() {
                dispatchResult();
            }
        });
        mSource.startActivityForResult(intent, REQUEST_CODE);
    }

    private void dispatchResult() {
        // A null handler means that outcome is dropped without any callback.
        if (mSource.getContext().getPackageManager().canRequestPackageInstalls()) {
            if (mGranted != null) {
                mGranted.onAction(mFile);
            }
        } else if (mDenied != null) {
            mDenied.onAction(mFile);
        }
    }
}

/*
 * Fluent request built around a File: the rationale and both result callbacks are typed on File,
 * and each setter returns the request so calls chain before start().
 */
package com.quavavia.sdklib.permission.install;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;

import java.io.File;

public interface InstallRequest {

    InstallRequest file(File file);

    /**
     * 在请求权限前提醒
     */
    InstallRequest rationale(Rationale<File> mRationale);


    /**
     * 权限通过时执行此方法
     */
    InstallRequest onGranted(Action<File> mGrantedAction);

    /**
     * 权限被拒绝的时候执行此方法
     */
    InstallRequest onDenied(Action<File> mDeniedAction);

    void start();

}

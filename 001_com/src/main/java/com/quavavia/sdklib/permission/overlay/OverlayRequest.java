/*
 * Fluent overlay request whose rationale and granted/denied callbacks are typed on Void, so they
 * receive no data; setters return the request for chaining before start().
 */
package com.quavavia.sdklib.permission.overlay;

import com.quavavia.sdklib.permission.Action;
import com.quavavia.sdklib.permission.Rationale;

public interface OverlayRequest {

    /**
     * 在请求权限前提醒
     */
    OverlayRequest rationale(Rationale<Void> mRationale);


    /**
     * 权限通过时执行此方法
     */
    OverlayRequest onGranted(Action<Void> mGrantedAction);

    /**
     * 权限被拒绝的时候执行此方法
     */
    OverlayRequest onDenied(Action<Void> mDeniedAction);

    void start();

}

/*
 * Receives login, logout and payment outcomes; SDKBridge calls it only once one is registered.
 */
package com.quavavia.sdklib.open;

import com.quavavia.sdklib.open.respinfo.UserResp;

public interface ILLSDKCallback {
    void onLoginSuccess(UserResp userResp);

    void onLoginFailure(int flag, String message);

    void onLogout();

    void onPayResponse();

    void onPayFailure(int flag, String message);
}

/*
 * Two notifications, each carrying a flag telling whether it is the first occurrence.
 */
package com.quavavia.sdklib.open;

/**
 * 登录、注册成功后的通知
 */
public interface IHandlerCallback {
    void onLogin(boolean isFirstLogin);

    void onRegister(boolean isFirstReg);
}

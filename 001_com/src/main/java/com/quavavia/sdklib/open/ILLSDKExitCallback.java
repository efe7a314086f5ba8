/*
 * Callback with one method per outcome; neither method carries any data.
 */
package com.quavavia.sdklib.open;

/**
 * 退出对话框的结果
 */
public interface ILLSDKExitCallback {
    void onExit();

    void onCancel();
}

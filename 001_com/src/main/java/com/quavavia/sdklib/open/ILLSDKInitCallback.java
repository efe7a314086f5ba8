/*
 * Single-method callback that receives the initialization outcome as a numeric code plus a
 * message.
 */
package com.quavavia.sdklib.open;

/**
 * 初始化结果：code为1表示成功，10 设备配置信息错误，99 其他失败，其余为服务器返回的code
 */
public interface ILLSDKInitCallback {
    void onInitResponse(int code, String message);
}

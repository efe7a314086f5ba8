package com.valsalor.ad.sdk.openapi;

/**
 * describe:广告sdk初始化结果回调, state 1 为成功, extMsg 为初始化返回的 token
 */
public interface ILLADInitCallback {

    void onInitResponse(int state, String msg, String extMsg);
}

/*
 * Receives SdkRequestHelper results; onError(true) means a network failure, onError(false) a
 * request stopped before sending.
 */
package com.quavavia.sdklib.common.api;

public interface IReqCallback {

    void onBefore();
    void onAfter();
    void onError(boolean isNetwork);
    void onResponse(String result);

}

/*
 * Result callback for requests, reporting a typed response or an error code, optionally with a
 * message.
 */
package com.quavavia.sdklib.view;

import com.quavavia.sdklib.comm.bean.BaseResp;

public interface ResponseCallback <T extends BaseResp> {
    void onSuccess(String sessionId, T resp);

    void onFail(String sessionId, int errCode);

    void onFailWithMessage(String sessionId, int code, String message);
}

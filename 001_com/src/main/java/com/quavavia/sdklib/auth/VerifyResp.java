package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * Answer to the SMS code check of a password reset; the token authorises the password change.
 */
public class VerifyResp extends BaseResp {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Immutable login result: the four values are fixed in the constructor and can only be read
 * afterwards.
 */
package com.quavavia.sdklib.open.respinfo;

/**
 * Login result handed to ILLSDKCallback.onLoginSuccess.
 */
public class UserResp {
    private final int code;
    private final String msg;
    private final String uid;
    private final String token;

    /**
     * Accepts null for msg, uid and token, and any code, without checks.
     */
    public UserResp(int code, String msg, String uid, String token) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}

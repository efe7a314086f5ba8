/*
 * Reply to a quick registration carrying the new account's identity, token and credentials on top
 * of BaseResp's code and msg; every field is a plain property with no derived state.
 */
package com.quavavia.sdklib.open.respinfo;

import com.quavavia.sdklib.comm.bean.BaseResp;

/**
 * Quick register answer: the account the server made and its password.
 */
public class QuickResp extends BaseResp {
    private String uid;
    private String token;
    private String account;
    // 加密后的密码
    private String password;
    // 明文密码，展示给用户
    private String origin;
    // 1 显示浮动窗
    private int floating;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the encrypted form; for the text to show the user, read getOrigin instead.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Raw int; the field comment defines only 1, and an unset field reads 0.
     */
    public int getFloating() {
        return floating;
    }

    public void setFloating(int floating) {
        this.floating = floating;
    }
}

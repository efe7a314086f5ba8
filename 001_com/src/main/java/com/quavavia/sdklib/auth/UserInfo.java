/*
 * Holds one account's login data as returned by the server: the credentials, uid and token, plus
 * integer flags that control follow-up prompts and the floating window. It extends BaseResp, so
 * the server's code and message travel with it. Being Serializable, it can be put into an Intent
 * or Bundle as an extra.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.comm.bean.BaseResp;

import java.io.Serializable;
import java.util.Map;

public class UserInfo extends BaseResp implements Serializable {
    private String username;
    private String password;
    private String uid;
    private String token;
    // 1 手机号未绑定
    private int telephone;
    // 1 未实名认证
    private int idCard;
    // 1 显示浮动窗
    private int floating;
    private Map<String, String> channelExt;

    public UserInfo() {
    }

    /**
     * Only the credentials are set; uid and token stay null and the code stays 0.
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * A user that has just logged in, so the code is that of a successful login.
     */
    public UserInfo(String username, String password, String uid, String token) {
        this(username, password);
        this.uid = uid;
        this.token = token;
        // Marks the object as a successful result (code 1) without any server reply.
        setCode(1);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public int getTelephone() {
        return telephone;
    }

    public void setTelephone(int telephone) {
        this.telephone = telephone;
    }

    public int getIdCard() {
        return idCard;
    }

    public void setIdCard(int idCard) {
        this.idCard = idCard;
    }

    public int getFloating() {
        return floating;
    }

    public void setFloating(int floating) {
        this.floating = floating;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }
}

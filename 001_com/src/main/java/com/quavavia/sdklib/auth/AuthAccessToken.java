/*
 * Plain serializable holder for one session: the login flag, the user record with its uid and
 * token, role data and a string map of extra data. It has no logic except that the uid and token
 * getters pass through to the user record.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.open.reqinfo.RoleInfoReq;

import java.io.Serializable;
import java.util.HashMap;

public class AuthAccessToken implements Serializable {
    // 登陆状态
    private boolean mLogged;
    // 用户信息，包括用户名称和token
    private UserInfo mUserInfo;
    // 角色信息
    private RoleInfoReq roleInfoReq;
    // 扩展数据
    private HashMap<String, String> extendData;

    public boolean isLogged() {
        return mLogged;
    }

    public void setLogged(boolean mLogged) {
        this.mLogged = mLogged;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * Returns an empty string, not null, when no user record is set; getLoginToken does the same
     * for the token.
     */
    public String getLoginUid() {
        return mUserInfo != null ? mUserInfo.getUid() : "";
    }

    public String getLoginToken() {
        return mUserInfo != null ? mUserInfo.getToken() : "";
    }

    public RoleInfoReq getRoleInfoReq() {
        return roleInfoReq;
    }

    public void setRoleInfoReq(RoleInfoReq roleInfoReq) {
        this.roleInfoReq = roleInfoReq;
    }

    public HashMap<String, String> getExtendData() {
        return extendData;
    }

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }

    @Override
    public String toString() {
        return "AuthAccessToken{" +
                "mLogged=" + mLogged +
                ", mUserInfo=" + mUserInfo +
                ", roleInfoReq=" + roleInfoReq +
                ", extendData=" + extendData +
                '}';
    }
}

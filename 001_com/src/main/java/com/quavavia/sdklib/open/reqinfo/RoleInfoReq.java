/*
 * Serializable bean describing the game's current role, set field by field through setters, with a
 * toString that prints every field on one line.
 */
package com.quavavia.sdklib.open.reqinfo;

import java.io.Serializable;

/**
 * The game's current role. Empty fields are filled with defaults by SdkRequestHelper.fillRoleInfo.
 */
public class RoleInfoReq implements Serializable {
    private String roleId;
    private String roleName;
    /**
     * Ints default to 0 when never set, which this class cannot tell apart from an explicit 0.
     */
    private int roleLevel;
    private int roleVipLevel;
    // 区服
    private String zone;
    // 余额
    private int balance;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    /**
     * Returned as stored; an unset zone is null here, not an empty string.
     */
    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        // Null strings show inside the quotes as the text null, e.g. roleId='null', because string
        // concatenation converts null that way; ints print bare.
        return "RoleInfoReq{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleVipLevel=" + roleVipLevel +
                ", zone='" + zone + '\'' +
                ", balance=" + balance +
                '}';
    }
}

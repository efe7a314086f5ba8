/*
 * Immutable set of fallback role values. All six fields are final, are set once in the constructor
 * and are exposed only through getters, so an instance never changes after it is built.
 */
package com.quavavia.sdklib.common.bean;

/**
 * Values SdkRequestHelper.fillRoleInfo puts into empty role fields; empty or non-positive values
 * here fall back to its fixed placeholders.
 */
public class RoleDefault {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final int roleVipLevel;
    private final String zone;
    private final int balance;

    /**
     * Values are stored as given, without validation; replacing empty or non-positive ones is left
     * to the code that reads them.
     */
    public RoleDefault(String roleId, String roleName, int roleLevel, int roleVipLevel, String zone, int balance) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
        this.zone = zone;
        this.balance = balance;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZone() {
        return zone;
    }

    public int getBalance() {
        return balance;
    }
}

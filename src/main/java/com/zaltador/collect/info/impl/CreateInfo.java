/*
 * Plain holder of an account name plus server and role identifiers and role name; all strings,
 * null until set.
 */
package com.zaltador.collect.info.impl;

public class CreateInfo {

    private String accountName;
    private String serverId;
    private String roleId;
    private String roleName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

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
}

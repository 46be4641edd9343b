package com.lantanor.mall.entity.user;

import java.io.Serializable;

/**
 * One role row of a fans/members summary: the role's name, how many users hold it, the role id.
 * Serializable because a member row carrying it is passed in an Intent.
 */
public class RoleEntityBean implements Serializable {

    private String number;
    private String roleId;
    private String roleName;

    public RoleEntityBean() {
    }

    public RoleEntityBean(String roleName, String number, String roleId) {
        this.roleName = roleName;
        this.number = number;
        this.roleId = roleId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

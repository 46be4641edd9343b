/*
 * Pairs two int values, privilegeName and resource, set together by the only constructor; there is
 * no no-argument constructor, so every instance must be built with both.
 */
package com.lantanor.mall.entity.vip;

public class PrivilegeItemBean {
    private int privilegeName;
    private int resource;

    public PrivilegeItemBean(int privilegeName, int resource) {
        this.privilegeName = privilegeName;
        this.resource = resource;
    }

    public int getPrivilegeName() {
        return privilegeName;
    }

    public int getResource() {
        return resource;
    }

    public void setPrivilegeName(int privilegeName) {
        this.privilegeName = privilegeName;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}

/*
 * Carries a user's role id and stocks value inside UserVipData. UserVipData implements
 * Serializable, so it can be serialized apart from the response wrapper. Both values are strings
 * and are null until set.
 */
package com.lantanor.mall.entity.user.vip;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;

/**
 * 会员信息对应的Entity类
 */
public class UserVipJson extends BaseResult {

    private UserVipData data;

    public UserVipData getData() {
        return data;
    }

    public void setData(UserVipData data) {
        this.data = data;
    }

    public static class UserVipData implements Serializable {

        private String roleId;
        private String stocks;

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getStocks() {
            return stocks;
        }

        public void setStocks(String stocks) {
            this.stocks = stocks;
        }
    }
}

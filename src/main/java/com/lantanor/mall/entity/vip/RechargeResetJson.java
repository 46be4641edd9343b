/*
 * Reset-data response: the BaseResult envelope wraps a DataBean of four strings, a rate, a
 * recharge amount, a role id for the current level and a prompt text, all passed through
 * unchanged.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

/**
 * 重置数据对应的Entity类
 */
public class RechargeResetJson extends BaseResult {

    /**
     * 返回响应的数据
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All four fields start null and keep whatever text is set; none is parsed, so
     * rechargeAmountByRole must be converted before any arithmetic.
     */
    public static class DataBean {
        /**
         * 升级规则
         */
        private String rate;
        /**
         * 充值金额
         */
        private String rechargeAmountByRole;
        /**
         * 当前所处等级
         */
        private String rechargeRoleId;
        /**
         * 升级提示信息文案
         */
        private String subtract;

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getRechargeAmountByRole() {
            return rechargeAmountByRole;
        }

        public void setRechargeAmountByRole(String rechargeAmountByRole) {
            this.rechargeAmountByRole = rechargeAmountByRole;
        }

        /**
         * Holds the role id as a String, so comparing it with numeric ids needs parsing or a
         * string comparison.
         */
        public String getRechargeRoleId() {
            return rechargeRoleId;
        }

        public void setRechargeRoleId(String rechargeRoleId) {
            this.rechargeRoleId = rechargeRoleId;
        }

        public String getSubtract() {
            return subtract;
        }

        public void setSubtract(String subtract) {
            this.subtract = subtract;
        }
    }
}

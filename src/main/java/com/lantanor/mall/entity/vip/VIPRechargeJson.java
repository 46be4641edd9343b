/*
 * Holds a reply whose data part is a list of recharge tiers. Each tier is a plain bean with
 * amounts, points, a description, an id and a role id. All fields are Strings with no checks or
 * conversions.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 会员充值档位
 */
public class VIPRechargeJson extends BaseResult {

    private List<VIPRechargeList> data;

    public List<VIPRechargeList> getData() {
        return data;
    }

    public void setData(List<VIPRechargeList> data) {
        this.data = data;
    }

    /**
     * Serializable so a chosen tier can go through Java serialization; its seven fields are all
     * Strings.
     */
    public static class VIPRechargeList implements Serializable {

        /**
         * amount and money are two separate fields; nothing here derives one from the other.
         */
        private String amount;
        private String description;
        private String id;
        private String money;
        /**
         * point and realPoint are likewise stored side by side with no link kept between them.
         */
        private String point;
        private String realPoint;
        /**
         * A role id as text, compared with equals like the other role ids.
         */
        private String rechargeRoleId;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getRealPoint() {
            return realPoint;
        }

        public void setRealPoint(String realPoint) {
            this.realPoint = realPoint;
        }

        public String getRechargeRoleId() {
            return rechargeRoleId;
        }

        public void setRechargeRoleId(String rechargeRoleId) {
            this.rechargeRoleId = rechargeRoleId;
        }
    }
}

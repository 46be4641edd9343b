/*
 * Detailed growth-value response: the BaseResult envelope wraps a DataBean with personal, team and
 * total growth values, the value for the next level, a rate, a subtraction amount, and VIP3 counts
 * plus a VipListBean list of team members. The outer class and both nested classes implement
 * Serializable, so the whole object graph can go through Java serialization.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

public class MyGrowthDetailJson extends BaseResult implements Serializable {
    /**
     * 返回的响应数据
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer MyGrowthDetailJson; with no
     * serialVersionUID declared, the JVM derives one from the class structure, so adding or
     * removing fields changes it and older serialized copies then fail to read.
     */
    public static class DataBean implements Serializable {
        /**
         * 邀请升级的vip3人数
         */
        private int inviteVip3Num;
        /**
         * 我的成长值
         */
        private String myGrowthValue;
        /**
         * 下一级的成长值
         */
        private String nextGrowthValue;
        /**
         * 个人成长值
         */
        private String personalGrowthValue;
        /**
         * 比例
         */
        private String rate;
        /**
         * 成长值减值
         */
        private String subtractGrowthValue;
        /**
         * 团队成长值
         */
        private String teamGrowthValue;
        /**
         * vip3详细列表
         */
        private List<VipListBean> vip3List;
        /**
         * vip3人数
         */
        private int vip3Num;

        /**
         * inviteVip3Num and vip3Num are ints that default to 0; vip3Num is set separately and
         * nothing makes it equal vip3List.size().
         */
        public int getInviteVip3Num() {
            return inviteVip3Num;
        }

        /**
         * myGrowthValue is stored apart from personalGrowthValue and teamGrowthValue; no sum is
         * formed here, and nothing ties the three together.
         */
        public String getMyGrowthValue() {
            return myGrowthValue;
        }

        public String getNextGrowthValue() {
            return nextGrowthValue;
        }

        public String getPersonalGrowthValue() {
            return personalGrowthValue;
        }

        /**
         * rate is text as set; the class does not relate it to myGrowthValue or nextGrowthValue,
         * so any progress figure must be computed by the caller.
         */
        public String getRate() {
            return rate;
        }

        public String getSubtractGrowthValue() {
            return subtractGrowthValue;
        }

        public String getTeamGrowthValue() {
            return teamGrowthValue;
        }

        /**
         * Returns the stored list or null; it is the same reference given to setVip3List, not a
         * copy.
         */
        public List<VipListBean> getVip3List() {
            return vip3List;
        }

        public int getVip3Num() {
            return vip3Num;
        }

        public void setInviteVip3Num(int inviteVip3Num) {
            this.inviteVip3Num = inviteVip3Num;
        }

        public void setMyGrowthValue(String myGrowthValue) {
            this.myGrowthValue = myGrowthValue;
        }

        public void setNextGrowthValue(String nextGrowthValue) {
            this.nextGrowthValue = nextGrowthValue;
        }

        public void setPersonalGrowthValue(String personalGrowthValue) {
            this.personalGrowthValue = personalGrowthValue;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setSubtractGrowthValue(String subtractGrowthValue) {
            this.subtractGrowthValue = subtractGrowthValue;
        }

        public void setTeamGrowthValue(String teamGrowthValue) {
            this.teamGrowthValue = teamGrowthValue;
        }

        public void setVip3List(List<VipListBean> vip3List) {
            this.vip3List = vip3List;
        }

        public void setVip3Num(int vip3Num) {
            this.vip3Num = vip3Num;
        }

        /**
         * Static and Serializable like DataBean, so each team entry serializes along with its
         * parent list; all three fields are Strings that may be null.
         */
        public static class VipListBean implements Serializable {
            /**
             * 团队返回的roleId
             */
            private String teamRoleId;
            /**
             * 团队头像
             */
            private String teamUserHeadPortraitUrl;
            /**
             * 当前团队用户用户名
             */
            private String teamUserName;

            public String getTeamRoleId() {
                return teamRoleId;
            }

            public String getTeamUserHeadPortraitUrl() {
                return teamUserHeadPortraitUrl;
            }

            public String getTeamUserName() {
                return teamUserName;
            }

            public void setTeamRoleId(String teamRoleId) {
                this.teamRoleId = teamRoleId;
            }

            public void setTeamUserHeadPortraitUrl(String teamUserHeadPortraitUrl) {
                this.teamUserHeadPortraitUrl = teamUserHeadPortraitUrl;
            }

            public void setTeamUserName(String teamUserName) {
                this.teamUserName = teamUserName;
            }
        }
    }
}

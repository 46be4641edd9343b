/*
 * Holds the signed-in user's profile answer. data carries ids, nickname, portrait, invite code, QR
 * URL, an inviter link, role and discount, sex, birthday, days and account type, all as strings.
 * The same profile type is nested in the login answer. Because flags are text, callers test them
 * by string equality.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

public class UserInfoJson extends BaseResult {

    private UserInfoData data;

    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }

    /**
     * The signed-in user's profile; also kept in the preferences as JSON.
     */
    public static class UserInfoData {

        /**
         * Kept as text in whatever form the server sends; no date parsing happens here.
         */
        private String birthdayTime;
        /**
         * A string even though it reads like a count. Parse it before any arithmetic, and expect
         * null when it is unset.
         */
        private String days;
        private String headPortraitUrl;
        private String inviteCode;
        /**
         * "true" when an inviter is bound
         */
        private String isBand;
        private String nickName;
        /**
         * Stored on its own; nothing here checks that it agrees with isBand.
         */
        private String parentId;
        /**
         * Text. Double.parseDouble throws NumberFormatException on non-numeric text and
         * NullPointerException on null, so guard it before parsing.
         */
        private String roleDiscount;
        private String roleId;
        /**
         * "1" male, "0" female
         */
        private String sex;
        /**
         * Kept as given, with no format check.
         */
        private String tempPhone;
        private String userId;
        private String wxQrcodeUrl;
        private String accountType;

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public String getBirthdayTime() {
            return birthdayTime;
        }

        public void setBirthdayTime(String birthdayTime) {
            this.birthdayTime = birthdayTime;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getHeadPortraitUrl() {
            return headPortraitUrl;
        }

        public void setHeadPortraitUrl(String headPortraitUrl) {
            this.headPortraitUrl = headPortraitUrl;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        /**
         * Test with "true".equals(getIsBand()). Null or any other text reads as not bound.
         */
        public String getIsBand() {
            return isBand;
        }

        public void setIsBand(String isBand) {
            this.isBand = isBand;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getRoleDiscount() {
            return roleDiscount;
        }

        public void setRoleDiscount(String roleDiscount) {
            this.roleDiscount = roleDiscount;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        /**
         * Compare with "1" and "0" explicitly. Null or other text matches neither, so a third
         * branch is needed.
         */
        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getTempPhone() {
            return tempPhone;
        }

        public void setTempPhone(String tempPhone) {
            this.tempPhone = tempPhone;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWxQrcodeUrl() {
            return wxQrcodeUrl;
        }

        public void setWxQrcodeUrl(String wxQrcodeUrl) {
            this.wxQrcodeUrl = wxQrcodeUrl;
        }
    }
}

/*
 * Holds the result of a WeChat sign-in check: the BaseResult fields plus one nested data object.
 * In that object, isNeedBindPhone decides which of the other fields matter: a phone request on one
 * side, a token with the signed-in user on the other.
 */
package com.lantanor.mall.entity.common;

import com.lantanor.mall.entity.user.UserInfoJson;
import com.melrovel.library.model.BaseResult;

/**
 * Answer of the WeChat sign-in check: isNeedBindPhone 1 asks for a phone, 0 comes with the user and token.
 */
public class NeedBindPhoneJson extends BaseResult {

    /**
     * Null until set, so check getData() before reading any nested field.
     */
    private NeedBindPhoneData data;

    public NeedBindPhoneData getData() {
        return data;
    }

    public void setData(NeedBindPhoneData data) {
        this.data = data;
    }

    public static class NeedBindPhoneData {

        /**
         * A primitive int, so a response that never sets it reads as 0, the branch that comes with
         * the token and user.
         */
        private int isNeedBindPhone;
        private String phone;
        private String token;
        /**
         * Reuses the user record type of UserInfoJson, so this object can be passed wherever that
         * response's data type is expected.
         */
        private UserInfoJson.UserInfoData userInfoEntity;

        public int getIsNeedBindPhone() {
            return isNeedBindPhone;
        }

        public void setIsNeedBindPhone(int isNeedBindPhone) {
            this.isNeedBindPhone = isNeedBindPhone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserInfoJson.UserInfoData getUserInfoEntity() {
            return userInfoEntity;
        }

        public void setUserInfoEntity(UserInfoJson.UserInfoData userInfoEntity) {
            this.userInfoEntity = userInfoEntity;
        }
    }
}

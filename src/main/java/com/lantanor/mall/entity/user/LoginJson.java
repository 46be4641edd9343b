/*
 * Holds a login answer. data gives the phone, a token and the full profile, and the profile reuses
 * the user-info answer's type, so both responses fill one shape.
 */
package com.lantanor.mall.entity.user;

import com.lantanor.mall.entity.user.UserInfoJson;
import com.melrovel.library.model.BaseResult;

public class LoginJson extends BaseResult {

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    public static class LoginData {

        private String phone;
        /**
         * The token is stored exactly as given; nothing here checks or trims it.
         */
        private String token;
        /**
         * Shares UserInfoJson.UserInfoData, so a field added there also appears here with no
         * change to this class.
         */
        private UserInfoJson.UserInfoData userInfoEntity;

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

/*
 * Returns a user's inviter as one data object with portrait URL, nickname and user id, all as
 * text, behind plain getters and setters.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

public class InvitorJson extends BaseResult {

    private InvitorData data;

    public InvitorData getData() {
        return data;
    }

    public void setData(InvitorData data) {
        this.data = data;
    }

    public static class InvitorData {

        private String headPortraitUrl;
        private String nickName;
        /**
         * A String, as in the profile type, so it compares with the signed-in user's id by equals.
         */
        private String userId;

        public String getHeadPortraitUrl() {
            return headPortraitUrl;
        }

        public void setHeadPortraitUrl(String headPortraitUrl) {
            this.headPortraitUrl = headPortraitUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

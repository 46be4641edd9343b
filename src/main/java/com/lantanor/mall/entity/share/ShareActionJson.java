/*
 * Adds one ShareActionData payload to BaseResult; that inner bean holds twelve fields, eleven
 * Strings and userId as an int. Every accessor stores or returns its field unchanged, with no
 * checks, conversions or derived values. ShareActionData is a non-static inner class, so each
 * instance is tied to a ShareActionJson, and serializing it also writes that enclosing object.
 * Unset String fields read null and userId reads 0.
 */
package com.lantanor.mall.entity.share;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;

public class ShareActionJson extends BaseResult implements Serializable {


    private ShareActionData data;

    public ShareActionData getData() {
        return data;
    }

    public void setData(ShareActionData data) {
        this.data = data;
    }

    /**
     * Code outside the class must create one through an existing outer instance, as in json.new
     * ShareActionData().
     */
    public class ShareActionData implements Serializable{

        public String getHeadPortraitUrl() {
            return headPortraitUrl;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        /**
         * Returns the flag as a String rather than a boolean, so callers compare its text
         * themselves; it is null when never set.
         */
        public String getIsReachedLimitNumber() {
            return isReachedLimitNumber;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }

        public String getPosterPicUrl() {
            return posterPicUrl;
        }

        public String getRelationId() {
            return relationId;
        }

        public String getRelationType() {
            return relationType;
        }

        public String getSpecialTitle() {
            return specialTitle;
        }

        public String getSpecialUrl() {
            return specialUrl;
        }

        /**
         * An int, so an unset value reads 0 rather than null, and 0 cannot be told apart from an
         * explicit zero.
         */
        public int getUserId() {
            return userId;
        }

        public String getWxPicUrl() {
            return wxPicUrl;
        }

        /**
         * Field order here has no effect on the accessors; each getter and setter touches only its
         * own field.
         */
        private String headPortraitUrl;
        private String inviteCode;
        private String isReachedLimitNumber;
        private String nickName;
        private String pic;
        private String posterPicUrl;
        private String relationId;
        private String relationType;
        private String specialTitle;
        private String specialUrl;
        private int userId;
        private String wxPicUrl;

        public void setHeadPortraitUrl(String headPortraitUrl) {
            this.headPortraitUrl = headPortraitUrl;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setIsReachedLimitNumber(String isReachedLimitNumber) {
            this.isReachedLimitNumber = isReachedLimitNumber;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPosterPicUrl(String posterPicUrl) {
            this.posterPicUrl = posterPicUrl;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public void setRelationType(String relationType) {
            this.relationType = relationType;
        }

        public void setSpecialTitle(String specialTitle) {
            this.specialTitle = specialTitle;
        }

        public void setSpecialUrl(String specialUrl) {
            this.specialUrl = specialUrl;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setWxPicUrl(String wxPicUrl) {
            this.wxPicUrl = wxPicUrl;
        }

    }
}

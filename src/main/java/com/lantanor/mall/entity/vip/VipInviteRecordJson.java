/*
 * Holds a reply whose data part is a list of invited users, each a plain bean with an avatar URL,
 * a nickname and an upgrade time, all as Strings.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Users the member invited to become VIP.
 */
public class VipInviteRecordJson extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String headPortraitUrl;
        private String nickName;
        /**
         * The time as the String the reply gives; nothing here parses it, so sorting by it
         * compares text unless it is parsed first.
         */
        private String upTime;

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

        public String getUpTime() {
            return upTime;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }
    }
}

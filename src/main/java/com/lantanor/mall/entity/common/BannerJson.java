/*
 * Maps a banner response: data wraps dataInfoList, and each entry carries a picture, a title, an
 * id, an activity id and a redirect target read through redirectType. Lists and strings come back
 * as parsed and may be null.
 */
package com.lantanor.mall.entity.common;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class BannerJson extends BaseResult {

    /**
     * The list is one level deeper, at data.dataInfoList rather than at data, so both levels need
     * a null check.
     */
    private BannerList data;

    public BannerList getData() {
        return data;
    }

    public void setData(BannerList data) {
        this.data = data;
    }

    public static class BannerList {

        private List<DataInfoListBean> dataInfoList;

        public List<DataInfoListBean> getDataInfoList() {
            return dataInfoList;
        }

        public void setDataInfoList(List<DataInfoListBean> dataInfoList) {
            this.dataInfoList = dataInfoList;
        }

        public static class DataInfoListBean {

            /**
             * activityId and id are two separate string ids held side by side.
             */
            private String activityId;
            private String id;
            private String pic;
            private String redirect;
            /**
             * A primitive int, so a missing value reads as 0; the redirect string is interpreted
             * according to this value.
             */
            private int redirectType;
            private String title;

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getRedirect() {
                return redirect;
            }

            public void setRedirect(String redirect) {
                this.redirect = redirect;
            }

            public int getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(int redirectType) {
                this.redirectType = redirectType;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}

/*
 * Holds a reply whose data part has two lists of the same ModelBean row, one for the baby-grow
 * entry and one for the storey pictures. Each row pairs a picture with a redirect target, its
 * title, a numeric redirect type and an activity id. None of the classes adds any logic beyond
 * getters and setters.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 会员中心配置: the storey pictures and the baby-grow entry, each a redirect.
 */
public class CustomSettingJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Uses the same row type as model, so code that turns a row into a redirect can serve both
         * lists.
         */
        private List<ModelBean> babyGrowBackModel;
        private List<ModelBean> model;

        public List<ModelBean> getBabyGrowBackModel() {
            return babyGrowBackModel;
        }

        public void setBabyGrowBackModel(List<ModelBean> babyGrowBackModel) {
            this.babyGrowBackModel = babyGrowBackModel;
        }

        public List<ModelBean> getModel() {
            return model;
        }

        public void setModel(List<ModelBean> model) {
            this.model = model;
        }

        public static class ModelBean {

            private String activityId;
            private String redirect;
            private String redirectTitle;
            /**
             * An int, so it reads 0 until set; a caller switching on it sees 0 for a row whose
             * type was never filled.
             */
            private int redirectType;
            /**
             * The picture as the String the reply gives; nothing here checks it.
             */
            private String storeyPic;

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public String getRedirect() {
                return redirect;
            }

            public void setRedirect(String redirect) {
                this.redirect = redirect;
            }

            public String getRedirectTitle() {
                return redirectTitle;
            }

            public void setRedirectTitle(String redirectTitle) {
                this.redirectTitle = redirectTitle;
            }

            public int getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(int redirectType) {
                this.redirectType = redirectType;
            }

            public String getStoreyPic() {
                return storeyPic;
            }

            public void setStoreyPic(String storeyPic) {
                this.storeyPic = storeyPic;
            }
        }
    }
}

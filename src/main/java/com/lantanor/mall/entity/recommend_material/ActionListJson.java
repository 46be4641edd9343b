/*
 * Holds one page of activities: data gives the page count and the records. Each record is an
 * activity with a title, image, detail picture, start and end times, a permanence flag and a
 * status. Times and the flag are strings and status is an int, with no parsing or checks here. A
 * caller deciding whether an activity is running must therefore parse and compare the times
 * itself.
 */
package com.lantanor.mall.entity.recommend_material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 活动中心 list
 */
public class ActionListJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Primitive int, so an absent page count reads 0 rather than null.
         */
        private int pages;
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            /**
             * Times stay as text in the format the server sends. Sorting two activities by these
             * strings works only if that format sorts as text does, as "yyyy-MM-dd HH:mm:ss"
             * would.
             */
            private String activityEndTime;
            private String activityStartTime;
            private String created;
            /**
             * picture URL of the activity's detail
             */
            private String details;
            private String image;
            /**
             * A string rather than a boolean, so callers compare text; this class ties no rule
             * between it and the two time fields.
             */
            private String isPermanent;
            /**
             * Primitive int whose codes are not defined here; an absent status reads 0.
             */
            private int status;
            private String title;

            public String getActivityEndTime() {
                return activityEndTime;
            }

            public void setActivityEndTime(String activityEndTime) {
                this.activityEndTime = activityEndTime;
            }

            public String getActivityStartTime() {
                return activityStartTime;
            }

            public void setActivityStartTime(String activityStartTime) {
                this.activityStartTime = activityStartTime;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getDetails() {
                return details;
            }

            public void setDetails(String details) {
                this.details = details;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getIsPermanent() {
                return isPermanent;
            }

            public void setIsPermanent(String isPermanent) {
                this.isPermanent = isPermanent;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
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

/*
 * Holds one page of records, each pairing a from-user and a to-user with ids, names and avatar
 * URLs, plus a created string and a massageDeviceNum count. Data sits in a static DataBean with
 * page counters, a searchCount flag and the records list, whose entries are inner Records objects.
 * It does not extend BaseResult, so only the data field is carried. Every member is a plain getter
 * and setter with no validation.
 */
package com.lantanor.mall.entity.user;

import java.io.Serializable;
import java.util.List;

public class DonateRecordJson implements Serializable {


    /**
     * data : {"current":0,"pages":0,"records":[{"created":"string","fromUserAvatarUrl":"string","fromUserId":0,"fromUserName":"string","massageDeviceNum":0,"toUserAvatarUrl":"string","toUserId":0,"toUserName":"string"}],"searchCount":true,"size":0,"total":0}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without a DonateRecordJson; its counters default to 0 and
     * searchCount to false. Nothing checks that they agree with one another or with
     * records.size().
     */
    public static class DataBean implements Serializable {
        /**
         * current : 0
         * pages : 0
         * records : [{"created":"string","fromUserAvatarUrl":"string","fromUserId":0,"fromUserName":"string","massageDeviceNum":0,"toUserAvatarUrl":"string","toUserId":0,"toUserName":"string"}]
         * searchCount : true
         * size : 0
         * total : 0
         */

        private int current;
        private int pages;
        private boolean searchCount;
        private int size;
        private int total;
        /**
         * Null unless setRecords is called. The counters above are not derived from it, so total
         * can hold any value whatever this list's length.
         */
        private List<Records> records;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        /**
         * Returns false when searchCount was never set.
         */
        public boolean getSearchCount() {
            return searchCount;
        }

        public void setSearchCount(boolean searchCount) {
            this.searchCount = searchCount;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Records> getRecords() {
            return records;
        }

        public void setRecords(List<Records> records) {
            this.records = records;
        }

        /**
         * Non-static inner class of DataBean, so each record holds a reference to its DataBean,
         * and creating one needs an existing DataBean. Because it is Serializable, serializing a
         * record also writes that enclosing DataBean.
         */
        public class Records implements Serializable {
            /**
             * created : string
             * fromUserAvatarUrl : string
             * fromUserId : 0
             * fromUserName : string
             * massageDeviceNum : 0
             * toUserAvatarUrl : string
             * toUserId : 0
             * toUserName : string
             */

            private String created;
            private String fromUserAvatarUrl;
            /**
             * User ids are ints, so a missing value reads 0, not null, for both fromUserId and
             * toUserId.
             */
            private int fromUserId;
            private String fromUserName;
            /**
             * The count is stored as given; nothing rejects negative values.
             */
            private int massageDeviceNum;
            private String toUserAvatarUrl;
            private int toUserId;
            private String toUserName;

            /**
             * created stays raw text; no parsing or format check happens here.
             */
            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getFromUserAvatarUrl() {
                return fromUserAvatarUrl;
            }

            public void setFromUserAvatarUrl(String fromUserAvatarUrl) {
                this.fromUserAvatarUrl = fromUserAvatarUrl;
            }

            public int getFromUserId() {
                return fromUserId;
            }

            public void setFromUserId(int fromUserId) {
                this.fromUserId = fromUserId;
            }

            public String getFromUserName() {
                return fromUserName;
            }

            public void setFromUserName(String fromUserName) {
                this.fromUserName = fromUserName;
            }

            public int getMassageDeviceNum() {
                return massageDeviceNum;
            }

            public void setMassageDeviceNum(int massageDeviceNum) {
                this.massageDeviceNum = massageDeviceNum;
            }

            public String getToUserAvatarUrl() {
                return toUserAvatarUrl;
            }

            public void setToUserAvatarUrl(String toUserAvatarUrl) {
                this.toUserAvatarUrl = toUserAvatarUrl;
            }

            public int getToUserId() {
                return toUserId;
            }

            public void setToUserId(int toUserId) {
                this.toUserId = toUserId;
            }

            public String getToUserName() {
                return toUserName;
            }

            public void setToUserName(String toUserName) {
                this.toUserName = toUserName;
            }
        }
    }
}

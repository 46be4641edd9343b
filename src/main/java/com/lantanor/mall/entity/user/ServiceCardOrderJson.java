/*
 * Holds one page of records: a static DataBean with int page counters, a searchCount flag and a
 * list of inner Records. Each Records entry has a String id and longId, an int num, a String
 * ordinaryPackageId and an int status. It does not extend BaseResult, so data is its only field.
 * Only getters and setters appear, with no validation or derived values.
 */
package com.lantanor.mall.entity.user;

import java.io.Serializable;
import java.util.List;

public class ServiceCardOrderJson implements Serializable {

    /**
     * data : {"current":0,"pages":0,"records":[{"id":"string","longId":"string","num":0,"ordinaryPackageId":"string","status":0}],"searchCount":true,"size":0,"total":0}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it does not depend on any outer instance. Counters default to 0 and
     * searchCount to false, and nothing ties them to the records list.
     */
    public static class DataBean {
        /**
         * current : 0
         * pages : 0
         * records : [{"id":"string","longId":"string","num":0,"ordinaryPackageId":"string","status":0}]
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
         * Null unless setRecords runs, so callers iterating it must check for null first; total is
         * not computed from its length.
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
         * Uses a get prefix rather than is for a boolean, and returns false when never set.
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
         * Non-static inner class of DataBean, so each instance holds a hidden reference to its
         * DataBean. Outside code must create it as dataBean.new Records().
         */
        public class Records {
            /**
             * id : string
             * longId : string
             * num : 0
             * ordinaryPackageId : string
             * status : 0
             */

            private String id;
            /**
             * Both id and longId are Strings, so digit-only ids keep leading zeros and cannot
             * overflow an int or long.
             */
            private String longId;
            /**
             * Stored as given; no check rejects zero or negative quantities.
             */
            private int num;
            private String ordinaryPackageId;
            /**
             * A bare int with no allowed values defined here. An unset status reads 0, which
             * cannot be told apart from an explicit 0.
             */
            private int status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLongId() {
                return longId;
            }

            public void setLongId(String longId) {
                this.longId = longId;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getOrdinaryPackageId() {
                return ordinaryPackageId;
            }

            public void setOrdinaryPackageId(String ordinaryPackageId) {
                this.ordinaryPackageId = ordinaryPackageId;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}

/*
 * Carries service-card records and a total count. Each record gives a creation time, a device id
 * or an order long id, a count, and a type that, per the record comment, decides which of the two
 * ids applies.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class ExpendRecordJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<Records> records;
        /**
         * total is a separate number and is not computed from records, so it can differ from
         * records.size().
         */
        private int total;

        public List<Records> getRecords() {
            return records;
        }

        public void setRecords(List<Records> records) {
            this.records = records;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One service-card record: type 1 is a card activation (order longId), other types a device use (deviceId).
         */
        public static class Records {

            private String created;
            private String deviceId;
            private String longId;
            /**
             * An int defaulting to 0. It is only stored here; nothing adds it up or checks its
             * sign.
             */
            private int massageDeviceNum;
            /**
             * Defaults to 0, which is not 1. An unset type therefore reads as a device use, and
             * deviceId is the id that applies.
             */
            private int type;

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getLongId() {
                return longId;
            }

            public void setLongId(String longId) {
                this.longId = longId;
            }

            public int getMassageDeviceNum() {
                return massageDeviceNum;
            }

            public void setMassageDeviceNum(int massageDeviceNum) {
                this.massageDeviceNum = massageDeviceNum;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}

/*
 * Wraps a single DataBean with a device id, a name and a massageDeviceNum count, each behind a
 * plain getter and setter. It does not extend BaseResult, so only the data field is carried.
 */
package com.lantanor.mall.entity.user;

import java.io.Serializable;

public class ScanMassageDeviceJson implements Serializable {


    /**
     * data : {"deviceId":"string","massageDeviceNum":0,"name":"string"}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an enclosing ScanMassageDeviceJson. Unset fields read
     * null for deviceId, 0 for massageDeviceNum and null for name.
     */
    public static class DataBean {
        /**
         * deviceId : string
         * massageDeviceNum : 0
         * name : string
         */

        private String deviceId;
        /**
         * Stored as given with no range check, so zero and negative counts pass through unchanged.
         */
        private int massageDeviceNum;
        private String name;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getMassageDeviceNum() {
            return massageDeviceNum;
        }

        public void setMassageDeviceNum(int massageDeviceNum) {
            this.massageDeviceNum = massageDeviceNum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

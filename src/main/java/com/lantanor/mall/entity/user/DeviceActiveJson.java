/*
 * Returns the result of a device activation as a data object holding one int count.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

public class DeviceActiveJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * times left on the user's service card after activation
         */
        private int uaMassageDeviceNum;

        /**
         * The count is an int, so an answer without it reads 0, the same as no times left.
         */
        public int getUaMassageDeviceNum() {
            return uaMassageDeviceNum;
        }

        public void setUaMassageDeviceNum(int uaMassageDeviceNum) {
            this.uaMassageDeviceNum = uaMassageDeviceNum;
        }
    }
}

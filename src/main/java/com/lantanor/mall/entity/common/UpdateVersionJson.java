/*
 * Response model for an app version check, built on BaseResult. It wraps one data object holding a
 * boolean update flag, two int flags, the new version string and a remark.
 */
package com.lantanor.mall.entity.common;

import com.melrovel.library.model.BaseResult;

/**
 * 更新版本
 */
public class UpdateVersionJson extends BaseResult {

    /**
     * Null until setData is called, so callers check it before reading the nested fields.
     */
    private UpdateVersionData data;

    public UpdateVersionData getData() {
        return data;
    }

    public void setData(UpdateVersionData data) {
        this.data = data;
    }

    public static class UpdateVersionData {
        /**
         * The boolean field name keeps its underscore, so its accessors are isNeed_update and
         * setNeed_update.
         */
        private boolean need_update;
        /**
         * isUpdate and isVerify are ints, not booleans, and their values are not interpreted here.
         */
        private int isUpdate;
        private int isVerify;
        private String newVersion;
        private String remark;

        public int getIsUpdate() {
            return isUpdate;
        }

        public int getIsVerify() {
            return isVerify;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isNeed_update() {
            return need_update;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public void setIsVerify(int isVerify) {
            this.isVerify = isVerify;
        }

        public void setNeed_update(boolean need_update) {
            this.need_update = need_update;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }
}

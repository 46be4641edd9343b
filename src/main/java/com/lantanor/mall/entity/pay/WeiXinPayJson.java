/*
 * Holds the signed order data that the server returns for a WeChat payment: app id, partner id,
 * prepay id, nonce, package value, timestamp and signature, all as strings. A caller copies each
 * value into the SDK request unchanged. The signature covers these values, so altering or
 * reformatting any of them makes the request invalid.
 */
package com.lantanor.mall.entity.pay;

import com.melrovel.library.model.BaseResult;

/**
 * What the WeChat SDK needs to open a payment (a PayReq).
 */
public class WeiXinPayJson extends BaseResult {

    private WeiXinPayData data;

    public WeiXinPayData getData() {
        return data;
    }

    public void setData(WeiXinPayData data) {
        this.data = data;
    }

    public static class WeiXinPayData {

        private String appid;
        private String noncestr;
        /**
         * Named packages because package is a Java keyword and cannot be a field name.
         */
        private String packages;
        private String partnerid;
        private String prepayid;
        private String sign;
        /**
         * Kept as a string; turning it into a number and back could change the text that the
         * signature covers.
         */
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPackages() {
            return packages;
        }

        public void setPackages(String packages) {
            this.packages = packages;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}

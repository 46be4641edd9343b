/*
 * Carries the answer to an Alipay payment request; its data wraps a single page address.
 */
package com.lantanor.mall.entity.pay;

import com.melrovel.library.model.BaseResult;

public class AliPayJson extends BaseResult {

    /**
     * Null when the answer has no data part, so getData().getAliPayH5Url() needs a null check
     * first.
     */
    private AliPayData data;

    public AliPayData getData() {
        return data;
    }

    public void setData(AliPayData data) {
        this.data = data;
    }

    public static class AliPayData {

        /**
         * page that continues the payment in Alipay
         */
        private String aliPayH5Url;

        public String getAliPayH5Url() {
            return aliPayH5Url;
        }

        public void setAliPayH5Url(String aliPayH5Url) {
            this.aliPayH5Url = aliPayH5Url;
        }
    }
}

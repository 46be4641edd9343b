/*
 * Maps goods to short names: data is a list of DataBean pairs, each a spuId with its shortName, in
 * the order given and with no lookup by id.
 */
package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class ShortGoodsNameJson extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String shortName;
        /**
         * Key for matching a short name to its goods; nothing here rejects duplicates.
         */
        private String spuId;

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }
    }
}

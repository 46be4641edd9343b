/*
 * Wraps a response whose data is a list of goods rows; each row in this class exposes only its spu
 * id.
 */
package com.lantanor.mall.entity.goods;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 商品列表对应的Entity类
 */
public class GoodsJson extends BaseResult {

    /**
     * Null until set, so check it before iterating the rows.
     */
    private List<GoodsList> data;

    public List<GoodsList> getData() {
        return data;
    }

    public void setData(List<GoodsList> data) {
        this.data = data;
    }

    /**
     * One goods row; the spu id opens the goods detail.
     */
    public static class GoodsList {

        private String spuId;

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }
    }
}

/*
 * Holds stock-change records as a flat list in data. Each StockBillList entry carries a time, an
 * id, a nickname, an amount and a type, all as text. Nothing here sorts, groups or converts the
 * records, and the list is returned as stored.
 */
package com.lantanor.mall.entity.goods.stock;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 库存明细
 */
public class StockBillJson extends BaseResult {

    private List<StockBillList> data;

    public List<StockBillList> getData() {
        return data;
    }

    public void setData(List<StockBillList> data) {
        this.data = data;
    }

    public static class StockBillList {

        /**
         * The time is kept as text, in whatever format was stored.
         */
        private String createdTime;
        private String longId;
        private String nickName;
        /**
         * The amount is a string, so any sign or total has to be parsed out by the caller.
         */
        private String stock;
        private String type;

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getLongId() {
            return longId;
        }

        public void setLongId(String longId) {
            this.longId = longId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}

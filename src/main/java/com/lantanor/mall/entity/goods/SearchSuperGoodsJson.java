/*
 * Holds a result whose data wraps one list of goods entries, each with an id, a name, a picture
 * and two prices, all as text. The outer class adds a single data object to what BaseResult
 * provides. DataBean holds the content list, and ContentBean is one entry in it. Nothing here
 * parses or checks values: each getter returns the stored reference, or null when it was never
 * set.
 */
package com.lantanor.mall.entity.goods;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

public class SearchSuperGoodsJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * Only the entries are Serializable, not DataBean or the outer class. With no declared
         * serialVersionUID, one is derived from the class shape, so adding or renaming a field
         * changes it.
         */
        public static class ContentBean implements Serializable {

            private String oriPrice;
            private String pic;
            private String price;
            private String spuName;
            private String id;

            public String getOriPrice() {
                return oriPrice;
            }

            public void setOriPrice(String oriPrice) {
                this.oriPrice = oriPrice;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSpuName() {
                return spuName;
            }

            public void setSpuName(String spuName) {
                this.spuName = spuName;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}

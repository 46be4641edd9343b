/*
 * Holds the result of a goods search: data has two lists, spuList and packageList, which share the
 * MaterialSearchGoodsBean shape. A bean carries spuId or packageId, plus name, picture, price,
 * original price and a rush-purchase flag, all as strings. The two lists are independent, so a
 * caller reads each one separately and handles either being null.
 */
package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class MaterialSearchGoodsJson extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Both lists use one bean class, so a caller picks spuId or packageId by the list the bean
         * came from; the other id stays null unless it is filled.
         */
        private List<MaterialSearchGoodsBean> packageList;
        private List<MaterialSearchGoodsBean> spuList;

        public List<MaterialSearchGoodsBean> getPackageList() {
            return packageList;
        }

        public void setPackageList(List<MaterialSearchGoodsBean> packageList) {
            this.packageList = packageList;
        }

        public List<MaterialSearchGoodsBean> getSpuList() {
            return spuList;
        }

        public void setSpuList(List<MaterialSearchGoodsBean> spuList) {
            this.spuList = spuList;
        }

        /**
         * Nested inside Data, so code outside refers to it as
         * MaterialSearchGoodsJson.Data.MaterialSearchGoodsBean.
         */
        public static class MaterialSearchGoodsBean {

            private String isRushPurchase;
            private String name;
            /**
             * Kept as text like price, so comparing the two, e.g. "99.00" against "79.00", needs
             * both parsed to numbers first.
             */
            private String oriPrice;
            private String packageId;
            private String pic;
            private String price;
            private String spuId;
            /**
             * Primitive int, so an absent type reads 0; this class defines none of its codes.
             */
            private int type;

            public String getIsRushPurchase() {
                return isRushPurchase;
            }

            public void setIsRushPurchase(String isRushPurchase) {
                this.isRushPurchase = isRushPurchase;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOriPrice() {
                return oriPrice;
            }

            public void setOriPrice(String oriPrice) {
                this.oriPrice = oriPrice;
            }

            public String getPackageId() {
                return packageId;
            }

            public void setPackageId(String packageId) {
                this.packageId = packageId;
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

            public String getSpuId() {
                return spuId;
            }

            public void setSpuId(String spuId) {
                this.spuId = spuId;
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

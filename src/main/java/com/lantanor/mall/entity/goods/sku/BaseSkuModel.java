/*
 * Pairs one sku's id with its price, old price, picture, stock and name, all as text. The
 * constructor fills every field at once, and the setters let a caller replace single values later.
 */
package com.lantanor.mall.entity.goods.sku;

/**
 * The sku reached by one combination of attribute values: id, prices, picture, stock and the sku name.
 */
public class BaseSkuModel {

    private String oldPrice;
    private String pic;
    private String price;
    private String skuId;
    private String stock;
    private String value;

    /**
     * The parameter order is skuId, price, oldPrice, pic, stock, value, which is not the field
     * order. All six are Strings, so a swapped pair still compiles.
     */
    public BaseSkuModel(String skuId, String price, String oldPrice, String pic, String stock, String value) {
        this.skuId = skuId;
        this.price = price;
        this.oldPrice = oldPrice;
        this.pic = pic;
        this.stock = stock;
        this.value = value;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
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

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Stock is kept as text, so checking it against zero needs parsing. Integer.parseInt throws
     * NumberFormatException for null or non-numeric input.
     */
    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

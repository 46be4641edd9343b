/*
 * Carries the values a share view needs for either a goods item or a package. They are fixed at
 * construction, because the class has no setters.
 */
package com.lantanor.mall.entity.goods;

/**
 * What the share dialog shows for a goods (isGoods) or a package: id, picture, prices and name.
 */
public class ShareGoodsData {

    private String id;
    private boolean isGoods;
    private String name;
    private String originalPrice;
    private String pic;
    private String price;

    /**
     * The argument order is id, pic, originalPrice, price, name, isGoods, which is not the field
     * order. A swapped pair of String arguments still compiles.
     */
    public ShareGoodsData(String id, String pic, String originalPrice, String price, String name, boolean isGoods) {
        this.id = id;
        this.pic = pic;
        this.originalPrice = originalPrice;
        this.price = price;
        this.name = name;
        this.isGoods = isGoods;
    }

    public String getId() {
        return id;
    }

    /**
     * The boolean getter is named isIsGoods, the form the field name isGoods yields.
     */
    public boolean isIsGoods() {
        return isGoods;
    }

    public String getName() {
        return name;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }
}

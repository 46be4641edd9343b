/*
 * Row for a multi-type list of super goods content. Next to a type code it holds a picture string,
 * banner, hot-sales and brand lists from the header response, label data from the label response,
 * and a current category id. Nothing here ties any field to a type, so any field may be null
 * whatever the type. getItemType returns the same value as getType.
 */
package com.lantanor.mall.entity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantanor.mall.entity.vip.SuperGoodsLabelJson;

import java.util.List;

/**
 * 超级商品 Item
 *
 */
public class SuperGoodsNewEntity implements MultiItemEntity {
    /**
     * The multi-item adapter reads this through getItemType to pick the row layout, so it should
     * be set before the row is bound.
     */
    private int type;
    private String pic;
    /**
     * These three lists use nested types of the header response, while data uses the label
     * response type.
     */
    private List<SuperGoodsHeaderJson.DataBean.BannerBean> banners;
    private List<SuperGoodsHeaderJson.DataBean.HotSalesBean> hotSales;
    private List<SuperGoodsHeaderJson.DataBean.BrandsBean> brands;
    private List<SuperGoodsLabelJson.DataBean> data;
    /**
     * The category id is kept as a string and is not checked against data.
     */
    private String curCategoryId;

    public List<SuperGoodsHeaderJson.DataBean.BannerBean> getBanners() {
        return banners;
    }

    public List<SuperGoodsHeaderJson.DataBean.BrandsBean> getBrands() {
        return brands;
    }

    public String getCurCategoryId() {
        return curCategoryId;
    }

    public List<SuperGoodsLabelJson.DataBean> getData() {
        return data;
    }

    public List<SuperGoodsHeaderJson.DataBean.HotSalesBean> getHotSales() {
        return hotSales;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public void setBanners(List<SuperGoodsHeaderJson.DataBean.BannerBean> banners) {
        this.banners = banners;
    }

    public void setBrands(List<SuperGoodsHeaderJson.DataBean.BrandsBean> brands) {
        this.brands = brands;
    }

    public void setCurCategoryId(String curCategoryId) {
        this.curCategoryId = curCategoryId;
    }

    public void setData(List<SuperGoodsLabelJson.DataBean> data) {
        this.data = data;
    }

    public void setHotSales(List<SuperGoodsHeaderJson.DataBean.HotSalesBean> hotSales) {
        this.hotSales = hotSales;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(int type) {
        this.type = type;
    }
}

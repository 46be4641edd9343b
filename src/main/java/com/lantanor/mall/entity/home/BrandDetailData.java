/*
 * Brand detail row for a BaseRecyclerViewAdapterHelper multi-type adapter, pairing a view type
 * with one brand detail bean.
 */
package com.lantanor.mall.entity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 品牌详情 Item
 *
 */
public class BrandDetailData implements MultiItemEntity {
    private int type;
    private BrandDetailJson.DataBean.DetailDataBean detailDataBean;

    public BrandDetailJson.DataBean.DetailDataBean getDetailDataBean() {
        return detailDataBean;
    }

    /**
     * The adapter calls this to choose a row layout; it returns the same field as getType, so
     * setType decides the view used.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setDetailDataBean(BrandDetailJson.DataBean.DetailDataBean detailDataBean) {
        this.detailDataBean = detailDataBean;
    }

    public void setType(int type) {
        this.type = type;
    }
}

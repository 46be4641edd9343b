/*
 * Shows each brand only as its icon, cropped into the rounded image view of item_brands_home, and
 * binds no text.
 */
package com.lantanor.mall.adapter.goods.brand;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.brand.BrandJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 品牌
 */
public class BrandsHomeAdapter extends BaseQuickRCVAdapter<BrandJson.BrandList, BaseViewHolder> {

    public BrandsHomeAdapter(Context mContext, List<BrandJson.BrandList> result) {
        super(R.layout.item_brands_home, result);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandJson.BrandList item) {
        // The cast needs iv_cover in item_brands_home to be a RatioRoundImageView, or binding
        // fails with a ClassCastException.
        ImageLoader.loadCroppedImage(mContext, (RatioRoundImageView) helper.getView(R.id.iv_cover), item.getIcon());
    }
}

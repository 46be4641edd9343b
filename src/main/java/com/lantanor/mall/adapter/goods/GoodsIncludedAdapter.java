/*
 * Binds each item of a product combo to a row that shows its picture, name, price prefixed with ¥
 * and quantity prefixed with x. One builder, created in the constructor, is reused for both texts
 * in every bind.
 */
package com.lantanor.mall.adapter.goods;

import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.PackageDetailJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 组合的商品列表
 */

public class GoodsIncludedAdapter extends BaseQuickRCVAdapter<PackageDetailJson.PackageSkuList, BaseViewHolder> {

    private SpannableStringBuilder builder;

    public GoodsIncludedAdapter(List<PackageDetailJson.PackageSkuList>data) {
        super(R.layout.item_included_package, data);
        builder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageDetailJson.PackageSkuList item) {

        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.item_goods_img), item.getPic());
        helper.setText(R.id.item_goods_desc, item.getSkuName());
        // The builder still holds the text from the previous call, so it is cleared before each
        // use; the quantity text is then built over the same builder after the price has been
        // passed to the row.
        builder.clear();
        builder.append("¥").append(StringUtils.formatDecimalPrice(item.getPrice()));
        helper.setText(R.id.item_goods_price, builder);
        builder.clear();
        builder.append("x").append(StringUtils.formatNumber(item.getNumber()));
        helper.setText(R.id.item_goods_num, builder);

    }
}

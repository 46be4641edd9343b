/*
 * Binds package rows: a cover thumbnail, name, brief, and two prices, which are the package price
 * and the summed SKU price. Each price is styled by setPriceText in one shared builder created by
 * the public constructor, with a larger yuan size for the package price.
 */
package com.lantanor.mall.adapter.goods.channel;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.channel.ChannelPackageJson.ChannelPackageGoods;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 组合商品列表
 */

public class ChannelPackageAdapter extends BaseQuickRCVAdapter<ChannelPackageGoods, BaseViewHolder> {

    /**
     * Assigned only by the public constructor and reused for every price this adapter formats.
     */
    private SpannableStringBuilder priceBuilder;
    private int totalPriceSize;
    private int priceSize;

    /**
     * The span ends two characters before the end. With a formatted "12.50" the builder holds
     * "¥12.50" and the span runs from 1 to 4, enlarging "12." and leaving "50" at the view's size.
     */
    private void setPriceText(TextView con, String price, int fontSize) {
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        int priceStart = priceBuilder.length();
        priceBuilder.append(StringUtils.formatPrice(price));
        int priceEnd = priceBuilder.length() - 2;
        priceBuilder.setSpan(
                new AbsoluteSizeSpan(fontSize),
                priceStart, priceEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        con.setText(priceBuilder);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelPackageGoods item) {
        ImageLoader.loadCroppedThumbnail(mContext, (ImageView) helper.getView(R.id.iv_package_cover), item.getImages());
        helper.setText(R.id.tv_package_name, item.getName());
        helper.setText(R.id.tv_package_desc, item.getBrief());
        // The new price is set on its view before the builder is cleared for the summed SKU price.
        setPriceText((TextView) helper.getView(R.id.tv_package_price_new), item.getPrice(), priceSize);
        setPriceText((TextView) helper.getView(R.id.tv_package_price_old), item.getSkuTotalPrice(), totalPriceSize);
    }

    /**
     * Passes layout id 0 and no list, and sets none of the fields.
     */
    protected ChannelPackageAdapter() {
        super(0, null);
    }

    /**
     * The yuan part of the new price is drawn at 16sp, that of the summed SKU price at 12sp.
     */
    public ChannelPackageAdapter(Context context, List<ChannelPackageGoods> data) {
        super(R.layout.item_channel_package, data);
        priceBuilder = new SpannableStringBuilder();
        priceSize = ScreenUtils.spToPx(16f);
        totalPriceSize = ScreenUtils.spToPx(12f);
    }
}

/*
 * Binds each brand goods row: a cropped thumbnail, the product name, a current price whose yuan
 * digits are drawn large, the original price and a profit tag. convert drives each row and calls
 * bindPrices. bindPrices finds the cheapest SKU once per item and stores that SKU's prices back on
 * the item, so later rebinds of the same item skip the scan. setPriceText then formats and styles
 * the current price in a single builder that every row shares.
 */
package com.lantanor.mall.adapter.goods.brand;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.brand.BrandGoodsJson.BrandGoodsList;
import com.lantanor.mall.entity.goods.brand.BrandGoodsJson.BrandGoodsSku;
import com.lantanor.mall.util.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

/**
 * 品牌商品列表
 */

public class BrandsGoodsAdapter extends BaseQuickRCVAdapter<BrandGoodsList, BaseViewHolder> {
    /**
     * Scratch state for setPriceText, overwritten on every call, so no value carries from one row
     * to the next.
     */
    private BigDecimal price;
    private SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
    private int labelSize;
    private int smallPriceSize;
    private int bigPriceSize;
    private int priceStart;
    private int priceEnd;

    /**
     * AbsoluteSizeSpan(int) takes pixels, so the sp sizes are converted once here instead of on
     * every bind.
     */
    public BrandsGoodsAdapter(Context context, List<BrandGoodsList> result) {
        super(R.layout.item_brands_goods, result);
        labelSize = ScreenUtils.spToPxWithContext(context, 11);
        smallPriceSize = ScreenUtils.spToPxWithContext(context, 9);
        bigPriceSize = ScreenUtils.spToPxWithContext(context, 20);
    }

    /**
     * setScale(2, ROUND_HALF_EVEN) rounds to two places, so 2.345 becomes 2.34 and 2.355 becomes
     * 2.36, and the text always ends in a dot and two digits.
     */
    private void setPriceText(TextView con, String price, int fontSize) {
        this.price = new BigDecimal(StringUtils.toNumberString(price));

        // The builder is shared by all rows, so the previous row's text and size span must be
        // cleared first.
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        priceStart = priceBuilder.length();
        priceBuilder.append(this.price.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        // For a price of 12.5 the builder holds "¥12.50", length 6, so the span runs from 1 to 4.
        // It enlarges "12." while "50" keeps the view's own size.
        priceEnd = priceBuilder.length() - 2;
        priceBuilder.setSpan(
                new AbsoluteSizeSpan(fontSize),
                priceStart, priceEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        con.setText(priceBuilder);
    }


    private void bindPrices(TextView currentPrice, TextView originalPrice, BrandGoodsList data) {
        // The minimum price is cached on the item, and an empty value means it has not been worked
        // out yet.
        if (StringUtils.isEmpty(data.getTempMiniPrice())) {
            if (ListUtils.isListEmpty(data.getSkuEntityList())) {
                // With no SKUs, both prices become "0", which also marks the item as done.
                data.setTempMiniPrice("0");
                data.setTempMiniOriPrice("0");
            } else {
                String price = null;
                int position = 0;
                int index = 0;
                // Keeps the lowest price seen and its index. For prices "", "5", "3", index 0
                // takes the empty price and index 1 replaces it because the held price is still
                // empty. Index 2 then wins the comparison, so position ends at 2.
                for (BrandGoodsSku sku : data.getSkuEntityList()) {
                    if (StringUtils.isEmpty(price)) {
                        price = sku.getPrice();
                        position = index;
                    } else {
                        if (StringUtils.isGreaterThan(price, sku.getPrice())) {
                            // 上一个比当前的大
                            price = sku.getPrice();
                            position = index;
                        }
                    }
                    index++;
                }

                // The original price comes from the same SKU as the cheapest current price, so the
                // two shown prices belong together.
                data.setTempMiniPrice(data.getSkuEntityList().get(position).getPrice());
                data.setTempMiniOriPrice(data.getSkuEntityList().get(position).getOriPrice());
            }
        }
        setPriceText(currentPrice, data.getTempMiniPrice(), bigPriceSize);
        // The original price is shown as the raw stored string, with no rounding or size span.
        originalPrice.setText("¥" + data.getTempMiniOriPrice());
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandGoodsList item) {
        ImageLoader.loadCroppedThumbnail(mContext, (RatioRoundImageView) helper.getView(R.id.iv_item_brand_goods), item.getImages());
        helper.setText(R.id.tv_brand_goods_name, item.getSpuName());
        bindPrices(
                helper.getView(R.id.tv_brand_goods_price),
                (BorderTextView) helper.getView(R.id.tv_brand_goods_origin_price),
                item
        );
        // The tag is always shown. A profitType of exactly "1" gets the earn-money label in red,
        // and any other value, null included, gets the earn-credit label in blue-grey.
        helper.setVisible(R.id.tv_brand_goods_type, true);
        if (TextUtils.equals("1", item.getProfitType())) {
            helper.setText(R.id.tv_brand_goods_type, mContext.getString(R.string.earn_money));
            helper.setBackgroundRes(R.id.tv_brand_goods_type, R.drawable.earn_money_bq);
            helper.setTextColor(R.id.tv_brand_goods_type, Color.parseColor("#CC3D3D"));
        } else {
            helper.setText(R.id.tv_brand_goods_type, mContext.getString(R.string.earn_credit));
            helper.setBackgroundRes(R.id.tv_brand_goods_type, R.drawable.earn_credentials_bq);
            helper.setTextColor(R.id.tv_brand_goods_type, Color.parseColor("#63679C"));
        }
    }
}

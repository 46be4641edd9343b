/*
 * Binds channel goods rows in item_channel_goods_features: a thumbnail, the name with an optional
 * timed-sale icon, a type tag and two prices. convert fills each row and then calls bindPrices,
 * which runs the current and original price through setPriceText. setPriceText reuses one builder
 * for every call, so each TextView gets its text before the next price is built.
 */
package com.lantanor.mall.adapter.goods.channel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.channel.ChannelGoodsJson.DataBean;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.List;

public class ChannelGoodsAdapter extends BaseQuickRCVAdapter<DataBean, BaseViewHolder> {
    private int oriPriceSize;
    private int priceSize;
    private final SpannableStringBuilder priceBuilder = new SpannableStringBuilder();

    /**
     * Sizes are converted to pixels once: the current price uses 14sp and the original price 12sp.
     */
    public ChannelGoodsAdapter(Context context, List<DataBean> result) {
        super(R.layout.item_channel_goods_features, result);
        oriPriceSize = ScreenUtils.spToPxWithContext(context, 12);
        priceSize = ScreenUtils.spToPxWithContext(context, 14);
    }

    /**
     * Formatting is left to StringUtils.formatPrice, and the span covers all but the last three
     * characters. With a result of "12.50" the builder holds "¥12.50" and the span runs from 1 to
     * 3, enlarging "12" and leaving ".50" at the view's size.
     */
    private void setPriceText(TextView con, String price, int fontSize) {
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        int priceStart = priceBuilder.length();
        priceBuilder.append(StringUtils.formatPrice(price));
        int priceEnd = priceBuilder.length() - 3;
        priceBuilder.setSpan(
                new AbsoluteSizeSpan(fontSize),
                priceStart, priceEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        con.setText(priceBuilder);
    }

    private void bindPrices(TextView currentPrice, TextView originalPrice, DataBean data) {
        setPriceText(currentPrice, data.getPrice(), priceSize);
        setPriceText(originalPrice, data.getOriPrice(), oriPriceSize);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {
        ImageLoader.loadCroppedThumbnail(mContext, helper.getView(R.id.iv_goods_icon), item.getPic());
        String spuName = StringUtils.nullToEmpty(item.getName());
        // Only the exact string "true" counts as a rush purchase, and null or any other value gets
        // the plain name.
        if (TextUtils.equals("true", item.getIsRushPurchase())) {
            // The text becomes "name name", and the image span laid over the first copy draws the
            // icon in place of those characters, so the row reads icon, space, name.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spuName);
            stringBuilder.append(" ").append(spuName);
            Drawable leftDrawable = ContextCompat.getDrawable(mContext, R.mipmap.timing_goods_icon);
            // An ImageSpan draws its drawable within its bounds, so the bounds are set to the
            // icon's intrinsic size.
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            stringBuilder.setSpan(
                    new VerticalCenteredImageSpan(leftDrawable), 0, spuName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_goods_name, stringBuilder);
        } else {
            helper.setText(R.id.tv_goods_name, item.getName());
        }
        // With relationType 1, a template type of "1" shows the earn-money tag and any other
        // non-empty type shows the earn-credits tag. Every other case removes the tag with
        // setGone(false).
        if (item.getRelationType() == 1 && TextUtils.equals("1", item.getProfitTemplateType())) {
            helper.setGone(R.id.iv_goods_type, true);
            helper.setImageResource(R.id.iv_goods_type, R.mipmap.goods_tag_type_earn_money);
        } else if (item.getRelationType() == 1 && !TextUtils.isEmpty(item.getProfitTemplateType())) {
            helper.setGone(R.id.iv_goods_type, true);
            helper.setImageResource(R.id.iv_goods_type, R.mipmap.goods_tag_type_earn_credits);
        } else {
            helper.setGone(R.id.iv_goods_type, false);
        }
        bindPrices(
                helper.getView(R.id.tv_goods_price),
                helper.getView(R.id.tv_goods_origin_price),
                item
        );
    }
}

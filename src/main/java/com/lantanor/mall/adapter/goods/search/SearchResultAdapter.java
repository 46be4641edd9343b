/*
 * Binds search results into item_channel_goods_features. The mode field, 1 by default and changed
 * through setMode, decides which name and tag convert shows. Mode 1 uses the SPU name and the
 * profit type, and any other mode uses the plain name and a numeric type tag. Both prices go
 * through setPriceText, which parses them with BigDecimal, rounds to two places and enlarges only
 * the yuan digits in a builder shared across calls.
 */
package com.lantanor.mall.adapter.goods.search;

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
import com.lantanor.mall.entity.goods.search.SearchGoodsJson.SearchGoodsList;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SearchResultAdapter extends BaseQuickRCVAdapter<SearchGoodsList, BaseViewHolder> {
    /**
     * 1 selects the SPU name with profit tags, and any other value selects the plain name with
     * type tags.
     */
    private int mode = 1;
    private int oriPriceSize;
    private int priceSize;
    /**
     * Scratch value overwritten on each setPriceText call.
     */
    private BigDecimal price;
    private final SpannableStringBuilder priceBuilder = new SpannableStringBuilder();

    public SearchResultAdapter(Context context, ArrayList<SearchGoodsList> result) {
        super(R.layout.item_channel_goods_features, result);
        oriPriceSize = ScreenUtils.spToPxWithContext(context, 12);
        // The current price's yuan digits use 16sp and the original price's 12sp, converted to
        // pixels once.
        priceSize = ScreenUtils.spToPxWithContext(context, 16);
    }

    /**
     * Rounding is half-even to two places, so 12.5 becomes "12.50" and the builder holds "¥12.50".
     * The span then runs from 1 to 3, so only "12" is enlarged and ".50" keeps the view's size.
     */
    private void setPriceText(TextView con, String price, int fontSize) {
        this.price = new BigDecimal(StringUtils.toNumberString(price));

        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        int priceStart = priceBuilder.length();
        priceBuilder.append(this.price.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        int priceEnd = priceBuilder.length() - 3;
        priceBuilder.setSpan(
                new AbsoluteSizeSpan(fontSize),
                priceStart, priceEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        con.setText(priceBuilder);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchGoodsList item) {
        // 商品图片
        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.iv_goods_icon), item.getPic());
        setPriceText(helper.getView(R.id.tv_goods_price), item.getPrice(), priceSize);
        // Concatenating with "" turns the original price into a string, whatever type the getter
        // returns.
        setPriceText(helper.getView(R.id.tv_goods_origin_price), item.getOriPrice() + "", oriPriceSize);

        String spuName;
        // The name is chosen by mode before the rush-purchase check, so the icon rule applies to
        // either name.
        if (mode == 1) {
            spuName = item.getSpuName();
        } else {
            spuName = item.getName();
        }
        if (TextUtils.equals("true", item.getIsRushPurchase())) {
            // The text is "name name", and the icon span covers the first copy, so the row reads
            // icon, space, name.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spuName);
            stringBuilder.append(" ").append(spuName);
            Drawable leftDrawable = ContextCompat.getDrawable(mContext, R.mipmap.timing_goods_icon);
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            stringBuilder.setSpan(
                    new VerticalCenteredImageSpan(leftDrawable), 0, spuName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_goods_name, stringBuilder);
        } else {
            helper.setText(R.id.tv_goods_name, spuName);
        }
        // In mode 1, a profitType of "1" shows the earn-money tag and any other non-empty value
        // shows the earn-credits tag. An empty or null value hides the tag.
        if (mode == 1) {
            if (TextUtils.equals("1", item.getProfitType())) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.goods_tag_type_earn_money);
            } else if (!TextUtils.isEmpty(item.getProfitType())) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.goods_tag_type_earn_credits);
            } else {
                helper.setVisible(R.id.iv_goods_type, false);
            }
        } else {
            // Types 0 to 5 map to hot, new, promotion, fashion, episode and editor-recommended
            // tags, and any other type hides the tag.
            if (item.getType() == 0) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.hot_ic);
            } else if (item.getType() == 1) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.new_ic);
            } else if (item.getType() == 2) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.promotion_ic);
            } else if (item.getType() == 3) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.goods_tag_type_fashion);
            } else if (item.getType() == 4) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.goods_tag_type_episode);
            } else if (item.getType() == 5) {
                helper.setVisible(R.id.iv_goods_type, true);
                helper.setImageResource(R.id.iv_goods_type, R.mipmap.editor_recomend_ic);
            } else {
                helper.setVisible(R.id.iv_goods_type, false);
            }
        }

    }

    /**
     * Only rows bound after this call use the new mode, and rows already on screen keep their
     * content until they are bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}

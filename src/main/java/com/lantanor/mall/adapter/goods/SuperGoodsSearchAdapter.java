/*
 * Binds search results to product cards with image, name, current price and original price. Both
 * prices go through setPrice with different sizes, 18 sp for the current price and 13 sp for the
 * original. setPrice reuses one builder field that is cleared before each call.
 */
package com.lantanor.mall.adapter.goods;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.SearchSuperGoodsJson;
import com.lantanor.mall.util.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class SuperGoodsSearchAdapter extends BaseQuickRCVAdapter<SearchSuperGoodsJson.DataBean.ContentBean, BaseViewHolder> {

    private SpannableStringBuilder builder;

    public SuperGoodsSearchAdapter(List<SearchSuperGoodsJson.DataBean.ContentBean> data) {
        super(R.layout.item_new_superwhale, data);
        builder = new SpannableStringBuilder();
    }

    /**
     * 设置价格格式
     */
    private void setPrice(TextView textView, String money, int textSize){

        // The price string is parsed as a BigDecimal, so text that is not numeric after conversion
        // throws NumberFormatException here.
        BigDecimal bigDecimal = new BigDecimal(StringUtils.toNumberString(money));
        builder.clearSpans();
        builder.clear();
        builder.append("¥");
        int spanStart = builder.length();
        // Scale 2 always gives two decimals; with half-even rounding "12.345" becomes "12.34" and
        // "12.355" becomes "12.36".
        builder.append(bigDecimal.setScale(2,  BigDecimal.ROUND_HALF_EVEN).toString());
        // For "¥12.50", spanStart is 1 and spanEnd is 4, so "12." takes the given size and the
        // last two digits stay at the default size.
        int spanEnd = builder.length() - 2;
        builder.setSpan(new AbsoluteSizeSpan(textSize),
                spanStart,
                spanEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(builder);

    }

    @Override
    protected void convert(BaseViewHolder helper, SearchSuperGoodsJson.DataBean.ContentBean item) {

        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.item_supewhale_iv), item.getPic());
        helper.setText(R.id.item_spuName_tv, item.getSpuName());
        //价格符号及现价
        setPrice((TextView) helper.getView(R.id.item_price_tv), item.getPrice(), ScreenUtils.spToPxWithContext(mContext, 18));
        //原价
        setPrice((TextView) helper.getView(R.id.item_oriPrice_tv), "" + item.getOriPrice(), ScreenUtils.spToPxWithContext(mContext, 13));

    }

}

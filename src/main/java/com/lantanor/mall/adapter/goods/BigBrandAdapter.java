package com.lantanor.mall.adapter.goods;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.brand.BigBrandJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 大牌特卖
 */

public class BigBrandAdapter extends BaseQuickRCVAdapter<BigBrandJson.BigBrandData, BaseViewHolder> {

    public BigBrandAdapter(List<BigBrandJson.BigBrandData> data) {
        super(R.layout.item_big_brand, data);
    }

    /**
     * 设置现价格式
     */
    private void setPrice(DpTextView textView, String money){

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.clearSpans();
        builder.clear();
        builder.append("¥");
        int spanStart = builder.length();
        builder.append(StringUtils.formatPrice(money));
        // The span ends two characters before the end, so those last two stay at default size. For
        // "¥12.50", spanStart = 1 and spanEnd = 4, so "12." is enlarged. The formatted price needs at least
        // two characters, or the end falls before the start and setSpan throws.
        int spanEnd = builder.length() - 2;
        builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext,16)),
                spanStart,
                spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

    }

    @Override
    protected void convert(BaseViewHolder helper, BigBrandJson.BigBrandData item) {
        helper.setText(R.id.item_big_brand_desc, item.getSpuName());
        helper.setText(R.id.item_original_price, "原价:\t¥" + StringUtils.formatPrice(item.getOriPrice()));
        // The current price goes through setPrice so its number part is drawn at 16sp. The
        // original price above it is plain text.
        setPrice(helper.getView(R.id.item_big_brand_price), item.getPrice());
        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.item_big_brand_img), item.getImages());
        helper.addOnClickListener(R.id.item_go_buy);

    }

}

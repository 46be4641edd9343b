/*
 * Binds package cards showing a preview image, a name and a price. The protected constructor
 * passes layout id 0 and null data to the base, and it computes the 14sp pixel size without a
 * Context. setPriceText rebuilds the price in one shared builder and enlarges the part after "¥"
 * up to two characters before the end.
 */
package com.lantanor.mall.adapter.home;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.home.HomeChannelJson;

public class HomePageHPackagesAdapter extends BaseQuickRCVAdapter<HomeChannelJson.HomeChannelPackages, BaseViewHolder> {

    private int textSize;
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    protected HomePageHPackagesAdapter() {
        super(0, null);
        // Unlike the goods adapter, the pixel size comes from spToPx with no Context.
        textSize = ScreenUtils.spToPx(14);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeChannelJson.HomeChannelPackages item) {
        ImageView ivGoods = helper.getView(R.id.iv_goods);
        ImageLoader.loadCroppedPreview(mContext, ivGoods, item.getPic());

        helper.setText(R.id.tv_name, item.getName());

        TextView tvPrice = helper.getView(R.id.tv_price);
        setPriceText(tvPrice, item.getPrice());
    }

    private void setPriceText(TextView textView, String price) {
        builder.clearSpans();
        builder.clear();
        builder.append("¥");
        int start = builder.length();
        builder.append(StringUtils.formatPriceValue(price));
        // This adapter subtracts 2 rather than 3. For "¥59.90" (length 6) the span is 1 to 4, so
        // "59." is enlarged and "90" is not.
        int end = builder.length() - 2;
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Returns the superclass's RecyclerView unchanged.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }
}

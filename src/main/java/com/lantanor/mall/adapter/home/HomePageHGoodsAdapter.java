/*
 * Binds a horizontal goods strip in which each cell is one third of the screen wide and shows a
 * preview image, a name and a price. setPriceText rebuilds the price in one shared builder and
 * enlarges the part between "¥" and the last three characters to 14sp, a pixel size worked out
 * once in the constructor.
 */
package com.lantanor.mall.adapter.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.home.HomeChannelJson;

import java.util.List;

public class HomePageHGoodsAdapter extends BaseQuickRCVAdapter<HomeChannelJson.GoodsRelationBean, BaseViewHolder> {

    /**
     * Pixel size for 14sp, computed once from the constructor's Context.
     */
    private int textSize;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    HomePageHGoodsAdapter(Context context, List<HomeChannelJson.GoodsRelationBean> data) {
        super(R.layout.item_channel_h_goods, data);
        textSize = ScreenUtils.spToPxWithContext(context, 14);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeChannelJson.GoodsRelationBean item) {
        LinearLayout goodsLayout = helper.getView(R.id.ll_goods_layout);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) goodsLayout.getLayoutParams();
        // The cell width is a fraction of the screen width, truncated to an int. A 1080px screen
        // gives (int)(1080 × 0.3333) = 359.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.3333);
        goodsLayout.setLayoutParams(layoutParams);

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
        // start is 1, just after "¥". With formatPriceValue returning "59.90", the text is
        // "¥59.90" (length 6), end is 3, and only "59" is enlarged.
        int start = builder.length();
        builder.append(StringUtils.formatPriceValue(price));
        int end = builder.length() - 3;
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start would grow the span, while
        // text inserted at its end would not.
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Public override that returns the superclass's RecyclerView unchanged.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }
}

/*
 * Binds group-package rows with a header image, an original and a current price, the name with an
 * optional badge, and an optional profit-tip label. Both prices go through bindPrice, which reuses
 * one builder held by the adapter and resets it at the start of each call. The badge follows a
 * fixed priority: rush purchase first, then newcomer-exclusive, then the plain name.
 */
package com.lantanor.mall.adapter.super_goods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.super_goods.GroupPackageJson;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.List;

public class GroupPackageDetailAdapter extends BaseQuickRCVAdapter<GroupPackageJson.DataBean, BaseViewHolder> {
    /**
     * Pixel text sizes for 12dp and 16dp, applied to the enlarged part of the original and current
     * price respectively.
     */
    private int initialPriceSize;
    private int showPriceSize;
    /**
     * A single builder shared by both price views on every bind; bindPrice empties it before each
     * use.
     */
    private SpannableStringBuilder priceBuilder = new SpannableStringBuilder();

    public GroupPackageDetailAdapter(Context context, List<GroupPackageJson.DataBean> data) {
        super(R.layout.layout_group_package_detail, data);
        this.initialPriceSize = ScreenUtils.dpToPxWithContext(context, 12);
        this.showPriceSize = ScreenUtils.dpToPxWithContext(context, 16);
    }

    private void bindPrice(AppCompatTextView textView, String price, int size){
        // Removing the spans and the text keeps nothing from the previous price in this one.
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        int start = priceBuilder.length();
        priceBuilder.append(StringUtils.formatPrice(price));
        // Ending three characters early leaves the last three at the view's own size. If
        // formatPrice yields "12.50", the text is "¥12.50" with start 1 and end 3, so only "12" is
        // enlarged.
        int end = priceBuilder.length() - 3;
        priceBuilder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(priceBuilder);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPackageJson.DataBean item) {
        ImageLoader.loadImage(mContext,(ImageView) helper.getView(R.id.iv_icon_group_package_detail),item.getHeadPicUrl());

        //初始价格&&现价

        AppCompatTextView tvInitialPrice = helper.getView(R.id.tv_initial_price_package_item);
        bindPrice(tvInitialPrice, item.getInitialPrice(), initialPriceSize);

        AppCompatTextView tvShowPrice = helper.getView(R.id.tv_show_price_package_item);
        bindPrice(tvShowPrice, item.getShowPrice(), showPriceSize);

        // Rush purchase is checked first; the newcomer badge is only considered when that flag is
        // not "true".
        if (TextUtils.equals("true", item.getIsRushPurchase())) {
            String originalTitle = item.getName();
            SpannableStringBuilder builder = new SpannableStringBuilder(originalTitle);
            builder.append(" ").append(originalTitle);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_rush_buy);
            // An image span draws its drawable within the drawable's bounds, so they are set to
            // its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            //加上了占位之后，需要加spans
            builder.setSpan(new VerticalCenteredImageSpan(drawable), 0, originalTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_group_name_package_detail, builder);
        } else if (TextUtils.equals("true", item.getIsNewcomerExclusive())) {
            //新手专享
            String originalTitle = item.getName();
            SpannableStringBuilder builder = new SpannableStringBuilder(originalTitle);
            builder.append(" ").append(originalTitle);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_newer);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            //加上了占位之后，需要加spans
            builder.setSpan(new VerticalCenteredImageSpan(drawable), 0, originalTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_group_name_package_detail, builder);
        } else {
            helper.setText(R.id.tv_group_name_package_detail,item.getName());
        }
        // The label is shown with the tip text only when the tip is non-empty; otherwise it is
        // removed from the layout.
        if(!TextUtils.isEmpty(item.getProfitTips())){
            helper.setGone(R.id.tv_label_package_detail,true);
            helper.setText(R.id.tv_label_package_detail,item.getProfitTips());
        } else {
            helper.setGone(R.id.tv_label_package_detail,false);
        }

    }
}

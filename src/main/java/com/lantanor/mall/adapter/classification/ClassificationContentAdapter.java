/*
 * Binds each goods cell of a classification content list: a cropped preview image, the current and
 * original prices with their integer parts sized differently, a title with an optional
 * rush-purchase icon, and a tag icon picked from relation type and type. One
 * SpannableStringBuilder owned by the adapter is rebuilt for each price, so the two setPriceSpan
 * calls in convert run one after the other on the same builder.
 */
package com.lantanor.mall.adapter.classification;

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
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;
import com.lantanor.mall.entity.classification.ClassificationContentJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 类别名：ClassificationContentAdapter
 */
public class ClassificationContentAdapter extends
        BaseQuickRCVAdapter<ClassificationContentJson.DataBean.ClassificationContentBean, BaseViewHolder> {

    /**
     * Shared builder, emptied of both text and spans at the start of each setPriceSpan call.
     */
    private SpannableStringBuilder spannable;

    public ClassificationContentAdapter(
            List<ClassificationContentJson.DataBean.ClassificationContentBean> data) {
        super(R.layout.rv_classification_content_item_view, data);
        // Rows past the data use LoadMoreViewVariantB as the load-more footer.
        setLoadMoreView(new LoadMoreViewVariantB());
        spannable = new SpannableStringBuilder();
    }

    private void setPriceSpan(TextView priceView, String price, int sizeSp) {
        // Clearing both spans and text first keeps the previous price's span from landing on this
        // one.
        spannable.clearSpans();
        spannable.clear();
        spannable.append("¥");
        int start = spannable.length();
        spannable.append(StringUtils.formatPrice(price));
        // 价格整数部分按指定字号显示
        int end = spannable.length() - 3;
        // The value passed as sizeSp is already in pixels, since AbsoluteSizeSpan with one int
        // argument takes pixels. The span starts after the ¥ and stops three characters short of
        // the end: for a formatted 8.90 the text is ¥8.90, start is 1 and end is 2, so only 8
        // takes the size.
        spannable.setSpan(new AbsoluteSizeSpan(sizeSp), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceView.setText(spannable);
    }

    @Override
    protected void convert(BaseViewHolder helper,
            ClassificationContentJson.DataBean.ClassificationContentBean item) {
        ImageView littleImage = helper.getView(R.id.item_layout_goods);
        ImageLoader.loadCroppedPreview(mContext, littleImage, item.getPic());


        // The current price's integer part is sized from 16sp and the original price's from 12sp,
        // both converted on each bind. getOriPrice is joined with an empty string to get text to
        // format.
        setPriceSpan(helper.getView(R.id.item_layout_price), item.getPrice(), ScreenUtils.spToPxWithContext(mContext, 16));
        setPriceSpan(helper.getView(R.id.item_layout_old_price), item.getOriPrice() + "", ScreenUtils.spToPxWithContext(mContext, 12));

        final String name = item.getName();
        // Only the string true enables the rush-purchase icon.
        if (TextUtils.equals("true", item.getIsRushPurchase())) {
            SpannableStringBuilder ellipsize = new SpannableStringBuilder(name);
            // The name is doubled with a space between, and the image span below covers the first
            // copy, so the title shows the icon, a space, then the name.
            ellipsize.append(" ").append(name);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_rush_purchase);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ellipsize.setSpan(new VerticalCenteredImageSpan(drawable), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.item_layout_goods_title, ellipsize);
        } else {
            helper.setText(R.id.item_layout_goods_title, name);
        }

        // Every branch sets visibility because cells are recycled. Relation type 2 with type 5 or
        // 3 shares the collection icon, and relation type 2 with type 4 falls through to the
        // hidden case. Relation type 1 maps types 3 and 4 only.
        if (item.getRelationType() == 2 && item.getType() == 0) {
            helper.setVisible(R.id.item_layout_tag_icon, true);
            helper.setImageResource(R.id.item_layout_tag_icon, R.drawable.product_list_logo_common);
        } else if (item.getRelationType() == 2 && item.getType() == 1) {
            helper.setVisible(R.id.item_layout_tag_icon, true);
            helper.setImageResource(R.id.item_layout_tag_icon, R.drawable.product_list_logo_professional);
        } else if (item.getRelationType() == 2 && item.getType() == 2) {
            helper.setVisible(R.id.item_layout_tag_icon, true);
            helper.setImageResource(R.id.item_layout_tag_icon, R.drawable.product_list_logo_auction);
        } else if (item.getRelationType() == 2 && (item.getType() == 5 || item.getType() == 3)) {
            helper.setVisible(R.id.item_layout_tag_icon, true);
            helper.setImageResource(R.id.item_layout_tag_icon, R.drawable.product_list_logo_collection);
        } else if (item.getRelationType() == 1 && item.getType() == 3) {
            helper.setVisible(R.id.item_layout_tag_icon, true);
            helper.setImageResource(R.id.item_layout_tag_icon, R.drawable.product_list_logo_discount);
        } else if (item.getRelationType() == 1 && item.getType() == 4) {
            helper.setVisible(R.id.item_layout_tag_icon, true);
            helper.setImageResource(R.id.item_layout_tag_icon, R.drawable.product_list_logo_operate);
        } else {
            helper.setVisible(R.id.item_layout_tag_icon, false);
        }
    }

}

/*
 * Binds one goods row in a category listing: a thumbnail, a title with an optional rush-purchase
 * icon, the current and original prices, a tag icon picked from relation type and type, and an
 * optional profit line. One SpannableStringBuilder is shared by the two span helpers and by every
 * row, so each helper clears it before building, and convert calls them one after another for the
 * same row. The price size in pixels and the font for the profit amount are loaded once in the
 * constructor.
 */
package com.lantanor.mall.adapter.category;

import android.content.Context;
import android.graphics.Typeface;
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
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class CategoryGoodsAdapter extends BaseQuickRCVAdapter<ClassificationContentJson.DataBean.ClassificationContentBean, BaseViewHolder> {

    /**
     * Size in pixels for the enlarged part of the price, converted once from 16sp at construction.
     */
    private int textSize;
    private Typeface typeface;
    private final SpannableStringBuilder spannable = new SpannableStringBuilder();

    public CategoryGoodsAdapter(Context context, List<ClassificationContentJson.DataBean.ClassificationContentBean> data) {
        super(R.layout.rv_classification_child_item_view, data);
        textSize = ScreenUtils.spToPxWithContext(context, 16);
        // Loaded once from the app's assets; a missing font file makes the constructor throw.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
    }

    private void setPriceSpan(TextView priceView, String price, int sizeSp) {
        // Spans and text left from the previous row, or from the profit helper, are removed first,
        // or they would carry into this row.
        spannable.clearSpans();
        spannable.clear();
        spannable.append("¥");
        int start = spannable.length();
        spannable.append(StringUtils.formatPrice(price));
        // 价格整数部分放大显示
        int end = spannable.length() - 3;
        // The span runs from just after the ¥ to three characters before the end, so those last
        // three keep the default size. For a formatted price of 12.50 the text is ¥12.50, start is
        // 1 and end is 3, so only 12 is enlarged. AbsoluteSizeSpan with one int argument takes
        // pixels, which is why the size was converted from sp.
        spannable.setSpan(new AbsoluteSizeSpan(sizeSp), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceView.setText(spannable);
    }

    private void setProfitTipText(TextView profitTipText, String profitTips) {
        spannable.clearSpans();
        spannable.clear();
        // Builds text like 最高分润 ¥3.20, where only the ¥ and the amount after the label's space get
        // the custom typeface.
        spannable.append("最高分润").append(" ");
        int start = spannable.length();
        spannable.append('¥').append(StringUtils.formatPrice(profitTips));
        int end = spannable.length();
        spannable.setSpan(new CustomTypefaceSpan(spannable.toString(), typeface), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        profitTipText.setText(spannable);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassificationContentJson.DataBean.ClassificationContentBean item) {

        ImageView littleImage = helper.getView(R.id.item_layout_little_image);
        ImageLoader.loadCroppedThumbnail(mContext, littleImage, item.getPic());

        String name = item.getName();
        // Only the exact string true switches on the icon; a null or any other value falls through
        // to the plain title.
        if (TextUtils.equals("true", item.getIsRushPurchase())) {
            SpannableStringBuilder ellipsize = new SpannableStringBuilder(name);
            // The name is written twice with a space between, and the image span below replaces
            // the first copy, so the row reads as icon, space, name.
            ellipsize.append(" ").append(name);
            Drawable drawable =
                ContextCompat.getDrawable(mContext, R.drawable.icon_rush_purchase);
            // An image span draws at its drawable's bounds, so they are set to the intrinsic size
            // or the icon would draw with no area.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ellipsize.setSpan(new VerticalCenteredImageSpan(drawable), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.item_layout_little_title, ellipsize);
        } else {
            helper.setText(R.id.item_layout_little_title, name);
        }

        setPriceSpan(helper.getView(R.id.item_layout_little_price), item.getPrice(), textSize);
        // The original price is shown as plain text with a ¥ prefix and no size span.
        helper.setText(R.id.item_layout_little_old_price, '¥' + StringUtils.formatPrice(item.getOriPrice()));

        // Each branch sets visibility as well as the image because rows are recycled; without the
        // final hide, an untagged row would keep the icon of a row bound before it. Relation type
        // 2 covers types 0 to 5, relation type 1 covers types 3 and 4, and any other pair hides
        // the icon.
        if (item.getRelationType() == 2 && item.getType() == 0) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_common);
        } else if (item.getRelationType() == 2 && item.getType() == 1) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_professional);
        } else if (item.getRelationType() == 2 && item.getType() == 2) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_auction);
        } else if (item.getRelationType() == 2 && item.getType() == 3) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_collection);
        } else if (item.getRelationType() == 2 && item.getType() == 4) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_live);
        } else if (item.getRelationType() == 2 && item.getType() == 5) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_bright_spot);
        } else if (item.getRelationType() == 1 && item.getType() == 3) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_discount);
        } else if (item.getRelationType() == 1 && item.getType() == 4) {
            helper.setVisible(R.id.item_layout_bottom_icon, true);
            helper.setImageResource(R.id.item_layout_bottom_icon, R.drawable.product_list_logo_operate);
        } else {
            helper.setVisible(R.id.item_layout_bottom_icon, false);
        }


        if (!TextUtils.isEmpty(item.getProfitTips())) {
            helper.setGone(R.id.item_layout_little_profit_tips, true);
            // The full-width ￥ is turned into ¥ so that one search finds either form, and only the
            // text after the last ¥ is kept: 最高分润￥3.20 becomes 3.20. With no ¥ at all, lastIndexOf
            // gives -1 and the whole string is kept.
            String profitTips = item.getProfitTips().replace("￥", "¥");
            int indexOf = profitTips.lastIndexOf("¥");
            profitTips = profitTips.substring(indexOf + 1);
            setProfitTipText(helper.getView(R.id.item_layout_little_profit_tips), profitTips);
        } else {
            helper.setGone(R.id.item_layout_little_profit_tips, false);
        }
    }
}

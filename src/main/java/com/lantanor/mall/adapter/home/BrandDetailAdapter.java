/*
 * Renders a brand detail list with four view types on a StaggeredGridLayoutManager. Type 1 is a
 * full-width header with name, image, market price, joined sale tags, an optional recommend
 * reason, a show price and two clickable action views. Type 2 is a one-column card with name,
 * image and both prices. Types 3 and 4 reuse one title layout with different fixed text. One
 * SpannableStringBuilder and one Typeface, both created in the constructor, are shared by every
 * bind, and the builder is cleared before each string is built.
 */
package com.lantanor.mall.adapter.home;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.home.BrandDetailData;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;

import java.util.List;

public class BrandDetailAdapter extends BaseMultiItemQuickRCVAdapter<BrandDetailData, BaseViewHolder> {

    /**
     * Reused for every price and tag string, so both text and spans are cleared before each use.
     */
    private SpannableStringBuilder builder;
    private Typeface typeface;

    public BrandDetailAdapter(List<BrandDetailData> data, Context context) {
        super(data);

        addItemType(1, R.layout.item_header_brand_detail);
        addItemType(2, R.layout.item_head_brand_detail);
        addItemType(3, R.layout.item_super_goods_title);
        addItemType(4, R.layout.item_super_goods_title);

        builder = new SpannableStringBuilder();
        // The font is loaded from assets once per adapter rather than once per bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandDetailData item) {
        // This cast needs the list to use StaggeredGridLayoutManager, and any other layout manager
        // throws ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();

        switch (helper.getItemViewType()) {
            case 1:
                lp.setFullSpan(true);

                helper.setText(R.id.tv_header_brand_name, StringUtils.formatName(item.getDetailDataBean().getName()));

                ImageLoader.loadCroppedImage(mContext, helper.getView(R.id.img_header_brand_icon), item.getDetailDataBean().getHeadPicUrl());

                builder.clear();
                builder.clearSpans();
                builder.append("¥")
                        .append(StringUtils.formatPrice(item.getDetailDataBean().getInitialPrice()));
                // CustomTypefaceSpan covers the whole string, so both the "¥" and the digits use
                // the asset font.
                builder.setSpan(new CustomTypefaceSpan(builder.toString(), typeface), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.stv_header_market_price, builder);

                // sale tags joined with "/"
                if (!ListUtils.isEmpty(item.getDetailDataBean().getSaleTagList())) {
                    // In this BaseViewHolder, setGone's boolean means visible: true shows the view
                    // and false sets it to GONE.
                    helper.setGone(R.id.tv_sale_tags, true);
                    builder.clearSpans();
                    builder.clear();
                    // Each tag is followed by "/" and the last character is then dropped. For tags
                    // ["A","B"] the builder holds "A/B/" and the view shows "A/B". The list is
                    // known to be non-empty here, so the length is at least 1.
                    for (String tag : item.getDetailDataBean().getSaleTagList()) {
                        builder.append(tag).append("/");
                    }
                    helper.setText(R.id.tv_sale_tags, builder.subSequence(0, builder.length() - 1));
                } else {
                    helper.setGone(R.id.tv_sale_tags, false);
                }

                if (!TextUtils.isEmpty(item.getDetailDataBean().getRecommendedReason())) {
                    helper.setGone(R.id.ll_recommend_reason, true);
                    helper.setText(R.id.tv_recommend_reason, item.getDetailDataBean().getRecommendedReason());
                } else {
                    helper.setGone(R.id.ll_recommend_reason, false);
                }

                builder.clear();
                builder.clearSpans();
                builder.append("¥")
                        .append(StringUtils.formatPrice(item.getDetailDataBean().getShowPrice()));
                // The size span runs from index 1, just after "¥", to three characters before the
                // end. For "¥129.00" (length 7) that is 1 to 4, so "129" is drawn at 20sp and
                // ".00" keeps the default size.
                builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 20)), 1, builder.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new CustomTypefaceSpan(builder.toString(), typeface), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.stv_header_price, builder);

                // Both action views report through the adapter's child click listener.
                helper.addOnClickListener(R.id.tv_header_action, R.id.iv_header_action);
                break;
            // Type 2 never calls setFullSpan, so these cards sit in a single column.
            case 2:
                helper.setText(R.id.stv_ex_brand, StringUtils.formatName(item.getDetailDataBean().getName()));

                ImageLoader.loadCroppedImage(mContext, helper.getView(R.id.img_ex_brand_icon), item.getDetailDataBean().getHeadPicUrl());

                builder.clear();
                builder.clearSpans();
                builder.append("¥")
                        .append(StringUtils.formatPrice(item.getDetailDataBean().getInitialPrice()));
                builder.setSpan(new CustomTypefaceSpan(builder.toString(), typeface), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.stv_ex_market_price, builder);

                builder.clear();
                builder.clearSpans();
                builder.append("¥")
                        .append(StringUtils.formatPrice(item.getDetailDataBean().getShowPrice()));
                builder.setSpan(new CustomTypefaceSpan(builder.toString(), typeface), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.stv_price, builder);
                break;
            case 3:
                // Both title types span the full row and differ only in their fixed text.
                lp.setFullSpan(true);

                helper.setText(R.id.tv_title, "超级鲸品");
                break;
            case 4:
                lp.setFullSpan(true);

                helper.setText(R.id.tv_title, "大牌优选");
                break;
            default:
                break;
        }
    }
}

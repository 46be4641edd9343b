/*
 * Binds a mixed list of goods rows and category header rows, choosing the layout and the binding
 * by each row's view type. Type 1 is a goods row with image, title, offer and original price, and
 * an optional delete icon. Types 2 and 3 share one header layout and differ only in their label. A
 * single SpannableStringBuilder is reused for all price and header text and is cleared before each
 * use.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.material.AddGoodsJson;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.List;

public class AddGoodsAdapter extends BaseMultiItemQuickRCVAdapter<AddGoodsJson.AddGoodsBean, BaseViewHolder> {

    private SpannableStringBuilder textBuilder;

    /**
     * Fixed at construction; when true, every goods row shows a delete icon whose taps go to the
     * adapter's child click listener.
     */
    private boolean showDeleteButton;

    public AddGoodsAdapter(List<AddGoodsJson.AddGoodsBean> data, boolean showDeleteButton) {
        super(data);
        this.showDeleteButton = showDeleteButton;
        textBuilder = new SpannableStringBuilder();
        addItemType(1, R.layout.item_tag_goods);
        addItemType(2, R.layout.item_tag_goods_category);
        addItemType(3, R.layout.item_tag_goods_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddGoodsJson.AddGoodsBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                String goodsTitle = item.getGoodsName();
                // Only the exact string "true" marks a rush-purchase item; its title is built as
                // title, space, title with the first copy covered by the icon, so "Tea" becomes
                // "Tea Tea" with indexes 0 to 3 drawn as the icon.
                if (TextUtils.equals("true", item.getIsRushPurchase())) {
                    SpannableStringBuilder titleBuilder = new SpannableStringBuilder(goodsTitle);
                    titleBuilder.append(" ");
                    titleBuilder.append(goodsTitle);
                    // A fresh drawable is fetched on every bind, so setting its bounds affects
                    // only this row.
                    Drawable rushBuyIcon = ContextCompat.getDrawable(mContext, R.mipmap.ic_label_rush_purchase);
                    rushBuyIcon.setBounds(0, 0, rushBuyIcon.getIntrinsicWidth(), rushBuyIcon.getIntrinsicHeight());
                    titleBuilder.setSpan(new VerticalCenteredImageSpan(rushBuyIcon), 0, goodsTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.text_goods_name, titleBuilder);
                } else {
                    helper.setText(R.id.text_goods_name, goodsTitle);
                }
                ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.image_goods), item.getGoodsCover());
                textBuilder.clear();
                // Both prices get a ¥ prefix ahead of the output of StringUtils.formatPrice; the
                // builder is cleared between them so the original price does not carry the offer
                // price.
                textBuilder.append("¥").append(StringUtils.formatPrice(item.getPrice()));
                helper.setText(R.id.text_offer_price, textBuilder);

                textBuilder.clear();
                textBuilder.append("¥").append(StringUtils.formatPrice(item.getInitialPrice()));
                helper.setText(R.id.text_original_price, textBuilder);

                if (showDeleteButton) {
                    // With true, setGone makes the icon visible; with false, it hides the icon
                    // without keeping its space.
                    helper.setGone(R.id.image_delete, true);
                    helper.addOnClickListener(R.id.image_delete);
                } else {
                    helper.setGone(R.id.image_delete, false);
                }
                break;
            // Type 3 is labelled 套餐 and type 2 is labelled 单品, each followed by getSize in
            // parentheses; for example, size 5 gives 单品(5).
            case 3:
                textBuilder.clear();
                textBuilder.append("套餐(").append(String.valueOf(item.getSize())).append(")");
                helper.setText(R.id.text_name, textBuilder);
                break;
            case 2:
                textBuilder.clear();
                textBuilder.append("单品(").append(String.valueOf(item.getSize())).append(")");
                helper.setText(R.id.text_name, textBuilder);
                break;
            // Any other view type binds nothing.
            default:
                break;
        }
    }
}

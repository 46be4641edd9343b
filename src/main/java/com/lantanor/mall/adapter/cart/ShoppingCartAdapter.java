/*
 * Binds a shopping-cart list shown in a staggered grid, where each entry's item type picks its
 * layout: shop header, product, invalid-items title, invalid item or recommendation. convert casts
 * every row's layout params to StaggeredGridLayoutManager.LayoutParams, so the adapter must be
 * used with that layout manager. Types 1, 2 and 4 span the full width and the others take one
 * column. Prices and rush-purchase names are built in one shared SpannableStringBuilder, and
 * counter changes on product rows are passed on, with the row's data index, to the listener set
 * through setOnListCountChangeListener.
 */
package com.lantanor.mall.adapter.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.common.listener.ItemActionListener;
import com.lantanor.mall.entity.cart.ShoppingCartJson;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.ui.widget.nav.NumCounterLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.List;

public class ShoppingCartAdapter extends BaseMultiItemQuickRCVAdapter<ShoppingCartJson.ShoppingCartList,
        BaseViewHolder> {

    /**
     * Reused by setPriceText and by the rush-purchase name; each use clears both spans and text
     * first, so nothing from an earlier row carries over.
     */
    private final SpannableStringBuilder spannableText;
    private OnListCountChangeListener listener;
    // 文本大小
    private int smallTextSize;
    private int largeTextSize;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private Drawable rushIcon;
    private Drawable rushStartIcon;
    private Drawable rushEndIcon;

    public ShoppingCartAdapter(Context context, List<ShoppingCartJson.ShoppingCartList> data) {
        super(data);
        addItemType(1, R.layout.item_cart_shop);
        addItemType(2, R.layout.item_cart_prod);
        addItemType(4, R.layout.item_failure_cart_title);
        addItemType(5, R.layout.item_failure_cart);
        addItemType(6, R.layout.item_recommend);
        spannableText = new SpannableStringBuilder();
        //获取字体大小
        smallTextSize = ScreenUtils.spToPxWithContext(context, 11);
        largeTextSize = ScreenUtils.spToPxWithContext(context, 20);

        //商品选中图标
        checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_choose_select);
        uncheckedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_choose);
        rushIcon = ContextCompat.getDrawable(context, R.mipmap.icon_disable_rush);
        rushStartIcon = ContextCompat.getDrawable(context, R.mipmap.icon_qianggou);
        rushEndIcon = ContextCompat.getDrawable(context, R.mipmap.icon_rush_end);
    }

    /**
     * Sets the counter from num and replaces its listener on each bind, so a recycled counter
     * reports the position of the row it now shows. onItemSelected reaches onCountChanged with
     * flag -1, onItemRemoved with flag +1, and typed values go to onCountInput. Nothing is sent
     * while no listener is set.
     */
    private void bindCounter(NumCounterLayout shoppingCartCounterLayout, String num, final int position) {
        shoppingCartCounterLayout.setTextCount(StringUtils.toInt(num));
        shoppingCartCounterLayout.setOnCountChangeListener(new ItemActionListener() {
            @Override
            public void onItemSelected(int selectedCount) {
                if (listener != null) {
                    listener.onCountChanged(position, selectedCount, -1);
                }
            }

            @Override
            public void onItemRemoved(int removeCount) {
                if (listener != null) {
                    listener.onCountChanged(position, removeCount, +1);
                }
            }

            @Override
            public void onItemChanged(int num) {
                if (listener != null) {
                    listener.onCountInput(position, num);
                }
            }
        });
    }


    /**
     * Builds "¥" plus the formatted price and applies defaultTextSize from just after the sign up
     * to the last two characters. For example, if formatPrice returns "12.50", the text is
     * "¥12.50" (length 6), startIndex is 1 and index is 4, so "12." takes defaultTextSize and "50"
     * keeps the TextView's own size.
     */
    private void setPriceText(TextView textView, String priceStr, int defaultTextSize) {
        spannableText.clearSpans();
        spannableText.clear();
        spannableText.append("¥");
        int startIndex = spannableText.length();
        spannableText.append(StringUtils.formatPrice(priceStr));
        int index = spannableText.length() - 2;
        // 转换指定位置的数字字体大小
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(defaultTextSize);
        spannableText.setSpan(sizeSpan, startIndex, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableText);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShoppingCartJson.ShoppingCartList item) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        switch (helper.getItemViewType()) {
            // 商品
            case 2:
                layoutParams.setFullSpan(true);
                ImageView imgProd = helper.getView(R.id.img_prod);
                ImageLoader.loadImage(mContext, imgProd, item.getPic());
                // The rush label is used only when the flag string is exactly "true" and the
                // status is present and positive; otherwise the plain SKU name is shown.
                if (TextUtils.equals("true", item.getIsRushPurchase()) && item.getRushPurchaseStatus() != null && item.getRushPurchaseStatus() > 0) {
                    // 清空后重新拼接名称
                    spannableText.clearSpans();
                    spannableText.clear();
                    // The name is appended twice with a tab between them. The image span below
                    // covers exactly the first copy, so the row shows the icon, a tab, then the
                    // name.
                    spannableText
                            .append(item.getSkuName())
                            .append("\t")
                            .append(item.getSkuName());
                    // Status 1 gets the start icon; any other positive status gets the end icon.
                    if (item.getRushPurchaseStatus() == 1) {
                        rushStartIcon.setBounds(0, 0, rushStartIcon.getIntrinsicWidth(), rushStartIcon.getIntrinsicHeight());
                        VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(rushStartIcon);
                        spannableText.setSpan(span, 0, item.getSkuName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        rushEndIcon.setBounds(0, 0, rushEndIcon.getIntrinsicWidth(), rushEndIcon.getIntrinsicHeight());
                        VerticalCenteredImageSpan span = new VerticalCenteredImageSpan(rushEndIcon);
                        spannableText.setSpan(span, 0, item.getSkuName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    //进行设置
                    helper.setText(R.id.dtv_prod_name, spannableText);
                    setPriceText(helper.getView(R.id.dtv_price), item.getSkuRetailPrice(), largeTextSize);
                } else {
                    helper.setText(R.id.dtv_prod_name, item.getSkuName());
                    setPriceText(helper.getView(R.id.dtv_price), item.getSkuRetailPrice(), largeTextSize);
                }
                helper.setText(R.id.dtv_prod_attr, item.getProperties());
                // Subtracting the header count turns the layout position into an index into the
                // data list, and that index is what the listener receives.
                bindCounter(helper.getView(R.id.shopping_cart_counter_layout), item.getNum(), helper.getLayoutPosition() - getHeaderLayoutCount());
                //选中图标
                if (item.isChecked()) {
                    helper.setImageDrawable(R.id.iv_select, checkedIcon);
                } else if (TextUtils.equals("true", item.getIsRushPurchase()) && item.getRushPurchaseStatus() != null && item.getRushPurchaseStatus() != 2) {
                    helper.setImageDrawable(R.id.iv_select, rushIcon);
                } else {
                    helper.setImageDrawable(R.id.iv_select, uncheckedIcon);
                }

                helper.addOnClickListener(R.id.rl_prod, R.id.iv_select, R.id.tv_delete);
                //是否显示分割线
                if (helper.getAdapterPosition() != mData.size() - 1 && getData().get(helper.getAdapterPosition() + 1).getItemType() == 2) {
                    helper.setBackgroundColor(R.id.ll, Color.WHITE);
                } else {
                    helper.setBackgroundRes(R.id.ll, R.drawable.vg_radius8);
                }
                // 设置最后一个条目底部间距
                if (helper.getAdapterPosition() == mData.size() - 1) {
                    LinearLayout ll = helper.getView(R.id.ll);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll.getLayoutParams();
                    params.bottomMargin = ScreenUtils.dpToPxInt(mContext, 10);
                    ll.setLayoutParams(params);
                }

                DpTextView dpTextView = helper.getView(R.id.dpt_rush_time);
                // Hidden when both times are empty; otherwise the start time is shown for status 1
                // and the end time for status 2.
                if (TextUtils.isEmpty(item.getRushPurchaseStartTime()) && TextUtils.isEmpty(item.getRushPurchaseEndTime())) {
                    dpTextView.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.getRushPurchaseStartTime()) && item.getRushPurchaseStatus() == 1) {
                    dpTextView.setVisibility(View.VISIBLE);
                    dpTextView.setText(item.getRushPurchaseStartTime() + "\t抢购开始");
                } else if (!TextUtils.isEmpty(item.getRushPurchaseEndTime()) && item.getRushPurchaseStatus() == 2) {
                    dpTextView.setVisibility(View.VISIBLE);
                    dpTextView.setText(item.getRushPurchaseEndTime() + "\t抢购结束");
                }

                break;
            // 店铺
            case 1:
                layoutParams.setFullSpan(true);
                helper.setText(R.id.tv_shop_name, item.getWarehouse());
                break;
            // 失效标题
            case 4:
                layoutParams.setFullSpan(true);
                break;
            // 失效商品
            case 5:
                layoutParams.setFullSpan(false);
                ImageView imgFailureCart = helper.getView(R.id.imgFailureCart);
                ImageLoader.loadImage(mContext, imgFailureCart, "");
                helper.setText(R.id.tvFailureTitle, "血橙小黄泥面膜70g去");
                helper.setText(R.id.tvFailureInfo, "宠物专用");
                TextView tvFailurePriceLeft = helper.getView(R.id.tvFailurePriceLeft);
                // Both prices come from getOriPrice and differ only in the size applied to the
                // numeric part.
                setPriceText(tvFailurePriceLeft, item.getOriPrice(), largeTextSize);
                TextView tvFailurePriceRight = helper.getView(R.id.tvFailurePriceRight);
                setPriceText(tvFailurePriceRight, item.getOriPrice(), smallTextSize);
                break;
            // 推荐
            case 6:
                layoutParams.setFullSpan(false);
                ImageView imgFailure = helper.getView(R.id.imgFailure);
                ImageLoader.loadImage(mContext, imgFailure, "");
                break;
            default:
                layoutParams.setFullSpan(false);
                break;
        }
    }

    /**
     * Passing null stops the forwarding, because every counter callback checks for it.
     */
    public void setOnListCountChangeListener(OnListCountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * pos is the data index computed in convert; flag is -1 from onItemSelected and +1 from
     * onItemRemoved.
     */
    public interface OnListCountChangeListener {
        void onCountChanged(int pos, int count, int flag);

        void onCountInput(int pos, int input);
    }

}

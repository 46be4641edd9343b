/*
 * Shows an order list with a load-more footer, where each entry is one of three row types
 * registered in the constructor: an order header (1), one goods line (2), or a totals row with
 * action buttons (3). convert picks the branch from the entry's item view type, and goods rows
 * read their goods from getTempGoods. A single SpannableStringBuilder and the priceStart field are
 * shared by every branch and helper. Each step therefore clears the builder, builds its text and
 * hands it to a view before the next step reuses it. Clicks on the order id, repurchase and
 * operate buttons are registered as child clicks.
 */
package com.lantanor.mall.adapter.user.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseMultiItemQuickRCVAdapter<OrderJson.OrderList,BaseViewHolder> {
    private final SpannableStringBuilder builder;
    /**
     * This bold font is loaded from the app's assets once per adapter and applied to every amount
     * in the totals row.
     */
    private Typeface typeface;
    /**
     * priceStart is a scratch span start reused by every bind step, including the order number.
     * smallSize is 12sp converted to pixels.
     */
    private int priceStart, smallSize;
    private final int longIdColor;

    public OrderListAdapter(Context context, List<OrderJson.OrderList> data) {
        super(data);
        // mContext is set here because the lines below read it to resolve the colour and the text
        // size before any row is bound.
        this.mContext = context;
        addItemType(1, R.layout.view_order_list);
        addItemType(2, R.layout.order_list_item_goods);
        addItemType(3, R.layout.view_order_list_total);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
        builder = new SpannableStringBuilder();
        longIdColor = ColorUtils.getColor(mContext, R.color.colorTextGray);
        smallSize = ScreenUtils.spToPxWithContext(mContext, 12);
        setLoadMoreView(new LoadMoreViewVariantB());
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderJson.OrderList item) {
        // addItemType in the constructor maps each view type to a layout; types other than 1, 2
        // and 3 bind nothing.
        switch (helper.getItemViewType()) {
            case 1://订单头部
                //订单号
                builder.clearSpans();
                builder.clear();
                builder.append(mContext.getString(R.string.text_order_id));
                priceStart = builder.length();
                builder.append(StringUtils.nullToEmpty(item.getLongId()));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(longIdColor);
                // Only the number after the label is greyed.
                builder.setSpan(colorSpan, priceStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_list_order_id, builder);

                //成长值
                if (TextUtils.equals("true", item.getShowItemGrowthValue())) {
                    helper.setGone(R.id.tv_combined_growth_value, true);
                    helper.setText(R.id.tv_combined_growth_value, StringUtils.formatNumber(item.getGrowthValue()));
                } else {
                    helper.setGone(R.id.tv_combined_growth_value, false);
                }

                TextView tvStatus = helper.getView(R.id.tv_list_status);
                bindStatusText(tvStatus, item.getStatus());

                //商品Tag
                if (!TextUtils.isEmpty(item.getOrdinaryPackageType()) && StringUtils.isGreaterOrEqual(item.getOrdinaryPackageType(), "0") && StringUtils.isGreaterOrEqual("5", item.getOrdinaryPackageType())) {
                    helper.setGone(R.id.iv_list_package_tag, true);
                    if (TextUtils.equals("0", item.getOrdinaryPackageType())) {
                        helper.setImageResource(R.id.iv_list_package_tag, R.drawable.left_top_icon_normal_package);
                        helper.setText(R.id.tv_goods_mark, "普通套餐");
                    } else if (TextUtils.equals("1", item.getOrdinaryPackageType())) {
                        helper.setImageResource(R.id.iv_list_package_tag, R.drawable.left_top_icon_vip_package);
                        helper.setText(R.id.tv_goods_mark, "VIP礼包");
                    } else if (TextUtils.equals("2", item.getOrdinaryPackageType())) {
                        helper.setImageResource(R.id.iv_list_package_tag, R.drawable.left_top_icon_svip_package);
                        helper.setText(R.id.tv_goods_mark, "SVIP礼包");
                    } else if (TextUtils.equals("3", item.getOrdinaryPackageType())) {
                        helper.setImageResource(R.id.iv_list_package_tag, R.drawable.left_top_icon_blue_star_member_order);
                        helper.setText(R.id.tv_goods_mark, "创业礼包");
                    } else if (TextUtils.equals("4", item.getOrdinaryPackageType())) {
                        // Type "4" reuses the SVIP package icon, with its own label.
                        helper.setImageResource(R.id.iv_list_package_tag, R.drawable.left_top_icon_svip_package);
                        helper.setText(R.id.tv_goods_mark, "金鲸礼包");
                    } else if (TextUtils.equals("5", item.getOrdinaryPackageType())) {
                        helper.setImageResource(R.id.iv_list_package_tag, R.drawable.left_top_icon_black_whale_member_order);
                        helper.setText(R.id.tv_goods_mark, "黑鲸礼包");
                    }
                } else {
                    helper.setGone(R.id.iv_list_package_tag, false);
                    helper.setText(R.id.tv_goods_mark, "单品");
                }

                //# 一键复购
                helper.addOnClickListener(R.id.tv_repurchase, R.id.tv_list_order_id);
                break;
            case 2://订单商品
                // An empty goods object is stored on the entry itself, so the getters below never
                // run on null.
                if (item.getTempGoods() == null) {
                    item.setTempGoods(new OrderJson.OrderGoodsList());
                }
                ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.iv_list_goods), item.getTempGoods().getPic());
                helper.setText(R.id.tv_list_goods_name, item.getTempGoods().getSkuName());
                bindRetailPrice(helper.getView(R.id.tv_list_price), item.getTempGoods().getSkuRetailPrice());
                helper.setText(R.id.tv_list_goods_desc, item.getTempGoods().getProperties());
                builder.clearSpans();
                builder.clear();
                builder.append("x");//商品购买数量Text
                builder.append(StringUtils.formatCount(item.getTempGoods().getNum()));
                helper.setText(R.id.tv_list_buy_number, builder);

                // A missing profit type hides the tag; "1" shows the mark and any other value
                // shows the allied mark.
                if (TextUtils.isEmpty(item.getTempGoods().getProfitType())) {
                    helper.setGone(R.id.iv_list_goods_tag, false);
                } else {
                    helper.setGone(R.id.iv_list_goods_tag, true);
                    if (TextUtils.equals("1", item.getTempGoods().getProfitType())) {
                        helper.setImageResource(R.id.iv_list_goods_tag, R.drawable.left_top_icon_mark);
                    } else {
                        helper.setImageResource(R.id.iv_list_goods_tag, R.drawable.left_top_icon_allied_mark);
                    }
                }
                break;
            case 3://订单合计
                TextView tvTotal = helper.getView(R.id.tv_order_total);
                bindTotalPrice(tvTotal, item.getRetailPrice(), item.getActualPrice(), item.getSubPrice(), item.getStatus());
                DpTextView operate_two = helper.getView(R.id.operate_two);
                DpTextView operate_one = helper.getView(R.id.operate_one);
                LinearLayout llToOperates = helper.getView(R.id.ll_to_operates);//底部操作按钮集合布局
                // operate_two is passed as the pay button and operate_one as the cancel button;
                // bindOrderButtons decides which are visible and what they say.
                bindOrderButtons(operate_two, operate_one, item.getStatus(), llToOperates);
                helper.addOnClickListener(R.id.operate_one, R.id.operate_two);
                break;
        }
    }

    /**
     * Status "0" shows only tvToPay, with the pay text, and "1" shows only tvCancelOrder, with the
     * cancel text. Status "2" shows both, as logistics and confirm receipt. Every other status,
     * null included, hides the whole button row and leaves the buttons' own visibility as it was.
     */
    private void bindOrderButtons(DpTextView tvToPay, DpTextView tvCancelOrder, String status, LinearLayout llToOperates) {
        if (status == null) {
            status = "";
        }
        switch (status) {
            case "0"://待付款
                llToOperates.setVisibility(View.VISIBLE);
                tvToPay.setVisibility(View.VISIBLE);
                tvCancelOrder.setVisibility(View.GONE);
                tvToPay.setText(mContext.getString(R.string.text_to_pay));
                break;
            case "1"://待发货
                llToOperates.setVisibility(View.VISIBLE);
                tvToPay.setVisibility(View.GONE);
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvCancelOrder.setText(mContext.getString(R.string.order_status_cancel));
                break;
            case "2"://待收货
                llToOperates.setVisibility(View.VISIBLE);
                tvToPay.setVisibility(View.VISIBLE);
                tvCancelOrder.setVisibility(View.VISIBLE);
                tvCancelOrder.setText(mContext.getString(R.string.a_logistics));
                tvToPay.setText(mContext.getString(R.string.order_status_receipt));
                break;
            case "3"://待支付
            case "4"://已收货
            case "5"://已取消
            // default sits among "3" to "5", and "6" comes after it. Case order does not affect
            // matching in a Java switch, and all of these hide the buttons.
            default:
                llToOperates.setVisibility(View.GONE);
                break;
            case "6":
                //待成团
                llToOperates.setVisibility(View.GONE);
                break;
        }
    }

    private void bindRetailPrice(TextView tvPrice, String price) {
        builder.clearSpans();
        builder.clear();
        builder.append("¥");
        priceStart = builder.length();
        builder.append(StringUtils.formatPrice(price));
        // The size span ends three characters from the end, so only the integer part gets
        // smallSize. For "¥99.00", priceStart is 1 and spanEnd is 3, covering "99".
        int spanEnd = builder.length() - 3;
        builder.setSpan(new AbsoluteSizeSpan(smallSize), priceStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//size
        tvPrice.setText(builder);
    }

    /**
     * Builds up to three segments in order: the total, a discount only when subPrice compares
     * greater than "0", and the amount to pay or paid unless the status is "6". Each amount is
     * "¥", a space and the formatted price. The bold typeface covers the whole amount, and
     * smallSize covers it up to the integer part. If no segment applies, the view is set to empty
     * text.
     */
    private void bindTotalPrice(TextView tvTotal, String total, String actual, String subPrice, String status) {
        builder.clearSpans();
        builder.clear();
        if (!TextUtils.isEmpty(total)) {
            builder.append("总计  ");
            priceStart = builder.length();
            builder.append("¥").append(" ").append(StringUtils.formatPrice(total));

            // For "总计  ¥ 128.00", priceStart is 4 and the text is 12 long. spanEnd is then 9, so
            // smallSize covers "¥ 128" while ".00" keeps the view's size.
            int spanEnd = builder.length() - 3;
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(builder.toString(), typeface);
            builder.setSpan(typefaceSpan, priceStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//oppobold
            builder.setSpan(new AbsoluteSizeSpan(smallSize), priceStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//size
        }
        if (!TextUtils.isEmpty(subPrice) && StringUtils.isGreaterThan(subPrice, "0")) {
            // The label ends in a space and a tab before the amount.
            builder.append("  ").append("优惠 \t");

            priceStart = builder.length();
            builder.append("¥").append(" ").append(StringUtils.formatPrice(subPrice));

            int spanEnd = builder.length() - 3;
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(builder.toString(), typeface);
            builder.setSpan(typefaceSpan, priceStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//oppobold
            builder.setSpan(new AbsoluteSizeSpan(smallSize), priceStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//size
        }
        if (TextUtils.equals("6", status)) {
            //待成团 不显示实付和需支付
        } else if (!TextUtils.isEmpty(actual)) {
            // Status "0" labels the amount as still to pay; any other status labels it as paid.
            if (TextUtils.equals("0", status)) {//未支付
                builder.append("  ").append("需支付 \t");
            } else {//已支付
                builder.append("  ").append("实付 \t");
            }
            priceStart = builder.length();
            builder.append("¥").append(" ").append(StringUtils.formatPrice(actual));

            int spanEnd = builder.length() - 3;
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(builder.toString(), typeface);
            builder.setSpan(typefaceSpan, priceStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//oppobold
            builder.setSpan(new AbsoluteSizeSpan(smallSize), priceStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//size
            // Only this segment is coloured. Starting two characters before priceStart takes in
            // the space and tab that end the label, then the whole amount.
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.colorPrimary)), priceStart - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTotal.setText(builder);
    }

    //订单状态TextView设置
    private void bindStatusText(TextView tvStatus, String status) {
        if (status == null) {
            status = "";
        }
        switch (status) {
            case "0"://未支付
                tvStatus.setText(mContext.getString(R.string.order_status_pay));
                break;
            case "1"://待发货
                tvStatus.setText(mContext.getString(R.string.order_status_deliver));
                break;
            case "2"://待收货
                tvStatus.setText(mContext.getString(R.string.order_status_wait_receiver));
                break;
            case "3"://已完成 (codes 3, 4, 6 as the order detail screen and the server use them)
                tvStatus.setText(mContext.getString(R.string.order_status_finish));
                break;
            case "4"://已退款
                tvStatus.setText(mContext.getString(R.string.str_order_refunded));
                break;
            case "5"://已取消
                tvStatus.setText(mContext.getString(R.string.order_status_cancelled));
                break;
            case "6"://已取消
                tvStatus.setText(mContext.getString(R.string.order_status_cancelled));
                break;
            default:
                tvStatus.setText("");
                break;
        }
    }


}

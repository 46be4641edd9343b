/*
 * Binds one after-sale order per row: product image, order number with the number part greyed, a
 * status label, name, spec, a price whose integer part is enlarged, and the quantity. convert and
 * its two helpers share one SpannableStringBuilder and the span-position fields. Each step
 * therefore clears the builder, builds its text and hands it to a view before the next step reuses
 * it. Colours and the price text size are resolved once in the constructor from the given context.
 */
package com.lantanor.mall.adapter.user.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.order.AfterSalesOrderJson;
import com.lantanor.mall.util.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

/**
 * 售后订单
 */
public class AfterSalesOrderAdapter extends BaseQuickRCVAdapter<AfterSalesOrderJson.AfterSalesOrderList, BaseViewHolder> {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private BigDecimal price;
    /**
     * These are scratch positions, valid only inside the bind step that sets them.
     */
    private int spanStart, spanEnd;
    /**
     * The price size is in pixels, converted from 16sp once when the adapter is created.
     */
    private int priceSize;
    private final int statusColor, longIdColor;

    public AfterSalesOrderAdapter(Context mContext, List<AfterSalesOrderJson.AfterSalesOrderList> data) {
        super(R.layout.view_aftersalesorder_list, data);
        //价格文字大小(sp)
        priceSize = ScreenUtils.spToPxWithContext(mContext, 16);
        statusColor = ColorUtils.getColor(mContext, R.color.colorMediumRed);//售后状态颜色
        longIdColor = ColorUtils.getColor(mContext, R.color.colorTextGray);//订单号颜色
    }

    @Override
    protected void convert(BaseViewHolder helper, AfterSalesOrderJson.AfterSalesOrderList item) {
        ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.iv_icon), item.getSkuPic());
        builder.clearSpans();
        builder.clear();
        builder.append(mContext.getString(R.string.text_order_id));
        spanStart = builder.length();
        builder.append(StringUtils.nullToEmpty(item.getLongId()));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(longIdColor);
        // Only the order number is coloured; the label before spanStart keeps the view's own
        // colour.
        builder.setSpan(colorSpan, spanStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_order_id, builder);
        //设置售后状态
        TextView tvStatus = helper.getView(R.id.tv_status);
        bindStatus(tvStatus, item.getStatus());
        //商品名称
        helper.setText(R.id.tv_name, item.getSkuName());
        //规格尺寸
        helper.setText(R.id.tv_size, item.getSkuProperties());
        //价格
        TextView tvPrice = helper.getView(R.id.tv_price);
        // bindPrice clears and refills the shared builder, so the quantity text can only be built
        // after this call returns.
        bindPrice(tvPrice, item.getSkuActualPrice());
        builder.clearSpans();
        builder.clear();
        builder.append("x");
        builder.append(StringUtils.nullToEmpty(item.getNum()));
        helper.setText(R.id.tv_num, builder);
    }

    /**
     * A null status becomes "" because switching on a null String throws NullPointerException.
     * Codes "0" to "3" set a label in the status colour. Any other code blanks the text but leaves
     * the colour the recycled view already had.
     */
    private void bindStatus(TextView tvStatus, String status) {
        if (status == null) {
            status = "";
        }
        switch (status) {
            case "0":
                tvStatus.setTextColor(statusColor);
                tvStatus.setText(mContext.getString(R.string.after_status_check));
                break;
            case "1":
                tvStatus.setTextColor(statusColor);
                tvStatus.setText(mContext.getString(R.string.after_status_refund_ing));
                break;
            case "2":
                tvStatus.setTextColor(statusColor);
                tvStatus.setText(mContext.getString(R.string.after_status_refund));
                break;
            case "3":
                tvStatus.setTextColor(statusColor);
                tvStatus.setText(mContext.getString(R.string.after_status_cancel));
                break;
            default:
                tvStatus.setText("");
                break;
        }
    }

    private void bindPrice(TextView tvPrice, String orderPrice) {
        // new BigDecimal throws NumberFormatException if the text it receives is not a plain
        // decimal number.
        price = new BigDecimal(StringUtils.toDecimalText(orderPrice));
        builder.clearSpans();
        builder.clear();
        builder.append("¥");
        spanStart = builder.length();
        // The price is cut to two decimals with half-even rounding: 12.345 becomes 12.34 and
        // 12.355 becomes 12.36.
        builder.append(price.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        // The size span stops two characters before the end, so the integer part and the point are
        // enlarged and the last two digits are not. For "¥12.50", spanStart is 1 and spanEnd is 4,
        // covering "12.".
        spanEnd = builder.length() - 2;
        //size
        builder.setSpan(new AbsoluteSizeSpan(priceSize), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(builder);
    }
}

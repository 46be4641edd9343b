/*
 * Lists a user's coupons, each row showing an amount with its unit and a validity period, coloured
 * by a style fixed at construction. The number in the amount is drawn at 30dp while the unit
 * character keeps the text view's own size. Style 1 and style 2 each set the container background
 * and four text colours; any other style leaves the layout's colours in place. setEmptyOffset and
 * setEmptyText adjust the empty view that appears when there are no coupons.
 */
package com.lantanor.mall.adapter.user.coupon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.annotation.StringRes;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.coupon.CouponJson;

import java.util.List;

public class UserCouponAdapter extends BaseQuickRCVAdapter<CouponJson.CouponList, BaseViewHolder> {

    /**
     * Set only by the constructor and never changed afterwards.
     */
    private int style;

    @Override
    protected void convert(BaseViewHolder helper, CouponJson.CouponList item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Coupon type "2" is a discount, shown as the formatted rate followed by 折; every other
        // type shows the raw amount, with null as empty, followed by 元.
        if("2".equals(item.getCouponType())){
            builder.append(StringUtils.formatDiscount(item.getTypeMoney()));
            // start marks where the number ends, so the span over 0..start sizes only the number.
            // Example: an amount of "50" gives "50元", with the span over 0 to 2 and 元 left at
            // normal size.
            int start = builder.length();
            builder.append("折");
            // dpToPxInt turns 30dp into pixels, which is the unit the one-argument
            // AbsoluteSizeSpan expects.
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(mContext, 30)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_item_coupon_amount, builder);
        }else {
            builder.append(StringUtils.nullToEmpty(item.getTypeMoney()));
            int start = builder.length();
            builder.append("元");
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(mContext, 30)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_item_coupon_amount, builder);
        }
        // The period text is the label followed by start~end, with both dates passed through
        // DateUtils.formatDate.
        helper.setText(R.id.tv_item_coupon_period, new StringBuilder(mContext.getString(R.string.shop_valid_period_colon))
                .append(DateUtils.formatDate(item.getUseStartDate()))
                .append("~")
                .append(DateUtils.formatDate(item.getUseEndDate())));
        if (style == 1) {
            helper.setBackgroundRes(R.id.ll_item_coupon_container, R.drawable.shop_bg_coupon_red);
            helper.setTextColor(R.id.tv_item_coupon_name, ColorUtils.getColor(mContext, R.color.shop_color_B80000));
            helper.setTextColor(R.id.tv_item_coupon_amount_unit, ColorUtils.getColor(mContext, R.color.shop_color_DE79AB));
            helper.setTextColor(R.id.tv_item_coupon_amount, ColorUtils.getColor(mContext, R.color.shop_white));
            helper.setTextColor(R.id.tv_item_coupon_period, ColorUtils.getColor(mContext, R.color.shop_color_F3D2E4));
        } else if (style == 2) {
            helper.setBackgroundRes(R.id.ll_item_coupon_container, R.drawable.shop_bg_coupon_gray);
            helper.setTextColor(R.id.tv_item_coupon_name, ColorUtils.getColor(mContext, R.color.shop_color_CCCCCC));
            helper.setTextColor(R.id.tv_item_coupon_amount_unit, ColorUtils.getColor(mContext, R.color.shop_color_999999));
            helper.setTextColor(R.id.tv_item_coupon_amount, ColorUtils.getColor(mContext, R.color.shop_color_B2B2B2));
            helper.setTextColor(R.id.tv_item_coupon_period, ColorUtils.getColor(mContext, R.color.shop_coupon_invalid_period));
        }
    }

    protected UserCouponAdapter() {
        // Uses layout 0 and null data and does not set the style.
        super(0, null);
    }

    /**
     * style 1 draws the rows as effective coupons (red), style 2 as invalid ones (gray).
     */
    public UserCouponAdapter(Context context, List<CouponJson.CouponList> data, int style) {
        super(R.layout.item_user_coupon, data);
        this.style = style;
    }

    /**
     * Moves the empty view's content down by offsetDp. Has no effect until an empty view has been
     * set.
     */
    public void setEmptyOffset(int offsetDp) {
        // Returns early rather than failing when no empty view has been set.
        if (getEmptyView() == null) return;
        // Only the top padding is set; left, right and bottom padding are forced to 0.
        getEmptyView().setPadding(0, ScreenUtils.dpToPxInt(getEmptyView().getContext(), offsetDp), 0, 0);
    }

    public void setEmptyText(@StringRes int str) {
        setEmptyTextResource(str);
    }
}

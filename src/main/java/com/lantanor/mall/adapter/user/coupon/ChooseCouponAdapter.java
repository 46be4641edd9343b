/*
 * Shows coupons to pick from, with a checked or unchecked icon in each row depending on whether
 * its adapter position equals selectedIndex. Each coupon row shows its amount, with the last
 * character drawn at 14sp, and its validity period from start date to end date. convert binds only
 * rows of item type 1. setSelectedPosition only stores the index, so the caller must refresh the
 * affected rows for the icons to change.
 */
package com.lantanor.mall.adapter.user.coupon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.user.coupon.CouponJson;

import java.util.List;

public class ChooseCouponAdapter extends BaseMultiItemQuickRCVAdapter<CouponJson.CouponList, BaseViewHolder> {

    private int selectedIndex;

    private StringBuilder validPeriodBuilder;

    private Drawable selectedIcon;
    private Drawable unselectedIcon;

    @Override
    protected void convert(BaseViewHolder helper, CouponJson.CouponList item) {
        // Type 1 is the only type that the public constructor registers.
        if (helper.getItemViewType() == 1) {
            helper.setImageDrawable(R.id.iv_item_coupon_selected, selectedIndex == helper.getAdapterPosition() ? selectedIcon : unselectedIcon);
            // Coupon type "2" formats the amount as a discount; any other type, including null,
            // uses the plain denomination string.
            if("2".equals(item.getCouponType())){
                SpannableStringBuilder couponAmountBuilder = new SpannableStringBuilder(String.format(mContext.getString(R.string.shop_coupon_denomination_discount), StringUtils.formatDiscount(item.getTypeMoney())));
                // Index of the final character of the formatted string, which the span draws at
                // 14sp; the format resources decide which character that is.
                int denomination = couponAmountBuilder.length() - 1;
                couponAmountBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(14f)), denomination, denomination + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_choose_coupon_amount, couponAmountBuilder);
            }else {
                SpannableStringBuilder couponAmountBuilder = new SpannableStringBuilder(String.format(mContext.getString(R.string.shop_coupon_denomination), StringUtils.nullToEmpty(item.getTypeMoney())));
                int denomination = couponAmountBuilder.length() - 1;
                couponAmountBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(14f)), denomination, denomination + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_choose_coupon_amount, couponAmountBuilder);
            }

            // Builds the label followed by start~end, with both use dates passed through
            // DateUtils.formatDate.
            validPeriodBuilder = new StringBuilder(mContext.getString(R.string.shop_valid_period_colon));
            validPeriodBuilder.append(DateUtils.formatDate(item.getUseStartDate()));
            validPeriodBuilder.append("~");
            validPeriodBuilder.append(DateUtils.formatDate(item.getUseEndDate()));
            helper.setText(R.id.tv_choose_coupon_period, validPeriodBuilder);
        }
    }

    /**
     * Passes null data, registers no item types and leaves both icons null.
     */
    protected ChooseCouponAdapter() {
        super(null);
    }

    /**
     * Coupon rows are item type 1. Nothing is selected at first (-1).
     */
    public ChooseCouponAdapter(Context context, List<CouponJson.CouponList> data) {
        super(data);
        addItemType(1, R.layout.item_choose_coupon);
        selectedIndex = -1;
        selectedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_checked);
        unselectedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_unchecked);
    }

    /**
     * The selected row as a data index, or -1 when none is selected.
     */
    public int getSelectedPosition() {
        return selectedIndex;
    }

    public void setSelectedPosition(int position) {
        // No notify call is made, so redrawing is left to the caller.
        selectedIndex = position;
    }
}

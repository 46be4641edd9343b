/*
 * Binds one ranked row per team member in the nested list inside the subsidy detail screen. Each
 * row shows the rank from its position, a rate as a whole percentage, the nickname and an order
 * amount. The nickname gets a leading icon only when the row's user id matches the logged-in user.
 * A shared builder is cleared before each text it builds.
 */
package com.lantanor.mall.adapter.promotion_subsidy;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.promotion_subsidy.PromotionDetailJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class SalePercentAdapter extends BaseQuickAdapter<PromotionDetailJson.DataBean, BaseViewHolder> {
    private SpannableStringBuilder mSpannableStringBuilder;

    public SalePercentAdapter(List<PromotionDetailJson.DataBean> data) {
        super(R.layout.item_sale_percent, data);
        mSpannableStringBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionDetailJson.DataBean item) {
        // The rank is the holder's position plus one, so the first row reads 1. It follows the
        // list order, not any field of the item.
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() + 1));
        mSpannableStringBuilder.clear();
        // Scales the rate string by 100 with no decimals, so "0.2" shows as "20%".
        mSpannableStringBuilder.append(
                BigDecimalUtils.multiplyStringsWithScale(item.getRate(), "100", 0)).append("%");
        helper.setText(R.id.tv_rate, mSpannableStringBuilder);

        DpTextView tv = helper.getView(R.id.tv_name);
        tv.setText(item.getNickName());

        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        if (TextUtils.equals(UserManager.getInstance().getUserId(), item.getUserId())) {
            tv.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mContext, R.drawable.icon_mine_subordinate_bg), null,
                    null, null);
        } else {
            // Recycled views may still carry the icon from another user's row, so it is removed
            // explicitly.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Cleared again because the builder still holds the rate text.
        mSpannableStringBuilder.clear();
        mSpannableStringBuilder.append("¥").append(StringUtils.formatMoney(item.getAorderAmount()));
        helper.setText(R.id.tv_sale_money, mSpannableStringBuilder);
    }
}

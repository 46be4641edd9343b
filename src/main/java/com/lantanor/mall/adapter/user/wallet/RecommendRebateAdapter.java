/*
 * Binds one referral profit record per row: avatar, nickname, level icon and recharge time. It
 * also shows the referral amount and a line of recharge times percentage. A single reused
 * SpannableStringBuilder is cleared before each of the two amount texts is built and set on its
 * view.
 */
package com.lantanor.mall.adapter.user.wallet;

import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.vip.ProfitBillListJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.List;

public class RecommendRebateAdapter extends BaseQuickRCVAdapter<ProfitBillListJson.ProfitBillListData.ListBean, BaseViewHolder> {

    private SpannableStringBuilder builder;

    public RecommendRebateAdapter(List<ProfitBillListJson.ProfitBillListData.ListBean> data) {
        super(R.layout.item_merchants_rebate_history_list, data);
        setLoadMoreView(new LoadMoreViewVariantB());
        builder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitBillListJson.ProfitBillListData.ListBean item) {

        CircleImageView headView = helper.getView(R.id.item_recommend_head_icon);
        ImageLoader.loadImageWithPlaceholder(mContext, headView, item.getAvatar());

        helper.setText(R.id.item_recommend_name, item.getNickName());

        helper.setImageResource(R.id.item_recommend_level, MemberLevelUtils.getMemberLevelIcon(item.getRoleId()));

        helper.setText(R.id.item_recommend_time, DateUtils.formatDate(item.getRechargeTime()));

        builder.clear();
        // The amount shown is the recommend field, prefixed with the currency sign.
        builder.append("¥").append(StringUtils.formatMoney(item.getRecommend()));
        helper.setText(R.id.item_total_price, builder);

        builder.clear();
        String per = item.getPer();
        // The rate is scaled to a percentage before formatting: a per of 0.05 gives a product of 5
        // before formatPercent is applied, and the line then reads "¥<recharge> x <percent>%".
        String percentValue = BigDecimalUtils.multiplyStrings("100",per);
        String percent = StringUtils.formatPercent(percentValue);
        builder.append("¥").append(StringUtils.formatDecimal(item.getRecharge())).append("\tx\t").append(percent).append("%");
        helper.setText(R.id.item_consume_price, builder);
    }
}

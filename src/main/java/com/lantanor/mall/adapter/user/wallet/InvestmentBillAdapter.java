/*
 * Binds one investment profit record per row: avatar, name, level icon, recharge time, referrer,
 * recharge times percentage, consumed points and the resulting amount. The constructor's type
 * switches labels and the source field: 1 means profit share from points, any other value means
 * payback from stock. A single reused SpannableStringBuilder is cleared before each text is built
 * and set.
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

public class InvestmentBillAdapter extends BaseQuickRCVAdapter<ProfitBillListJson.ProfitBillListData.ListBean, BaseViewHolder> {

    private SpannableStringBuilder builder;
    /**
     * Fixed per adapter. It picks both the consumption label and whether getInvestment or
     * getPayBack is shown.
     */
    private int type;

    public InvestmentBillAdapter(List<ProfitBillListJson.ProfitBillListData.ListBean> data,int type) {
        super(R.layout.item_investment_rebate_history_list, data);
        builder = new SpannableStringBuilder();
        this.type = type;
        setLoadMoreView(new LoadMoreViewVariantB());
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitBillListJson.ProfitBillListData.ListBean item) {

        CircleImageView headView = helper.getView(R.id.item_head_icon);
        ImageLoader.loadImageWithPlaceholder(mContext, headView, item.getAvatar());

        helper.setText(R.id.item_name, item.getInvestmentName());

        helper.setImageResource(R.id.item_level, MemberLevelUtils.getMemberLevelIcon(item.getRoleId()));

        helper.setText(R.id.item_recharge_time, DateUtils.formatDate(item.getRechargeTime()));
        builder.clear();
        builder.append("推荐人:\t").append(StringUtils.formatDisplay(item.getRecommendName()));
        helper.setText(R.id.item_order_receiver, builder);
        builder.clear();
        String per = item.getPer();
        // The rate is multiplied by 100 for display, and a trailing ".00" is cut: a product
        // "15.00" shows as 15%, while "12.50" stays as it is.
        String percent = BigDecimalUtils.multiplyStringsScaled2("100",per);
        if(percent.endsWith(".00")){
            percent = percent.substring(0,percent.length() - 3);
        }
        // The same trimming for whole amounts, so a recharge formatted as "300.00" shows as ¥300.
        String recharge = StringUtils.formatMoney(item.getRecharge());
        if (recharge.endsWith(".00")){
            recharge = recharge.substring(0,recharge.length() - 3);
        }
        builder.append("¥").append(recharge).append("\tx\t").append(percent).append("%");
        helper.setText(R.id.item_recharge_price, builder);

        builder.clear();
        String points = StringUtils.formatDecimal(item.getPoints());
        if(points.endsWith(".00")){
            points = points.substring(0,points.length() - 3);
        }
        // Points are trimmed the same way and labelled as consumed points for type 1 or consumed
        // stock otherwise.
        builder.append(type == 1 ?"消耗积分:\t": "消耗库存:\t").append(points);
        helper.setText(R.id.item_type, builder);

        // Type 1 labels the amount as profit share and shows getInvestment; every other type
        // labels it as payback and shows getPayBack.
        if (type == 1) {
            helper.setText(R.id.item_pay_back, "招商分润");
            builder.clear();
            builder.append("¥").append(StringUtils.formatMoney(item.getInvestment()));
            helper.setText(R.id.item_pay_back_money, builder);
        } else {
            builder.clear();
            builder.append("¥").append(StringUtils.formatMoney(item.getPayBack()));
            helper.setText(R.id.item_pay_back_money, builder);
            helper.setText(R.id.item_pay_back, "招商回款");
        }
    }
}

/*
 * Binds investment rows in one of three layouts chosen by the mode field. Mode 0 shows a stock
 * line; modes 1 and 2 hide it and show an amount, a rate line and a status tag. The common fields
 * (nickname, avatar, date, level icon) are set first for every mode. Callers pick the layout with
 * setMode before rows bind, and a single SpannableStringBuilder is reused by every row.
 */
package com.lantanor.mall.adapter.vip;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.vip.InvestmentDetailJson;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.List;

public class InvestIncomeAdapter extends BaseQuickRCVAdapter<InvestmentDetailJson.InvestIncomeData.InvestmentPromotionDtoListBean, BaseViewHolder> {

    private int mode = 0;//0:库存、1:推荐奖励、2:招商收益

    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    public InvestIncomeAdapter(List<InvestmentDetailJson.InvestIncomeData.InvestmentPromotionDtoListBean> data) {
        super(R.layout.item_invest_income, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvestmentDetailJson.InvestIncomeData.InvestmentPromotionDtoListBean item) {
        helper.setText(R.id.tv_nick_name, item.getNickName());
        ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_invest_avatar), item.getAvatarUrl());
        // Uses the server-formatted time string when present, and formats the raw rechargeTime
        // only when that string is null or empty.
        helper.setText(R.id.tv_invest_date, TextUtils.isEmpty(item.getRechargeTimeStr()) ? DateUtils.formatDate(item.getRechargeTime()) : item.getRechargeTimeStr());
        helper.setImageResource(R.id.iv_vip_level, MemberLevelUtils.getMemberLevelIcon(item.getRoldId()));
        // Each toggled view is set explicitly in both branches, so a recycled row shows only the
        // views of the current mode. setGone(id, true) shows a view; false makes it GONE.
        if (mode == 0) {
            helper.setGone(R.id.tv_invest_amount, false);
            helper.setGone(R.id.tv_gain_amount, false);
            helper.setGone(R.id.tv_gain_title, false);
            helper.setGone(R.id.rl_stock, true);
            spannableBuilder.clear();
            spannableBuilder.append("库存:\t");
            // Only the formatted stock digits get the orange span; the label before stockStart
            // keeps the default color.
            int stockStart = spannableBuilder.length();
            String stock = StringUtils.formatNumber(item.getStock());
            spannableBuilder.append(stock);
            spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_ffff7400)), stockStart, spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_stock, spannableBuilder);
            helper.setGone(R.id.tv_vip_reward, false);
            helper.setGone(R.id.tv_recommend_reward, false);
        } else {//招商收益、推荐奖励
            helper.setGone(R.id.tv_vip_reward, true);
            helper.setGone(R.id.tv_invest_amount, true);
            helper.setGone(R.id.tv_gain_amount, true);
            helper.setGone(R.id.tv_gain_title, true);
            helper.setGone(R.id.rl_stock, false);
            if (mode == 2) {
                // Mode 2 adds investment income and payback as strings before formatting. A
                // trailing ".00" is then cut, so "150.00" shows as "¥150" while "150.50" keeps its
                // cents.
                String gain = StringUtils.formatMoney(BigDecimalUtils.addStrings(item.getInvestmentIncome(), item.getInvestmentPayback()));
                if (gain.endsWith(".00")) {
                    gain = gain.substring(0, gain.length() - 3);
                }
                helper.setText(R.id.tv_gain_amount, "¥" + gain);
                helper.setText(R.id.tv_gain_title, "招商收益");
            } else if (mode == 1) {
                // Mode 1 shows the recommended award alone, trimmed of ".00" in the same way.
                String gain = StringUtils.formatMoney(item.getRecommendedAward());
                if (gain.endsWith(".00")) {
                    gain = gain.substring(0, gain.length() - 3);
                }
                helper.setText(R.id.tv_gain_amount, "¥" + gain);
                helper.setText(R.id.tv_gain_title, "推荐奖励");
            }
            spannableBuilder.clear();
            // The per ratio is multiplied by 100 to give a percentage. A result such as "5.00"
            // becomes "5", so the line reads like "¥1000 x 5%" with tabs around the x.
            String per = BigDecimalUtils.multiplyStringsScaled2("100", item.getPer());
            if (per.endsWith(".00")) {
                per = per.substring(0, per.length() - 3);
            }
            spannableBuilder.append("¥").append(item.getRechargeMoney()).append("\tx\t").append(per).append("%");
            helper.setText(R.id.tv_invest_amount, spannableBuilder);
            //type 1:回款状态 2:结算状态
            if (item.getType() == 1 && item.getPayBackStatus() == 1) {
                helper.setText(R.id.tv_vip_reward, "已回款");
                helper.setTextColor(R.id.tv_vip_reward, ColorUtils.getColor(mContext, R.color.color_ffa8a8a8));
                helper.setBackgroundRes(R.id.tv_vip_reward, R.drawable.round_white_solid_gray_stroke_1);
            } else if (item.getType() == 1 && item.getPayBackStatus() == 0) {
                helper.setText(R.id.tv_vip_reward, "未回款");
                helper.setTextColor(R.id.tv_vip_reward, ColorUtils.getColor(mContext, R.color.color_ffff7400));
                helper.setBackgroundRes(R.id.tv_vip_reward, R.drawable.round_white_solid_yellow_stroke_1);
            } else if (item.getType() == 2 && item.getSettlement() == 0) {
                helper.setText(R.id.tv_vip_reward, "未结算");
                helper.setTextColor(R.id.tv_vip_reward, ColorUtils.getColor(mContext, R.color.color_ffff7400));
                helper.setBackgroundRes(R.id.tv_vip_reward, R.drawable.round_white_solid_yellow_stroke_1);
            } else if (item.getType() == 2 && item.getSettlement() == 1) {
                helper.setText(R.id.tv_vip_reward, "已结算");
                helper.setTextColor(R.id.tv_vip_reward, ColorUtils.getColor(mContext, R.color.color_ffa8a8a8));
                helper.setBackgroundRes(R.id.tv_vip_reward, R.drawable.round_white_solid_gray_stroke_1);
            }
        }
    }

    /**
     * Only stores the value; rows already on screen keep their old layout until they are bound
     * again, for example after notifyDataSetChanged. Values other than 0, 1 and 2 take the
     * non-stock layout without setting an amount or a title.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}

/*
 * Binds one sales-summary entry per row into the monthly stats layout. Each row shows how recent
 * the last sale was, the cumulative order count and amount, this month's count and amount, two
 * ring charts splitting the month between the two product groups, and the all-time split between
 * those groups. One reused SpannableStringBuilder carries every piece of text: convert clears it,
 * appends one section, may add spans over the leading value, and hands it to a view before the
 * next clear. The second group's figures are not read from the entry; they are always computed as
 * the total minus the first group's figure.
 */
package com.lantanor.mall.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.common.RingBean;
import com.lantanor.mall.entity.promotion_subsidy.CustomerDetailJson.DataBean.DynamicSaleOutlineBean;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.NumberRunningTextView;
import com.lantanor.mall.ui.widget.view.RingStatisticsView;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailAdapter extends BaseQuickRCVAdapter<DynamicSaleOutlineBean, BaseViewHolder> {

    /**
     * Scratch buffer shared by every bind of this adapter; each section clears it before writing,
     * so nothing in it carries meaning from one section to the next.
     */
    private SpannableStringBuilder spannableBuilder;

    public CustomerDetailAdapter(List<DynamicSaleOutlineBean> list) {
        super(R.layout.include_layout_monthly_stats, list);
        spannableBuilder = new SpannableStringBuilder();
    }

    /**
     * Adds a monospace typeface span and a size span (textSize in sp, converted to pixels) over
     * positions 0 to sizeLastIndex of whatever the builder holds, then shows it. The caller must
     * fill the builder first. For "100单" plus a caption, sizeLastIndex is 4, so only the count and
     * its unit are enlarged.
     */
    private void setSizedText(DpTextView textView, int sizeLastIndex, int textSize) {
        spannableBuilder.setSpan(new CustomTypefaceSpan(spannableBuilder.toString(),
                Typeface.MONOSPACE), 0, sizeLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, textSize)), 0,
                sizeLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableBuilder);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicSaleOutlineBean item) {

    // 最近一次售出：  今天； 5天前...

        spannableBuilder.clear();
        spannableBuilder.append("最近一次售出在");
        // A null value means no sale: the prefix appended above is cleared, so only the no-sales
        // text shows. Otherwise 0 gives the prefix plus "今天", and 5 gives the prefix plus "5天前".
        if (item.getRecentDays() == null) {
            spannableBuilder.clear();
            spannableBuilder.append("暂无售出记录");
        } else if (item.getRecentDays() == 0) {
            spannableBuilder.append("今天");
        } else {
            spannableBuilder.append(String.valueOf(item.getRecentDays())).append("天前");
        }
        helper.setText(R.id.tv_strategy_recent_1, spannableBuilder);

    // 基础销售信息  100单    40000元

        spannableBuilder.clear();
        spannableBuilder.append(String.valueOf(item.getSaleNumber())).append("单");
        // Marks where the value ends. The colour span here and the spans in setSizedText cover
        // only 0..editLength, so the caption after the newline keeps the default style.
        int editLength = spannableBuilder.length();
        spannableBuilder.append("\n累计销售单数");

        spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_4C5B86)), 0,
                editLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DpTextView saleNumberView = helper.getView(R.id.tv_item_sale_number);
        setSizedText(saleNumberView, editLength, 16);

        spannableBuilder.clear();
        // Same layout as the order count, but the amount goes through formatMoney first, so the
        // styled range ends after the formatted amount and 元.
        spannableBuilder.append(StringUtils.formatMoney(item.getSaleAmount())).append("元");
        int length = spannableBuilder.length();
        spannableBuilder.append("\n累计销售金额");

        spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_4C5B86)), 0,
                length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DpTextView saleAmountView = helper.getView(R.id.tv_item_sale_amount);
        setSizedText(saleAmountView, length, 16);

    // 动销单店信息  100000   60000元

        spannableBuilder.clear();
        // The monthly count and amount go to running-number views as plain strings; no spans are
        // set on the builder here.
        spannableBuilder.append(String.valueOf(item.getMonthSaleNumber()));
        NumberRunningTextView numberRunningTextView = helper.getView(R.id.tv_good_number);
        numberRunningTextView.setContent(spannableBuilder.toString());

        spannableBuilder.clear();
        spannableBuilder.append(StringUtils.formatMoney(item.getMonthSaleAmount()));
        numberRunningTextView = helper.getView(R.id.tv_good_amount);
        numberRunningTextView.setContent(spannableBuilder.toString());

    // 动销单店统计（本月）

        // 销售数量（单）
        spannableBuilder.clear();
    //  超级鲸品		     500单
        spannableBuilder.append("超级鲸品:\t\t").append(String.valueOf(item.getMonthSaleNumberOfA())).append("单");
        helper.setText(R.id.tv_item_strategy_count_left, spannableBuilder);
        spannableBuilder.clear();
    //  大牌优选		     1000单
        spannableBuilder.append("大牌优选:\t\t")
            .append(String.valueOf(item.getMonthSaleNumber() - item.getMonthSaleNumberOfA()))
            .append("单");
        helper.setText(R.id.tv_item_strategy_count_right, spannableBuilder);

        // 销售金额（元）
        spannableBuilder.clear();
    //  超级鲸品		     1000元
        spannableBuilder.append("超级鲸品:\t\t").append(StringUtils.formatMoney(item.getMonthSaleAmountOfA())).append("元");
        helper.setText(R.id.tv_item_strategy_amount_left, spannableBuilder);
        spannableBuilder.clear();
    //  大牌优选		     2000元
        spannableBuilder.append("大牌优选:\t\t")
            .append(StringUtils.formatMoney(
                BigDecimalUtils.subtract(item.getMonthSaleAmount(), item.getMonthSaleAmountOfA())))
            .append("元");
        helper.setText(R.id.tv_item_strategy_amount_right, spannableBuilder);

        RingStatisticsView ringView = helper.getView(R.id.view_ring_good_number);
        // A monthly count of zero or less clears the count ring with an empty list. When one group
        // holds every sale, a single full segment is drawn. Otherwise the ring gets two segments,
        // first group first.
        if (item.getMonthSaleNumber() > 0) {
            List<RingBean> ringBeans = new ArrayList<>();
            if (item.getMonthSaleNumber() == item.getMonthSaleNumberOfA()) {
                // 全部是超级鲸品
                ringBeans.add(new RingBean("#F8B351", "", 1.0f));
            } else if (item.getMonthSaleNumberOfA() == 0) {
                // 全部是大牌优选
                ringBeans.add(new RingBean("#4C5B86", "", 1.0f));
            } else {
                // 以上情况都不是的话，就是有份额占比喽
                int saleNumberOfA = item.getMonthSaleNumberOfA();
                int otherSaleNumber = item.getMonthSaleNumber() - item.getMonthSaleNumberOfA();
                // Shares are computed from the string forms of the counts with a scale argument of
                // 2; for 3 of 10 sales the segments get 3/10 and 7/10.
                float aCompleteRate = BigDecimalUtils.divideWithScale(String.valueOf(saleNumberOfA),
                    String.valueOf(item.getMonthSaleNumber()), 2);
                float otherCompleteRate = BigDecimalUtils.divideWithScale(String.valueOf(otherSaleNumber),
                    String.valueOf(item.getMonthSaleNumber()), 2);
                ringBeans.add(new RingBean("#F8B351", "", aCompleteRate));
                ringBeans.add(new RingBean("#4C5B86", "", otherCompleteRate));
            }
            ringView.setRingData(ringBeans);
        } else {
            ringView.setRingData(new ArrayList<RingBean>());
        }

        ringView = helper.getView(R.id.view_ring_good_amount);
        // The amount ring compares two-decimal strings, not numbers, so each equality branch below
        // is taken only when the texts match exactly. For example, a total of "200.00" and a
        // first-group amount of "200.00" select the single first-group segment.
        String saleAmountAllText = StringUtils.formatTwoDecimal(item.getMonthSaleAmount());
        String saleAmountOfAText = StringUtils.formatTwoDecimal(item.getMonthSaleAmountOfA());
        String otherSaleAmountText = BigDecimalUtils.subtract(saleAmountAllText, saleAmountOfAText);
        // A total of exactly "0.00" clears the ring. A positive total gives one full segment when
        // either group's text equals the total, and otherwise two segments with ratios from
        // BigDecimalUtils.divide.
        if (!TextUtils.equals(saleAmountAllText, "0.00")) {
            List<RingBean> ringBeans = new ArrayList<>();
            if (StringUtils.isGreaterThan(saleAmountAllText, "0.00")) {
                if (TextUtils.equals(saleAmountOfAText, saleAmountAllText)) {
                    // 全部是超级鲸品
                    ringBeans.add(new RingBean("#F8B351", "", 1.0f));
                } else if (TextUtils.equals(otherSaleAmountText, saleAmountAllText)) {
                    // 全部是大牌优选
                    ringBeans.add(new RingBean("#4C5B86", "", 1.0f));
                } else {
                    float aCompleteRate = BigDecimalUtils.divide(saleAmountOfAText, saleAmountAllText);
                    float yCompleteRate = BigDecimalUtils.divide(otherSaleAmountText, saleAmountAllText);
                    ringBeans.add(new RingBean("#F8B351", "", aCompleteRate));
                    ringBeans.add(new RingBean("#4C5B86", "", yCompleteRate));
                }
                ringView.setRingData(ringBeans);
            }
        } else {
            ringView.setRingData(new ArrayList<RingBean>());
        }

    // 结构聚焦（历史）

        spannableBuilder.clear();
        // The all-time split uses the same derivation as the monthly one: the second line is
        // saleNumber minus saleNumberOfA, and the two lines are separated by a newline.
        spannableBuilder.append("超级鲸品:\t").append(String.valueOf(item.getSaleNumberOfA())).append("单")
            .append("\n");
        spannableBuilder.append("大牌优选:\t")
            .append(String.valueOf(item.getSaleNumber() - item.getSaleNumberOfA())).append("单");
        helper.setText(R.id.tv_all_strategy_number, spannableBuilder);

        spannableBuilder.clear();
        spannableBuilder.append("超级鲸品:\t").append(StringUtils.formatMoney(item.getSaleAmountOfA())).append("元")
            .append("\n");
        spannableBuilder.append("大牌优选:\t")
            .append(StringUtils.formatMoney(BigDecimalUtils.subtract(item.getSaleAmount(), item.getSaleAmountOfA())))
            .append("元");
        helper.setText(R.id.tv_all_strategy_amount, spannableBuilder);
    }
}

/*
 * Binds one summary entry per row as five two-line cells, each with a value on the first line and
 * a caption on the second. Each cell fills the shared builder, records where the value ends,
 * appends the caption, and calls setStyledText so that only the value is styled. Entry type 1
 * selects the 招商 captions; any other type selects the 推荐 captions.
 */
package com.lantanor.mall.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.promotion_subsidy.CustomerDetailJson.DataBean.InvestmentPublicSentimentsBean;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class CustomerDetailFooterAdapter extends
        BaseQuickRCVAdapter<InvestmentPublicSentimentsBean, BaseViewHolder> {

    /**
     * Reused for every cell and cleared at the start of each section, so its content only counts
     * between a clear and the following setStyledText call.
     */
    private SpannableStringBuilder spannableBuilder;

    /**
     * Applies a 16sp size, bold and the color_4C5B86 colour over 0..sizeLastIndex of the builder's
     * current text, then sets it on textView. For "12人\n本月招商买手", sizeLastIndex is 3, so only "12人"
     * is styled.
     */
    private void setStyledText(DpTextView textView, int sizeLastIndex) {
        spannableBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 16)), 0,
                sizeLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, sizeLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_4C5B86)), 0,
         sizeLastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableBuilder);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvestmentPublicSentimentsBean item) {

        // 历史招商情况 or 历史推荐情况

    // 本月招商买手 (推荐)

        spannableBuilder.clear();
        spannableBuilder.append(String.valueOf(item.getMonthPeopleNumber())).append("人");
        int lastIndex = spannableBuilder.length();
        spannableBuilder.append("\n");
        spannableBuilder.append((item.getType() == 1) ? "本月招商买手" : "本月推荐买手");
        DpTextView monthNumberView = helper.getView(R.id.tv_month_consumer_number);
        setStyledText(monthNumberView, lastIndex);

    // 本月招商金额 本月推荐金额

        spannableBuilder.clear();
        // Amounts are formatted to two decimals, then run through formatMoney; the styled range
        // ends after the trailing 元.
        String amountText = StringUtils.formatTwoDecimal(item.getMonthAmount());
        spannableBuilder.append(StringUtils.formatMoney(amountText)).append("元");
        lastIndex = spannableBuilder.length();
        spannableBuilder.append("\n");
        spannableBuilder.append((item.getType() == 1) ? "本月招商金额" : "本月推荐金额");
        DpTextView monthAmountView = helper.getView(R.id.tv_month_consumer_amount);
        setStyledText(monthAmountView, lastIndex);

    // 最近招商

        spannableBuilder.clear();
        // A null value shows a placeholder, 0 shows today, and any other value n shows n天前 (for
        // example, 3 gives 3天前). The caption still follows on the next line.
        if (item.getRecentDays() == null) {
            spannableBuilder.append("暂无");
        } else if (item.getRecentDays() == 0) {
            spannableBuilder.append("今天");
        } else {
            spannableBuilder.append(String.valueOf(item.getRecentDays())).append("天前");
        }
        lastIndex = spannableBuilder.length();
        spannableBuilder.append("\n");
        spannableBuilder.append((item.getType() == 1 ? "最近招商" : "最近推荐"));
        DpTextView recentDaysView = helper.getView(R.id.tv_recent_consumer_number);
        setStyledText(recentDaysView, lastIndex);

    // 累计推荐人数 累计招商人数

        spannableBuilder.clear();
        spannableBuilder.append(String.valueOf(item.getTotalPeopleNumber())).append("人");
        lastIndex = spannableBuilder.length();
        spannableBuilder.append("\n");
        spannableBuilder.append((item.getType() == 1 ? "累计招商人数" : "累计推荐买手人数"));
        DpTextView totalNumberView = helper.getView(R.id.tv_accumulative_consumer_number);
        setStyledText(totalNumberView, lastIndex);

    // 累计推荐金额 累计招商金额

        spannableBuilder.clear();
        amountText = StringUtils.formatTwoDecimal(item.getTotalAmount());
        spannableBuilder.append(StringUtils.formatMoney(amountText)).append("元");
        lastIndex = spannableBuilder.length();
        spannableBuilder.append("\n");
        spannableBuilder.append((item.getType() == 1 ? "累计招商金额" : "累计推荐金额"));
        DpTextView totalAmountView = helper.getView(R.id.tv_accumulative_consumer_amount);
        setStyledText(totalAmountView, lastIndex);
    }

    /**
     * Passes layout 0 and a null list to the base class; the builder created here must exist
     * before convert runs.
     */
    protected CustomerDetailFooterAdapter() {
        super(0, null);
        spannableBuilder = new SpannableStringBuilder();
    }
}

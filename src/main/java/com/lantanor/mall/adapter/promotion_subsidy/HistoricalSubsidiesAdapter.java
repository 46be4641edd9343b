/*
 * Binds one card per historical subsidy record, with the month, the personal total and four amount
 * blocks, and shows a custom load-more footer. A single SpannableStringBuilder is shared by every
 * row and every text on it. convert fills the plain texts, and setStyledText rebuilds the builder
 * for each two-line value and label block. Because the builder is shared, each use empties it
 * before appending.
 */
package com.lantanor.mall.adapter.promotion_subsidy;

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
import com.lantanor.mall.entity.promotion_subsidy.HistoricalSubsidyJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantC;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class HistoricalSubsidiesAdapter extends BaseQuickRCVAdapter<HistoricalSubsidyJson.HistoricalSubsidyData, BaseViewHolder> {
    /**
     * Reused for every row instead of allocating a builder per text. It is only valid until the
     * next clear, so each text must be handed to its view before the builder is reused.
     */
    private SpannableStringBuilder mSpannableStringBuilder;

    public HistoricalSubsidiesAdapter(List<HistoricalSubsidyJson.HistoricalSubsidyData> data) {
        super(R.layout.item_historical_subsidies, data);
        mSpannableStringBuilder = new SpannableStringBuilder();
        // Replaces the footer shown while more pages load.
        setLoadMoreView(new LoadMoreViewVariantC());
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoricalSubsidyJson.HistoricalSubsidyData item) {
        // Clicks on this view are reported through the adapter's child-click listener, not handled
        // here.
        helper.addOnClickListener(R.id.tv_view_look);
        helper.setText(R.id.tv_title_money, StringUtils.formatAmount(item.getPersonalTotalAmount()));
        // An empty month string falls back to a fixed label instead of a year and month.
        if (!TextUtils.isEmpty(item.getMonthStr())) {
            mSpannableStringBuilder.clear();
            // Expects at least two parts separated by "-". The first part is the year and the
            // second is the month.
            String[] split = item.getMonthStr().split("-");
            mSpannableStringBuilder.append(split[0]).append("年");
            // Drops a single leading zero from the month, so "04" becomes "4" while "11" stays
            // "11".
            mSpannableStringBuilder.append(split[1].startsWith("0") ? split[1].substring(1) : split[1])
                    .append("月");
            helper.setText(R.id.tv_time, mSpannableStringBuilder);
        } else {
            helper.setText(R.id.tv_time, "历史数据");
        }

        // Looked up once per row and shared by all four styled blocks.
        int color_FA594E = ColorUtils.getColor(mContext, R.color.color_FA594E);

        DpTextView dpTextView  = helper.getView(R.id.tv_total_subsidy);
        setStyledText(dpTextView, color_FA594E, "¥" + StringUtils.formatMoney(item.getTotalAmount()),
                "总推广补贴");

        dpTextView  = helper.getView(R.id.tv_zs_subsidy);
        setStyledText(dpTextView, color_FA594E, "¥" + StringUtils.formatMoney(item.getSumOtherTeamMarketAmount()),
                "直属推广补贴");

        dpTextView  = helper.getView(R.id.tv_team_income);
        setStyledText(dpTextView, color_FA594E, "¥" + StringUtils.formatMoney(item.getAincomeAmount()),
                "团队鲸品销售收入");

        dpTextView  = helper.getView(R.id.tv_scale);
        // Multiplies the ratio string by 100 with scale 0, so a ratio that formats as 0.15 shows
        // as "15%".
        setStyledText(dpTextView, color_FA594E,
                BigDecimalUtils.multiplyStringsWithScale(StringUtils.formatRatio(item.getaRadio()),"100",0)+"%",
                "提成百分比");
    }

    /**
     * Puts two lines in the view: value in serif, the given color and 11sp, and label below it in
     * the view's own style.
     */
    private void setStyledText(DpTextView tv, int color, String value, String label) {
        // Removes the spans left from the previous block so they do not pile up on the shared
        // builder. Only then is the text emptied.
        mSpannableStringBuilder.clearSpans();
        mSpannableStringBuilder.clear();
        mSpannableStringBuilder.append(value);
        // len marks the end of value, so the spans cover [0, len) and leave the newline and label
        // unstyled.
        int len = mSpannableStringBuilder.length();
        mSpannableStringBuilder.append("\n").append(label);

        mSpannableStringBuilder.setSpan(
                new CustomTypefaceSpan(mSpannableStringBuilder.toString(), Typeface.SERIF), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan's int constructor takes pixels, so 11sp is converted first.
        mSpannableStringBuilder.setSpan(
                new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 11)), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mSpannableStringBuilder);
    }

}

/*
 * Renders a mixed list of monthly profit-share bills, an empty-data row and a separator hint,
 * chosen by item type. For a bill row, convert decides from which month data is present whether to
 * show one whole-month card, an upper and a lower half, or only the upper half. It then calls
 * bindBill once or twice. bindBill writes the title and the amounts, formatting each amount
 * through bindMoney. All three methods share one SpannableStringBuilder and one bold typeface, and
 * each text is finished and set on its view before the builder is cleared for the next one.
 */
package com.lantanor.mall.adapter.user.wallet;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.vip.BillListFormatData;
import com.lantanor.mall.entity.vip.BillListJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class DrawCashRebateBillAdapter extends BaseMultiItemQuickRCVAdapter<BillListFormatData, BaseViewHolder> {

    /**
     * Loaded once in the constructor and applied to every amount view, so rows don't re-read the
     * asset.
     */
    private Typeface typeface;
    private SpannableStringBuilder builder;
    /**
     * A bottom padding of 10dp converted to pixels once. It is applied to split and upper-only
     * bill rows and reset to 0 for whole-month rows.
     */
    private int padding;

    public DrawCashRebateBillAdapter(List<BillListFormatData> data,Context context) {
        super(data);
        setLoadMoreView(new LoadMoreViewVariantB());
        builder = new SpannableStringBuilder();
        padding = ScreenUtils.dpToPxInt(context,10);

        // Type 1 is a bill, 2 the empty-data placeholder and 3 the separator hint; each data
        // item's type must be one of these.
        addItemType(1, R.layout.item_drawcash_rebate_history_list);
        addItemType(2, R.layout.adapter_empty_data);
        addItemType(3, R.layout.item_pager_separate);

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
    }

    @Override
    protected void convert(BaseViewHolder helper, BillListFormatData item) {
        // In this list library, setGone(id, true) makes a view visible and false removes it from
        // layout, while setVisible(id, false) hides it but keeps its space.
        if (helper.getItemViewType() == 1) {
            // Whole-month data takes precedence even if the other month fields are set. It fills
            // only the upper card and shows the empty-data view in place of the lower one.
            if (item.getWholeMonthData() != null) {
                bindBill(item.getWholeMonthData(), helper, true);
                helper.setGone(R.id.item_ll,true);
                helper.setGone(R.id.item_data_empty,false);
                helper.setGone(R.id.separator,false);
                helper.setVisible(R.id.item_rl, false);
                helper.setVisible(R.id.item_rl_one, false);
                LinearLayout linearLayout = helper.getView(R.id.item_root);
                linearLayout.setPadding(0, 0, 0, 0);
            } else if (item.getDownMonthData() != null) {
                bindBill(item.getUpMonthData(), helper, true);
                bindBill(item.getDownMonthData(), helper, false);
                helper.setGone(R.id.separator,true);
                helper.setGone(R.id.item_ll,true);
                helper.setGone(R.id.item_data_empty,true);
                helper.setVisible(R.id.item_rl, true);
                helper.setVisible(R.id.item_rl_one, false);
                LinearLayout linearLayout = helper.getView(R.id.item_root);
                linearLayout.setPadding(0, 0, 0, padding);
            } else {
                bindBill(item.getUpMonthData(), helper, true);
                helper.setGone(R.id.separator,true);
                helper.setGone(R.id.item_ll,false);
                helper.setGone(R.id.item_data_empty,true);
                helper.setVisible(R.id.item_rl, false);
                helper.setVisible(R.id.item_rl_one, true);
                LinearLayout linearLayout = helper.getView(R.id.item_root);
                linearLayout.setPadding(0, 0, 0, padding);
            }
            // Registers all six drill-down views so the host can tell by view id which half and
            // which figure was tapped.
            helper.addOnClickListener(R.id.item_order_rebate,  R.id.item_org_count, R.id.item_introduce,
                    R.id.item_order_rebate_up,R.id.item_org_count_up,R.id.item_introduce_up);
        } else if (helper.getItemViewType() == 2) {
            helper.setText(R.id.item_tip_text, mContext.getString(R.string.without_data));
        } else if (helper.getItemViewType() == 3) {
            helper.setText(R.id.item_hint, "以下账单为制度改版前数据");
        }
    }

    /**
     * upData selects the view set: true writes into item_profit_count and the plain-id layouts,
     * false into item_profit_count_one and the "_up" layouts.
     */
    private void bindBill(BillListJson.BillListData item, BaseViewHolder helper, boolean upData) {
        // The date string must be at least seven characters long, with the year in the first four
        // and the month in characters six and seven; a shorter non-empty value throws
        // StringIndexOutOfBoundsException.
        if (TextUtils.isEmpty(item.getSettlementDate())) {
            builder.clear();
            builder.append("历史分润收益账单");
        } else {
            builder.clear();
            String dateStr = item.getSettlementDate();
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(5, 7);
            builder.clear();
            // A leading zero is dropped, so month characters "05" read as 5 while "11" stays 11.
            builder.append(year).append("年").append(month.startsWith("0") ? month.substring(1) : month).append("月").append("分润收益账单");
        }
        helper.setText(R.id.item_date, builder);
        if (upData) {
            bindMoney(helper.getView(R.id.item_profit_count), item.getTotalProfit(), true);

            TextTextArrowLayout orderLayout = helper.getView(R.id.item_order_rebate);
            TextTextArrowLayout investmentLayout = helper.getView(R.id.item_org_count);
            TextTextArrowLayout introduceLayout = helper.getView(R.id.item_introduce);
            DpTextView dpTextView  = helper.getView(R.id.item_market);
            // For monthType 1 the market amount is blanked in this branch; any other monthType
            // shows it formatted.
            if(item.getMonthType() != 1){
                bindMoney(dpTextView, item.getMarketAmount(), false);
            } else {
                dpTextView.setText("");
            }
            // Only rows not flagged "true" as new data show the investment and recommend figures.
            // Otherwise both layouts are GONE, so no stale values show on recycled rows.
            if (!TextUtils.equals("true", item.getIsNewData())) {
                investmentLayout.setVisibility(View.VISIBLE);
                introduceLayout.setVisibility(View.VISIBLE);
                bindMoney(investmentLayout.getmArrowTextView(), item.getInvestmentProfit(), false);
                bindMoney(introduceLayout.getmArrowTextView(), item.getRecommendProfit(), false);
            }else {
                investmentLayout.setVisibility(View.GONE);
                introduceLayout.setVisibility(View.GONE);
            }

            bindMoney(orderLayout.getmArrowTextView(), item.getOrderProfit(), false);

        } else {
            bindMoney(helper.getView(R.id.item_profit_count_one), item.getTotalProfit(), true);

            TextTextArrowLayout orderLayout = helper.getView(R.id.item_order_rebate_up);
            TextTextArrowLayout investmentLayout = helper.getView(R.id.item_org_count_up);
            TextTextArrowLayout introduceLayout = helper.getView(R.id.item_introduce_up);
            DpTextView dpTextView  = helper.getView(R.id.item_market);
            if(item.getMonthType() != 1){
                bindMoney(dpTextView, item.getMarketAmount(), false);
            }
            bindMoney(orderLayout.getmArrowTextView(), item.getOrderProfit(), false);

            if (!TextUtils.equals("true", item.getIsNewData())) {
                investmentLayout.setVisibility(View.VISIBLE);
                introduceLayout.setVisibility(View.VISIBLE);
                bindMoney(investmentLayout.getmArrowTextView(), item.getInvestmentProfit(), false);
                bindMoney(introduceLayout.getmArrowTextView(), item.getRecommendProfit(), false);
            }else {
                investmentLayout.setVisibility(View.GONE);
                introduceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds "¥" plus the formatted amount. In large mode the span starts at index 1, so the
     * currency sign keeps the view's own size and, for "¥12.50", only "12.50" becomes 20sp.
     */
    private void bindMoney(AppCompatTextView textView, String money, boolean large) {
        builder.clear();
        builder.append("¥");
        builder.append(StringUtils.formatAmount(money));
        if (large) {
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 20)), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        textView.setTypeface(typeface);
    }
}

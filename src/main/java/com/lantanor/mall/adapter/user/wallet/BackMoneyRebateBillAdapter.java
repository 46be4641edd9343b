/*
 * Binds a settlement bill list with three view types: a bill card, a section title and a notice
 * row. A bill row holds either a whole-month bill, an upper-half and lower-half pair, or an upper
 * half alone. The row toggles the second card, the connector lines, the notice text and the bottom
 * padding to match. bindBill writes the title and amounts into the first or the second card, and
 * setMoneyText formats each amount. Both share titleBuilder, so each text is handed to its view
 * before the builder is cleared for the next.
 */
package com.lantanor.mall.adapter.user.wallet;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.vip.BillListFormatData;
import com.lantanor.mall.entity.vip.BillListJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;

import java.util.List;

public class BackMoneyRebateBillAdapter
    extends BaseMultiItemQuickRCVAdapter<BillListFormatData, BaseViewHolder> {

  /**
   * Bottom padding of 10dp in pixels, applied to the bill card unless the row is a whole-month
   * bill.
   */
  private int bottomPadding;
  /**
   * Scratch builder shared by bill titles and money texts.
   */
  private SpannableStringBuilder titleBuilder;
  /**
   * Bold font loaded once from assets and set on every amount view.
   */
  private Typeface typeface;

  public BackMoneyRebateBillAdapter(List<BillListFormatData> data, Context context) {
    super(data);

    // Adds a load-more footer view.
    setLoadMoreView(new LoadMoreViewVariantB());
    titleBuilder = new SpannableStringBuilder();
    bottomPadding = ScreenUtils.dpToPxInt(context, 10);
    // View type 1 is a bill card, 2 is a custom title and 3 is the notice row.
    addItemType(1, R.layout.item_bill_list);
    addItemType(2, R.layout.item_my_user_custom_title);
    addItemType(3, R.layout.item_bill_list_tips);

    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
  }


  @Override
  protected void convert(BaseViewHolder helper, BillListFormatData item) {
    if (helper.getItemViewType() == 1) {
      // A whole-month bill takes priority. Otherwise a lower-half bill means the row shows both
      // halves, and the final branch shows the upper half alone.
      if (item.getWholeMonthData() != null) {
        //整个月的账单
        bindBill(item.getWholeMonthData(), helper, true);
        //连接线
        helper.setGone(R.id.line_1, false);
        // setVisible(false) makes the view INVISIBLE, so it keeps its space; setGone removes it
        // from layout.
        helper.setVisible(R.id.ll_all, false);
        helper.setVisible(R.id.tv_notify, false);
        //移除连接线
        helper.setGone(R.id.view_line_top, false);
        //设置ll bootom内边距
        LinearLayout bootom = helper.getView(R.id.ll_bootom);
        // A whole-month card has no second card below it, so it gets no bottom padding.
        bootom.setPadding(0, 0, 0, 0);
      } else if (item.getDownMonthData() != null) {
        //上半月的账单
        bindBill(item.getUpMonthData(), helper, true);
        //下半月账单
        bindBill(item.getDownMonthData(), helper, false);
        //连接线
        helper.setGone(R.id.line_1, true);
        helper.setVisible(R.id.ll_all, true);
        helper.setVisible(R.id.tv_notify, false);
        helper.setGone(R.id.view_line_top, true);
        //设置ll bootom内边距
        LinearLayout bootom = helper.getView(R.id.ll_bootom);
        bootom.setPadding(0, 0, 0, bottomPadding);
      } else {
        //上半月的账单
        bindBill(item.getUpMonthData(), helper, true);
        //连接线
        helper.setGone(R.id.line_1, true);
        helper.setGone(R.id.view_line_top, true);
        helper.setVisible(R.id.ll_all, false);
        //可见
        helper.setVisible(R.id.tv_notify, true);
        //设置ll bootom内边距
        LinearLayout bootom = helper.getView(R.id.ll_bootom);
        bootom.setPadding(0, 0, 0, bottomPadding);
      }
      //事件
      helper.addOnClickListener(R.id.tt_order, R.id.tt_invest, R.id.tt_order_2, R.id.tt_invest_2);
    } else if (helper.getItemViewType() == 2) {
      helper.setText(R.id.tv_custom_title, mContext.getString(R.string.grade_detail));
    } else if (helper.getItemViewType() == 3) {
      helper.setText(R.id.tv_tips_title, "以下账单为制度改版前数据");
    }
  }

  private void bindBill(BillListJson.BillListData billListData, BaseViewHolder helper,
      boolean isUp) {
    //标题
    if (TextUtils.isEmpty(billListData.getSettlementDate())) {
      titleBuilder.clear();
      titleBuilder.append("历史回款收益账单");
    } else {
      String date = billListData.getSettlementDate();
      // The date must hold the year in characters 0–3 and the month in 5–6, for a string shorter
      // than 7 characters throws. A month field of "04" becomes "4" and "11" stays "11".
      String year = date.substring(0, 4);
      String month = date.substring(5, 7);
      titleBuilder.clear();
      titleBuilder.append(year).append("年").append(
          month.startsWith("0") ? month.substring(1) : month).append("月回款收益账单");
    }

    // The title is set before setMoneyText clears this same builder for the amounts.
    helper.setText(R.id.tv_bill_title, titleBuilder);

    // The upper or whole-month bill fills the first card's views; the lower half fills the views
    // with the "_2" ids.
    if (isUp) {
      setMoneyText(helper.getView(R.id.tv_s), billListData.getTotalProfit(), true);

      TextTextArrowLayout tt_order = helper.getView(R.id.tt_order);
      TextTextArrowLayout tt_invest = helper.getView(R.id.tt_invest);

      setMoneyText(tt_order.getmArrowTextView(), billListData.getOrderProfit(), false);
      setMoneyText(tt_invest.getmArrowTextView(), billListData.getInvestmentProfit(), false);
    } else {
      setMoneyText(helper.getView(R.id.tv_s_2), billListData.getTotalProfit(), true);

      TextTextArrowLayout tt_order_2 = helper.getView(R.id.tt_order_2);
      TextTextArrowLayout tt_invest_2 = helper.getView(R.id.tt_invest_2);

      setMoneyText(tt_order_2.getmArrowTextView(), billListData.getOrderProfit(), false);
      setMoneyText(tt_invest_2.getmArrowTextView(), billListData.getInvestmentProfit(), false);
    }
  }

  /**
   * Writes "¥" plus the decimal-formatted amount and sets the bold font on the whole view. When
   * isBig is true, the characters after "¥" are enlarged to 20sp while the sign keeps the view's
   * own size.
   */
  private void setMoneyText(AppCompatTextView textView, String money, boolean isBig) {
    titleBuilder.clear();
    titleBuilder.append("¥");
    titleBuilder.append(StringUtils.formatDecimal(money));
    if (isBig) {
      titleBuilder.setSpan(
          new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 20)), 1,
          titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    textView.setText(titleBuilder);
    textView.setTypeface(typeface);
  }
}

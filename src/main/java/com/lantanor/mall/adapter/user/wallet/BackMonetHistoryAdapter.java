/*
 * Binds refund history rows. Each row shows a modified time, a "+"-prefixed returned amount, a
 * status label and a title. The status label comes from the state code, and the title is mapped
 * from the payment-type code.
 */
package com.lantanor.mall.adapter.user.wallet;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.wallet.BackMoneyHistoryJson;

import java.util.List;

public class BackMonetHistoryAdapter
    extends BaseQuickRCVAdapter<BackMoneyHistoryJson.BackMoneyHistoryData, BaseViewHolder> {

  public BackMonetHistoryAdapter(List<BackMoneyHistoryJson.BackMoneyHistoryData> list) {
    super(R.layout.item_back_monet_history, list);
  }


  /**
   * Only states "1" and "0" show a status, and both use the same red colour; other states clear it.
   */
  private void setStatusText(TextView status, String state) {
    if ("1".equals(state)) {
      status.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF0000));
      status.setText(R.string.completed);
    } else if ("0".equals(state)) {
      status.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF0000));
      status.setText(R.string.toBeVerified);
    } else {
      // Any other state blanks the text but keeps whatever colour was last set on this view.
      status.setText("");
    }
  }

  @Override
  protected void convert(BaseViewHolder helper, BackMoneyHistoryJson.BackMoneyHistoryData item) {
    helper.setText(R.id.tv_modified_time, item.getModifiedTime());

    // The returned amount is always shown as an addition.
    helper.setText(R.id.tv_pay, "+" + StringUtils.formatMoney(item.getReturnedMoney()));

    TextView status = helper.getView(R.id.tv_status);
    setStatusText(status, item.getStatus());

    // An empty or "0" pay type shares the default title. Codes "1"–"5" each have their own title,
    // and any other code does not set tv_title.
    if (TextUtils.isEmpty(item.getPayType()) || TextUtils.equals("0", item.getPayType())) {
      helper.setText(R.id.tv_title, "原款原退");
    } else if (TextUtils.equals("1", item.getPayType())) {
      helper.setText(R.id.tv_title, "充值记录回款");
    } else if (TextUtils.equals("2", item.getPayType())) {
      helper.setText(R.id.tv_title, "微信转账零钱");
    } else if (TextUtils.equals("3", item.getPayType())) {
      helper.setText(R.id.tv_title, "微信转账银行卡");
    } else if (TextUtils.equals("4", item.getPayType())) {
      helper.setText(R.id.tv_title, "汇付代发");
    } else if (TextUtils.equals("5", item.getPayType())) {
      helper.setText(R.id.tv_title, "人工回款");
    }
  }
}

/*
 * Binds each cash-withdrawal record to one list row: bank card number, signed amount, status label
 * and submit time. convert fills the plain fields and passes the status to bindStatus. Both
 * methods share one SpannableStringBuilder, clearing it before each use, so the amount text is set
 * on its view before bindStatus reuses the builder for a failure message.
 */
package com.lantanor.mall.adapter.user.wallet;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.wallet.DrawCashHistoryJson;

import java.util.List;

public class DrawCashHistoryAdapter extends BaseQuickRCVAdapter<DrawCashHistoryJson.DrawCashHistoryList, BaseViewHolder> {

    /**
     * One buffer reused for every row and every text in it; whoever writes to it clears spans and
     * text first.
     */
    private SpannableStringBuilder builder;

    public DrawCashHistoryAdapter(List<DrawCashHistoryJson.DrawCashHistoryList> data) {
        super(R.layout.item_drawcash_history_list, data);
        builder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, DrawCashHistoryJson.DrawCashHistoryList item) {
        helper.setText(R.id.item_bankcard_no, String.format(mContext.getString(R.string.bank_bind_card_no_format), StringUtils.formatDisplay(item.getBankCardNo())));
        builder.clearSpans();
        builder.clear();
        // Only status "1" gets a leading plus, so an amount formatted as "50.00" shows as "+50.00"
        // for that status and as "50.00" for any other.
        if (TextUtils.equals("1",item.getStatus()) ){
            builder.append("+");
        }
        builder.append(StringUtils.formatDisplay(item.getAmount()));
        helper.setText(R.id.item_draw_cash_amount, builder);

        TextView statusView = helper.getView(R.id.item_draw_status);
        bindStatus(statusView, item.getStatus(), item.getMessage());
        helper.setText(R.id.item_submit_time,item.getSubmitTime());
    }

    /**
     * "1" and "0" get the grey colour with fixed labels. Any other value, including null, counts
     * as failed: it is coloured red and shows the prefix followed by the server message.
     */
    private void bindStatus(TextView statusView, String status, String message) {
        if ("1".equals(status)) {
            statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            statusView.setText(R.string.status_done);
        } else if ("0".equals(status)) {
            statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            statusView.setText(R.string.status_doing);
        } else {
            statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff4e71));
            builder.clearSpans();
            builder.clear();
            builder.append("提现失败 :").append(message);
            statusView.setText(builder);
        }
    }
}

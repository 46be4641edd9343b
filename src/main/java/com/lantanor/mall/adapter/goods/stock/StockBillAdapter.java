/*
 * Binds stock ledger rows into the item_stock_bill layout. convert passes each row's type, stock
 * and nickname to bindTypeAndAmount, which sets the type label and a signed amount, then fills in
 * the order number and time. The direction field, "1" by default and changed through setDirection,
 * decides which type codes get labels, whether the amount gets "+" or "-", and whether the amount
 * view is selected. setDirection only stores the value and does not rebind anything, so rows
 * already shown keep their old text until they are bound again.
 */
package com.lantanor.mall.adapter.goods.stock;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.goods.stock.StockBillJson;

import java.util.List;

public class StockBillAdapter extends BaseQuickRCVAdapter<StockBillJson.StockBillList, BaseViewHolder> {

    /**
     * Only the exact string "1" takes the first branch, so any other value, including null, is
     * treated as the other direction.
     */
    private String direction = "1";
    /**
     * One builder is shared by every row, so each use clears its spans and text first.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public StockBillAdapter(List<StockBillJson.StockBillList> data) {
        super(R.layout.item_stock_bill, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockBillJson.StockBillList item) {
        TextView tvIO = (TextView) helper.getView(R.id.tvIO);
        TextView tvAmount = (TextView) helper.getView(R.id.tvAmount);

        bindTypeAndAmount(tvIO, tvAmount, item.getType(), item.getStock(), item.getNickName());

        helper.setText(R.id.tvOrderNum, StringUtils.formatText(item.getLongId()));

        helper.setText(R.id.tvTime, item.getCreatedTime());
    }

    private void bindTypeAndAmount(TextView tvIO, TextView tvAmount, String type, String stock, String nickName) {
        // The two directions recognise different type codes, and any unknown or null type gets the
        // generic label.
        if ("1".equals(direction)) {
            if ("1".equals(type)) {
                tvIO.setText("充值");
            } else if ("4".equals(type)) {
                tvIO.setText("退货");
            } else if ("7".equals(type)) {
                tvIO.setText(mContext.getString(R.string.stock_tip_fee));
            } else {
                tvIO.setText("其他");
            }
        } else {
            if ("2".equals(type)) {
                tvIO.setText("商城零售");
            } else if ("3".equals(type)) {
                tvIO.setText("余额支付");
            } else if ("6".equals(type)) {
                // Builds a label such as "回款 " + nickname + " (svip)". For nickname "Amy" the
                // result is "回款 Amy (svip)".
                builder.clearSpans();
                builder.clear();
                builder.append("回款 ");
                builder.append(StringUtils.formatText(nickName));
                builder.append(" (svip)");
                tvIO.setText(builder);
            } else if ("8".equals(type)) {
                tvIO.setText("本人退买手");
            } else {
                tvIO.setText("其他");
            }
        }

        // The amount view is selected for any direction other than "1".
        tvAmount.setSelected(!"1".equals(direction));

        builder.clearSpans();
        builder.clear();
        // If formatAmount returns "12.00", direction "1" shows "+12.00" and any other direction
        // shows "-12.00".
        builder.append("1".equals(direction) ? "+" : "-");
        builder.append(StringUtils.formatAmount(stock));
        tvAmount.setText(builder);
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}

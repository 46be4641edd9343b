/*
 * Binds one device record row, choosing the labels, the identifier and which count view is visible
 * from the record type, and registers the copy icon for child-click handling.
 */
package com.lantanor.mall.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.ExpendRecordJson.DataBean.Records;

import java.util.List;

public class ExpendRecordAdapter extends BaseQuickRCVAdapter<Records, BaseViewHolder> {

    public ExpendRecordAdapter(List<Records> list) {
        super(R.layout.item_rv_expend, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Records item) {
        helper.setText(R.id.tv_buy_date, "时间: " + item.getCreated());
        // Type 1 is a card activation: the order id is shown and the count appears as income with
        // a + prefix. Any other type is device use, which shows the device id and the bare count
        // in the expense view.
        if (item.getType() == 1) {
            helper.setText(R.id.tv_order_title, "订单号：");
            helper.setText(R.id.tv_order_no, item.getLongId());
            helper.setText(R.id.tv_expend_type, "消费类型： 卡片激活");
            helper.getView(R.id.tv_income_number).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_expend_number).setVisibility(View.GONE);
            helper.setText(R.id.tv_income_number, "+" + item.getMassageDeviceNum());
        } else {
            helper.setText(R.id.tv_order_title, "设备号：");
            helper.setText(R.id.tv_order_no, item.getDeviceId());
            helper.setText(R.id.tv_expend_type, "消费类型： 使用设备");
            helper.getView(R.id.tv_expend_number).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_income_number).setVisibility(View.GONE);
            helper.setText(R.id.tv_expend_number, "" + item.getMassageDeviceNum());
        }
        // Clicks on the copy icon go to the adapter's item-child click listener; they are not
        // handled here.
        helper.addOnClickListener(R.id.iv_copy_order_no);
    }
}

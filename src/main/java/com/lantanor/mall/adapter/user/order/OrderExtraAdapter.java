/*
 * Shows an order's extra information as rows of key and value text, one KeyValueBean per row, with
 * no formatting or null handling of its own.
 */
package com.lantanor.mall.adapter.user.order;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.common.KeyValueBean;

import java.util.List;

/**
 * 描述：订单额外信息适配器
 */
public class OrderExtraAdapter extends BaseQuickRCVAdapter<KeyValueBean, BaseViewHolder> {
    public OrderExtraAdapter(List<KeyValueBean> data) {
        super(R.layout.order_extra_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValueBean item) {
        helper.setText(R.id.tv_key,item.getKey());
        helper.setText(R.id.tv_value,item.getValue());
    }
}

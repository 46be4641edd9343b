/*
 * Shows selectable topics as one text cell per entry, showing its value. A tap on the text reaches
 * the row-child click listener registered by the host.
 */
package com.lantanor.mall.adapter.material_pavilion;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.common.KeyValueBean;

import java.util.List;

/**
 * 选择话题adapter
 */
public class SelectTopicAdapter extends BaseQuickRCVAdapter<KeyValueBean, BaseViewHolder> {

    public SelectTopicAdapter(List<KeyValueBean> data) {
        super(R.layout.item_material_publish_topic_flow_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValueBean item) {
        helper.setText(R.id.tv_topic_txt, item.getValue());
        helper.addOnClickListener(R.id.tv_topic_txt);
    }
}

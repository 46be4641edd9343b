/*
 * Shows topics already chosen, in one of two styles fixed at construction.
 */
package com.lantanor.mall.adapter.material_pavilion;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.common.KeyValueBean;

import java.util.List;

/**
 * 已经被选中的话题adapter
 */
public class SelectedTopicAdapter extends BaseQuickRCVAdapter<KeyValueBean, BaseViewHolder> {

    /**
     * Style switch set in the constructor: 1 gives the removable style with a click on the text,
     * and any other value a plain style with no click.
     */
    private int mode;

    /**
     * @param mode 1：可点击样式  其他：不可点击样式
     */
    public SelectedTopicAdapter(List<KeyValueBean> data, int mode) {
        super(R.layout.item_material_publish_topic_flow_1, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValueBean item) {
        // Both styles set the same text; they differ in mark icon, text colour, and whether the
        // text reports clicks.
        if (mode == 1) {
            helper.setImageResource(R.id.ivRemoveTopicMark, R.mipmap.icon_material_is_mark);
            helper.setTextColor(R.id.tvSelectedTopic, ColorUtils.getColor(mContext, R.color.color_fffe5e5b));
            helper.setText(R.id.tvSelectedTopic, item.getValue());
            helper.addOnClickListener(R.id.tvSelectedTopic);
        } else {
            helper.setImageResource(R.id.ivRemoveTopicMark, R.mipmap.icon_material_add_topic_mark);
            helper.setTextColor(R.id.tvSelectedTopic, ColorUtils.getColor(mContext, R.color.color_ff333333));
            helper.setText(R.id.tvSelectedTopic, item.getValue());
        }
    }
}

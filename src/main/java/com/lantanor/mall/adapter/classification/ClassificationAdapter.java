/*
 * Binds the classification title list and marks one row as selected by showing its active
 * background and switching its title color. setSelectedIndex moves the selection and redraws only
 * the two rows whose look changes.
 */
package com.lantanor.mall.adapter.classification;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.classification.ClassificationBean;

import java.util.List;

/**
 * 类别名：ClassificationAdapter
 */
public class ClassificationAdapter extends BaseQuickRCVAdapter<ClassificationBean.DataBean, BaseViewHolder> {

    private int selectedPosition = 0;

    public ClassificationAdapter(List<ClassificationBean.DataBean> classificationBean) {
        super(R.layout.rv_classification_item_view, classificationBean);

    }

    @Override
    protected void convert(BaseViewHolder helper, ClassificationBean.DataBean item) {
        // A null entry leaves the recycled row as it was bound before.
        if (item == null) {
            return;
        }
        final String title = item.getTitle();
        helper.setText(R.id.item_layout_title, StringUtils.formatTitle(title));

        // Both branches set visibility and color, so a recycled row never keeps the selected look.
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setVisible(R.id.item_layout_active_background, true);
            helper.setTextColor(R.id.item_layout_title, ColorUtils.getColor(mContext, R.color.color_626));
        } else {
            helper.setVisible(R.id.item_layout_active_background, false);
            helper.setTextColor(R.id.item_layout_title, ColorUtils.getColor(mContext, R.color.color_353));
        }
    }

    public void setSelectedIndex(int currentIndex) {
        int oldIndex = selectedPosition;
        // Selecting the current row again does nothing, which avoids a needless redraw.
        if (oldIndex == currentIndex) {
            return;
        }

        selectedPosition = currentIndex;
        // The old row is notified too, so it drops the active background. Moving from 2 to 5
        // redraws rows 2 and 5 only.
        notifyItemChanged(oldIndex);
        notifyItemChanged(selectedPosition);
    }

}

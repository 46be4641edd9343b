/*
 * Shows a row of text labels with one selected entry drawn at 18sp in monospace and the rest at
 * 14sp in the default typeface. setSelectedPosition stores the new index and refreshes both the
 * old and the new row so their styles swap.
 */
package com.lantanor.mall.adapter.home;

import android.graphics.Typeface;
import android.util.TypedValue;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class HomeLabelAdapter extends BaseQuickAdapter<KeyValueBean, BaseViewHolder> {

    /**
     * The first label starts out selected.
     */
    private int selectedPosition = 0;

    HomeLabelAdapter(List<KeyValueBean> data) {
        super(R.layout.item_home_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValueBean item) {
        DpTextView vLabel = (DpTextView) helper.getView(R.id.v_label);
        vLabel.setText(item.getValue());
        if (helper.getAdapterPosition() == selectedPosition) {
            // spToDp turns the sp value into dp because the size is applied with COMPLEX_UNIT_DIP.
            vLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(18));
            vLabel.setTypeface(Typeface.MONOSPACE);
        } else {
            vLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
            vLabel.setTypeface(Typeface.DEFAULT);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    void setSelectedPosition(int selectedPosition) {
        // The old index is kept so that row can be redrawn unselected. If the new index equals the
        // old one, that same row is refreshed twice.
        int lastIndex = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        refreshNotifyItemChanged(lastIndex);
        refreshNotifyItemChanged(this.selectedPosition);
    }
}

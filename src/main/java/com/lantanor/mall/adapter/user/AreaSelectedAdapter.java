/*
 * Renders a list of chosen area values, one per row. Every row except the last shows a right
 * arrow, and only the row at selectedPosition shows the in-selection marker. selectedPosition is
 * the one piece of state that convert and setSelectedPosition share, and setSelectedPosition
 * refreshes just the rows whose marker changes.
 */
package com.lantanor.mall.adapter.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.address.AreaSelectedBean;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class AreaSelectedAdapter extends BaseQuickRCVAdapter<AreaSelectedBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first row shows the marker before any call to setSelectedPosition; -1
     * means no row matches.
     */
    private int selectedPosition = 0;
    private Drawable arrowDrawable;

    public AreaSelectedAdapter(Context context, List<AreaSelectedBean> data) {
        super(R.layout.shop_item_area_selected, data);
        // Assigned here so that the arrow drawable on the next line can be loaded from a context.
        mContext = context;
        arrowDrawable = ContextCompat.getDrawable(mContext, R.drawable.shop_icon_gray_arrow_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaSelectedBean item) {
        DpTextView tvItemSelectedArea = helper.getView(R.id.tv_item_selected_area);
        DpTextView tvInAreaSelected = helper.getView(R.id.tv_in_area_selected);
        // Both branches set the drawables because holders are recycled, so a row that was last at
        // an earlier bind must regain its arrow.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            tvItemSelectedArea.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            tvItemSelectedArea.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
        if (helper.getAdapterPosition() == selectedPosition) {
            tvInAreaSelected.setVisibility(View.VISIBLE);
        } else {
            tvInAreaSelected.setVisibility(View.GONE);
        }
        tvItemSelectedArea.setText(item.getSelectedValue());
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        // Moving from 0 to 2 redraws only rows 0 and 2; passing -1 redraws every row, because the
        // old marker has to be hidden and there is no single new row to refresh.
        if (position != -1) {
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        } else {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

}

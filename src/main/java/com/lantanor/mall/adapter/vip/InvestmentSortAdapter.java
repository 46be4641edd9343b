/*
 * Lists sort options as a single-choice row of labels and tracks one selected position. convert
 * marks the selected row with setSelected and a monospace typeface. setSelectedPosition refreshes
 * only the old and new rows, so both redraw.
 */
package com.lantanor.mall.adapter.vip;

import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.model.StringPair;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class InvestmentSortAdapter extends BaseQuickRCVAdapter<StringPair, BaseViewHolder> {

    private int selectedPosition = 0;

    public InvestmentSortAdapter(List<StringPair> data) {
        super(R.layout.item_investment_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StringPair item) {
        DpTextView textView = (DpTextView) helper.getView(R.id.tv_sort);
        textView.setText(item.getSecond());
        // The second value of each pair is the shown label. The selection check compares against
        // the holder's adapter position.
        textView.setSelected(helper.getAdapterPosition() == selectedPosition);
        if (helper.getAdapterPosition() == selectedPosition) {
            textView.setTypeface(Typeface.MONOSPACE);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
        // Registers the label for the adapter's item-child click callback, which is where a
        // selection change is expected to start.
        helper.addOnClickListener(R.id.tv_sort);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int lastPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Notifying the previous position clears its highlight, and notifying the new one draws
        // it. Selecting the current position again just rebinds that one row twice.
        notifyItemChanged(lastPosition);
        notifyItemChanged(this.selectedPosition);
    }
}

/*
 * Renders a list of strings as text cells styled by the type given to the constructor: 1 gives
 * centered white text on a rounded background, 2 and 3 white cells with orange text (left-padded
 * or centered), and any other value a left-aligned primary-text row 48dp tall. Items contained in
 * selectedItems are marked selected, and for types 2 and 3 also switch to a monospace typeface.
 * The selection list is swapped through setSelectedItems and is read on each bind.
 */
package com.lantanor.mall.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends BaseQuickRCVAdapter<String, BaseViewHolder> {

	/**
	 * Matched by equals against each item string; setSelectedItems stores the caller's list
	 * reference itself, so the caller's later changes show up on the next bind.
	 */
	private List<String> selectedItems = new ArrayList<>();
	private int type;

	public StringAdapter(List<String> data, int type) {
		super(R.layout.recycle_item_products_keywords, data);
		this.type = type;
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {
		DpTextView textView = helper.getView(R.id.tv_content);
		if (type == 1) {
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.wc_text_state_white));
			textView.setBackgroundResource(R.drawable.shape_ffcd54_25_solid);
			textView.setGravity(Gravity.CENTER);
		} else if (type == 2) {
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.wc_text_state_orange));
			textView.setBackgroundColor(Color.WHITE);
			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			// Only the left side is padded, by 16dp converted to pixels.
			textView.setPadding(ScreenUtils.dpToPxInt(mContext, 16), 0, 0, 0);
        } else if (type == 3) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.wc_text_state_orange));
            textView.setBackgroundColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
		} else {
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.wc_text_primary));
			textView.setBackgroundColor(Color.WHITE);
			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			// Left padding is 5% of the screen width, e.g. 54px on a 1080px-wide screen.
			textView.setPadding((int) (ScreenUtils.getScreenWidth(mContext) * 0.05f), 0, 0, 0);
			textView.setHeight(ScreenUtils.dpToPxInt(mContext, 48));
		}
		textView.setText(item);
		if (selectedItems.contains(item)) {
			textView.setSelected(true);
			if (type == 2 || type == 3) {
				textView.setTypeface(Typeface.MONOSPACE);
			}
		} else {
			textView.setSelected(false);
			// Resetting to DEFAULT keeps a recycled view that last showed a selected item from
			// staying monospace.
			if (type == 2 || type == 3) {
				textView.setTypeface(Typeface.DEFAULT);
			}
		}
	}

	/**
	 * No refresh is triggered here; visible rows change only when they are bound again.
	 */
	public void setSelectedItems(List<String> selectedItems) {
		this.selectedItems = selectedItems;
	}
}

/*
 * Binds a row of text labels, each drawn in one DpTextView whose colour, size and background come
 * from a style code fixed at construction, and tracks one selected index. convert applies the
 * style, marks the row selected when its adapter position equals selectedPosition, and registers a
 * child click on the label. Callers change the selection through setSelectedPosition, which
 * rebinds the old and new rows, or through the no-notify setter when they refresh the list
 * themselves.
 */
package com.lantanor.mall.adapter.base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.LabelRvEntity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

/**
 * 标签列表适配器
 */
public class LabelRvAdapter extends BaseQuickRCVAdapter<LabelRvEntity, BaseViewHolder> {

    //已选下标，默认0
    private int selectedPosition = 0;
    // 显示样式，决定文字颜色、大小与背景
    private int type;

    public LabelRvAdapter(List<LabelRvEntity> data, int type) {
        super(R.layout.item_label, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelRvEntity item) {
        helper.setText(R.id.dpt_name, item.getLabelName());
        DpTextView dpTextView = helper.getView(R.id.dpt_name);

        // type is only set in the constructor, so every row gets the same styling; a value outside
        // 1 to 5 leaves the layout's own styling untouched.
        switch (type) {
            case 1:
                dpTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_f9111d));
                dpTextView.setBackgroundResource(R.drawable.image_price_range_bg);
                break;
            case 2:
                dpTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_424242));
                dpTextView.setMaxEms(4);
                dpTextView.setEllipsize(TextUtils.TruncateAt.END);
                dpTextView.setMaxLines(1);
                // The size is given in dip units, using the value that spToDp returns for 14.
                dpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
                break;
            case 3:
                dpTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_b4b4b4));
                dpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
                break;
            case 4:
                dpTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_red));
                dpTextView.setBackgroundResource(R.drawable.goods_red_shape);
                break;
            case 5:
                dpTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_b4b4b4));
                dpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
                dpTextView.setBackgroundColor(Color.WHITE);
                break;
        }

        //设置选中状态
        if (helper.getAdapterPosition() == selectedPosition) {
            dpTextView.setSelected(true);
            if (type != 1) {
                dpTextView.setTypeface(Typeface.MONOSPACE);
            }

        } else {
            dpTextView.setSelected(false);
            if (type != 1) {
                dpTextView.setTypeface(Typeface.DEFAULT);
            }
        }

        // Taps on the label go to the adapter's child click listener, not the item click listener.
        helper.addOnClickListener(R.id.dpt_name);
    }

    /**
     * 获取已选下标
     *
     * @return 已选下标
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置选中项，并刷新之前和当前选中的item
     *
     * @param selectedPosition 新的选中下标
     */
    public void setSelectedPosition(int selectedPosition) {
        int previousPositon = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Rebinds only the two affected rows: moving from 0 to 3 refreshes items 0 and 3. If the
        // index is unchanged, the same row is notified twice.
        notifyItemChanged(previousPositon);
        notifyItemChanged(this.selectedPosition);
    }

    /**
     * 设置选中下标，不刷新item
     *
     * @param selectedPosition 新的选中下标
     */
    public void setSelectedPositionNoNotify(int selectedPosition) {
        // Only stores the index; rows already on screen keep their old look until the caller
        // notifies the adapter.
        this.selectedPosition = selectedPosition;
    }
}

/*
 * Binds the left category menu, where each row shows a name and a background chosen by its
 * distance from the selected row. The selected row is white, the rows just above and just below it
 * each get their own drawable, and all other rows use the color_F2 resource.
 */
package com.lantanor.mall.adapter.category;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.category.CategoryJson;

import java.util.List;

/**
 * description : 分类菜单 - 列表
 */

public class CategoryLeftAdapter extends BaseQuickRCVAdapter<CategoryJson.CategoryList, BaseViewHolder> {
    private int selectedPosition = 0;

    public CategoryLeftAdapter(List<CategoryJson.CategoryList> categories) {
        super(R.layout.rv_category_left_item_view, categories);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryJson.CategoryList item) {
        helper.setText(R.id.categoryLeftItem, item.getName());

        // With selectedPosition 3, row 3 is white, row 2 uses category_c, row 4 uses category_b
        // and the rest use color_F2. At position 0 no row matches the above case.
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setBackgroundColor(R.id.categoryLeftItem, Color.WHITE);
        } else if (helper.getAdapterPosition() == selectedPosition - 1) {
            helper.setBackgroundRes(R.id.categoryLeftItem, R.drawable.category_c);
        }
        else if (helper.getAdapterPosition() == selectedPosition + 1) {
            helper.setBackgroundRes(R.id.categoryLeftItem, R.drawable.category_b);
        }
        else {
            helper.setBackgroundColor(R.id.categoryLeftItem, ColorUtils.getColor(mContext, R.color.color_F2));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index. The caller must refresh the old and new selected rows and their
        // neighbours, or their backgrounds stay stale.
        this.selectedPosition = selectedPosition;
    }
}

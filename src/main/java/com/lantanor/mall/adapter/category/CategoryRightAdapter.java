/*
 * Binds the right-hand category panel as a multi-type list. View types 1 to 4 are registered to
 * header, thumbnail, banner and item layouts, and convert fills each of them from the same kind of
 * category entry. The holder's view type decides which branch binds a row.
 */
package com.lantanor.mall.adapter.category;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.category.CategoryJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * description : 分类菜单 - 列表
 */

public class CategoryRightAdapter extends BaseMultiItemQuickRCVAdapter<CategoryJson.CategoryList, BaseViewHolder> {

    public CategoryRightAdapter(List<CategoryJson.CategoryList> categories) {
        super(categories);
        // These type numbers must match the cases in convert's switch.
        addItemType(1, R.layout.rv_category_header_view);
        addItemType(2, R.layout.rv_category_thumb_view);
        addItemType(3, R.layout.rv_category_banner_view);
        addItemType(4, R.layout.rv_category_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryJson.CategoryList item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.categoryHeaderView, item.getName());
                break;
            case 2:
                // Thumbnail and banner rows both load the entry's guide picture, cropped, into
                // their image views.
                ImageLoader.loadCroppedPreview(mContext, helper.getView(R.id.categoryGuideImage), item.getGuidePic());
                helper.setText(R.id.categoryGuideText, item.getName());
                break;
            case 3:
                ImageLoader.loadCroppedPreview(mContext, helper.getView(R.id.categoryBanner), item.getGuidePic());
                break;
            case 4:
                // The value from getRedirect is shown with a 件 suffix, so 12 becomes 12件. A view
                // type outside 1 to 4 binds nothing.
                helper.setText(R.id.categoryItemGuide, item.getRedirect() + "件");
                helper.setText(R.id.categoryItemName, item.getName());
                break;
        }
    }

}

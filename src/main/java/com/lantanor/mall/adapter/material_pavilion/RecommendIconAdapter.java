/*
 * Fills one cell per category entry with its name and its icon, the icon loaded with a
 * placeholder, using a single fixed layout for every cell.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.material.MaterialIconJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class RecommendIconAdapter extends BaseQuickAdapter<MaterialIconJson.DataBean, BaseViewHolder> {

    public RecommendIconAdapter(List<MaterialIconJson.DataBean> data) {
        super(R.layout.item_material_recommend_icon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialIconJson.DataBean item) {
        ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_main_cate_logo), item.getIcon());
        helper.setText(R.id.tv_main_cate_name, item.getName());
    }
}

/*
 * Lays out a brand wall as a three-column grid. Each cell loads its background image, then uses
 * its adapter position and the list size to hide the divider in the last column, set edge margins
 * on the name, and choose a black or white name background. It also rounds only the image corners
 * that sit on the grid's outer edge.
 */
package com.lantanor.mall.adapter.home;

import android.graphics.Color;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.home.SuperGoodsHeaderJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

/**
 * 导购品牌墙列表
 */
public class BrandGridAdapter extends BaseQuickRCVAdapter<SuperGoodsHeaderJson.DataBean.BrandsBean, BaseViewHolder> {
    public BrandGridAdapter(List<SuperGoodsHeaderJson.DataBean.BrandsBean> data) {
        super(R.layout.item_brand_wall_content_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperGoodsHeaderJson.DataBean.BrandsBean item) {
        RatioRoundImageView ivBrandBg = (RatioRoundImageView) helper.getView(R.id.iv_brand_wall_bg);
        ImageLoader.loadCroppedImage(mContext, ivBrandBg, item.getImage1());

        // Position % 3 == 2 is the right-hand column (positions 2, 5, 8 and so on), so the divider
        // is hidden there.
        if (helper.getAdapterPosition() % 3 == 2) {
            helper.setGone(R.id.view_h, false);
        } else {
            helper.setGone(R.id.view_h, true);
        }

        DpTextView tvName = (DpTextView) helper.getView(R.id.tv_brand_name);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvName.getLayoutParams();
        // size − position is the distance from the end. With 9 items, position 8 (distance 1) gets
        // an 8dp right margin, position 6 (distance 3) gets an 8dp left margin, and every other
        // position gets 0 for both.
        if (getData().size() - helper.getAdapterPosition() == 1) {
            layoutParams.rightMargin = ScreenUtils.dpToPxInt(mContext, 8);
            layoutParams.leftMargin = 0;
        } else if (getData().size() - helper.getAdapterPosition() == 3) {
            layoutParams.leftMargin = ScreenUtils.dpToPxInt(mContext, 8);
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }
        tvName.setLayoutParams(layoutParams);

        // Every item except the last three gets a black name background. With 9 items, positions
        // 0–5 are black and 6–8 are white.
        if (getData().size() - helper.getAdapterPosition() > 3) {
            helper.setBackgroundColor(R.id.tv_brand_name, ColorUtils.getColor(mContext, R.color.black));
        } else{
            helper.setBackgroundColor(R.id.tv_brand_name, Color.WHITE);
        }

        // With 6 items the corners round at top-left 0, top-right 2, bottom-left 3 and
        // bottom-right 5. With 2 items, position 0 rounds top-left and bottom-left, and position 1
        // rounds top-right and bottom-right.
        ivBrandBg.setHasRoundTopLeft(helper.getAdapterPosition() == 0);
        ivBrandBg.setHasRoundTopRight(helper.getAdapterPosition() == 2 || (helper.getAdapterPosition() == getData().size() - 1 && getData().size() < 3));
        ivBrandBg.setHasRoundBottomLeft(getData().size() - helper.getAdapterPosition() == 3 || (helper.getAdapterPosition() == 0 && getData().size() < 3));
        ivBrandBg.setHasRoundBottomRight(getData().size() - 1 == helper.getAdapterPosition());
    }
}

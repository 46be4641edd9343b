/*
 * Binds recommendation cards by loading a cropped preview image and setting a title and a subtitle
 * taken directly from each item.
 */
package com.lantanor.mall.adapter.share;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.share.StronglyRecommendJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class StarStronglyRecommendAdapter extends BaseQuickRCVAdapter<StronglyRecommendJson.StronglyRecommendList, BaseViewHolder> {
    public StarStronglyRecommendAdapter(Context context, List<StronglyRecommendJson.StronglyRecommendList> data) {
        super(R.layout.layout_star_strongly_recommend_item,data);
        // Assigns the given context to the inherited mContext here, because convert passes
        // mContext to the image loader.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StronglyRecommendJson.StronglyRecommendList item) {
        ImageLoader.loadCroppedPreview(mContext,(ImageView) helper.getView(R.id.iv_icon_item), item.getPic());
        helper.setText(R.id.tv_title_item,item.getTitle());
        helper.setText(R.id.tv_subtitle_item,item.getSubtitle());
    }
}

/*
 * Fills each row of a simple text list with fixed text, one passage for the first row and another
 * for every later row. The items themselves are never read, so only the list's length matters.
 */
package com.lantanor.mall.adapter.share;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.share.StronglyRecommendJson;

import java.util.List;

public class DepthStronglyRecommendAdapter extends BaseQuickRCVAdapter<StronglyRecommendJson.StronglyRecommendList, BaseViewHolder> {
    public DepthStronglyRecommendAdapter(Context context, List<StronglyRecommendJson.StronglyRecommendList> data) {
        super(R.layout.layout_list_item_normal_text_b, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StronglyRecommendJson.StronglyRecommendList item) {
        // Adapter position 0 gets the long passage; any other position gets the short line.
        if(helper.getAdapterPosition() == 0){
            helper.setText(R.id.tv_content_const_normal_item,"环境污染、雾霾、暴露在辐射条件下、工作压力大生活作息不规律抽烟喝酒、饮食不健康，食品添加剂，化妆品频发的使用都造成了自由基对我们的伤害久而久之发现我们的身体身体越来越易疲劳、体力也下降了");
        }else {
            helper.setText(R.id.tv_content_const_normal_item,"S贺柏圣补锌祛痘片锌+维B");
        }
    }
}

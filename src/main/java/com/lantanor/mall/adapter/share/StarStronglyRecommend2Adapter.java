/*
 * Declares an adapter over strongly-recommended rows that passes layout id 0 and no list to its
 * base and binds nothing; being protected, it can only be built within its package or by
 * subclasses.
 */
package com.lantanor.mall.adapter.share;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.share.StronglyRecommendJson;

public class StarStronglyRecommend2Adapter extends BaseQuickRCVAdapter<StronglyRecommendJson.StronglyRecommendList, BaseViewHolder> {
    protected StarStronglyRecommend2Adapter() {
        super(0, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, StronglyRecommendJson.StronglyRecommendList item) {
    }
}

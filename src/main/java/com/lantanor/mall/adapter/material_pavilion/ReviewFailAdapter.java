/*
 * Lists posts rejected in review. Each card shows the cover, title, submission date and rejection
 * reason, with a custom load-more footer. Taps on the card go to the row-child click listener.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class ReviewFailAdapter extends BaseQuickAdapter<RecommendDetailData, BaseViewHolder> {

    /**
     * One builder reused for both text lines of every row. It is cleared before each line so text
     * from the previous line or row does not carry over.
     */
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();

    public ReviewFailAdapter(List<RecommendDetailData> data) {
        super(R.layout.item_review_fail, data);
        setLoadMoreView(new LoadMoreViewVariantB());
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendDetailData item) {
        ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.iv_item_material_list), item.getCoverPic());
        helper.setText(R.id.tv_item_material_list_title, item.getTitle());
        textBuilder.clear();
        textBuilder.append("提交时间：").append(DateUtils.formatDate(item.getSubmitDate()));
        helper.setText(R.id.tvReviewFailDate, textBuilder);
        textBuilder.clear();
        // A null reason shows the label with nothing after it.
        textBuilder.append("未通过原因：").append(StringUtils.nullToEmpty(item.getReason()));
        helper.setText(R.id.tvReviewFailReason, textBuilder);
        helper.addOnClickListener(R.id.ll_card);
    }
}

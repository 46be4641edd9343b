/*
 * Binds hot-topic rows in one of two modes fixed at construction. Mode 1 shows a rank icon chosen
 * by list position and the plain name. Any other mode shows a hot marker and highlights the search
 * keyword inside the name. The keyword lives in a field set through setKeyword, so it must be set
 * before search-mode rows are bound, and rows are only restyled when they are bound again.
 */
package com.lantanor.mall.adapter.recommend_material;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.recommend_material.HotTopicsBean;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;

import java.util.List;

public class HotTopicAdapter extends BaseQuickRCVAdapter<HotTopicsBean.HotTopicData, BaseViewHolder> {
    /**
     * Only the value 1 selects the ranked full list; every other value takes the search branches
     * in convert.
     */
    private int mode = 1;//模式，模式1为全部，模式2为搜索
    private String keyword;

    public HotTopicAdapter(List<HotTopicsBean.HotTopicData> data,int mode) {
        super(R.layout.item_recommend_material_hot, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, HotTopicsBean.HotTopicData item) {
        // Only positions 0 to 9 get a rank icon; other positions have their image cleared.
        if(mode==1){
            // Switching on the adapter position ties the icon to the row's place in the list
            // rather than to the item itself.
            switch (helper.getAdapterPosition()){
                case 0:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_0);
                    break;
                case 1:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_1);
                    break;
                case 2:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_2);
                    break;
                case 3:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_3);
                    break;
                case 4:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_4);
                    break;
                case 5:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_5);
                    break;
                case 6:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_6);
                    break;
                case 7:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_7);
                    break;
                case 8:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_8);
                    break;
                case 9:
                    helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_9);
                    break;
                default:
                    // Clearing the image matters because a recycled holder may still show a rank
                    // icon from an earlier position 0 to 9.
                    helper.setImageDrawable(R.id.iv_item_tag, null);
                    break;
            }
        }else{
            // In search mode every row gets the same circular icon and only its visibility
            // changes; setVisible hides it as invisible, so the tag keeps its space and the text
            // does not shift.
            helper.setImageResource(R.id.iv_item_tag, R.mipmap.icon_recommend_material_cycle);
            if(TextUtils.equals("true",item.getIsHot())){
                helper.setVisible(R.id.iv_item_tag,true);
            }else{
                helper.setVisible(R.id.iv_item_tag,false);
            }
        }
        if(mode==1){
            helper.setText(R.id.tv_item_content,StringUtils.safeText(item.getName()));
        }else{
            //搜索模式下，搜索关键字改为高亮字体
            helper.setTextColor(R.id.tv_item_content, ColorUtils.getColor(mContext,R.color.color_303740));
            String name = StringUtils.safeText(item.getName());
            // Only the first case-sensitive occurrence is highlighted, and the keyword must be
            // non-null here. An empty keyword matches at 0 and gives an empty span. Example: name
            // "new topic" with keyword "topic" gives start 4 and end 9, covering the last five
            // characters.
            if(name.contains(keyword)){
                SpannableStringBuilder spannableString = new SpannableStringBuilder(name);
                int start = name.indexOf(keyword);
                int end = start+keyword.length();
                // Both spans cover the same range: this one recolours the match and the next
                // switches it to the monospace typeface.
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_EB604A)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new CustomTypefaceSpan(name, Typeface.MONOSPACE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_item_content,spannableString);
            }else{
                helper.setText(R.id.tv_item_content, name);
            }
        }
    }

    /**
     * Rows already on screen keep their old highlight until they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

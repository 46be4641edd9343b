/*
 * Binds filter keyword chips and tracks the selected ones in a list of strings. A chip shows the
 * selected background and color when its entry's id is in that list. toggleKeyword,
 * setSelectedKeywords and clearSelection change the list and then refresh the rows affected, and
 * taps on a chip reach the host as child clicks.
 */
package com.lantanor.mall.adapter.classification;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.classification.FilterKeyJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

public class ClassificationFilterAdapter extends BaseQuickRCVAdapter<FilterKeyJson.DataBean, BaseViewHolder> {

    /**
     * Holds each value at most once while changes go through toggleKeyword; setSelectedKeywords
     * copies its input as given.
     */
    private List<String> selectedKeywords = new ArrayList<>();

    public ClassificationFilterAdapter(List<FilterKeyJson.DataBean> data) {
        super(R.layout.rv_classification_filter_item_view, data);
    }

    public void toggleKeyword(String keyword, int adapterPosition) {
        if (selectedKeywords.contains(keyword)) {
            // Removes the first match, so toggling the same value twice leaves it unselected.
            selectedKeywords.remove(keyword);
        } else {
            selectedKeywords.add(keyword);
        }
        refreshNotifyItemChanged(adapterPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterKeyJson.DataBean item) {
        helper.setText(R.id.item_layout_filter_text, item.getWord());

        DpTextView dpTextView = helper.getView(R.id.item_layout_filter_text);
        // Membership is tested with item.getId(), so a chip is highlighted only when its entry's
        // id is among the stored values.
        if (!ListUtils.isListEmpty(selectedKeywords) && selectedKeywords.contains(item.getId())) {
            dpTextView.setBackgroundResource(R.drawable.classification_filter_keyword_selected_bg);
            dpTextView.setTextColor(ColorUtils.getColor(mContext, R.color.color_626));
        } else {
            dpTextView.setBackgroundResource(R.drawable.classification_filter_keyword_normal_bg);
            dpTextView.setTextColor(ColorUtils.getColor(mContext, R.color.color_353));
        }

        // Registers the chip for child-click callbacks, so the host's child click listener handles
        // taps on it.
        helper.addOnClickListener(R.id.item_layout_filter_text);
    }

    public List<String> getSelectedKeywords() {
        // Returns the live list, not a copy, so changing it alters the selection without
        // refreshing the chips.
        return selectedKeywords;
    }

    public void clearSelection() {
        // With nothing selected nothing would change, so the full refresh is skipped.
        if (selectedKeywords.size() == 0) {
            return;
        }
        selectedKeywords.clear();
        notifyDataSetChanged();
    }

    public void setSelectedKeywords(List<String> keywords) {
        selectedKeywords.clear();
        // keywords must not be null. The whole list is redrawn because any chip may change.
        selectedKeywords.addAll(keywords);
        notifyDataSetChanged();
    }

}

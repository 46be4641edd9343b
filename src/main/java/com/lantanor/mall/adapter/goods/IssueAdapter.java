/*
 * Fills a row of the question list with an entry's question and answer text. It registers no click
 * listeners and binds no other fields.
 */
package com.lantanor.mall.adapter.goods;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.goods.IssueListJson;

import java.util.List;

/**
 * 问题列表
 */

public class IssueAdapter extends BaseQuickAdapter<IssueListJson.IssueListData, BaseViewHolder> {

    public IssueAdapter(List<IssueListJson.IssueListData> data) {
        super(R.layout.item_product_issue, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IssueListJson.IssueListData item) {
        helper.setText(R.id.item_product_question, item.getQuestion());
        helper.setText(R.id.item_product_answer, item.getAnswer());
    }
}

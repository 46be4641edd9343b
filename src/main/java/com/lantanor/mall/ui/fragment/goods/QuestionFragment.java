/*
 * Lists product questions in a vertical RecyclerView. initView builds the list with an
 * IssueAdapter bound to the issueList field, and initData requests the issues from GoodsApi; a
 * successful response appends its items to that same list and refreshes the adapter. Failures and
 * completion are ignored, so on error the list stays as it was.
 */
package com.lantanor.mall.ui.fragment.goods;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.adapter.goods.IssueAdapter;
import com.lantanor.mall.entity.goods.IssueListJson;
import com.lantanor.mall.ui.widget.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends BaseFragment {
    private View rootView;
    private IssueAdapter issueAdapter;
    /**
     * Shared by reference with issueAdapter, so adding to it and then calling notifyDataSetChanged
     * makes new rows appear; it is never cleared, so each successful load appends.
     */
    private List<IssueListJson.IssueListData> issueList = new ArrayList<>();

    /**
     * 获取问题列表
     */
    private void loadIssues() {
        // onSuccess uses issueAdapter, so the response must arrive after initView has created it.
        GoodsApi.getInstance().getIssueList(new HttpCallback<IssueListJson, ApiErrorBean<Integer, String>>() {

            @Override
            public void onSuccess(IssueListJson bean) {
                // Null or empty data leaves the list and the adapter untouched.
                if (!ListUtils.isEmpty(bean.getData())) {
                    issueList.addAll(bean.getData());
                    issueAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {

            }

            @Override
            public void onComplete() {
            }

        });
    }

    public static QuestionFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        QuestionFragment fragment = new QuestionFragment();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    protected void onViewClick(View v) {

    }


    @Override
    protected void initData() {
        loadIssues();
    }

    @Override
    protected void initView(View view) {
        rootView = view;
        RecyclerView recyclerView = view.findViewById(R.id.rv_issues);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        issueAdapter = new IssueAdapter(issueList);
        issueAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the view saved in initView, or null before it runs.
     */
    public View getRootView() {
        return rootView;
    }
}

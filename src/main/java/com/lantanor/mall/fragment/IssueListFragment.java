/*
 * Shows a vertical list of issues loaded from GoodsApi. initView builds the RecyclerView and binds
 * an IssueAdapter to the shared issues list, and initData starts the request. The success callback
 * appends to that same list and notifies the adapter, so the adapter reads the fetched items
 * without any copy.
 */
package com.lantanor.mall.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.goods.IssueAdapter;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.entity.goods.IssueListJson;
import com.lantanor.mall.ui.widget.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class IssueListFragment extends BaseFragment {

    private View rootView;
    private IssueAdapter adapter;

    /**
     * Backing list handed to IssueAdapter in initView; loadIssues mutates it in place, so it must
     * stay the same instance for the adapter to see new items.
     */
    private List<IssueListJson.IssueListData> issues = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_issue_list;
    }

    @Override
    protected void initListener() {
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onViewClick(View v) {

    }

    private void loadIssues() {
        // Results are appended, not replacing what is there, so a second call would add the same
        // issues again after the first batch.
        GoodsApi.getInstance().loadIssues(new TaskCallback<IssueListJson, Pair<Integer, String>>() {

            @Override
            public void onSuccess(IssueListJson data) {
                // An empty or missing data list leaves the list and adapter untouched.
                if (!ListUtils.isListEmpty(data.getData())) {
                    issues.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Pair<Integer, String> value) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void initData() {
        loadIssues();
    }


    /**
     * Stores the given text under the "content" argument key.
     */
    public static IssueListFragment newInstance(String content) {
        Bundle args = new Bundle();
        IssueListFragment fragment = new IssueListFragment();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View view) {
        // Kept so getRootView can hand the inflated view to callers.
        rootView = view;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_mall_issue_list);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is built over the issues field itself, which is why loadIssues only has to
        // add to that list and call notifyDataSetChanged.
        adapter = new IssueAdapter(issues);
        adapter.bindToRecyclerView(recyclerView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

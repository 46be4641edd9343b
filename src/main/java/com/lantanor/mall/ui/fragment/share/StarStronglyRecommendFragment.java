/*
 * Shows a vertical list of recommendation entries fetched in a single request, and opens a details
 * screen when an entry is tapped. The lazy-fragment hooks set it up in order: initView finds the
 * recycler view, initData builds the linear layout and adapter, and initListener registers the
 * item-click and load-more listeners on that adapter. lazyLoad requests the list and replaces the
 * adapter's contents with the response.
 */
package com.lantanor.mall.ui.fragment.share;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.share.StarStronglyRecommendAdapter;
import com.lantanor.mall.common.decoration.EdgeSpaceDecoration;
import com.lantanor.mall.entity.share.StronglyRecommendJson;
import com.lantanor.mall.api.StronglyRecommendApi;
import com.lantanor.mall.ui.activity.share.StronglyRecommendDetailsActivity;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

/**
 * Des:明星大力荐
 */
public class StarStronglyRecommendFragment extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Takes no arguments; the fields are assigned later by the lifecycle hooks.
     */
    public static StarStronglyRecommendFragment newInstance() {
        return new StarStronglyRecommendFragment();
    }

    /**
     * Found in initView; initRecyclerView and initListener both depend on it being bound first.
     */
    private BaseRecyclerView recyclerView;

    /**
     * Assigned in initRecyclerView, so initData must run before initListener; otherwise
     * registering listeners hits a null adapter.
     */
    private StarStronglyRecommendAdapter adapter;

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void initData() {
        // The activity is kept as the context for the layout manager, the adapter and the details
        // Intent.
        activity = getActivity();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Adds 12 units of edge spacing between list rows.
        recyclerView.addItemDecoration(EdgeSpaceDecoration.ofSpacing(12));
        adapter = new StarStronglyRecommendAdapter(activity, new ArrayList());
        adapter.showErrorView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }


    @Override
    protected void lazyLoad() {
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    private void loadData() {
        showLoading();
        // Requests the list with type "1", passed to the API as is.
        StronglyRecommendApi.getInstance().loadList("1", new TaskCallback<StronglyRecommendJson, Pair<Integer, String>>() {

            @Override
            public void onSuccess(StronglyRecommendJson data) {
                if (adapter == null) {
                    return;
                }
                // Clearing first makes each successful load replace the list instead of appending
                // to it.
                adapter.getData().clear();
                adapter.addData(data.getData());
                // The full list comes back in one response, so loadMoreEnd marks that no further
                // pages follow.
                adapter.loadMoreEnd();
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                // Shows the message carried in error.second.
                ToastUtils.showLongToastText(error.second);
                // Puts the load-more footer into its failed state.
                adapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                // Hides the loading indicator shown when loadData started.
                dismissLoading();
            }

        });
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.rv_star_strongly_recommend);
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_strongly_recommend;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the adapter field, not the parameter. getItem yields null for a position outside
        // the data, which the check below returns early on.
        StronglyRecommendJson.StronglyRecommendList bean = this.adapter.getItem(position);
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(activity, StronglyRecommendDetailsActivity.class);
        // Passes the entry id to the details screen under "keyId".
        intent.putExtra("keyId", bean.getId());
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}

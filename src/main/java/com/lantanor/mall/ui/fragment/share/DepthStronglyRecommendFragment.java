/*
 * Shows a two-column staggered grid of recommendation entries fetched in a single request, and
 * opens a details screen when an entry is tapped. The lazy-fragment hooks drive the flow: initView
 * finds the recycler view, initData builds its layout manager and adapter, and initListener
 * attaches the click and load-more listeners to that adapter. lazyLoad fetches the list and
 * replaces the adapter's data with the result.
 */
package com.lantanor.mall.ui.fragment.share;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.share.DepthStronglyRecommendAdapter;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.entity.share.StronglyRecommendJson;
import com.lantanor.mall.api.StronglyRecommendApi;
import com.lantanor.mall.ui.activity.share.StronglyRecommendDetailsActivity;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

/**
 * Des:深度种草
 */
public class DepthStronglyRecommendFragment extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Takes no arguments; the fields below are filled in later by the lifecycle hooks.
     */
    public static DepthStronglyRecommendFragment newInstance() {
        return new DepthStronglyRecommendFragment();
    }

    /**
     * Bound in initView and used by initRecyclerView and initListener, so it must be found before
     * either of them runs.
     */
    private BaseRecyclerView recyclerView;

    /**
     * Created in initRecyclerView, so initListener relies on initData having run first; otherwise
     * setOnItemClickListener is called on a null field.
     */
    private DepthStronglyRecommendAdapter adapter;

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void initData() {
        // The stored activity is the context for both the adapter and the details Intent.
        activity = getActivity();
        initRecyclerView();
    }

    private void initRecyclerView() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the grid does not shift items between columns to close gaps.
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 12 dp of spacing around grid items.
        recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(12));
        adapter = new DepthStronglyRecommendAdapter(activity, new ArrayList());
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
        // The list type "2" is passed to the API unchanged.
        StronglyRecommendApi.getInstance().loadList("2", new TaskCallback<StronglyRecommendJson, Pair<Integer, String>>() {

            @Override
            public void onSuccess(StronglyRecommendJson data) {
                if (adapter == null) {
                    return;
                }
                // Clearing before addData makes each load a full replacement, so a repeated load
                // does not duplicate entries.
                adapter.getData().clear();
                adapter.addData(data.getData());
                // The whole list arrives in one response, so loadMoreEnd tells the adapter there
                // are no further pages.
                adapter.loadMoreEnd();
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                // error.second holds the message text shown to the user.
                ToastUtils.showLongToastText(error.second);
                // Switches the load-more footer to its failed state.
                adapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                // Closes the loading indicator opened at the start of loadData.
                dismissLoading();
            }

        });
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.rv_depth_strongly_recommend);
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_depth_strongly_recommend;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter field rather than the parameter. getItem returns null for a
        // position outside the data, and the check below skips that case.
        StronglyRecommendJson.StronglyRecommendList bean = this.adapter.getItem(position);
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(activity, StronglyRecommendDetailsActivity.class);
        // The details screen reads the entry id under the "keyId" key.
        intent.putExtra("keyId", bean.getId());
        startActivity(intent);
    }
}

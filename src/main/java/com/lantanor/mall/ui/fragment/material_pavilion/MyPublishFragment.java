/*
 * Shows one tab of the current user's own posts, chosen by the "status" argument ("1", "2" or
 * "3"), as a paged list. initData turns the status into a server mode and sort field, then builds
 * either a two-column staggered list with MyRecommendAdapter or a vertical list with
 * ReviewFailAdapter. Exactly one of those adapter fields ends up non-null, and every later method
 * branches on which one exists. requestList loads page `page` for the current user, replacing the
 * rows on page 1 and appending them otherwise; pull-to-refresh, load-more, refresh() and a type-7
 * CommonEvent all lead into it. Rows can be opened, deleted after confirmation, or on the status
 * "3" tab rewritten, after which the row is dropped locally and a type-7 event is posted.
 */
package com.lantanor.mall.ui.fragment.material_pavilion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.dialog.ActionSheetDialog;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.MyRecommendAdapter;
import com.lantanor.mall.adapter.material_pavilion.ReviewFailAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.common.decoration.TopBottomItemDecoration;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;
import com.lantanor.mall.ui.activity.material_pavilion.PublishRecommendMaterialActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendMaterialDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.VideoMaterialDetailActivity;
import com.lantanor.mall.ui.widget.dialog.PublishStandardDialog;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on LazyFragment for the call order of initView, initData, initListener and lazyLoad, and
 * for routing clicks registered with `this` to onViewClick.
 */
public class MyPublishFragment extends LazyFragment {

    /**
     * 状态参数
     */
    private String status;

    /**
     * 发布控件
     */
    private LinearLayout publishLayout;
    /**
     * 标准控件
     */
    private DpTextView tipView;
    /**
     * Hosts whichever adapter initData binds; its layout manager and item decoration depend on the
     * status.
     */
    private BaseRecyclerView recyclerView;
    /**
     * Its refreshing state tells requestList whether the pull spinner is already visible, and
     * onComplete turns that spinner off.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * 当前页
     */
    private int page = 1;
    /**
     * 模式
     */
    private int mode;

    /**
     * Created for every status other than "3", so it is non-null on the published and in-review
     * tabs.
     */
    private MyRecommendAdapter recommendAdapter;
    /**
     * Created only for status "3"; it and recommendAdapter are never both set, which is why their
     * null checks select the tab's behaviour.
     */
    private ReviewFailAdapter reviewFailAdapter;

    /**
     * 被点击的item的位置
     */
    private int clickedPosition = -1;
    /**
     * 排序字段
     */
    private String sortField = "";

    /**
     * Stores the status under the "status" key, where initData reads it back; a missing or empty
     * value makes initData toast and finish the host activity.
     */
    public static MyPublishFragment newInstance(String status) {
        MyPublishFragment fragment = new MyPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_my_publish;
    }

    @Override
    protected void initView(View view) {
        publishLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_material_my_publish_publish);
        tipView = (DpTextView) view.findViewById(R.id.tv_fragment_material_my_publish_tip);
        recyclerView = (BaseRecyclerView) view.findViewById(R.id.rv_fragment_material_my_publish_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_fragment_my_publish_refresh);
    }

    @Override
    protected void initListener() {
        // Both views forward clicks to onViewClick, which only acts on the publish layout's id.
        publishLayout.setOnClickListener(this);
        tipView.setOnClickListener(this);

        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1500 ms before resetting to page 1 and fetching. The spinner is still
                // showing, so requestList skips its own loading view, and onComplete stops the
                // spinner.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        requestList();
                    }
                }, 1500);
            }
        });

        // Adapter listeners are attached only if an adapter already exists at this point, so they
        // depend on initData having built it before this method runs.
        if (recommendAdapter != null) {
            recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // After 1500 ms the page is advanced and requestList runs with page > 1, so
                    // the new records are appended with addData instead of replacing the list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            requestList();
                        }
                    }, 1500);
                }
            }, recyclerView);
            recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = null;
                    // A record of type 1 opens the image detail page; any other type opens the
                    // video detail page. Both receive the record id as "keyId".
                    if (recommendAdapter.getData().get(position).getType() == 1) {
                        intent = new Intent(context, RecommendMaterialDetailActivity.class);
                    } else {
                        intent = new Intent(context, VideoMaterialDetailActivity.class);
                    }
                    intent.putExtra("keyId", recommendAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            });
            recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    switch (view.getId()) {
                        // The position is captured at click time and passed to deleteRecommend,
                        // which uses it again only after the server confirms the deletion.
                        case R.id.tv_item_my_recommend_delete:
                            new ActionSheetDialog(context).builder()
                                    .addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int which) {
                                            deleteRecommend(position);
                                        }
                                    }).setTitle(getString(R.string.delete_tip))
                                    .show();
                            break;
                    }
                }
            });
        } else if (reviewFailAdapter != null) {
            // Every child click on a rejected row opens the same two-item sheet with no view-id
            // check: rewrite, or delete the post.
            reviewFailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    new ActionSheetDialog(context).builder()
                            .addSheetItem(getString(R.string.rewrite), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int which) {
                                    Intent intent = new Intent(context, PublishRecommendMaterialActivity.class);
                                    // Remembers the row so onActivityResult can remove it when the
                                    // edit screen returns RESULT_OK for request code 1.
                                    clickedPosition = position;
                                    intent.putExtra("data", (Serializable) reviewFailAdapter.getData().get(position));
                                    startActivityForResult(intent, 1);
                                }
                            }).addSheetItem(getString(R.string.delete_post), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            deleteRecommend(position);
                        }
                    }).show();
                }
            });
            reviewFailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = null;
                    if (reviewFailAdapter.getData().get(position).getType() == 1) {
                        intent = new Intent(context, RecommendMaterialDetailActivity.class);
                    } else {
                        intent = new Intent(context, VideoMaterialDetailActivity.class);
                    }
                    intent.putExtra("keyId", reviewFailAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            });
            reviewFailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            requestList();
                        }
                    }, 1500);
                }
            }, recyclerView);
        }
    }

    /**
     * 删除推荐
     */
    private void deleteRecommend(final int position) {
        // Takes the id from whichever adapter exists. The row stays in place until onSuccess, and
        // on failure only the server message is shown. onComplete closes the loading dialog in
        // both cases.
        String keyId = reviewFailAdapter != null
                ? reviewFailAdapter.getData().get(position).getId()
                : recommendAdapter.getData().get(position).getId();
        showLoadingDialog("删除中");
        RecommendMaterialApi.getInstance().deleteMaterial(keyId, new HttpCallback<BaseResult, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtils.showToastText("删除成功");
                // On success the row is removed locally instead of reloading the page. Once the
                // list is empty, the tip is hidden and the empty view is shown on either tab.
                // The published tab's tip is already hidden in initData.
                if (recommendAdapter != null) {
                    // The record leaves the backing list first, so notifyItemRemoved matches the
                    // adapter's new size. Only the removed row animates and the rest are not
                    // rebound.
                    recommendAdapter.getData().remove(position);
                    recommendAdapter.notifyItemRemoved(position);
                    if (ListUtils.isEmpty(recommendAdapter.getData())) {
                        tipView.setVisibility(View.GONE);
                        // setNewData(null) resets the adapter's data before the empty view is made
                        // visible.
                        recommendAdapter.setNewData(null);
                        recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                } else {
                    reviewFailAdapter.getData().remove(position);
                    reviewFailAdapter.notifyItemRemoved(position);
                    if (ListUtils.isEmpty(reviewFailAdapter.getData())) {
                        // On the rejected tab the publish layout, rather than the tip, is what
                        // gets hidden once no rows remain.
                        publishLayout.setVisibility(View.GONE);
                        reviewFailAdapter.setNewData(null);
                        reviewFailAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // Only the publish layout is handled here; it opens PublishStandardDialog in the child
        // fragment manager under the tag "publish_standard".
        if (v.getId() == R.id.ll_fragment_material_my_publish_publish) {
            new PublishStandardDialog().show(getChildFragmentManager(), "publish_standard");
        }
    }

    @Override
    protected void lazyLoad() {
        // Only the published tab loads when it first becomes visible. Within this class the other
        // tabs load only through refresh(), pull-to-refresh, load-more, or, for status "2", a
        // type-7 event.
        if (TextUtils.equals("1", status)) {
            requestList();
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
        // finish() does not return from this method, so the setup below still runs and builds the
        // staggered list for an empty status.
        if (TextUtils.isEmpty(status)) {
            ToastUtils.showToastText("数据异常!");
            getActivity().finish();
        }
        // Mapping: "1" gives mode 1 sorted by "created" with both header views hidden; "2" gives
        // mode 0 sorted by "created"; "3" gives mode 2 sorted by "review_time". Any other value
        // leaves mode at 0 and sortField empty.
        if (TextUtils.equals("1", status)) {
            //已发布
            publishLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            mode = 1;
            sortField = "created";
        } else if (TextUtils.equals("2", status)) {
            //审核中
            mode = 0;
            sortField = "created";
            // Only the in-review tab listens for type-7 events. onDestroy unregisters when mode is
            // 0, which matches this branch.
            EventBus.getDefault().register(this);
        } else if (TextUtils.equals("3", status)) {
            //不过审
            mode = 2;
            sortField = "review_time";
        }

        // The rejected tab uses a vertical list with 8 of spacing above and below each row; the
        // other tabs use a two-column staggered grid with 8 dp spacing.
        if (TextUtils.equals("3", status)) {
            recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(context));
            recyclerView.addItemDecoration(new TopBottomItemDecoration(context, 8));
            reviewFailAdapter = new ReviewFailAdapter(null);
            // Stops load-more from triggering when the first page does not fill the screen.
            reviewFailAdapter.disableLoadMoreIfNotFullPage(recyclerView);
            reviewFailAdapter.bindToRecyclerView(recyclerView);
            reviewFailAdapter.setEmptyView(R.layout.adapter_empty_view, recyclerView);
            // The rejected tab's empty view drops the image and shows grey 13sp text.
            reviewFailAdapter.getEmptyView().findViewById(R.id.iv_adapter_empty_view).setVisibility(View.GONE);
            DpTextView tvEmpty = (DpTextView) reviewFailAdapter.getEmptyView().findViewById(R.id.tv_adapter_empty_view);
            tvEmpty.setText("暂无不过审的帖子");
            tvEmpty.setTextColor(ColorUtils.getColor(context, R.color.global_grey_6));
            tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils.textSizeSp(13));
            // The empty view starts hidden so it does not show before the first response.
            // requestList and showEmptyOrLoadEnd switch it on and off afterwards.
            reviewFailAdapter.getEmptyView().setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
            recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(8));
            recommendAdapter = new MyRecommendAdapter(context, null, true);
            recommendAdapter.bindToRecyclerView(recyclerView);
            recommendAdapter.setEmptyView(R.layout.adapter_empty_view, recyclerView);
            DpTextView tvEmpty = (DpTextView) recommendAdapter.getEmptyView().findViewById(R.id.tv_adapter_empty_view);
            if (TextUtils.equals("1", status)) {
                // On the published tab the empty view keeps its image and uses a monospace label.
                // The in-review branch hides the image and styles the text like the rejected tab.
                recommendAdapter.getEmptyView().findViewById(R.id.iv_adapter_empty_view).setVisibility(View.VISIBLE);
                tvEmpty.setText("暂无已发布的帖子");
                tvEmpty.setTypeface(Typeface.MONOSPACE);
                recommendAdapter.getEmptyView().findViewById(R.id.iv_adapter_empty_view).setVisibility(View.VISIBLE);
            } else {
                recommendAdapter.getEmptyView().findViewById(R.id.iv_adapter_empty_view).setVisibility(View.GONE);
                tvEmpty.setText("暂无审核中的帖子");
                tvEmpty.setTextColor(ColorUtils.getColor(context, R.color.global_grey_6));
                tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils.textSizeSp(13));
            }
            recommendAdapter.getEmptyView().setVisibility(View.GONE);
        }
    }

    /**
     * 请求
     */
    private void requestList() {
        // The full loading view is shown only for a first-page request that did not come from a
        // pull gesture. Load-more (page > 1) and pull-to-refresh already have their own
        // indicators.
        if (!refreshLayout.isRefreshing() && page == 1) {
            showLoading();
        }
        // Only the sort field, the mode as a string, the current user's id and the page are filled
        // in; the other filter arguments are passed as fixed strings.
        RecommendMaterialApi.getInstance().searchRecommendList("false", "",
                "", "", sortField, String.valueOf(mode), "", "", "",
                UserManager.getInstance().getUserId(), page, new HttpCallback<RecommendSearchResultJson, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onFailure(ApiErrorBean<Integer, String> error) {
                        ToastUtils.showToastText(error.message);
                        showEmptyOrLoadEnd();
                    }

                    @Override
                    public void onSuccess(RecommendSearchResultJson recommendSearchResultJson) {
                        //空布局设置
                        if (reviewFailAdapter != null) {
                            // Both empty views are hidden on every success. showEmptyOrLoadEnd
                            // shows the right one again if this page has no records.
                            reviewFailAdapter.getEmptyView().setVisibility(View.GONE);
                        }
                        if (recommendAdapter != null) {
                            recommendAdapter.getEmptyView().setVisibility(View.GONE);
                        }
                        //显示列表和加载更多
                        if (!ListUtils.isEmpty(recommendSearchResultJson.getData().getRecords())) {
                            //标准控件
                            if (mode == 0 && tipView.getVisibility() == View.GONE) {
                                tipView.setVisibility(View.VISIBLE);
                            } else if (mode == 2 && publishLayout.getVisibility() == View.GONE) {
                                publishLayout.setVisibility(View.VISIBLE);
                            }
                            if (recommendAdapter != null) {
                                if (page == 1) {
                                    recommendAdapter.setNewData(recommendSearchResultJson.getData().getRecords());
                                } else {
                                    recommendAdapter.addData(recommendSearchResultJson.getData().getRecords());
                                }
                                // Paging stops when the requested page equals the server's page
                                // count. With 3 pages, pages 1 and 2 call loadMoreComplete and
                                // page 3 calls loadMoreEnd, so no fourth request is made.
                                if (page == recommendSearchResultJson.getData().getPages()) {
                                    recommendAdapter.loadMoreEnd();
                                } else {
                                    recommendAdapter.loadMoreComplete();
                                }
                            } else if (reviewFailAdapter != null) {
                                if (page == 1) {
                                    reviewFailAdapter.setNewData(recommendSearchResultJson.getData().getRecords());
                                } else {
                                    reviewFailAdapter.addData(recommendSearchResultJson.getData().getRecords());
                                }
                                if (page == recommendSearchResultJson.getData().getPages()) {
                                    reviewFailAdapter.loadMoreEnd();
                                } else {
                                    reviewFailAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // An empty record list is handled like a failure: page 1 shows the
                            // empty view, and a later page ends load-more.
                            showEmptyOrLoadEnd();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after both success and failure, so the pull spinner and loading
                        // dialog are cleared whatever the outcome.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 显示空布局或者加载完毕
     */
    private void showEmptyOrLoadEnd() {
        // Both header views are hidden whatever the page. On page 1 the empty view is shown; on a
        // later page loadMoreEnd stops paging, so a failure on page 2 also ends further loading.
        publishLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        if (recommendAdapter != null) {
            if (page == 1) {
                recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                recommendAdapter.loadMoreEnd();
            }
        } else if (reviewFailAdapter != null) {
            if (page == 1) {
                reviewFailAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                reviewFailAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // recyclerView is null until initView has run, so a refresh before that only resets the
        // page and requests data.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
        // Going back to page 1 makes requestList replace the list and show the full loading view.
        page = 1;
        requestList();
    }

    /**
     * 活动回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //修改后，需要审批，则需要删除条目
        if (mode == 2 && resultCode == Activity.RESULT_OK && requestCode == 1) {
            reviewFailAdapter.getData().remove(clickedPosition);
            reviewFailAdapter.notifyItemRemoved(clickedPosition);
            clickedPosition = -1;
            if (ListUtils.isEmpty(reviewFailAdapter.getData())) {
                publishLayout.setVisibility(View.GONE);
                reviewFailAdapter.setNewData(null);
                reviewFailAdapter.getEmptyView().setVisibility(View.VISIBLE);
            }
            // Type 7 tells any registered in-review tab, through onEventMainThread, to reload from
            // page 1 so the resubmitted post appears there.
            EventBus.getDefault().post(new CommonEvent(7));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData, which happens only for status "2", the branch that
        // sets mode 0.
        if (mode == 0) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Delivered on the main thread because requestList updates views. Events of any type other
     * than 7 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 7) {
            page = 1;
            requestList();
        }
    }
}

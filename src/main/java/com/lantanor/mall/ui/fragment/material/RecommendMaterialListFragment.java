/*
 * Shows one of three lists of the current user's recommend posts, chosen by the "status" argument:
 * "1" published, "2" under review, "3" failed review. initData maps the status to a list type and
 * sort order and builds either a two-column staggered MyRecommendAdapter or a vertical
 * ReviewFailAdapter, and initListener wires paging, clicks and deletion to whichever adapter
 * exists. loadList fetches one page using the shared page counter, and its callbacks fill the
 * adapter or show the empty view. Editing a failed post returns through onActivityResult, which
 * removes the row and posts CommonEvent(7); the status "2" instance, the one that registers with
 * EventBus, reloads from page 1 when it gets that event.
 */
package com.lantanor.mall.ui.fragment.material;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.ActionSheetDialog;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.MyRecommendAdapter;
import com.lantanor.mall.adapter.material_pavilion.ReviewFailAdapter;
import com.lantanor.mall.common.decoration.FirstItemSpaceDecoration;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.dialog.BottomActionDialog;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;
import com.lantanor.mall.ui.activity.material_pavilion.PublishRecommendMaterialActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendMaterialDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.VideoMaterialDetailActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendMaterialListFragment extends LazyFragment {

    private BaseRecyclerView recyclerView;
    private MyRecommendAdapter recommendAdapter;
    private ReviewFailAdapter failAdapter;
    /**
     * One-based page counter shared by pull-to-refresh, load-more, refresh() and the event
     * handler; every loader resets or increments it before calling loadList.
     */
    private int page = 1;
    /**
     * Sort key sent to the search call: "created" for statuses "1" and "2", "review_time" for "3".
     */
    private String orderBy = "";
    private String status;

    private LinearLayout tipLayout;
    private DpTextView tipView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Status mapped to the list type sent to the server and used for UI choices: "1" gives 1, "2"
     * gives 0, "3" gives 2.
     */
    private int listType;
    /**
     * Row index of the failed post being edited, remembered until onActivityResult removes that
     * row; -1 while no edit is pending.
     */
    private int pendingPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_material_list;
    }

    @Override
    protected void initListener() {
        // Both tip views share the onViewClick handler; only the llt_tip id opens a dialog there.
        tipLayout.setOnClickListener(this);
        tipView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1500 ms delay the page is reset to 1 so loadList replaces the adapter
                // data rather than appending.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadList();
                    }
                }, 1500);
            }
        });

        // Adapter listeners are attached only to an adapter that already exists, so exactly one of
        // the two branches runs per instance, depending on which adapter initData created.
        if (recommendAdapter != null) {
            recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Page is incremented only when the delayed runnable fires, so after 1500 ms
                    // loadList requests the next page and appends it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadList();
                        }
                    }, 1500);
                }
            }, recyclerView);
            recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent;
                    // Type 1 opens the picture-and-text detail screen; any other type opens the
                    // video detail screen. Both receive the post id as "keyId".
                    if (recommendAdapter.getData().get(position).getType() == 1) {
                        intent = new Intent(activity, RecommendMaterialDetailActivity.class);
                    } else {
                        intent = new Intent(activity, VideoMaterialDetailActivity.class);
                    }
                    intent.putExtra("keyId", recommendAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            });
            recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the delete child view reacts; the sheet's single red item deletes the
                    // post at this position.
                    if (view.getId() == R.id.delete) {
                        new ActionSheetDialog(activity).builder()
                                .addSheetItem(getString(R.string.recommend_stick_delete), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        // 删除
                                        deleteItem(position);
                                    }
                                })
                                .setCancelText(getString(R.string.cancel)).show();
                    }
                }
            });
        } else if (failAdapter != null) {
            failAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The edit item remembers the row in pendingPosition and starts the publish
                    // screen with request code 1 and the post as a Serializable "data" extra, so
                    // onActivityResult can drop that row when editing succeeds.
                    new ActionSheetDialog(activity).builder()
                            .addSheetItem(getString(R.string.recommend_edit), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    Intent intent = new Intent(activity, PublishRecommendMaterialActivity.class);
                                    pendingPosition = position;
                                    intent.putExtra("data", (Serializable) failAdapter.getData().get(position));
                                    startActivityForResult(intent, 1);
                                }
                            })
                            .addSheetItem(getString(R.string.daiding_delete), ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    deleteItem(position);
                                }
                            })
                            .show();
                }
            });

            failAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent;
                    if (failAdapter.getData().get(position).getType() == 1) {
                        intent = new Intent(activity, RecommendMaterialDetailActivity.class);
                    } else {
                        intent = new Intent(activity, VideoMaterialDetailActivity.class);
                    }
                    intent.putExtra("keyId", failAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            });

            failAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadList();
                        }
                    }, 1500);
                }
            }, recyclerView);
        }
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.llt_tip) {
            new BottomActionDialog().show(getChildFragmentManager(), "publish_standard");
        }
    }

    @Override
    protected void lazyLoad() {
        // Only the published list loads when it first becomes visible; the other statuses load
        // through refresh() or, for status "2", the CommonEvent handler.
        if (TextUtils.equals("1", status)) {
            loadList();
        }
    }

    @Override
    protected void initData() {
        // Reads the status set by newInstance; the tip views and recyclerView used below come from
        // initView.
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }

        // A missing status shows a toast and finishes the host activity.
        if (TextUtils.isEmpty(status)) {
            ToastUtils.showLongToastText("数据异常!");
            getActivity().finish();
        }

        if (TextUtils.equals("1", status)) {
            // The published list never shows either tip; the other lists reveal theirs once
            // loadList gets records.
            tipLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            listType = 1;
            orderBy = "created";
        } else if (TextUtils.equals("2", status)) {
            listType = 0;
            orderBy = "created";
            // Only the under-review list subscribes to events, which is why onDestroy unregisters
            // only when listType is 0.
            EventBus.getDefault().register(this);
        } else if (TextUtils.equals("3", status)) {
            listType = 2;
            orderBy = "review_time";
        }

        // Failed posts use a single-column list with a spaced first item; the other two statuses
        // use a two-column staggered grid with 8 dp spacing.
        if (TextUtils.equals("3", status)) {
            recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(activity));
            recyclerView.addItemDecoration(new FirstItemSpaceDecoration(activity, 8));
            failAdapter = new ReviewFailAdapter(null);
            // Turns load-more off when the first page does not fill the screen, so a short list
            // does not ask for another page.
            failAdapter.disableLoadMoreIfNotFullPage(recyclerView);

            failAdapter.bindToRecyclerView(recyclerView);
            failAdapter.setEmptyView(R.layout.view_mall_empty, recyclerView);
            View emptyView = failAdapter.getEmptyView();
            emptyView.findViewById(R.id.btn_empty_action).setVisibility(View.GONE);
            DpTextView emptyTip = (DpTextView) emptyView.findViewById(R.id.tv_empty);
            emptyTip.setText("暂无不过审的帖子");
            emptyTip.setTextColor(ColorUtils.getColor(activity, R.color.text_color_grey_777777));
            emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(13));
            // The empty view is set up now but kept hidden until showEmpty or a delete finds no
            // rows, so it does not flash before the first load.
            failAdapter.getEmptyView().setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
            recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(8));
            recommendAdapter = new MyRecommendAdapter(activity, null, true);
            recommendAdapter.bindToRecyclerView(recyclerView);
            recommendAdapter.setEmptyView(R.layout.view_mall_empty, recyclerView);
            View emptyView = recommendAdapter.getEmptyView();
            DpTextView emptyTip = (DpTextView) emptyView.findViewById(R.id.tv_empty);
            // The published list keeps the empty-state action button visible; the under-review
            // list hides it and uses grey 13 sp text.
            if (TextUtils.equals("1", status)) {
                emptyView.findViewById(R.id.btn_empty_action).setVisibility(View.VISIBLE);
                emptyTip.setText("暂无已发布的帖子");
                emptyTip.setTypeface(Typeface.MONOSPACE);
                emptyView.findViewById(R.id.btn_empty_action).setVisibility(View.VISIBLE);
            } else {
                emptyView.findViewById(R.id.btn_empty_action).setVisibility(View.GONE);
                emptyTip.setText("暂无审核中的帖子");
                emptyTip.setTextColor(ColorUtils.getColor(activity, R.color.text_color_grey_777777));
                emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(13));
            }
            recommendAdapter.getEmptyView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        tipLayout = (LinearLayout) view.findViewById(R.id.llt_tip);
        tipView = (DpTextView) view.findViewById(R.id.tv_right);

        recyclerView = (BaseRecyclerView) view.findViewById(R.id.rv_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
    }

    /**
     * Stores the status string that initData reads; it should be "1", "2" or "3".
     */
    public static RecommendMaterialListFragment newInstance(String status) {
        RecommendMaterialListFragment fragment = new RecommendMaterialListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * On page 1 no records means the list is empty, so the empty view is shown; on later pages it
     * only ends load-more and keeps the rows already shown. Tips are hidden in both cases.
     */
    private void showEmpty() {
        tipLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        if (recommendAdapter != null) {
            if (page == 1)
                recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
            else
                recommendAdapter.loadMoreEnd();
        } else if (failAdapter != null) {
            if (page == 1)
                failAdapter.getEmptyView().setVisibility(View.VISIBLE);
            else
                failAdapter.loadMoreEnd();
        }
    }

    private void loadList() {
        // The full-screen loading indicator is shown only for a first-page load that was not
        // started by pull-to-refresh, so the swipe spinner and the dialog never appear together.
        if (!refreshLayout.isRefreshing()) {
            if (page == 1)
                showLoading();
        }
        // Passes the sort key, list type as a string, current user id and page; the remaining
        // filters are sent as empty strings.
        RecommendMaterialApi.getInstance().searchRecommends("false", "", "", "", orderBy, String.valueOf(listType),
                "", "", "", UserManager.getInstance().getUserId(), page, new TaskCallback<RecommendSearchResultJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(RecommendSearchResultJson data) {
                        // Any previously shown empty view is hidden first, and showEmpty shows it
                        // again if this page has no records.
                        if (failAdapter != null)
                            failAdapter.getEmptyView().setVisibility(View.GONE);
                        if (recommendAdapter != null)
                            recommendAdapter.getEmptyView().setVisibility(View.GONE);

                        if (!ListUtils.isListEmpty(data.getData().getRecords())) {

                            // A non-empty page reveals tipView for the under-review list or
                            // tipLayout for the failed list, once.
                            if (listType == 0 && tipView.getVisibility() == View.GONE)
                                tipView.setVisibility(View.VISIBLE);
                            else if (listType == 2 && tipLayout.getVisibility() == View.GONE)
                                tipLayout.setVisibility(View.VISIBLE);

                            if (recommendAdapter != null) {
                                // Page 1 replaces the data and later pages append. Load-more ends
                                // when the page equals the server's page count: with pages 3,
                                // pages 1 and 2 call loadMoreComplete and page 3 calls
                                // loadMoreEnd.
                                if (page == 1) {
                                    recommendAdapter.setNewData(data.getData().getRecords());
                                } else {
                                    recommendAdapter.addData(data.getData().getRecords());
                                }
                                if (page == data.getData().getPages())
                                    recommendAdapter.loadMoreEnd();
                                else
                                    recommendAdapter.loadMoreComplete();
                            } else if (failAdapter != null) {
                                if (page == 1) {
                                    failAdapter.setNewData(data.getData().getRecords());
                                } else {
                                    failAdapter.addData(data.getData().getRecords());
                                }
                                if (page == data.getData().getPages())
                                    failAdapter.loadMoreEnd();
                                else
                                    failAdapter.loadMoreComplete();
                            }
                        } else
                            showEmpty();
                    }

                    @Override
                    public void onError(Pair<Integer, String> value) {
                        ToastUtils.showLongToastText(value.second);
                        // A failed request goes the same way as an empty one: empty view on page
                        // 1, end of load-more otherwise.
                        showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after success or error and clears both the swipe spinner and the
                        // loading dialog started above.
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        dismissLoading();
                    }
                });
    }

    private void deleteItem(final int position) {
        String id;
        // The id comes from whichever adapter this instance uses; failAdapter is null except for
        // status "3".
        if (failAdapter == null)
            id = recommendAdapter.getData().get(position).getId();
        else
            id = failAdapter.getData().get(position).getId();
        showLoadingMessage("删除中");
        RecommendMaterialApi.getInstance().deleteRecommend(id, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult data) {
                ToastUtils.showLongToastText("删除成功");
                if (recommendAdapter != null) {
                    // The row is removed from the adapter's list directly and then notified, so
                    // positions after it shift down by one.
                    recommendAdapter.getData().remove(position);
                    recommendAdapter.notifyItemRemoved(position);
                    // In the staggered grid the empty view returns after the last delete only for
                    // the under-review list, which also hides its tip.
                    if (ListUtils.isListEmpty(recommendAdapter.getData()) && listType == 0) {
                        tipView.setVisibility(View.GONE);
                        recommendAdapter.setNewData(null);
                        recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                } else {
                    failAdapter.getData().remove(position);
                    failAdapter.notifyItemRemoved(position);
                    if (ListUtils.isListEmpty(failAdapter.getData())) {
                        tipLayout.setVisibility(View.GONE);
                        failAdapter.setNewData(null);
                        failAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> value) {
                ToastUtils.showLongToastText(value.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the failed list handles results, and only for request code 1 with RESULT_OK;
        // cancelling the edit leaves the row and pendingPosition as they were.
        if (listType == 2) {
            if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                // The edited post is taken out of the failed list, and CommonEvent(7) tells the
                // under-review list to reload from page 1.
                failAdapter.getData().remove(pendingPosition);
                failAdapter.notifyItemRemoved(pendingPosition);
                pendingPosition = -1;
                if (ListUtils.isListEmpty(failAdapter.getData())) {
                    tipLayout.setVisibility(View.GONE);
                    failAdapter.setNewData(null);
                    failAdapter.getEmptyView().setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(new CommonEvent(7));
            }
        }
    }

    /**
     * Scrolls back to the top and reloads page 1, replacing the current rows.
     */
    public void refresh() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
        page = 1;
        loadList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call made in initData for status "2", the only status that maps to
        // list type 0.
        if (listType == 0)
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Type 7 is the event posted after a failed post is edited, and it triggers a reload from
        // page 1.
        if (event.getType() == 7) {
            page = 1;
            loadList();
        }
    }
}

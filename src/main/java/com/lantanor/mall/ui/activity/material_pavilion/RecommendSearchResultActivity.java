/*
 * Shows paged search results for one topic id, plus the forwarded classification id, in a
 * two-column staggered grid under a collapsing header. initData requests the first page. The
 * load-more listener increments pageNumber after a delay and requests again, and requestSearchPage
 * reads pageNumber to decide between replacing and appending data and between the empty view and
 * ending load-more. selectedPosition remembers the row last opened or liked, so like toggles made
 * here and ToggleLikeEvent posts from elsewhere update that row.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.recommend_material.RecommendListAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.entity.event.ToggleLikeEvent;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材馆-《搜索结果页》
 */
public class RecommendSearchResultActivity extends BaseTranBarActivity {

    private AppCompatImageView backButton;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Total collapse distance of the app bar in pixels; stays 0 until the posted layout read in
     * initView runs.
     */
    private int scrollRange;
    private DpTextView titleText, resultCountText;
    private BaseRecyclerView resultRecycler;
    private RecommendListAdapter resultAdapter;
    private String keyId, classificationId;
    /**
     * pageNumber is 1-based and only ever grows. selectedPosition stays -1 until a row is opened
     * or liked, which the event handler checks.
     */
    private int pageNumber = 1, selectedPosition = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recommend_search_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String keyName = getIntentString("keyName");
        keyId = getIntentString("keyId");
        classificationId = getIntentString("classification_id");
        titleText.setText(StringUtils.nullToEmpty(keyName));
        resultAdapter = new RecommendListAdapter(this, null);
        resultAdapter.bindToRecyclerView(resultRecycler);
        resultAdapter.setEmptyView(R.layout.view_empty, resultRecycler);
        resultAdapter.setLoadMoreView(new LoadMoreViewVariantB());
        // Requests the first page; keyId may be null if the extra is missing, and it is passed
        // through as given.
        requestSearchPage(keyId);
    }

    @Override
    protected void initListener() {
        // Registered here and unregistered in onDestroy, so events only arrive while the page
        // exists.
        EventBus.getDefault().register(this);
        backButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Guards against dividing by zero before the range is measured. With range 300 and
                // offset -90, percent is 0.3, so the bar turns white with a black back arrow.
                if (scrollRange > 0) {
                    float percent = Math.abs(verticalOffset * 1.0f) / scrollRange;
                    if (percent > 0.2) {
                        backButton.setImageResource(R.mipmap.ic_back_black);
                        collapsingToolbar.setContentScrimColor(Color.WHITE);
                    } else {
                        backButton.setImageResource(R.mipmap.ic_back_white);
                        collapsingToolbar.setContentScrim(null);
                    }
                }
            }
        });
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1500 ms, then advances the page and requests it; the increment happens
                // inside the delayed task, so pageNumber changes only when the request is sent.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pageNumber += 1;
                        requestSearchPage(keyId);
                    }
                }, 1500);

            }
        }, resultRecycler);

        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored so the ToggleLikeEvent handler can update this row after the detail
                // screen changes its like state.
                selectedPosition = position;
                Intent intent;
                // Type 2 items open the video detail screen and every other type opens the
                // material detail screen; both receive the item id as "keyId".
                if (resultAdapter.getData().get(selectedPosition).getType() == 2) {
                    intent = new Intent(RecommendSearchResultActivity.this, VideoMaterialDetailActivity.class);
                } else {
                    intent = new Intent(RecommendSearchResultActivity.this, RecommendMaterialDetailActivity.class);
                }
                intent.putExtra("keyId", resultAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });

        resultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_like_recommend_material_item:
                        selectedPosition = position;
                        toggleLike();
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        backButton = (AppCompatImageView) findViewById(R.id.back_button);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The total scroll range is only valid after layout, so it is read in a runnable posted to
        // the app bar.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
        });
        titleText = (DpTextView) findViewById(R.id.title_text);
        resultCountText = (DpTextView) findViewById(R.id.result_count_text);
        resultRecycler = (BaseRecyclerView) findViewById(R.id.result_recycler);
        resultRecycler.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
        resultRecycler.addItemDecoration(GridItemSpaceDecoration.ofDp(8));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

        }
    }

    /**
     * Sends fixed filter arguments with the topic key, classificationId and the current
     * pageNumber. The callbacks read pageNumber when they run, which is safe because it only
     * changes when the next request is sent.
     */
    private void requestSearchPage(String key) {
        RecommendMaterialApi.getInstance().searchRecommends("true", "",
                key, classificationId, "", "1", "", "", "",
                "", pageNumber, new TaskCallback<RecommendSearchResultJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showToastText(error.second);
                        showEmptyOrEnd();
                    }

                    @Override
                    public void onSuccess(RecommendSearchResultJson object) {
                        if (pageNumber == 1) {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            // Only the first page sets the count; a total of 37 shows as
                            // "相关种草37篇".
                            builder.append("相关种草").append(String.valueOf(object.getData().getTotal())).append("篇");
                            resultCountText.setText(builder);
                        }
                        if (!ListUtils.isListEmpty(object.getData().getRecords())) {
                            resultAdapter.getEmptyView().setVisibility(View.GONE);
                            if (pageNumber == 1) {
                                resultAdapter.setNewData(object.getData().getRecords());
                            } else {
                                resultAdapter.addData(object.getData().getRecords());
                            }
                            // When the current page equals the page count, for example page 3 of
                            // 3, load-more is ended; otherwise the next scroll to the bottom
                            // requests another page.
                            if (object.getData().getCurrent() == object.getData().getPages()) {
                                resultAdapter.loadMoreEnd();
                            } else {
                                resultAdapter.loadMoreComplete();
                            }
                        } else {
                            showEmptyOrEnd();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Used for errors and empty pages: on page 1 it reveals the empty view; on later pages it only
     * stops load-more and keeps the rows already shown.
     */
    private void showEmptyOrEnd() {
        if (pageNumber == 1) {
            resultAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            resultAdapter.loadMoreEnd();
        }
    }

    private void toggleLike() {
        // Copied into a final local so the success handler updates the row that was tapped, even
        // if selectedPosition changes before the response arrives.
        final int position = selectedPosition;
        String materialKey = resultAdapter.getData().get(selectedPosition).getId();
        String likeStatus = resultAdapter.getData().get(selectedPosition).getIsThumbsUp();
        // "1" means liked, so a liked row sends "false" to unlike and any other status sends
        // "true".
        RecommendMaterialApi.getInstance().thumbsUpRecommend("1".equals(likeStatus) ? "false" : "true",
                materialKey, new TaskCallback<BaseResult, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showToastText(error.second);
                        // Only error code -1 marks the selected row liked and redraws it; other
                        // errors leave the row unchanged after the toast.
                        if (error.first != null && -1 == error.first) {
                            resultAdapter.getData().get(selectedPosition).setIsThumbsUp("1");
                            resultAdapter.notifyItemChanged(selectedPosition);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResult object) {
                        // Counts are strings handled by decimal helpers: a liked row with "12"
                        // becomes status "0" and count "11", and an unliked row with "12" becomes
                        // "1" and "13".
                        resultAdapter.getData().get(position).setIsThumbsUp(TextUtils.equals("1", likeStatus) ? "0" : "1");
                        String subtrahend = resultAdapter.getData().get(position).getLikeCount();
                        String reduceValue = TextUtils.equals("1", likeStatus) ?
                                BigDecimalUtils.subtractStrings(subtrahend, "1") : BigDecimalUtils.addStrings(subtrahend, "1");
                        resultAdapter.getData().get(position).setLikeCount(reduceValue);
                        resultAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Acts only if a row was selected and its id matches the event's material id; it then copies
     * the event's count and status into that row and redraws it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleLikeEvent event) {
        if (selectedPosition != -1 && TextUtils.equals(resultAdapter.getData().get(selectedPosition).getId(), event.getMaterialId())) {
            resultAdapter.getData().get(selectedPosition).setLikeCount(event.getLikeCount());
            resultAdapter.getData().get(selectedPosition).setIsThumbsUp(event.getLikeStatus());
            resultAdapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the registration in initListener.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

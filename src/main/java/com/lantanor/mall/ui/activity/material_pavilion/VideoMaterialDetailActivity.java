/*
 * Shows the video detail screen for one material item. It reads the material id from the intent,
 * fetches the detail through RecommendMaterialApi and gives the adapter of the video recycler view
 * a list holding just that item. The adapter calls back here for category, like, comment, product
 * and poster actions; most of them need a login token and a review status of 1 before they call
 * the API or open another screen. A connectivity receiver toggles a bottom tip view, and a
 * CommonEvent of type 1 reloads the detail. Playback is paused in onPause, resumed in onResume and
 * stopped in onDestroy, where the receiver and the EventBus subscription are also released.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.lmx.library.media.VideoPlayRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.RecommendMaterialAdapter;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.dialog.AddGoodsDialog;
import com.lantanor.mall.dialog.BottomActionDialog;
import com.lantanor.mall.dialog.RecommendDetailDialog;
import com.lantanor.mall.dialog.SharePosterDialog;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.ToggleLikeEvent;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.material.ShareMaterialJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendDetailJson;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情
 */
public class VideoMaterialDetailActivity extends BaseTranBarActivity implements RecommendMaterialAdapter.OnRecommendActionListener, RecommendDetailDialog.OnDismissListener {
    private AppCompatImageView backIcon;
    private VideoPlayRecyclerView videoRecyclerView;
    private RecommendMaterialAdapter adapter;
    /**
     * Id read from the "keyId" extra; every detail reload requests it again.
     */
    private String materialId;
    /**
     * Null until the first successful load; bindDetail then replaces it with a new list holding
     * only the fetched item, so adapter positions index into it.
     */
    private List<RecommendDetailData> dataList;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Shown only while neither Wi-Fi nor mobile data is connected.
     */
    private LinearLayout networkTipLayout;
    private DpTextView actionTextView, pendingTextView;
    private LinearLayout rejectedLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_material_pavilion_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The receiver is registered before the id check, so onDestroy can unregister it even when
        // the screen finishes at once because the id is missing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, intentFilter);
        materialId = getIntentString("keyId", "");
        if (TextUtils.isEmpty(materialId)) {
            ToastUtils.showLongToastText("数据传递异常，请稍后重试");
            finish();
        } else {
            // Relies on adapter having been created in initView; the detail request starts only
            // when an id is present.
            adapter.setListener(this);
            loadDetail();
        }
    }

    @Override
    protected void initListener() {
        backIcon.setOnClickListener(this);
        actionTextView.setOnClickListener(this);
        rejectedLayout.setOnClickListener(this);
        // Paired with the unregister call in onDestroy; the subscription delivers CommonEvent to
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClassificationClick(int position) {
        // An empty user token means not logged in: show a toast, open LoginActivity and stop.
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, MaterialSubPageActivity.class);
        RecommendDetailData detailData = dataList.get(position);
        // Classification 4 selects the first title string and any other value the second; the raw
        // classification is also passed on as a string.
        intent.putExtra("keyTitle", detailData.getClassification() == 4 ? "超级鲸品" : "鲸誉生活");
        intent.putExtra("key_classification", String.valueOf(detailData.getClassification()));
        startActivity(intent);
    }

    @Override
    public void onLikeClick(int position) {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        RecommendDetailData detailData = dataList.get(position);
        // Liking proceeds only for items whose review status is 1.
        if (detailData.getReviewStatus()!=1){
            return;
        }
        toggleLike(position);
    }

    @Override
    public void onCommentClick(int position) {
        // Opens the comment dialog for this item and hides the adapter's like layout until
        // onDismiss shows it again.
        RecommendDetailDialog recommendDetailDialog = RecommendDetailDialog.newInstance(dataList.get(position));
        recommendDetailDialog.setOnDismissListener(this);
        recommendDetailDialog.showDialog(getSupportFragmentManager(), "material_sub");
        adapter.setLikeLayoutVisible(false);
    }

    @Override
    public void onProductClick(int position) {
        RecommendDetailData recommendDetailData = dataList.get(position);
        MaterialJson.MaterialData.ProductAndPackageBean productAndPackageBean;
        // Prefers the first entry of the adapter's material list and falls back to the first goods
        // entry of the item itself.
        if (!ListUtils.isListEmpty(adapter.getMaterialList())) {
            productAndPackageBean = adapter.getMaterialList().get(0);
        } else {
            productAndPackageBean = recommendDetailData.getGoodsDetailsList().get(0);
        }
        if (recommendDetailData.getReviewStatus()!=1){
            return;
        }
        // Navigation happens only for review status 1; the relation id is turned into a string
        // before routing.
        AppRouter.getInstance(this).openGoodsOrPackage(productAndPackageBean.getRelationType(), productAndPackageBean.getRelationId() + "");
    }

    @Override
    public void onLikeButtonClick(int position) {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        RecommendDetailData detailData = dataList.get(position);
        if (detailData.getReviewStatus()!=1){
            return;
        }
        // This button leads to poster generation, not to a like toggle.
        generatePoster(position);
    }

    @Override
    protected void initView() {
        backIcon = findViewById(R.id.title_back_icon);
        videoRecyclerView = findViewById(R.id.rv_video_material_pavilion);
        // The adapter is created here so initData can attach the listener to it.
        adapter = new RecommendMaterialAdapter(this);
        videoRecyclerView.setAdapter(adapter);
        networkTipLayout = findViewById(R.id.bottom_tips_layout);
        actionTextView = findViewById(R.id.tv_read);
        pendingTextView = findViewById(R.id.tv_pending);
        rejectedLayout = findViewById(R.id.rl_rejected_layout);
    }

    @Override
    public void widgetClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_back_icon) {
            finish();
        } else if (viewId == R.id.rl_rejected_layout) {
            // Same login gate as the adapter callbacks, applied before the bottom action dialog is
            // shown.
            if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                ToastUtils.showLongToastText("请先登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            BottomActionDialog bottomActionDialog = new BottomActionDialog();
            bottomActionDialog.showDialog(getSupportFragmentManager(), "publish_standard");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters EventBus, stops the adapter's player and drops the connectivity receiver,
        // undoing what initListener, initView and initData set up.
        EventBus.getDefault().unregister(this);
        adapter.stopPlayer();
        unregisterReceiver(networkReceiver);
    }

    /**
     * On each connectivity broadcast, checks the Wi-Fi and mobile network states and updates the
     * tip view.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
            boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
            // Mobile data only: hide the tip and warn with a toast that the connection is not
            // Wi-Fi.
            if ((!wifiConnected) && mobileConnected) {
                if (networkTipLayout.getVisibility() == View.VISIBLE) {
                    networkTipLayout.setVisibility(View.GONE);
                }
                ToastUtils.showLongToastText("当前非Wi-Fi环境，请注意流量消耗");
            } else if ((!wifiConnected) && (!mobileConnected)) {
                networkTipLayout.setVisibility(View.VISIBLE);
            } else if (mobileConnected || wifiConnected) {
                if (networkTipLayout.getVisibility() == View.VISIBLE) {
                    networkTipLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 生成海报
     */
    private void generatePoster(final int position) {
        // The loading dialog stays up until onComplete, which runs whether the share request
        // succeeds or fails.
        showLoadingDialog("海报生成中");
        RecommendMaterialApi.getInstance()
                .shareRecommend(dataList.get(position).getId(), new TaskCallback<ShareMaterialJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onSuccess(ShareMaterialJson shareMaterialJson) {
                        // Builds the poster dialog from the share response data plus the item's
                        // id, type, resource and content.
                        SharePosterDialog.newInstance(dataList.get(position).getId(), shareMaterialJson.getData(), dataList.get(position).getType(), dataList.get(position).getResource(),dataList.get(position).getContent())
                                .showDialog(getSupportFragmentManager(), "share_material");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 获取素材详情
     */
    private void loadDetail() {
        RecommendMaterialApi.getInstance()
                .loadRecommendDetail(materialId, new TaskCallback<RecommendDetailJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                        // A failed detail load leaves the screen, since there is nothing to show.
                        onBackPressed();
                    }

                    @Override
                    public void onSuccess(RecommendDetailJson recommendDetailJson) {
                        // Reached on the first load and on every reload triggered by
                        // onEventMainThread.
                        bindDetail(recommendDetailJson.getData());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindDetail(RecommendDetailData resultData) {
        // 未审核通过时禁止滑动和触摸
        if (resultData.getReviewStatus()!=1){
            // Status other than 1: a layout manager that refuses vertical scrolling replaces the
            // recycler view's own.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            videoRecyclerView.setRvLayoutManager(linearLayoutManager);
            // Returning true consumes every touch, so the item cannot be swiped or tapped through
            // the list.
            videoRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // A new list is built on every bind, so a reload replaces the old item instead of
        // appending to it.
        dataList = new ArrayList<>();
        dataList.add(resultData);
        // Status 0 shows the pending text, status 2 shows the rejected layout, and any other
        // status hides both.
        if (resultData.getReviewStatus() == 0) {
            pendingTextView.setVisibility(View.VISIBLE);
            rejectedLayout.setVisibility(View.GONE);
        } else if (resultData.getReviewStatus() == 2) {
            rejectedLayout.setVisibility(View.VISIBLE);
            pendingTextView.setVisibility(View.GONE);
        } else {
            pendingTextView.setVisibility(View.GONE);
            rejectedLayout.setVisibility(View.GONE);
        }
        // Hands the single-item list to the adapter.
        adapter.setNewData(dataList);
    }

    @Override
    public void onDismiss() {
        // Restores the like layout that onCommentClick hid.
        adapter.setLikeLayoutVisible(true);
    }

    /**
     * 切换点赞状态
     */
    private void toggleLike(final int position) {
        // The like state is captured before the request, so the success handler flips it against
        // the value that was sent, not against later changes.
        final String isThumbsUp = dataList.get(position).getIsThumbsUp();
        // If the item is liked ("1"), "false" is sent to unlike it; any other value sends "true".
        RecommendMaterialApi.getInstance()
                .thumbsUpRecommend(TextUtils.equals("1", isThumbsUp) ? "false" : "true",
                        dataList.get(position).getId(),
                        new TaskCallback<BaseResult, Pair<Integer, String>>() {
                            @Override
                            public void onError(Pair<Integer, String> error) {
                                ToastUtils.showLongToastText(error.second);
                            }

                            @Override
                            public void onSuccess(BaseResult baseResult) {
                                // On success the flag flips ("1" becomes "0", anything else
                                // becomes "1"). A liked item with likeCount "10" has "1"
                                // subtracted from that count; otherwise "1" is added.
                                dataList.get(position).setIsThumbsUp(TextUtils.equals("1", isThumbsUp) ? "0" : "1");
                                dataList.get(position).setLikeCount(TextUtils.equals("1", isThumbsUp) ?
                                        BigDecimalUtils.subtractStringsToInteger(dataList.get(position).getLikeCount(), "1") : BigDecimalUtils.addStringsRounded(dataList.get(position).getLikeCount(), "1"));
                                adapter.refreshLikeState();
                                // Broadcasts the new like state and count so other screens showing
                                // this material can update.
                                EventBus.getDefault().post(new ToggleLikeEvent(dataList.get(position).getId(), dataList.get(position).getIsThumbsUp(), dataList.get(position).getLikeCount()));
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent commonEvent) {
        // Reloads only for type 1, and only after a first load has filled dataList with a non-null
        // item.
        if (commonEvent.getType() == 1) {
            if (!ListUtils.isListEmpty(dataList)) {
                if (dataList.get(0) != null) {
                    loadDetail();
                }
            }
        }
    }

    @Override
    public void onProductListClick(int position) {
        // Opens the goods dialog for the item at this position.
        AddGoodsDialog addGoodsDialog = AddGoodsDialog.newInstance(dataList.get(position));
        addGoodsDialog.showDialog(getSupportFragmentManager(), "same_goods");
    }

    @Override
    protected void onPause() {
        // Playback is paused before the superclass call.
        adapter.pausePlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Null check before resuming playback; unlike in onPause, adapter may not exist yet here.
        if (adapter != null) {
            adapter.resumePlayback();
        }
        super.onResume();
    }
}

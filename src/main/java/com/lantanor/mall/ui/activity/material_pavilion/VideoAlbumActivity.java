/*
 * Lets the user pick a video from device storage. Once storage read permission is granted, it
 * loads the local videos and shows their thumbnails in a four-column grid. Tapping one opens
 * PublishRecommendMaterialActivity with the video's path and closes this page. The loading
 * subscription is kept in a CompositeDisposable, which onDestroy disposes.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.VideoThumbAdapter;
import com.lantanor.mall.common.decoration.ListDividerDecoration;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.TipPopup;
import com.lantanor.mall.util2.LocalVideoModel;
import com.lantanor.mall.util2.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumActivity extends BaseTranBarActivity implements VideoThumbAdapter.OnVideoItemClickListener, ToolbarListener {

    RecyclerView rvVideos;

    NavigationBarLayout barLayout;

    private VideoThumbAdapter thumbAdapter;
    private List<LocalVideoModel> videoModels = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts this page from any Context with an Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VideoAlbumActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_activity_video_selector;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.m_nav_video_album);
        rvVideos = findViewById(R.id.m_rv_videos);
        rvVideos.setLayoutManager(new GridLayoutManager(this, 4));
        rvVideos.setHasFixedSize(true);
        rvVideos.addItemDecoration(new ListDividerDecoration(this));
        // The adapter starts with the empty list. onNext later hands it the loaded list.
        thumbAdapter = new VideoThumbAdapter(this, videoModels);
        rvVideos.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The tip popup appears only if permission is not yet granted. Every permission callback
        // branch dismisses it.
        if (!XXPermissions.isGranted(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            TipPopup.getInstance().showTip(this, (ViewGroup) getWindow().getDecorView(), "上传视频需要获取读取文件存储权限才能完成");
        }
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Videos load only when every requested permission was granted. A partial
                        // grant only shows a toast.
                        if (all) {
                            VideoUtils.loadLocalVideos(VideoAlbumActivity.this).subscribe(new Observer<ArrayList<LocalVideoModel>>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // The subscription is registered so onDestroy can cancel a
                                    // load that is still running.
                                    addDisposable(disposable);
                                }

                                @Override
                                public void onNext(ArrayList<LocalVideoModel> localVideoModels) {
                                    // Replaces the list reference and passes the new list to the
                                    // adapter.
                                    videoModels = localVideoModels;
                                    thumbAdapter.updateData(videoModels);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    // Errors are only printed, so the grid keeps whatever it
                                    // showed before.
                                    t.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                        } else {
                            ToastUtils.showLongToastText("获取部分权限成功，但部分权限未正常授予");
                        }
                        TipPopup.getInstance().dismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the permission was denied permanently. In that case the
                        // system permission settings page for these permissions is opened.
                        if (never) {
                            ToastUtils.showToastText("已禁用读取手机存储权限，请进入手机“设置-权限管理”页面手动授权");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(VideoAlbumActivity.this, permissions);
                        } else {
                            ToastUtils.showLongToastText("获取文件存储权限失败");
                        }
                        TipPopup.getInstance().dismiss();
                    }
                });
    }

    @Override
    protected void initListener() {
        barLayout.setOnNavgationBarClickListener(this);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Returns early if the composite is already disposed. After dispose, RxJava's
     * CompositeDisposable disposes any Disposable added later right away.
     */
    public void disposeRequests() {
        if (disposables == null || disposables.isDisposed()) {
            return;
        }
        disposables.dispose();
        disposables.clear();
    }

    @Override
    public void onVideoItemClick(int position, LocalVideoModel videoModel) {
        Intent intent = new Intent(this, PublishRecommendMaterialActivity.class);
        intent.putExtra("path", videoModel.getVideoPath());
        intent.putExtra("keyType", 2);
        startActivity(intent);
        // Finishing here removes the picker from the back stack, so going back from the publish
        // page does not return to it.
        finish();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is dropped before the subscription is disposed.
        videoModels = null;
        disposeRequests();
    }
}

/*
 * Plays a video, whose address comes in the "videoUrl" extra, full screen through a MediaPlayer
 * drawn on a SurfaceView, and can save that video to the DCIM directory. onCreate sets the window
 * flags, then runs initView (which creates the player), bindListeners and initData; on mobile data
 * initData first asks through a dialog whose play choice reaches onSure, otherwise it shows a
 * loading dialog and calls playVideo at once. playVideo attaches a SurfaceCallback, prepares the
 * player asynchronously and starts it 1200 ms after preparation. The playPosition field is shared
 * by the lifecycle methods, the surface callback and the download flow so playback can resume
 * where it paused. Downloading checks the storage permission (answered in
 * onRequestPermissionsResult), then downloadVideo streams the file with OkHttp on a background
 * thread and returns to the UI thread for toasts and resuming the player.
 */
package com.lantanor.mall.ui.activity.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.melrovel.library.StoragePaths;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.dialog.LoadingDialog;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.NetworkUtil;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全屏播放
 */

public class FullScreenVideoPlayActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private DpTextView downloadButton;
    private AppCompatImageView playOverlay;
    private SurfaceCallback surfaceCallback;

    /**
     * Replaced in initData by the "videoUrl" extra before playback or download read it.
     */
    private String videoUrl =
            "https://stream7.iqilu.com/10339/upload_transcode/202002/18/20200218114723HDu3hhxqIT.mp4";

    /**
     * Last known playback time in milliseconds; written on pause, on surface loss and before a
     * download, and read to seek back afterwards.
     */
    private int playPosition = 0;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before the content view is set, which is why the
        // window is configured ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.from_common_activity_full_video);
        initView();
        bindListeners();
        initData();
    }

    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.video_view);
        downloadButton = (DpTextView) findViewById(R.id.download_button);
        // The player is created here because bindListeners registers its completion and size
        // listeners right after.
        mediaPlayer = new MediaPlayer();
        playOverlay = (AppCompatImageView) findViewById(R.id.play_img);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        downloadButton.setOnClickListener(this::onClick);
        playOverlay.setOnClickListener(this::onClick);
        surfaceView.setOnClickListener(this::onClick);
        mediaPlayer.setOnCompletionListener(this);//播放完毕时候，事件的监听
        mediaPlayer.setOnVideoSizeChangedListener(this);//视频对象大小发生变化时，对事件的监听
    }

    private void initData() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        // On mobile data, ask before streaming. Choosing play comes back through
        // onSure with 0.
        if (NetworkUtil.isMobileConnected(this)) {
            playOverlay.setVisibility(View.GONE);
            DialogConfig config = new DialogConfig()
                    .setContent("当前正处于移动网络,继续播放将消耗流量")
                    .setShowTitle(true)
                    .setTitle("温馨提示")
                    .setCancelText("取消")
                    .setShowCancel(true)
                    .setSureText("播放")
                    .setType(0);
            MaterialDialogFragment.newInstance(config).show(this.getSupportFragmentManager(), "video_dialog");
        } else {
            // One LoadingDialog is reused; when it already exists it is only reconfigured as a
            // cancelable "加载中" dialog.
            if (loadingDialog == null) {
                //需要给予初始加载效果
                loadingDialog = new LoadingDialog(this).builder().setMessage("加载中").setCancelable(true).setCanceledOnTouchOutside(true);
            } else {
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage("加载中");
            }
            loadingDialog.show();
            playOverlay.setVisibility(View.GONE);
            playVideo(0);
        }
    }

    private void playVideo(int defaultPlayPosition) {
        try {
            // The callback is added before prepareAsync so surfaceChanged can hand the surface to
            // the player through setDisplay.
            surfaceHolder = surfaceView.getHolder();
            mediaPlayer.setDataSource(this, Uri.parse(videoUrl));
            surfaceCallback = new SurfaceCallback();
            surfaceHolder.addCallback(surfaceCallback);
            mediaPlayer.prepareAsync();
            //This is called when media was ready for playback
            mediaPlayer.setOnPreparedListener(prepare -> new Handler().postDelayed(() -> {
                loadingDialog.dismiss();
                playOverlay.setVisibility(View.GONE);
                // The player may have been released and nulled by onDestroy during the 1200 ms
                // delay.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }, 1200));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_button://下载
                // Without the storage permission, a request is made with code 1002 and the
                // download continues from onRequestPermissionsResult once granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //未授权，申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    //已授权
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    } else {
                        loadingDialog.setMessage("下载中");
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.show();
                    // Pausing and saving the position lets the download success path seek back and
                    // resume from the same point.
                    mediaPlayer.pause();
                    playPosition = mediaPlayer.getCurrentPosition();
                    downloadVideo(videoUrl);
                }
                break;
            case R.id.video_view:
                // Tapping the video toggles playback; the overlay is shown only while paused.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playOverlay.setVisibility(View.VISIBLE);
                } else {
                    playOverlay.setVisibility(View.GONE);
                    mediaPlayer.start();
                }
                break;
            case R.id.play_img:
                mediaPlayer.start();
                playOverlay.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSure(int position, String text) {
        // 0 starts streaming behind a loading dialog; 1 opens this app's system details page in
        // Settings with request code 1002.
        if (position == 0) {
            //继续播放当前视频
            if (loadingDialog == null) {
                //需要给予初始加载效果
                loadingDialog = new LoadingDialog(this).builder().setMessage("加载中").setCancelable(true).setCanceledOnTouchOutside(true);
            } else {
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.setCancelable(true);
                loadingDialog.setMessage("加载中");
            }
            loadingDialog.show();
            playVideo(1);
        } else if (position == 1) {
            //跳转到设置界面
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        playOverlay.setVisibility(View.VISIBLE);
        // Rewinding to 0 on completion means the overlay's play tap replays from the start.
        mediaPlayer.seekTo(0);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int surfaceWidth = ScreenUtils.getScreenWidth(FullScreenVideoPlayActivity.this);
        int surfaceHeight = ScreenUtils.getScreenHeightPixels(FullScreenVideoPlayActivity.this);

        // Divides by the larger of the two size ratios so the video fits inside the screen with
        // its aspect ratio kept. Example: 1280x720 on 1080x1920 gives ratios 1.185 and 0.375, so
        // max 1.185, width 1080 and height ceil(607.5) = 608.
        float max = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = (int) Math.ceil((float) videoWidth / max);
        layoutParams.height = (int) Math.ceil((float) videoHeight / max);
        surfaceView.setLayoutParams(layoutParams);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Called on every surface change, so the player always draws on the current holder.
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A saved position means the surface came back after being lost; the player seeks
            // there and stays paused until the user taps.
            if (playPosition > 0) {
                mediaPlayer.seekTo(playPosition);
                mediaPlayer.pause();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only a playing player has its position saved before stop; a paused one keeps the
            // position recorded earlier.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
        }
    }

    public void downloadVideo(final String cover) {
        // Each failed check shows a toast and returns before any request is made: no mounted
        // external storage, no storage permission, under 20 MB free, or the DCIM directory cannot
        // be created.
        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtils.showToastText("没有安装sd卡");
            return;
        }
        if (!StorageUtils.hasStoragePermission()) {
            ToastUtils.showToastText("没有权限存储文件哦");
            return;
        }

        //检测手机容量是否足够
        if (StorageUtils.getAvailableSpaceMb() < 20) {
            ToastUtils.showToastText("手机存储空间不足!");
            return;
        }
        String savePath = StoragePaths.dcimDir;
        if (!StorageUtils.ensureDirectory(savePath)) {
            ToastUtils.showToastText("创建文件失败!");
            return;
        }
        String fileExtension;

        // Only .mp4 and .rmvb are matched by name. Any other URL takes its extension from the last
        // dot of its last path segment.
        if (cover.endsWith(".mp4")) {
            fileExtension = ".mp4";
        } else if (cover.endsWith(".rmvb")) {
            fileExtension = ".rmvb";
        } else {
            // Quotes are stripped before parsing. Example: an address ending "/v/clip.mp4?t=1"
            // fails the endsWith test, its last segment "clip.mp4" yields ".mp4"; a segment
            // without a dot yields "".
            String lastSegment = Uri.parse(cover.replace("\"", "")).getLastPathSegment();
            int dot = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
            fileExtension = dot >= 0 ? lastSegment.substring(dot) : "";
        }

        // The current time in milliseconds makes each saved file name distinct across downloads.
        final File file = new File(savePath, "shop_goods_" + System.currentTimeMillis() + fileExtension);
        final Request request = new Request.Builder().url(cover).build();
        final OkHttpClient client = new OkHttpClient();
        //请求加入调度
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadingDialog.dismiss();
                FullScreenVideoPlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastText("下载失败请重试");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-success HTTP status is turned into an IOException so it reaches the
                    // same failure toast as stream errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    loadingDialog.dismiss();
                    // The media scanner broadcast lets the gallery index the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    FullScreenVideoPlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastText("视频下载成功");
                            if (mediaPlayer != null) {
                                // Resumes from the position saved when the download button was
                                // pressed.
                                mediaPlayer.seekTo(playPosition);
                                mediaPlayer.start();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    FullScreenVideoPlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastText("下载失败请重试");
                        }
                    });
                } finally {
                    // Runs on success and failure alike, closing the response and the output
                    // stream if it was opened.
                    response.close();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so only cancelAndFinish handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // A saved position is restored on return but playback waits behind the overlay for a tap
        // instead of starting on its own.
        if (playPosition > 0 && mediaPlayer != null) {
            mediaPlayer.seekTo(playPosition);
            playOverlay.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    private void cancelAndFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        finish();
    }

    /**
     * 播放暂停
     */
    @Override
    protected void onPause() {
        // The position is saved only while playing; otherwise the earlier saved value is kept.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPosition = mediaPlayer.getCurrentPosition();
        }
        super.onPause();
    }

    /**
     * 播放停止
     */
    @Override
    protected void onStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onStop();
    }

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        // The player is stopped, released and nulled first, so the delayed start and the download
        // success path skip it through their null checks.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored, leaving the screen unchanged.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // If a rationale may still be shown the permission is requested again; otherwise the
            // dialog offers the app settings page through onSure.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                ActivityCompat.requestPermissions(this, permissions, 1002);
            } else {
                DialogConfig config = new DialogConfig()
                        .setContent("下载视频需要获取存储权限,拒绝给予权限将无法使用下载功能,是否去设置?")
                        .setTitle("温馨提示")
                        .setShowTitle(true)
                        .setCancelText("取消")
                        .setSureText("去设置")
                        .setType(1);
                MaterialDialogFragment.newInstance(config).show(this.getSupportFragmentManager(), "permission_dialog");
            }
        } else {
            //授权成功
            ToastUtils.showToastText("授权成功");
            if (loadingDialog == null) {
                //需要给予初始加载效果
                loadingDialog = new LoadingDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                loadingDialog.setMessage("下载中");
            } else {
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage("下载中");
            }
            loadingDialog.show();
            // Once granted, the download starts directly with the "下载中" dialog shown.
            downloadVideo(videoUrl);
        }
    }

    @Override
    public void onCancel(int where) {
        // Only where == 0 closes the screen; any other value leaves it open.
        if (where == 0) {
            finish();
        }
    }
}

/*
 * Plays one video, either a local file or a network URL, taken from the videoUrl and localVideo
 * extras, on a SurfaceView through a MediaPlayer. initView creates the player and initListener
 * wires the clicks and the size listener. initData2 starts playback at once for local files or off
 * mobile data; on mobile data it first shows a confirm dialog, and the StatusListener callbacks
 * onSure and onCancel then start playback or close the screen. startPlayback sets the source,
 * attaches the surface callback and prepares asynchronously, and playback begins shortly after
 * preparation. resumePosition carries the playback position across pause, surface loss and resume,
 * and onDestroy releases the player and the surface.
 */
package com.lantanor.mall.ui.activity.common;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.dialog.ActionSheetDialog;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.NetworkUtil;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.ui.activity.material_pavilion.VideoAlbumActivity;

import java.io.IOException;

/**
 * 视频预览页面
 */
public class VideoPreViewActivity extends BaseTranBarActivity implements StatusListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

    private SurfaceView surfaceView;
    private AppCompatImageView playButton;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private String videoUrl = ""; //视频播放地址
    /**
     * Position in milliseconds, saved on pause or when the surface is lost; zero means there is
     * nothing to restore.
     */
    private int resumePosition = 0; //用于存储回复时的播放位置
    private boolean isLocalVideo; //是否本地视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only this two-argument overload adds the keep-screen-on flag; the single-argument
        // onCreate does not.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        videoUrl = getIntentString("videoUrl");
        isLocalVideo = getIntentBoolean("localVideo");

        // An empty URL shows a toast and returns without preparing the player, so the screen stays
        // open with nothing to play.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showLongToastText("视频路径出错!请稍后再试");
            return;
        }

        if (isLocalVideo) {
            showLoading();
            startPlayback();
        } else{
            // On mobile data, playback starts only from onSure once the dialog is confirmed.
            if(NetworkUtil.isMobileConnected(this)){
                DialogConfig dialogConfig = new DialogConfig().setContent(
                    "当前正处于移动网络,继续播放将消耗流量").setShowTitle(true).setTitle("温馨提示").setCancelText("取消").setShowCancel(true).setSureText("播放");
                MaterialDialogFragment dialogFragment = MaterialDialogFragment.newInstance(dialogConfig);

                dialogFragment.showDialog(getSupportFragmentManager(), "video_dialog");
            }else{
                showLoading();
                startPlayback();
            }
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_rechoose).setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // The size listener is set on the player here, so initView, which creates mediaPlayer,
        // must run first.
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    protected void initView() {
        surfaceView = findViewById(R.id.surfaceView);
        playButton = findViewById(R.id.btn_play);

        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_rechoose:
                // The action sheet has one item, which opens VideoAlbumActivity on top of this
                // screen without closing it.
                new ActionSheetDialog(this).build().addSheetItem("重新选择", new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        Intent intent = new Intent(VideoPreViewActivity.this, VideoAlbumActivity.class);
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.surfaceView:
                // A tap toggles playback: pausing shows the play button, starting hides it.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                    mediaPlayer.start();
                }
                break;
            case R.id.btn_play:
                mediaPlayer.start();
                playButton.setVisibility(View.GONE);
                break;
        }
    }

    private void startPlayback() {
        try {
            // The holder is kept in a field so onDestroy can clear it.
            surfaceHolder = surfaceView.getHolder();

            if (isLocalVideo) {
                mediaPlayer.setDataSource(videoUrl);
            } else {
                mediaPlayer.setDataSource(this, Uri.parse(videoUrl));
            }
            // The callback hands the surface to the player in surfaceChanged, so frames appear
            // once the surface exists.
            surfaceHolder.addCallback(new Callback());
            mediaPlayer.prepareAsync();
            // Once prepared, start waits 1200 ms and hideLoading runs then; the null check covers
            // the player being released by onDestroy during that delay.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                        }
                    }, 1200);
                }
            });
        } catch (IOException e) {
            // A failed setDataSource is only printed as a stack trace.
            e.printStackTrace();
        }
    }

    @Override
    public void onSure(int id, String content) {
        showLoading();
        startPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end the player rewinds to zero and shows the play button, so one tap replays from
        // the start.
        mediaPlayer.seekTo(0);
        playButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPause() {
        // The position is stored only when the video was playing, so a paused video keeps its
        // earlier resumePosition.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // With a stored position the player seeks there and shows the play button instead of
        // starting, so the user resumes with a tap.
        if (resumePosition > 0 && mediaPlayer != null) {
            mediaPlayer.seekTo(resumePosition);
            playButton.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onStop();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        int maxWidth = ScreenUtils.getScreenWidth(this);
        int maxHeight = ScreenUtils.getScreenHeightPixels(this);
        // Fits the video to the screen while keeping its aspect ratio: the larger of the two size
        // ratios is the divisor. For example, 1920x1080 on a 1080x2340 screen gives ratios 1.78
        // and 0.46, so the surface becomes 1080x608. A 640x360 video scales up to the same
        // 1080x608.
        float max = Math.max((float) width / (float) maxWidth, (float) height / (float) maxHeight);
        width = (int) Math.ceil((float) width / max);
        height = (int) Math.ceil((float) height / max);
        // The cast requires the SurfaceView's parent to be a FrameLayout.
        FrameLayout.LayoutParams surfaceParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceParams.width = width;
        surfaceParams.height = height;
        surfaceView.setLayoutParams(surfaceParams);
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after release so the delayed start in onPrepared sees that the
        // player is gone.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (surfaceHolder != null) {
            surfaceHolder.addCallback(null);
            surfaceHolder = null;
        }

        if (surfaceView != null) {
            surfaceView.getHolder().getSurface().release();
            surfaceView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onCancel(int pos) {
        finish();
    }

    /**
     * Surface lifecycle hook: it restores the saved position when the surface is created, binds
     * the display when it changes, and saves the position and stops when it is destroyed.
     */
    private class Callback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // A recreated surface seeks back to resumePosition and stays paused until the user
            // taps.
            if (resumePosition > 0) {
                mediaPlayer.seekTo(resumePosition);
                mediaPlayer.pause();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Only a playing player has its position saved and is stopped; a paused one keeps its
            // state.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                resumePosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
        }
    }
}

/*
 * Plays one video at a time through a MediaPlayer that renders into a TextureView's surface, and
 * reports state and progress to a listener. The player and the surface are kept apart, and
 * whichever comes later is attached to the other, so setTextureView may come before or after
 * prepare. The call order reset, setVideoPath, prepare loads a source asynchronously. The prepared
 * callback then starts playback unless pause came first. While playing, a main-thread task reports
 * progress until pause, completion, reset or stop removes it; a prepare after stop builds a new
 * player.
 */
package com.lantanor.mall.util2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A MediaPlayer that draws into a TextureView. One player is shared by every page of a video list:
 * reset() drops the current source, setVideoPath() + prepare() load the next one, and playback
 * starts as soon as it is prepared. stop() ends playback and frees the player for good.
 */
public class VideoPlayer {

    /**
     * Milliseconds between progress reports, so onProgress fires about twice a second while
     * playing.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final Context context;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    /**
     * True only from the prepared callback until the next reset or stop; start and pause check it
     * before touching the player.
     */
    private boolean prepared;
    /**
     * Keeps a start or pause asked for before preparation ended; the prepared callback reads it,
     * and reset sets it back to true.
     */
    private boolean playWhenPrepared = true;
    private VideoStateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops posting itself once playback is not running, so it also ends after
            // completion or an external pause.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                // Skips the report when the length is unknown (0 or negative), which also avoids
                // dividing by zero; position 15000 of 60000 reports 0.25.
                if (listener != null && duration > 0) {
                    listener.onProgress(mediaPlayer.getCurrentPosition() / (float) duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoPlayer(Context context) {
        // Only the application context is kept; it is used to open the data source.
        this.context = context.getApplicationContext();
        createPlayer();
    }

    private void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        // A player recreated after stop renders into a surface that setTextureView made in the
        // meantime.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
            }
            if (playWhenPrepared) {
                start();
            }
        });
        // Looping is off, so completion ends playback; removing the task ends progress reports
        // without a final onProgress(1).
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onComplete();
            }
        });
    }

    /**
     * The surface is handed to the player once the view's texture is available (the view may be
     * moved between pages; its texture is kept while it is attached somewhere).
     */
    public void setTextureView(TextureView textureView) {
        // An already available texture gets no available callback, so its surface is made here.
        if (textureView.isAvailable()) {
            setSurface(textureView.getSurfaceTexture());
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                setSurface(texture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The player is detached before its surface is released.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    private void setSurface(SurfaceTexture texture) {
        // The previous Surface wrapper is released when a new texture arrives.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setOnStateChangeListener(VideoStateListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Loads the source set by setVideoPath asynchronously; onPrepared follows and playback starts.
     */
    public void prepare() {
        if (videoPath == null) {
            return;
        }
        // After stop released the player, a new one is built, taking the current surface.
        if (mediaPlayer == null) {
            createPlayer();
        }
        try {
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(context, VideoUtils.toPlayableUri(videoPath));
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Before preparation only the request is recorded; the prepared callback starts playback.
        if (mediaPlayer == null || !prepared) {
            playWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        if (listener != null) {
            listener.onStart();
        }
        // Removing first keeps a single progress task queued when start is called repeatedly.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        if (mediaPlayer == null || !prepared) {
            playWhenPrepared = false;
            return;
        }
        // onPause is still reported for a prepared player that was not playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * Back to the idle state, ready for a new source.
     */
    public void reset() {
        // The task and the flags are cleared before the player is reset, so a queued progress run
        // finds prepared false.
        handler.removeCallbacks(progressTask);
        prepared = false;
        playWhenPrepared = true;
        if (mediaPlayer == null) {
            createPlayer();
        } else {
            mediaPlayer.reset();
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public interface VideoStateListener {

        void onPrepared();

        void onStart();

        void onComplete();

        void onPause();

        /**
         * @param progress played part of the video, 0..1
         */
        void onProgress(float progress);
    }
}

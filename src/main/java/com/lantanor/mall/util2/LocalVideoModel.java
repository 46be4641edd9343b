package com.lantanor.mall.util2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * One video on the device: its path and its length in milliseconds.
 */
public class LocalVideoModel implements Serializable {

    private String videoPath;
    private long duration;

    public LocalVideoModel(String videoPath, long duration) {
        this.videoPath = videoPath;
        this.duration = duration;
    }

    /**
     * Reads the length of the video at path (a file path or a content uri). Returns null when the
     * path is empty or the file can't be read as a video.
     */
    public static LocalVideoModel buildVideo(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, VideoUtils.toPlayableUri(path));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                return null;
            }
            return new LocalVideoModel(path, Long.parseLong(duration));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getDuration() {
        return duration;
    }
}

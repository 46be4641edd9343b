package com.lantanor.mall.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Helpers for local videos: listing them from the media store, turning a path into a uri Glide
 * and MediaPlayer accept, and formatting a length.
 */
public class VideoUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN_HANDLER::post);

    /**
     * Queries the media store for the device's videos, newest first, on an io thread; the list is
     * delivered once, on the main thread.
     */
    public static Observable<ArrayList<LocalVideoModel>> loadLocalVideos(Context context) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        return Observable.fromCallable(() -> {
            ArrayList<LocalVideoModel> videos = new ArrayList<>();
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(pathColumn);
                        if (path == null || !new File(path).exists()) {
                            continue;
                        }
                        videos.add(new LocalVideoModel(path, cursor.getLong(durationColumn)));
                    }
                } finally {
                    cursor.close();
                }
            }
            return videos;
        }).subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }

    /**
     * A content/file/http uri is parsed as it is; a plain path becomes a file uri.
     */
    public static Uri toPlayableUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }
}

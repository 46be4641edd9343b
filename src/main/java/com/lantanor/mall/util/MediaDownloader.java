/*
 * Saves remote images and videos into the DCIM folder and reports through a DownloadListener.
 * downloadImages resets the per-batch state, checks write permission and queues one task per URL
 * on a static single-thread executor. Each task loads a bitmap through ApiClient, saves it,
 * registers it with MediaStore and calls onItemDone. onItemDone counts finished items under a
 * static lock and, on the last one, shuts the executor down and reports the saved entries.
 * downloadVideo does not use the executor: it streams one URL through OkHttp into a timestamped
 * file and asks the media scanner to index it.
 */
package com.lantanor.mall.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.melrovel.library.StoragePaths;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.App;
import com.lantanor.mall.api.ApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片视频下载
 */
public class MediaDownloader {

    /**
     * Static and shared by every instance, with one worker thread, so queued image tasks start one
     * at a time. A finished batch shuts it down, and the next downloadImages call creates a new
     * one.
     */
    private static ExecutorService downloadPool = Executors.newFixedThreadPool(1);
    private static ExecutorService threadPool = downloadPool;
    /**
     * Static lock for finishedCount and savedPaths. These are reset by downloadImages and updated
     * from the download callbacks.
     */
    private static final Object lock = new Object();

    private List<String> imageUrls;
    /**
     * Number of URLs in the current batch that reached onItemDone, whether they succeeded or
     * failed.
     */
    private int finishedCount;
    private Fragment fragment;
    private DownloadListener listener;
    /**
     * Result strings from MediaStore insertion, one per saved image. Each batch gets a new list,
     * so a listener still holding the previous list never sees it change.
     */
    private ArrayList<String> savedPaths = new ArrayList<>();

    /**
     * Each counted outcome reports progress as (done, total), for example (2, 5) after the second
     * of five. When done equals the list size, the executor is stopped.
     */
    private void onItemDone() {
        synchronized (lock) {
            listener.onProgress(++finishedCount, imageUrls.size());
            if (finishedCount == imageUrls.size()) {
                downloadPool.shutdownNow();
                // A batch with nothing saved ends with the failures already reported, not a success.
                if (!savedPaths.isEmpty()) {
                    listener.onAllDone(savedPaths);
                }
            }
        }
    }

    public MediaDownloader(Fragment fragment, DownloadListener listener) {
        this.listener = listener;
        this.fragment = fragment;
    }

    /**
     * A null fragment skips the check and counts as granted. Otherwise WRITE_EXTERNAL_STORAGE must
     * be granted to the fragment's context.
     */
    private boolean hasStoragePermission() {
        if (fragment == null) {
            return true;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 下载图片
     *
     * @param url 图片地址
     */
    private void downloadImage(String url) {
        // An empty URL returns without calling onItemDone, so it is not counted toward the batch.
        if (TextUtils.isEmpty(url)) return;
        ApiClient.getInstance().loadBitmap(url, new TaskCallback<Bitmap, Pair<Integer, String>>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                String resultPath = "";
                // A null bitmap counts as finished but adds nothing to savedPaths and reports no
                // error.
                if (bitmap == null) {
                    onItemDone();
                    return;
                }
                // The suffix follows the end of the URL: .gif and .png are kept, and anything else
                // is saved as .jpeg, so a URL ending in .webp becomes a .jpeg file.
                String suffix = ".jpeg";
                if (url.endsWith(".gif")) {
                    suffix = ".gif";
                } else if (url.endsWith(".png")) {
                    suffix = ".png";
                }
                String imageUrl = StorageUtils.saveBitmap(bitmap, StoragePaths.dcimDir, "wm_goods_" + DateUtils.getCurrentDate() + suffix);
                LogUtils.errorWithTag("download--result", imageUrl);
                // StorageUtils derives an error message from the returned path. A non-empty
                // message goes to onFailed, and the item still counts as finished.
                String error = StorageUtils.getSaveErrorMessage(imageUrl);
                if (!StringUtils.isEmpty(error)) {
                    listener.onFailed(error);
                    onItemDone();
                } else {
                    try {
                        // The content resolver comes from the fragment's context, then its
                        // activity, then the application, so the image is still registered after
                        // the fragment detaches.
                        if (fragment != null && fragment.getContext() != null) {
                            resultPath = MediaStore.Images.Media.insertImage(fragment.getContext().getContentResolver(),
                                    imageUrl, new File(imageUrl).getName(), "");
                        } else if (fragment != null && fragment.getActivity() != null) {
                            resultPath = MediaStore.Images.Media.insertImage(fragment.getActivity().getContentResolver(),
                                    imageUrl, new File(imageUrl).getName(), "");
                        } else {
                            resultPath = MediaStore.Images.Media.insertImage(App.getInstance().getContentResolver(),
                                    imageUrl, new File(imageUrl).getName(), "");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The entry is "" when insertion throws FileNotFoundException; otherwise it is
                    // whatever insertImage returned.
                    savedPaths.add(resultPath);
                    onItemDone();
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                // Load errors carry a code and a message, and only the message reaches the
                // listener.
                listener.onFailed(error.second);
                onItemDone();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void downloadImages(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        // Reset under the same lock that onItemDone holds while updating these fields.
        synchronized (lock) {
            finishedCount = 0;
            savedPaths = new ArrayList<>();
        }
        if (hasStoragePermission()) {
            // A completed batch leaves the executor shut down, so it is rebuilt here before
            // anything is queued.
            if (downloadPool.isShutdown()) {
                downloadPool = Executors.newFixedThreadPool(1);
                threadPool = downloadPool;
            }

            // An empty list queues nothing, so no progress or completion callback fires.
            for (String imageUrl : imageUrls) {
                try {
                    downloadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadImage(imageUrl);
                        }
                    });
                } catch (RejectedExecutionException e) {
                    // A rejected task is reported through onFailed but is never counted by
                    // onItemDone.
                    e.printStackTrace();
                    listener.onFailed(e.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getLocalizedMessage());
                }
            }
        } else {
            // fragment is non-null here, because hasStoragePermission returns true for a null
            // fragment. When the system says no rationale should be shown, onNoPermission is
            // called instead of prompting. Otherwise the permission is requested with code 1002,
            // which arrives in the fragment's permission result callback.
            if (fragment.getActivity() != null &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (listener != null) {
                    listener.onNoPermission();
                }
            } else {
                fragment.requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, 1002);
            }
        }
    }

    /**
     * 下载视频
     */
    public void downloadVideo(String url) {
        // The checks run in order, and each failure shows a toast and stops. Storage must be
        // mounted and permitted, have at least 20 MB free, and have the DCIM directory present or
        // created.
        if (hasStoragePermission()) {
            if (!StorageUtils.isExternalStorageMounted()) {
                ToastUtils.showLongToastText("没有安装sd卡");
                return;
            }
            if (!StorageUtils.hasStoragePermission()) {
                ToastUtils.showLongToastText("没有权限存储文件哦");
                return;
            }
            long spaceMb = StorageUtils.getAvailableSpaceMb();
            if (spaceMb < 20) {
                ToastUtils.showLongToastText("手机存储空间不足!");
                return;
            }
            String filePath = StoragePaths.dcimDir;
            if (!StorageUtils.ensureDirectory(filePath)) {
                ToastUtils.showLongToastText("创建文件失败!");
                return;
            }
            // .mp4 and .rmvb are kept as they are. Otherwise quotes are removed and the text from
            // the last dot is used, unless it contains a path separator. For example, "a/clip.mov"
            // gives ".mov", but "dir.v2/clip" gives ".v2/clip", which falls back to ".mp4".
            String suffix = ".mp4";
            if (url.endsWith(".mp4")) {
                suffix = ".mp4";
            } else if (url.endsWith(".rmvb")) {
                suffix = ".rmvb";
            } else {
                String cleanUrl = url.replace("\"", "");
                int dotIndex = cleanUrl.lastIndexOf(".");
                suffix = dotIndex >= 0 ? cleanUrl.substring(dotIndex) : ".mp4";
                if (suffix.indexOf('/') >= 0 || suffix.indexOf('\\') >= 0) {
                    suffix = ".mp4";
                }
            }

            // A millisecond timestamp keeps file names distinct across downloads.
            final File file = new File(filePath, "wmall_goods_" + System.currentTimeMillis() + suffix);
            Request request = new Request.Builder().url(url).build();
            OkHttpClient httpClient = new OkHttpClient();
            // enqueue runs the request off the calling thread, and OkHttp calls back on its own
            // worker thread, so the listener calls below are not on the main thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onFailed(e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    long current = 0;
                    byte[] buff = new byte[2048];
                    int len;
                    try {
                        // A non-2xx response reports its code and message, and the finally block
                        // still closes the response.
                        if (!response.isSuccessful()) {
                            listener.onFailed(response.code() + " " + response.message());
                            return;
                        }
                        // contentLength is -1 when the server sends no length, so the total passed
                        // to onProgress can be -1.
                        long total = response.body().contentLength();
                        inputStream = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        // Copies in 2 KB chunks and reports the cumulative bytes after each write:
                        // a 5000-byte body reports 2048, 4096, then 5000.
                        while ((len = inputStream.read(buff)) != -1) {
                            fos.write(buff, 0, len);
                            current += len;
                            listener.onProgress(current, total);
                        }
                        fos.flush();
                        listener.onVideoSaved(file.getAbsolutePath());
                        // Without a fragment, the file is saved but no media scan is requested.
                        if (fragment != null) {
                            // 扫描sd卡指定文件
                            if (fragment.getContext() != null) {
                                fragment.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(file)));
                            } else {
                                if (fragment.getActivity() != null) {
                                    fragment.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(file)));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed(e.getMessage());
                    } finally {
                        // Both streams and the response are closed whether copying succeeded,
                        // failed or returned early.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        response.close();
                    }
                }
            });
        } else {
            fragment.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, 1002);
        }
    }

    /**
     * onProgress serves both paths: image batches pass (finished items, total items) and video
     * downloads pass (bytes written, content length).
     */
    public interface DownloadListener {
        /**
         * 全部下载结束
         *
         * @param resultPaths 各图片插入系统相册后返回的结果
         */
        void onAllDone(ArrayList<String> resultPaths);

        void onProgress(long current, long max);

        /**
         * @param path 文件路径
         */
        void onVideoSaved(String path);

        void onFailed(String error);

        void onNoPermission();
    }
}

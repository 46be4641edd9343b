/*
 * Android service that downloads a file from a URL passed in the start intent, shows its progress
 * in a notification, and hands the saved file to StorageUtils.installApk at the end.
 * onStartCommand reads the URL and the app's external files directory, posts the first
 * notification, then starts the download through ApiClient. The transfer listener writes byte
 * counts into fields and posts message codes to a Handler, which updates the notification or runs
 * the finish step; codes 1, 2 and 3 stand for success, failure and progress. onDestroy clears and
 * nulls the handler, and each listener callback checks it first, so events that arrive after
 * destruction are dropped.
 */
package com.lantanor.mall.io.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melrovel.library.callback.TransferListener;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;

/**
 * 下载服务
 */

public class DownloadService extends Service {
    /**
     * Read from the "keyUrl" extra; an empty or missing value stops the service before any
     * download starts.
     */
    private String downloadUrl;
    private String fileName;
    private NotificationManager notificationManager;
    private Notification notification;
    private Notification.Builder notificationBuilder;
    /**
     * Used both as the notification id and, as the string "1", as the channel id, so every update
     * replaces the same notification.
     */
    private int channelId = 1;
    /**
     * Written by onProgress and read by the handler's progress case; they carry the latest counts
     * between the two.
     */
    private long downloadedBytes, totalBytes;
    /**
     * Percentage the download must reach before the next progress message is sent.
     */
    private int nextProgressThreshold = 0;
    /**
     * Minimum gap, in percent, between progress notifications.
     */
    private int progressStep = 2;
    /**
     * Set in onStartCommand from getExternalFilesDir; checkStorage, startDownload and
     * onDownloadFinished all build paths from it.
     */
    File downloadDir;

    /**
     * Listener callbacks post here, so notification updates and the finish step run on this
     * handler's thread whatever thread the transfer reports from.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //download_success
                    onDownloadFinished();
                    break;
                // Failure marks the notification dismissible, shows the failed text and stops the
                // service.
                case 2:
                    //download_error
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentText("下载失败");
                    notification = notificationBuilder.build();
                    notificationManager.notify(channelId, notification);
                    stopSelf();
                    break;
                case 3:
                    if (notificationManager != null) {
                        // Float division, then scaled to whole percent: 250 of 1000 bytes gives
                        // 0.25 * 100 = 25.
                        int progress = (int) (downloadedBytes * 1.0f / totalBytes * 100);
                        notificationBuilder.setProgress(100, progress, false);
                        notificationBuilder.setContentText("下载进度: " + progress + "%");
                        notification = notificationBuilder.build();
                        notificationManager.notify(channelId, notification);
                    }
                    break;
            }
        }
    };

    /**
     * Stops the service at once if the storage checks fail, so no download starts without a usable
     * directory.
     */
    private void startDownload() {
        if (!checkStorage()) {
            stopSelf();
            return;
        }
        ToastUtils.showToastText(getString(R.string.start_download));
        // Fixed name; onDownloadFinished rebuilds the same path from downloadDir and this name to
        // find the file.
        fileName = "app-release.apk";
        ApiClient.getInstance().downloadFile(downloadUrl, downloadDir.getPath(), fileName, new TransferListener() {
            @Override
            public void onStart() {
                Handler currentHandler = handler;
                if (currentHandler != null) {
                    Message message = new Message();
                    message.what = 1;
                    currentHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onProgress(long totalBytes, long downloadedBytes) {
                Handler currentHandler = handler;
                if (currentHandler == null) {
                    return;
                }
                // A call at 0 bytes or at or above the threshold passes: threshold 0, first call
                // at 0 bytes passes and makes it 2; with 1000 total bytes, 25 downloaded gives
                // 100*25/1000 = 2, which passes and moves it to 4.
                if (downloadedBytes == 0L || 100L * downloadedBytes / totalBytes >= nextProgressThreshold) {
                    // The threshold grows one step per message, so after a jump from 2% to 10% the
                    // next calls still pass until it catches up.
                    nextProgressThreshold += progressStep;
                    DownloadService.this.totalBytes = totalBytes;
                    DownloadService.this.downloadedBytes = downloadedBytes;
                    currentHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Creates the builder once and reuses it; on Android 8.0 and later it must be bound to a
     * channel.
     */
    private Notification.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = createChannelBuilder();
            } else {
                notificationBuilder = new Notification.Builder(DownloadService.this);
            }
        }
        // Applied on every call so repeated progress updates do not sound or vibrate again.
        notificationBuilder.setOnlyAlertOnce(true);

        return notificationBuilder;
    }

    /**
     * Needs notificationManager already set, because the channel is registered through it.
     */
    @TargetApi(26)
    private Notification.Builder createChannelBuilder() {
        final NotificationChannel channel = new NotificationChannel(String.valueOf(channelId), "pugua", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);

        notificationBuilder = new Notification.Builder(this, String.valueOf(channelId));
        return notificationBuilder;
    }

    /**
     * Checks that the saved file exists before reporting success; if it does not, the failure
     * message is sent instead.
     */
    private void onDownloadFinished() {
        File file = new File(downloadDir.getPath() + File.separator + fileName);
        if (!file.exists()) {
            LogUtils.error("文件" + fileName + "不存在");
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            return;
        }
        // Shows completion at 100% and lets the user dismiss it before the install is started.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentText("下载完成");
        notificationBuilder.setProgress(100, 100, false);
        notification = notificationBuilder.build();
        notificationManager.notify(channelId, notification);
        stopSelf();
        StorageUtils.installApk(DownloadService.this, file);
    }

    /**
     * 判断手机空间是否充足，sd卡是否可用
     */
    private boolean checkStorage() {
        if (!StorageUtils.isExternalStorageMounted()) {
            LogUtils.error("没有插入SD卡");
            return false;
        }
        // Needs at least 60 from getAvailableSpaceMb; less than that shows a toast and fails the
        // check.
        if (StorageUtils.getAvailableSpaceMb() < 60) {
            ToastUtils.showToastText("手机剩余空间不足");
            return false;
        }
        if (!StorageUtils.ensureDirectory(downloadDir.getPath())) {
            LogUtils.error("创建文件失败");
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Sets notificationManager before getting the builder, because createChannelBuilder uses it on
     * newer Android versions.
     */
    public void showProgressNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = getNotificationBuilder();
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("新消息")
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setProgress(100, 0, false)
                .setContentText("下载进度: 0%");
        notification = notificationBuilder.build();
        notificationManager.notify(channelId, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending messages and nulling the field make the null checks in the listener
        // drop late callbacks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, leaves the URL null and takes
        // the stop branch.
        downloadDir = getExternalFilesDir(null);
        downloadUrl = intent != null ? intent.getStringExtra("keyUrl") : null;
        // StringUtils.isNotEmpty is negated, so a null or empty URL shows a toast and stops the
        // service.
        if (!StringUtils.isNotEmpty(downloadUrl)) {
            ToastUtils.showToastText(getString(R.string.not_download_url));
            stopSelf();
        } else {
            showProgressNotification();
            startDownload();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

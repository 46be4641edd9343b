/*
 * Extends the library's picture preview screen so that removing, reselecting and saving an image
 * are wired into the app. Removing a picture posts a DeleteImageEvent with its position, and the
 * screen closes once imageUrls is empty. Reselecting opens the album picker for one picture, and
 * the picked file goes back to the caller through setResult. Saving downloads the bitmap through
 * ApiClient and writes it on a worker thread, then posts the outcome to the handler built in the
 * constructor; that handler hides the loading state, shows a toast and asks the media scanner to
 * index the file. onDestroy clears and drops the handler, so a save that finishes later has
 * nowhere to post.
 */
package com.lantanor.mall.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.melrovel.library.StoragePaths;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.picker.PickerLauncher.PickerOptions;
import com.melrovel.library.pickerimage.activity.BasePicturePreviewActivity;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.entity.event.DeleteImageEvent;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览界面
 **/
public class PicturePreviewActivity extends BasePicturePreviewActivity {

  /**
   * Created in the constructor and set to null in onDestroy; the save thread reads it once and
   * skips posting when it is null.
   */
  private Handler handler;
  /**
   * Message codes for the save thread: on success obj carries the saved file path, on failure it
   * carries the error text.
   */
  private final int msgSuccess = 1; //成功
  private final int msgFailure = 2; //失败

  @Override
  protected void onReselect() {
    // Album picker limited to a single picture, with no camera entry and no cropping; its result
    // comes back to onActivityResult under requestCodePicker.
    PickerOptions options = new PickerOptions();
    options.showCamera = false;
    options.cropEnabled = false;
    options.maxCount = 1;
    PickerLauncher.launchAlbum(this, requestCodePicker, options);
  }

  @Override
  protected void onImageRemoved(int position) {
    // Posted before the empty check, so the removal is announced even when it empties the list and
    // closes the screen.
    EventBus.getDefault().post(new DeleteImageEvent(position));
    if (ListUtils.isListEmpty(imageUrls)) {
      finishPreview();
    }
  }

  @Override
  protected void saveImage(String imageUrl) {
    downloadImage(imageUrl);
  }

  /**
   * 下载图片
   */
  private void downloadImage(final String url) {
    // A blank URL returns before showLoading, so no loading indicator is left showing.
    if (StringUtils.isBlank(url)) {
      return;
    }

    showLoading();
    ApiClient.getInstance().loadBitmap(url, new TaskCallback<Bitmap, Pair<Integer, String>>() {

      @Override
      public void onSuccess(final Bitmap bitmap) {
        // Encoding and writing happen off the main thread; the result returns through the handler,
        // which runs on the looper of the thread that created it.
        new Thread(new Runnable() {
          @Override
          public void run() {
            if (bitmap != null && !StringUtils.isBlank(url)) {
              // The extension follows the URL: a URL ending in .gif saves as .gif and anything
              // else as .jpeg, so a/b.png becomes wm_goods_<time>.jpeg.
              String ext = ".jpeg";
              if (url.endsWith(".gif")) {
                ext = ".gif";
              }
              String filePath;
              filePath = StorageUtils.saveBitmap(bitmap, StoragePaths.dcimDir,
                  "wm_goods_" + DateUtils.nowString() + ext);
              LogUtils.errorWithTag("download--save", filePath);
              // A blank message from getSaveErrorMessage counts as success, and then obj is the
              // path; otherwise obj is the message text.
              String msg = StorageUtils.getSaveErrorMessage(filePath);
              Message message = new Message();
              message.what = StringUtils.isBlank(msg) ? msgSuccess : msgFailure;
              message.obj = StringUtils.isBlank(msg) ? filePath : msg;
              // the activity may have been destroyed while saving
              Handler target = handler;
              if (target != null) {
                target.sendMessage(message);
              }
            }
          }
        }).start();
      }

      @Override
      public void onError(Pair<Integer, String> errorInfo) {
        // A download failure is reported here on the callback, not through the handler; the second
        // value of the error pair is the text shown.
        hideLoading();
        ToastUtils.showLongToastText(errorInfo.second);
      }

      @Override
      public void onComplete() {
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results for the picker's request code with non-null data are handled here; super runs
    // in every case that does not return early.
    if (requestCode == requestCodePicker && data != null) {
      ArrayList<PhotoInfo> list = new ArrayList<>();
      // A result comes in one of two shapes: with from_local false it is one file_path string,
      // with true it is a serialized photo_list.
      boolean fromLocal = data.getBooleanExtra("from_local", false);
      if (!fromLocal) {
        String file = data.getStringExtra("file_path");
        if (StringUtils.isBlank(file)) {
          return;
        }

        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setAbsolutePath(file);
        list.add(photoInfo);
      } else {
        list.addAll((List<PhotoInfo>) data.getSerializableExtra("photo_list"));
      }

      if (ListUtils.isListEmpty(list)) {
        return;
      }

      Intent intent = new Intent();
      // The caller gets the same shape back with result code 100: one picture as file_path,
      // several as photo_list.
      if (list.size() == 1) {
        intent.putExtra("file_path", list.get(0).getAbsolutePath());
      } else {
        intent.putExtra("photo_list", list);
      }
      setResult(100, intent);
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void finishPreview() {
    finish();
  }

  @Override
  public void onBackPressed() {
    finishPreview();
  }

  @Override
  protected void onDestroy() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key and onBackPressed both go through finishPreview, so the screen closes by one
    // path.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishPreview();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Request code for the album picker, matched in onActivityResult.
   */
  private final int requestCodePicker = 3;

  public PicturePreviewActivity() {
    // Built in the constructor rather than in onCreate, so it exists before any save can start.
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        hideLoading();
        if (msg.what == msgSuccess) {
          ToastUtils.showLongToast(R.string.save_success);
          if (msg.obj instanceof String) {
            // A scan request for the saved file lets the media library list it.
            sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
          }
        } else {
          // Failure shows the error text when obj is a String, otherwise the generic save_fail
          // string.
          ToastUtils.showLongToastText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.save_fail));
        }
      }
    };
  }
}

/*
 * Runs one pick flow per launch. On first resume it opens either the in-app album (from == 1) or
 * the system camera, then turns the child's result into its own result for the caller. start packs
 * every option into the intent, and later steps read them back from getIntent(). The one
 * "file_path" extra therefore serves as camera output target, crop output target and returned
 * path. With "need-crop" set, a picked or captured image first goes through CropImageActivity. The
 * launched flag, kept across recreation, stops the flow from starting twice.
 */
package com.melrovel.library.pickerimage.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melrovel.library.R;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.permission.PermissionCallback;
import com.melrovel.library.permission.PermissionDispatcher;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.pickerimage.model.PickerDataHelper;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.util.LogUtils;

import java.io.File;
import java.util.List;

/**
 * 选择图片：相机选择拍照、图库选择图片
 */
public class PickImageActivity extends BaseTranBarActivity implements ToolbarListener, PermissionCallback {

    /**
     * The three request codes tell onActivityResult which child activity is answering: album,
     * camera or crop.
     */
    private static final int REQUESTCODE_PHOTO = 1;
    private static final int REQUESTCODE_CAMERA = 2;
    private static final int REQUESTCODE_CROP_PHOTO = 3;
    /**
     * True once the album or camera has been opened; saved in the instance state so a recreated
     * activity does not open it again.
     */
    private boolean launched = false;
    private NavigationBarLayout navBar;

    public static void start(Activity context, int requestCode, int from, String cameraFilePath,
                             boolean multiSelect, int sizeLimit, boolean supportOriginal, boolean needCrop, int outputX,
                             int outputY) {
        final Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("file_path", cameraFilePath);
        intent.putExtra("muti_select_mode", multiSelect);
        intent.putExtra("muti_select_size_limit", sizeLimit);
        intent.putExtra("support_original", supportOriginal);
        intent.putExtra("need-crop", needCrop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        activity = this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pick_image;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_pick_image);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    private void openGallery() {
        final Intent photoPickerIntent = buildAlbumIntentFromExtras();
        try {
            startActivityForResult(photoPickerIntent, REQUESTCODE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(PickImageActivity.this, R.string.gallery_invalid, Toast.LENGTH_LONG).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(PickImageActivity.this, R.string.sdcard_not_enough_head_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private Intent buildAlbumIntentFromExtras() {
        Intent intent = getIntent();
        final boolean isMutiSelectMode = intent.getBooleanExtra("muti_select_mode", false);
        // Without the extra, album multi-select is limited to 9 images.
        final int mutiSelectSizeLimit = intent.getIntExtra("muti_select_size_limit", 9);
        final boolean isSupportOriginal = intent.getBooleanExtra("support_original", false);
        return createAlbumIntent(PickImageActivity.this, isMutiSelectMode, mutiSelectSizeLimit, isSupportOriginal);
    }

    private void openCamera() {
        String filePath = null;
        try {
            filePath = getIntent().getStringExtra("file_path");
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(this, R.string.sdcard_not_enough_error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            File imageFile = new File(filePath);
            final Intent mIntent = new Intent();
            mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths; that falls into the generic catch, which shows a
                // toast and finishes.
                Uri uri = FileProvider.getUriForFile(this, FileUriUtils.getFileProviderAuthority(getApplicationContext()), imageFile);
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }

            startActivityForResult(mIntent, REQUESTCODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.sdcard_not_enough_head_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 判断返回结果
        if (resultCode != Activity.RESULT_OK) {  // 返回取消
            // The caller receives the same non-OK code, for example RESULT_CANCELED when the user
            // backs out of the camera, and the flow ends here.
            setResult(resultCode);
            finish();
            return;
        }

        // Unknown request codes are ignored, and the activity stays open.
        switch (requestCode) {
            case REQUESTCODE_PHOTO:
                handleAlbumResult(intent, requestCode);
                break;
            case REQUESTCODE_CAMERA:
                handleCameraResult(intent, requestCode);
                break;

            case REQUESTCODE_CROP_PHOTO:  // 回调返回文件路径
                returnFilePath();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the grant results to PermissionDispatcher, passing this activity as the callback
        // target.
        PermissionDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the flag means that returning from a child activity after recreation
            // delivers the result instead of opening the picker again.
            launched = savedInstanceState.getBoolean("state");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when a child activity returns, so the flag limits launching to the
        // first resume.
        if (!launched) {
            launchByFrom();
            launched = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state", launched);
    }

    private void launchByFrom() {
        // A missing "from" defaults to 1 (album); any other value opens the camera.
        int from = getIntent().getIntExtra("from", 1);
        if (from == 1) {
            openGallery();
        } else {
            openCamera();
        }
    }

    @Override
    public void onPermissionCancel(int requestCode) {
        finish();
    }

    @Override
    public void onPermissionSetting(int requestCode, String permission) {
        try {
            // Opens this app's details page in system settings, then finishes whether or not that
            // screen could be started.
            Uri packageURI = Uri.parse("package:" + getPackageName());
            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    packageURI));
        } catch (Exception e) {
            LogUtils.debug("跳转到授权页面error=" + e.toString());
        }
        finish();
    }

    private Intent createAlbumIntent(Context appContext, boolean isMutiSelectMode, int mutiSelectSizeLimit,
                                     boolean supportOriginal) {
        Intent intentToLaunch = new Intent();
        intentToLaunch.setClass(appContext, PickerAlbumActivity.class);
        intentToLaunch.putExtra("muti_select_mode", isMutiSelectMode);
        intentToLaunch.putExtra("muti_select_size_limit", mutiSelectSizeLimit);
        intentToLaunch.putExtra("support_original", supportOriginal);
        return intentToLaunch;
    }

    /**
     * The crop step wrote to the "file_path" extra, so that same path is what gets returned.
     */
    private void returnFilePath() {
        String filePath = getIntent().getStringExtra("file_path");
        Intent data = new Intent();
        data.putExtra("file_path", filePath);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only the first selected photo is used for cropping. Without cropping, the album's own result
     * intent is copied with "from_local" added, so every selected photo passes through. With an
     * empty selection it returns before setting any result.
     */
    private void handleAlbumResult(Intent intent, int requestCode) {
        final boolean isMutiSelectMode = getIntent().getBooleanExtra("muti_select_mode", false);
        try {
            List<PhotoInfo> selectedPhotoInfos = PickerDataHelper.getSelectedPhotos(intent);
            if (selectedPhotoInfos == null || selectedPhotoInfos.size() < 1) {
                return;
            }

            final PhotoInfo firstPhoto = selectedPhotoInfos.get(0);
            String filePath = firstPhoto.getAbsolutePath();
            boolean needCrop = getIntent().getBooleanExtra("need-crop", false);
            if (needCrop) {
                cropImage(filePath);
            } else {
                if (intent != null) {
                    Intent data = new Intent(intent);
                    data.putExtra("from_local", true);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        } catch (Exception e) {
            Toast.makeText(PickImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    private void cropImage(String imgFilePath) {
        final Intent intent = getIntent();
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        // In camera mode without a returned URI, the crop source and target are the same path, so
        // the cropped image replaces the captured one.
        String tmpFilePath = intent.getStringExtra("file_path");
        CropImageActivity.start(PickImageActivity.this, imgFilePath, outputX, outputY, tmpFilePath, REQUESTCODE_CROP_PHOTO);
    }

    private void handleCameraResult(Intent intent, int requestCode) {
        try {
            // 取出传递过来的目标文件路径
            String filePath = resolveImagePath(intent);
            boolean needCrop = getIntent().getBooleanExtra("need-crop", false);
            if (needCrop) {
                cropImage(filePath);
            } else {
                if (!TextUtils.isEmpty(filePath)) {
                    Intent data = new Intent();
                    // This method is only called with REQUESTCODE_CAMERA, so "from_local" is
                    // always false here.
                    data.putExtra("from_local", (requestCode == REQUESTCODE_PHOTO ? true : false));
                    data.putExtra("file_path", filePath);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(PickImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Starts from the "file_path" extra, the camera's EXTRA_OUTPUT target, and keeps it when no
     * data URI comes back. Given a URI, it queries the DATA column. A null cursor falls back to
     * the URI's path. A documents-provider image URI is resolved by looking its id up in the
     * external images table. Any other URI is read from the cursor's first row.
     */
    private String resolveImagePath(Intent intent) {
        String filePath = getIntent().getStringExtra("file_path");
        // 获取图片URI地址
        if (intent != null && intent.getData() != null) {
            Uri imageUri = intent.getData();
            Cursor cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                filePath = imageUri.getPath();
            } else {
                try {
                    if (imageUri.toString().contains("content://com.android.providers.media.documents/document/image")) {
                        String wholeID = Uri.decode(imageUri.toString());
                        // Takes the text after the last ':' as the media id; for example, a
                        // decoded ".../document/image:42" gives "42".
                        String id = wholeID.substring(wholeID.lastIndexOf(":") + 1);
                        String columns = MediaStore.Images.Media.DATA;
                        Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, " _id = ?", new String[]{id}, null);
                        try {
                            mediaCursor.moveToFirst();
                            filePath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(columns));
                        } finally {
                            if (mediaCursor != null && !mediaCursor.isClosed()) {
                                mediaCursor.close();
                            }
                        }

                    } else {
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

        return filePath;
    }
}

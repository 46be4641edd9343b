/*
 * Crops an image file and returns the result, either as the cropped bytes in the "data" extra or
 * by writing them to the path in "file_path". start packs the source path, output size and target
 * path into the intent. initData reads them, configures the CropImageView and loads the decoded
 * bitmap in a posted task. The navigation bar's edit action produces the result and finishes; the
 * view is released in onDestroy.
 */
package com.melrovel.library.pickerimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.pickerimage.widget.image.CropImageView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;

/**
 * 图片剪切页面
 */
public class CropImageActivity extends BaseTranBarActivity implements ToolbarListener {

    private CropImageView cropView;  // 剪切图片空间
    private String filePath;         // 文件路径
    private boolean returnData;      // 是否返回数据
    private NavigationBarLayout navBar;

    /**
     * Results arrive in the caller's onActivityResult under requestCode; the output size goes to
     * CropImageView.setOutputSize.
     */
    public static void start(Activity context, String srcFile, int outputX, int outputY, String filePath, int requestCode) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("src-file", srcFile);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("file_path", filePath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        readIntentExtras();
        initCropView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_crop_image);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

        if (returnData) {  // 返回剪切后的图片数据
            // When no bytes come back, no result is set, so the caller receives the default
            // RESULT_CANCELED.
            byte[] b = cropView.getCroppedImage();
            if (b != null) {
                Intent intent = new Intent();
                intent.putExtra("data", b);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else {
            // 返回文件路径
            if (cropView.saveCroppedImage(filePath)) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the crop view's resources before the activity is torn down.
        cropView.release();
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        // start never puts "return-data", so activities launched through it always use the
        // file-path mode.
        returnData = intent.getBooleanExtra("return-data", false); // 是否返回图片数据
        filePath = intent.getStringExtra("file_path");
    }

    private void initCropView() {
        cropView = (CropImageView) findViewById(R.id.cropable_image_view);

        Intent intent = getIntent();
        final String srcFile = intent.getStringExtra("src-file");
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        cropView.setOutputSize(outputX, outputY);

        Handler handler = new Handler();
        // The Handler is bound to the current thread's looper, so decoding runs later on that same
        // thread, after the current setup finishes.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = BitmapUtils.decodeFile(srcFile);

                bitmap = BitmapUtils.processBitmap(srcFile, bitmap);
                cropView.setImageBitmap(bitmap);
            }
        });
    }
}

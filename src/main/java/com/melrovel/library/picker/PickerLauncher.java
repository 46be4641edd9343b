/*
 * Starts PickImageActivity from a Context that must be an Activity, because it is cast to one. It
 * starts either straight from the album or through an ActionSheetDialog that offers the album
 * alone, or the camera and the album, with settings taken from PickerOptions. Every path picks one
 * of two argument sets from cropEnabled: without cropping it passes showCamera and maxCount, and
 * with cropping it passes false, a count of 1 and the crop size. Album entries pass 1 as the third
 * argument and the camera entry passes 2.
 */
package com.melrovel.library.picker;

import android.app.Activity;
import android.content.Context;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.activity.PickImageActivity;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.storage.FileHelper;
import com.melrovel.library.storage.FileType;
import com.melrovel.library.dialog.ActionSheetDialog;

/**
 * @description: Picker图片选择器的入口
 */

public class PickerLauncher {

    //从相册选择图片
    public static void launchAlbum(Context context, final int requestCode, PickerOptions pickerOptions) {
        // A null context returns without starting anything; pickerOptions is read without a null
        // check, so it must be supplied.
        if (context == null) {
            return;
        }
        if (!pickerOptions.cropEnabled) {
            PickImageActivity.start((Activity) context, requestCode,
                    1, pickerOptions.outputPath,
                    pickerOptions.showCamera, pickerOptions.maxCount, true,
                    false, 0, 0);
        } else {
            // With cropping on, showCamera and maxCount are ignored and a single image is
            // requested, cropped to cropWidth by cropHeight, 720 by 720 by default.
            PickImageActivity.start((Activity) context, requestCode,
                    1, pickerOptions.outputPath,
                    false, 1, false,
                    true, pickerOptions.cropWidth, pickerOptions.cropHeight);
        }
    }

    //显示拾取相册的弹窗
    public static void showAlbumDialog(Context context, final int requestCode, final PickerOptions pickerOptions) {
        if (context == null) {
            return;
        }
        // The dialog can be dismissed by back press or by touching outside, and its one item
        // repeats the launchAlbum logic when tapped, ignoring the which index.
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true).addItem(context.getString(R.string.text_choose_from_photo_album), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (!pickerOptions.cropEnabled) {
                            PickImageActivity.start((Activity) context, requestCode,
                                    1, pickerOptions.outputPath,
                                    pickerOptions.showCamera, pickerOptions.maxCount, true,
                                    false, 0, 0);
                        } else {
                            PickImageActivity.start((Activity) context, requestCode,
                                    1, pickerOptions.outputPath,
                                    false, 1, false,
                                    true, pickerOptions.cropWidth, pickerOptions.cropHeight);
                        }
                    }
                });
        dialog.show();
    }

    //显示拍照和从相册选择的弹窗
    public static void showPickerDialog(Context context, final int requestCode, final PickerOptions pickerOptions) {
        if (context == null) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true).addItem(context.getString(R.string.camera), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (!pickerOptions.cropEnabled) {
                            // The camera item asks for one image even when cropping is off,
                            // instead of maxCount.
                            PickImageActivity.start((Activity) context, requestCode,
                                    2, pickerOptions.outputPath,
                                    pickerOptions.showCamera, 1, true,
                                    false, 0, 0);
                        } else {
                            PickImageActivity.start((Activity) context, requestCode,
                                    2, pickerOptions.outputPath,
                                    false, 1, false,
                                    true, pickerOptions.cropWidth, pickerOptions.cropHeight);
                        }
                    }
                }).addItem(context.getString(R.string.text_choose_from_photo_album), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // The album item here repeats the launchAlbum argument sets unchanged.
                        if (!pickerOptions.cropEnabled) {
                            PickImageActivity.start((Activity) context, requestCode,
                                    1, pickerOptions.outputPath,
                                    pickerOptions.showCamera, pickerOptions.maxCount, true,
                                    false, 0, 0);
                        } else {
                            PickImageActivity.start((Activity) context, requestCode,
                                    1, pickerOptions.outputPath,
                                    false, 1, false,
                                    true, pickerOptions.cropWidth, pickerOptions.cropHeight);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Plain mutable settings read at the moment a launcher call runs; titleResId is not read by
     * any method in this class.
     */
    public static class PickerOptions {
        public int titleResId = R.string.choose;
        public boolean showCamera = true;//拍照
        public int maxCount = 9;
        public boolean cropEnabled = false;
        public int cropWidth = 720;
        public int cropHeight = 720;
        /**
         * The output path is built once per PickerOptions instance, when it is created, from
         * StringUtils.getTimestamp() plus .jpg under FileType.TYPE_TEMP, so reusing one instance
         * reuses the same path.
         */
        public String outputPath = FileHelper.getOrCreatePath(StringUtils.getTimestamp() + ".jpg", FileType.TYPE_TEMP);
    }

}

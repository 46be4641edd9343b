/*
 * Lets the user pick up to three screenshots, upload them one at a time, and submit the resulting
 * URLs as an upgrade request for review. The picker result arrives in onActivityResult, and
 * handlePickedResult turns it into a queue of selected photos. uploadNextPhoto then drains that
 * queue and appends each returned URL to uploadedUrls, the list given to the grid adapter,
 * notifying the adapter after every change. The submit button is enabled once an upload finishes
 * and disabled again when the last image is deleted. uploadImages joins the URLs and sends them.
 */
package com.lantanor.mall.ui.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melrovel.library.callback.OnItemChildClickListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.listview.ImageGridAdapter;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.TipPopup;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotReviewActivity extends BaseTranBarActivity {

    private PickerLauncher.PickerOptions pickerConfig;
    /**
     * Upper bound on uploaded images. It is used both by the grid adapter and to stop the upload
     * chain.
     */
    private final int maxCount = 3;
    /**
     * Request code for the picker; onActivityResult handles only results that carry it.
     */
    private final int pickRequestCode = 1;

    private NoScrollGridView imageGrid;
    private ImageGridAdapter imageAdapter;

    private DpTextView submitButton;


    private DpTextView tipView;


    /** 选择图片 */
    private List<PhotoInfo> selectedPhotos;


    /** 已上传图片地址 */
    private List<String> uploadedUrls;
    @Override
    public int getLayoutId() {
        return R.layout.activity_screen_shot_review;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        uploadedUrls = new ArrayList<>();
        // Assigned before the adapter is built, and later used to open the picker and the preview
        // screen.
        context = this;

        imageAdapter = new ImageGridAdapter(context, uploadedUrls, 2);

        imageAdapter.setMaxCount(maxCount);

        imageGrid.setAdapter(imageAdapter);

        // 接收上个页面传过来的文字提示
        String data = getIntentString("data", "");
        // The tip area keeps its layout state unless the caller passes non-empty text in "data".
        if (!TextUtils.isEmpty(data)) {
            tipView.setText(data);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {

        findViewById(R.id.button_back).setOnClickListener(this);

        submitButton.setOnClickListener(this);

        imageAdapter.setOnListItemClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.button_delete:
                        // Positions past the end are ignored. After removal the grid is refreshed,
                        // and an empty list disables submit.
                        if (ListUtils.isIndexOutOfBounds(uploadedUrls, position)) return;
                        uploadedUrls.remove(position);
                        imageAdapter.notifyDataSetChanged();
                        if(ListUtils.isListEmpty(uploadedUrls)){
                            submitButton.setEnabled(false);
                        }
                        break;
                }
            }
        });

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile is recognised by its view id; any other tile previews the image at
                // that position.
                switch (view.getId()) {
                    case R.id.button_add:
                        requestPermissionsAndPick();
                        break;

                    default:
                        previewPicture(position);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        submitButton = (DpTextView) findViewById(R.id.button_sumbit);
        imageGrid = (NoScrollGridView) findViewById(R.id.grid_imgs);
        tipView = (DpTextView) findViewById(R.id.text_tip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with this request code and a non-null intent is processed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case pickRequestCode:
                    if (data == null) return;
                    handlePickedResult(data);
                    break;
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_sumbit:
                //提交图片到服务器
                if (ListUtils.isListEmpty(uploadedUrls)) {
                    ToastUtils.showLongToastText("请先选择截图");
                    return;
                }
                uploadImages();
                break;
        }
    }

    private void handlePickedResult(Intent data) {
        // A camera shot comes back as a single file path and replaces whatever was queued. A local
        // pick replaces the queue with the returned photo list. An empty path or an empty queue
        // returns before the loading dialog is shown.
        if (!data.getBooleanExtra("from_local", false)) {
            String photoSavePath = data.getStringExtra("file_path");
            if (StringUtils.isEmpty(photoSavePath)) {
                return;
            }
            //拍照图片处理
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            }
            // 先将图片移除,保留一张
            selectedPhotos.clear();
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setAbsolutePath(photoSavePath);
            selectedPhotos.add(photoInfo);
        } else {
            selectedPhotos = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        }
        if (ListUtils.isListEmpty(selectedPhotos)) {
            return;
        }
        showLoading(R.string.uploading);

        //依次上传所选图片
        uploadNextPhoto();
    }

    private void requestPermissionsAndPick() {
        // Options are built once and reused on later picks. The picker may return up to three
        // photos per pick.
        if (pickerConfig == null) {
            pickerConfig = new PickerLauncher.PickerOptions();
            //是否显示拍摄图片
            pickerConfig.showCamera = true;
            pickerConfig.maxCount = 3;
        }
        // The explanation tip is shown only when the permissions are missing, but the request
        // below runs every time.
        if (!XXPermissions.isGranted(this, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE)) {
            TipPopup.getInstance().showTip(this, (ViewGroup) getWindow().getDecorView(), "上传图片需要获取拍照和读写文件存储权限才能完成");
        }
        XXPermissions.with(this).permission(Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The picker opens only when all requested permissions are granted. A partial
                // grant only shows a toast.
                if (all) {
                    PickerLauncher.showPickerDialog(context, pickRequestCode, pickerConfig);
                } else {
                    ToastUtils.showLongToastText("获取部分权限成功，但部分权限未正常授予");
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // When the user chose never to be asked again, the app's permission settings page
                // is opened for the denied permissions.
                if (never) {
                    ToastUtils.showToastText("已禁用读写手机存储权限，请进入手机“设置-权限管理”页面手动授权");
                    XXPermissions.startPermissionActivity(getApplicationContext(), permissions);
                } else {
                    ToastUtils.showLongToastText("获取文件存储权限失败");
                }
            }
        });
    }

    private void previewPicture(int position) {
        if (ListUtils.isIndexOutOfBounds(uploadedUrls, position)) {
            return;
        }
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("keyPos", position);
        // The cast relies on uploadedUrls being the ArrayList created in initData2.
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) uploadedUrls);
        startActivity(intent);
    }

    private void uploadImages() {
        StringBuilder urls = new StringBuilder();
        for (String url : uploadedUrls) {
            urls.append(url);
            urls.append(",");
        }
        // Each URL is followed by a comma, and the last comma is cut off; for example, ["a","b"]
        // gives "a,b". The list must be non-empty, which the submit check ensures.
        String dataUrls = urls.substring(0, urls.length() - 1);

        showLoadingText("上传中");
        MemberApi.getInstance().submitVipUpRequest(dataUrls,
                new TaskCallback<BaseResult, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        ToastUtils.showLongToastText("提交成功,请等待审核");
                        // RESULT_OK tells the calling screen that the request was submitted before
                        // this screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Pair<Integer, String> errorPair) {
                        ToastUtils.showLongToastText(errorPair.second);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });


    }
    private void uploadNextPhoto() {
        // The head of the queue is uploaded. A null path ends the chain and closes the loading
        // dialog.
        String path = selectedPhotos.get(0).getAbsolutePath();
        if (path == null) {
            dismissLoading();
            return;
        }
        MallApi.getInstance().uploadBase64Image(path, (currentSize, totalSize, progress, networkSpeed) -> {
                }, new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson json) {
                        if (uploadedUrls == null) {
                            dismissLoading();
                            return;
                        }
                        // The returned URL is appended, and the uploaded photo is dropped from the
                        // queue before deciding whether to continue.
                        uploadedUrls.add(json.getData());
                        imageAdapter.notifyDataSetChanged();

                        selectedPhotos.remove(0);
                        // The chain stops when three URLs exist or the queue is empty. For
                        // example, with 2 URLs already and 3 photos picked, the first upload makes
                        // 3 URLs, and the other two photos stay queued without being uploaded.
                        if (uploadedUrls.size() == maxCount || ListUtils.isListEmpty(selectedPhotos)) {
                            submitButton.setEnabled(true);
                            dismissLoading();
                        } else {
                            uploadNextPhoto();
                        }
                    }

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        // An error stops the chain. Images uploaded so far stay and still allow
                        // submitting.
                        if (!ListUtils.isListEmpty(uploadedUrls)) submitButton.setEnabled(true);
                        dismissLoading();
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }
}

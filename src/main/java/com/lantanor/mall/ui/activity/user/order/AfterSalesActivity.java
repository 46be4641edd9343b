/*
 * Collects the details of an after-sale request for a single order and submits them through
 * OrderApi.createAfterSale. The user picks the goods in AfterSaleGoodsDialog, picks a type from an
 * action sheet and chooses a reason. They also enter a contact name, phone and description, and
 * can attach up to two images. Picked images are queued in selectedPictures and uploaded one at a
 * time. Each returned URL goes into imageUrls, which the grid adapter shares. On submit those URLs
 * are joined into a comma-separated string, and a successful request finishes with result code 1.
 */
package com.lantanor.mall.ui.activity.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrovel.library.callback.OnItemChildClickListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.entity.common.IdNameItem;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.ActionSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.listview.ImageGridAdapter;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.util.TipPopup;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.dialog.AfterSaleGoodsDialog;
import com.lantanor.mall.dialog.ReasonChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请售后
 */
public class AfterSalesActivity extends BaseTranBarActivity implements ToolbarListener, AdapterView.OnItemClickListener, OnItemChildClickListener, ReasonChooseDialog.OnReasonChooseListener, AfterSaleGoodsDialog.OnGoodsChosenListener {
    private final int mainType = 0x01;
    /**
     * These strings are the refundType values sent to the server: "0" for the money-only item and
     * "1" for the refund-and-return item.
     */
    private final String typeUnset = "0", typeRefund = "1";
    private final int typeReturn = 0x02;

    private NavigationBarLayout navBar;
    private TextTextArrowLayout goodsArrow, typeArrow, reasonArrow, priceArrow;
    private TextEditLayout nameEdit, phoneEdit;
    private EditText descEdit;
    private TextView countText;
    private NoScrollGridView imageGrid;
    private Button submitButton;
    private ImageGridAdapter imageAdapter;
    /**
     * goodsId and subtotal are set together by onGoodsChosen, and submit requires both; status
     * comes from the intent and controls which types are offered.
     */
    private String orderId, goodsId, subtotal, reasonId, refundType, status;
    private SpannableStringBuilder countBuilder;
    /**
     * Uploaded image URLs. The grid adapter is built on this same list, so adding or removing
     * entries plus notifyDataSetChanged updates the grid.
     */
    private List<String> imageUrls;
    /**
     * Queue of picked images still waiting to upload; uploadNextImage always takes index 0.
     */
    private List<PhotoInfo> selectedPictures;
    private PickerLauncher.PickerOptions pickerOptions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_aftersale;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        mContext = this;
        countBuilder = new SpannableStringBuilder();
        status = getIntentString("keyStatus");
        orderId = getIntentString("keyOrderId");
        imageUrls = new ArrayList<>();
        // imageGrid is assigned in initView, so this needs initView to have run first.
        imageAdapter = new ImageGridAdapter(mContext, imageUrls, 1);
        // Caps the grid at two images, matching pickerOptions.maxCount and the stop condition in
        // uploadNextImage.
        imageAdapter.setMaxCount(2);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        goodsArrow.setOnClickListener(this);
        typeArrow.setOnClickListener(this);
        reasonArrow.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
        submitButton.setOnClickListener(this);
        descEdit.addTextChangedListener(new RemarkWatcher());

        imageAdapter.setOnListItemClickListener(this);
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar);
        goodsArrow = findViewById(R.id.goods_arrow);
        typeArrow = findViewById(R.id.type_arrow);
        reasonArrow = findViewById(R.id.reason_arrow);
        priceArrow = findViewById(R.id.price_arrow);
        phoneEdit = findViewById(R.id.phone_edit);
        nameEdit = findViewById(R.id.name_edit);
        descEdit = findViewById(R.id.desc_edit);
        countText = findViewById(R.id.text_count);
        imageGrid = findViewById(R.id.image_grid);
        submitButton = findViewById(R.id.submit_button);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The goods dialog loads the goods for orderId and calls back onGoodsChosen with the
            // selected item.
            case R.id.goods_arrow: // 选择售后商品，委托给商品选择对话框
                AfterSaleGoodsDialog afterSaleGoodsDialog = AfterSaleGoodsDialog.newInstance(orderId);
                afterSaleGoodsDialog.setOnGoodsChosenListener(this);
                afterSaleGoodsDialog.showDialog(getSupportFragmentManager(), "choose_after_sale_goods");
                break;
            case R.id.type_arrow: // 类型选择
                showRefundTypeDialog();
                break;
            case R.id.reason_arrow: // 选择退货原因
                ReasonChooseDialog reasonChooseDialog = ReasonChooseDialog.newInstance();
                reasonChooseDialog.showDialog(getSupportFragmentManager(), "return_reason_dialog");
                break;
            case R.id.submit_button:
                submitAfterSale();
                break;
            default:
                break;
        }
    }

    /**
     * 提交
     */
    private void submitAfterSale() {
        // Checks run in form order and return at the first failure, so the user only ever sees one
        // toast per tap.
        if (StringUtils.isBlank(orderId)) {
            ToastUtils.showLongToast(R.string.no_order_need_after_sale);
            return;
        }
        if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(subtotal)) {
            ToastUtils.showLongToastText("请选择商品");
            return;
        }

        // 售后类型（退款or退货退款）判断
        if (StringUtils.isBlank(refundType)) {
            ToastUtils.showLongToast(R.string.please_select_return_type_reason);
            return;
        }

        // 售后原因判断
        if (StringUtils.isBlank(reasonId)) {
            ToastUtils.showLongToast(R.string.please_chose_after_sale_reason);
            return;
        }

        // A phone must be both non-blank and pass isValidPhone; the blank case gets its own
        // message.
        String phone = phoneEdit.getEditText();
        // 联系人电话判断
        if (StringUtils.isBlank(phone)) {
            ToastUtils.showLongToast(R.string.please_input_contact_phone);
            return;
        }

        if (!StringUtils.isValidPhone(phone)) {
            ToastUtils.showLongToast(R.string.contact_phone_format_error);
            return;
        }

        String userName = nameEdit.getEditText();
        // 联系人姓名判断
        if (StringUtils.isBlank(userName)) {
            ToastUtils.showLongToast(R.string.please_input_contact_person_name);
            return;
        }

        // 售后说明判断
        String desc = StringUtils.getTrimmedText(descEdit.getText());
        if (StringUtils.isBlank(desc)) {
            ToastUtils.showLongToast(R.string.please_input_after_sale_reason);
            return;
        }

        // Loading is shown before the join and dismissed in onComplete, whatever the request
        // outcome.
        showLoading();
        StringBuilder images = new StringBuilder();
        // Blank entries are skipped, and no comma follows the last index. For example, ["a", "b"]
        // becomes "a,b", and an empty list sends an empty string.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!StringUtils.isBlank(imageUrls.get(i))) {
                if (i == imageUrls.size() - 1) {
                    images.append(imageUrls.get(i));
                } else {
                    images.append(imageUrls.get(i)).append(",");
                }
            }
        }

        OrderApi.getInstance().createAfterSale(orderId, goodsId, refundType, reasonId, subtotal, userName, phone,
                images.toString(), desc, new TaskCallback<BaseResult, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> integerStringPair) {
                        ToastUtils.showLongToastText(integerStringPair.second);
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // The caller reads result code 1 as a created after-sale request.
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onReasonChosen(IdNameItem reason) {
        // The reason id is what gets submitted; the name is only shown on the row.
        reasonId = reason.getId();
        reasonArrow.setArrowText(reason.getName());
    }

    @Override
    public void onGoodsChosen(OrderJson.OrderGoodsList goods) {
        goodsArrow.setArrowText(goods.getSkuName());
        // The chosen goods' subtotal is submitted as the refund amount. It is also shown on the
        // price row, prefixed with "¥", after formatMoney.
        goodsId = goods.getId();
        subtotal = goods.getSubtotal();
        countBuilder.clear();
        countBuilder.append("¥").append(StringUtils.formatMoney(goods.getSubtotal()));
        priceArrow.setArrowText(countBuilder);
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 matches the one passed to PickerLauncher.showPickerDialog in
                // requestImagePermission.
                case 1:
                    if (data != null) {
                        handlePickedImages(data);
                    }
                    break;
            }
        }
    }

    private void handlePickedImages(Intent data) {
        // The picker returns either a list of gallery photos under "photo_list", or a single
        // camera file path under "file_path".
        boolean fromLocal = data.getBooleanExtra("from_local", false);
        if (fromLocal) {
            // The gallery result replaces the whole queue, including any pictures left over from a
            // failed or capped upload.
            selectedPictures = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        } else {
            String path = data.getStringExtra("file_path");
            if (StringUtils.isBlank(path)) {
                return;
            }
            // The camera path becomes a one-element queue, replacing whatever was queued before.
            if (selectedPictures == null) {
                selectedPictures = new ArrayList<>();
            }
            selectedPictures.clear();
            PhotoInfo info = new PhotoInfo();
            info.setAbsolutePath(path);
            selectedPictures.add(info);
        }
        // An empty selection returns before the loading dialog appears, so nothing is left to
        // dismiss.
        if (ListUtils.isListEmpty(selectedPictures)) {
            return;
        }

        showLoadingWithRes(R.string.uploading);
        uploadNextImage();
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's add tile is told apart from image tiles by its view id. Any other tile opens
        // a preview of the image at that position.
        switch (view.getId()) {
            case R.id.add_image_item:
                // 添加图片
                requestImagePermission();
                break;
            default:
                previewImage(position);
                break;
        }
    }

    @Override
    public void onItemChildClick(View v, int position) {

        switch (v.getId()) {
            case R.id.remove_btn:
                // The bounds check ignores a position that no longer maps to a URL, such as a
                // stale click after the list changed.
                if (ListUtils.isIndexOutOfBounds(imageUrls, position)) return;

                imageUrls.remove(position);
                imageAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * 上传图片时先检查存储及相机权限，授权后打开图片选择
     */
    private void requestImagePermission() {
        // Built once and reused; camera enabled and at most two pictures per pick.
        if (pickerOptions == null) {
            pickerOptions = new PickerLauncher.PickerOptions();
            pickerOptions.showCamera = true;
            pickerOptions.maxCount = 2;
        }

        // The explanation popup is only shown when permissions are missing. Dismissing it in both
        // callbacks is harmless when it was never shown.
        if (!XXPermissions.isGranted(this,
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            TipPopup.getInstance().showTip(this, (ViewGroup) getWindow().getDecorView(),
                    "上传图片需要读写文件存储权限才能完成");
        }
        XXPermissions.with(this)
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The picker opens only when every requested permission is granted; a
                        // partial grant just shows a toast.
                        if (all) {
                            PickerLauncher.showPickerDialog(mContext, 1, pickerOptions);
                        } else {
                            ToastUtils.showLongToastText("获取部分权限成功，但部分权限未正常授予");
                        }

                        TipPopup.getInstance().dismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the user blocked the prompt permanently, so the system
                        // permission page is opened for manual granting.
                        if (never) {
                            ToastUtils.showToastText("已禁用读写手机存储权限，请进入手机“设置-权限管理”页面手动授权");
                            XXPermissions.startPermissionActivity(getApplicationContext(), permissions);
                        } else {
                            ToastUtils.showLongToastText("获取文件存储权限失败");
                        }

                        TipPopup.getInstance().dismiss();
                    }
                });
    }

    /**
     * 预览图片
     */
    private void previewImage(int pos) {
        // Indexes outside imageUrls are ignored, so the preview never gets a position past the
        // list.
        if (ListUtils.isIndexOutOfBounds(imageUrls, pos)) return;

        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        intent.putExtra("keyPos", pos);
        // The cast holds because imageUrls is created as an ArrayList in initData2.
        intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) imageUrls);
        startActivity(intent);
    }

    /**
     * 选择售后类型
     */
    private void showRefundTypeDialog() {
        // The money-only item is always offered; it sets refundType to "0".
        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.return_money), ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                refundType = typeUnset;
                                typeArrow.setArrowText(R.string.return_money);
                            }
                        });
        // Only status "2" also offers the refund-and-return item, which sets refundType to "1".
        if ("2".equals(status)) {
            dialog.addItem(getString(R.string.refund_and_return_goods), ActionSheetDialog.SheetItemColor.Black,
                    new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            refundType = typeRefund;
                            typeArrow.setArrowText(R.string.refund_and_return_goods);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * 上传售后图片
     */
    private void uploadNextImage() {
        // Takes the head of the queue. Callers make sure the queue is non-empty before the first
        // call, and the success path checks again before recursing.
        PhotoInfo info = selectedPictures.get(0);
        String imagePath = info.getAbsolutePath();
        // A picture with no path ends the whole upload run and keeps the rest of the queue.
        if (imagePath == null) {
            dismissLoading();
            return;
        }
        // Progress updates are ignored; only the final result is handled below.
        MallApi.getInstance().uploadBase64Image(imagePath, (bytesWritten, contentLength, done, index) -> {
        }, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> integerStringPair) {
                dismissLoading();
                ToastUtils.showLongToastText(integerStringPair.second);
            }

            @Override
            public void onSuccess(StringJson stringJson) {
                // Guards the list the adapter reads before a URL is added to it.
                if (imageUrls == null) {
                    dismissLoading();
                    return;
                }

                imageUrls.add(stringJson.getData());
                imageAdapter.notifyDataSetChanged();
                // The head is removed only after a successful upload, so an error leaves the
                // failed picture first in the queue.
                selectedPictures.remove(0);
                // Uploads stop at two URLs or an empty queue. For example, with one image already
                // shown and two picked, the first upload brings the count to 2 and the second
                // picture stays queued.
                if (imageUrls.size() == 2 || ListUtils.isListEmpty(selectedPictures)) {
                    dismissLoading();
                } else {
                    uploadNextImage();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Keeps the character counter under the description box in step with the text; countBuilder is
     * rebuilt on every change.
     */
    class RemarkWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (countBuilder == null) {
                countBuilder = new SpannableStringBuilder();
            } else {
                countBuilder.clear();
            }

            // A null Editable counts as zero, so the counter reads, for example, "12/500" for
            // twelve characters and "0/500" for none.
            countBuilder.append(s != null ? String.valueOf(s.length()) : "0");
            countBuilder.append("/500");
            countText.setText(countBuilder);
        }
    }

}

/*
 * Form for creating or changing one delivery address: consignee, phone, country, province, city,
 * district, detailed address and a default flag. With a "keyAddressId" extra, it loads that
 * address, fills the form and keeps the loaded copy in deliverAddress; without one, the form
 * starts empty and saving adds a new address. The area fields country, province, city, district
 * and areaCode are set by AreaPickerDialog through onAddressChosen, or by the smart-input
 * recognition request. saveAddress checks these fields together with the text fields, then calls
 * add or modify. A successful save sets result code 1 and finishes, while leaving an edited
 * address with unsaved changes first asks through a dialog.
 */
package com.lantanor.mall.ui.activity.user.address;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.model.StringPair;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.SwitchButton;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.dialog.AreaPickerDialog;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.user.SmartIdentifyJson;
import com.lantanor.mall.entity.user.address.AddressDetailJson;
import com.lantanor.mall.entity.user.address.DeliverAddressJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.ExpandLayout;

import org.greenrobot.eventbus.EventBus;

public class EditDeliverAddressActivity extends BaseTranBarActivity implements ToolbarListener, CompoundButton.OnCheckedChangeListener, AreaPickerDialog.OnPickerAddressChooseListener, StatusListener {
    private NavigationBarLayout navBar;
    private TextEditLayout consigneeLayout;
    private TextEditLayout phoneLayout;
    private TextTextArrowLayout addressArrowLayout;
    private AppCompatEditText detailedAddressEdit;
    private AppCompatImageView arrowIcon;
    private ExpandLayout expandLayout;
    private DpTextView saveButton;
    private DpTextView recognizeButton;
    private AppCompatEditText smartInputEdit;
    private SwitchButton defaultSwitch;

    private String addressId;
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * District code chosen in the picker. It starts empty and is cleared when the picker gives no
     * district or when recognition returns a different district. Only addAddress sends it; the
     * modify request does not take it.
     */
    private String areaCode = "";

    /**
     * The address as loaded from the server. It stays null in add mode and until loadAddressDetail
     * succeeds, and confirmExit compares the form against it.
     */
    private DeliverAddressJson.DeliverAddressData deliverAddress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_address_add;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_edit_address);
        consigneeLayout = (TextEditLayout) findViewById(R.id.text_consignee);
        phoneLayout = (TextEditLayout) findViewById(R.id.text_phone);
        detailedAddressEdit = (AppCompatEditText) findViewById(R.id.edit_detailed_address);
        addressArrowLayout = (TextTextArrowLayout) findViewById(R.id.text_address);
        // Initial line cap for the area text. fillAddress and onAddressChosen replace it with the
        // actual number of area lines.
        addressArrowLayout.getmArrowTextView().setMaxLines(4);
        expandLayout = (ExpandLayout) findViewById(R.id.expandable_layout);
        arrowIcon = (AppCompatImageView) findViewById(R.id.image_arrow_right);
        saveButton = findViewById(R.id.text_save);
        recognizeButton = findViewById(R.id.text_recognize);
        smartInputEdit = findViewById(R.id.edit_smart_input);
        // The smart-input panel starts collapsed, which matches the unrotated arrow icon.
        expandLayout.setExpanded(false);
        defaultSwitch = (SwitchButton) findViewById(R.id.btn_switch);
        // Both filters go on the consignee field only; the phone and detailed-address fields
        // accept any input here.
        EditTextFilters.disallowSpecialChars(consigneeLayout.getmEditTextView());
        EditTextFilters.disallowSpaces(consigneeLayout.getmEditTextView());
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        addressArrowLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        recognizeButton.setOnClickListener(this);
        findViewById(R.id.layout_smart_input).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;
        // This extra is present only when DeliverAddressActivity opens the editor for an existing
        // row, so its absence means add mode.
        addressId = getIntentString("keyAddressId");
        loadAddressDetail();
    }

    private void loadAddressDetail() {
        // In add mode there is nothing to load, so the form stays empty and no loading dialog is
        // shown.
        if (StringUtils.isEmpty(addressId)) {
            return;
        }
        showLoadingDialog();
        AddressApi.getInstance().getAddressDetail(addressId, new TaskCallback<AddressDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(AddressDetailJson result) {
                fillAddress(result.getData());
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void fillAddress(DeliverAddressJson.DeliverAddressData data) {
        if (data == null) {
            return;
        }
        deliverAddress = data;
        country = data.getCountry();
        province = data.getProvince();
        city = data.getCity();
        // A null or empty district becomes "". confirmExit normalises the loaded district the same
        // way, so an untouched district never counts as a change.
        district = TextUtils.isEmpty(data.getDistrict()) ? "" : data.getDistrict();
        StringBuilder address = new StringBuilder();
        address.append(data.getCountry());
        int lineCount = 1;
        if (!TextUtils.isEmpty(data.getProvince())) {
            address.append("\n").append(data.getProvince());
            lineCount++;
        }
        // City is shown only when both city and province are non-empty and differ. For example,
        // country "A", province "B", city "B" and no district give "A\nB" with lineCount 2.
        if (!TextUtils.isEmpty(data.getCity()) && !TextUtils.isEmpty(data.getProvince()) && !data.getCity().equals(data.getProvince())) {
            address.append("\n").append(data.getCity());
            lineCount++;
        }
        if (!TextUtils.isEmpty(data.getDistrict())) {
            address.append("\n").append(data.getDistrict());
            lineCount++;
        }
        // The cap matches the number of lines built above, so every area line is visible and none
        // is cut off.
        addressArrowLayout.getmArrowTextView().setMaxLines(lineCount);
        addressArrowLayout.getmArrowTextView().postInvalidate();
        consigneeLayout.setEditText(data.getConsignee());
        phoneLayout.setEditText(data.getPhone());
        addressArrowLayout.setArrowText(address);
        detailedAddressEdit.setText(data.getDetailedAddress());
        defaultSwitch.setChecked(data.isIsDefault());
        // The listener is attached after setChecked, so filling the form is not reported to
        // onCheckedChanged.
        defaultSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.text_address:
                AreaPickerDialog.newInstance()
                        .showDialog(getSupportFragmentManager(), "picker_address_dialog");
                break;
            case R.id.text_save:
                // The text_save view pastes clipboard text into the smart-input box and moves the
                // cursor to its end. An empty clipboard leaves the box unchanged.
                CharSequence clipboard = ClipboardUtils.getClipText(this);
                if (!TextUtils.isEmpty(clipboard)) {
                    smartInputEdit.setText(clipboard);
                    smartInputEdit.setSelection(clipboard.length());
                }
                break;
            case R.id.text_recognize:
                // Blank or whitespace-only input is rejected locally, and break skips the request.
                if (smartInputEdit.getEditableText().toString().trim().length() == 0) {
                    ToastUtils.showLongToastText("无法识别");
                    break;
                }
                recognizeAddress();
                break;
            case R.id.layout_smart_input:
                // The expanded state is read before toggle runs, so the arrow turns toward the
                // state the panel is about to take.
                rotateArrow(expandLayout.isExpanded());
                expandLayout.toggle();
                break;
            default:
                break;
        }
    }

    private void rotateArrow(boolean isExpanded) {
        RotateAnimation rotate;
        if (isExpanded) {
            // Expanded now and about to collapse, so the arrow turns back from 180 to 0 degrees
            // around its own centre.
            rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        } else {
            rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotate.setInterpolator(linearInterpolator);
        rotate.setDuration(300);
        // Keeps the final angle after the 300 ms linear turn, so the arrow stays pointing the new
        // way instead of snapping back.
        rotate.setFillAfter(true);
        arrowIcon.startAnimation(rotate);
    }

    private void recognizeAddress() {
        showLoadingWithText("识别中");
        // The raw text is sent, including any surrounding spaces that the emptiness check above
        // trimmed away.
        AddressApi.getInstance().resolveAddress(smartInputEdit.getEditableText().toString(), new TaskCallback<SmartIdentifyJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText("无法识别");
            }

            @Override
            public void onSuccess(SmartIdentifyJson result) {
                // The three text fields are always overwritten, even when recognition leaves them
                // out: a null value becomes an empty string.
                consigneeLayout.setEditText(StringUtils.emptyIfNull(result.getData().getConsignee()));
                phoneLayout.setEditText(StringUtils.emptyIfNull(result.getData().getPhone()));
                detailedAddressEdit.setText(StringUtils.emptyIfNull(result.getData().getDetailedAddress()));
                SpannableStringBuilder address = new SpannableStringBuilder();

                // An area field is replaced only when recognition returns it, so earlier values
                // stay otherwise. areaCode is cleared when a different district is returned. Each
                // part is followed by a newline.
                if (!TextUtils.isEmpty(result.getData().getCountry())) {
                    address.append(result.getData().getCountry()).append("\n");
                    country = result.getData().getCountry();
                }
                if (!TextUtils.isEmpty(result.getData().getProvince())) {
                    address.append(result.getData().getProvince()).append("\n");
                    province = result.getData().getProvince();
                }
                if (!TextUtils.isEmpty(result.getData().getCity())) {
                    address.append(result.getData().getCity()).append("\n");
                    city = result.getData().getCity();
                }
                if (!TextUtils.isEmpty(result.getData().getDistrict())) {
                    address.append(result.getData().getDistrict()).append("\n");
                    if (!TextUtils.equals(district, result.getData().getDistrict())) {
                        areaCode = "";
                    }
                    district = result.getData().getDistrict();
                }
                // Unlike fillAddress and onAddressChosen, this path leaves the max line count
                // unchanged, so it stays at its previous value.
                addressArrowLayout.setArrowText(address);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onSure(int type, String editStr) {
        saveAddress();
    }

    private void saveAddress() {
        // Newlines are stripped from the consignee before the emptiness check and before the value
        // is sent.
        String consignee = consigneeLayout.getEditText().replace("\n", "");
        if (StringUtils.isEmpty(consignee)) {
            ToastUtils.showLongToast(R.string.tips_input_consignee);
            return;
        }
        String phone = phoneLayout.getEditText();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(R.string.tips_input_phone_number);
            return;
        }
        // Phone format is checked only when the country equals "中国". For any other country, or
        // none, a non-empty phone passes this step, and an unset country is caught by the area
        // check next.
        if (TextUtils.equals("中国", country)) {
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showLongToast(R.string.tips_invalid_phone_number);
                return;
            }
        }
        // District is not required: a null or empty district still passes, and an empty string is
        // sent.
        if (StringUtils.isEmpty(country) || StringUtils.isEmpty(province) || StringUtils.isEmpty(city)) {
            ToastUtils.showLongToast(R.string.tips_choose_area);
            return;
        }
        String detailedAddress = detailedAddressEdit.getText().toString();
        if (StringUtils.isEmpty(detailedAddress)) {
            ToastUtils.showLongToast(R.string.tips_input_delivery_address);
            return;
        }
        boolean isDefault = defaultSwitch.isChecked();
        // The presence of addressId alone decides between adding and modifying.
        if (StringUtils.isEmpty(addressId)) {
            addAddress(consignee, phone, detailedAddress, isDefault);
        } else {
            updateAddress(consignee, phone, detailedAddress, isDefault);
        }
    }

    private void updateAddress(String consignee, String phone, String detailedAddress, boolean isDefault) {
        showLoadingDialog();
        // Sends addressId with the area fields as they stand now, whether they were loaded, picked
        // or recognised.
        AddressApi.getInstance().modifyAddress(addressId, consignee, country, phone, province, city, district, detailedAddress, isDefault, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtils.showLongToast(R.string.tips_save_success);
                // Posts a CommonEvent with code 8 on the default EventBus, which addAddress does
                // not do.
                EventBus.getDefault().post(new CommonEvent(8));
                // Result code 1 makes DeliverAddressActivity reload its list.
                setResult(1);
                finish();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void addAddress(String consignee, String phone, String detailedAddress, boolean isDefault) {
        showLoadingDialog();
        AddressApi.getInstance().addAddress(consignee, phone, country, province, city, district, detailedAddress, isDefault, areaCode, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtils.showLongToast(R.string.tips_add_success);
                // Same result code as a modify, so DeliverAddressActivity reloads and the new
                // address appears.
                setResult(1);
                finish();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onBackClick(View v) {
        // The toolbar back button, onBackPressed and the BACK key all go through confirmExit, so
        // none of them closes an edited form silently.
        confirmExit();
    }

    @Override
    public void onEditClick(View v) {
        saveAddress();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed here and true is returned, so the default handling cannot finish the
        // activity without the check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // Only an existing address whose detail has loaded is checked. In add mode, or before the
        // load returns, the screen finishes without asking, and any input is lost.
        if (!TextUtils.isEmpty(addressId) && deliverAddress != null) {
            String consignee = consigneeLayout.getEditText().trim().replace("\n", "");
            String phone = phoneLayout.getEditText().trim();
            String detail = detailedAddressEdit.getText().toString().trim();
            boolean isChecked = defaultSwitch.isChecked();
            // The loaded district is normalised the same way fillAddress did, so null and ""
            // compare as equal.
            String tempDistrict = TextUtils.isEmpty(deliverAddress.getDistrict()) ? "" : deliverAddress.getDistrict();
            // 校验修改状态
            if (!TextUtils.equals(deliverAddress.getPhone(), phone)
                    || !TextUtils.equals(deliverAddress.getConsignee(), consignee)
                    || !TextUtils.equals(deliverAddress.getDetailedAddress(), detail)
                    || !TextUtils.equals(deliverAddress.getCountry(), country)
                    || !TextUtils.equals(deliverAddress.getProvince(), province)
                    || !TextUtils.equals(deliverAddress.getCity(), city)
                    || isChecked != deliverAddress.isIsDefault()
                    || !TextUtils.equals(tempDistrict, district)) {
                // Any difference shows the discard dialog instead of finishing. This includes an
                // area changed by the picker or by recognition, or a flipped default switch.
                showDiscardDialog();
                return;
            }
        }
        finish();
    }

    private void showDiscardDialog() {
        // Its confirm callback, onSure, runs saveAddress, which still validates and may stay open.
        // Its cancel callback, onCancel, finishes without saving.
        DialogConfig config = new DialogConfig()
                .setContent(getString(R.string.tips_discard_modify))
                .setShowTitle(true)
                .setTitle(getString(R.string.tips))
                .setTitleColor(ColorUtils.getColor(mContext, R.color.colorBlack))
                .setTitleSize(18)
                .setContentSize(15)
                .setContentColor(ColorUtils.getColor(mContext, R.color.colorBlack));
        MaterialDialogFragment.newInstance(config).showDialog(getSupportFragmentManager(), "tips_dialog");
    }

    @Override
    public void onCancel(int position) {
        finish();
    }

    @Override
    public void onAddressChosen(StringPair mCountryPair, StringPair mProvincePair, StringPair mCityPair, StringPair mDistrictPair) {
        // The second value of each pair is the display name. The district pair's first value
        // becomes areaCode.
        country = mCountryPair.getSecond();
        province = mProvincePair.getSecond();
        city = mCityPair.getSecond();
        // A null district pair means the chosen area has no district, so both district and
        // areaCode are emptied.
        if (mDistrictPair != null) {
            district = mDistrictPair.getSecond();
            areaCode = mDistrictPair.getFirst();
        } else {
            district = "";
            areaCode = "";
        }
        StringBuilder address = new StringBuilder();
        address.append(country);
        int lineCount = 1;
        if (!TextUtils.isEmpty(mProvincePair.getSecond())) {
            address.append("\n").append(StringUtils.emptyIfNull(mProvincePair.getSecond()));
            lineCount++;
        }
        // The city line is added whenever the city name differs from the province name. For
        // example, country "C", province "P", city "P" and no district give "C\nP" over 2 lines.
        if (!mProvincePair.getSecond().equals(mCityPair.getSecond())) {
            address.append("\n").append(StringUtils.emptyIfNull(mCityPair.getSecond()));
            lineCount++;
        }
        if (mDistrictPair != null) {
            address.append("\n").append(StringUtils.emptyIfNull(mDistrictPair.getSecond()));
            lineCount++;
        }
        // The text is not invalidated here as it is in fillAddress; setArrowText follows directly.
        addressArrowLayout.getmArrowTextView().setMaxLines(lineCount);
        addressArrowLayout.setArrowText(address);
    }
}

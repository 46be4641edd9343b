/*
 * Collects a phone number and area code, requests a login SMS code for them and hands off to
 * VerifyCodeBindPhoneActivity. The submit button's enabled state follows the input through the
 * text watcher and through onCountrySelected, and both read the shared areaCode field. Tapping
 * submit runs validatePhone and then requestSmsCode; on success that starts the verify screen for
 * a result, and a RESULT_OK from it is passed back up and closes this screen. The area list is
 * fetched on the first use of the picker and kept in areaNumList for later openings.
 */
package com.lantanor.mall.ui.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.popup.CountryCodePopup;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.common.AreaNumJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseTranBarActivity implements CountryCodePopup.CountrySelectListener {

    private DpTextView closeView;

    private DpTextView areaCodeView;

    private DpTextView submitView;

    private AppCompatImageView areaArrowView;

    private AppCompatEditText phoneEditText;

    private List<AreaNumJson.AreaNumData> areaNumList;

    private CountryCodePopup areaDialog;

    /**
     * Default area id. It decides both the submit rule and whether StringUtils.isMobile is
     * checked, and it is sent with the code request and passed on as the "keyId" extra.
     */
    private String areaCode = "0086";

    /**
     * Read from the "is_from_newer_zone" extra and forwarded unchanged to the verify screen.
     */
    private boolean isFromNewerZone = false;

    /**
     * Tags the verify screen launch so onActivityResult reacts only to that screen's result.
     */
    private final int requestCode = 2;

    /**
     * Read from the "keyType" extra and forwarded unchanged to the verify screen.
     */
    private String keyType = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pushes the close button below a margin of the navigation bar height plus 10dp. closeView
        // must already be bound here, so initView has to run before this method.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeView.getLayoutParams();
        params.topMargin = ScreenUtils.getNavigationBarHeight(this) + ScreenUtils.dpToPxInt(this, 10);
        closeView.setLayoutParams(params);
        isFromNewerZone = getIntentBooleanExtra("is_from_newer_zone");
        keyType = getIntentStringExtra("keyType");
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        areaCodeView.setOnClickListener(this);
        areaArrowView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 0086 the button is enabled only at exactly 11 trimmed characters. Other
                // areas need any non-blank input. Anything else falls through to disable. The
                // same rule runs again when the area code changes, in onCountrySelected.
                if(TextUtils.equals(areaCode, "0086")) {
                    if (s != null && s.toString().trim().length() == 11) {
                        // 中国区且长度为11，可点击
                        submitView.setEnabled(true);
                        return;
                    }
                } else {
                    if (s != null && s.toString().trim().length() > 0) {
                        // 其他区域有输入可点击
                        submitView.setEnabled(true);
                        return;
                    }
                }
                submitView.setEnabled(false);
            }
        });
    }

    @Override
    protected void initView() {
        closeView = (DpTextView) findViewById(R.id.general_close);
        areaCodeView = (DpTextView) findViewById(R.id.bind_phone_area_code);
        submitView = (DpTextView) findViewById(R.id.bind_phone_submit);
        areaArrowView = (AppCompatImageView) findViewById(R.id.bind_phone_area_arrow);
        phoneEditText = (AppCompatEditText) findViewById(R.id.bind_phone_phone);
        EditTextFilters.disallowSpaces(phoneEditText);
        // Submit starts disabled; the text watcher and onCountrySelected enable it only once the
        // number fits the current area rule.
        submitView.setEnabled(false);
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode() {
        // These checks repeat those in validatePhone but use string resources instead of literal
        // texts. A number outside 0086 only needs to be non-blank.
        String mobileText = phoneEditText.getEditableText().toString().trim();
        if (StringUtils.isEmpty(mobileText)) {
            ToastUtils.showLongToast(R.string.mobile_input_tips);
            return;
        }
        if(TextUtils.equals("0086", areaCode)) {
            if (!StringUtils.isMobile(mobileText)) {
                ToastUtils.showLongToast(R.string.mobile_format_error_tips);
                return;
            }
        }

        // The loading dialog is dismissed in onComplete, so it closes on both success and error.
        showLoadingDialog();
        MallApi.getInstance().sendLoginCode(mobileText, areaCode, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                // Mobile, area id, keyType and the newer-zone flag are all passed on, so the
                // verify screen works with the same number the code was sent to.
                Intent intent = new Intent(BindPhoneActivity.this, VerifyCodeBindPhoneActivity.class);
                intent.putExtra("keyMobile", mobileText);
                intent.putExtra("keyId", areaCode);
                intent.putExtra("keyType", keyType);
                intent.putExtra("is_from_newer_zone", isFromNewerZone);
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK from the verify screen is forwarded upward. Any other result leaves
        // this screen open for another try.
        if(requestCode == this.requestCode) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.general_close:
                finish();
                break;
            // The arrow and the code label share one handler, so either one opens the picker.
            case R.id.bind_phone_area_arrow:
            case R.id.bind_phone_area_code:
                showAreaPicker();
                break;
            case R.id.bind_phone_submit:
                validatePhone();
                break;
            default:
        }
    }

    /**
     * 区号视图点击事件
     */
    private void showAreaPicker() {
        // The network fetch happens only while the cache is null or empty; a non-empty list is
        // reused without another request.
        if(ListUtils.isListEmpty(areaNumList)) {
            showLoadingDialog();
            MallApi.getInstance().getAreaNumList(new TaskCallback<AreaNumJson, Pair<Integer, String>>() {
                @Override
                public void onError(Pair<Integer, String> error) {
                    ToastUtils.showLongToastText(error.second);
                }

                @Override
                public void onSuccess(AreaNumJson areaNumResult) {
                    if(areaNumList == null) {
                        areaNumList = new ArrayList<>();
                    }
                    // The list is refilled in place, so showAreaDialog hands the popup the latest
                    // data. An empty result returns without opening the dialog, and the next tap
                    // fetches again.
                    areaNumList.clear();
                    areaNumList.addAll(areaNumResult.getData());
                    if(ListUtils.isListEmpty(areaNumList)) {
                        return;
                    }
                    showAreaDialog();
                }

                @Override
                public void onComplete() {
                    dismissLoadingDialog();
                }
            });
        } else {
            showAreaDialog();
        }
    }

    private void validatePhone() {
        // The trimmed text must be non-blank, and for 0086 it must also pass StringUtils.isMobile,
        // before requestSmsCode runs.
        String mobileText = phoneEditText.getEditableText().toString().trim();
        if(TextUtils.isEmpty(mobileText)) {
            ToastUtils.showLongToastText("请先输入手机号码");
            return;
        }
        if(TextUtils.equals(areaCode, "0086")) {
            if (!StringUtils.isMobile(mobileText)) {
                ToastUtils.showLongToastText("手机格式有误");
                return;
            }
        }
        requestSmsCode();
    }

    /**
     * 显示区号dialog
     */
    private void showAreaDialog() {
        // The popup is built once and reused, and addAreaNumbers is called on every show with the
        // current cached list.
        if(areaDialog == null) {
            areaDialog = new CountryCodePopup(this);
        }
        areaDialog.addAreaNumbers(areaNumList);
        areaDialog.show(getWindow(), getWindow().getDecorView(), this);
    }

    /**
     * 选择区号
     * @param name 名称
     * @param id 区号
     */
    @Override
    public void onCountrySelected(String name, String id) {
        // The raw id is stored unchanged; only the label is reformatted.
        areaCode = id;
        StringBuilder showNum = new StringBuilder("+");
        // When StringUtils.hasInternationalPrefix accepts the id, its first two characters are
        // dropped for display, so an id such as "0044" would show as "+44". Otherwise "+" is
        // simply put before the id.
        if(StringUtils.hasInternationalPrefix(id)) {
            // 去掉前两位再显示
            showNum.append(id.substring(2));
        } else {
            showNum.append(id);
        }
        areaCodeView.setText(showNum);
        // Reapplies the submit rule, because switching areas can change validity without any text
        // edit. For example, a 9-digit number becomes submittable when leaving 0086 and not when
        // returning to it.
        String mobileText = phoneEditText.getText() == null ? "" : phoneEditText.getText().toString().trim();
        submitView.setEnabled(TextUtils.equals(areaCode, "0086") ? mobileText.length() == 11 : mobileText.length() > 0);
    }

}

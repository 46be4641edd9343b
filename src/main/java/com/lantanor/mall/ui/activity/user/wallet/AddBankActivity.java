/*
 * Collects a bank card binding form (issuing bank, card number, holder name, ID card, mobile and
 * SMS code) and submits it in two server steps. initData pre-fills and locks the holder, ID and
 * mobile fields from intent extras. The other fields get text watchers that keep filledFieldCount
 * in step, and the submit button is enabled when that count reaches 6. The bank itself comes back
 * from BankSearchActivity through onActivityResult. Submit validates locally, verifyCode checks
 * the SMS code on the server, and only its success calls bindBankCard, which sets result 1 and
 * finishes.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.IdCardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.popup.CountryCodePopup;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.common.AreaNumJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定银行卡
 */
public class AddBankActivity extends BaseTranBarActivity implements ToolbarListener, CountryCodePopup.CountrySelectListener {
    private NavigationBarLayout navBar;
    private TextEditLayout bankNameLayout;//发卡银行
    private TextEditLayout cardNoLayout;//卡号
    private TextEditLayout holderNameLayout;//持卡人
    private TextEditLayout idCardLayout;//身份证
    private TextEditLayout mobileLayout;//手机号
    /**
     * Each of these flags records whether its field is currently included in filledFieldCount, so
     * repeated edits to a non-empty field add to the count only once.
     */
    private boolean cardNoEdited;
    private boolean bankNameEdited;
    private boolean idCardEdited;
    private boolean mobileEdited;
    private boolean codeEdited;
    private DpTextView sendCodeView;
    private AppCompatEditText codeEdit;//验证码
    /**
     * Kept in the raw form received from the country picker and sent as-is to sendCode and
     * verifyCode; showAreaCode only reformats it for display.
     */
    private String areaCode = "0086";//区号
    private DpTextView areaCodeView;
    private DpTextView submitView;
    private String bankName;
    /**
     * Filled from the "key_card_no" extra returned by BankSearchActivity and sent as the first
     * argument of addBankInfo; distinct from cardNo, the user's own card number.
     */
    private String bankCardNo;//所选银行的编号
    private String cardNo;//银行卡号
    private String holderName;//开户人
    private String idCard;//身份证
    private String mobile;
    /**
     * Cache for the picker: loadAreaNumbers fetches from the server only while this is null or
     * empty.
     */
    private List<AreaNumJson.AreaNumData> areaNumList;
    /**
     * Created on first use in showAreaPicker and reused for later opens.
     */
    private CountryCodePopup countryCodePopup;

    /**
     * Direction of the last single-character card-number edit, set in onTextChanged and read there
     * to decide between adding and removing a group separator.
     */
    private boolean deleting;
    private boolean inserting;
    private final int groupSize = 2;
    /**
     * Counts the six required inputs: bank, card number, holder, ID card, mobile and code. The
     * submit button is enabled when a change brings this to exactly 6 and disabled when a watched
     * field is emptied.
     */
    private int filledFieldCount = 0;//表格填完个数
    /**
     * Makes the bank choice count once toward filledFieldCount no matter how many times a bank is
     * picked.
     */
    private boolean bankNameSelected;//银行名称是否由手动选择

    @Override
    public void onCountrySelected(String numCode, String areaCode) {
        showAreaCode(areaCode);
    }

    @Override
    public void onEditClick(View view) {

    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        holderName = getIntentStringExtra("keyName");
        if (!TextUtils.isEmpty(holderName)) {
            // The holder-name field's counted state is kept in bankNameEdited, both here and in
            // its watcher below.
            bankNameEdited = true;
            filledFieldCount++;
            holderNameLayout.setEditText(holderName);
            holderNameLayout.getmEditTextView().setFocusable(false);
            holderNameLayout.getmEditTextView().setTextColor(ColorUtils.getColor(this, R.color.white_44));
        }else{
            EditTextFilters.disallowSpaces(holderNameLayout.getmEditTextView());
            holderNameLayout.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Emptying the field removes it from the count and forces submit off, whatever
                    // the other fields hold.
                    if(s==null || s.length()==0){
                        bankNameEdited=false;
                        filledFieldCount--;
                        submitView.setEnabled(false);
                        submitView.setBackgroundResource(R.drawable.red_gray_bg_r5_with_space);
                    }else{
                        // Typing "A" into an uncounted field raises the count by one; typing "AB"
                        // next leaves it unchanged because the flag is already set.
                        if(!bankNameEdited){
                            filledFieldCount++;
                        }
                        // 6 means every required input is present; the bank is counted in
                        // onActivityResult rather than by a watcher.
                        if(filledFieldCount==6){
                            submitView.setEnabled(true);
                            submitView.setBackgroundResource(R.drawable.selector_132ace_gradient_solid_r10);
                        }
                        bankNameEdited=true;
                    }
                }
            });
        }
        idCard = getIntentStringExtra("keyIdCard");
        if (!TextUtils.isEmpty(idCard)) {
            idCardEdited = true;
            filledFieldCount++;
            idCardLayout.setEditText(idCard);
            idCardLayout.getmEditTextView().setFocusable(false);
            idCardLayout.getmEditTextView().setTextColor(ColorUtils.getColor(this, R.color.white_44));
        }else{
            EditTextFilters.disallowSpaces(idCardLayout.getmEditTextView());
            EditTextFilters.disallowSpecialChars(idCardLayout.getmEditTextView());
            idCardLayout.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Same counting scheme as the holder watcher, tracked by idCardEdited.
                    if(s==null || s.length()==0){
                        idCardEdited=false;
                        filledFieldCount--;
                        submitView.setEnabled(false);
                        submitView.setBackgroundResource(R.drawable.red_gray_bg_r5_with_space);
                    }else{
                        if(!idCardEdited){
                            filledFieldCount++;
                        }
                        if(filledFieldCount==6){
                            submitView.setEnabled(true);
                            submitView.setBackgroundResource(R.drawable.selector_132ace_gradient_solid_r10);
                        }
                        idCardEdited=true;
                    }
                }
            });
        }
        mobile = getIntentStringExtra("keyMobile");
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdited = true;
            filledFieldCount++;
            mobileLayout.setEditText(mobile);
            mobileLayout.getmEditTextView().setFocusable(false);
            mobileLayout.getmEditTextView().setTextColor(ColorUtils.getColor(this, R.color.white_44));
        }else{
            EditTextFilters.disallowSpaces(mobileLayout.getmEditTextView());
            mobileLayout.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same counting scheme again, tracked by mobileEdited.
                    if(s==null || s.length()==0){
                        mobileEdited=false;
                        filledFieldCount--;
                        submitView.setEnabled(false);
                        submitView.setBackgroundResource(R.drawable.red_gray_bg_r5_with_space);
                    }else{
                        if(!mobileEdited){
                            filledFieldCount++;
                        }
                        if(filledFieldCount==6){
                            submitView.setEnabled(true);
                            submitView.setBackgroundResource(R.drawable.selector_132ace_gradient_solid_r10);
                        }
                        mobileEdited=true;
                    }
                }
            });
        }

    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        submitView.setOnClickListener(this::widgetClick);
        areaCodeView.setOnClickListener(this::widgetClick);
        sendCodeView.setOnClickListener(this::widgetClick);
        cardNoLayout.getmEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text ending in a tab or space is the state just after a separator was appended.
                // Skipping it stops the setText calls below, which re-enter this watcher, from
                // looping.
                if (s.length() != 0 && !s.toString().endsWith("\t") && !s.toString().endsWith(" ")) {
                    // Only single-character edits set the direction. Larger edits such as a paste
                    // clear it.
                    if (before == 0 && count == 1) {//新增一个字符
                        inserting = true;
                        deleting = false;
                    } else if (before == 1 && count == 0) {//删除一个字符
                        deleting = true;
                        inserting = false;
                    } else {
                        inserting = false;
                        deleting = false;
                    }
                    // Digits only, so the 4-digit grouping ignores separators already present:
                    // "1234\t567" gives 7.
                    int len = s.toString().replace("\t", "").replace(" ", "").trim().length();
                    if (len % 4 == 0) {
                        if (deleting) {
                            // Backspacing over a separator also removes the digit before it:
                            // "1234\t" loses the tab to become "1234", which has 4 digits while
                            // deleting, so the text is cut to "123".
                            cardNoLayout.getmEditTextView().setText(s.toString().substring(0, s.length() - 1));
                            cardNoLayout.getmEditTextView().setSelection(s.toString().length() - 1);
                            deleting = false;
                        } else if (inserting) {
                            inserting = false;
                            // Typing the fourth digit of a group turns "1234" into "1234\t" with
                            // the cursor after the tab; the re-entrant call then stops at the
                            // trailing-tab check.
                            cardNoLayout.getmEditTextView().setText(s.toString() + "\t");
                            cardNoLayout.getmEditTextView().setSelection(s.length() + 1);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Card-number counting, tracked by cardNoEdited; rewriting the text for separators
                // keeps it non-empty, so the count is unchanged.
                if(s==null || s.length()==0){
                    cardNoEdited=false;
                    filledFieldCount--;
                    submitView.setEnabled(false);
                    submitView.setBackgroundResource(R.drawable.red_gray_bg_r5_with_space);
                }else{
                    if(!cardNoEdited){
                        filledFieldCount++;
                    }
                    if(filledFieldCount==6){
                        submitView.setEnabled(true);
                        submitView.setBackgroundResource(R.drawable.selector_132ace_gradient_solid_r10);
                    }
                    cardNoEdited=true;
                }
            }
        });
        // Clearing the code, which bindBankCard's error path does, uncounts it and disables
        // submit.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s==null || s.length()==0){
                    codeEdited=false;
                    filledFieldCount--;
                    submitView.setEnabled(false);
                    submitView.setBackgroundResource(R.drawable.red_gray_bg_r5_with_space);
                }else{
                    if(!codeEdited){
                        filledFieldCount++;
                    }
                    if(filledFieldCount==6){
                        submitView.setEnabled(true);
                        submitView.setBackgroundResource(R.drawable.selector_132ace_gradient_solid_r10);
                    }
                    codeEdited=true;
                }
            }
        });
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar);
        bankNameLayout = findViewById(R.id.tel_bank_name);
        cardNoLayout = findViewById(R.id.tel_card_no);
        holderNameLayout = findViewById(R.id.tel_holder_name);
        idCardLayout = findViewById(R.id.tel_id_card);
        mobileLayout = findViewById(R.id.tel_mobile);
        sendCodeView = findViewById(R.id.tv_send_code);
        areaCodeView = findViewById(R.id.tv_area_code);
        codeEdit = findViewById(R.id.et_code);
        submitView = findViewById(R.id.btn_submit);
        EditTextFilters.disallowSpaces(cardNoLayout.getmEditTextView());
        bankNameLayout.getmEditTextView().setFocusable(false);
        bankNameLayout.getmEditTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳发卡银行
                startActivityForResult(new Intent(AddBankActivity.this, BankSearchActivity.class), 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            bankName = data.getStringExtra("keyName");
            bankCardNo = data.getStringExtra("key_card_no");
            bankNameLayout.setEditText(bankName);
            // The first pick adds one to the count; later picks only replace the shown name and
            // bank number.
            if(!bankNameSelected){
                filledFieldCount++;
            }
            bankNameSelected=true;
            if(filledFieldCount==6){
                submitView.setEnabled(true);
                submitView.setBackgroundResource(R.drawable.selector_132ace_gradient_solid_r10);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer update sendCodeView after the activity is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    private void showAreaCode(String areaCode) {
        this.areaCode = areaCode;
        String num="+";
        // When StringUtils.isZeroPrefixed accepts the code, its first two characters are dropped
        // for display, so "0086" would show as "+86"; otherwise "+" is simply prefixed.
        if(StringUtils.isZeroPrefixed(areaCode)){
            num+=areaCode.substring(2);
        }else{
            num+=areaCode;
        }
        areaCodeView.setText(num);
    }

    private void showAreaPicker() {
        if(countryCodePopup==null){
            countryCodePopup=new CountryCodePopup(this);
        }
        // The list is handed over on every open, not only when the popup is first created.
        countryCodePopup.addAreaNumbers(areaNumList);
        countryCodePopup.show(getWindow(),getWindow().getDecorView(),this);
    }

    private void verifyCode() {
        // Guards against an empty or whitespace-only code before any network call.
        if (codeEdit.getText() == null||TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            ToastUtils.showLongToastText("请输入验证码");
            return;
        }
        // Server-side check of the trimmed code against the same mobile and area code used by
        // sendSmsCode; success chains straight into bindBankCard.
        WalletRepository.getInstance().verifyCode(codeEdit.getText().toString().trim(), mobile, areaCode, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> rt) {
                ToastUtils.showLongToastText(rt.second);
            }

            @Override
            public void onSuccess(StringJson rt) {
                bindBankCard();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * One-minute resend lockout ticking each second. The extra 20 ms keeps the first tick at 60:
     * 60020 minus a few ms, divided by 1000, is 60, while 60000 minus a few ms would give 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000 + 20, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 45020 ms shows 45.
            sendCodeView.setText((millisUntilFinished / 1000) + "S重发");
        }

        @Override
        public void onFinish() {
            // Unlocks resending and restores the normal color that sendSmsCode dimmed.
            sendCodeView.setEnabled(true);
            sendCodeView.setText(getString(R.string.send_again));
            sendCodeView.setTextColor(ColorUtils.getColor(AddBankActivity.this, R.color.white_88));
        }
    };

    private void bindBankCard() {
        // Sends the values that submitBankCard has just validated and stored in the fields; the
        // area code is not part of this request.
        showLoadingWithMessage("验证中");
        WalletRepository.getInstance().addBankInfo(bankCardNo, cardNo, holderName, idCard, mobile, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> rt) {
                ToastUtils.showLongToastText(rt.second);
                // A failed bind resets the send button, stops the countdown and clears the code,
                // which drops it from the count and disables submit. A new code must be requested
                // before retrying.
                sendCodeView.setEnabled(true);
                sendCodeView.setText("发送验证码");
                sendCodeView.setTextColor(ColorUtils.getColor(AddBankActivity.this, R.color.white_88));
                countDownTimer.cancel();
                codeEdit.setText("");
            }

            @Override
            public void onSuccess(StringJson rt) {
                ToastUtils.showLongToastText("银行卡绑定成功");
                // Result code 1 tells the caller a card was bound.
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
    public void widgetClick(View view) {
        // Only the area code, send-code and submit views are registered for this handler in
        // initListener.
        switch (view.getId()) {
            case R.id.tv_area_code:
                loadAreaNumbers();
                break;
            case R.id.tv_send_code:
                sendSmsCode();
                break;
            case R.id.btn_submit:
                submitBankCard();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_bank;
    }

    private void loadAreaNumbers() {
        // Uses the cached list when it has entries; otherwise fetches it behind a loading dialog
        // that onComplete dismisses.
        if(!ListUtils.isListEmpty(areaNumList)){
            showAreaPicker();
            return;
        }
        showLoadingDialog();
        MallApi.getInstance().getAreaNumList(new TaskCallback<AreaNumJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> rt) {
                ToastUtils.showLongToastText(rt.second);
            }

            @Override
            public void onSuccess(AreaNumJson rt) {
                // The list object is reused across fetches and refilled, so the popup never
                // receives a stale mix.
                if(areaNumList==null){
                    areaNumList=new ArrayList<>();
                }
                areaNumList.clear();
                areaNumList.addAll(rt.getData());
                // An empty server list shows no picker.
                if(ListUtils.isListEmpty(areaNumList)){
                    return;
                }
                showAreaPicker();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // Rejects the tap only when neither a pre-filled mobile nor typed text exists.
        if(TextUtils.isEmpty(mobile) && TextUtils.isEmpty(mobileLayout.getEditText())){
            ToastUtils.showLongToastText("请先输入手机号");
            return;
        }
        // Typed text is read only while mobile is empty. A failed format check resets it to null
        // so the next tap reads the field again.
        if(TextUtils.isEmpty(mobile)){
            mobile = mobileLayout.getEditText();
            if(StringUtils.isEmpty(mobile)||!StringUtils.isMobile(mobile)){
                mobile = null;
                ToastUtils.showLongToast(R.string.phone_reg_error);
                return;
            }
        }
        showLoadingDialog();
        WalletRepository.getInstance().sendCode("1",mobile,areaCode, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> rt) {
                ToastUtils.showLongToastText(rt.second);
            }

            @Override
            public void onSuccess(StringJson rt) {
                ToastUtils.showLongToastText("发送成功");
                // After a successful send the button is disabled and dimmed while the countdown
                // runs; onFinish or a bind error re-enables it.
                sendCodeView.setEnabled(false);
                sendCodeView.setTextColor(ColorUtils.getColor(AddBankActivity.this, R.color.white_44));
                countDownTimer.start();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 提交绑定银行卡
     */
    private void submitBankCard() {
        // Re-reads every field, overwriting any pre-filled values, and stops with a toast at the
        // first failing check, in screen order.
        bankName = bankNameLayout.getEditText();
        if (StringUtils.isEmpty(bankName)) {
            ToastUtils.showLongToastText("请选择银行");
            return;
        }
        // Removes the display separators: "1234\t5678" becomes "12345678" before the card check.
        cardNo = cardNoLayout.getEditText().replace("\t", "").replace(" ", "").trim();
        if (StringUtils.isEmpty(cardNo)) {
            ToastUtils.showLongToastText("请输入银行卡号");
            return;
        }
        String errMsg = StringUtils.checkBankCard(cardNo);
        if(!TextUtils.isEmpty(errMsg)){
            ToastUtils.showLongToastText(errMsg);
            return;
        }
        holderName = holderNameLayout.getEditText();
        if (StringUtils.isEmpty(holderName)) {
            ToastUtils.showLongToast(R.string.holder_name);
            return;
        }
        idCard = idCardLayout.getEditText();
        if (StringUtils.isEmpty(idCard)) {
            ToastUtils.showLongToast(R.string.id_card_hint);
            return;
        }
        String verifyIdCard = IdCardUtils.checkIdCard(idCard);
        if (!StringUtils.isEmpty(verifyIdCard)) {
            ToastUtils.showLongToastText(verifyIdCard);
            return;
        }
        // Read again here, so a corrected mobile replaces any value stored by sendSmsCode.
        mobile = mobileLayout.getEditText();
        if (StringUtils.isEmpty(mobile)||!StringUtils.isMobile(mobile)) {
            ToastUtils.showLongToast(R.string.phone_reg_error);
            return;
        }
        // Passing every local check only starts code verification; binding waits for its success.
        verifyCode();

    }
}

/*
 * Collects a bank, bank card number, real name, certificate number and phone number, checks them,
 * and sends them to WalletRepository only after a confirmation dialog whose confirm button unlocks
 * when a countdown ends. Fields are refilled from UserPrefs values written in onDestroy; only when
 * none of those exist does it fall back to the "data" intent extra or the user's temp phone. The
 * shared counter filledCount, kept by the text watchers, the prefill code and the bank picker
 * result, works with the agreed flag to decide when the submit button is enabled. initData uses
 * views found in initView, so initView has to run before it.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melrovel.library.callback.PathListener;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.IdCardUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.entity.user.wallet.OpenAccountJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.popup.SelectionHolder;
import com.lantanor.mall.dialog.AgreementDialog;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * onSure runs the submission and onCancel closes the confirmation dialog; clicks from the views
 * registered in initListeners arrive in widgetClick.
 */
public class SignContractActivity extends BaseTranBarActivity implements ToolbarListener, PathListener, StatusListener, SelectionHolder.Listener {

    @Override
    public void onBackClick(View v) {
        // Closes without submitting, but onDestroy still saves every non-empty field for the next
        // visit.
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }
    private TextView agreementView;
    private DpTextView submitButton;
    /**
     * agreed is the agreement checkbox state; tipsShown marks a tap on the agreement link so that
     * the same tap does not also toggle the checkbox.
     */
    private boolean agreed, tipsShown;

    private TextEditLayout userNameLayout, idCardLayout, phoneLayout, bankNameLayout, bankCardLayout;
    private NavigationBarLayout navBar;
    private SelectionHolder certificateTypePicker;

    private String userName, idCard, phone, bankCardNumber;
    /**
     * One flag per field, so that each field adds to or takes from filledCount once as it moves
     * between empty and non-empty.
     */
    private boolean bankNameFilled, bankCardFilled, userNameFilled, phoneFilled, idCardFilled;
    /**
     * Set from saved prefs, from the "data" extra, or from the "key_card_no" extra returned by
     * BankSearchActivity, and sent with the submission.
     */
    private String bankId;
    private final int groupSize = 2;

    private boolean deleting, inserting;
    /**
     * The number of fields counted as filled; submit is enabled only when it is exactly 5 and
     * agreed is true.
     */
    private int filledCount = 0;


    private String fromKey = "0"; //为 "1" 时提交成功后打开 BenefitManagerActivity,否则 setResult(1)

    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;
        // May be null when the caller passes no extra; it is only read when nothing was saved
        // before.
        OpenAccountJson.SignContractBean data = (OpenAccountJson.SignContractBean) getIntent().getSerializableExtra("data");
        fromKey = getExtraString("KeyFrom");
        // Needs agreementView, which initView looks up.
        initAgreementText();
        // Saved values take precedence. Each non-empty saved value fills its field, sets its flag
        // and adds one to filledCount.
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("sign_bank_name", ""))) {
            bankNameLayout.setEditText(UserPrefs.getInstance().getString2("sign_bank_name"));
            bankId = UserPrefs.getInstance().getString2("sign_bank_id");
            bankNameFilled = true;
            filledCount++;
        }

        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("sign_bank_card", ""))) {
            bankCardLayout.setEditText(UserPrefs.getInstance().getString2("sign_bank_card"));
            bankCardFilled = true;
            filledCount++;
        }

        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("sign_real_name", ""))) {
            userNameLayout.setEditText(UserPrefs.getInstance().getString2("sign_real_name"));
            filledCount++;
            userNameFilled = true;
        }

        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("sign_id_card", ""))) {
            idCardLayout.setEditText(UserPrefs.getInstance().getString2("sign_id_card"));
            // The certificate type is saved together with the id card in onDestroy; 0 labels the
            // field as an id card and any other value labels it as a passport.
            certificateType = UserPrefs.getInstance().getInt2("certificate_type", 0);
            if (certificateType == 0) {
                idCardLayout.setText(getString(R.string.id_card_type));
            } else {
                idCardLayout.setText(getString(R.string.passport));
            }
            filledCount++;
            idCardFilled = true;
        }
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("sign_tel", ""))) {
            phoneLayout.setEditText(UserPrefs.getInstance().getString2("sign_tel"));
            filledCount++;
            phoneFilled = true;
        }

        //数据为空的时候才自动填充
        if (filledCount == 0) {
            // Reached only when no saved value exists. Fields are filled even with empty values,
            // but only non-empty ones are counted, so a bean with just a bank name and a phone
            // leaves filledCount at 2.
            if (data != null) {
                bankNameLayout.setEditText(data.getBankName());
                if (!TextUtils.isEmpty(data.getBankId())) {
                    bankId = data.getBankId();
                }
                if (!TextUtils.isEmpty(data.getBankName())) {
                    filledCount++;
                    bankNameFilled = true;
                }


                bankCardLayout.setEditText(data.getBankCard());
                if (!TextUtils.isEmpty(data.getBankCard())) {
                    filledCount++;
                    bankCardFilled = true;
                }


                userNameLayout.setEditText(data.getName());
                if (!TextUtils.isEmpty(data.getName())) {
                    filledCount++;
                    userNameFilled = true;
                }

                idCardLayout.setEditText(data.getIdCard());
                if (!TextUtils.isEmpty(data.getIdCard())) {
                    filledCount++;
                    idCardFilled = true;
                }

                phoneLayout.setEditText(data.getTel());
                if (!TextUtils.isEmpty(data.getTel())) {
                    filledCount++;
                    phoneFilled = true;
                }
            } else if (!(UserPrefs.getInstance().getUserInfo() == null || TextUtils.isEmpty(UserPrefs.getInstance().getUserInfo().getTempPhone()))) {
                // The temp phone is used only when there is no "data" extra at all.
                phoneLayout.setEditText(UserPrefs.getInstance().getUserInfo().getTempPhone());
                filledCount++;
                phoneFilled = true;
            }
        }
    }


    @Override
    protected void initListeners() {
        // The nav bar, agreement text, submit button and bank name field all send their clicks to
        // widgetClick.
        navBar.setOnNavgationBarClickListener(this);
        agreementView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        bankNameLayout.setOnClickListener(this);
        // Inserts a tab after every fourth digit. Typing the fourth digit of "123" gives before=0
        // and count=1, so inserting is set. The text is then replaced with "1234\t", and the
        // trailing tab makes the nested callback skip the block. Deleting that tab from "1234\t"
        // leaves "1234" with before=1 and count=0, so the text becomes "123": the digit before the
        // separator goes with it.
        bankCardLayout.getmEditTextView().addTextChangedListener(new TextWatcher() {
            //卡号每满 4 位自动插入分隔符,删除时一并删去
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0 && !s.toString().endsWith("\t") && !s.toString().endsWith(" ")) {
                    if (before == 0 && count == 1) {
                        inserting = true;
                        deleting = false;
                    } else if (before == 1 && count == 0) {
                        deleting = true;
                        inserting = false;
                    }
                    // Only digits count toward the multiple of four; tabs and spaces are stripped
                    // before the length is taken.
                    if (s.toString().replace("\t", "").replace(" ", "").trim().length() % 4 == 0) {
                        if (deleting) {
                            bankCardLayout.getmEditTextView().setText(s.toString().substring(0, s.length() - 1));
                            // The selection uses the old length minus one so that the cursor stays
                            // at the end of the shortened text.
                            bankCardLayout.getmEditTextView().setSelection(s.toString().length() - 1);
                            deleting = false;
                        } else if (inserting) {
                            inserting = false;
                            bankCardLayout.getmEditTextView().setText(s.toString() + "\t");
                            bankCardLayout.getmEditTextView().setSelection(s.length() + 1);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field clears its flag, lowers the count and always disables submit. A
                // non-empty field adds to the count only when it was not already counted, then
                // enables submit if all five are filled and the agreement is checked.
                if (s == null || s.length() == 0) {
                    bankCardFilled = false;
                    filledCount--;
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.rounded_rectangle_cc);
                } else {
                    if (!bankCardFilled) {
                        filledCount++;
                    }
                    if (filledCount == 5 && agreed) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.rounded_rectangle);
                    }
                    bankCardFilled = true;
                }
            }
        });
        // Uses the same counting rule as the bank card watcher, applied to the real name field.
        userNameLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    userNameFilled = false;
                    filledCount--;
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.rounded_rectangle_cc);
                } else {
                    if (!userNameFilled) {
                        filledCount++;
                    }
                    if (filledCount == 5 && agreed) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.rounded_rectangle);
                    }
                    userNameFilled = true;
                }
            }
        });
        // Uses the same counting rule, applied to the phone field.
        phoneLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    phoneFilled = false;
                    filledCount--;
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.rounded_rectangle_cc);
                } else {
                    if (!phoneFilled) {
                        filledCount++;
                    }
                    if (filledCount == 5 && agreed) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.rounded_rectangle);
                    }
                    phoneFilled = true;
                }
            }
        });
        // Uses the same counting rule, applied to the id card field. The bank name has no watcher
        // because it is set only through onActivityResult.
        idCardLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    idCardFilled = false;
                    filledCount--;
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.rounded_rectangle_cc);
                } else {
                    if (!idCardFilled) {
                        filledCount++;
                    }
                    if (filledCount == 5 && agreed) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.rounded_rectangle);
                    }
                    idCardFilled = true;
                }
            }
        });

    }

    /**
     * Does nothing while tipsShown is set. Unchecking always disables submit, and checking enables
     * it only when filledCount is 5.
     */
    private void setAgreed(boolean flag) {
        if (tipsShown) {
            return;
        }
        agreed = flag;
        if (agreed) {
            agreementView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_agreement_checked, 0, 0, 0);
            if (filledCount == 5) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.rounded_rectangle);
            }
        } else {
            agreementView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_agreement_unchecked, 0, 0, 0);
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.rounded_rectangle_cc);
        }
    }


    @Override
    protected void initView() {
        navBar = findViewById(R.id.navigation_bar);
        userNameLayout = findViewById(R.id.til_step_bank_card_user_name);
        idCardLayout = findViewById(R.id.til_step_bank_card_id_card);
        phoneLayout = findViewById(R.id.til_step_bank_card_phone);
        bankNameLayout = findViewById(R.id.til_step_bank_card_bank_name);
        bankCardLayout = findViewById(R.id.til_step_bank_card_bank_card);


        // Not focusable, so the bank name can only come from BankSearchActivity and cannot be
        // typed.
        bankNameLayout.getmEditTextView().setFocusable(false);
        // The id card field rejects spaces and special characters; the other text fields reject
        // spaces.
        EditTextFilters.disallowSpaces(idCardLayout.getmEditTextView());
        EditTextFilters.disallowSpecialChars(idCardLayout.getmEditTextView());
        EditTextFilters.disallowSpaces(phoneLayout.getmEditTextView());
        EditTextFilters.disallowSpaces(userNameLayout.getmEditTextView());
        EditTextFilters.disallowSpaces(bankCardLayout.getmEditTextView());
        bankNameLayout.getmEditTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignContractActivity.this, BankSearchActivity.class);
                // Request code 2 is the one onActivityResult checks.
                startActivityForResult(intent, 2);
            }
        });
        agreementView = findViewById(R.id.tv_step_bank_card_agreement);
        submitButton = findViewById(R.id.tv_step_bank_card_submit);
        certificateTypePicker = new SelectionHolder(this);
        // Items are listed in the order id card, then passport.
        String[] accounts = {getString(R.string.id_card), getString(R.string.passport)};
        certificateTypePicker.setItems(Arrays.asList(accounts));

    }


    /**
     * Builds the prompt text followed by the agreement title, with a clickable span over the title
     * only; start is the length of the prefix, so the span runs from there to the end.
     */
    private void initAgreementText() {

        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.agreed_bank_agreement));
        int start = ssb.length();
        ssb.append(getString(R.string.salary_tax_service_agreement));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The TextView's own click listener also fires for this tap; widgetClick sees
                // tipsShown, clears it and returns without toggling agreed.
                tipsShown = true;
                AgreementDialog dialog=AgreementDialog.newInstance(2);
                dialog.show(getSupportFragmentManager(),"tips_dialog");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.material_purple));
                // Shows the link in purple without an underline.
                ds.setUnderlineText(false);
            }
        }, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A zero highlight colour stops the span from flashing when pressed; LinkMovementMethod is
        // what lets the ClickableSpan receive touches.
        agreementView.setHighlightColor(0);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(ssb);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_step_bank_card;
    }

    @Override
    public void onPathSelected(String path) {
        // Any selected path checks the agreement, subject to the tipsShown guard in setAgreed.
        setAgreed(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the bank search (request 2) that comes back with result code 1 is
        // used; any other result leaves the bank fields unchanged.
        if (resultCode == 1 && requestCode == 2) {
            if (data != null) {
                String bankName = data.getStringExtra("keyName");
                bankId = data.getStringExtra("key_card_no");
                bankNameLayout.setEditText(bankName);
                // Choosing a bank again replaces the name and id without counting the field a
                // second time.
                if (!bankNameFilled) {
                    filledCount++;
                }
                bankNameFilled = true;
                if (filledCount == 5 && agreed) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.rounded_rectangle);
                }
            }

        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_step_bank_card_agreement:
                // Consumes the flag set by the link span, so the tap that opened the agreement
                // dialog does not also change the checkbox.
                if (tipsShown) {
                    tipsShown = false;
                    return;
                }
                setAgreed(!agreed);
                break;
            case R.id.tv_step_bank_card_submit:
                //点击申请
                submitForm();
                break;
            case R.id.til_step_bank_card_bank_name:
                Intent intent = new Intent(SignContractActivity.this, BankSearchActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Created in the instance initializer, so it already exists when submitForm or onDestroy uses
     * it.
     */
    private CountDownTimer countDownTimer;

    private MaterialDialogFragment confirmDialog;
    /**
     * 0 means id card and 1 means passport; onSure sends it plus one.
     */
    private int certificateType = 0;

    /**
     * Checks run in order: bank, card number, name, certificate, phone, agreement. The first
     * failure shows a toast and stops. Only when all pass is the confirmation dialog shown and its
     * countdown restarted.
     */
    private void submitForm() {
        if (StringUtils.isEmpty(bankNameLayout.getEditText())) {
            ToastUtils.showLongToastText("请选择银行");
            return;
        }
        // Separators are stripped before checking, so "1234\t5678" is validated and later sent as
        // "12345678".
        bankCardNumber = bankCardLayout.getEditText().replace("\t", "").replace(" ", "").trim();
        if (StringUtils.isEmpty(bankCardNumber)) {
            ToastUtils.showLongToastText("请输入银行卡号");
            return;
        }
        String echoTips = StringUtils.checkBankCard(bankCardNumber);
        if (!TextUtils.isEmpty(echoTips)) {
            ToastUtils.showLongToastText(echoTips);
            return;
        }
        userName = userNameLayout.getEditText();
        if (StringUtils.isEmpty(userName)) {
            ToastUtils.showLongToast(R.string.real_name_msg);
            return;
        }
        idCard = idCardLayout.getEditText();
        if (StringUtils.isEmpty(idCard)) {
            if (certificateType == 0) {
                ToastUtils.showLongToast(R.string.identity_card_msg);
            } else {
                ToastUtils.showLongToastText(getString(R.string.identity_card_msg2));
            }
            return;
        }
        // Only an id card goes through IdCardUtils; a passport number only has to be non-empty.
        if (certificateType == 0) {
            String credentialsMsg = IdCardUtils.checkIdCard(idCard);
            if (!StringUtils.isEmpty(credentialsMsg)) {
                ToastUtils.showLongToastText(credentialsMsg);
                return;
            }
        }
        phone = phoneLayout.getEditText();
        // The phone has to be non-empty and pass StringUtils.isMobileNumber.
        if (StringUtils.isEmpty(phone) || !StringUtils.isMobileNumber(phone)) {
            ToastUtils.showLongToast(R.string.input_mobile_msg);
            return;
        }
        // Checked last, after every field is valid, so the user sees field errors first.
        if (!agreed) {
            ToastUtils.showLongToast(R.string.agreed_agreement_msg);
            return;
        }

        // The dialog is created with its confirm button unclickable and grey, and created again on
        // each later submit while it is not showing.
        if (confirmDialog == null || !confirmDialog.isAdded()) {
            confirmDialog = MaterialDialogFragment.newInstance(new DialogConfig().setTitle("提示").setShowTitle(true).setContent("绑定的银行卡将会作为收款银行卡,一\n旦绑定将不能修改!请仔细确认.").setCancelText("取消").setSureText("确定").setContentSize(15).setSureBtnClickable(false).setSureBtnColor("#999999"));
        }
        // The dialog comes up with its confirm button still locked; the timer below unlocks it.
        confirmDialog.show(getSupportFragmentManager(), "sign_dialog_step_bank_card");
        // Cancelling first makes each show count down from the full time, even if an earlier
        // countdown is still running.
        countDownTimer.cancel();
        countDownTimer.start();
    }


    @Override
    public void onSure(int position, String value) {
        showLoadingDialog("验证中");
        WalletRepository.getInstance().submitSalaryTaxSignInfo(bankId, bankCardNumber.trim().replace(" ", ""), userName.trim(), phone.trim(), idCard.trim(), certificateType + 1, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> param) {
                // On failure the message in the pair's second value is shown, and the screen stays
                // open.
                ToastUtils.showLongToastText(param.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                ToastUtils.showLongToastText("申请成功,协议生成中请稍候");
                if (TextUtils.equals("1", fromKey)) {
                    startActivity(new Intent(SignContractActivity.this, BenefitManagerActivity.class));
                } else {
                    setResult(1);
                }
                // Both success paths finish the activity, which makes onDestroy save the entered
                // fields.
                finish();
            }

            @Override
            public void onComplete() {
                // Runs after success or error and closes the loading dialog opened in onSure.
                dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onCancel(int position) {
        confirmDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        if (!TextUtils.isEmpty(bankNameLayout.getEditText())) {
            UserPrefs.getInstance().putString2("sign_bank_name", bankNameLayout.getEditText());
            UserPrefs.getInstance().putString2("sign_bank_id", bankId);
        }
        if (!TextUtils.isEmpty(bankCardLayout.getEditText())) {
            UserPrefs.getInstance().putString2("sign_bank_card", bankCardLayout.getEditText());
        }
        if (!TextUtils.isEmpty(userNameLayout.getEditText())) {
            UserPrefs.getInstance().putString2("sign_real_name", userNameLayout.getEditText());
        }

        if (!TextUtils.isEmpty(idCardLayout.getEditText())) {
            UserPrefs.getInstance().putString2("sign_id_card", idCardLayout.getEditText());
            UserPrefs.getInstance().putInt2("certificate_type", certificateType);
        }
        if (!TextUtils.isEmpty(phoneLayout.getEditText())) {
            UserPrefs.getInstance().putString2("sign_tel", phoneLayout.getEditText());
        }
        countDownTimer.cancel();
        super.onDestroy();
    }

    {
        //确认弹窗倒计时结束后才可点击确定
        countDownTimer = new CountDownTimer(3020, 1000) {
            // With 3020 ms and a 1000 ms interval, the ticks come at about 3020, 2020 and 1020 ms
            // left, showing 3, 2 and 1 in the label. The extra 20 ms lets the 1 tick happen before
            // onFinish.
            @Override
            public void onTick(long millisUntilFinished) {
                if (confirmDialog != null) {
                    // A tick with 1000 ms or less left unlocks the button at once instead of
                    // showing "(0)".
                    if (millisUntilFinished > 1000) {
                        confirmDialog.setSureText("确定(" + millisUntilFinished / 1000 + ")");
                    } else {
                        onFinish();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Has no null check of its own; the timer is started only in submitForm, after
                // confirmDialog has been assigned.
                confirmDialog.setSureText("确定");
                confirmDialog.setSureTextColor("#333333");
                // Restores the plain label and dark colour and makes the confirm button clickable,
                // so onSure can now be reached.
                confirmDialog.setSureClickable(true);
            }
        };
    }

}

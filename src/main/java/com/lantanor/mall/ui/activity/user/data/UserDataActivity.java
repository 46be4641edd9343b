/*
 * Profile screen that loads the user's info on start, shows it in rows, and lets the user change
 * avatar, nickname, sex and birthday, bind an invite code, open the policy pages or cancel the
 * account. Each edit shows a loading indicator, runs a MemberApi call and updates its row only on
 * success. Tapping the default-avatar badge starts a WeChat authorization. Its code arrives as a
 * WXLoginEvent on the main thread, two chained OkHttp calls fetch an access token and then the
 * WeChat profile, and the result goes to the server through SyncUserInfoTask and
 * SyncUserInfoCallback. Those two classes read this activity's package-private views and fields.
 * Leaving through back posts a CommonEvent(9) when avatarUpdated is set.
 */
package com.lantanor.mall.ui.activity.user.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.pickerview.TimePickerView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.ActionSheetDialog;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.LogoutHelper;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.WXLoginEvent;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.user.login.InviteCodeActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.MemberLevelUtils;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.TipPopup;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserDataActivity extends BaseTranBarActivity implements ToolbarListener, StatusListener {
    private NavigationBarLayout navigationBar;
    /**
     * Views and fields without private are read or written by SyncUserInfoCallback after a WeChat
     * sync.
     */
    CircleImageView avatarView;
    private TextView avatarLabel;
    TextTextArrowLayout sexRow;
    private TextView userPolicyLink;
    private TextView privacyPolicyLink;
    TextTextArrowLayout nicknameRow;
    private TextTextArrowLayout birthdayRow;
    private TextTextArrowLayout roleRow;
    private DpTextView unbindButton;
    private LinearLayout inviteCodeRow;
    private AppCompatImageView unbindArrow;
    DpTextView defaultAvatarBadge;
    private DpTextView cancelAccountButton;
    private DpTextView cancellationButton;
    /**
     * Picker options and the birthday picker are built on first use and reused after that.
     */
    private PickerLauncher.PickerOptions imagePickerConfig;
    private TimePickerView birthdayPicker;
    /**
     * Request codes are matched in onActivityResult; invite-code binding uses the literal 100
     * instead.
     */
    private final int imagePickRequestCode = 1;
    private final int nicknameRequestCode = 2;
    /**
     * Set after an avatar or nickname change; finishWithResult posts CommonEvent(9) only when it
     * is true.
     */
    private boolean avatarUpdated;
    /**
     * True when the profile reports an invite binding; while true, tapping the invite row does not
     * open InviteCodeActivity.
     */
    private boolean bound = false;
    /**
     * Current sex code, "1" for male and "0" for female. updateSex compares against it to skip
     * requests that change nothing, and the WeChat sex mapping falls back to it.
     */
    String sex = "1";
    /**
     * Filled by requestWeChatUserInfo, then read by SyncUserInfoCallback to update the rows and
     * the stored info.
     */
    String nickname = "";
    String avatarUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_layout2;
    }

    /**
     * Action sheet with one item, which cancels the account; dismissing it or tapping outside does
     * nothing.
     */
    private void showCancelAccountDialog() {
        new ActionSheetDialog(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.action_sheet_cancel_2), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        cancelAccount();
                    }
                }).show();
    }

    /**
     * Saves an uploaded image URL as the avatar. Only on success does it set avatarUpdated and
     * show the new image, so a failed save keeps the old picture.
     */
    private void updateAvatar(String avatarUrl) {
        showLoading();
        MemberApi.getInstance().modifyHeadPortraitUrl(avatarUrl, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                avatarUpdated = true;
                ImageLoader.loadImageWithPlaceholder(context, avatarView, avatarUrl);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * First step of the WeChat sync: trades the authorization code for an access token and openid,
     * then passes both to requestWeChatUserInfo. The callbacks run on an OkHttp background thread.
     */
    private void requestWeChatAccessToken(String code) {
        OkHttpClient client = new OkHttpClient();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret" +
                "=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        client.newCall(new Request.Builder().url(url).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showLongToastText("请求出错");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            ToastUtils.showLongToastText("请求出错!");
                            return;
                        }
                        // Both stay null if the body is not JSON or a key is missing, because
                        // getString throws and the exception is only printed; the emptiness check
                        // below then stops the flow.
                        String accessToken = null;
                        String openId = null;
                        try {
                            JSONObject object = new JSONObject(responseBody.string());
                            accessToken = object.getString("access_token");
                            openId = object.getString("openid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                            ToastUtils.showLongToastText("数据解析出现异常!");
                            return;
                        }
                        requestWeChatUserInfo(accessToken, openId);
                    }
                });
    }

    /**
     * Shows the inviter's nickname on the binding row; an empty id returns before any request is
     * made.
     */
    private void loadInviterNickname(String inviterUserId) {
        if (StringUtils.isEmpty(inviterUserId)) {
            return;
        }
        MemberApi.getInstance().getUserInfoByUserId(inviterUserId, new TaskCallback<UserInfoJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(UserInfoJson json) {
                unbindButton.setText(json.getData().getNickName());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches the profile and hands its data to bindUserInfo; it runs on start and again after a
     * successful invite binding.
     */
    private void loadUserInfo() {
        showLoading();
        MemberApi.getInstance().getUserInfo(new TaskCallback<UserInfoJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(UserInfoJson json) {
                bindUserInfo(json.getData());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Second step of the WeChat sync: reads the nickname, avatar URL and numeric sex, maps sex to
     * the server's codes and calls syncWeChatInfo.
     */
    private void requestWeChatUserInfo(String accessToken, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid" +
                "=" + openId;
        new OkHttpClient().newCall(new Request.Builder().url(url).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.showLongToastText("请求出错");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            ToastUtils.showLongToastText("未请求到数据");
                            return;
                        }
                        // Clearing the shared fields first means a parse failure leaves them empty
                        // and trips the check below, rather than reusing values from an earlier
                        // run.
                        nickname = "";
                        avatarUrl = "";
                        String sexStr = "";
                        try {
                            JSONObject object = new JSONObject(responseBody.string());
                            nickname = object.getString("nickname");
                            avatarUrl = object.getString("headimgurl");
                            // getInt yields a number, so sexStr becomes a string such as "1"; it
                            // stays empty only when parsing fails.
                            sexStr = String.valueOf(object.getInt("sex"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(sexStr) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(avatarUrl)) {
                            ToastUtils.showLongToastText("数据解析出错");
                            return;
                        }
                        // WeChat reports female as "2" and unknown as "0"; the server expects "0" for female,
                        // so an unknown value keeps the current sex
                        sexStr = TextUtils.equals("0", sexStr) ? sex : TextUtils.equals("2", sexStr) ? "0" : sexStr;
                        // Example: WeChat sex 2 becomes "0", 1 stays "1", and 0 with a current sex
                        // of "1" becomes "1".
                        syncWeChatInfo(nickname, avatarUrl, sexStr);
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // context is assigned before loadUserInfo because its callbacks pass context to
        // ImageLoader.
        context = this;
        loadUserInfo();
    }

    @Override
    protected void initListener() {
        // Registers this activity as the listener for the navigation bar and for every tappable
        // row, button and link.
        navigationBar.setOnNavgationBarClickListener(this);
        avatarView.setOnClickListener(this);
        avatarLabel.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        userPolicyLink.setOnClickListener(this);
        privacyPolicyLink.setOnClickListener(this);
        defaultAvatarBadge.setOnClickListener(this);
        cancelAccountButton.setOnClickListener(this);
        cancellationButton.setOnClickListener(this);
        inviteCodeRow.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nbl_nav_bar);
        avatarView = findViewById(R.id.civ_data_avatar);
        avatarLabel = findViewById(R.id.tv_avatar_label);
        sexRow = findViewById(R.id.ll_get_sex);
        userPolicyLink = findViewById(R.id.tv_user_policy);
        privacyPolicyLink = findViewById(R.id.tv_privacy_policy);
        nicknameRow = findViewById(R.id.ll_modify_nick_name);
        birthdayRow = findViewById(R.id.ll_get_birthday);
        roleRow = findViewById(R.id.ll_get_role);
        unbindButton = findViewById(R.id.ll_modify_bind);
        inviteCodeRow = findViewById(R.id.ll_invite_code_bind);
        unbindArrow = findViewById(R.id.iv_unbind_arrow);
        defaultAvatarBadge = findViewById(R.id.tv_default_avatar_badge);
        cancelAccountButton = findViewById(R.id.btn_cancel_account);
        cancellationButton = findViewById(R.id.btn_cancellation);
        // Pairs with the unregister in onDestroy; it lets onEventMainThread receive WXLoginEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order matters: resultCode 1 is the nickname screen's reply and returns early whatever
        // the request code is, so the later branches only see other result codes.
        if (resultCode == 1) {
            if (requestCode != nicknameRequestCode || data == null) {
                return;
            }
            // A nickname change also sets avatarUpdated, so leaving the screen posts
            // CommonEvent(9).
            avatarUpdated = true;
            nicknameRow.setArrowText(data.getStringExtra("keyName"));
            return;
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ToastUtils.showLongToastText("绑定成功");
            loadUserInfo();
        } else if (resultCode == Activity.RESULT_OK && requestCode == imagePickRequestCode) {
            if (data == null) {
                return;
            }
            // The picker returns the cropped file's path under "file_path"; uploadAvatarFile
            // ignores an empty path.
            String filePath = data.getStringExtra("file_path");
            uploadAvatarFile(filePath);
        }
    }

    @Override
    public void onBackClick(View v) {
        finishWithResult();
    }

    @Override
    public void onEditClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread after the authorization started by sendWeChatLogin; a missing
     * code shows the no-auth message and stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXLoginEvent wxLoginEvent) {
        if (wxLoginEvent == null || wxLoginEvent.getCode() == null) {
            ToastUtils.showLongToastText(getString(R.string.no_auth));
            return;
        }
        requestWeChatAccessToken(wxLoginEvent.getCode());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed so it goes through finishWithResult, as the toolbar back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation dialog; its confirm button comes back through onSure, which cancels the
     * account.
     */
    private void showCancellationDialog() {
        DialogConfig config = new DialogConfig()
                .setShowTitle(false)
                .setShowCancel(true)
                .setContent("\n确定注销账户吗？\n")
                .setContentSize(16)
                .setSureText(getString(R.string.user_data_cancellation));
        MaterialDialogFragment2.newInstance(config).showDialog(getSupportFragmentManager(), "cancellation");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void widgetClick(View v) {
        // The avatar image and its label both open the picker. The invite-code row opens
        // InviteCodeActivity with request code 100 only while not bound.
        switch (v.getId()) {
            case R.id.civ_data_avatar:
            case R.id.tv_avatar_label:
                showAvatarPicker();
                break;
            case R.id.ll_get_birthday:
                showBirthdayPicker();
                break;
            case R.id.ll_get_sex:
                showSexPicker();
                break;
            case R.id.ll_modify_nick_name:
                // Passes the current nickname under "keyName"; the reply is read back under the
                // same key in onActivityResult with resultCode 1.
                Intent intent = new Intent(context, ModifyNicknameActivity.class);
                intent.putExtra("keyName", nicknameRow.getArrowText());
                startActivityForResult(intent, nicknameRequestCode);
                break;
            case R.id.btn_cancellation:
                showCancellationDialog();
                break;
            case R.id.btn_cancel_account:
                showCancelAccountDialog();
                break;
            case R.id.tv_default_avatar_badge:
                sendWeChatLogin();
                break;
            case R.id.ll_invite_code_bind:
                if (!bound) {
                    startActivityForResult(new Intent(this, InviteCodeActivity.class), 100);
                }
                break;
            case R.id.tv_user_policy:
                Intent userPolicyIntent = new Intent(this, WebActivity.class);
                // keyType and keyUrl are the extras WebActivity gets for each policy page.
                userPolicyIntent.putExtra("keyType", 3);
                userPolicyIntent.putExtra("keyUrl", "https://activity.mall.example/userPolicy/index.html");
                startActivity(userPolicyIntent);
                break;
            case R.id.tv_privacy_policy:
                Intent pvIntent = new Intent(this, WebActivity.class);
                pvIntent.putExtra("keyType", 4);
                pvIntent.putExtra("keyUrl", "https://activity.mall.example/privacyPolicy/index.html");
                startActivity(pvIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Male sends "1" and female "0"; updateSex skips the request when the choice equals the
     * current sex.
     */
    private void showSexPicker() {
        new ActionSheetDialog(this).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(getString(R.string.user_male), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        updateSex("1");
                    }
                }).addItem(getString(R.string.user_female), new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        updateSex("0");
                    }
                }).show();
    }

    /**
     * Posts SyncUserInfoTask to the UI thread, because this is called from an OkHttp callback and
     * the task shows a loading indicator.
     */
    private void syncWeChatInfo(String nickname, String avatarUrl, String sex) {
        runOnUiThread(new SyncUserInfoTask(this, nickname, avatarUrl, sex));
    }

    /**
     * Built once. Dates range from 1 January 1900 to today, today starts selected, and only the
     * year, month and day wheels are shown. Calendar months are zero-based, so set(1900, 0, 1) is
     * January 1.
     */
    private void showBirthdayPicker() {
        if (birthdayPicker == null) {
            Calendar endDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(1900, 0, 1);
            Calendar selectDate = Calendar.getInstance();

            birthdayPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The selected date is formatted by DateUtils and sent to the server; the row
                    // changes only after success.
                    updateBirthday(DateUtils.formatDate(date));
                }
            }).setDate(selectDate)
                    .setRangeDate(startDate, endDate)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("")
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .setCenterLabel(false)
                    .build();
        }
        birthdayPicker.show();
    }

    /**
     * Options are created once, with cropping on, the camera entry off and a crop size of 360 by
     * 360.
     */
    private void showAvatarPicker() {
        if (imagePickerConfig == null) {
            imagePickerConfig = new PickerLauncher.PickerOptions();
            imagePickerConfig.cropEnabled = true;
            imagePickerConfig.showCamera = false;
            imagePickerConfig.cropWidth = 360;
            imagePickerConfig.cropHeight = 360;
        }
        // An explanatory tip shows only while a permission is missing; both permission callbacks
        // dismiss it.
        if (!XXPermissions.isGranted(this, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")) {
            TipPopup.getInstance().showTip(this, (ViewGroup) getWindow().getDecorView(), "上传头像图片需要获取拍照和读写文件存储权限才能完成");
        }
        XXPermissions.with(this)
                .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the system will not ask again, so the permission settings
                        // page is opened for a manual grant.
                        if (never) {
                            ToastUtils.showToastText("已禁用读取手机存储权限，请进入手机“设置-权限管理”页面手动授权");
                            XXPermissions.startPermissionActivity(getApplicationContext(), permissions);
                        } else {
                            ToastUtils.showLongToastText("获取文件读取权限失败");
                        }
                        TipPopup.getInstance().dismiss();
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The picker opens only when every requested permission is granted; its
                        // result returns with imagePickRequestCode.
                        if (all) {
                            PickerLauncher.showPickerDialog(context, imagePickRequestCode, imagePickerConfig);
                        } else {
                            ToastUtils.showLongToastText("获取部分权限成功，但部分权限未正常授予");
                        }
                        TipPopup.getInstance().dismiss();
                    }
                });
    }

    /**
     * Starts a WeChat authorization with the userinfo scope, whose reply reaches onEventMainThread
     * as a WXLoginEvent. If the WeChat app is not installed it only shows a toast.
     */
    private void sendWeChatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtils.showLongToastText("请先安装微信");
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pugua_wx_login";
        api.sendReq(req);
    }

    @Override
    public void onSure(int which, String text) {
        cancelAccount();
    }

    /**
     * Logs out on the server, then clears the local session through LogoutHelper in both onError
     * and onSuccess, so a failed request still signs the user out.
     */
    private void cancelAccount() {
        showLoading();
        LoginApi.getInstance().logout(new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                LogoutHelper.logout(true, 1);
            }

            @Override
            public void onSuccess(BaseResult result) {
                LogoutHelper.logout(true, 1);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void updateBirthday(String birthday) {
        showLoading();
        MemberApi.getInstance().modifyBirthday(birthday, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                birthdayRow.setArrowText(birthday);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void updateSex(String sex) {
        // Example: with a current sex of "1", choosing "1" returns without a request.
        if (sex.equals(this.sex)) {
            return;
        }
        showLoading();
        MemberApi.getInstance().modifySex(sex, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // The field and row change only after the server accepts the value; any code other
                // than "0" is shown as male.
                UserDataActivity.this.sex = sex;
                if (TextUtils.equals("0", sex)) {
                    sexRow.setArrowText(getString(R.string.user_female));
                } else {
                    sexRow.setArrowText(getString(R.string.user_male));
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Fills every row from the server profile and sets sex and bound. The sex row shows a not-set
     * label for codes other than "1" and "0".
     */
    private void bindUserInfo(UserInfoJson.UserInfoData userInfo) {
        ImageLoader.loadImageWithPlaceholder(context, avatarView, userInfo.getHeadPortraitUrl());
        // The default avatar offers syncing the profile from WeChat
        if (TextUtils.equals("https://images.mall.example/userHeadImg" +
                "/%E5%9B%BE%E5%B1%821%403x.png", userInfo.getHeadPortraitUrl())) {
            defaultAvatarBadge.setVisibility(View.VISIBLE);
        } else {
            defaultAvatarBadge.setVisibility(View.GONE);
        }
        // Keeping the server value here lets updateSex skip repeats and gives the WeChat mapping
        // its fallback.
        sex = userInfo.getSex();
        nicknameRow.setArrowText(userInfo.getNickName());
        birthdayRow.setArrowText(userInfo.getBirthdayTime());
        roleRow.setArrowText(MemberLevelUtils.getMemberLevelTag(userInfo.getRoleId()));
        sexRow.setArrowText(
                TextUtils.equals("1", userInfo.getSex()) ? "男" : TextUtils.equals("0", userInfo.getSex())
                        ? "女" : "未设置"
        );

        // isBand is compared as the string "true". When bound, the row shows the inviter's
        // nickname and hides the arrow; otherwise it offers binding and shows the arrow.
        if (TextUtils.equals("true", userInfo.getIsBand())) {
            loadInviterNickname(userInfo.getParentId());
            unbindArrow.setVisibility(View.GONE);
            bound = true;
        } else {
            unbindButton.setText("去绑定");
            unbindArrow.setVisibility(View.VISIBLE);
            bound = false;
        }
    }

    /**
     * Uploads the picked file, then saves the returned URL through updateAvatar.
     */
    private void uploadAvatarFile(String fromatePath) {
        if (StringUtils.isEmpty(fromatePath)) {
            return;
        }
        File targetFile = new File(fromatePath);
        showLoading(R.string.uploading_image);
        MallApi.getInstance().uploadImage(targetFile,
                (bytesWritten, contentLength, done, progress) -> {

                }, new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        dismissLoading();
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onSuccess(StringJson json) {
                        // An empty URL counts as a failure. With a non-empty URL the loading stays
                        // up and updateAvatar's own request dismisses it, since onComplete here
                        // does nothing.
                        if (StringUtils.isEmpty(json.getData())) {
                            dismissLoading();
                            ToastUtils.showLongToast(R.string.upload_fail);
                            return;
                        }

                        updateAvatar(json.getData());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Shared exit for the toolbar back and hardware back.
     */
    private void finishWithResult() {
        if (avatarUpdated) {
            EventBus.getDefault().post(new CommonEvent(9));
        }
        finish();
    }

    /**
     * Cancel on the dialogs needs no action on this screen.
     */
    @Override
    public void onCancel(int position) {

    }
}

/*
 * Hosts a goods detail fragment for a goods id taken from the launching intent, and handles
 * leaving the page, sharing and a timed customer-service hint popup. The fragment reports back
 * through its listener interfaces. onGoodsLoaded stores share data that onExit later uses to open
 * a share dialog, or sends a logged-out user to login instead. The back, finish and exit callbacks
 * all lead to exitPage. onPageResume posts message 2 to show the hint after one second, and the
 * hint then posts message 1 to dismiss itself after three seconds.
 */
package com.lantanor.mall.ui.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.ShareGoodsData;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.dialog.ShareGoodsDialog;
import com.lantanor.mall.fragment.GoodsDetailFragment;

/**
 * 功 能:商品详情页面
 */

public class GoodsDetailActivity extends BaseTranBarActivity implements ToolbarListener, GoodsDetailFragment.GoodsDetailLoadListener,
        GoodsDetailFragment.ExitListener, GoodsDetailFragment.BackListener, GoodsDetailFragment.FinishListener {
    private NavigationBarLayout navBar;
    private String goodsId;
    //来自新人专区
    private boolean fromNewerZone = false;
    //是否是双十一会场进入的
    private boolean doubleElevenGoods = false;
    private GoodsDetailFragment goodsFragment;
    private PopupWindow hintPopup;
    private ShareGoodsData shareData;

    /**
     * Message 1 dismisses the hint popup and message 2 tries to show it. Built with the
     * no-argument Handler constructor, so it runs on the looper of the thread that constructs the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // hintPopup is set here because message 1 is only posted by
                    // showCustomServiceHint after the popup exists. onDestroy removes pending
                    // messages before nulling the popup.
                    hintPopup.dismiss();
                    break;
                case 2:
                    showCustomServiceHint();
                    break;
            }
        }
    };
    /**
     * Defaults to empty and is handed to the fragment unchanged.
     */
    private String keyFrom = "";

    @Override
    public void onEditClick(View view) {

    }

    @Override
    public void widgetClick(View v) {
        // The "later" button in the hint popup stores false, so showCustomServiceHint returns
        // early on every later resume.
        if (v.getId() == R.id.tv_tip_later) {
            UserPrefs.getInstance().putBoolean2("show_custom_service_hint", false);
            hintPopup.dismiss();
        }
    }

    @Override
    public void onBackClick(View view) {
        exitPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        context = this;
        // All four extras must be read before initFragment, because newInstance captures them when
        // the fragment is first created.
        keyFrom = getExtraStringOrDefault("KeyFrom", "");
        fromNewerZone = getExtraBoolean("is_from_newer_zone", false);
        doubleElevenGoods = getExtraBoolean("is_double_eleven_goods", false);
        goodsId = getExtraString("keyGoodsId");
        initFragment();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar);
    }

    private void initFragment() {
        // Reuses an existing fragment and only creates one when none is held yet.
        if (null == goodsFragment) {
            goodsFragment = GoodsDetailFragment.newInstance(goodsId, fromNewerZone, doubleElevenGoods, keyFrom);
        }
        // Listeners are set on every call so the fragment always reports back to this activity.
        goodsFragment.setFinishListener(this);
        addFragment(goodsFragment, R.id.fl_goods);
        goodsFragment.setBackListener(this);
        goodsFragment.setExitListener(this);
    }

    @Override
    public void onGoodsLoaded(GoodsDetailJson.GoodsDetailData goodsDetailBean, String originalPrice, String specialPrice) {
        // A null result leaves shareData as it was. Before the first successful load, onExit
        // therefore shows no dialog.
        if (null == goodsDetailBean) {
            return;
        }
        shareData = new ShareGoodsData(goodsDetailBean.getSpuId(), goodsDetailBean.getImages(),
                originalPrice, specialPrice, goodsDetailBean.getSpuName(), true);
    }

    @Override
    public void onExit() {
        // notLoggedIn is true when the stored token is empty, which means no user is logged in.
        boolean notLoggedIn = StringUtils.isEmpty(UserPrefs.getInstance().getUserToken());
        // Sharing needs a login. The newer-zone flag is forwarded so the login page knows where
        // the user came from.
        if (notLoggedIn) {
            ToastUtils.showToastText("请先登录");
            Intent intentLogin = new Intent(this, LoginActivity.class);
            if (fromNewerZone) {
                intentLogin.putExtra("is_from_newer_zone", true);
            }
            startActivity(intentLogin);
            return;
        }
        // shareData stays null until onGoodsLoaded receives real data.
        if (null == shareData) {
            return;
        }
        ShareGoodsDialog.newInstance(shareData.getPic(), shareData.getName(), shareData.getOriginalPrice()
                , shareData.getPrice(), goodsId, true).showDialog(getSupportFragmentManager(), "share_dialog");
    }

    public void exitPage() {
        // When the page was opened with KeyFrom "Advertisement", MainActivity is started before
        // finishing so that screen follows this one.
        if (TextUtils.equals("Advertisement", getExtraString("KeyFrom"))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onPageResume() {
        // Each resume posts another delayed show request. The hint still only appears if the
        // stored preference allows it.
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a showing popup and clears pending handler messages, so a delayed show or
        // dismiss cannot run after destruction.
        if (null != hintPopup && hintPopup.isShowing()) {
            hintPopup.dismiss();
            hintPopup = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Non-back keys go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Only the key-down action of back exits; other actions of the back key fall through to
        // the default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                exitPage();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        String newId = intent.getStringExtra("keyGoodsId");
        // An empty id or the id already shown is ignored. Otherwise the existing fragment reloads
        // in place instead of a new page opening.
        if (!TextUtils.isEmpty(newId) && !TextUtils.equals(newId, goodsId)) {
            goodsId = newId;
            goodsFragment.loadGoodsById(newId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded because the fragment issues the requests.
        if (null != goodsFragment) {
            goodsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only dismisses here and keeps the popup instance for reuse on the next show.
        if (null != hintPopup && hintPopup.isShowing()) {
            hintPopup.dismiss();
        }
    }

    @Override
    public void onFinish2() {
        exitPage();
    }

    @Override
    public void onBack() {
        exitPage();
    }

    private void showCustomServiceHint() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        boolean showHint = userPrefs.getBoolean2("show_custom_service_hint", true);
        if (!showHint) {
            return;
        }
        // The popup view is inflated once and reused. Its "later" button routes to widgetClick
        // through this activity.
        if (null == hintPopup) {
            View popContent = LayoutInflater.from(this).inflate(R.layout.popup_hint, null, false);
            popContent.findViewById(R.id.tv_tip_later).setOnClickListener(this);
            hintPopup = new PopupWindow(popContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintPopup.setClippingEnabled(false);
            hintPopup.setAnimationStyle(R.style.CenterToTopAnimation);
        }
        // Y offset is the real screen height minus 90dp minus the navigation bar height. For
        // example, 2340px minus 270px (90dp at density 3) minus 126px gives 1944px from the top.
        hintPopup.showAtLocation(getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0
                , ScreenUtils.getRealScreenHeight(this) - ScreenUtils.dpToPxInt(this, 90)
                        - ScreenUtils.getNavigationBarHeight(this));
        // Auto-dismisses the hint three seconds after it is shown.
        handler.sendEmptyMessageDelayed(1, 3000);
    }
}

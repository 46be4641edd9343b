/*
 * Hosts a configurable web page inside a WebView, and its behaviour is chosen by the integer
 * "keyType" intent extra. initData2 builds the WebView first and then calls readIntentAndLoad,
 * which reads the extras, registers for EventBus and loads a URL, an asset file or inline HTML.
 * The activity is also exposed to page JavaScript as "android", so the page can open goods and
 * package screens, request login, or ask for a share dialog. Share dialogs are built from goods or
 * package details fetched through GoodsApi, and the nav bar's edit button opens a share poster.
 * The pageLoadCount and pageCountAtNavigation counters decide how back navigation behaves after a
 * login-triggered reload.
 */
package com.lantanor.mall.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.dialog.ShareGoodsDialog;
import com.lantanor.mall.dialog.SharePosterDialog2;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.PackageDetailJson;
import com.lantanor.mall.entity.share.ShareActionJson;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.super_goods.SuperGoodsActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.view.ScrollMonitorWebView;
import com.lantanor.mall.util.NetworkUtil;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseTranBarActivity implements ToolbarListener {

    /**
     * URL currently loaded. It is taken from the "keyUrl" extra, replaced for some page types, and
     * rebuilt in onEventMainThread after login; for page type 6 it holds an HTML fragment instead.
     */
    private String url;
    private NavigationBarLayout navBar;
    private ScrollMonitorWebView webView;
    private FrameLayout webContainer;
    /**
     * Prices handed to ShareGoodsDialog. They keep their last values between calls to
     * loadGoodsShare, so a goods item with no SKUs reuses the "0.00" defaults or the previous
     * item's prices.
     */
    private String sharePrice = "0.00";
    private String shareUnderlinedPrice = "0.00";
    /**
     * targetId comes from the "keyId" extra and is -1 when that extra is absent; the code treats
     * -1 as "no share target".
     */
    private int pageType, targetId;
    /**
     * Share payload from requestShareAction; onEditClick does nothing for page type 5 while it is
     * null.
     */
    private ShareActionJson.ShareActionData shareData;
    private ProgressBar progressBar;
    private Handler handler;
    /**
     * Title from the "keyTitle" extra; onReceivedTitle falls back to it when the page supplies no
     * usable title.
     */
    private String title;
    /**
     * pageLoadCount rises on every onPageStarted. pageCountAtNavigation records that count just
     * before a login-triggered reload, so onBackPressed can tell when the reloaded page is the
     * first one in view.
     */
    private int pageCountAtNavigation = 0, pageLoadCount;

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void initView() {
        // Message 1 shows a toast and opens LoginActivity; toLogin posts it from the JavaScript
        // bridge.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    ToastUtils.showLongToastText("请先登录");
                    Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        };

        navBar = (NavigationBarLayout) findViewById(R.id.rl_common_web_nav);
        navBar.setNavBarEditTextVisibility(false);
        webContainer = (FrameLayout) findViewById(R.id.fl_web_container);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        mContext = WebActivity.this;
        // read before initWebView, which picks the cache mode by page type
        pageType = getIntent().getIntExtra("keyType", 0);
        initWebView();
        readIntentAndLoad();
    }

    @Override
    public void onBackClick(View v) {
        // Page type 1 always leaves at once through exitPage so that its result code is set.
        if (pageType == 1) {
            exitPage();
            return;
        }
        if (webView.canGoBack()) {
            // For types 7, 8 and 9, history navigation goes through onBackPressed so that the
            // login-reload check there applies.
            if (pageType != 7 && pageType != 9 && pageType != 8) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        } else {
            exitPage();
        }
    }

    @Override
    public void onBackPressed() {
        if (pageType == 1) {
            exitPage();
            return;
        }
        if (webView.canGoBack()) {
            if (pageType != 7 && pageType != 8 && pageType != 9) {
                webView.goBack();
            } else {
                // After a login reload the page from before login is still in history. Example:
                // the first load gives pageLoadCount 1, the login event sets pageCountAtNavigation
                // to 1, and the reload raises pageLoadCount to 2; since 1 == 2 - 1 the activity
                // finishes instead of going back. If the user has since opened another page (count
                // 3), goBack runs instead.
                if (pageCountAtNavigation == pageLoadCount - 1) {
                    finish();
                } else {
                    webView.goBack();
                }
            }
        } else {
            exitPage();
        }
    }

    /**
     * Result code 1 is set only for page type 1. When the "KeyFrom" extra equals "Advertisement",
     * MainActivity is started before finishing so the user lands in the app rather than leaving
     * it.
     */
    private void exitPage() {
        if (pageType == 1) {
            setResult(1);
        }
        boolean isFromAdvertisement = TextUtils.equals(getIntentStringExtra("KeyFrom"), "Advertisement");
        if (isFromAdvertisement) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The nav bar's edit button acts as the share action. Without a user token it prompts for
     * login, and for page type 7 it passes the is_from_newer_zone flag to LoginActivity. With a
     * token, only page type 5 does anything, showing the poster dialog once shareData is loaded.
     */
    @Override
    public void onEditClick(View v) {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            if (pageType == 7) {
                intent.putExtra("is_from_newer_zone", true);
            }
            startActivity(intent);
            return;
        }
        if (pageType == 5) {
            if (shareData == null) {
                return;
            }
            SharePosterDialog2.newInstance(shareData, targetId)
                    .show(getSupportFragmentManager(), "share_action_dialog");
        }
    }

    /**
     * Runs on the main thread for CommonEvent type 1, which the code handles as a login. Types 7,
     * 8 and 9 rebuild their activity URL with the new user id and/or token and reload it. Before
     * reloading they record pageLoadCount so that back handling can drop the pre-login page. Type
     * 5 fetches share data again if a token and target id now exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 1) {
            if (pageType == 7) {
                pageCountAtNavigation = pageLoadCount;
                url = "https://activity.shop.example/907activity/index.html?userId=" + UserManager.getInstance().getUserId();
                webView.loadUrl(url);
            } else if (pageType == 8) {
                pageCountAtNavigation = pageLoadCount;
                url = "https://activity.shop.example/201111Activity/index.html?nextToken=" + UserPrefs.getInstance().getUserToken();
                webView.loadUrl(url);
            } else if (pageType == 9) {
                pageCountAtNavigation = pageLoadCount;
                url = "https://activity.shop.example/201212Activity/index.html?userId=" + UserManager.getInstance().getUserId() +
                        "&nextToken=" + UserPrefs.getInstance().getUserToken();
                webView.loadUrl(url);
            } else if (pageType == 5) {
                if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken()) && targetId != -1) {
                    requestShareAction();
                }
            }
        }
    }

    /**
     * Tears down in dependency order: loading is stopped and the Chrome client detached before
     * destroy, and the container then drops its views. Queued handler messages are removed so a
     * pending login message cannot start LoginActivity after destruction. The EventBus
     * registration made in readIntentAndLoad is undone here.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The back key is consumed and routed to onBackPressed, so the key and the nav bar's back
     * button follow the same rules.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches share data for targetId. The edit button is shown only when data comes back, and it
     * is hidden on error or on an empty response.
     */
    private void requestShareAction() {
        MemberApi.getInstance().getSpecialShare(String.valueOf(targetId),
                new TaskCallback<ShareActionJson, Pair<Integer, String>>() {

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        navBar.setNavBarEditTextVisibility(false);
                    }

                    @Override
                    public void onSuccess(ShareActionJson entity) {
                        if (entity.getData() != null) {
                            shareData = entity.getData();
                            navBar.setNavBarEditTextVisibility(true);
                        } else {
                            navBar.setNavBarEditTextVisibility(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
    }

    /**
     * Shows the loading dialog, fetches goods details, works out the two share prices and opens
     * ShareGoodsDialog. onComplete dismisses the loading dialog. Error code -11 shows the
     * goods_sold_out message in a dialog; other errors toast the server message.
     */
    private void loadGoodsShare(String goodsId) {
        showLoadingDialog();
        GoodsApi.getInstance().loadGoodsDetail(goodsId, new TaskCallback<GoodsDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (error.first == -11) {
                    MaterialDialogFragment2.newInstance(
                            new DialogConfig().setContent(getString(R.string.goods_sold_out))
                                    .setShowTitle(false)
                                    .setShowCancel(false))
                            .show(getSupportFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(error.second);
                }
            }

            @Override
            public void onSuccess(GoodsDetailJson entity) {
                final GoodsDetailJson.GoodsDetailData data = entity.getData();

                if (!ListUtils.isListEmpty(data.getSkuEntityList())) {
                    boolean isRushGoods;
                    // A single SKU counts as a rush purchase when its flag is the string "true"
                    // and its status is exactly 2. In that case the rush DTO's activity prices win
                    // when both are non-empty; otherwise the SKU's rush price and normal price are
                    // used. A non-rush SKU prefers the share fields of the response and falls back
                    // to the SKU's price and original price.
                    if (data.getSkuEntityList().size() == 1) {
                        isRushGoods = TextUtils.equals("true", data.getSkuEntityList()
                                .get(0).getIsRushPurchase()) && data.getSkuEntityList()
                                .get(0).getRushPurchaseStatus() != null && data.getSkuEntityList()
                                .get(0).getRushPurchaseStatus() == 2;
                        if (isRushGoods) {
                            if (data.getRushPurchaseGoodsInfoDto() != null &&
                                    !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice()) &&
                                    !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice())) {
                                sharePrice = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
                                shareUnderlinedPrice = data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
                            } else {
                                sharePrice = data.getSkuEntityList().get(0).getRushPurchasePrice();
                                shareUnderlinedPrice = data.getSkuEntityList().get(0).getPrice();
                            }
                        } else {
                            if (!TextUtils.isEmpty(data.getSharePrice())) {
                                sharePrice = data.getSharePrice();
                            } else {
                                sharePrice = data.getSkuEntityList().get(0).getPrice();
                            }

                            if (!TextUtils.isEmpty(data.getShareUnderlinedPrice())) {
                                shareUnderlinedPrice = data.getShareUnderlinedPrice();
                            } else {
                                shareUnderlinedPrice = data.getSkuEntityList().get(0).getOriPrice();
                            }
                        }
                    } else {
                        // Across several SKUs, each SKU contributes its rush price (and its normal
                        // price as the original price) when it is in rush status, and otherwise
                        // its price and original price. An empty string marks "not set yet", so
                        // the first SKU seeds every bound. Assuming isGreaterThan compares the
                        // values as numbers: SKU A (price 10, original 15) and rush SKU B (rush
                        // price 8, price 12) give minimum sale 8 and minimum original 12.
                        String minSalePrice = "", minOriPrice = "",
                                maxSalePrice = "", maxOriPrice = "";
                        for (GoodsDetailJson.GoodsSku sku : data.getSkuEntityList()) {
                            isRushGoods = TextUtils.equals("true", sku.getIsRushPurchase()) &&
                                    sku.getRushPurchaseStatus() != null && sku.getRushPurchaseStatus() == 2;
                            if (TextUtils.isEmpty(minSalePrice)) {
                                minSalePrice = isRushGoods ? sku.getRushPurchasePrice() : sku.getPrice();
                            } else {
                                if (StringUtils.isGreaterThan(minSalePrice, isRushGoods ?
                                        sku.getRushPurchasePrice() : sku.getPrice())) {
                                    minSalePrice = isRushGoods ? sku.getRushPurchasePrice() : sku.getPrice();
                                }
                            }

                            if (TextUtils.isEmpty(minOriPrice)) {
                                minOriPrice = isRushGoods ? sku.getPrice() : sku.getOriPrice();
                            } else {
                                if (StringUtils.isGreaterThan(minOriPrice, isRushGoods ?
                                        sku.getPrice() : sku.getOriPrice())) {
                                    minOriPrice = isRushGoods ? sku.getPrice() : sku.getOriPrice();
                                }
                            }

                            if (TextUtils.isEmpty(maxSalePrice)) {
                                maxSalePrice = isRushGoods ? sku.getRushPurchasePrice() : sku.getPrice();
                            } else {
                                if (StringUtils.isGreaterThan(isRushGoods ?
                                        sku.getRushPurchasePrice() : sku.getPrice(), maxSalePrice)) {
                                    maxSalePrice = isRushGoods ? sku.getRushPurchasePrice() : sku.getPrice();
                                }
                            }

                            if (TextUtils.isEmpty(maxOriPrice)) {

                                maxOriPrice = isRushGoods ? sku.getPrice() : sku.getOriPrice();
                            } else {
                                if (StringUtils.isGreaterThan(isRushGoods ?
                                        sku.getPrice() : sku.getOriPrice(), maxOriPrice)) {
                                    maxOriPrice = isRushGoods ? sku.getPrice() : sku.getOriPrice();
                                }
                            }
                        }

                        // The rush DTO's prices take priority for multi-SKU goods as well.
                        // Otherwise the response's share fields are used, and the formatted
                        // minimums computed above fill in when those are empty.
                        if (data.getRushPurchaseGoodsInfoDto() != null &&
                                !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice()) &&
                                !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice())) {
                            sharePrice = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
                            shareUnderlinedPrice = data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
                        } else {
                            if (!TextUtils.isEmpty(data.getShareUnderlinedPrice())) {
                                shareUnderlinedPrice = data.getShareUnderlinedPrice();
                            } else {
                                shareUnderlinedPrice = StringUtils.formatPrice(minOriPrice);
                            }

                            if (!TextUtils.isEmpty(data.getSharePrice())) {
                                sharePrice = data.getSharePrice();
                            } else {
                                sharePrice = StringUtils.formatPrice(minSalePrice);
                            }
                        }
                    }
                }
                // The API callback thread is not assumed to be the UI thread, so the dialog is
                // shown on it explicitly. The final argument true marks this as goods, whereas
                // loadPackageShare passes false.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareGoodsDialog.newInstance(data.getImages(), data.getSpuName(), shareUnderlinedPrice, sharePrice,
                                data.getSpuId(), true)
                                .show(WebActivity.this.getSupportFragmentManager(), "share_dialog");
                    }
                });
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @JavascriptInterface
    public void sharePrize(String url) {
    }

    @JavascriptInterface
    public void shareDouble12Activity(String goodsName) {
    }

    @JavascriptInterface
    public void shareDoubleElevenActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Called from page JavaScript. Tab "1" opens goods detail and tab "2" opens package detail;
     * any other tab is ignored.
     */
    @JavascriptInterface
    public void goToGoodsDetail(String id, String tab) {
        if (TextUtils.equals("1", tab)) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", id);
            startActivity(intent);
        } else if (TextUtils.equals("2", tab)) {
            Intent intent = new Intent(this, PackageDetailActivity.class);
            intent.putExtra("keyId", id);
            startActivity(intent);
        }
    }

    /**
     * Same flow as loadGoodsShare, but for a package and with the package_sold_out message for
     * error -11. The package counts as a rush purchase when its flag is "true" and its DTO status
     * is above 0. The crossed-out price is the share underlined price, or the SKU total when that
     * is empty. The shown price is the rush activity price, then the share price, then the plain
     * price.
     */
    private void loadPackageShare(String id) {
        showLoadingDialog();
        GoodsApi.getInstance().loadPackageDetail(id, new TaskCallback<PackageDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (error.first == -11) {
                    MaterialDialogFragment2.newInstance(
                            new DialogConfig().setContent(getString(R.string.package_sold_out))
                                    .setShowTitle(false)
                                    .setShowCancel(false))
                            .show(getSupportFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(error.second);
                }
            }

            @Override
            public void onSuccess(final PackageDetailJson entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isRushGoods = TextUtils.equals("true", entity.getData().getIsRushPurchase()) &&
                                entity.getData().getRushPurchaseGoodsInfoDto() != null &&
                                entity.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null &&
                                entity.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0;
                        ShareGoodsDialog.newInstance(entity.getData().getPic(), entity.getData().getName(),
                                !TextUtils.isEmpty(entity.getData().getShareUnderlinedPrice()) ?
                                        entity.getData().getShareUnderlinedPrice() : entity.getData().getSkuTotalPrice(),
                                isRushGoods && entity.getData().getRushPurchaseGoodsInfoDto() != null &&
                                        !TextUtils.isEmpty(entity.getData().getRushPurchaseGoodsInfoDto().getActivityPrice()) ?
                                        entity.getData().getRushPurchaseGoodsInfoDto().getActivityPrice() :
                                        !TextUtils.isEmpty(entity.getData().getSharePrice()) ?
                                                entity.getData().getSharePrice() : entity.getData().getPrice(),
                                entity.getData().getOrdinaryPackageId(), false)
                                .show(getSupportFragmentManager(), "share_dialog");
                    }
                });
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Same routing as goToGoodsDetail, but it adds the is_double_eleven_goods flag to the detail
     * intent.
     */
    @JavascriptInterface
    public void toDoubleElevenGoodsDetail(String id, String tab) {
        if (TextUtils.equals("1", tab)) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", id);
            intent.putExtra("is_double_eleven_goods", true);
            startActivity(intent);
        } else if (TextUtils.equals("2", tab)) {
            Intent intent = new Intent(this, PackageDetailActivity.class);
            intent.putExtra("keyId", id);
            intent.putExtra("is_double_eleven_goods", true);
            startActivity(intent);
        }
    }

    /**
     * Same routing as goToGoodsDetail, but it adds the is_from_newer_zone flag.
     */
    @JavascriptInterface
    public void toGoodsDetailFromNewerZone(String id, String tab) {
        if (TextUtils.equals("1", tab)) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", id);
            intent.putExtra("is_from_newer_zone", true);
            startActivity(intent);
        } else if (TextUtils.equals("2", tab)) {
            Intent intent = new Intent(this, PackageDetailActivity.class);
            intent.putExtra("keyId", id);
            intent.putExtra("is_from_newer_zone", true);
            startActivity(intent);
        }
    }

    /**
     * JavaScript interface methods run off the main thread, so the login request is posted through
     * the UI thread to the handler's message 1.
     */
    @JavascriptInterface
    public void toLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Requires a user token; without one it sends the user to LoginActivity instead of the super
     * goods zone.
     */
    @JavascriptInterface
    public void toSuperGoodsZone() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        startActivity(new Intent(this, SuperGoodsActivity.class));
    }

    @JavascriptInterface
    public void goToHomePage() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Requires a user token. A version of 1 fetches goods for the share dialog, and any other
     * value fetches a package.
     */
    @JavascriptInterface
    public void sharePurchaseGoods(final String id, String tab, String type, String url, final int version) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    ToastUtils.showLongToastText("请先登录");
                    startActivity(new Intent(WebActivity.this, LoginActivity.class));
                    return;
                }
                if (version == 1) {
                    loadGoodsShare(id);
                    return;
                }
                loadPackageShare(id);
            }
        });
    }

    /**
     * Same as sharePurchaseGoods, keyed on goodsType, except that a missing token sends the
     * is_from_newer_zone flag to LoginActivity.
     */
    @JavascriptInterface
    public void shareNewerZoneGoods(final String id, String tab, String type, String url, final int goodsType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    ToastUtils.showLongToastText("请先登录");
                    Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                    intent.putExtra("is_from_newer_zone", true);
                    startActivity(intent);
                    return;
                }
                if (goodsType == 1) {
                    loadGoodsShare(id);
                } else {
                    loadPackageShare(id);
                }
            }
        });
    }

    /**
     * Must run after initView (it needs webContainer) and before readIntentAndLoad, which loads
     * content. The progress bar is created after the clients are set, which is harmless because no
     * callback fires before the first load.
     */
    private void initWebView() {
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-width bar 6 pixels high at the top. It is added after the WebView so it draws
        // over the page.
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6);
        progressParams.gravity = Gravity.TOP;
        webView = new ScrollMonitorWebView(WebActivity.this);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Only page type 7 may serve pages from cache; every other type always goes to the
        // network.
        if (pageType == 7) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置编码格式
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar hides once loading reaches 100 and reappears with the current value for
                // any other progress.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.debugWithTag("network--", title.isEmpty() ? "" : title);
                // A page title is used only if it is non-empty, not "about:blank" and does not
                // contain "http", which excludes a URL shown as a title. Otherwise the intent
                // title is used, and failing that the nav bar title is cleared.
                if (!TextUtils.isEmpty(title) && !TextUtils.equals("about:blank", title) && !title.contains("http")) {
                    navBar.setNavBarTitle(title);
                } else if (!TextUtils.isEmpty(WebActivity.this.title)) {
                    navBar.setNavBarTitle(WebActivity.this.title);
                } else {
                    navBar.setNavBarTitle("");
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Counts every page start; onBackPressed compares this count with
                // pageCountAtNavigation.
                pageLoadCount++;
                super.onPageStarted(view, WebActivity.this.url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading any URL that StringUtils.isWebUrl
                // rejects, and nothing else is done with it. Web URLs keep loading in place.
                return !StringUtils.isWebUrl(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "android".
        webView.addJavascriptInterface(this, "android");

        progressBar = new ProgressBar(WebActivity.this,
                null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext,
                R.drawable.service_agreement_progress));

        webContainer.addView(webView, webParams);
        webContainer.addView(progressBar, progressParams);
    }

    /**
     * Does nothing when no URL was supplied, so the page stays blank apart from the nav bar.
     */
    private void loadCurrentUrl() {
        if (this.url == null) {
            return;
        }
        LogUtils.debug("network--url=" + url);
        webView.loadUrl(this.url);
    }

    /**
     * Re-reads the page type and then dispatches on it. Types 3 and 2 fall back to bundled asset
     * pages when offline; type 2 also loads a fixed URL and raises text zoom to 140. Type 6 treats
     * "keyUrl" as an HTML body fragment. Types 3 and 4 use fixed titles. Types 5, 7 and 8 show the
     * edit (share) button, and type 9 hides it.
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("keyType", 0);
        url = intent.getStringExtra("keyUrl");
        title = intent.getStringExtra("keyTitle");
        // Registered before any load so that a login event fired while the page is open reaches
        // onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(WebActivity.this);
        switch (pageType) {
            case 1:
                if (!StringUtils.isEmpty(url)) {
                    // replaceAll treats its first argument as a regular expression, and every
                    // match in the share URL is rewritten.
                    url = url.replaceAll("testapi0705", "testapi07");
                }
                navBar.setNavBarTitle(R.string.title_share);
                loadCurrentUrl();
                break;
            case 3:
                title = "示例平台服务协议";
                navBar.setNavBarTitle("示例平台服务协议");
                if (NetworkUtil.isNetworkConnected(this)) {
                    loadCurrentUrl();
                } else {
                    webView.loadUrl("file:////android_asset/html/userAgreeMent.html");
                }
                break;
            case 2:
                navBar.setNavBarTitle(R.string.title_future_activity);
                if (NetworkUtil.isNetworkConnected(this)) {
                    url = "https://treaty.shop.example/recharge/index.html";
                    loadCurrentUrl();
                } else {
                    webView.loadUrl("file:////android_asset/html/recharge.html");
                }
                WebSettings settings = webView.getSettings();
                if (settings != null) {
                    settings.setTextZoom(140);
                }
                break;
            case 6:
                // The fragment is wrapped in a page whose styles cap paragraph and image widths at
                // 100% and remove margins, so the content fits the screen width. The base URL lets
                // relative links and images resolve.
                String redEnvelopeEntityString = "<!DOCTYPE html><html><head> <meta" +
                        " charset=\"UTF-8\" > <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> <meta name=\"viewport\"" +
                        " content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> <style>p {" +
                        " max-width: 100%; word-break:break-all !important;  padding-bottom: 0; margin-bottom: 0;" +
                        "padding-top: 0; margin-top: 0;} img { max-width: 100% !important; height: auto !important; " +
                        "display: flex;vertical-align: top;}</style></head>" +
                        "<body style='margin:0;padding:0'>" + StringUtils.nullToEmpty(url).trim() + "</body></html>";
                navBar.setNavBarTitle(title);
                webView.loadDataWithBaseURL("https://api.shop.example", redEnvelopeEntityString, "text/html", "utf-8", null);
                break;
            case 4:
                title = "示例平台隐私政策";
                navBar.setNavBarTitle("示例平台隐私政策");
                loadCurrentUrl();
                break;
            case 5:
                targetId = intent.getIntExtra("keyId", -1);
                navBar.setNavBarTitle(!TextUtils.isEmpty(title) ? title : "");
                loadCurrentUrl();
                // With no token or no target id, the share button is shown without fetching data.
                // Tapping it then either prompts for login or does nothing because shareData is
                // null.
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken()) || targetId == -1) {
                    navBar.setNavBarEditTextVisibility(true);
                } else {
                    requestShareAction();
                }
                break;
            case 7:
                targetId = intent.getIntExtra("keyId", -1);
                navBar.setNavBarTitle(!TextUtils.isEmpty(title) ? title : "");
                navBar.setNavBarEditTextVisibility(true);
                loadCurrentUrl();
                break;
            case 8:
                navBar.setNavBarEditTextVisibility(true);
                loadCurrentUrl();
                break;
            case 9:
                navBar.setNavBarEditTextVisibility(false);
                loadCurrentUrl();
                break;

            default:
                loadCurrentUrl();
                break;
        }
    }
}

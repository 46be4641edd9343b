/*
 * Shows one recommendation's detail: a cover image, a title, a subtitle, and an HTML body rendered
 * in a WebView that is built in code and added to a container. initData reads the id from the
 * "keyId" extra, builds the WebView, then requests the detail. The success callback fills the
 * views and wraps the returned HTML fragment in a fixed page shell before loading it. onDestroy
 * releases the WebView and empties the container.
 */
package com.lantanor.mall.ui.activity.share;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.share.StronglyRecommendDetailJson;
import com.lantanor.mall.api.StronglyRecommendApi;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;

/**
 * Description: 种草详情
 */

public class StronglyRecommendDetailsActivity extends BaseTranBarActivity implements ToolbarListener{
    private NavigationBarLayout navigationBar;
    private RatioRoundImageView coverImage;
    private TextView titleView, subtitleView;
    private FrameLayout webContainer;

    /**
     * Created in initWebView rather than inflated, and set to null in onDestroy. The load callback
     * checks it to tell whether the screen is still alive.
     */
    private WebView webView;
    private String detailId;

    private void loadDetail() {
        // Without an id there is nothing to request, so only an error toast is shown and no
        // loading dialog is opened.
        if(StringUtils.isEmpty(detailId)) {
            ToastUtils.showLongToast(R.string.loading_error);
            return;
        }
        showLoadingDialog();
        StronglyRecommendApi.getInstance().loadDetail(this.detailId, new TaskCallback<StronglyRecommendDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> e) {
                // Shows the message half of the error pair. The loading dialog is closed by
                // onComplete.
                ToastUtils.showLongToastText(e.second);
            }

            @Override
            public void onSuccess(StronglyRecommendDetailJson json) {
                // The reply can arrive after onDestroy has destroyed and nulled the WebView.
                // Binding at that point would dereference null, so the result is dropped.
                if(webView == null) {
                    return;
                }
                // The data object is passed on unchecked, so bindDetail needs it to be non-null.
                bindDetail(json.getData());
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void bindDetail(StronglyRecommendDetailJson.StronglyRecommendDetailData detailData) {
        ImageLoader.loadCroppedImage(context, coverImage, detailData.getPic());
        titleView.setText(detailData.getTitle());
        subtitleView.setText(detailData.getSubtitle());
        // The head sets UTF-8 and a device-width viewport with zoom disabled. Its CSS caps
        // paragraph and image widths at the page width, lets long words break, removes paragraph
        // margins and padding, and scales image height with width, so that HTML from the server
        // fits the screen.
        String baseInfo = "<!DOCTYPE html><html><head> <meta charset=\"UTF-8\" >" +
                " <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">" +
                " <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">" +
                " <style>" +
                "p { max-width: 100%; word-break:break-all !important; "
                + " padding-bottom: 0; margin-bottom: 0;padding-top: 0; margin-top: 0;}" +
                " img { max-width: 100% !important; height: auto !important; display: flex;vertical-align: top;}</style></head>" +
                "<body style='margin:0;padding:0'>";
        String tailInfo = "</body></html>";
        // A null content still produces an empty but well-formed page.
        String content = baseInfo + StringUtils.nullToEmpty(detailData.getContent()) + tailInfo;
        // Relative links and image paths in the content resolve against this base URL. The final
        // null means no history URL is recorded.
        webView.loadDataWithBaseURL("https://api.shop.example", content, "text/html", "utf-8", null);
    }

    private void initWebView() {
        // Match-parent in both directions, so the WebView fills the container.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        // A transparent background lets the layout behind the WebView show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        // The mixed-content setting exists only from API 21. ALWAYS_ALLOW lets the page load http
        // resources even though its base URL is https.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
                super.onPageStarted(view, url, favIcon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is consumed and not loaded. Any other URL returns false, so the
                // WebView navigates to it itself.
                if(!StringUtils.isNotEmpty(url)) {
                    return true;
                }
                return false;
            }
        });
        webContainer.addView(webView, frameParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_strongly_recommend_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        detailId = getIntentString("keyId");
        // Must run before loadDetail, because bindDetail loads the page into the webView field
        // that this call creates.
        initWebView();
        // 请求该id对应的详情
        loadDetail();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navigation_bar_strongly_recommend_details);
        coverImage = findViewById(R.id.riv_strongly_recommend_details);
        titleView = findViewById(R.id.tv_strongly_recommend_details_title);
        subtitleView = findViewById(R.id.tv_strongly_recommend_details_subtitle);
        webContainer = findViewById(R.id.fl_strongly_recommend_details_container);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and history cleared before destroy. Nulling the field afterwards
        // makes a late loadDetail reply skip binding.
        if(webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        // Removing all views detaches the destroyed WebView from its container.
        if(webContainer != null) {
            webContainer.removeAllViews();
            webContainer = null;
        }
        // super.onDestroy runs last, after the WebView has been released.
        super.onDestroy();
    }
}

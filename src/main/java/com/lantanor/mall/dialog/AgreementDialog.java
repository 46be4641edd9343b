/*
 * Shows a centered, full-width dialog that loads one of two agreement pages into a WebView, chosen
 * by the integer passed to newInstance. onCreateDialog inflates the layout, finds the title and
 * web container, and then calls initData. initData reads the argument, builds the WebView and its
 * progress bar inside the container, and finally picks the title and page URL. The close icon only
 * dismisses. The confirm button first reports to the host activity through PathListener, when the
 * host implements it, and then dismisses. onDestroy tears down the WebView and empties the
 * container.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrovel.library.callback.PathListener;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;

import androidx.core.content.ContextCompat;

public class AgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    private Dialog dialog;

    private PathListener listener;
    private TextView titleView;
    private FrameLayout webContainer;

    private WebView webView;
    private ProgressBar progressBar;

    private void initWebView() {

        // The WebView fills the whole container. The progress bar declared next is laid over it
        // because both go into the same FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The height is 6 raw pixels, not dp, and the bar sits along the
        // top edge of the page.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 6);
        barParams.gravity = Gravity.TOP;

        webView = new WebView(context);
        // setPadding takes pixels, so 10 dp is converted first. Only the left and right sides are
        // padded.
        int paddingDp = ScreenUtils.dpToPxInt(context, 10);
        webView.setPadding(paddingDp, 0, paddingDp, 0);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed content mode exists from API 21 on. With ALWAYS_ALLOW, a page loaded over HTTPS
        // may still pull resources over HTTP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // This reads the progressBar field, which is assigned further down. That works because
            // no page loads until loadContent runs after initWebView returns. At 100 the bar is
            // hidden, and nothing here makes it visible again.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning false lets the WebView follow a link inside the dialog itself. It returns
            // true, dropping the navigation, only when StringUtils.isNotEmpty rejects the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !StringUtils.isNotEmpty(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

        });

        // A horizontal-style bar with a range of 0 to 100, matching the percentage that
        // onProgressChanged reports.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_bg_color));

        // In a FrameLayout the order of adding sets the z-order, so the bar, added second, is
        // drawn on top of the page.
        webContainer.addView(webView, params);
        webContainer.addView(progressBar, barParams);

    }

    private void loadContent() {

        String url = null;

        // keyType 1 loads the privacy policy page and 2 loads the payment agreement page, each
        // with its own title. Any other value, including the 0 used when no argument was given,
        // shows only the default title and leaves url null, so nothing is loaded.
        switch (keyType) {
            case 1:
                //隐私政策
                titleView.setText(R.string.privacy_policy);
                url = "https://activity.shop.example/userPolicy/index.html";
                break;
            case 2:
                //充值协议
                titleView.setText(R.string.pay_agreement_title);
                url = "https://api.shop.example/resources/paymen_contract.html";
                break;
            default:
                titleView.setText(R.string.AgreementDialog);
                break;
        }

        if (url == null)
            return;

        webView.loadUrl(url);
    }

    private int keyType;

    /**
     * The type is stored in the fragment arguments rather than a field, so it survives the system
     * recreating the fragment; initData reads it back from there.
     */
    public static AgreementDialog newInstance(int keyType) {
        AgreementDialog dialog = new AgreementDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("keyType", keyType);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initData() {
        // The context must be set before initWebView runs, because initWebView constructs the
        // WebView and the progress bar with it.
        context = getActivity();

        keyType = getArguments() != null ? getArguments().getInt("keyType", 0) : 0;

        initWebView();
        loadContent();
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MallDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agreement, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        // The CENTER gravity written into the attributes below replaces this BOTTOM|START value
        // when setAttributes runs, so the dialog ends up centered.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.START);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ImageView closeView = view.findViewById(R.id.iv_close);

        webContainer = view.findViewById(R.id.fl_web_container);
        titleView = view.findViewById(R.id.tv_title);

        Button confirmBtn = view.findViewById(R.id.btn_confirm);

        closeView.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // initData needs webContainer and titleView, so it must come after the findViewById calls
        // above.
        initData();

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host activity does not implement PathListener, it only gets a log line. listener
        // then stays null, and confirm just dismisses.
        try {
            listener = (PathListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + " must implement OnSureListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.btn_confirm:
                if (listener != null) {
                    listener.onPathSelected("");
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {

        // The chrome client is detached before destroy, so no late progress callback touches the
        // progress bar.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }

        if (webContainer != null) {
            // 删除并释放引用。
            webContainer.removeAllViews();
            webContainer = null;
        }

        dialog = null;

        super.onDestroy();
    }

}

/*
 * Shows a bottom-sheet-style dialog fragment whose title and web page are chosen by an integer
 * type passed through newInstance. onCreateDialog inflates the layout and looks up the title and
 * content container, then initData reads the type, builds the WebView with a thin progress bar on
 * top of it, and loads the matching page. The positive button notifies the host activity through
 * OnSureListener, but only if the activity implements it, and then closes the dialog. onDestroy
 * stops and destroys the WebView and empties the container so neither outlives the fragment.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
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

import com.melrovel.library.listener.OnSureListener;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;

/**
 * 显示协议的弹窗
 */
public class AgreementDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Set in onCreateDialog and needed by loadAgreement, which writes the title for the chosen
     * type.
     */
    private TextView titleView;
    /**
     * Holds the WebView and progress bar added by initWebView, and is emptied again in onDestroy.
     */
    private FrameLayout contentContainer;
    private WebView webView;
    private ProgressBar progressBar;
    private Dialog dialog;
    /**
     * Read from the "keyType" argument: 1 selects the promotion agreement, 2 the withdraw
     * agreement, and any other value only sets a hint title.
     */
    private int agreementType;

    /**
     * Null when the host activity does not implement OnSureListener, so every use checks it first.
     */
    private OnSureListener listener;

    /**
     * Relies on context and contentContainer already being set, so it must run after the view
     * lookups in onCreateDialog and after initData assigns context.
     */
    private void initWebView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The progress bar is 6 px tall and stretches across the full width, pinned to the top of
        // the container over the WebView.
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 6);
        progressParams.gravity = Gravity.TOP;
        webView = new WebView(context);
        int padding = ScreenUtils.dpToPx(context, 10);
        webView.setPadding(padding, 0, padding, 0);
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);   // 开启 DOM storage API 功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        /*
         * 用来监听html页面的变化
         */

        WebChromeClient webChromeClient = new WebChromeClient() {

            // 获得网页的加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden rather than filled; nothing in this class makes it
                // visible again, so later navigations show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        /*
         * 辅助WebView处理各种通知,请求等
         */
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a link that StringUtils.isUrl
                // rejects; returning false lets the WebView load the link itself.
                if (!StringUtils.isUrl(url)) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        webView.setWebViewClient(webViewClient);
        // Created after the chrome client is registered, which works because progress callbacks
        // only start once loadAgreement calls loadUrl after initWebView returns.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.progress_blue_bar));
        contentContainer.addView(webView, params);
        // Added after the WebView, so it is drawn on top of the page.
        contentContainer.addView(progressBar, progressParams);
    }

    private void loadAgreement() {
        String url = null;
        switch (agreementType) {
            case 1:
                titleView.setText(R.string.promotion_agreement_title);
                url = "https://activity.shop.example/userPolicy/index.html";
                break;
            case 2:
                titleView.setText(R.string.withdraw_agreement_title);
                url = "https://api.shop.example/resources/paymen_contract.html";
                break;
            default:
                titleView.setText(R.string.hint);
                break;
        }
        // The default case leaves url null, so an unknown type shows the hint title over an empty
        // WebView.
        if (url == null) {
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Stores the type in the arguments bundle under "keyType", the key initData reads back.
     */
    public static AgreementDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("keyType", type);
        AgreementDialog fragment = new AgreementDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        context = getActivity();
        // Falls back to 0 when there are no arguments, which takes the default case in
        // loadAgreement.
        agreementType = getArguments() != null ? getArguments().getInt("keyType", 0) : 0;
        initWebView();
        loadAgreement();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast succeeds only when the host activity implements OnSureListener; otherwise
            // the message is logged and listener stays null.
            listener = (OnSureListener) context;
        } catch (ClassCastException e) {
            LogUtils.log(context.toString() + " must implement OnSureListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This case has no break, so after notifying the listener it falls through into the
            // close case and the positive button also dismisses the dialog.
            case R.id.bt_positive:
                if (listener != null) {
                    listener.onSure("");
                }
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog_corner_8);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agreement, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The gravity set here is overwritten when layoutParams.gravity is set to CENTER below, so
        // the window ends up centered and full width.
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        contentContainer = view.findViewById(R.id.fl_content);
        titleView = view.findViewById(R.id.tv_title);
        Button button = view.findViewById(R.id.bt_positive);
        ivClose.setOnClickListener(this);
        button.setOnClickListener(this);
        // Runs last because initWebView and loadAgreement use the container and title view looked
        // up just above.
        initData();
        return dialog;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            // The chrome client is cleared before destroy, so no further progress callback reaches
            // the progress bar.
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer = null;
        }

        dialog = null;
        super.onDestroy();
    }
}

/*
 * Shows a goods introduction, an HTML fragment passed in as the "content" argument, inside a
 * WebView that is built in code and added to the layout's container, and lets the user save its
 * images. initView finds the views, initData reads the argument and builds the WebView, and
 * lazyLoadData wraps the HTML in a full page and loads it. Images are saved in one of two ways:
 * all at once from the save button, with URLs pulled from the HTML by a regular expression, or one
 * at a time from a long press on an image. Both paths hand a URL list to MediaDownloader and
 * report the outcome through toasts.
 */
package com.lantanor.mall.ui.fragment.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.dialog.ActionSheetDialog;
import com.lantanor.mall.R;
import com.lantanor.mall.util.MediaDownloader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodsIntroductionFragment extends LazyFragment {
    /**
     * Request code checked in onRequestPermissionsResult; a grant that arrives with this code
     * reruns saveImages.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1002;
    /**
     * Raw introduction HTML from the arguments; loadHtmlContent may rewrite it, and saveImages
     * later scans it for image URLs.
     */
    private String content;
    private FrameLayout container;
    private WebView webView;
    private DpTextView saveButton;
    private View rootView;

    /**
     * Stores the HTML under the "content" key, which initData reads back, so the value is kept in
     * the fragment arguments across recreation.
     */
    public static GoodsIntroductionFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        GoodsIntroductionFragment fragment = new GoodsIntroductionFragment();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }
    private void saveImages() {
        // When no image tag matches, extractImageUrls returns null after showing its own toast, so
        // this check ends the save in that case; the list is then extracted a second time for the
        // download.
        if (ListUtils.isEmpty(extractImageUrls(content))) {
            return;
        }
        List<String> urls = extractImageUrls(content);
        MediaDownloader downloadHelper = new MediaDownloader(this, new MediaDownloader.DownloadListener() {
            @Override
            public void onProgress(long total, long current) {

            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                ToastUtils.showToastText(message);
            }

            @Override
            public void onNoPermission() {
                // Storage permission is missing, so the user is sent to the app's system details
                // settings screen; NEW_TASK lets the start work through context even when it is
                // not an Activity.
                ToastUtils.showToastText("请手动打开app存储权限");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }

            @Override
            public void onVideoSaved(String originPath) {
            }

            @Override
            public void onAllDone(ArrayList<String> savePaths) {
                // Clears the loading indicator that onRequestPermissionsResult shows before it
                // calls saveImages.
                hideLoading();
                ToastUtils.showToastText("图片保存成功");
            }
        });
        downloadHelper.downloadImages(urls);

    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Created with the fragment's context rather than inflated, so it must run after initView
        // has set container, which it is added to at the end.
        webView = new WebView(context);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Keeps network image loading on so img tags with remote URLs render.
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21; allowing mixed content lets http images
        // load inside a page whose base URL is https.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the introduction are not followed
                return true;
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test reports what lies under the last touch; for both image types
                // getExtra holds the image URL, which becomes a one-item download list.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                    new ActionSheetDialog(context)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(getString(R.string.save), ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int which) {
                                            // The sheet has a single item, so which is not
                                            // checked; the loading indicator shown here is cleared
                                            // by onFailed or onAllDone below.
                                            showLoading("下载中");
                                            List<String> urls = new ArrayList<>();
                                            urls.add(hitTestResult.getExtra());
                                            MediaDownloader downloadHelper = new MediaDownloader(GoodsIntroductionFragment.this, new MediaDownloader.DownloadListener() {
                                                @Override
                                                public void onProgress(long total, long current) {

                                                }

                                                @Override
                                                public void onFailed(String message) {
                                                    hideLoading();
                                                    ToastUtils.showToastText(message);
                                                }

                                                @Override
                                                public void onNoPermission() {
                                                    ToastUtils.showToastText("请手动打开app存储权限");
                                                    Intent intent = new Intent();
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                                    context.startActivity(intent);
                                                }

                                                @Override
                                                public void onVideoSaved(String originPath) {
                                                }

                                                @Override
                                                public void onAllDone(ArrayList<String> savePaths) {
                                                    hideLoading();
                                                    ToastUtils.showToastText("图片保存成功");
                                                }
                                            });
                                            downloadHelper.downloadImages(urls);
                                        }
                                    }).show();
                }
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs after the sheet is shown.
                return false;
            }
        });

        // Full width, with the height following the rendered page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        container.addView(webView, params);
    }

    private void loadHtmlContent() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head>");
        // The viewport turns off zoom, and the CSS caps paragraphs and images at the screen width
        // with auto height, so wide images scale down instead of scrolling sideways.
        sb.append(" <meta charset=\"UTF-8\" > <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> <style>p { max-width: 100%; word-break:break-all !important;  padding-bottom: 0; margin-bottom: 0;padding-top: 0; margin-top: 0;} img { max-width: 100% !important; height: auto !important; display: flex;vertical-align: top;}</style>");
        sb.append("</head>");
        sb.append("<body style='margin:0;padding:0'>");
        // Drops a trailing line break before the final closing p tag; "<br></p>" is 8 characters,
        // so "<p>a<br></p>" becomes "<p>a</p>". This also rewrites the content field that
        // saveImages scans later.
        if(content.endsWith("<br></p>")) {
            content = content.substring(0,content.length()-8);
            content += "</p>";
        }
        sb.append(StringUtils.formatHtml(content).trim()).append("</body></html>");
        // Loading with a base URL rather than as plain data lets relative src and href values
        // resolve against that host.
        webView.loadDataWithBaseURL("https://api.shop.example", sb.toString(), "text/html", "utf-8", null);
    }

    private List<String> extractImageUrls(String html) {
        List<String> list = new ArrayList<>();
        // Matches each img tag that has a src attribute, ignoring case: group 1 is an optional
        // opening quote, and group 2 is the value up to a quote, line break or '>', ending on a
        // listed image extension or a word boundary.
        String regex = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic|\\b)\\b)[^>]*>";
        String srcText;
        Pattern p_image = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // A null html is scanned as empty text, which leads to the null result below.
        Matcher m_image = p_image.matcher(html == null ? "" : html);
        while (m_image.find()) {
            // Unquoted values can run into later attributes, so only the first
            // whitespace-separated token is kept: <img src=a.png alt=x> gives group 2 "a.png
            // alt=x" and the URL "a.png". Quoted values stop at the closing quote and are used as
            // they are.
            srcText = m_image.group(1);
            if (srcText == null || srcText.trim().length() == 0) {
                srcText = m_image.group(2).split("\\s+")[0];
            } else {
                srcText = m_image.group(2);
            }
            list.add(srcText);
        }
        // Returns null rather than an empty list when nothing matched, after showing a toast.
        // Callers test the result with ListUtils.isEmpty.
        if (list.size() == 0)  {

            ToastUtils.showToastText("详情中未匹配到图片链接！！！");
            return null;
        }
        return list;
    }

    @Override
    protected void bindListeners() {
        // Only the save button is wired; onViewClick dispatches by view id.
        saveButton.setOnClickListener(this::onViewClick);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_image:
                saveImages();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Without arguments, content stays null and lazyLoadData skips loading, but the WebView is
        // still created.
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }
        initWebView();
    }

    @Override
    protected void lazyLoadData() {
        // Skips null or empty content, which also keeps loadHtmlContent from calling endsWith on
        // null.
        if (!TextUtils.isEmpty(content)) {
            loadHtmlContent();
        }
    }

    @Override
    protected void initView(View view) {
        container = view.findViewById(R.id.fl_goods_introduction_container);
        saveButton = view.findViewById(R.id.btn_save_image);
        rootView = view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_introduction;
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where initData never ran; the field is cleared afterwards
        // so the destroyed instance is not reused.
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // 0 is PackageManager.PERMISSION_GRANTED; only the first permission's result is
            // checked, and an empty result array, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                showLoading("下载中");
                saveImages();
            } else {
                ToastUtils.showToastText("未获取存储权限，图片不支持下载");
            }
        }
    }

    /**
     * Returns the layout root saved by initView, or null before it runs.
     */
    public View getRootView() {
        return rootView;
    }
}

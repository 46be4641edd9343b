/*
 * Displays an HTML fragment passed to newInstance inside a WebView built in code, and lets the
 * user save its images. initData reads the content and builds the WebView, and lazyLoad wraps the
 * HTML in a page with sizing styles and loads it. Images are saved one at a time by long-pressing
 * an image and choosing the sheet item, or all at once through the save button, which pulls every
 * img src out of the HTML with a regular expression. Both paths go through MediaDownloader with
 * listeners that report by toast and open the app settings screen when permission is missing, and
 * a granted result for request code 1002 retries the bulk save.
 */
package com.lantanor.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melrovel.library.dialog.ActionSheetDialog;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.MediaDownloader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextFragment extends LazyFragment {

    private FrameLayout container;
    private WebView webView;
    /**
     * Raw HTML from the "content" argument; loadHtml rewrites it in place when it ends with
     * "<br></p>".
     */
    private String htmlContent;
    private DpTextView saveButton;

    /**
     * Bulk save: returns without downloading when no image URL is found, in which case
     * extractImageUrls has already shown a toast. The HTML is scanned twice, once through
     * nullToEmpty for the check and again for the list. This path shows no loading message itself;
     * the permission-grant path shows one before calling in.
     */
    private void saveImages() {
        if(ListUtils.isListEmpty(extractImageUrls(StringUtils.nullToEmpty(htmlContent)))) {
            return;
        }
        List<String> imageUrls = extractImageUrls(htmlContent);
        MediaDownloader downloader = new MediaDownloader(this, new MediaDownloader.DownloadListener() {
            @Override
            public void onFailed(String error) {
                dismissLoading();
                ToastUtils.showLongToastText(error);
            }

            // Opens this app's system details page, where storage permission can be granted by
            // hand; NEW_TASK is added to the intent.
            @Override
            public void onNoPermission() {
                ToastUtils.showLongToastText("请手动打开app存储权限");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }

            @Override
            public void onProgress(long downloaded, long total) {

            }

            @Override
            public void onAllDone(ArrayList<String> resultList) {
                dismissLoading();
                ToastUtils.showLongToastText("图片保存成功");
            }

            @Override
            public void onVideoSaved(String path) {

            }
        });
        downloader.downloadImages(imageUrls);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Built in code and added to container at the end of initWebView with full width and
        // wrap-content height, so initView must already have found container.
        webView = new WebView(activity);

        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21; this setting lets http resources load
            // inside the page, whose base URL in loadHtml is https.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning true keeps the WebView from loading any link, and nothing else handles the
            // URL, so tapping a link leaves the page as it is.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                // For image hits getExtra gives the image URL, which is the single URL downloaded
                // when the sheet item is chosen.
                final WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 弹出保存图片的对话框
                    new ActionSheetDialog(activity)
                            .build()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(getString(R.string.download_image), ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int which) {
                                            showLoadingMessage("下载中");
                                            final List<String> urls = new ArrayList<>();
                                            urls.add(result.getExtra());
                                            MediaDownloader downloader = new MediaDownloader(RichTextFragment.this, new MediaDownloader.DownloadListener() {
                                                @Override
                                                public void onFailed(String error) {
                                                    dismissLoading();
                                                    ToastUtils.showLongToastText(error);
                                                }

                                                @Override
                                                public void onNoPermission() {
                                                    dismissLoading();
                                                    ToastUtils.showLongToastText("请手动打开app存储权限");
                                                    Intent intent = new Intent();
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                                    intent.setData(uri);
                                                    activity.startActivity(intent);
                                                }

                                                @Override
                                                public void onProgress(long downloaded, long total) {

                                                }

                                                @Override
                                                public void onAllDone(ArrayList<String> resultList) {
                                                    dismissLoading();
                                                    ToastUtils.showLongToastText("图片保存成功");
                                                }

                                                @Override
                                                public void onVideoSaved(String path) {

                                                }
                                            });
                                            downloader.downloadImages(urls);

                                        }
                                    }).show();
                }
                // Not consuming the long press leaves the WebView's own long-press handling in
                // place.
                return false;
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(webView, layoutParams);
    }

    /**
     * Wraps the content in a full document whose styles cap paragraphs and images at the screen
     * width and strip paragraph and body spacing. A trailing "<br></p>" (8 characters) becomes
     * "</p>", e.g. "<p>hi<br></p>" turns into "<p>hi</p>", so no blank line ends the page.
     * Relative resource URLs in the content resolve against the base URL. htmlContent must be
     * non-null here, since endsWith runs before nullToEmpty; lazyLoad checks this.
     */
    private void loadHtml() {
        StringBuilder sb = new StringBuilder(
                "<!DOCTYPE html><html><head> <meta charset=\"UTF-8\" > <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> "
                        + "<style>p { max-width: 100%; word-break:break-all !important;  padding-bottom: 0; margin-bottom: 0;"
                        + "padding-top: 0; margin-top: 0;} img { max-width: 100% !important; height: auto !important; display: flex;"
                        + "vertical-align: top;}</style>" + "</head><body style='margin:0;padding:0'>");
        // 适配webView，直接截取
        if (htmlContent.endsWith("<br></p>")) {
            int newLength = htmlContent.length() - 8;
            htmlContent = htmlContent.substring(0, newLength);
            htmlContent += "</p>";
        }
        sb.append(StringUtils.nullToEmpty(htmlContent).trim());
        sb.append("</body></html>");
        webView.loadDataWithBaseURL("https://api.store.example", sb.toString(), "text/html", "utf-8",
                null);
    }

    /**
     * The content travels in the fragment's arguments under "content", so it is restored with the
     * fragment.
     */
    public static RichTextFragment newInstance(String content) {
        Bundle args = new Bundle();
        RichTextFragment fragment = new RichTextFragment();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns each img src in document order, or null after a toast when there is none. Group 1 is
     * the opening quote and group 2 the value. A quoted value stops at the closing quote; an
     * unquoted one can run into later attributes, so it is cut at the first whitespace: for <img
     * src=a.png alt=x> group 2 is "a.png alt=x" and the result is "a.png". The extension list ends
     * with an empty word-boundary alternative, so sources with other endings still match.
     */
    private List<String> extractImageUrls(String htmlCode) {
        List<String> resultList = new ArrayList<>();
        String regex = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic|\\b)\\b)[^>]*>";
        Pattern p_Image = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m_Image = p_Image.matcher(htmlCode);
        while(m_Image.find())
        {
            String srcText =  m_Image.group(1);
            if(srcText ==null || srcText.trim().length() ==0)
            {
                srcText =  m_Image.group(2).split("\\s+")[0];
            }
            else
            {
                srcText =  m_Image.group(2);
            }
            resultList.add(srcText);
        }
        if(resultList.size() == 0){
            ToastUtils.showLongToastText("详情中未匹配到图片链接！！！");
            resultList = null;
        }
        return resultList;
    }

    /**
     * Stops and destroys the WebView before the base class tears down, and nulls the field so a
     * second call skips this block.
     */
    @Override
    public void onDestroy() {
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
    protected int getLayoutId() {
        return R.layout.activity_rich_text;
    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(this::onViewClick);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.save_button:
                saveImages();
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // load html when data was ready
        if(!TextUtils.isEmpty(htmlContent)){
            loadHtml();
        }
    }

    @Override
    protected void initData() {
        if(getArguments() != null){
            htmlContent = getArguments().getString("content");
        }
        initWebView();
    }

    @Override
    protected void initView(View rootView) {
        container = rootView.findViewById(R.id.container);
        saveButton = rootView.findViewById(R.id.save_button);
        this.rootView = rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1002 is handled, and only the first grant result is checked; on grant
        // the bulk save reruns under a loading message, otherwise a toast says images cannot be
        // downloaded.
        if (requestCode == 1002) {
            //存储
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showLoadingMessage("下载中");
                saveImages();
            } else {
                ToastUtils.showLongToastText("未获取存储权限，图片不支持下载");
            }
        }
    }

    /**
     * Set by initView and returned by getRootView.
     */
    private View rootView;//缓存Fragment view

    public View getRootView() {
        return rootView;
    }
}

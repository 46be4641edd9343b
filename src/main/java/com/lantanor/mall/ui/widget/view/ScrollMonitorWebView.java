/*
 * WebView that forwards each scroll change to one optional listener after the default handling has
 * run.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * web view 滑动监听
 */
public class ScrollMonitorWebView extends WebView {

    public interface ScrollListener{
          /**
           * l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
           * previous ones.
           */
          void onScrolled(int l, int t, int oldl, int oldt);
    }
    //用于产生滑动时的回调监听
    private ScrollListener listener;
    public ScrollMonitorWebView(@NonNull Context context) {
        super(context);
    }
    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the WebView's own scroll state is updated before the callback fires.
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != listener){
            //在这里产生滑动的监听回调
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    //给自定义WebView设置滑动监听器的方法
    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }
}

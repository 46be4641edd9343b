/*
 * Keeps one shared holder of the Context passed to the first init call, which also initialises
 * screen metrics through ScreenUtils; getInstance returns null until init has run, and later init
 * calls keep the first Context.
 */
package com.melrovel.library.picker;

import android.content.Context;

import com.melrovel.library.util.ScreenUtils;

/**
 * Description:持有应用Context的单例
 */

public class AppContextHolder {
    private Context context;
    private static AppContextHolder instance;

    public AppContextHolder(Context context) {
        this.context = context;
        //初始化屏幕宽高
        ScreenUtils.initScreenMetricsLite(context);
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder(context);
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

}

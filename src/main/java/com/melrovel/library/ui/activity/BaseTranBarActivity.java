/*
 * Sets up each screen's base state. onCreate stores the activity in the context fields before
 * BaseActivity's own creation runs. setContentView turns the status bar transparent right after
 * the layout is placed. The BaseActivity hooks are forwarded down chains of overridable methods
 * that end in empty defaults. The rest of the class gives several names to the same intent-extra
 * readers, loading-dialog calls and keyboard hiding of BaseActivity, so screens written against
 * any of those names behave the same.
 */
package com.melrovel.library.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's screens: draws under a transparent status bar with dark status bar icons (the
 * layouts pad themselves with the status bar views), inflates getLayoutId() and runs the
 * initView / initData / initListener hooks of BaseActivity.
 */
public abstract class BaseTranBarActivity extends BaseActivity {

    protected Context context;
    protected Activity activity;

    /**
     * Layout of the screen; subclasses return it from getLayoutId or from getLayoutResId.
     */
    @Override
    protected int getLayoutId() {
        // Falls through getLayoutResId, getResLayoutId and getResId; a screen that overrides none
        // of them gets 0, and the override at whichever level a subclass picks is the one used.
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return getResLayoutId();
    }

    protected int getResLayoutId() {
        return getResId();
    }

    protected int getResId() {
        return 0;
    }

    /**
     * Data loading; subclasses override initData or initData2.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Overriding initData replaces this forward, so initData2 runs only for screens that keep
        // this version.
        initData2(savedInstanceState);
    }

    protected void initData2(Bundle savedInstanceState) {
    }

    /**
     * Listener binding; subclasses override initListener, bindListeners or initListeners.
     */
    @Override
    protected void initListener() {
        // Overriding initListener or bindListeners cuts off the calls below it, so a screen should
        // override just one of the three.
        bindListeners();
    }

    protected void bindListeners() {
        initListeners();
    }

    protected void initListeners() {
    }

    /**
     * Clicks passed to widgetClick are ignored unless a screen overrides it.
     */
    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so code run from inside it already finds all three fields
        // set.
        mContext = this;
        context = this;
        activity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * The status bar is made transparent as soon as the layout is in place, before initView, so a
     * screen can still change it there.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setTranslucentStatusBar();
    }

    /**
     * Lets the content draw under a transparent status bar and asks for dark status bar icons.
     */
    protected void setTranslucentStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag has to be cleared, and system bar backgrounds drawn by the
            // window, for the transparent status bar colour below to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets the content start under the status bar; LAYOUT_STABLE keeps
            // the insets the layout sees the same when system bars show or hide.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark icons exist only from Android 6 (API 23); on Android 5 the bar is
                // transparent but keeps light icons.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            // Before Android 5 the window can only be made translucent, so the bar is
            // semi-transparent rather than fully clear.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The string getters here all end in readStringExtra of BaseActivity; the one-argument forms
     * leave the fallback for a missing extra to that method.
     */
    protected String getIntentString(String key) {
        return readStringExtra(key);
    }

    protected String getIntentString(String key, String defaultValue) {
        return readStringExtra(key, defaultValue);
    }

    protected String getIntentStringExtra(String key) {
        return readStringExtra(key);
    }

    protected String getIntentStringOrDefault(String key, String defaultValue) {
        return readStringExtra(key, defaultValue);
    }

    protected String getExtraString(String key) {
        return readStringExtra(key);
    }

    protected String getExtraStringOrDefault(String key, String defaultValue) {
        return readStringExtra(key, defaultValue);
    }

    protected String getStringExtra(String key) {
        return readStringExtra(key);
    }

    protected String getStringExtraOrDefault(String key, String defaultValue) {
        return readStringExtra(key, defaultValue);
    }

    protected String getStringExtraValue(String key) {
        return readStringExtra(key);
    }

    protected String getStringParam(String key) {
        return readStringExtra(key);
    }

    /**
     * The int and boolean readers below follow the same pattern over readIntExtra and
     * readBooleanExtra.
     */
    protected int getIntentInt(String key) {
        return readIntExtra(key);
    }

    protected int getIntentInt(String key, int defaultValue) {
        return readIntExtra(key, defaultValue);
    }

    protected int getIntentIntOrDefault(String key, int defaultValue) {
        return readIntExtra(key, defaultValue);
    }

    protected int getExtraInt(String key) {
        return readIntExtra(key);
    }

    protected int getExtraInt(String key, int defaultValue) {
        return readIntExtra(key, defaultValue);
    }

    protected int getIntExtra(String key) {
        return readIntExtra(key);
    }

    protected int getIntExtra(String key, int defaultValue) {
        return readIntExtra(key, defaultValue);
    }

    protected int getIntExtraOrDefault(String key, int defaultValue) {
        return readIntExtra(key, defaultValue);
    }

    protected int getIntParam(String key) {
        return readIntExtra(key);
    }

    protected int getIntParam(String key, int defaultValue) {
        return readIntExtra(key, defaultValue);
    }

    protected boolean getIntentBoolean(String key) {
        return readBooleanExtra(key);
    }

    protected boolean getIntentBoolean(String key, boolean defaultValue) {
        return readBooleanExtra(key, defaultValue);
    }

    protected boolean getIntentBooleanExtra(String key) {
        return readBooleanExtra(key);
    }

    protected boolean getBooleanExtra(String key) {
        return readBooleanExtra(key);
    }

    protected boolean getExtraBoolean(String key, boolean defaultValue) {
        return readBooleanExtra(key, defaultValue);
    }

    /**
     * Every loading and searching call below goes to showLoading or dismissLoading, so a dialog
     * opened under one name can be closed under any other.
     */
    protected void showLoadingDialog() {
        showLoading();
    }

    protected void showLoadingDialog(String message) {
        showLoading(message);
    }

    protected void showLoadingDialogWithText(String message) {
        showLoading(message);
    }

    protected void showLoadingWithText(String message) {
        showLoading(message);
    }

    protected void showLoadingWithMessage(String message) {
        showLoading(message);
    }

    protected void showLoadingMessage(String message) {
        showLoading(message);
    }

    public void showLoadingText(String message) {
        showLoading(message);
    }

    protected void showLoadingWithRes(int resId) {
        showLoading(resId);
    }

    protected void showSearchingDialog(String message) {
        showLoading(message);
    }

    protected void dismissSearchingDialog() {
        dismissLoading();
    }

    /**
     * Public so helper classes working for the screen can close its loading dialog.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    protected void dismissLoadingDialog() {
        dismissLoading();
    }

    protected void hideLoading() {
        dismissLoading();
    }

    /**
     * Both names forward the given window token unchanged to hideSoftKeyboard.
     */
    public void hideSoftInput(IBinder token) {
        hideSoftKeyboard(token);
    }

    public void hideKeyboard(IBinder token) {
        hideSoftKeyboard(token);
    }
}

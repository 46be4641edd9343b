/*
 * Base class for app screens that fixes the setup order, shares small helpers and hides the
 * keyboard when a tap lands outside a focused EditText. onCreate inflates the layout from
 * getLayoutId, then calls initView, initData and initListener in that order, so views found in
 * initView can be used by the other two. Clicks routed through onClick reach widgetClick only when
 * ClickUtils does not report a fast click. The loading dialog is built on first show and reused,
 * and onDestroy dismisses it if it is showing. The fragment helpers replace, add or hide and show
 * fragments, commit allowing state loss, and log any exception from the commit.
 */
package com.melrovel.library.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.dialog.LoadingDialog;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.util.ClickUtils;
import com.melrovel.library.util.LogUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;

    private Handler mHandler;

    private boolean isDestroyed = false;
    private LoadingDialog mLoadingDialog;
    private FragmentTransaction mFragmentTransaction;

    /**
     * 点击非EditText，隐藏键盘
     */
    private boolean isTouchOutsideView(View v, MotionEvent ev) {
        // Only a focused EditText can give true; for any other view the method returns false, so
        // dispatchTouchEvent leaves the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            // The field's bounds are taken in window coordinates and compared with the event's
            // coordinates as the activity receives them.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // The comparisons are strict, so a touch exactly on an edge counts as outside: for an
            // EditText at left 100 with width 200, x = 150 is inside, while x = 100 or x = 300 is
            // outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected int readIntExtra(String name) {
        return readIntExtra(name, 0);
    }

    protected int readIntExtra(String name, int defaultValue) {
        // Without an intent the default is returned; with one, the intent's own default applies
        // when the key is absent.
        return getIntent() != null ? getIntent().getIntExtra(name, defaultValue) : defaultValue;
    }

    protected String readStringExtra(String name) {
        return readStringExtra(name, null);
    }

    protected String readStringExtra(String name, String defaultValue) {
        // getStringExtra gives null for an absent key, and that null, like a stored null, is
        // replaced by defaultValue.
        String value = getIntent() != null ? getIntent().getStringExtra(name) : null;
        return value != null ? value : defaultValue;
    }

    protected boolean readBooleanExtra(String name) {
        return readBooleanExtra(name, false);
    }

    protected boolean readBooleanExtra(String name, boolean defaultValue) {
        return getIntent() != null ? getIntent().getBooleanExtra(name, defaultValue) : defaultValue;
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard(IBinder token) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a window token exists;
        // HIDE_NOT_ALWAYS leaves it up if it was shown with SHOW_FORCED.
        if (imm.isActive() && token != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected BaseFragment addFragment(BaseFragment targetFragment, int containerId) {
        return addFragment(targetFragment, false, containerId);
    }

    /**
     * Replaces whatever fragment sits in containerId rather than stacking on it; isCommit only
     * decides whether the change goes on the back stack, so that Back can undo it.
     */
    protected BaseFragment addFragment(BaseFragment targetFragment, boolean isCommit, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, targetFragment);
        if (isCommit) {
            transaction.addToBackStack(null);
        }
        try {
            // commitAllowingStateLoss lets the commit run after state has been saved, at the cost
            // that the change may be lost if the activity is restored; other exceptions are logged
            // and the fragment is still returned.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error("commitAllowingStateLoss exception: " + e.getMessage());
        }
        return targetFragment;
    }

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 点击事件
     */
    public abstract void widgetClick(View v);

    protected abstract void initListener();

    protected abstract void initView();

    /**
     * 返回要显示的view
     */
    protected abstract int getLayoutId();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, once per gesture, and every event is still passed to super,
        // so the touched view receives it as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && isTouchOutsideView(view, event)) {
                // 点击非EditText，隐藏键盘
                hideSoftKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config;
        // Pins text scaling to 1 whatever the system font size is, so text keeps its designed
        // size. For example, with a user setting of 1.3 the resources are updated to scale 1
        // before being returned, and later calls then skip this branch.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            config = new Configuration();
            config.setToDefaults();//设置默认
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        // Presses that ClickUtils judges too close to the previous one are dropped before they
        // reach widgetClick.
        if (ClickUtils.isFastClick()) {
            return;
        }
        widgetClick(v);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here re-applies the scale of 1 before the framework handles the new
        // configuration.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initView();
        initData(savedInstanceState);
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Removing with a null token clears every pending callback and message, so no delayed work
        // runs after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Dismissing a showing dialog here keeps its window from outliving the activity.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mFragmentTransaction = null;
        mContext = null;
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 切换fragment
     *
     * @param fragment 要替换的fragment
     * @return new fragment
     */
    public BaseFragment replaceFragment(BaseFragment fragment, int containerId) {
        return replaceFragment(fragment, containerId, false);
    }

    /**
     * 切换fragment
     *
     * @param fragment 要替换的fragment
     * @return new fragment
     */
    public BaseFragment replaceFragment(BaseFragment fragment, int containerId, boolean addToBackStack) {
        // A null fragment returns null without starting a transaction.
        if (fragment == null) return null;
        // Unlike addFragment, the transaction is kept in mFragmentTransaction until the next
        // switch or onDestroy.
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(containerId, fragment);
        if (addToBackStack) mFragmentTransaction.addToBackStack(null);
        try {
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error("switch fragment exception" + e.getMessage());
        }
        return fragment;
    }

    /**
     * 显示加载框
     */
    protected void showLoading() {
        showLoading(R.string.text_waiting_loading);
    }

    protected void showLoading(int resId) {
        showLoading(getString(resId));
    }

    /**
     * 显示加载框
     */
    protected void showLoading(String message) {
        // Nothing is shown once the activity is finishing, so no dialog is attached to a closing
        // screen.
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                // Built once with back-press and outside-touch cancelling turned off, so only
                // dismissLoading or onDestroy closes it; later calls just update the message.
                mLoadingDialog = new LoadingDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
            }
            mLoadingDialog.setMessage(message);
            // show is skipped while the dialog is already up, so repeated showLoading calls only
            // swap the text.
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * 隐藏加载框
     */
    protected void dismissLoading() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

    public BaseFragment switchFragment(BaseFragment oldFragment, BaseFragment newFragment, int containerId) {
        return switchFragment(oldFragment, newFragment, containerId, false);
    }

    protected BaseFragment switchFragment(BaseFragment oldFragment, BaseFragment newFragment, int containerId, boolean isCommit) {
        // A null on either side, or the same fragment twice, skips the transaction and returns
        // newFragment unchanged, even when it is null.
        if (oldFragment == null || newFragment == null || oldFragment == newFragment) {
            return newFragment;
        }
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden rather than replaced: a new fragment is added once and later
        // switches only show it, so its views and state survive switching back.
        if (!newFragment.isAdded()) {
            mFragmentTransaction.hide(oldFragment).add(containerId, newFragment);
        } else {
            mFragmentTransaction.hide(oldFragment).show(newFragment);
        }
        if (isCommit) mFragmentTransaction.addToBackStack(null);
        try {
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error("switch fragment exception" + e.getMessage());
        }
        return newFragment;
    }
}

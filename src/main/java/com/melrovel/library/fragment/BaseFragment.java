/*
 * Base for content fragments. It inflates the layout once and reuses it, calls initView on each
 * view creation, and once the activity exists runs initData and then the listener setup chain.
 * Clicks pass through a fast-click filter and then a chain of overridable hooks ending in
 * onSingleClick. It also offers child-fragment swapping, string-argument lookup, keyboard hiding
 * on taps outside a focused EditText, and one reusable LoadingDialog, which is cleared with the
 * cached contexts in onDestroy.
 */
package com.melrovel.library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.dialog.LoadingDialog;
import com.melrovel.library.util.ClickUtils;
import com.melrovel.library.util.LogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * The three context fields and mActivity all hold the same activity from onCreate and are
     * nulled in onDestroy.
     */
    protected Context activity;
    protected Context mContext;
    protected Context context;
    protected Activity mActivity;
    private FragmentTransaction transaction;
    private LoadingDialog loadingDialog;
    private View rootView;

    /**
     * Subclasses override either getLayoutId or getLayoutResId; the default 0 is passed straight
     * to the inflater.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected abstract void initView(View view);

    /**
     * Click hook chain: onViewClick, onWidgetClick, handleClick, onSingleClick. Overriding any
     * link replaces every link below it.
     */
    protected void onViewClick(View view) {
        onWidgetClick(view);
    }

    protected void onWidgetClick(View view) {
        handleClick(view);
    }

    protected void handleClick(View view) {
        onSingleClick(view);
    }

    protected void onSingleClick(View view) {
    }

    protected abstract void initData();

    /**
     * Listener setup chain ending in initListeners, which is empty by default.
     */
    protected void initListener() {
        bindListeners();
    }

    protected void bindListeners() {
        initListeners();
    }

    protected void initListeners() {
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // Bounds are exclusive on every side: with an EditText at left 0 and width 100, a
            // touch at x 50 is inside and a touch at x 100 is outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public BaseFragment replaceFragment(BaseFragment fragment, int container) {
        return replaceFragment(fragment, container, false);
    }

    /**
     * Replaces whatever occupies the container in the child fragment manager; a null fragment
     * returns null without starting a transaction.
     */
    public BaseFragment replaceFragment(BaseFragment fragment, int container, boolean addBackStack) {
        if (fragment == null) {
            return null;
        }
        transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(container, fragment);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            // The state-loss commit lets a switch happen after the host saved its state without
            // throwing; any other exception is logged and the fragment is still returned.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error("switch fragment exception" + e.getMessage());
        }
        return fragment;
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void dismissLoadingDialog() {
        dismissLoading();
    }

    protected void hideLoading() {
        dismissLoading();
    }

    public String getStringArgument(String key) {
        return getStringArgument(key, null);
    }

    public String getStringArgument(String key, String defaultValue) {
        return getArguments() != null ? getArguments().getString(key, defaultValue) : defaultValue;
    }

    public String getStringArgumentOrDefault(String key, String defaultValue) {
        return getStringArgument(key, defaultValue);
    }

    public void hideKeyboard(IBinder token) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            if (token != null) {
                inputMethodManager.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void hideSoftInput(IBinder token) {
        hideKeyboard(token);
    }

    protected BaseFragment addFragment(BaseFragment fragment, int container) {
        return addFragment(fragment, false, container);
    }

    /**
     * Also uses replace, so the container ends up holding only this fragment.
     */
    protected BaseFragment addFragment(BaseFragment fragment, boolean addBackStack, int container) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(container, fragment);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error("commitAllowingStateLoss exception: " + e.getMessage());
        }
        return fragment;
    }

    protected void showLoading() {
        showLoading(R.string.text_waiting_loading);
    }

    protected void showLoading(int textResId) {
        showLoadingMessage(getString(textResId));
    }

    protected void showLoading(String message) {
        showLoadingMessage(message);
    }

    protected void showLoadingDialog() {
        showLoading();
    }

    protected void showLoadingDialog(String message) {
        showLoadingMessage(message);
    }

    protected void showLoadingMessage(String message) {
        // Created and shown on first use, with outside touch and back disabled; later calls only
        // update the text and reshow the dialog if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity()).show().setCanceledOnTouchOutside(false).setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.showAgain();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before the listener chain, and both run after onCreateView, so the views
        // set up in initView are ready.
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are dropped before any hook runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        onViewClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mContext = activity;
        context = activity;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, while initView
        // runs every time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        rootView = null;
        activity = null;
        mContext = null;
        context = null;
        mActivity = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                        if (isTouchOutsideEditText(getActivity().getCurrentFocus(), event)) {
                            // The keyboard hides on a press outside the focused EditText; other
                            // focused views leave it alone.
                            hideKeyboard(getActivity().getCurrentFocus().getWindowToken());
                        }
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}

/*
 * Defers a one-time data load until the view exists and the page is visible, with visibility
 * driven by setUserVisibleHint. tryLoadData checks the view, visibility and loaded flags. It is
 * called from onActivityCreated and on becoming visible, and onDestroyView resets all three flags
 * so the load repeats for a new view.
 */
package com.melrovel.library.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.melrovel.library.util.LogUtils;

public abstract class LazyFragment extends BaseFragment {
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;

    protected void lazyLoad() {
        lazyLoadData();
    }

    protected void lazyLoadData() {
    }

    protected void onUserInvisible() {
    }

    protected void onUserVisible() {
    }

    private void tryLoadData() {
        // Runs at most once per view lifetime, because the flag is set before lazyLoad and later
        // calls then skip it.
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            isDataLoaded = true;
            lazyLoad();
        }
    }

    protected void dispatchUserVisible() {
        if (isViewCreated) {
            onUserVisible();
        }
        tryLoadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        isVisibleToUser = false;
        isDataLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            // dispatchUserVisible has already called tryLoadData, so this second call finds the
            // same flags and loads nothing new.
            dispatchUserVisible();
            tryLoadData();
        } else {
            this.isVisibleToUser = false;
            onUserInvisible();
        }
        LogUtils.debug("isVisibleToUser===" + isVisibleToUser);

    }
}

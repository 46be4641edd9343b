// Stand-in for the lmx video-list library (com.lmx.library.media), written from this app's calls:
// the library is not served here. A vertical RecyclerView that pages one full-screen item at a
// time and tells its adapter (BaseMediaAdapter or VideoPlayAdapter) which page came to rest.
package com.lmx.library.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VideoPlayRecyclerView extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentPosition = NO_POSITION;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // New data: the page on screen is selected again once laid out.
            currentPosition = NO_POSITION;
        }
    };

    public VideoPlayRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    /** Replaces the layout manager (e.g. one that cannot scroll); paging stays on. */
    public void setRvLayoutManager(LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        currentPosition = NO_POSITION;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (currentPosition == NO_POSITION && getChildCount() > 0) {
            // Not during layout: the adapter changes the page's views.
            post(new Runnable() {
                @Override
                public void run() {
                    selectSnappedPage();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            selectSnappedPage();
        }
    }

    private void selectSnappedPage() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = snapHelper.findSnapView(layoutManager);
        if (view == null) {
            return;
        }
        int position = getChildAdapterPosition(view);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        Adapter adapter = getAdapter();
        if (adapter instanceof BaseMediaAdapter) {
            ((BaseMediaAdapter) adapter).onPageSelected(position, view);
        } else if (adapter instanceof VideoPlayAdapter) {
            ((VideoPlayAdapter) adapter).onBindView(position, view);
        }
    }
}

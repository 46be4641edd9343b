/*
 * Runs the carousel from one piece of state, currentIndex, an adapter position that can lie far
 * past the banner count in endless mode. Auto play moves it forward on a main-thread handler. The
 * idle-scroll listener resets it to the page the user or the snap landed on. The indicator turns
 * it into a banner number with a modulo of the real count. build() installs a fresh layout manager
 * with the current speed and direction. refresh() re-centres the list, rebuilds the indicator and
 * restarts play. Detaching from the window pauses play, and attaching again resumes it.
 */
package com.melrovel.library.ui.widget.banner.recycler;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.R;
import com.melrovel.library.adapter.BaseItemAdapter;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ScreenUtils;

/**
 * Banner carousel on a RecyclerView: one page at a time (snapping), auto play every
 * autoPlayDuration ms while more than one banner is shown, and an indicator of dots or of the
 * number "current/total". The adapter supplies the real count (getDataCount or getItemCount2); an endless
 * adapter (Integer.MAX_VALUE items) makes the carousel loop, so the list starts in its middle.
 * Configure with the setters, then build() (or start()); call refresh() after the data changes.
 */
public class RecyclerBannerLayout extends FrameLayout {

    /**
     * Indicator style showing "current/total" instead of dots.
     */
    private static final int STYLE_NUMBER = 3;

    private final RecyclerView rcvBanner;
    private final LinearLayout dotIndicator;
    private final TextView numIndicator;
    /**
     * Runs the play steps on the main thread, where scrolling the RecyclerView is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RecyclerView.Adapter<?> adapter;
    private boolean autoPlaying = true;
    private boolean showIndicator = true;
    private boolean infiniteLoop = true;
    private int autoPlayDuration = 4000;
    private int moveSpeed = 1;
    private int indicatorMargin = 4;
    private int indicatorStyle = 1;
    private int orientation = LinearLayoutManager.HORIZONTAL;
    /**
     * Adapter position of the shown page, not the banner number; in endless mode it starts near
     * Integer.MAX_VALUE / 2.
     */
    private int currentIndex;
    /**
     * True while play is on; cleared by stopPlay, so a step that still runs returns without
     * reposting.
     */
    private boolean playing;
    /**
     * Remembers at detach whether play was on, so attach restarts only a carousel that was
     * playing.
     */
    private boolean resumeOnAttach;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Re-checks everything at run time, so a step that fires with play off, with no
            // adapter or with fewer than two banners ends the loop by not reposting.
            if (!playing || adapter == null || getDataCount() < 2) {
                return;
            }
            int next = currentIndex + 1;
            // A finite adapter wraps to position 0: with 3 items the steps go 0, 1, 2, 0, the last
            // one a smooth scroll back across all pages; an endless adapter in practice never
            // reaches its end.
            if (next >= adapter.getItemCount()) {
                next = 0;
            }
            currentIndex = next;
            rcvBanner.smoothScrollToPosition(next);
            // Each step schedules the next one, so the loop lasts until stopPlay removes the
            // pending callback or the check above fails.
            handler.postDelayed(this, autoPlayDuration);
        }
    };

    public RecyclerBannerLayout(Context context) {
        this(context, null);
    }

    public RecyclerBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rcvBanner = new RecyclerView(context);
        rcvBanner.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(rcvBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The snap helper makes a fling stop on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(rcvBanner);
        rcvBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // When scrolling settles, the fully visible page becomes currentIndex, which
                    // also picks up swipes made by hand; when no page is fully visible, the old
                    // index is kept.
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        currentIndex = position;
                        updateIndicator();
                    }
                }
            }
        });

        dotIndicator = new LinearLayout(context);
        dotIndicator.setOrientation(LinearLayout.HORIZONTAL);
        dotIndicator.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = ScreenUtils.dpToPxInt(context, 8);
        addView(dotIndicator, dotParams);

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setTextSize(12);
        // Text sits on a translucent black box so it stays readable over light pictures; the
        // vertical padding is a third of the side padding.
        numIndicator.setBackgroundColor(0x66000000);
        int padding = ScreenUtils.dpToPxInt(context, 6);
        numIndicator.setPadding(padding, padding / 3, padding, padding / 3);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        numParams.bottomMargin = ScreenUtils.dpToPxInt(context, 10);
        numParams.rightMargin = ScreenUtils.dpToPxInt(context, 10);
        addView(numIndicator, numParams);
        // Hidden until buildIndicator chooses the style.
        numIndicator.setVisibility(GONE);
    }

    public RecyclerView getRcvBanner() {
        return rcvBanner;
    }

    public RecyclerBannerLayout setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        return this;
    }

    public RecyclerBannerLayout setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public RecyclerBannerLayout setAutoPlayDuration(int autoPlayDuration) {
        this.autoPlayDuration = autoPlayDuration;
        return this;
    }

    /**
     * Auto play interval in seconds.
     */
    public RecyclerBannerLayout setDelayTime(int seconds) {
        // 3 becomes 3000 ms; a step already scheduled keeps its old delay, and the new interval
        // applies from the next one.
        return setAutoPlayDuration(seconds * 1000);
    }

    /**
     * How fast a page slides in on auto play: 1 is the normal smooth-scroll speed, larger is
     * slower.
     */
    public RecyclerBannerLayout setMoveSpeed(int moveSpeed) {
        // The factor multiplies the scroller's time per pixel, so 2 takes twice as long per page;
        // 0 or negative values become 1. Only build() reads it.
        this.moveSpeed = Math.max(1, moveSpeed);
        return this;
    }

    public RecyclerBannerLayout setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    /**
     * LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1).
     */
    public RecyclerBannerLayout setScrollDirection(int orientation) {
        // Takes effect at the next build(), which creates the layout manager.
        this.orientation = orientation;
        return this;
    }

    /**
     * Space around each indicator dot, in dp.
     */
    public RecyclerBannerLayout setIndicatorMargin(int indicatorMargin) {
        // Each dot gets the margin on both sides, so 4 dp leaves 8 dp between neighbouring dots.
        this.indicatorMargin = indicatorMargin;
        return this;
    }

    public RecyclerBannerLayout setItemSpace(int indicatorMargin) {
        return setIndicatorMargin(indicatorMargin);
    }

    /**
     * 3 shows the number indicator "current/total"; any other style shows dots.
     */
    public RecyclerBannerLayout setIndicatorType(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    public RecyclerBannerLayout setBannerStyle(int indicatorStyle) {
        return setIndicatorType(indicatorStyle);
    }

    public RecyclerBannerLayout setPageStyle(int indicatorStyle) {
        return setIndicatorType(indicatorStyle);
    }

    /**
     * Attaches the adapter with the settings made so far (the home and category screens call only
     * this, then refreshBanner once their banners are in).
     */
    public RecyclerBannerLayout setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        return build();
    }

    public RecyclerBannerLayout setBannerAdapter(RecyclerView.Adapter<?> adapter) {
        return setAdapter(adapter);
    }

    /**
     * Attaches the adapter with the settings made so far and starts auto play.
     */
    public RecyclerBannerLayout build() {
        // Copied into a local so the layout manager keeps this build's speed even if setMoveSpeed
        // is called later.
        final int speed = moveSpeed;
        rcvBanner.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return super.calculateSpeedPerPixel(displayMetrics) * speed;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        });
        // A new layout manager and the adapter are set on every build, so calling build again
        // applies a changed direction and speed.
        rcvBanner.setAdapter(adapter);
        refresh();
        return this;
    }

    public RecyclerBannerLayout start() {
        return build();
    }

    /**
     * Shows the adapter's current data from its first banner again.
     */
    public void refresh() {
        // Stopping first drops any pending step, which would otherwise scroll relative to the old
        // position after the jump.
        stopPlay();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        int count = getDataCount();
        currentIndex = 0;
        // Only an adapter reporting exactly Integer.MAX_VALUE items counts as endless; any other
        // adapter starts at position 0.
        if (infiniteLoop && count > 1 && adapter.getItemCount() == Integer.MAX_VALUE) {
            // Start in the middle of the endless list on a multiple of the real count, so the
            // first banner shows and both directions can be swiped.
            int middle = Integer.MAX_VALUE / 2;
            // With 4 banners: middle is 1073741823, the remainder is 3, so the start is
            // 1073741820, which modulo 4 is banner 0.
            currentIndex = middle - middle % count;
        }
        // Jumps without animation, so the first page appears at once.
        rcvBanner.scrollToPosition(currentIndex);
        buildIndicator();
        startPlay();
    }

    public void refreshBanner() {
        refresh();
    }

    public void notifyDataChanged() {
        refresh();
    }

    public void startPlay() {
        // Removing first keeps repeated calls from queuing two steps, which would advance the
        // pages twice per interval.
        handler.removeCallbacks(playTask);
        // Play runs only with auto play on and at least two banners; otherwise playing stays false
        // and nothing is posted.
        playing = autoPlaying && getDataCount() > 1;
        if (playing) {
            handler.postDelayed(playTask, autoPlayDuration);
        }
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    public void resumePlay() {
        startPlay();
    }

    public void pausePlay() {
        stopPlay();
    }

    public void startAutoPlay() {
        startPlay();
    }

    public void stopAutoPlay() {
        stopPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Captured before stopPlay clears it; stopping keeps the handler from scrolling a view
        // that is no longer shown.
        resumeOnAttach = playing;
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * The real banner count: the banner adapters report it beside their endless item count.
     */
    private int getDataCount() {
        // The banner adapters report an endless item count, so the real number comes from their
        // own counters; any other adapter's item count is taken as is, and no adapter gives 0.
        if (adapter instanceof BaseRecyclerBannerAdapter) {
            return ((BaseRecyclerBannerAdapter<?>) adapter).getDataCount();
        } else if (adapter instanceof BaseItemAdapter) {
            return ((BaseItemAdapter<?>) adapter).getItemCount2();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void buildIndicator() {
        dotIndicator.removeAllViews();
        int count = getDataCount();
        // One banner or none needs no indicator, whatever the settings.
        boolean visible = showIndicator && count > 1;
        boolean number = indicatorStyle == STYLE_NUMBER;
        dotIndicator.setVisibility(visible && !number ? VISIBLE : GONE);
        numIndicator.setVisibility(visible && number ? VISIBLE : GONE);
        // The number style needs only its text, and a hidden indicator still gets its text
        // refreshed.
        if (!visible || number) {
            updateIndicator();
            return;
        }
        int margin = ScreenUtils.dpToPxInt(getContext(), indicatorMargin);
        // One dot view per real banner; updateIndicator sets their images.
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dotIndicator.addView(dot, params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int count = getDataCount();
        // Avoids a modulo by zero when there are no banners.
        if (count == 0) {
            return;
        }
        // Maps the adapter position to a banner: position 1073741821 with 4 banners is banner 1,
        // shown as 2/4.
        int selected = currentIndex % count;
        numIndicator.setText((selected + 1) + "/" + count);
        for (int i = 0; i < dotIndicator.getChildCount(); i++) {
            // Same drawables as ScaleBannerLayout's dots: gray marks the current banner.
            ((ImageView) dotIndicator.getChildAt(i)).setImageResource(i == selected
                    ? R.drawable.shape_indicator_gray_radius : R.drawable.shape_indicator_white_radius);
        }
    }
}

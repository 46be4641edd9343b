/*
 * A banner view that wraps a BannerViewPager with indicator images or a page counter, optional
 * auto play and a height-to-width ratio. The constructor reads XML attributes, inflates the banner
 * layout, sizes and centres the pager, and swaps in a FixedSpeedScroller so page changes take
 * scrollTime. In loop mode, pager positions are offset by one, and getRealPosition maps them back
 * to item indices for the indicators and for the listener set with setOnPageChangeListener. With
 * auto play and loop on, a press pauses auto play and a release restarts it through a
 * DelayedTaskScheduler. itemCount, titles and indicatorViews are shared state read on every page
 * change.
 */
package com.melrovel.library.ui.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.banner.view.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScaleBannerLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout circleIndicator;
    private TextView titleTextView;
    private TextView numTextView;//num indicator
    private TextView numInsideTextView;//num indicator inside
    private List<String> titles;
    private List items;
    /**
     * Indicator images in item order; index 0 is the first item, matching what getRealPosition
     * returns.
     */
    private List<ImageView> indicatorViews;
    private BannerViewPager viewPager;
    private LinearLayout titleView;
    private ImageView defaultImageView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Left and right margin on each indicator image, in pixels once read from XML.
     */
    private int indicatorPadding = 10;
    /**
     * Bottom margin given to circleIndicator.
     */
    private int indicatorMargin = 10;
    // styles 1, 4, 5 and 6 show image indicators, 2 and 3 show a number indicator
    private int indicatorStyle = 1;
    /**
     * Wait between auto-play steps in milliseconds; scrollTime is the length of each page
     * animation.
     */
    private int delayTime = 5000;
    private int scrollTime = 800;
    private boolean isAutoPlay = false;
    private boolean isIndicatorEnabled = true;
    /**
     * Loop mode adds an extra page at each end and offsets positions by one; it also gates auto
     * play and the building of indicator images.
     */
    private boolean isLoop = true;
    private int indicatorSelectedRes = R.drawable.shape_indicator_gray_radius;
    private int indicatorUnselectedRes = R.drawable.shape_indicator_white_radius;
    private FixedSpeedScroller scroller;
    private int itemCount = 0;
    /**
     * -1 keeps the gravity from the layout; any other value is applied to circleIndicator.
     */
    private int indicatorGravity = -1;
    private LinearLayout indicatorInside;
    private BannerPagerAdapter adapter;
    /**
     * Starts at 1, the pager position of the first item in loop mode, so the first page change
     * unselects indicator 0.
     */
    private int lastPosition = 1;
    private int currentPosition;
    /**
     * Lets startAutoPlay cancel a pending step before posting a new one, while the queue reaches
     * autoPlayRunnable only weakly.
     */
    private DelayedTaskScheduler scheduler = new DelayedTaskScheduler();
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (itemCount > 1 && isAutoPlay) {
                currentPosition = viewPager.getCurrentItem() + 1;
                int nextPosition = currentPosition;
                BannerPagerAdapter pagerAdapter = adapter;
                // throws a NullPointerException; adapter is never assigned in this class
                throw null;
            }
        }
    };
    private Context context;

    public ScaleBannerLayout(Context context) {
        this(context, null);
    }

    public ScaleBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        items = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        initView(context, attrs);
    }

    /**
     * Rebuilds one image per item with the first one selected. Styles 1 and 4 place them in
     * circleIndicator, 5 in indicatorInside and 6 in circleIndicator with separate params; other
     * styles create tracked images that are not shown.
     */
    private void initIndicators() {
        // Clearing the list and both containers first lets a new item set replace the old
        // indicators without duplicates.
        indicatorViews.clear();
        circleIndicator.removeAllViews();
        indicatorInside.removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = indicatorPadding;
            params.rightMargin = indicatorPadding;

            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.leftMargin = indicatorPadding;
            params2.rightMargin = indicatorPadding;
            if (i == 0) {
                imageView.setImageResource(indicatorSelectedRes);
            } else {
                imageView.setImageResource(indicatorUnselectedRes);
            }

            indicatorViews.add(imageView);
            if (indicatorStyle == 1 ||
                    indicatorStyle == 4) {
                circleIndicator.addView(imageView, params);
            } else if (indicatorStyle == 5) {
                indicatorInside.addView(imageView, params);
            } else if (indicatorStyle == 6) {
                circleIndicator.addView(imageView, params2);
            }
        }
        if (indicatorGravity != -1) {
            circleIndicator.setGravity(indicatorGravity);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Missing attributes fall back to the defaults given here. Sizes come back in pixels: 5dp
        // on a density of 3 gives 15, while a default such as 10 is already in pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterScaleBanner);
        //自定义属性设置
        indicatorPadding = typedArray.getDimensionPixelSize(R.styleable.CenterScaleBanner_indicator_padding, 10);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.CenterScaleBanner_indicator_margin, 10);
        indicatorSelectedRes = typedArray.getResourceId(R.styleable.CenterScaleBanner_indicator_drawable_selected, R.drawable.shape_indicator_gray_radius);
        indicatorUnselectedRes = typedArray.getResourceId(R.styleable.CenterScaleBanner_indicator_drawable_unselected, R.drawable.shape_indicator_white_radius);
        delayTime = typedArray.getInt(R.styleable.CenterScaleBanner_delay_time, 5000);
        scrollTime = typedArray.getInt(R.styleable.CenterScaleBanner_scroll_time, 800);
        isAutoPlay = typedArray.getBoolean(R.styleable.CenterScaleBanner_is_auto_play, false);
        isLoop = typedArray.getBoolean(R.styleable.CenterScaleBanner_is_loop, true);
        titleBackground = typedArray.getColor(R.styleable.CenterScaleBanner_title_background, Color.parseColor("#ffffff"));
        titleHeight = typedArray.getDimensionPixelSize(R.styleable.CenterScaleBanner_title_height, -1);
        titleTextColor = typedArray.getColor(R.styleable.CenterScaleBanner_title_textcolor, Color.parseColor("#ffffff"));
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.CenterScaleBanner_title_textsize, -1);
        defaultImageRes = typedArray.getResourceId(R.styleable.CenterScaleBanner_banner_default_image, R.mipmap.bkg_placeholder_goods_banner);
        pageMargin = typedArray.getDimensionPixelSize(R.styleable.CenterScaleBanner_pageMargin, 0);
        bannerRatio = typedArray.getFloat(R.styleable.CenterScaleBanner_banner_ratio, 0);
        viewPagerRatio = typedArray.getFloat(R.styleable.CenterScaleBanner_banner_vp_ratio, 0);
        // recycle hands the array back to the framework, so it must not be read after this.
        typedArray.recycle();
    }

    private int titleHeight;
    private int titleBackground;
    private int titleTextColor;
    private int titleTextSize;
    private int defaultImageRes;
    private int pageMargin;
    /**
     * Banner height as a fraction of width; 0 or less keeps the normal measured height.
     */
    private float bannerRatio;
    private float viewPagerRatio;

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Inflating with attachToRoot true adds the layout under this view and returns this view,
        // so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_scale, this, true);
        defaultImageView = view.findViewById(R.id.bannerDefaultImage);
        viewPager = view.findViewById(R.id.bannerViewPager);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = pageMargin;
        layoutParams.rightMargin = pageMargin;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // When the pager sits in a FrameLayout, that parent is made full size and centred, so the
        // pager's own margins and vertical centring take effect.
        if (viewPager.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) viewPager.getParent();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            parent.setLayoutParams(params);
        }
        viewPager.setRatio(viewPagerRatio);
        viewPager.setLayoutParams(layoutParams);
        viewPager.addOnPageChangeListener(this);

        titleView = view.findViewById(R.id.titleView);

        circleIndicator = view.findViewById(R.id.circleIndicator);
        RelativeLayout.LayoutParams circleIndicatorlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        circleIndicatorlayoutParams.bottomMargin = indicatorMargin;
        circleIndicator.setLayoutParams(circleIndicatorlayoutParams);
        indicatorInside = view.findViewById(R.id.indicatorInside);

        titleTextView = view.findViewById(R.id.bannerTitle);
        numTextView = view.findViewById(R.id.numIndicator);
        numInsideTextView = view.findViewById(R.id.numIndicatorInside);

        // The placeholder is set here only in the layout editor preview.
        if (isInEditMode() && defaultImageRes > 0) {
            defaultImageView.setImageResource(defaultImageRes);
        }
        initScroller();
    }

    /**
     * Replaces ViewPager's private mScroller by reflection, so page changes animated by the pager
     * last scrollTime whatever duration the pager asks for.
     */
    private void initScroller() {
        // If the field cannot be found or set, the pager keeps its own scroller.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext());
            scroller.setDuration(scrollTime);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * Maps a loop-mode pager position to an item index: with 3 items, 0 gives 2, 1 gives 0, 3
     * gives 2 and 4 gives 0. Without loop, positions pass through, and in loop mode itemCount must
     * be above 0 because the modulo divides by it.
     */
    private int getRealPosition(int position) {
        if (!isLoop) {
            return position;
        }
        int realPosition = (position - 1 + itemCount) % itemCount;
        // Java's % keeps the sign of its left side, so a position far enough below zero, such as
        // -4 with 3 items, gives -2, which is corrected to 1.
        return realPosition < 0 ? realPosition + itemCount : realPosition;
    }

    /**
     * Shows the placeholder for a null or empty list; otherwise hides it and prepares the
     * indicator for the current style from itemCount, which must already be set, since the list is
     * only checked for size.
     */
    private void setImageList(List<?> imagesUrl) {
        if (imagesUrl != null && imagesUrl.size() > 0) {
            defaultImageView.setVisibility(GONE);

            if (indicatorStyle == 1 ||
                    indicatorStyle == 4 ||
                    indicatorStyle == 5 ||
                    indicatorStyle == 6) {
                // Indicator images are built only in loop mode; without loop, onPageSelected
                // updates only the style 2 counter.
                if (isLoop) {
                    initIndicators();
                }
            } else if (indicatorStyle == 3) {
                // Style 3 writes to the counter inside the banner and style 2 to the outer one;
                // both start at the first item.
                numInsideTextView.setText("1/" + itemCount);
            } else if (indicatorStyle == 2) {
                numTextView.setText("1/" + itemCount);
            }
        } else {
            defaultImageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only with auto play on: a press cancels the pending step, and a lift, cancel or outside
        // touch restarts the full delay. The event is always passed on to the children.
        if (isAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public BannerPagerAdapter getBannerPagerAdapter() {
        return adapter;
    }

    public BannerViewPager getBannerViewPager() {
        return viewPager;
    }

    /**
     * Page count follows the banner's isLoop and itemCount; for example, 3 items in loop mode give
     * 5 pages, and a single item gets no extra pages.
     */
    public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            // In loop mode pager position 1 holds the first item, so one extra page stands at
            // each end.
            return isLoop && itemCount > 1 ? itemCount + 2 : itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void startAutoPlay() {
        // Runs only in loop mode; cancelling first leaves at most one pending step, and each call
        // restarts the delayTime wait.
        if (isLoop) {
            scheduler.cancel(autoPlayRunnable);
            scheduler.postDelayed(autoPlayRunnable, delayTime);
        }
    }

    public void stopAutoPlay() {
        if (isLoop) {
            scheduler.cancel(autoPlayRunnable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A positive ratio replaces the measured height with width times ratio, so a width of 1080
        // with 0.5 gives 540.
        if (bannerRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * bannerRatio);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            // Listeners receive item indices, not pager positions.
            pageChangeListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(getRealPosition(position));
        }
        // Without loop, the position is already the item index, so the counter shows position + 1,
        // and only style 2 is updated.
        if (!isLoop) {
            if (indicatorStyle == 2) {
                numTextView.setText((position + 1) + "/" + itemCount);
            }
            return;
        }

        if (indicatorStyle == 1 ||
                indicatorStyle == 4 ||
                indicatorStyle == 5 ||
                indicatorStyle == 6) {
            // The index is worked out as in getRealPosition: with 3 items, moving from position 3
            // to 4 unselects index 2 and selects index 0, the wrap from the extra end page to the
            // first item.
            indicatorViews.get((lastPosition - 1 + itemCount) % itemCount).setImageResource(indicatorUnselectedRes);
            indicatorViews.get((position - 1 + itemCount) % itemCount).setImageResource(indicatorSelectedRes);
            lastPosition = position;
        }

        // Titles are indexed by item, so titles needs at least itemCount entries for styles 3, 4
        // and 5.
        switch (indicatorStyle) {
            case 2:
                numTextView.setText((getRealPosition(position) + 1) + "/" + itemCount);
                break;
            case 3:
                numInsideTextView.setText((getRealPosition(position) + 1) + "/" + itemCount);
                titleTextView.setText(titles.get(getRealPosition(position)));
                break;
            case 4:
                titleTextView.setText(titles.get(getRealPosition(position)));
                break;
            case 5:
                titleTextView.setText(titles.get(getRealPosition(position)));
                break;
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one, and null stops forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}

/*
 * A bottom tab bar: each TabbarEntity becomes a MainTabTextView child in an equal-width slot, and
 * selectedIndex picks the item showing the selected icon and colour. With enlargeSelectedIcon on,
 * the bar is measured topOffset taller, the white background starts topOffset down, an oval cap is
 * drawn at the top centre and the third child is raised into it. Clicks go through handleTabClick,
 * which swaps icons and colours between the old and new entries and then calls the listener;
 * setSelectedTab swaps icons only. showRedDot attaches a badge to a tab's icon, keeping one
 * RedDotView per position. setTabBarData must run first, because selection and badges index
 * tabData and the children it adds.
 */
package com.lantanor.mall.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.tab.TabbarEntity;
import com.lantanor.mall.ui.widget.view.MainTabTextView;
import com.lantanor.mall.ui.widget.view.RedDotView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabBarLayout extends ViewGroup {

    /**
     * handleTabClick does not read the boolean result.
     */
    public interface OnTabClickListener {
        boolean onTabClick(View view, int pos);
    }

    public TabBarLayout(Context context) {
        this(context, null);
    }

    public TabBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Path borderPath;
    private Paint borderPaint;
    private int textSize = 12;
    private int topOffset; // 顶部偏移量
    private int unselectedTextColor = Color.parseColor("#666666"); // 未选中的字体颜色
    private int selectedTextColor = Color.parseColor("#333333"); // 选中的字体颜色
    private int selectedIndex = 0; // 选中的索引

    private Context context;

    private int lineColor;
    /**
     * 是否显示顶部线
     */
    private boolean showTopLine;

    /**
     * 扩大选定图标
     */
    private boolean enlargeSelectedIcon;

    private List<TabbarEntity> tabData;

    /**
     * White oval with a 2 px stroke in the line colour, drawn clipped so only its top part shows
     * above the bar.
     */
    private final GradientDrawable circleBackground;
    private final Rect clipRect = new Rect();
    private final RectF backgroundRect = new RectF();
    private final RectF clipRectF = new RectF();

    /**
     * Radius of the centre cap: half of 46 dp.
     */
    private final int circleRadius;

    /**
     * Lowest bar height before topOffset is added; children are also centred vertically within
     * this band.
     */
    private final int minHeight;
    private final int modeCount = 2;
    /**
     * How far the raised third item sits below the very top: it moves up by topOffset, then back
     * down by this 6 dp.
     */
    private final int extraOffset;

    public TabBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.circleRadius = ScreenUtils.dpToPxInt(context, 46) / 2;
        this.topOffset = ScreenUtils.dpToPxInt(context, 12);
        this.extraOffset = ScreenUtils.dpToPx(context, 6f);
        this.lineColor = ColorUtils.getColor(context, R.color.tab_bar_line);
        this.minHeight = getResources().getDimensionPixelOffset(R.dimen.tab_bar_min_height);
        this.circleBackground = new GradientDrawable();
        this.circleBackground.setDither(true);
        this.circleBackground.setColor(Color.WHITE);
        this.circleBackground.setShape(GradientDrawable.OVAL);
        this.circleBackground.setStroke(2, lineColor);
        // Runs last, after lineColor and the defaults above are set, and may replace topOffset,
        // selectedIndex and the colours.
        initAttributes(attrs);
    }

    private void handleTabClick(View v, int pos) {
        // Both the clicked and the current index must be valid before any entity is read.
        if (ListUtils.isIndexOutOfBounds(tabData, pos)) return;
        if (ListUtils.isIndexOutOfBounds(tabData, selectedIndex)) return;
        // token 为空时只能切换到前两项
        if (pos != selectedIndex && !StringUtils.isNullOrEmpty(UserPrefs.getInstance().getUserToken())
                || StringUtils.isNullOrEmpty(UserPrefs.getInstance().getUserToken()) && pos != selectedIndex && pos < 2) {
            TabbarEntity selectedTabBarData = tabData.get(selectedIndex);
            TabbarEntity tabBarData = tabData.get(pos);


            // The old tab goes back to its normal icon at normal size with the unselected colour.
            selectedTabBarData.getTabTextView().setIconResource(selectedTabBarData.getImageSrcResId(), false);
            selectedTabBarData.getTabTextView().setIconBigSize(false);
            selectedTabBarData.getTabTextView().getmTextView().setTextColor(unselectedTextColor);

            tabBarData.getTabTextView().setIconBigSize(enlargeSelectedIcon);
            tabBarData.getTabTextView().getmTextView().setTextColor(selectedTextColor);
            // The new tab gets the big icon when enlarging, otherwise its selected icon.
            tabBarData.getTabTextView().setIconResource(enlargeSelectedIcon ? tabBarData.getBigImageSrcResId() : tabBarData.getImageSelectSrcResId(), true);

            selectedIndex = pos;
        }

        // Redraws and notifies even when the selection did not change, so the listener also sees
        // blocked or repeated clicks.
        invalidate();

        if (tabClickListener != null) {
            tabClickListener.onTabClick(v, pos);
        }
    }

    private void drawBackground(Canvas canvas) {
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL);
        backgroundRect.left = 0;
        // When enlarging, the strip above topOffset is left unpainted so only the circle cap shows
        // there.
        backgroundRect.top = enlargeSelectedIcon ? topOffset : 0;
        backgroundRect.right = getMeasuredWidth();
        backgroundRect.bottom = getMeasuredHeight();
        canvas.drawRect(backgroundRect, borderPaint);
    }

    private void drawCircleBackground(Canvas canvas) {
        if (enlargeSelectedIcon) {
            // The cap is a circle of diameter 2 * circleRadius, centred horizontally and touching
            // the top; for example, 360 px wide with radius 69 gives left 111 and right 249.
            clipRect.left = (getWidth() / 2) - circleRadius;
            clipRect.top = 0;
            clipRect.right = clipRect.left + 2 * circleRadius;
            clipRect.bottom = clipRect.top + 2 * circleRadius;
            circleBackground.setBounds(clipRect);
            clipRectF.left = clipRect.left;
            clipRectF.top = clipRect.top;
            clipRectF.right = clipRect.right;
            // The clip runs from the top to just past topOffset, so only the part of the oval
            // above the background line is drawn.
            clipRectF.bottom = clipRectF.top + topOffset + 1;
            borderPath.reset();
            borderPath.addRect(clipRectF, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(borderPath);
            circleBackground.draw(canvas);
            canvas.restore();
        }
    }

    private void drawTopLine(Canvas canvas) {
        if (showTopLine) {
            borderPaint.setColor(lineColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPath.reset();
            // When not enlarged the line sits at y 1, keeping the 2 px stroke, which is centred on
            // its path, from being half cut off at the top edge.
            borderPath.moveTo(0, enlargeSelectedIcon ? topOffset : 1);
            borderPath.lineTo(getWidth(), enlargeSelectedIcon ? topOffset : 1);
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabBarLayoutStyleable);
        if (ta != null) {
            topOffset = ta.getDimensionPixelOffset(R.styleable.TabBarLayoutStyleable_tab_bar_layout_top_offset, topOffset);
            textSize = ta.getDimensionPixelSize(R.styleable.TabBarLayoutStyleable_tab_bar_layout_text_size, textSize);
            unselectedTextColor = ta.getColor(R.styleable.TabBarLayoutStyleable_tab_bar_layout_unselected_text_color, unselectedTextColor);
            selectedTextColor = ta.getColor(R.styleable.TabBarLayoutStyleable_tab_bar_layout_selected_text_color, selectedTextColor);
            selectedIndex = ta.getInteger(R.styleable.TabBarLayoutStyleable_tab_bar_layout_selected_index, selectedIndex);
            showTopLine = ta.getBoolean(R.styleable.TabBarLayoutStyleable_tab_bar_layout_show_top_line, false);
            enlargeSelectedIcon = ta.getBoolean(R.styleable.TabBarLayoutStyleable_tab_bar_layout_enlarge_selected_icon, false);
            ta.recycle();
        }

        // One paint and path are shared by the draw helpers; each one sets colour and style before
        // use.
        borderPaint = new Paint();
        borderPath = new Path();
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(lineColor);
        borderPaint.setStrokeWidth(2);
        borderPaint.setAntiAlias(true);

        // Needed so onDraw runs for this ViewGroup and the background is painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawTopLine(canvas);
        drawCircleBackground(canvas);
        super.onDraw(canvas);
    }

    /**
     * Swaps only the two icons and updates the index; text colours, big size and redraw are left
     * to the caller, and the listener is not called.
     */
    public void setSelectedTab(int position) {
        if (position == selectedIndex) {
            return;
        }

        if (ListUtils.isIndexOutOfBounds(tabData, position) ||
                ListUtils.isIndexOutOfBounds(tabData, selectedIndex)) {
            return;
        }
        TabbarEntity selectedTabBarData = tabData.get(selectedIndex);
        TabbarEntity tabBarData = tabData.get(position);
        selectedTabBarData.getTabTextView().setIconResource(selectedTabBarData.getImageSrcResId(), false);
        tabBarData.getTabTextView().setIconResource(tabBarData.getImageSelectSrcResId(), true);
        selectedIndex = position;
    }


    /**
     * One badge per tab position, created on first use and reused afterwards.
     */
    private Map<Integer, RedDotView> redDotViews = new HashMap<>();


    private OnTabClickListener tabClickListener;

    public void setOnTabBarClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void showRedDot(int tabPos, int number) {
        if (ListUtils.isIndexOutOfBounds(tabData, tabPos)) {
            return;
        }

        // Relies on child order matching tabData order, as setTabBarData adds them.
        MainTabTextView item = (MainTabTextView) getChildAt(tabPos);
        if (item == null) {
            return;
        }

        AppCompatImageView iconImg = item.getmIconView();
        if (iconImg == null) {
            return;
        }
        RedDotView redHotViewHolder = null;
        // A position with no entry gets a new badge stored under it; otherwise the stored one is
        // reused.
        if (redDotViews.size() == 0) {
            redHotViewHolder = new RedDotView(getContext());
            redDotViews.put(tabPos, redHotViewHolder);

        } else if (redDotViews.containsKey(tabPos)) {
            redHotViewHolder = redDotViews.get(tabPos);
        } else {
            redHotViewHolder = new RedDotView(getContext());
            redDotViews.put(tabPos, redHotViewHolder);
        }
        if (redHotViewHolder == null) {
            return;
        }

        redHotViewHolder.setTargetView(iconImg);
        redHotViewHolder.setBadgeCount(number);
        redHotViewHolder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        redHotViewHolder.setGravity(Gravity.CENTER);
        redHotViewHolder.setHeight(ScreenUtils.dpToPxInt(getContext(), 12));
        // Single digits get a 12 dp square badge at the end of the icon; 10 and above get a wider
        // 17 dp badge placed from the start with an 18 px left margin.
        if (number < 10) {
            redHotViewHolder.setWidth(ScreenUtils.dpToPxInt(getContext(), 12));
            redHotViewHolder.setRedHotViewGravity(Gravity.END);
            redHotViewHolder.setBadgeMargin(0, 5, 2, 0);
        } else {
            redHotViewHolder.setWidth(ScreenUtils.dpToPxInt(getContext(), 17));
            redHotViewHolder.setRedHotViewGravity(Gravity.START);
            redHotViewHolder.setBadgeMargin(18, 5, 0, 0);

        }
        redHotViewHolder.setTypeface(Typeface.DEFAULT);
        redHotViewHolder.setBadgeBackground(12, ContextCompat.getColor(getContext(), R.color.red_dot_background));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 1) return;
        int count = getChildCount();
        // x is the right edge of a child centred in its slot: width 375 with 5 tabs gives 75 per
        // slot, so a 60 px child at i = 2 gets 150 + 37 + 30 = 217, and its left is 157.
        int one = getWidth() / count;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = getPaddingLeft() + one * i + (one / 2 + child.getMeasuredWidth() / 2);
            int y;
            if (enlargeSelectedIcon) {
                // y is the bottom edge, centring the child in the minHeight band; for example,
                // minHeight 100 and child 60 give 80, plus topOffset when enlarging.
                y = topOffset + (minHeight + child.getMeasuredHeight()) / 2;
            } else {
                y = (minHeight + child.getMeasuredHeight()) / 2;
            }
            // Only index 2 is raised into the cap area, which assumes the centre tab is third.
            if (enlargeSelectedIcon && i == 2) {
                y = y - topOffset + extraOffset;
            }
            child.layout(x - child.getMeasuredWidth(), y - child.getMeasuredHeight(), x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the larger of minHeight and the tallest child plus padding, with topOffset
        // added when enlarging, and it is forced EXACTLY so the parent cannot shrink it.
        int height = minHeight;
        int childMax = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            childMax = Math.max(childMax, child.getMeasuredHeight());
        }
        height = Math.max(height, childMax + getPaddingTop() + getPaddingBottom());
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(enlargeSelectedIcon ? height + topOffset : height, MeasureSpec.EXACTLY));
    }

    public void setTabBarData(List<TabbarEntity> chatTabBarDataList) {
        // A null or empty list is ignored, leaving any existing data in place.
        if (ListUtils.isListEmpty(chatTabBarDataList)) {
            return;
        }
        tabData = chatTabBarDataList;
        for (int index = 0; index < tabData.size(); index++) {
            MainTabTextView HomeItem = new MainTabTextView(context);
            // The selected position shows the big icon when enlarging, otherwise its selected
            // icon; every other position shows the normal icon.
            int iconTemp = selectedIndex == index ? (
                    enlargeSelectedIcon ? tabData.get(index).getBigImageSrcResId() : tabData.get(index).getImageSelectSrcResId())
                    : tabData.get(index).getImageSrcResId();
            HomeItem.setIconResource(iconTemp, selectedIndex == index);
            HomeItem.setTextViewText(tabData.get(index).getTextResId());

            HomeItem.setIconBigSize(enlargeSelectedIcon && selectedIndex == index);

            // Each entity keeps a reference to its view, so handleTabClick and setSelectedTab can
            // restyle it later.
            tabData.get(index).setTabTextView(HomeItem);
            int finalIndex = index;
            HomeItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTabClick(v, finalIndex);
                }
            });
            addView(HomeItem, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

}

/*
 * A tab switcher whose tabs are TextViews placed in equal-width slots, with an indicator bar drawn
 * along the bottom edge. The constructor reads attributes for text sizes, colours, the starting
 * index and the indicator size. It then builds the tabs with setTabs, from the two attribute
 * strings or from preview strings in edit mode. Selecting a tab, by click or by setChooseIndex,
 * goes through selectTab. selectTab updates each tab's selected state and text size, then animates
 * indicatorX so the bar slides under the new tab. onDraw reads the shared fields indicatorX,
 * indicatorWidth and indicatorHeight on every frame, and the click listener hears only about
 * clicks that change the selection.
 */
package com.lantanor.mall.ui.widget.nav;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.OnChildClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchTabIndicatorLayout extends ViewGroup {
    public SwitchTabIndicatorLayout(Context context) {
        this(context, null);
    }

    public SwitchTabIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Paint indicatorPaint;

    /**
     * 布局模式 1
     */
    private final int modeFixed = 1;

    /**
     * 布局模式 2
     */
    private final int modeScrollable = 2;

    /**
     * 当前布局模式,默认为滚动模式
     */
    private int layoutMode = modeScrollable;

    /**
     * 指示器 X 轴
     */
    float indicatorX;

    /**
     * 指示器宽度
     */
    int indicatorWidth;

    /**
     * Fixed indicator width in pixels from attributes; 0 means the indicator takes the width of
     * the selected tab (see selectInitialTab and animateIndicatorTo).
     */
    int indicatorWidthAttr;

    /**
     * 指示器高度
     */
    private int indicatorHeight;

    /**
     * 指示器颜色
     */
    private int indicatorColor;

    /**
     * 标签文字颜色
     */
    private ColorStateList textColorStateList;

    /**
     * 左右内边距
     */
    private final int tabPadding;

    /**
     * 是否将标签居中
     */
    private boolean centerTabs = true;

    /**
     * 是否从保存的字符串创建标签
     */
    private boolean initFromStrings;

    /**
     *选择指标矩形
     */
    private RectF indicatorRect = new RectF();

    /**
     * 指标的形状
     */
    private boolean roundIndicator;

    /**
     * Read as a plain int (default 15) and applied in sp units by createTab and selectTab.
     */
    private int unselectedTextSize;

    private int selectedTextSize;

    /**
     * Title of the first tab when initFromStrings is set; it is null if the attribute is absent,
     * and a tab with empty text ignores clicks.
     */
    private String firstTabText;

    private String secondTabText;

    /**
     * The single running slide animation; it is cancelled before a new one starts, so two
     * animators never write indicatorX at once.
     */
    private ValueAnimator indicatorAnimator;

    /**
     *动画持续时间
     */
    private int animationDuration = 200;

    /**
     *动画延迟
     */
    private int animationDelay;

    /**
     * Holds the same TextViews as the children, in the same order; an index here is the tab index
     * used by chooseIndex.
     */
    private final List<TextView> tabViews;

    /**
     * Index of the selected tab; it starts from the attribute value (default 0) and is applied
     * once tabs exist.
     */
    private int chooseIndex;

    private OnChildClickListener clickListener;

    public void addSwitchTabClick(OnChildClickListener listener) {
        this.clickListener = listener;
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    /**
     * Returns the live list, so callers see later setTabs rebuilds.
     */
    public List<TextView> getTabList() {
        return tabViews;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size first, so returning early with no tabs still leaves
        // a valid measured dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ListUtils.getListSize(tabViews) <= 0) {
            return;
        }
        // Each slot is the content width split evenly by tab count, and a tab's text may not grow
        // past it: 360 px wide with 15 px padding each side and 2 tabs gives 330 / 2 = 165 px per
        // tab.
        int measuredWidth = exactWidth(widthMeasureSpec);
        int contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        // The height starts from the exact spec (or 0) and grows to the tallest tab, then vertical
        // padding is added on top.
        int measuredHeight = exactHeight(heightMeasureSpec);
        int maxWidth = contentWidth / tabViews.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TextView)) {
                return;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ((TextView) child).setMaxWidth(maxWidth);
            measuredHeight = Math.max(measuredHeight, child.getMeasuredHeight());
        }
        measuredHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (ListUtils.getListSize(tabViews) <= 0) {
            return;
        }
        int offset = getPaddingLeft();
        // Width of one slot, the same value used as the tabs' max width in onMeasure.
        int maxHeight = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / tabViews.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth(), childHeight = child.getMeasuredHeight();
            if (centerTabs) {
                // Right edge of a tab centred in slot i. For example, slot 165, child 100, i = 1
                // and no left padding gives a right edge of 297 and a left edge of 197.
                offset = getPaddingLeft() + maxHeight * i + (maxHeight + childWidth ) / 2;
            } else {
                // Not centred: tabs are packed edge to edge from the left padding, offset tracking
                // each tab's right edge.
                offset += childWidth;
            }
            // cy is the tab's bottom edge, so every tab sits against the top padding.
            int cy = getPaddingTop() + childHeight;
            int left = offset - childWidth;
            int top = cy - childHeight;
            int right = offset;
            child.layout(left, top, right, cy);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicatorRect.left = indicatorX;
        // The indicator is anchored to the bottom edge of the view and is indicatorHeight tall;
        // only its x moves during animation.
        indicatorRect.top = getHeight() - indicatorHeight;
        indicatorRect.right = indicatorRect.left + indicatorWidth;
        indicatorRect.bottom = getHeight();
        if (roundIndicator) {
            // A corner radius of half the height gives rounded ends; integer division means a 5 px
            // bar uses a radius of 2.
            canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
        } else {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    public void setTabs(String... tabTitles) {
        // Both the children and the list are cleared, so they stay in step with the new titles.
        removeAllViews();
        tabViews.clear();
        for (int index = 0; index < tabTitles.length; index++) {
            TextView textView = createTab(tabTitles[index]);
            tabViews.add(textView);
            // Captured copy of the loop index for the click handler, which runs later.
            int finalIndex = index;
            textView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    //防止选中的Tab重复点击
                    if (chooseIndex != finalIndex) {
                        // A tab whose text is empty can't be selected, so a missing attribute
                        // string gives a dead tab.
                        if (StringUtils.isEmpty(((TextView) v).getText())) {
                            return;
                        }
                        selectTab(finalIndex);
                        if (clickListener != null) {
                            clickListener.onChildClick(SwitchTabIndicatorLayout.this, v, finalIndex);
                        }
                    }
                }
            });
            // Tabs wrap their text horizontally but share one fixed height from a dimension
            // resource.
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, getContext().getResources().getDimensionPixelOffset(R.dimen.switch_tab_height)));

        }
        // Re-applies chooseIndex to the freshly built tabs and places the indicator without
        // animation.
        selectInitialTab();
    }

    /**
     * 创建标签视图
     *
     * @param text 标签标题的字符串
     */
    private TextView createTab(String text) {
        // New tabs start unselected; the colour state list switches their colour when setSelected
        // changes.
        TextView textView = new TextView(getContext());
        textView.setPadding(tabPadding, 0, tabPadding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
        textView.setTextColor(textColorStateList);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    private void readAttributes(AttributeSet attributeSet) {
        // Default indicator colour from a resource, which the attribute may override below.
        indicatorColor = ColorUtils.getColor(getContext(), R.color.switch_tab_indicator);
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.SwitchTabIndicatorStyleable);
            unselectedTextSize = typedArray.getInt(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_unselected_text_size, 15);
            selectedTextSize = typedArray.getInt(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_selected_text_size, 15);
            chooseIndex = typedArray.getInt(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_choose_index, 0);
            textColorStateList = typedArray.getColorStateList(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_text_color_state_list);
            indicatorWidthAttr = typedArray.getDimensionPixelOffset(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_indicator_width_attr, 0);
            indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_indicator_height, 0);
            indicatorColor = typedArray.getColor(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_indicator_color, indicatorColor);
            layoutMode = typedArray.getInt(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_layout_mode, modeScrollable);
            // When the attribute is absent this is true, so the constructor builds two tabs from
            // the attribute strings.
            initFromStrings = typedArray.getBoolean(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_init_from_strings, true);
            centerTabs = typedArray.getBoolean(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_center_tabs, true);
            roundIndicator = typedArray.getBoolean(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_round_indicator, false);
            firstTabText = typedArray.getString(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_first_tab_text);
            secondTabText = typedArray.getString(R.styleable.SwitchTabIndicatorStyleable_switch_tab_indicator_second_tab_text);
            typedArray.recycle();
        }
        if (textColorStateList == null) {
            textColorStateList = ContextCompat.getColorStateList(getContext(), R.color.switch_tab_text_selector);
        }
        // An indicator height that is missing or not positive falls back to 2 dp.
        if (indicatorHeight <= 0) {
            indicatorHeight = ScreenUtils.dpToPxInt(getContext(), 2);
        }
    }

    public void setChooseIndex(int chooseIndex) {
        // Out-of-range or already-selected indices are ignored.
        if (ListUtils.isIndexOutOfBounds(tabViews, chooseIndex)) {
            return;
        }
        if (this.chooseIndex == chooseIndex) {
            return;
        }
        this.chooseIndex = this.chooseIndex;
        // selectTab stores the new index itself and starts the indicator animation.
        selectTab(chooseIndex);
    }

    public SwitchTabIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // tabPadding and tabViews must exist before readAttributes and setTabs, because createTab
        // and setTabs use them.
        tabPadding = ScreenUtils.dpToPxInt(context, 15);
        tabViews = new ArrayList<>();
        readAttributes(attrs);
        // Needs indicatorColor and roundIndicator, so it runs after readAttributes.
        initPaint();
        if (initFromStrings) {
            setTabs(firstTabText, secondTabText);
        } else if (isInEditMode()) {
            setTabs("第一个", "第二个", "第三个");
        }
        // A ViewGroup skips onDraw by default; without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
    }

    private void initPaint() {
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setDither(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAntiAlias(true);
        if (roundIndicator) {
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 选中初始化[chooseIndex]项
     */
    private void selectInitialTab() {
        if (ListUtils.isIndexOutOfBounds(tabViews, chooseIndex)) {
            return;
        }
        // Unlike selectTab, this sets the state and size directly and places the indicator with no
        // animation.
        final TextView view = tabViews.get(chooseIndex);
        view.setSelected(true);
        // The one-argument setTextSize uses sp, matching the sp unit used elsewhere.
        view.setTextSize(selectedTextSize);
        // The two nested posts defer reading the tab's width and x until queued work, including
        // layout, has run, so they are not still 0.
        post(new Runnable() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        indicatorWidth = indicatorWidthAttr == 0 ? view.getWidth() : indicatorWidthAttr;
                        // The indicator is centred under the tab: a tab at x 197 and 100 wide,
                        // with a 40 px indicator, gives 197 + 50 - 20 = 227.
                        indicatorX = view.getX() + view.getWidth() / 2 - indicatorWidth / 2;
                        postInvalidate();
                    }
                });
            }
        });
    }

    /**
     * 获取宽度
     */
    private int exactWidth(int widthMeasureSpec) {
        // Only an EXACTLY spec yields a width; any other mode gives 0.
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            return widthSpecSize;
        } else {
            return 0;
        }
    }

    /**
     * 获取高度
     */
    private int exactHeight(int heightMeasureSpec) {
        int measuredHeight;
        int savedHeightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int savedHeightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (savedHeightSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = savedHeightSpecSize;
        } else {
            measuredHeight = 0;
        }
        return measuredHeight;
    }

    /**
     * 指示器动画
     */
    private void animateIndicatorTo(TextView targetView) {
        // Posted to the target so its width and x reflect layout before the animation is computed.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                if (indicatorAnimator != null) {
                    // Stops any slide in progress, so the new one starts from wherever indicatorX
                    // currently is.
                    indicatorAnimator.cancel();
                }
                indicatorWidth = indicatorWidthAttr == 0 ? targetView.getWidth() : indicatorWidthAttr;
                // An indicatorX of 0 is treated as not yet placed, so the slide starts from the
                // target's left edge.
                indicatorX = indicatorX == 0 ? targetView.getX() : indicatorX;
                float nextX = targetView.getX() + targetView.getWidth() / 2 - indicatorWidth / 2;
                indicatorAnimator = ValueAnimator.ofFloat(indicatorX, nextX);
                indicatorAnimator.setDuration(animationDuration);
                indicatorAnimator.setStartDelay(animationDelay);
                indicatorAnimator.setInterpolator(new LinearInterpolator());
                indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the animated x and requests a redraw, and onDraw picks
                        // the value up.
                        indicatorX = (float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                indicatorAnimator.start();
            }
        });
    }

    /**
     * Marks only selectIndex as selected and gives it the selected size, resets every other tab,
     * and animates the indicator toward the selected one.
     */
    private void selectTab(int selectIndex) {
        chooseIndex = selectIndex;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView textView = tabViews.get(i);
            textView.setSelected(chooseIndex == i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textView.isSelected() ? selectedTextSize : unselectedTextSize);
            if (textView.isSelected()) {
                animateIndicatorTo(textView);
            }
        }
    }

}

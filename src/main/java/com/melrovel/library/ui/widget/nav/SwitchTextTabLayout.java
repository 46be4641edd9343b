/*
 * Builds a horizontal switcher of two or three single-line text tabs from XML attributes,
 * restyling the chosen tab and optionally drawing a triangular marker under it and vertical
 * dividers between tabs. The constructor reads attributes first and then creates the child views,
 * because each view is styled from those values. A click, setmSelectedTabPos or setSelect all go
 * through selectTab, which restores the old tab, styles the new one, stores selectedPos, redraws
 * the marker and notifies the listener. Measuring splits the exact width by tabNum, layout places
 * children left to right with divider gaps, and onDraw reuses the same tabNum slots for marker and
 * dividers.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.OnChildClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;

public class SwitchTextTabLayout extends ViewGroup {

    // 文本标签tab样式
    private int tabTextHeight;
    /**
     * Sizes are held in pixels; every setTextSize call converts them back with pxToDp and passes
     * dip units.
     */
    private int tabTextSize;
    private int selectedTextSize;
    private int leftTextColor;
    private int middleTextColor;
    private int rightTextColor;
    private int selectedTextColor;
    private int minWidth;

    // 下标选择
    private int selectedPos = 0;
    /**
     * Divisor for child width, marker and divider positions. A middle view is created only when
     * this exceeds 2, but positions stay 0, 1 and 2, so the right tab is position 2 even with two
     * tabs.
     */
    private int tabNum = 2;

    // 指示器
    private boolean showIndicator;
    /**
     * Set in initViews to 8dp when the marker is shown, else 0; onMeasure adds it below the tabs
     * and onDraw stops dividers at its top.
     */
    private int indicatorHeight;
    private int leftIndicatorColor;
    private int middleIndicatorColor;
    private int rightIndicatorColor;
    private Paint indicatorPaint;

    // 分割条
    private int dividerWidth;
    private int dividerColor;
    private Paint dividerPaint;

    // 字体
    private String leftText;
    private String middleText;
    private String rightText;
    private boolean textBold;

    // 控件
    private AppCompatTextView leftTextView;
    private AppCompatTextView middleTextView;
    private AppCompatTextView rightTextView;
    private Context context;

    /**
     * Shared by the marker and the dividers; it exists only when one of them is enabled, which are
     * also the only cases in which onDraw touches it.
     */
    private Path indicatorPath;

    private OnChildClickListener onSwitchTabClickListener;

    // 背景
    private Drawable leftBackground;
    private Drawable middleBackground;
    private Drawable rightBackground;
    /**
     * Background for unselected tabs; it is applied only when fixColorAndBackground is false.
     */
    private Drawable defaultBackground;

    // 图标drawables
    private Drawable bottomDrawable;

    // 是否修复颜色和背景样式不可变，(无论点不点) 若修复不可变，当选中项发生变化时，不修改项的颜色和背景为原背景颜色即: 即不执行第二步样式改变
    private boolean fixColorAndBackground;

    public SwitchTextTabLayout(Context context) {
        this(context, null);
    }

    public SwitchTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before initViews, since the tab views take their text, colors, sizes
     * and backgrounds from the fields it fills.
     */
    public SwitchTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // ViewGroup skips onDraw by default; without this the marker and dividers would never be
        // drawn.
        setWillNotDraw(false);
        readAttributes(attrs);
        initViews();
    }


    private void initViews() {
        if (isInEditMode()) {
            if (leftText == null) leftText = "我的收益";
            if (middleText == null) middleText = "我的支出";
            if (rightText == null) rightText = "团队收益";
        }
        // indicatorPaint is given dividerWidth as stroke width but draws in FILL style, and its
        // color is reset on every onDraw according to the selected tab.
        if (dividerWidth > 0 || showIndicator) {
            if (dividerWidth > 0)
                dividerPaint = createPaint(dividerWidth, dividerColor, Paint.Style.STROKE);
            if (showIndicator)
                indicatorPaint = createPaint(dividerWidth, leftIndicatorColor, Paint.Style.FILL);
            indicatorPath = new Path();
        }

        // 指示器高度
        indicatorHeight = showIndicator ? ScreenUtils.dpToPxInt(context, 8) : 0;

        // 首次
        selectedPos = selectedPos > 2 || selectedPos < 1 ? 0 : selectedPos;

        // selectedPos was normalized just above: 1 and 2 are kept and any other value becomes 0.
        // Each tab compares its position with it to choose its first size, color, typeface,
        // background and bottom icon.
        leftTextView = createTabView(0, leftText, leftTextColor, leftBackground);
        // Views are added in left, middle, right order, so child indices match positions only when
        // the middle tab exists.
        middleTextView = tabNum > 2 ? createTabView(1, middleText, middleTextColor, middleBackground) : null;
        rightTextView = createTabView(2, rightText, rightTextColor, rightBackground);

        addView(leftTextView);
        if (middleTextView != null) addView(middleTextView);
        if (rightTextView != null) addView(rightTextView);
    }

    private Paint createPaint(int width, int color, Paint.Style style) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(width);
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStyle(style);
        p.setDither(true);
        return p;
    }

    private AppCompatTextView createTabView(final int tabPos, String title, int titleTextColor, Drawable bg) {
        AppCompatTextView tabView = new AppCompatTextView(context);
        tabView.setLines(1); // 单行
        tabView.setEllipsize(TextUtils.TruncateAt.END);
        tabView.setGravity(Gravity.CENTER);
        // The selected tab starts at selectedTextSize and the others at tabTextSize, the same
        // sizes selectTab swaps later.
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(selectedPos == tabPos ? selectedTextSize : tabTextSize));
        tabView.setMinWidth(minWidth);
        tabView.setText(title);
        // 选中字体
        if (textBold && selectedPos == tabPos) {
            tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // With fixColorAndBackground every tab keeps its own color; otherwise only the selected
        // tab takes selectedTextColor.
        tabView.setTextColor(fixColorAndBackground || selectedPos != tabPos ? titleTextColor : selectedTextColor);
        // The selected tab, or every tab when fixColorAndBackground is set, shows its own
        // background; the others show defaultBackground.
        tabView.setBackgroundDrawable(fixColorAndBackground || selectedPos == tabPos ? bg : defaultBackground);

        // 选中底部图标效果
        if (bottomDrawable != null && selectedPos == tabPos) {
            bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
            tabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
        }

        // Each listener captures its fixed position, so a click passes 0, 1 or 2 to selectTab
        // regardless of child index.
        tabView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                selectTab(view, tabPos);
            }
        });
        return tabView;
    }

    private void readAttributes(AttributeSet attrs) {
        // Defaults of 16sp text and 76dp minimum width are computed first so they serve as
        // fallbacks for missing attributes.
        tabTextSize = selectedTextSize = ScreenUtils.spToPxWithContext(context, 16);
        minWidth = ScreenUtils.dpToPxInt(context, 76);
        // Without attributes every color stays 0, all texts and drawables stay null and tabNum
        // stays 2.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchTextTabLayoutStyleable);
            tabTextHeight = typedArray.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextHeight, 0);
            tabTextSize = typedArray.getDimensionPixelSize(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextSize, tabTextSize);
            selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedTextSize, selectedTextSize);
            minWidth = typedArray.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabMinWidth, minWidth);

            dividerWidth = typedArray.getDimensionPixelOffset(R.styleable.SwitchTextTabLayoutStyleable_switchTabDividerWidth, 0);

            leftTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftTextColor, ColorUtils.getColor(context, R.color.black));
            middleTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleTextColor, ColorUtils.getColor(context, R.color.black));
            rightTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightTextColor, ColorUtils.getColor(context, R.color.black));
            // Selected text defaults to opaque white, while divider and marker colors default to
            // opaque black.
            selectedTextColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedTextColor, 0xFFFFFFFF);
            // 分割条颜色
            dividerColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabDividerColor, 0xFF000000);
            // 指示器颜色
            leftIndicatorColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftIndicatorColor, 0xFF000000);
            middleIndicatorColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleIndicatorColor, 0xFF000000);
            rightIndicatorColor = typedArray.getColor(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightIndicatorColor, 0xFF000000);

            // 默认选中
            selectedPos = typedArray.getInt(R.styleable.SwitchTextTabLayoutStyleable_switchTabSelectedPos, selectedPos);
            // tab数目
            tabNum = typedArray.getInt(R.styleable.SwitchTextTabLayoutStyleable_switchTabNum, 2);
            // text
            leftText = typedArray.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftText);
            middleText = typedArray.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleText);
            rightText = typedArray.getString(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightText);
            // 是否显示指示器
            showIndicator = typedArray.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabShowIndicator, false);
            // 是否粗体
            textBold = typedArray.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabTextBold, false);
            // 是否修复颜色和背景样式不可变，(无论点不点)
            fixColorAndBackground = typedArray.getBoolean(R.styleable.SwitchTextTabLayoutStyleable_switchTabFixColorAndBackground, false);
            // bg
            leftBackground = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabLeftBackground);
            middleBackground = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabMiddleBackground);
            rightBackground = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabRightBackground);
            defaultBackground = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabDefaultBackground);
            // 选中项底部图标
            bottomDrawable = typedArray.getDrawable(R.styleable.SwitchTextTabLayoutStyleable_switchTabBottomDrawable);
            // Gives the drawable its intrinsic size once; setCompoundDrawablesWithIntrinsicBounds
            // in the tab code sizes it again when it is attached.
            if (bottomDrawable != null) {
                bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
            }

            // Returns the TypedArray to the system; no attribute may be read after this.
            typedArray.recycle();
        }
    }

    /**
     * Only an exact spec yields a size; wrap_content (AT_MOST) and UNSPECIFIED give 0, after which
     * onMeasure uses the tallest child instead.
     */
    private int getFixedHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                // Not Support wrap content
                return 0;
            case MeasureSpec.EXACTLY:
                return height;
            case MeasureSpec.UNSPECIFIED:
                return 0;
            default: // nothing
        }
        return 0;
    }

    /**
     * Same rule as the height: only an exact width is used, and any other mode gives 0, making
     * every child 0 pixels wide.
     */
    private int getFixedWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                // Not Support wrap content
                return 0;
            case MeasureSpec.EXACTLY:
                return width;
            case MeasureSpec.UNSPECIFIED:
                return 0;
            default: // nothing
        }
        return 0;
    }


    /**
     * Works in two steps: restore the previously selected tab to its unselected style, then apply
     * the selected style to tabPos. With fixColorAndBackground only size, bold typeface and bottom
     * icon change.
     */
    private void selectTab(View view, final int tabPos) {
        // Re-selecting the current tab does nothing and does not notify the listener.
        if (selectedPos == tabPos) return;
        // 改变原来的
        switch (selectedPos) {
            case 0:
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(tabTextSize));
                // Colors and backgrounds are touched only when they are not fixed, matching the
                // choice made in createTabView.
                if (!fixColorAndBackground) {
                    leftTextView.setTextColor(leftTextColor);
                    leftTextView.setBackgroundDrawable(defaultBackground);
                }
                if (textBold)
                    leftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // 当选中底部图标效果，又因选中底部图标消失
                if (bottomDrawable != null)
                    leftTextView.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                // With two tabs no middle view exists, so position 1 changes nothing here.
                if (middleTextView != null) {
                    middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(tabTextSize));
                    if (!fixColorAndBackground) {
                        middleTextView.setTextColor(middleTextColor);
                        middleTextView.setBackgroundDrawable(defaultBackground);
                    }
                    if (textBold)
                        middleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // 当选中底部图标效果，又因选中底部图标消失
                    if (bottomDrawable != null)
                        middleTextView.setCompoundDrawables(null, null, null, null);
                }
                break;
            case 2:
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(tabTextSize));
                if (!fixColorAndBackground) {
                    rightTextView.setTextColor(rightTextColor);
                    rightTextView.setBackgroundDrawable(defaultBackground);
                }
                if (textBold)
                    rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // 当选中底部图标效果，又因选中底部图标消失
                if (bottomDrawable != null)
                    rightTextView.setCompoundDrawables(null, null, null, null);
                break;
        }

        // 改变现在的
        switch (tabPos) {
            // A value outside 0 to 2 matches no case, yet it is still stored as selectedPos below.
            case 0:
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(selectedTextSize));
                if (!fixColorAndBackground) {
                    leftTextView.setTextColor(selectedTextColor);
                    leftTextView.setBackgroundDrawable(leftBackground);
                }
                if (textBold)
                    leftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // 选中底部图标效果
                if (bottomDrawable != null)
                    leftTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
                break;
            case 1:
                if (middleTextView != null) {
                    middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(selectedTextSize));
                    if (!fixColorAndBackground) {
                        middleTextView.setTextColor(selectedTextColor);
                        middleTextView.setBackgroundDrawable(middleBackground);
                    }
                    if (textBold)
                        middleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // 选中底部图标效果
                    if (bottomDrawable != null)
                        middleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
                }
                break;
            case 2:
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(selectedTextSize));
                if (!fixColorAndBackground) {
                    rightTextView.setTextColor(selectedTextColor);
                    rightTextView.setBackgroundDrawable(rightBackground);
                }
                if (textBold)
                    rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // 选中底部图标效果
                if (bottomDrawable != null)
                    rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomDrawable);
                break;
        }
        // Stored before redrawing because onDraw picks the marker color and slot from selectedPos.
        selectedPos = tabPos;
        if (showIndicator) {
            // Only the marker depends on the selection; dividers stay where they are, so no redraw
            // is requested otherwise.
            postInvalidate();
        }
        if (onSwitchTabClickListener != null) {
            // The view passed is the one the caller gave, which can be null when the public
            // setters pick a missing middle tab.
            onSwitchTabClickListener.onChildClick(this, view, tabPos);
        }
    }

    public int getSelectedTabPos() {
        return selectedPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The marker is drawn only with at least two children, matching the extra height onMeasure
        // reserves.
        if (showIndicator && getChildCount() > 1) {
            indicatorPaint.setColor(selectedPos == 2 ? rightIndicatorColor : selectedPos == 1 ? middleIndicatorColor : leftIndicatorColor);// 设置颜色
            // Slot number counted from 1: position 2 takes the last slot (child count), 1 the
            // second, anything else the first.
            int times = selectedPos == 2 ? getChildCount() : selectedPos == 1 ? 2 : 1;
            // Center of the chosen slot: slot end minus half a slot. With width 900, tabNum 3 and
            // position 1: 900*2/3 - 900/6 = 600 - 150 = 450.
            int startX = getMeasuredWidth() * times / tabNum - getMeasuredWidth() / (tabNum * 2);
            indicatorPath.reset();
            // Downward triangle: a base three indicator heights wide at the top of the reserved
            // strip, apex at the bottom. With indicatorHeight 24 and startX 450 the base runs from
            // 414 to 486.
            indicatorPath.moveTo(startX - indicatorHeight * 3 / 2, getMeasuredHeight() - indicatorHeight);
            indicatorPath.lineTo(startX + indicatorHeight * 3 / 2, getMeasuredHeight() - indicatorHeight);
            indicatorPath.lineTo(startX, getMeasuredHeight());
            indicatorPath.close();
            canvas.drawPath(indicatorPath, indicatorPaint);
        }

        if (dividerWidth > 0 && getChildCount() > 1) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                // Boundary between slots, shifted left by half the stroke. With width 900, tabNum
                // 3 and dividerWidth 4, lines sit at x 298 and 598.
                int x = getMeasuredWidth() * (i + 1) / tabNum - dividerWidth / 2;
                indicatorPath.reset();
                indicatorPath.moveTo(x, 0);
                // Dividers stop where the marker strip begins, so they never cross the triangle.
                indicatorPath.lineTo(x, getMeasuredHeight() - indicatorHeight);
                canvas.drawPath(indicatorPath, dividerPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 调整child的位置
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Each child is placed with its top at 0 (y minus its own height); padding is not
            // applied.
            int y = view.getMeasuredHeight();
            offset += (i == 0) ? view.getMeasuredWidth() : view.getMeasuredWidth() + dividerWidth;
            // offset holds the running right edge, adding dividerWidth before every child after
            // the first. With children 297 wide and divider 4: [0,297], [301,598], [602,899].
            view.layout(offset - view.getMeasuredWidth(), y - view.getMeasuredHeight(), offset, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring runs only for one to three children.
        if (getChildCount() < 1 || getChildCount() > 3)
            return;
        int parentWidth = getFixedWidth(widthMeasureSpec);
        int parentHeight = getFixedHeight(heightMeasureSpec);
        // Width left after the dividers, shared by tabNum. With exact width 900, three children
        // and divider 4: (900 - 8) / 3 = 297.
        int childWidth = (parentWidth - dividerWidth * (getChildCount() - 1)) / tabNum;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int widthSpace = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            // A positive tabTextHeight forces every tab to that height; otherwise the child's
            // layout params, which default to wrap_content for views added without params, are
            // resolved against the parent spec minus vertical padding.
            int heightSpace = tabTextHeight > 0 ? MeasureSpec.makeMeasureSpec(tabTextHeight, MeasureSpec.EXACTLY) : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
            child.measure(widthSpace, heightSpace);
            // The final height is the larger of the exact parent height (or 0) and the tallest
            // child, before the marker strip is added.
            parentHeight = Math.max(parentHeight, child.getMeasuredHeight());
        }
        // 存储测量值
        setMeasuredDimension(parentWidth, parentHeight + (showIndicator && getChildCount() > 1 ? indicatorHeight : 0));
    }

    /**
     * The listener receives this layout, the tab view and its position 0, 1 or 2, after the styles
     * have been updated.
     */
    public void setOnSwitchTabClickListener(OnChildClickListener onSwitchTabClickListener) {
        this.onSwitchTabClickListener = onSwitchTabClickListener;
    }

    /**
     * 设置选中位置
     */
    public void setmSelectedTabPos(int select) {
        // The view is only passed on to the listener. Position 1 passes the middle view and any
        // other value besides 0 passes the right view.
        View view = select == 0 ? leftTextView : select == 1 ? middleTextView : rightTextView;
        // Goes through selectTab, so the listener is notified just as for a click.
        selectTab(view, select);
    }

    /**
     * Only stores the divisor used by measuring and drawing; the middle view is created solely in
     * initViews, so this neither adds nor removes it, and no relayout is requested here.
     */
    public void setmTabNum(int tabNum) {
        this.tabNum = tabNum;
    }

    public void setSelect(int select){
        // getChildAt counts children, not tab positions, so with two tabs position 2 is not a
        // child index and the right view is taken directly.
        View view = select == 2 ? rightTextView : getChildAt(select);
        selectTab(view, select);
    }
}

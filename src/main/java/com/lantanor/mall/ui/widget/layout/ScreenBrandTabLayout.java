/*
 * Builds a three-tab filter bar above a product list, with tabs for all, price sort and sales sort
 * that share one selected state. The click handlers track which tab is selected (1, 2 or 3, or 0
 * before any click) and a shared sort order that alternates on repeated clicks of the same sort
 * tab. Each click then reports the choice to OnScreenBrandMenuClickListener. onMeasure and
 * onLayout split the width into three equal slots and center each tab in its slot.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * ====================================================
 * 描述：商品列表顶部筛选tab
 * ====================================================
 */
public class ScreenBrandTabLayout extends ViewGroup {
    private OnScreenBrandMenuClickListener menuClickListener;

    private AppCompatTextView allTab;
    private AppCompatTextView priceSortTab;
    private AppCompatTextView salesSortTab;

    /**
     * 标签位置
     */
    private final int allTabIndex = 1;
    private final int priceSortTabIndex = 2;

    /**
     * Stays 0 until the first click, so no tab starts selected.
     */
    private int selectedTab;
    /**
     * Shared by both sort tabs. Each sort tab recomputes it on click, so a value left by one tab
     * never carries over to the other.
     */
    private int sortOrder;

    /**
     * 标签的数量
     */
    private int tabCount = 3;

    private final int tabPadding;

    public ScreenBrandTabLayout(Context context) {
        this(context, null);
    }

    public ScreenBrandTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenBrandTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tabPadding = ScreenUtils.dpToPxInt(context, 10);
        initViews();
    }


    private void initViews() {
        allTab = createTab(R.string.all);
        priceSortTab = createTab(R.string.price);
        salesSortTab = createTab(R.string.sales);

        setTabIcon(priceSortTab, ContextCompat.getDrawable(getContext(), R.drawable.arrow_sort));
        setTabIcon(salesSortTab, ContextCompat.getDrawable(getContext(), R.drawable.arrow_sort));

        /*
            设置点击事件
         */
        allTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A click on the already selected all tab is ignored, so the listener fires only
                // when switching to it.
                if (selectedTab == allTabIndex) {
                    return;
                }

                selectTab(allTabIndex);
                if (menuClickListener != null) {
                    menuClickListener.onAllSelected();
                }
            }
        });

        /*
            按照价格排序
         */
        priceSortTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Switching to price always gives 2, and each further click on price flips the
                // value: clicking price three times gives 2, 1, 2.
                sortOrder = selectedTab != priceSortTabIndex || sortOrder == 1 ? 2 : 1;
                selectTab(priceSortTabIndex);
                if (menuClickListener != null) {
                    menuClickListener.onPriceSortSelected(sortOrder);
                }
            }
        });

        /*
            销量排序
         */
        salesSortTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same toggle for sales: a fresh switch gives 2, and repeated clicks give 1, then
                // 2.
                sortOrder = selectedTab == 3 && sortOrder != 1 ? 1 : 2;
                selectTab(priceSortTabIndex + 1);
                if (menuClickListener != null) {
                    menuClickListener.onSalesSortSelected(sortOrder);
                }
            }
        });

        // Each tab is wrap_content wide and as tall as the tab_height dimension.
        LayoutParams tabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getContext().getResources().getDimensionPixelOffset(R.dimen.tab_height));
        addView(allTab, tabParams);
        addView(priceSortTab, tabParams);
        addView(salesSortTab, tabParams);
    }

    private AppCompatTextView createTab(int resId) {
        AppCompatTextView tab = new AppCompatTextView(getContext());
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A color state list, so the text color follows the selected flag that selectTab sets.
        tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_1));
        tab.setGravity(Gravity.CENTER);
        tab.setText(resId);
        return tab;
    }

    private void setTabIcon(AppCompatTextView tab, Drawable dirIcon) {
        // The gap between label and arrow is 5 raw pixels. The relative end slot puts the arrow
        // after the text in either layout direction.
        tab.setCompoundDrawablePadding(5);
        tab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dirIcon, null);
    }

    /**
     * 设置选中状态
     */
    private void selectTab(int tabIndex) {
        this.selectedTab = tabIndex;
        allTab.setSelected(selectedTab == allTabIndex);
        priceSortTab.setSelected(selectedTab == priceSortTabIndex);
        salesSortTab.setSelected(selectedTab == 3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each tab gets an equal slot of the content width. layoutLeft holds the right edge passed
        // to layout, placed so the tab is centered in its slot. For example, a 300 px content
        // width and a 40 px tab give a 100 px slot, and tab 1 spans 130 to 170 around 150.
        int tabRange = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / tabCount;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int tabWidth = childView.getMeasuredWidth();
            int tabHeight = childView.getMeasuredHeight();

            int layoutLeft = getPaddingLeft() + i * tabRange + (tabRange + tabWidth) / 2;
            // All tabs are top-aligned just below the top padding.
            int layoutBottom = getPaddingTop() + tabHeight;
            childView.layout(
                    layoutLeft - tabWidth,  // 左边的位置
                    layoutBottom - tabHeight,   // top
                    layoutLeft,
                    layoutBottom    // 获取当前控件的底部坐标
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures only when exactly tabCount children are present.
        if (getChildCount() != tabCount) {
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        widthSize -= (getPaddingLeft() + getPaddingRight());

        // Each tab's text is limited to one third of the content width.
        int tabWidth = widthSize / tabCount;

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxTabHeight = 0;

        View tabView;
        for (int i = 0; i < getChildCount(); i++) {
            tabView = getChildAt(i);

            if (!(tabView instanceof TextView)) {
                return;
            }

            // 测量孩子的宽和高
            measureChild(tabView, widthMeasureSpec, heightMeasureSpec);
            maxTabHeight = Math.max(maxTabHeight, tabView.getMeasuredHeight());
            ((TextView) tabView).setMaxWidth(tabWidth);
        }

        // Vertical padding is added to the tallest tab, then resolveSize caps the result at the
        // spec size under EXACTLY or AT_MOST. For example, EXACTLY 44 stays 44.
        int finalHeightSize = maxTabHeight + (getPaddingTop() + getPaddingBottom());
        // 标记当前控件初始的宽高
        setMeasuredDimension(resolveSize(widthSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(finalHeightSize, heightMeasureSpec));
    }

    public interface OnScreenBrandMenuClickListener {
        /**
         * 选中综合
         */
        void onAllSelected();

        /**
         * 选中价格排序
         */
        void onPriceSortSelected(int sortOrder);

        /**
         * 选中销量排序
         */
        void onSalesSortSelected(int sortOrder);
    }

    /**
     * 设置监听
     */
    public void setOnScreenBrandMenuClickListener(OnScreenBrandMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}

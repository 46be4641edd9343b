/*
 * A RecyclerView that decides on every move whether its parent may take over the gesture. It
 * forbids interception on down, allows it on a move only when it cannot scroll further in the
 * dominant direction, and releases the lock on up or cancel.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 根据滑动方向和自身能否继续滑动，决定是否允许父布局拦截触摸事件
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    private int touchSlop;
    private int downX;
    private int downY;

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later move in the gesture.
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true); //parent禁止拦截事件
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                //父控件不拦截事件
                // canScrollHorizontally():
                // 方向值为正时，判断内容是否已经右滑到头；值为负时，判断内容是否已经左滑到头。  true: 未滑到头；false: 滑到头
                // canScrollVertically():
                // 方向值为正时，判断内容是否已经上移到头；值为负时，判断内容是否已经下移到头。 true: 未滑到头；false: 滑到头
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) { //横向移动偏移大于纵向
                    // Direction is the down position minus the current one, so a finger moving
                    // left gives a positive value. Example: down at x 300 and now at 200 gives
                    // +100. If the content can still scroll that way the parent stays blocked;
                    // otherwise it may intercept.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(downX - moveX)); //看差值结果可在[left, right]区间重新调整
                } else {
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(downY - moveY)); //看差值结果可在[top, bottom]区间重新调整
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false); //父view可拦截后续事件
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

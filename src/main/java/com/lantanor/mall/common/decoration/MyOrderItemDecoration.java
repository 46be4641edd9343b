/*
 * Adds the same left and right padding to every order list item, and top padding only to items
 * whose adapter view type is 1. The factory converts its dp arguments to pixels once, so
 * getItemOffsets only copies stored pixel values.
 */
package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * @description: 订单recycle间隔分割线
 */
public class MyOrderItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 左右间距
     */
    private int sideSpacing;
    /**
     * 顶部空间间距
     */
    private int topSpacing;

    /**
     * Private so callers go through create; both arguments are already in pixels here.
     */
    private MyOrderItemDecoration(int topSpacing,int sideSpacing) {
        this.topSpacing = topSpacing;
        this.sideSpacing = sideSpacing;
    }

    /**
     * 创建分割线实例
     *
     * @param topSpacing  topSpacing(dp)
     * @param sideSpacing space(dp)
     * @return MyOrderItemDecoration
     */
    public static MyOrderItemDecoration create(int topSpacing,int sideSpacing) {
        return new MyOrderItemDecoration(ScreenUtils.dp2px(App.getInstance().getApplicationContext(), topSpacing),
                ScreenUtils.dp2px(App.getInstance().getApplicationContext(), sideSpacing));
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // With no adapter attached, the item is treated like any other type and gets no top gap.
        if(parent.getAdapter()!=null && parent.getAdapter().getItemViewType(position)==1){
            outRect.top = topSpacing;
        }else{
            // All view types except 1 sit flush against the item above.
            outRect.top = 0;
        }

        // Side padding is applied regardless of view type or position.
        outRect.left = sideSpacing;
        outRect.right = sideSpacing;
    }
}

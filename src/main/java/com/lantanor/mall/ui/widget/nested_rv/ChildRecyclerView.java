package com.lantanor.mall.ui.widget.nested_rv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;

/**
 * The inner list in the last item of a ParentRecyclerView. A downward fling that brings it back to
 * its top carries on in the outer list.
 */
public class ChildRecyclerView extends BaseRecyclerView {

    private int pendingFlingVelocity;

    public ChildRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (pendingFlingVelocity < 0 && !canScrollVertically(-1)) {
                    ParentRecyclerView parent = findParentRecyclerView();
                    if (parent != null) {
                        parent.fling(0, pendingFlingVelocity);
                    }
                    pendingFlingVelocity = 0;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_SETTLING) {
                    pendingFlingVelocity = 0;
                }
            }
        });
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean flung = super.fling(velocityX, velocityY);
        pendingFlingVelocity = velocityY < 0 ? velocityY : 0;
        return flung;
    }

    @Nullable
    private ParentRecyclerView findParentRecyclerView() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof ParentRecyclerView)) {
            parent = parent.getParent();
        }
        return (ParentRecyclerView) parent;
    }
}

/*
 * RecyclerView layout manager that places items left to right in rows, wrapping when the next item
 * would exceed the width inside the padding, and scrolls the result vertically. onLayoutChildren
 * measures every item, gives each a rect in unscrolled content coordinates, and groups the items
 * into FlowLine rows, calling finishLine as each row closes to centre its shorter items.
 * layoutItems then attaches each view at its rect shifted up by scrollOffset. totalHeight, summed
 * from row heights, bounds scrollVerticallyBy, which keeps scrollOffset between 0 and totalHeight
 * minus the height inside the padding.
 */
package com.lantanor.mall.ui.widget.view;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    final FlowLayoutManager self = this;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int availableWidth;
    protected int viewportHeight;
    protected int viewportWidth;
    /**
     * Pixels scrolled from the top; stored rects never include it.
     */
    private int scrollOffset = 0;
    protected int totalHeight = 0;

    /**
     * currentLine is the row being filled, lines holds the finished rows, and itemRects maps each
     * adapter position to its rect in content coordinates.
     */
    private FlowLine currentLine = new FlowLine();
    private List<FlowLine> lines = new ArrayList<>();
    private SparseArray<Rect> itemRects = new SparseArray<>();

    public FlowLayoutManager() {
        // Auto-measure lets the RecyclerView take its size from a layout pass when it wraps its
        // content.
        setAutoMeasureEnabled(true);
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Skipped during pre-layout and when there are no items.
        if (!state.isPreLayout() && getItemCount() != 0) {
            Rect visibleRect = new Rect(getPaddingLeft(), getPaddingTop() + scrollOffset, getWidth() - getPaddingRight(), scrollOffset + (getHeight() - getPaddingBottom()));
            for (int position = 0; position < lines.size(); position++) {
                FlowLine line = lines.get(position);
                float lineTop = line.top;
                List<FlowItem> items = line.items;
                // Every item of every row is placed on each call, whether or not it is on screen.
                // Subtracting scrollOffset from t and b turns content coordinates into view
                // coordinates.
                for(int j = 0; j < items.size(); j++) {
                    View child = items.get(j).view;
                    measureChildWithMargins(child, 0, 0);
                    addView(child);
                    Rect frame = items.get(j).rect;
                    int l = frame.left;
                    int t = frame.top - scrollOffset;
                    int r = frame.right;
                    int b = frame.bottom - scrollOffset;
                    layoutDecoratedWithMargins(child, l, t, r, b);
                }
            }
        }
    }

    /**
     * Must be called after the row's items, top and height are final. Any item whose top is above
     * the centred position is moved down: with a row top of 100, height 60 and an item height of
     * 20, the centred top is 100 + 40 / 2 = 120. The tallest item is already at the row top and is
     * left alone.
     */
    private void finishLine() {
        List<FlowItem> items = currentLine.items;
        for(int i = 0; i < items.size(); i++) {
            FlowItem child = items.get(i);
            View view = child.view;
            int pos = getPosition(view);
            // Center items shorter than the line vertically within it
            if(itemRects.get(pos).top < (currentLine.top + (currentLine.height - items.get(i).height) / 2)) {
                Rect toBeChangedRect = itemRects.get(pos);
                if(toBeChangedRect == null) {
                    toBeChangedRect = new Rect();
                }
                int l = itemRects.get(pos).left;
                int t = (int) (currentLine.top + (currentLine.height - items.get(i).height) / 2);
                int r = itemRects.get(pos).right;
                int b = (int) (currentLine.top + (currentLine.height - items.get(i).height) / 2 + getDecoratedMeasuredHeight(view));
                toBeChangedRect.set(l, t, r, b);
                itemRects.put(pos, toBeChangedRect);
                // This keeps the FlowItem's rect, which layoutItems reads, in step with itemRects.
                child.setRect(toBeChangedRect);
                items.set(i, child);
            }
        }
        currentLine.items = items;
        // The closed row is stored and a fresh one is started for the next item.
        lines.add(currentLine);
        currentLine = new FlowLine();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int getAvailableHeight() {
        return self.getHeight() - self.getPaddingBottom() - self.getPaddingTop();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each layout pass rebuilds everything from scratch: rows, rects and attached views.
        totalHeight = 0;
        int top = getPaddingTop();
        currentLine = new FlowLine();
        lines.clear();
        itemRects.clear();
        removeAllViews();
        // With no items, scrolling is reset so a later non-empty list starts at the top.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        }
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // Width and padding are cached here when no children remain attached, and the wrapping
        // below uses these cached values.
        if (getChildCount() == 0) {
            viewportWidth = getWidth();
            viewportHeight = getHeight();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            availableWidth = viewportWidth - paddingLeft - paddingRight;
        }
        int offsetX = 0;
        View child;
        int childWidth;
        int childHeight;
        int maxRowHeight = 0;
        for(int i = 0; i < getItemCount(); i++) {
            child = recycler.getViewForPosition(i);
            // GONE items take no space and get no rect.
            if(View.GONE == child.getVisibility()) {
                // A hidden last item still closes the final row.
                if(i == getItemCount() - 1) {
                    finishLine();
                    totalHeight += maxRowHeight;
                }
                continue;
            }
            measureChildWithMargins(child,
                    0, 0);
            childWidth = getDecoratedMeasuredWidth(child);
            childHeight = getDecoratedMeasuredHeight(child);
            // This is the fit test: with availableWidth 300 and offsetX 250, a 50 px item fits,
            // but a 60 px item wraps to a new row.
            if(offsetX + childWidth <= availableWidth) {
                int left = offsetX + paddingLeft;
                Rect frame = itemRects.get(i);
                if(frame == null) {
                    frame = new Rect();
                }
                frame.set(left, top, left + childWidth, top + childHeight);
                itemRects.put(i, frame);
                offsetX += childWidth;
                maxRowHeight = Math.max(maxRowHeight, childHeight);
                currentLine.addItem(new FlowItem(childHeight, child, frame));
                // Updating the row's height with each item keeps it equal to its tallest item so
                // far.
                currentLine.setTop(top);
                currentLine.setHeight(maxRowHeight);
            } else {
                // The row closes before the new one starts, and top advances by the closed row's
                // tallest item.
                finishLine();
                top += maxRowHeight;
                totalHeight += maxRowHeight;
                offsetX = 0;
                int left = offsetX + paddingLeft;
                Rect frame = itemRects.get(i);
                if(frame == null) {
                    frame = new Rect();
                }
                frame.set(left, top, left + childWidth, top + childHeight);
                itemRects.put(i, frame);
                offsetX += childWidth;
                currentLine.addItem(new FlowItem(childHeight, child, frame));
                currentLine.setTop(top);
                currentLine.setHeight(childHeight);
                // The new row's height starts from its first item.
                maxRowHeight = childHeight;
            }
            // The last item closes the final row and adds that row's height.
            if(i == getItemCount() - 1) {
                finishLine();
                totalHeight += maxRowHeight;
            }
        }
        // Content shorter than the view is padded up so the scroll range is never negative:
        // content of 400 in a 600 px view gives totalHeight 600 and a maximum offset of 0.
        totalHeight = Math.max(totalHeight, getAvailableHeight());
        layoutItems(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // dy is clamped to the range. At offset 100 with dy -150, consumed is -100 and the offset
        // becomes 0. With totalHeight 1000, a visible height of 600 and offset 100, dy 500 is cut
        // to 300.
        int consumed = dy;
        if (scrollOffset + dy < 0) {
            consumed = -scrollOffset;
        } else if ((scrollOffset + dy) > totalHeight - getAvailableHeight()) {
            consumed = totalHeight - getAvailableHeight() - scrollOffset;
        }
        scrollOffset += consumed;
        // Attached views are shifted first, then placed again from their rects at the new offset.
        offsetChildrenVertical(-consumed);
        layoutItems(recycler, state);
        return consumed;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * One placed item: its measured height, its view and its rect, which is the same object held
     * in itemRects.
     */
    public class FlowItem {
        int height;
        View view;
        Rect rect;

        public FlowItem(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }
    }

    /**
     * One row: its items, plus its top and tallest height in content pixels.
     */
    public class FlowLine {
        List<FlowItem> items = new ArrayList<>();
        float top;
        float height;

        public void addItem(FlowItem item) {
            items.add(item);
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}

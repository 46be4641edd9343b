/*
 * Measures and places its visible children one after another in a row or a column, chosen by
 * android:orientation and horizontal by default. A fixed gap goes between neighbouring children:
 * horizontalSpace in a row, verticalSpace in a column. No gap goes before the first child or after
 * the last. GONE children are skipped in both passes and take no gap. Children start at the view's
 * top-left corner and align to that edge, with padding and child margins ignored.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrovel.library.R;

/**
 * 按方向依次排列子控件，子控件之间留出指定间距
 *
 */
public class MLinearLayout extends ViewGroup {

  /**
   * Compared against LinearLayout.HORIZONTAL; any other value takes the vertical path.
   */
  private int orientation = LinearLayout.HORIZONTAL;

  /**
   * Gaps in pixels; only the one that matches the orientation is used.
   */
  private int horizontalSpace;
  private int verticalSpace;

  public MLinearLayout(Context context) {
    this(context, null);
  }

  public MLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MLayoutLayoutStyle);
    orientation = array.getInt(R.styleable.MLayoutLayoutStyle_android_orientation, LinearLayout.HORIZONTAL);
    horizontalSpace = array.getDimensionPixelOffset(R.styleable.MLayoutLayoutStyle_m_linear_horizontal_space, 0);
    verticalSpace = array.getDimensionPixelOffset(R.styleable.MLayoutLayoutStyle_m_linear_vertical_space, 0);

    array.recycle();
  }

  /**
   * Returns 0 for anything but EXACTLY, and onMeasure then keeps the content size.
   */
  private int exactHeightFromSpec(int heightMeasureSpec) {
    int specMode = MeasureSpec.getMode(heightMeasureSpec);
    int specSize = MeasureSpec.getSize(heightMeasureSpec);
    int result = 0;

    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    }

    return result;
  }

  private int exactWidthFromSpec(int widthMeasureSpec) {
    int specMode = MeasureSpec.getMode(widthMeasureSpec);
    int specSize = MeasureSpec.getSize(widthMeasureSpec);
    int result = 0;

    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    }

    return result;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // left and top hold the far edge of the last child plus one gap, which is where the next child
    // begins.
    int left = 0, top = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if (childView.getVisibility() == GONE) {
        continue;
      }
      int width = childView.getMeasuredWidth();
      int height = childView.getMeasuredHeight();

      if (orientation == LinearLayout.HORIZONTAL) {
        // left moves by the child width plus the gap. With widths 40 and 50 and a gap of 8, the
        // first child spans 0..40 with left 48, and the second spans 48..98 with left 106.
        left = getMeasuredWidth() < 0 ? width + horizontalSpace : (width + horizontalSpace + left);
        childView.layout(left - width - horizontalSpace, 0, left - horizontalSpace, height);
        top = height;
      } else {
        // Same stepping down the column: heights 30 and 20 with a gap of 4 place the children at
        // 0..30 and 34..54.
        top = (height + verticalSpace + top);
        childView.layout(0, top - height - verticalSpace, width, top - verticalSpace);
        left = width;
      }

    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int exactWidth = exactWidthFromSpec(widthMeasureSpec);
    int exactHeight = exactHeightFromSpec(heightMeasureSpec);
    int maxWidth = 0;
    int maxHeight = 0;
    int visibleCount = 0;

    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if (childView.getVisibility() == GONE) {
        continue;
      }
      visibleCount++;
      // Each child is measured with this view's own specs, not reduced by its siblings, so every
      // child may ask for the full available size.
      measureChild(childView, widthMeasureSpec, heightMeasureSpec);

      if (orientation == LinearLayout.HORIZONTAL) {
        maxWidth = maxWidth + childView.getMeasuredWidth();
        maxHeight = Math.max(childView.getMeasuredHeight(), maxHeight);
      } else {
        maxWidth = Math.max(childView.getMeasuredWidth(), maxWidth);
        maxHeight = maxHeight + childView.getMeasuredHeight();
      }

    }

    if (orientation == LinearLayout.HORIZONTAL) {
      // Gaps are counted between visible children only. Widths 40, 50 and 60 with a gap of 8 give
      // 150 + 16 = 166; with no visible child the result is 0.
      maxWidth += horizontalSpace * Math.max(visibleCount - 1, 0);
    } else {
      maxHeight += verticalSpace * Math.max(visibleCount - 1, 0);
    }

    // An EXACTLY size overrides the content size. resolveSize then clamps to an AT_MOST limit, so
    // content of 166 under AT_MOST 120 becomes 120.
    if (exactHeight != 0) {
      maxHeight = exactHeight;
    }

    if (exactWidth != 0) {
      maxWidth = exactWidth;
    }

    setMeasuredDimension(
        resolveSize(maxWidth, widthMeasureSpec),
        resolveSize(maxHeight, heightMeasureSpec));

  }
}

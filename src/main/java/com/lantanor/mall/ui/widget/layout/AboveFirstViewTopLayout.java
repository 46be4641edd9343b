/*
 * Stacks exactly two children against the bottom-left corner: the first child sits on the bottom
 * padding, and the second sits above it with a fixed 30dp gap between them. onMeasure measures
 * both children. It widens the view to fit the widest child and sizes the height to both children
 * plus the gap. onLayout uses only those measured sizes, so it depends on a measure pass having
 * run first. Any child count other than two gives a zero-sized view whose children are never laid
 * out.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.util.ScreenUtils;

public class AboveFirstViewTopLayout extends ViewGroup {

  /**
   * Pixel gap between the first child's top edge and the second child's bottom edge; onMeasure
   * counts it once in the height.
   */
  private int verticalGap;

  public AboveFirstViewTopLayout(Context context) {
    this(context, null);
  }

  public AboveFirstViewTopLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AboveFirstViewTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    verticalGap = ScreenUtils.dpToPxInt(context, 30);
  }

  /**
   * Returns the spec size only in EXACTLY mode and 0 otherwise, so the Math.max calls in onMeasure
   * let the children's sizes win under AT_MOST or UNSPECIFIED; getExactWidth does the same for
   * widths.
   */
  private int getExactHeight(int heightMeasureSpec) {
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    switch (heightMode) {
      case MeasureSpec.EXACTLY:
        return heightSize;
      case MeasureSpec.AT_MOST:
      case MeasureSpec.UNSPECIFIED:
      default:
        return 0;
    }
  }

  private int getExactWidth(int widthMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    switch (widthMode) {
      case MeasureSpec.EXACTLY:
        return widthSize;
      case MeasureSpec.AT_MOST:
      case MeasureSpec.UNSPECIFIED:
      default:
        return 0;
    }
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    // onMeasure and onLayout cast every child's params to MarginLayoutParams, so children inflated
    // from XML get margin-aware params here, and children added in code must carry them too.
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // 第一个view，然后最底部
    if (getChildCount() != 2) {
      return;
    }
    View childFirstView = getChildAt(0);
    MarginLayoutParams lpFirstView = (MarginLayoutParams) childFirstView.getLayoutParams();
    int widthFirstView = childFirstView.getMeasuredWidth();
    int heightFirstView = childFirstView.getMeasuredHeight();
    // The left edge comes out at paddingLeft + leftMargin: padding 10, margin 5 and width 100 give
    // left 15 and right 115.
    int firstSpaceRight = getPaddingLeft() + lpFirstView.leftMargin + widthFirstView;
    // This value is the first child's top edge: measured height minus bottom padding minus child
    // height, so the child rests on the bottom padding and its vertical margins are ignored.
    int firstSpaceBottom = getMeasuredHeight() - getPaddingBottom() - heightFirstView;
    int firstSpaceLeft = firstSpaceRight - widthFirstView;
    int firstSpaceTop = firstSpaceBottom;
    childFirstView.layout(firstSpaceLeft, firstSpaceTop, firstSpaceRight,
        firstSpaceTop + heightFirstView);

    // 第二个view,布局。
    View childSecondView = getChildAt(1);
    MarginLayoutParams lpSecondView = (MarginLayoutParams) childSecondView.getLayoutParams();
    int widthSecondView = childSecondView.getMeasuredWidth();
    int heightSecondView = childSecondView.getMeasuredHeight();
    int secondSpaceRight = getPaddingLeft() + lpSecondView.leftMargin + widthSecondView;
    // The second child's top is the first child's top less its own height and the gap: first top
    // 300, height 50 and gap 90 give top 160 and bottom 210, leaving 90 between them.
    int secondSpaceBottom = firstSpaceBottom - heightSecondView - verticalGap;
    int secondSpaceLeft = secondSpaceRight - widthSecondView;
    int secondSpaceTop = secondSpaceBottom;
    childSecondView.layout(secondSpaceLeft, secondSpaceTop, secondSpaceRight,
        secondSpaceTop + heightSecondView);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int cCount = getChildCount();
    if (cCount != 2) {
      setMeasuredDimension(0, 0);
      return;
    }
    int widthParent = getExactWidth(widthMeasureSpec);
    int heightParent = getExactHeight(heightMeasureSpec);
    int childSize = getChildCount();
    int childFrameHeight;
    int childrenHeight = 0;
    for (int i = 0; i < childSize; i++) {
      View childFrameView = getChildAt(i);
      ViewGroup.MarginLayoutParams childSpace =
          (MarginLayoutParams) childFrameView.getLayoutParams();
      int childFrameSpecWidth =
          getChildMeasureSpec(widthMeasureSpec, (childSpace.leftMargin + childSpace.rightMargin),
              childSpace.width);
      int childFrameSpecHeight =
          getChildMeasureSpec(heightMeasureSpec, (childSpace.topMargin + childSpace.bottomMargin),
              childSpace.height);
      childFrameView.measure(childFrameSpecWidth, childFrameSpecHeight);
      childFrameHeight = childFrameView.getMeasuredHeight();
      widthParent = Math.max(getPaddingLeft() + childSpace.leftMargin
          + childFrameView.getMeasuredWidth() + childSpace.rightMargin + getPaddingRight(),
          widthParent);

      // Height is both children plus the gap, or the exact height when that is larger; vertical
      // padding is added after the loop.
      childrenHeight += childFrameHeight;
    }
    // Children 100 and 50 high with a 90 gap need 240, and an exact spec of 400 keeps 400. The
    // padding is then added, and resolveSize returns the spec size under EXACTLY or caps the
    // result under AT_MOST.
    heightParent = Math.max(childrenHeight + verticalGap, heightParent);
    heightParent += getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(widthParent, widthMeasureSpec),
        resolveSize(heightParent, heightMeasureSpec));
  }
}

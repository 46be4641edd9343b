/*
 * Shows text that collapses to three lines with an ellipsis when it is longer, with a centered
 * label below it that expands the text when tapped. initTextViews, also reached through
 * setContent, builds the two child views and resets the state. onMeasure then reads the content's
 * line count and either caps the text and shows the label, or marks the text expanded. Tapping the
 * label lifts the cap, hides the label and notifies the listener. onLayout stacks the visible
 * children top to bottom with a fixed gap.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

public class ArrowExpandLayout extends ViewGroup {
  private final int itemSpacing;
  private AppCompatTextView contentView;
  private AppCompatTextView arrowView;
  private int collapsedMaxLines = 3;
  /**
   * Largest line count seen while the collapse check runs. Math.max keeps a later, smaller report
   * from lowering it, and the expand tap uses it as the new line limit.
   */
  private int lineCount;
  /**
   * When true, onMeasure skips the collapse check. It becomes true on a label tap, when the text
   * fits in three lines, or through setExpand.
   */
  private boolean expanded = false;
  private ExpandChangeListener expandListener;

  public ArrowExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    itemSpacing = ScreenUtils.dpToPxInt(context, 12);

    if (isInEditMode()) {
      String content = "现在,移动应用中集成地图已经成为一种趋势。导航 - 作为地图中不可或缺的一项功能,被很多移动应用所青睐,然而,导航方式选择上,为了减少不必要的资源和apk容量,一般应用都选择通过调用第三方的地图应用来实现导航功能。在介绍之前,先看一下最终效果";
      setContent(content);
    }
  }

  public ArrowExpandLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ArrowExpandLayout(Context context) {
    this(context, null);
  }

  public void setContent(String content) {
    initTextViews(content, ColorUtils.getColor(getContext(), R.color.colorTextPrimary), 14);
  }


  /**
   * Each call replaces the pair of views with a new one, and the new text is checked for
   * collapsing again at the next measure.
   */
  public void initTextViews(String content, int textPrimaryColor, int textSize) {
    // Clearing first keeps the child count at two, which onMeasure requires.
    removeAllViews();
    expanded = false;
    lineCount = 0;
    contentView = new AppCompatTextView(getContext());
    arrowView = new AppCompatTextView(getContext());

    contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    contentView.setTextColor(textPrimaryColor);
    contentView.setEllipsize(TextUtils.TruncateAt.END);
    contentView.setText(content);
    contentView.setLineSpacing(1f, 1.2f);

    arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    arrowView.setTextColor(ColorUtils.getColor(getContext(), R.color.colorTextHintPrimary));
    arrowView.setGravity(Gravity.CENTER_VERTICAL);
    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_drop_down, 0);
    arrowView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(getContext(), 2));
    arrowView.setText(R.string.title_whole);
    arrowView.setVisibility(GONE);
    arrowView.setOnClickListener(new DebouncedClickListener() {
      @Override public void onDebouncedClick(View v) {
        expanded = true;
        contentView.setMaxLines(lineCount);
        arrowView.setVisibility(GONE);
        if (expandListener != null) {
          expandListener.onExpandChanged(expanded);
        }
      }
    });

    addView(contentView);
    addView(arrowView);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int curHeight = 0;
    for (int index = 0, n = getChildCount(); index < n; index++) {
      View childView = getChildAt(index);

      if (childView.getVisibility() == View.GONE) {
        continue;
      }

      int childFrameWidth = childView.getMeasuredWidth();
      int childFrameHeight = childView.getMeasuredHeight();
      // The first child is left-aligned at x 0, ignoring padding. The second is centered: width
      // 1000 and label width 200 give right 600 and left 400.
      int centerLeft = index == 0 ? childFrameWidth : (getMeasuredWidth() + childFrameWidth) / 2;
      int left = centerLeft - childFrameWidth;
      int right = centerLeft;
      // Each visible child starts where the previous one plus the gap ended: content 180 high
      // spans 0 to 180, and the label starts at 192 with a 12px gap.
      curHeight += childFrameHeight + itemSpacing;
      int bottom = curHeight - itemSpacing;
      int top = curHeight - childFrameHeight - itemSpacing;
      childView.layout(left, top, right, bottom);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
    if (getChildCount() != 2) {
      setMeasuredDimension(resolveSize(selfWidth, widthMeasureSpec),
          resolveSize(0, heightMeasureSpec));
      return;
    }
    View contentChild = getChildAt(0);
    View arrowChild = getChildAt(1);
    if (!(contentChild instanceof AppCompatTextView) || !(arrowChild instanceof AppCompatTextView)) {
      return;
    }
    int selfHeight = 0;
    measureChild(contentChild, widthMeasureSpec, heightMeasureSpec);

    if (!expanded) {
      // With 5 lines against a limit of 3, the text is capped and the label shown. With 2 lines
      // the text is marked expanded, so later measures skip this check.
      lineCount = Math.max(lineCount, ((TextView) contentChild).getLineCount());
      if (lineCount > collapsedMaxLines) {
        expanded = false;
        ((TextView) contentChild).setMaxLines(collapsedMaxLines);
        arrowChild.setVisibility(VISIBLE);
      } else {
        expanded = true;
        arrowChild.setVisibility(GONE);
      }
    }

    measureChild(arrowChild, widthMeasureSpec, heightMeasureSpec);

    // Height is the content height plus, when the label shows, the label height and one gap, e.g.
    // 180 + 40 + 12 = 232.
    selfHeight += contentChild.getMeasuredHeight();
    if (arrowChild.getVisibility() == VISIBLE) {
      selfHeight += arrowChild.getMeasuredHeight();
      selfHeight += itemSpacing;
    }

    setMeasuredDimension(resolveSize(selfWidth, widthMeasureSpec),
        resolveSize(selfHeight, heightMeasureSpec));
  }

  public void setExpand(boolean expand) {
    // Only sets the flag and requests no layout. True before the first measure skips the collapse
    // check, and false lets the next measure run it again.
    expanded = expand;
  }

  public void setOnArrowExpandChangeListener(ExpandChangeListener expandChangeListener) {
    this.expandListener = expandChangeListener;
  }

  public interface ExpandChangeListener {
    void onExpandChanged(boolean expanded);
  }
}

/*
 * Builds a one-row field from three children created in code: a title on the left, a text with a
 * right-arrow icon on the right, and a red-bordered tag just left of that text. The tag stays
 * hidden until the caller shows it through getmChooseTextView. onMeasure measures all three
 * against the parent's specs and uses the exact size when given, otherwise the summed widths and
 * the tallest height. onLayout centers each child vertically, and the setText overloads change
 * only the title.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

public class ChooseDiscountFieldLayout extends ViewGroup {

  private AppCompatTextView titleView;
  private AppCompatTextView chooseTextView;
  private AppCompatTextView arrowTextView;

  private Context context;

  /**
   * Gap between the tag's right edge and the arrow text's left edge. It is counted twice in the
   * wrap-content width and equals the tag's own side padding.
   */
  private int horizontalPadding;

  public ChooseDiscountFieldLayout(Context context) {
    this(context, null);
  }

  public ChooseDiscountFieldLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChooseDiscountFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  private void initViews() {
    final int spacingHorizontal = ScreenUtils.dpToPxInt(context, 10);
    final int paddingHorizontal = ScreenUtils.dpToPxInt(context, 15);

    horizontalPadding = paddingHorizontal;

    titleView = new AppCompatTextView(context);
    chooseTextView = new AppCompatTextView(context);
    arrowTextView = new AppCompatTextView(context);

    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setTextColor(ColorUtils.getColor(context, R.color.colorTextGray));
    titleView.setText(R.string.title_discount);

    chooseTextView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
    chooseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    chooseTextView.setText(R.string.title_best_discount);
    chooseTextView.setEllipsize(TextUtils.TruncateAt.END);
    chooseTextView.setTextColor(ColorUtils.getColor(context, R.color.colorRed));
    chooseTextView.setGravity(Gravity.CENTER_VERTICAL);
    chooseTextView.setBackgroundResource(R.drawable.ic_small_red_border);
    // INVISIBLE rather than GONE, so measureChildren still measures the tag and its space stays
    // reserved.
    chooseTextView.setVisibility(INVISIBLE);

    arrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    arrowTextView.setLines(1);
    arrowTextView.setTextColor(ColorUtils.getColor(context, R.color.colorTextGrayPrimary));
    arrowTextView.setEllipsize(TextUtils.TruncateAt.END);
    arrowTextView.setHint(R.string.title_choose);
    arrowTextView.setHintTextColor(ColorUtils.getColor(context, R.color.colorTextHintPrimary));
    arrowTextView.setIncludeFontPadding(false);
    arrowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right,
        0);
    arrowTextView.setCompoundDrawablePadding(spacingHorizontal);

    // This class does not override isInEditMode, so this is the framework's layout-editor check,
    // and only the preview shows the tag and sample text.
    if (isInEditMode()) {
      chooseTextView.setVisibility(VISIBLE);
      arrowTextView.setText("85折");
    }

    addView(titleView);
    // Only the tag gets a fixed 16dp height; the others use the default wrap-content params from
    // addView.
    addView(chooseTextView, new LayoutParams(LayoutParams.WRAP_CONTENT,
        ScreenUtils.dpToPxInt(context, 16)));
    addView(arrowTextView);
  }

  /**
   * Returns the spec size only in EXACTLY mode, else 0, and onMeasure treats 0 as a cue to size
   * from the children; getExactWidth works the same way.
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

  public AppCompatTextView getmChooseTextView() {
    return chooseTextView;
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    View titleTextView = getChildAt(0);
    View chooseDiscountView = getChildAt(1);
    View arrowTextView = getChildAt(2);

    // The title starts at the left padding and is centered vertically with bottom = height/2 +
    // childHeight/2: heights 120 and 40 give top 40 and bottom 80.
    int titleCenterHeight = getMeasuredHeight() / 2 + titleTextView.getMeasuredHeight() / 2;
    int titleLeftOffset = getPaddingLeft() + titleTextView.getMeasuredWidth();
    int titleRight = titleLeftOffset;
    int titleLeft = titleRight - titleTextView.getMeasuredWidth();
    int titleBottom = titleCenterHeight;
    int titleTop = titleBottom - titleTextView.getMeasuredHeight();
    titleTextView.layout(titleLeft, titleTop, titleRight, titleBottom);

    int arrowRightOffset = getMeasuredWidth() - getPaddingRight();
    int arrowCenterHeight = getMeasuredHeight() / 2 + arrowTextView.getMeasuredHeight() / 2;
    int arrowRight = arrowRightOffset;
    int arrowLeft = arrowRightOffset - arrowTextView.getMeasuredWidth();
    int arrowBottom = arrowCenterHeight;
    int arrowTop = arrowBottom - arrowTextView.getMeasuredHeight();
    arrowTextView.layout(arrowLeft, arrowTop, arrowRight, arrowBottom);

    // The tag's right edge sits horizontalPadding left of the arrow text: width 1080, arrow 200
    // and gap 45 with no padding give 835.
    int chooseRightOffset = getMeasuredWidth() - arrowTextView.getMeasuredWidth() - horizontalPadding
                                - getPaddingRight();
    int chooseCenterHeight = getMeasuredHeight() / 2 + chooseDiscountView.getMeasuredHeight() / 2;
    int chooseRight = chooseRightOffset;
    int chooseLeft = chooseRight - chooseDiscountView.getMeasuredWidth();
    int chooseBottom = chooseCenterHeight;
    int chooseTop = chooseBottom - chooseDiscountView.getMeasuredHeight();
    chooseDiscountView.layout(chooseLeft, chooseTop, chooseRight, chooseBottom);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getChildCount() != 3)
      return;

    int width = getExactWidth(widthMeasureSpec);
    int height = getExactHeight(heightMeasureSpec);

    View titleTextView = getChildAt(0);
    View chooseDiscountView = getChildAt(1);
    View arrowTextView = getChildAt(2);

    // Each child gets the parent's own specs, so none is limited by the others' widths.
    measureChildren(widthMeasureSpec, heightMeasureSpec);

    if (width == 0) {
      // Title 100, tag 150, arrow 200 and a 45 gap give 100 + 150 + 200 + 90 = 540, plus
      // horizontal padding.
      width =
          titleTextView.getMeasuredWidth() + chooseDiscountView.getMeasuredWidth()
              + arrowTextView.getMeasuredWidth() + horizontalPadding * 2 + getPaddingLeft()
              + getPaddingRight();
    }

    if (height == 0) {
      // Tallest child plus vertical padding, used only when the height spec is not EXACTLY.
      height =
          Math.max(
              Math.max(titleTextView.getMeasuredHeight(), chooseDiscountView.getMeasuredHeight()),
              arrowTextView.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom();
    }

    setMeasuredDimension(width, height);
  }

  public void setText(String value) {
    if (titleView != null) {
      titleView.setText(value);
    }
  }

  public void setText(int value) {
    // A resource id of 0 is ignored, leaving the current title.
    if (titleView != null && value != 0) {
      titleView.setText(value);
    }
  }

  public void setText(CharSequence value) {
    if (titleView != null) {
      titleView.setText(value);
    }
  }

  public void setMArrowTextViewColor(String text) {
    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
    // IllegalArgumentException for text it cannot parse.
    arrowTextView.setTextColor(Color.parseColor(text));
  }
}

/*
 * Builds a cart bottom bar from three children created in code: a check-all toggle on the left, a
 * right-aligned total price text, and a settle button on the right. onMeasure measures the toggle
 * and button against the parent's specs and gives the total text the width left between them.
 * onLayout then centers all three vertically. Taps go to a CartClickListener. The caller keeps the
 * bar in sync through setCheckAll, setTotalText and updateSettleButton, which also switches the
 * button between settle and edit-finish styles.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;

import java.math.BigDecimal;

public class CartBottomLayout extends ViewGroup {

  private AppCompatTextView checkAllView;
  private AppCompatTextView totalView;
  private AppCompatButton settleButton;
  private Drawable checkedIcon, uncheckedIcon;

  /**
   * Only setCheckAll changes this. A check-all tap just reports the negated value to the listener,
   * so the listener must call setCheckAll for the icon to change.
   */
  private boolean checkAll;

  private CartClickListener cartClickListener;

  /**
   * One builder serves both the total text and the settle button label; setTotalText and
   * setSettleButtonText each clear it before writing.
   */
  private SpannableStringBuilder totalSpannable;

  private BigDecimal totalAmount;

  private int priceTextSize;

  private int itemSpacing;

  /**
   * Cart edit flag, set by updateSettleButton and reported by the isInEditMode override.
   */
  private boolean editMode;

  public CartBottomLayout(Context context) {
    this(context, null);
  }

  public CartBottomLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CartBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    final int textSpacing = ScreenUtils.dpToPxInt(getContext(), 6);
    final int padding = ScreenUtils.dpToPxInt(getContext(), 10);
    final int paddingLeft = ScreenUtils.dpToPxInt(getContext(), 18);
    final int buttonHeight = ScreenUtils.dpToPxInt(getContext(), 50);
    final int buttonWidth = ScreenUtils.dpToPxInt(getContext(), 110);

    // Smaller pixel size, applied to the total's label and to its two decimal digits.
    priceTextSize = ScreenUtils.spToPxWithContext(getContext(), 12);

    itemSpacing = textSpacing;

    checkedIcon = ContextCompat.getDrawable(getContext(), R.mipmap.ic_checked);
    uncheckedIcon = ContextCompat.getDrawable(getContext(), R.mipmap.ic_unchecked);

    // Only a left padding is set, so the button sits flush against the right edge.
    setPadding(paddingLeft, 0, 0, 0);

    checkAllView = new AppCompatTextView(getContext());
    totalView = new AppCompatTextView(getContext());
    settleButton = new AppCompatButton(getContext());
    totalSpannable = new SpannableStringBuilder();

    checkAllView.setPadding(0, padding, 0, padding);
    checkAllView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(12));
    checkAllView.setTextColor(ColorUtils.getColor(getContext(), R.color.colorTextGrayPrimary));
    checkAllView.setGravity(Gravity.CENTER_VERTICAL);
    checkAllView.setText(R.string.title_check_all);
    checkAllView.setCompoundDrawablePadding(textSpacing);
    checkAllView.setCompoundDrawablesWithIntrinsicBounds((isCheckAll() ? checkedIcon : uncheckedIcon), null, null,
        null);

    totalView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
    totalView.setTypeface(Typeface.SERIF);
    totalView.setTextColor(ColorUtils.getColor(getContext(), R.color.colorTextGrayPrimary));
    totalView.setLines(1);
    totalView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    totalView.setEllipsize(TextUtils.TruncateAt.END);
    setTotalText("0.00");

    settleButton.setMinWidth(buttonWidth);
    settleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
    settleButton.setGravity(Gravity.CENTER);
    updateSettleButton(false, 0);

    checkAllView.setOnClickListener(new DebouncedClickListener() {
      @Override public void onDebouncedClick(View v) {
        if (cartClickListener != null) {
          cartClickListener.onCheckAllClick(v, !checkAll);
        }
      }
    });
    settleButton.setOnClickListener(new DebouncedClickListener() {
      @Override public void onDebouncedClick(View v) {
        if (cartClickListener != null) {
          cartClickListener.onSettleClick(v);
        }
      }
    });

    // Only the button gets a fixed 50dp height; the toggle and total text take the default params
    // from addView.
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
    addView(checkAllView);
    addView(totalView);
    addView(settleButton, layoutParams);
  }

  /**
   * Returns the spec size only in EXACTLY mode, else 0; getExactWidth does the same for widths.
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

  public boolean isCheckAll() {
    return checkAll;
  }

  public void updateSettleButton(boolean editMode, int packageCount) {
    this.editMode = editMode;

    if (settleButton == null) {
      return;
    }

    // onMeasure and onLayout place the total text whatever its visibility, so hiding it here
    // leaves the other two children where they were.
    if (editMode) {
      settleButton.setTextColor(ColorUtils.getColor(getContext(), R.color.colorTextHintPrimary));
      settleButton.setText(R.string.title_edit_finish);
      settleButton.setBackgroundResource(R.drawable.cart_edit_finish_selector);
      totalView.setVisibility(INVISIBLE);
    }
    else {
      settleButton.setTextColor(Color.WHITE);
      // This label is replaced at once by setSettleButtonText, which rebuilds it with the package
      // count.
      settleButton.setText(R.string.title_to_settle);
      settleButton.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.startPageRed));
      setSettleButtonText(packageCount);
      totalView.setVisibility(VISIBLE);
    }
  }

  /**
   * Overrides the framework's layout-editor check to report the cart edit flag instead.
   */
  @Override public boolean isInEditMode() {
    return editMode;
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    View childStartView = getChildAt(0);
    View childEndTextView = getChildAt(1);
    View childEndView = getChildAt(2);

    int startViewHalfHeight = childStartView.getMeasuredHeight() / 2;

    // The toggle starts at the left padding and is centered vertically with bottom = height/2 +
    // childHeight/2: heights 150 and 60 give top 45 and bottom 105.
    int startLeftOffset = getPaddingLeft() + childStartView.getMeasuredWidth();
    int startCenterHeight = getMeasuredHeight() / 2 + startViewHalfHeight;
    int startViewLeft = startLeftOffset - childStartView.getMeasuredWidth();
    int startViewBottom = startCenterHeight;
    int startViewTop = startViewBottom - childStartView.getMeasuredHeight();
    int startViewRight = startLeftOffset;
    childStartView.layout(startViewLeft, startViewTop, startViewRight, startViewBottom);

    int windowRightOffset = getMeasuredWidth() - getPaddingRight();
    int buttonCenterHeight = getMeasuredHeight() / 2 + childEndView.getMeasuredHeight() / 2;
    int settleButtonTop = buttonCenterHeight - childEndView.getMeasuredHeight();
    int settleButtonLeft = windowRightOffset - childEndView.getMeasuredWidth();
    int settleButtonBottom = buttonCenterHeight;
    int settleButtonRight = windowRightOffset;
    childEndView.layout(settleButtonLeft, settleButtonTop, settleButtonRight, settleButtonBottom);

    // The total text ends one itemSpacing left of the button: width 1080, button 330 and spacing
    // 18 put its right edge at 732.
    int endRightOffset =
        getMeasuredWidth() - childEndView.getMeasuredWidth() - itemSpacing - getPaddingRight();
    int endCenterHeight = getMeasuredHeight() / 2 + childEndTextView.getMeasuredHeight() / 2;
    int endRight = endRightOffset;
    int endLeft = endRight - childEndTextView.getMeasuredWidth();
    int endBottom = endCenterHeight;
    int endTop = endBottom - childEndTextView.getMeasuredHeight();
    childEndTextView.layout(endLeft, endTop, endRight, endBottom);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (getChildCount() != 3) {
      return;
    }
    // Both values are 0 unless the spec is EXACTLY. A 0 width becomes the measured width, so the
    // bar expects an exact width such as match_parent.
    int width = getExactWidth(widthMeasureSpec);
    int height = getExactHeight(heightMeasureSpec);

    View childStartView = getChildAt(0);
    View childEndTextView = getChildAt(1);
    View childEndView = getChildAt(2);

    measureChild(childStartView, widthMeasureSpec, heightMeasureSpec);
    measureChild(childEndView, widthMeasureSpec, heightMeasureSpec);

    // The total text gets what the toggle, button, horizontal padding and two gaps leave, e.g.
    // 1080 - 200 - 330 - 54 - 36 = 460. A negative result is clamped to 0.
    int endTextMeasureWidth = width
        - childStartView.getMeasuredWidth()
        - childEndView.getMeasuredWidth()
        - getPaddingLeft()
        - getPaddingRight()
        - itemSpacing * 2;
    int endTextMeasureWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(endTextMeasureWidth, 0), MeasureSpec.EXACTLY);
    int endTextMeasureHeightSpec =
        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
            childEndTextView.getLayoutParams().height);

    childEndTextView.measure(endTextMeasureWidthSpec, endTextMeasureHeightSpec);

    // Height is the exact spec size or the tallest child, whichever is larger; under AT_MOST it
    // starts at 0, so the tallest child decides.
    height = Math.max(height, Math.max(
        Math.max(childStartView.getMeasuredHeight(), childEndTextView.getMeasuredHeight()),
        childEndView.getMeasuredHeight()));

    setMeasuredDimension(width, height);
  }

  public void setCheckAll(boolean value) {
    // Nothing changes when the value is already current or the toggle view is missing.
    if (isCheckAll() != value) {
      if (checkAllView != null) {
        this.checkAll = value;

        checkAllView.setCompoundDrawablesWithIntrinsicBounds((value ? checkedIcon : uncheckedIcon), null, null,
            null);
      }
    }
  }

  public void setOnCartClickListener(CartClickListener onCartClickListener) {
    this.cartClickListener = onCartClickListener;
  }

  public void setSettleButtonText(int packageCount) {
    if (settleButton == null) {
      return;
    }

    totalSpannable.clearSpans();
    totalSpannable.clear();
    totalSpannable.append(getContext().getString(R.string.title_settle));
    // A count of 0 or less shows the bare settle label; a count of 3 adds (3) after it.
    if (packageCount > 0) {
      totalSpannable.append("(");
      totalSpannable.append(String.valueOf(packageCount));
      totalSpannable.append(")");
    }

    settleButton.setText(totalSpannable);
  }

  public void setTotalText(String priceText) {
    if (totalView != null) {
      // setScale(2, HALF_EVEN) fixes the parsed amount to two decimals: 12.5 becomes 12.50, and
      // 1.005 becomes 1.00.
      totalAmount = new BigDecimal(StringUtils.toNumberString(priceText));

      totalSpannable.clearSpans();
      totalSpannable.clear();

      totalSpannable.append("合计\t");
      // For 12.50 the text is the label, a tab and ¥12.50, so start is 3 and end is 9. The orange
      // span covers 3 to 9, and the small size covers the label (0 to 3) and the decimals (7 to
      // 9).
      int start = totalSpannable.length();
      totalSpannable.append("¥").append(totalAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());

      int end = totalSpannable.length();
      totalSpannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getContext(), R.color.orange)), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      totalSpannable.setSpan(new AbsoluteSizeSpan(priceTextSize), 0, start,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      totalSpannable.setSpan(new AbsoluteSizeSpan(priceTextSize), end - 2, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      totalView.setText(totalSpannable);
    }
  }

  public interface CartClickListener {
    void onCheckAllClick(View view, boolean checked);

    void onSettleClick(View view);
  }
}

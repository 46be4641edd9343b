/*
 * A view with no content whose height is fixed at construction to the status bar height plus
 * R.dimen.height_navigation_bar. The status bar part comes from
 * ScreenUtils.getStatusBarHeightFallback only when AppProcessUtils.isKitKatOrLater() is true and
 * the view is not in edit mode. onMeasure ignores the height spec and takes its width from the
 * width spec.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

/**
 * Tools bar height = NavigationBar height + StatusBar height;
 *
 */
public class StatusToolsBarView extends View {

  /**
   * Height in pixels, computed once: for example 72 + 48 = 120, or 48 alone in the layout preview.
   */
  private int barHeight;

  public StatusToolsBarView(Context context) {
    this(context, null);
  }

  public StatusToolsBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StatusToolsBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
      barHeight = ScreenUtils.getStatusBarHeightFallback(context);
    } else {
      barHeight = 0;
    }
    barHeight += context.getResources().getDimensionPixelOffset(R.dimen.height_navigation_bar);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = measureDimension(widthMeasureSpec);
    // The height spec is not consulted, so barHeight is used even when the parent offers a smaller
    // EXACTLY or AT_MOST height.
    setMeasuredDimension(widthSize, barHeight);
  }

  /**
   * Both AT_MOST and EXACTLY take the full spec size, so wrap_content also fills the offered
   * width; UNSPECIFIED gives 0.
   */
  private int measureDimension(int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    int result = 0;

    if (specMode == MeasureSpec.AT_MOST
        || specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    }

    return result;
  }

}

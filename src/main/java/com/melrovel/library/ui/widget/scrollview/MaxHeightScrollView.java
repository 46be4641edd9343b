/*
 * A ScrollView whose height is capped at maxScrollHeight. The cap comes from XML and defaults to
 * 60% of the display height. The constructor reads the display height and the styled attributes.
 * onMeasure then lets the content set the height up to the cap and scrolls anything taller.
 */
package com.melrovel.library.ui.widget.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Height of the default display in pixels, used only for the default cap.
     */
    private final int screenHeight;
    /**
     * 滑动视图 显示的最大高度
     */
    private int maxScrollHeight;

    /*
     * 滑动视图显示的最小高度
     * */
    private int minScrollHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            // The parent's height spec is replaced outright. For example, with a cap of 600 px,
            // content 400 px tall gives a 400 px view, and content 900 px tall gives 600 px with
            // the rest scrollable.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxScrollHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The window manager is looked up through the context, so wrapped contexts work too.
        final WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = manager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // For example, a 2000 px display gives a default cap of (int)(0.6 * 2000) = 1200 px.
        screenHeight = metrics.heightPixels;

        // With no XML attributes, both defaults below apply.
        final TypedArray tintTypedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, 0, 0);

        if (tintTypedArray != null) {
            maxScrollHeight =
                    tintTypedArray.getDimensionPixelOffset(R.styleable.MaxHeightScrollView_maxScrollHeight, (int) (0.6 * screenHeight));
            minScrollHeight = tintTypedArray.getDimensionPixelOffset(R.styleable.MaxHeightScrollView_minScrollHeight,
                    ScreenUtils.dpToPxInt(context, 75));
            // The array must not be read after recycle.
            tintTypedArray.recycle();
        }

    }
}

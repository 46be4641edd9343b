/*
 * Lays out a three-step delivery progress strip: a row of three icons spread across the width, a
 * row of three captions centred under them, and two horizontal connector lines between the icons.
 * The constructor adds the six children in a fixed order. onMeasure, onLayout and onDraw all rely
 * on indexes 0 to 2 being icons and 3 to 5 being captions, and they only measure to a non-zero
 * size and draw when there are exactly six children. The middle icon and middle caption are
 * returned by getters so the current step can be restyled from outside.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * Description：货物配送过程
 */
public class DeliverProcessLayout extends ViewGroup {
    /**
     * Pixel sizes are converted once from dp in the constructor. iconSize sets both the icon
     * layout params and the line ends in onDraw, so changing it moves everything.
     */
    private final int iconSize;
    private final int lineWidth;
    private final int sideMargin;
    private final int verticalSpacing;
    private final int lineStartColor;
    private final int lineEndColor;
    private Paint paint;
    private Path path;

    private AppCompatImageView ivMiddleImage;
    private AppCompatTextView tvMiddle;

    public DeliverProcessLayout(Context context) {
        this(context, null);
    }

    private AppCompatImageView createImageView(@DrawableRes int resId) {
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        imageView.setImageResource(resId);
        return imageView;
    }

    private AppCompatTextView createTextView(@StringRes int stringResId) {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setText(stringResId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(10));
        textView.setTextColor(ColorUtils.getColor(getContext(), R.color.color_000000));
        return textView;
    }

    public DeliverProcessLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliverProcessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconSize = ScreenUtils.dpToPxInt(context, 25);
        lineWidth = ScreenUtils.dpToPxInt(context, 1);
        sideMargin = ScreenUtils.dpToPxInt(context, 7);
        verticalSpacing = ScreenUtils.dpToPxInt(context, 5);
        // Both line colors resolve to the same resource, so the two segments look alike.
        lineStartColor = ColorUtils.getColor(context, R.color.color_dedede);
        lineEndColor = ColorUtils.getColor(context, R.color.color_dedede);
        initPaint();
        addChildViews();
    }

    private void initPaint() {
        // Without setWillNotDraw(false) a ViewGroup never calls onDraw and the connector lines
        // would not appear. The color set here is replaced in onDraw before each segment is drawn.
        setWillNotDraw(false);
        paint = new Paint();
        path = new Path();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#BEBEBE"));
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
    }

    /**
     * Get the exact height size taking the mode into consideration
     */
    private int getExactHeight(int heightMeasureSpec) {
        // Only an EXACTLY spec yields a size; AT_MOST and UNSPECIFIED give 0.
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        int height = 0;
        switch (measureMode) {
            case MeasureSpec.EXACTLY:
                height = measureHeight;
                break;
        }

        return height;
    }

    /**
     * Get the exact width size taking the mode into consideration
     */
    private int getExactWidth(int widthMeasureSpec) {
        // Only an EXACTLY spec yields a size; AT_MOST and UNSPECIFIED give 0.
        int measureMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        int width = 0;
        switch (measureMode) {
            case MeasureSpec.EXACTLY:
                width = measureWidth;
                break;
        }

        return width;
    }

    /**
     * The add order fixes the indexes: icons at 0 to 2 and captions at 3 to 5. This method is
     * public, so a second call would give 12 children; the count checks then measure the view to
     * 0x0 and skip drawing.
     */
    public void addChildViews() {
        AppCompatImageView ivLeftImage = createImageView(R.drawable.ic_deliver_secceed);
        ivMiddleImage = createImageView(R.drawable.ic_deliver_transit_active);
        AppCompatImageView ivRightImage = createImageView(R.drawable.ic_deliver_address);
        AppCompatTextView tvLeftText = createTextView(R.string.placed_order);
        tvMiddle = createTextView(R.string.transimit);
        AppCompatTextView tvRightText = createTextView(R.string.receipt_address);

        addView(ivLeftImage, new LayoutParams(iconSize, iconSize));
        addView(ivMiddleImage, new LayoutParams(iconSize, iconSize));
        addView(ivRightImage, new LayoutParams(iconSize, iconSize));
        addView(tvLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvMiddle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvRightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the live middle icon created in addChildViews, so changes made through it show in
     * this layout directly.
     */
    public AppCompatImageView getIvMiddleImage() {
        return ivMiddleImage;
    }

    public AppCompatTextView getTvMiddleView() {
        return tvMiddle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getChildCount() != 6) {
            return;
        }

        // middle holds the full measured width, not half of it; the halves are taken in the
        // expressions below.
        int middle = getMeasuredWidth();

        // y is the vertical centre of the icon row.
        int y = getPaddingTop() + iconSize / 2;
        paint.setColor(lineStartColor);
        path.reset();
        // Example with width 1000, no padding, sideMargin 14 and iconSize 50 at density 2. The
        // first segment runs from 14 + 50 + 40 = 104 to (1000 - 50) / 2 - 40 = 435, leaving a 20
        // dp gap after the left icon and another before the middle icon, which starts at 475.
        path.moveTo((getPaddingLeft() + sideMargin + iconSize) + ScreenUtils.dpToPxInt(getContext(), 20), y);
        path.lineTo((middle - iconSize) / 2 - ScreenUtils.dpToPxInt(getContext(), 20), y);
        canvas.drawPath(path, paint);
        paint.setColor(lineEndColor);
        path.reset();
        // The second segment starts 40 dp after the middle icon's right edge, at 525 + 80 = 605 in
        // the example, and ends 20 dp before the right icon, at 1000 - 14 - 50 - 40 = 896.
        path.moveTo((iconSize + middle) / 2 + ScreenUtils.dpToPxInt(getContext(), 40), y);
        path.lineTo(middle - getPaddingRight() - sideMargin - iconSize - ScreenUtils.dpToPxInt(getContext(), 20), y);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //放置第一行三个图标，间距平分
        int left = getPaddingLeft() + sideMargin;

        // Width left for the two gaps between icons. Width 1000, no padding, sideMargin 14 and
        // iconSize 50 give 822, so each gap is 411 and the icons start at 14, 475 and 936.
        int totalEmptySpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - iconSize * 3 - sideMargin * 2;
        int averageSpacing = totalEmptySpace / 2;

        for (int i = 0; i < 3; i++) {
            View childView = getChildAt(i);
            int measureWidth = childView.getMeasuredWidth();
            int measureHeight = childView.getMeasuredHeight();

            // left is first advanced past this icon and the next gap, and the icon is then laid
            // out back at the old left. Each icon therefore starts where the previous gap ended.
            left += measureWidth;
            left += averageSpacing;
            // Each icon's top sits on the top padding.
            int top = getPaddingTop() + measureHeight;
            childView.layout(left - measureWidth - averageSpacing, top - measureHeight, left - averageSpacing, top);
        }

        //放置第二行三个文字
        for (int i = 3; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int measureWidth = childView.getMeasuredWidth();
            int measureHeight = childView.getMeasuredHeight();

            int right;
            switch (i) {
                case 3: {
                    // A caption's right edge is its centre plus half its width. Here the centre is
                    // the left icon's centre, 14 + 25 = 39 in the example.
                    right = getPaddingLeft() + sideMargin + iconSize / 2 + measureWidth / 2;
                }
                break;

                case 4:
                    // The centre is the view's midpoint shifted right by sideMargin plus 2 dp.
                    right = getMeasuredWidth() / 2 + measureWidth / 2 + sideMargin + ScreenUtils.dpToPxInt(getContext(), 2);
                    break;

                default:
                    // With right padding 0, this centre matches the right icon's centre: 1000 - 14
                    // - 25 = 961 in the example.
                    right = getMeasuredWidth() - sideMargin - iconSize / 2 + measureWidth / 2;
                    break;
            }

            // Caption bottoms are counted from the top padding: iconSize, then verticalSpacing,
            // then the caption height.
            int bottom = getPaddingTop() + iconSize + verticalSpacing + measureHeight;
            childView.layout(right - measureWidth, bottom - measureHeight, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Any child count other than six collapses the view to 0x0.
        if (getChildCount() != 6) {
            setMeasuredDimension(0, 0);
            return;
        }

        // The width comes only from an EXACTLY spec. Under any other mode it is 0 and resolveSize
        // keeps it 0, so the strip shows only when it is given an exact width.
        int measureWidth = getExactWidth(widthMeasureSpec);
        int measureHeight = getExactHeight(heightMeasureSpec);
        int desiredHeight = 0;
        int firstRow = 0;

        for (int i = 0; i < 3; i++) {
            View child = getChildAt(i);
            // measureChild applies each child's layout params: icons are fixed at iconSize and
            // captions wrap their text.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childHeight = child.getMeasuredHeight();
            firstRow = Math.max(childHeight, firstRow);
        }

        for (int i = 3; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childHeight = child.getMeasuredHeight();
            desiredHeight = Math.max(childHeight, desiredHeight);
        }

        // Height is the tallest icon plus the tallest caption plus verticalSpacing plus vertical
        // padding, for example 50 + 28 + 10 = 88 px plus padding. It is raised to any exact height
        // the parent gave.
        desiredHeight += firstRow;
        desiredHeight += verticalSpacing;
        desiredHeight = Math.max(measureHeight, desiredHeight + getPaddingTop() + getPaddingBottom());

        // resolveSize takes the spec size under EXACTLY and caps the value at the spec size under
        // AT_MOST.
        int width = resolveSize(measureWidth, widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }
}

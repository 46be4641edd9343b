/*
 * Draws up to four drawables around the centred text of a text view, on the left, top, right or
 * bottom, at sizes read from layout attributes. The constructor forces centre gravity. It then
 * fills a four-slot array (0 left, 1 top, 2 right, 3 bottom) and the matching widths and heights.
 * onDraw lets the base class draw the text first, then places each non-null drawable through
 * drawCompoundDrawable. Placement is worked out from the text's measured size around the centre of
 * the padded area, so it lines up with the text only while gravity stays centred.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;

public class DrawableCenterTextView extends AppCompatTextView {
    /**
     * Slots are indexed 0 left, 1 top, 2 right, 3 bottom; a slot is null when its attribute is
     * absent, and that side is then skipped.
     */
    private Drawable[] drawables;
    /**
     * Sizes are in pixels from the layout; 0, the default, means the drawable's intrinsic size is
     * used on that axis.
     */
    private int leftDrawableWidth;
    private int topDrawableWidth;
    private int rightDrawableWidth;
    private int bottomDrawableWidth;
    private int leftDrawableHeight;
    private int topDrawableHeight;
    private int rightDrawableHeight;
    private int bottomDrawableHeight;

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // drawCompoundDrawable relies on centred text. These drawables are never passed to the
        // standard compound-drawable setters, so the text layout reserves no room for them.
        setGravity(Gravity.CENTER);
        drawables = new Drawable[4];
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterTextView);
        drawables[0] = typedArray.getDrawable(R.styleable.DrawableCenterTextView_leftDrawable);
        drawables[1] = typedArray.getDrawable(R.styleable.DrawableCenterTextView_topDrawable);
        drawables[2] = typedArray.getDrawable(R.styleable.DrawableCenterTextView_rightDrawable);
        drawables[3] = typedArray.getDrawable(R.styleable.DrawableCenterTextView_bottomDrawable);
        leftDrawableWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_leftDrawableWidth, 0);
        topDrawableWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_topDrawableWidth, 0);
        rightDrawableWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_rightDrawableWidth, 0);
        bottomDrawableWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_bottomDrawableWidth, 0);
        leftDrawableHeight = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_leftDrawableHeight, 0);
        topDrawableHeight = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_topDrawableHeight, 0);
        rightDrawableHeight = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_rightDrawableHeight, 0);
        bottomDrawableHeight = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterTextView_bottomDrawableHeight, 0);
        // Recycling must come after every read from the typed array above.
        typedArray.recycle();
    }


    /**
     * @param position     0：左 1：上 2：右 3：下
     * @param drawableW    Drawable宽度
     * @param drawableH    Drawable高度
     */
    private void drawCompoundDrawable(Drawable drawable, int position, int drawableW, int drawableH, Canvas canvas) {
        int left, top, right, bottom;
        // Zero means the size was not set, so the intrinsic size is taken for that axis.
        if (drawableW == 0) {
            drawableW = drawable.getIntrinsicWidth();
        }
        if (drawableH == 0) {
            drawableH = drawable.getIntrinsicHeight();
        }
        int padding = getCompoundDrawablePadding();//获取Drawable和Text之间的距离
        // Both centres use integer division before widening to float, so an odd sum drops the half
        // pixel: height 101 with top and bottom padding 10 gives cy 50, not 50.5.
        float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        float cx = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;

        //画布canvas原点在当前控件的左上角，坐标系为控件本身的坐标系，getPaint()获取画笔
        //获取TextView中文字的宽高，两者绘制方式不一样（宽度在控件宽度中间，高度在控件的高度padding中），所以这里分开写
        CharSequence content = getText().toString().isEmpty() ? getHint() : getText();
        // Both width and height treat the content as a single line: measureText ignores wrapping,
        // and the height is one line's ascent-to-descent. With no text and no hint the width is 0,
        // so left and right drawables sit twice the padding apart around cx.
        float textWidth = content == null ? 0 : getPaint().measureText(content.toString());
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        switch (position) {
            case 0://左
                // Example: cx 100, text width 60, padding 8 and drawable width 24 give left
                // 100-30-8-24 = 38 and right 62, ending padding pixels before the text's left edge
                // at 70.
                left = (int) (cx - textWidth / 2 - padding - drawableW);
                // drawableH / 2 is integer division, so an odd height of 25 puts 12 pixels above
                // cy and 13 below.
                top = (int) (cy - drawableH / 2);
                right = left + drawableW;
                bottom = top + drawableH;
                break;
            case 1://上
                left = (int) (cx - drawableW / 2);
                // The top drawable ends padding pixels above the text's top, which is taken as
                // half the one-line height above cy.
                top = (int) (cy - textHeight / 2 - padding - drawableH);
                right = left + drawableW;
                bottom = top + drawableH;
                break;
            case 2://右
                left = (int) (cx + textWidth / 2 + padding);
                top = (int) (cy - drawableH / 2);
                right = left + drawableW;
                bottom = top + drawableH;
                break;
            case 3://下
                left = (int) (cx - drawableW / 2);
                top = (int) (cy + textHeight / 2 + padding);
                right = left + drawableW;
                bottom = top + drawableH;
                break;
            // onDraw passes only 0 to 3; any other position gets empty bounds at the origin.
            default:
                left = 0;
                top = 0;
                right = 0;
                bottom = 0;
                break;
        }
        drawable.setBounds(left, top, right, bottom);
        // The save/restore pair stops any canvas change made while drawing the drawable from
        // carrying over to later drawing.
        canvas.save();
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //实现onDraw父类方法
        super.onDraw(canvas);
        //获取你传过来的Drawable，分别对应左上右下。
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        Drawable right = drawables[2];
        Drawable bottom = drawables[3];
        // The base class has already drawn the text, so the drawables are painted over it in the
        // order left, top, right, bottom; where two overlap, the later one is on top.
        if (left != null) {
            drawCompoundDrawable(left, 0, leftDrawableWidth, leftDrawableHeight, canvas);
        }
        if (top != null) {
            drawCompoundDrawable(top, 1, topDrawableWidth, topDrawableHeight, canvas);
        }
        if (right != null) {
            drawCompoundDrawable(right, 2, rightDrawableWidth, rightDrawableHeight, canvas);
        }
        if (bottom != null) {
            drawCompoundDrawable(bottom, 3, bottomDrawableWidth, bottomDrawableHeight, canvas);
        }
    }

}

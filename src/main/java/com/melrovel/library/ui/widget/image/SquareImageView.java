/*
 * Image view that makes its height match the width it is given and can stroke lines along its four
 * edges. The border flag, colour and stroke width are read once from XML attributes in the
 * constructor into a shared Paint. onMeasure makes the view square, and onDraw strokes the edges
 * over the image when the flag is set.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.R;

public class SquareImageView extends AppCompatImageView {

    private Paint paint;
    private Path path;
    private boolean hasBorder;
    private int borderColor;
    private int borderWidth;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes come from the BorderStyleable set. With no XML the border is off, the colour
        // is a fixed parsed value and the stroke width falls back to 1 px. The TypedArray is
        // recycled once it has been read.
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.BorderStyleable, defStyleAttr, 0);
        hasBorder = ta.getBoolean(R.styleable.BorderStyleable_xm_has_border, false);
        borderColor = ta.getColor(R.styleable.BorderStyleable_xm_border_color, Color.parseColor("#CAC8C8"));
        borderWidth = ta.getDimensionPixelSize(R.styleable.BorderStyleable_xm_border_width, 1);
        ta.recycle();

        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Super draws the image first, so the border lines land on top of it.
        super.onDraw(canvas);

        if(hasBorder){
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(0, getWidth());
            canvas.drawPath(path, paint);

            path.moveTo(0,0);
            path.lineTo(getHeight(), 0);
            canvas.drawPath(path, paint);

            path.moveTo(getWidth(), 0);
            path.lineTo(getWidth(),getHeight());
            canvas.drawPath(path, paint);

            path.moveTo(0, getHeight());
            path.lineTo(getWidth(), getHeight());
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is kept. Reusing an EXACTLY spec of that size for both
        // dimensions makes the view square: a 300 px wide slot gives 300×300 whatever height the
        // parent offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

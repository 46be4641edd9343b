/*
 * Draws a plain View as a minus sign (type 2) or a plus sign (type 1) in one colour on a white
 * background. The constructor stores the context, reads attributes, then builds the stroke paint
 * from the resulting colour and width. onMeasure both settles the size and stores the line
 * endpoints in fields, and onDraw only strokes those saved coordinates, so what is drawn follows
 * the size and type seen at the last measure pass.
 */
package com.lantanor.mall.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * The type Symbols text view.
 *
 * @description : 展开闭合符号
 */

public class SymbolsTextView extends View {
    /**
     * Symbol kind: 1 draws a plus, 2 a minus, and any other value draws nothing; it stays 0 when
     * the view is built without attributes.
     */
    private int type;
    private int strokeWidth;
    private int color;
    private int symbolWidth;
    private int symbolHeight;
    private Paint paint;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int slashStartX;
    private int slashStartY;
    private int slashEndX;
    private int slashEndY;
    private Context context;
    /**
     * Size in pixels (20dp) used for any dimension that is not given an exact measure spec.
     */
    private int defaultSize;

    /**
     * Instantiates a new Symbols text view.
     *
     * @param context the context
     */
    public SymbolsTextView(Context context) {
        this(context, null);
    }

    /**
     * 描述：加载一些自定义属性.
     *
     * @param attrs the attrs
     */
    private void loadAttributes(AttributeSet attrs) {
        // Defaults that the attributes below override when present; strokeWidth 3 is raw pixels,
        // not dp.
        strokeWidth = 3;
        color = ContextCompat.getColor(context, R.color.color_primary_text);
        symbolWidth = symbolHeight = ScreenUtils.dpToPxInt(getContext(), 10);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SymbolsTextViewAttrs);
            // The default of 2 (minus) applies only when attributes exist; without them type keeps
            // its field value 0.
            type = array.getInteger(R.styleable.SymbolsTextViewAttrs_symbols_text_view_type, 2);
            strokeWidth = array.getDimensionPixelOffset(R.styleable.SymbolsTextViewAttrs_symbols_text_view_stroke_width, strokeWidth);
            color = array.getColor(R.styleable.SymbolsTextViewAttrs_symbols_text_view_color, color);
            symbolWidth = array.getDimensionPixelOffset(R.styleable.SymbolsTextViewAttrs_symbols_text_view_symbol_width, symbolWidth);
            symbolHeight = array.getDimensionPixelOffset(R.styleable.SymbolsTextViewAttrs_symbols_text_view_symbol_height, symbolHeight);
            array.recycle();

        }
        // The final colour is set after the attributes and depends only on type: 2 gives the
        // quote-text colour, any other value the primary text colour.
        if (type == 2)
            color = ContextCompat.getColor(context, R.color.color_quoteText);
        else
            color = ContextCompat.getColor(context, R.color.color_primary_text);

    }

    /**
     * 描述：初始化Paint.
     */
    private void initPaint() {
        // Built after loadAttributes so the paint takes the final colour and stroke width.
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    /**
     * Only an EXACTLY spec keeps its size; AT_MOST and UNSPECIFIED both give defaultSize, so
     * wrap_content yields 20dp.
     */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int result = defaultSize;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = defaultSize;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type == 2) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        } else if (type == 1) {
            canvas.drawLine(startX, startY, endX, endY, paint);
            canvas.drawLine(slashStartX, slashStartY, slashEndX, slashEndY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // Example: width and height 60 with a 30px symbol give a horizontal bar from x 15 to 45 at
        // y 30, and for type 1 a vertical bar at x 30 from y 15 to 45; a plus uses symbolHeight
        // for both arms so they match.
        startX = (width - (type == 1 ? symbolHeight : symbolWidth)) / 2;
        startY = height / 2;
        endX = startX + (type == 1 ? symbolHeight : symbolWidth);
        endY = startY;
        slashStartX = width / 2;
        slashStartY = (height - symbolHeight) / 2;
        slashEndX = slashStartX;
        slashEndY = slashStartY + symbolHeight;
        setMeasuredDimension(width, height);
    }

    /**
     * 设置颜色
     *
     * @param color the color
     */
    public void setTextColor(int color) {
        // Does nothing before initPaint has created the paint, and updates only the paint, not the
        // color field.
        if (paint != null) {
            paint.setColor(color);
            postInvalidate();
        }
    }

    /**
     * 设置类型符号
     *
     * @param type the type
     */
    public void setTypes(int type) {
        // Endpoints are not recomputed here; the new type is drawn with the coordinates from the
        // last onMeasure.
        this.type = type;
        postInvalidate();
    }

    /**
     * Instantiates a new Symbols text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SymbolsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Symbols text view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public SymbolsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // loadAttributes reads this field, so it must be assigned before that call.
        this.context = context;
        defaultSize = ScreenUtils.dpToPxInt(context, 20);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        loadAttributes(attrs);
        initPaint();
    }
}

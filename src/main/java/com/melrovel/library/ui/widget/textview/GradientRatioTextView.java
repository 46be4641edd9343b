/*
 * Extends a text view with three separate features: a linear gradient shader on the text paint, a
 * fixed height-to-width ratio, and click callbacks for the standard compound drawables. The
 * gradient is built lazily in onDraw from the measured size and cached in a field. onSizeChanged
 * drops the cache so the next draw rebuilds it for the new size. onMeasure replaces only the
 * height, and only when ratio is positive. onTouchEvent tests each ACTION_UP against an edge strip
 * per compound drawable, reports the matching index (0 left, 1 top, 2 right, 3 bottom) to the
 * listener, and always hands the event on to the base class.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.callback.OnItemClickListener;
import com.melrovel.library.util.ColorUtils;

/**
 * 1.TextView的扩展类
 * 2.在TextView的文字方向上设置渐变色
 * 3.实现自定义Drawable的点击事件
 * 4.可设置一个长宽比
 */
public class GradientRatioTextView extends AppCompatTextView {
    /**
     * Gradient endpoints. They are set only when the shader is built.
     */
    private float startX, startY, endX, endY;
    /* 渐变色开始点的颜色和结束点的颜色*/
    private int startColor, endColor;
    /* 中间点颜色，如果当前值为0，则不设置中间点，否则设置centerPercent*/
    private int centerColor;
    /* TextView文字方向*/
    private int orientation = LinearLayout.VERTICAL;
    /* 中间点颜色的占比位置*/
    private float centerPercent = 0.5f;
    /* 控制当前View的长宽比*/
    private float ratio = 0;
    /**
     * Read from attributes with a default of true, but it stays false when the view is built
     * without attributes, so views created that way draw plain text.
     */
    private boolean hasGradient;
    /**
     * Cached shader; null means onDraw must build it again on the next draw.
     */
    private LinearGradient gradient;
    /**
     * Refreshed from getCompoundDrawables on every touch event and read only inside onTouchEvent.
     */
    private Drawable[] compoundDrawables;
    private OnItemClickListener compoundDrawableClickListener;

    public GradientRatioTextView(Context context) {
        this(context, null);
    }

    public GradientRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GradientsTextStyleable, defStyleAttr, 0);
            // Start and end colours fall back to library colour resources. centerColor falls back
            // to 0, which turns the middle stop off, so a fully transparent black centre cannot be
            // asked for.
            startColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextStartColor, ColorUtils.getColor(getContext(), R.color.color_main));
            centerColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextCenterColor, 0);
            endColor = ta.getColor(R.styleable.GradientsTextStyleable_grtTextEndColor, ColorUtils.getColor(getContext(), R.color.color_main_deep));
            orientation = ta.getInt(R.styleable.GradientsTextStyleable_android_orientation, LinearLayout.VERTICAL);
            centerPercent = ta.getFloat(R.styleable.GradientsTextStyleable_grtTextCenterPercent, 0.5f);
            ratio = ta.getFloat(R.styleable.GradientsTextStyleable_grtRatio, 0);
            hasGradient = ta.getBoolean(R.styleable.GradientsTextStyleable_grtHasGradient, true);
            ta.recycle();
        }
        // This runs after the base constructor has applied the layout attributes, so it replaces
        // any text size set in XML with 16dp.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cache makes the next onDraw build the gradient against the new measured
        // size.
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasGradient) {
            // Built from the size measured before the first draw after a size change.
            if (gradient == null) {
                // VERTICAL runs the gradient along x from 0 to the measured width; any other value
                // runs it along y from 0 to the measured height.
                if (orientation == LinearLayout.VERTICAL) {
                    startX = 0;
                    startY = 0;
                    endX = getMeasuredWidth();//终点x坐标
                    endY = 0;
                } else {
                    startX = 0;
                    startY = 0;
                    endX = 0;
                    endY = getMeasuredHeight();//终点y坐标
                }
                // With a centre colour there are three stops; for example, centerPercent 0.3 gives
                // positions 0, 0.3, 1. Without one there are two stops, at 0 and 1. The colour and
                // position arrays must stay the same length for LinearGradient.
                int[] colors = centerColor != 0 ? new int[]{startColor, centerColor, endColor} : new int[]{startColor, endColor};
                float[] positions = centerColor != 0 ? new float[]{0f, centerPercent, 1.0f} : new float[]{0f, 1.0f};
                gradient = new LinearGradient(startX, startY, endX, endY, colors, positions, Shader.TileMode.CLAMP);
                getPaint().setShader(gradient);
            } else {
                // The cached shader is set on the paint again on every draw, so the text is always
                // drawn with it.
                getPaint().setShader(gradient);
            }
        }
        // The shader has to be on the paint before the base class draws the text with getPaint().
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is replaced. The width comes from the spec size rather than the base
        // class's measured width, so under wrap_content it is the largest width available.
        // Example: width 300 and ratio 0.5 give height 150; the product is truncated toward zero.
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables returns four slots in left, top, right, bottom order, which match
        // the indices passed to the listener.
        compoundDrawables = getCompoundDrawables();
        if (compoundDrawables[0] != null) {
            // Each position tests the strip along its own edge, on ACTION_UP only. Example for the
            // right one: width 200, paddingRight 10, drawable 24 gives 166 < x < 190. A touch in a
            // corner can fire several indices.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP && event.getX() > getPaddingLeft()
                    && (event.getX() < (getPaddingLeft() + compoundDrawables[0].getIntrinsicWidth()));
            if (touchable) {

                if (compoundDrawableClickListener != null) {
                    compoundDrawableClickListener.onItemClick(this,0);
                }
            }
        }
        // The top test checks only y, so a touch anywhere across the width inside the top strip
        // counts. The left test likewise checks only x, over the full height.
        if (compoundDrawables[1] != null) {
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP && event.getY() > getPaddingTop()
                    && (event.getY() < (getPaddingTop() + compoundDrawables[1].getIntrinsicHeight()));
            if (touchable) {
                if (compoundDrawableClickListener != null) {
                    compoundDrawableClickListener.onItemClick(this,1);
                }
            }
        }
        if (compoundDrawables[2] != null) {
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP && event.getX() > (getWidth() - getPaddingRight() - compoundDrawables[2].getIntrinsicWidth())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                if (compoundDrawableClickListener != null) {
                    compoundDrawableClickListener.onItemClick(this,2);
                }
            }
        }
        if (compoundDrawables[3] != null) {
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP && event.getY() > (getHeight() - getPaddingBottom() - compoundDrawables[3].getIntrinsicHeight())
                    && (event.getY() < ((getHeight() - getPaddingBottom())));
            if (touchable) {
                if (compoundDrawableClickListener != null) {
                    compoundDrawableClickListener.onItemClick(this,3);
                }
            }
        }
        // The base class still handles every event, so a drawable click also goes through normal
        // click handling, and the value returned is the base class's.
        return super.onTouchEvent(event);
    }

    /**
     * Replaces any previous listener; with null the callbacks are skipped, because each index
     * checks for a listener before calling it.
     */
    public void setOnCompoundDrawableClickListener(OnItemClickListener listener) {
        this.compoundDrawableClickListener = listener;
    }

}

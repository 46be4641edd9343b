/*
 * Draws its text with a two- or three-stop linear gradient shader when the gradient flag is on,
 * and with the plain paint otherwise. The colors, the center stop, the direction and the flag are
 * read once from XML attributes. The shader is cached in a field and rebuilt lazily in onDraw
 * after onSizeChanged or setStartColor clears it. The setters only update fields and invalidate,
 * so the next draw picks up the change.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;

public class GradientTextView extends AppCompatTextView {


    private int startColor = Color.parseColor("#ffa665f6");
    /**
     * A center color of 0 means there is no center stop, and onDraw then uses only the start and
     * end colors. So a color whose int value is 0 cannot serve as the center.
     */
    private int centerColor;
    private int endColor = Color.parseColor("#ff7940be");

    /**
     * The default is 1. onDraw treats 1 as a left-to-right gradient across the width and any other
     * value as a top-to-bottom gradient down the height.
     */
    private int orientation = LinearLayout.VERTICAL;

    /**
     * Position of the center stop on the 0 to 1 gradient axis; it is used only when a center color
     * is set.
     */
    private float centerPercent = 0.5f;

    /**
     * Endpoints of the gradient line in view coordinates, rewritten each time the shader is
     * rebuilt.
     */
    private float gradientX0;
    private float gradientY0;
    private float gradientX1;
    private float gradientY1;

    private boolean hasGradient;

    /**
     * Cached shader; null means it must be rebuilt on the next gradient draw.
     */
    private LinearGradient gradient;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // Without XML attributes the field defaults stand: the gradient is off, there is no center
        // color and the orientation is 1.
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientsTextStyleable, defStyleAttr, 0);
            startColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextStartColor, startColor);
            // The center color falls back to 0 rather than to a field value, so it stays off
            // unless it is set in XML.
            centerColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextCenterColor, 0);
            endColor = typedArray.getColor(R.styleable.GradientsTextStyleable_grtTextEndColor, endColor);
            // A missing orientation attribute gives 1, the same as the field default.
            orientation = typedArray.getInt(R.styleable.GradientsTextStyleable_android_orientation, 1);
            centerPercent = typedArray.getFloat(R.styleable.GradientsTextStyleable_grtTextCenterPercent, 0.5f);
            hasGradient = typedArray.getBoolean(R.styleable.GradientsTextStyleable_grtHasGradient, false);
            typedArray.recycle();
        }
    }

    public int getEndColor() {
        return endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the shader forces onDraw to rebuild it against the new width or height.
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasGradient) {
            // The shader is built on the first gradient draw after a size or color change and then
            // reused, so its endpoints come from the measured size at that moment.
            if (gradient == null) {
                // Example: a 200 by 50 view with orientation 1 gets a line from (0,0) to (200,0);
                // with any other orientation it gets a line from (0,0) to (0,50).
                if (orientation == 1) {
                    gradientX0 = 0;
                    gradientY0 = 0;
                    gradientX1 = getMeasuredWidth();
                    gradientY1 = 0;
                } else {
                    gradientX0 = 0;
                    gradientY0 = 0;
                    gradientX1 = 0;
                    gradientY1 = getMeasuredHeight();
                }
                int[] colors;
                float[] position;
                // With a center color and a centerPercent of 0.3, the stops are start at 0, center
                // at 0.3 and end at 1. Without a center color they are start at 0 and end at 1.
                if (centerColor != 0) {
                    colors = new int[]{
                            startColor,
                            centerColor,
                            endColor
                    };
                    position = new float[]{
                            0f,
                            centerPercent,
                            1f
                    };
                } else {
                    colors = new int[]{
                            startColor,
                            endColor
                    };
                    position = new float[]{
                            0f,
                            1f
                    };
                }
                // CLAMP extends the edge colors beyond the endpoints.
                gradient = new LinearGradient(gradientX0, gradientY0, gradientX1, gradientY1,
                        colors, position,
                        Shader.TileMode.CLAMP);
            }
            // The shader goes on the text paint before super.onDraw so that the text drawing uses
            // it. Clearing it in the other branch removes a shader left over from an earlier
            // gradient draw.
            getPaint().setShader(gradient);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }

    public void setHasGradient(boolean hasGradient) {
        // The cached shader is kept, so turning the flag back on reuses it unless the size or
        // start color has changed.
        this.hasGradient = hasGradient;
        invalidate();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        // Clearing the cache makes the next draw build a shader with the new start color.
        gradient = null;
        invalidate();
    }
}

/*
 * An ImageView that can fix one side's size as a ratio of the other and can draw its image clipped
 * to rounded corners chosen one by one. It can also add a rounded border stroke and shrink while
 * pressed. When any corner is rounded, each onDraw rasterises the current drawable and paints it
 * through a center-crop shader as a rounded rect. Corners that should stay sharp are squared off
 * by overdrawing. The corner setters create the round paint and matrix lazily. setRatio triggers a
 * new layout.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

/**
 * 描述：带宽高固定比的圆角ImageView
 * image_ratio_type为0：宽度不变，根据比例修改高度
 * 否则：高度不变，根据比例修改宽度
 */
public class RatioRoundImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Comparison constants. baseValue is the width-driven ratio type, baseOne is full scale, and
     * baseOffset is the lower bound for ratio and press scale.
     */
    private final int baseValue = 0;
    private final int baseOne = 1;
    private final float baseOffset = 0.0f;

    /**
     * 0 derives the height from the width. Any other value derives the width from the height.
     */
    private int ratioType;
    /**
     * Multiplier applied in onMeasure. Zero or less keeps the superclass size.
     */
    private float ratio;
    /**
     * Only used when strictly between 0 and 1, so the default of 1 turns off the press effect.
     */
    private float pressedScale = 1.0f;

    /*是否开启画圆边*/
    private boolean roundAll;
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;

    /*画圆圆角半径*/
    private int roundRadius;
    /**
     * Rebuilt on every draw from the current drawable.
     */
    private BitmapShader shader;
    /**
     * Null until some corner is rounded, either from XML or through a corner setter.
     */
    private Matrix roundMatrix;
    private Paint roundPaint;

    // 边框相关变量
    private Paint borderPaint;

    /**
     * Allocated only when borderWidth is positive, the same condition onDraw checks before using
     * it.
     */
    private RectF borderRect;
    private int borderColor;
    private int borderWidth;

    public RatioRoundImageView(Context context) {
        this(context, null);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageViewStyleable, defStyleAttr, 0);

        if (typedArray != null) {
            ratio = typedArray.getFloat(R.styleable.RatioImageViewStyleable_image_ratio_attr, baseOffset);
            pressedScale = typedArray.getFloat(R.styleable.RatioImageViewStyleable_image_round_press_scale, 1.0f);
            //noinspection ResourceType
            roundRadius = typedArray.getDimensionPixelOffset(R.styleable.RatioImageViewStyleable_image_round_radius, ScreenUtils.dpToPxInt(context, 5));
            roundAll = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_all, false);
            roundTopLeft = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_top_left, false);
            roundTopRight = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_top_right, false);
            roundBottomLeft = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_bottom_left, false);
            roundBottomRight = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_bottom_right, false);
            ratioType = typedArray.getInt(R.styleable.RatioImageViewStyleable_image_ratio_type, baseValue);
            //noinspection ResourceType
            borderWidth = typedArray.getDimensionPixelOffset(R.styleable.RatioImageViewStyleable_image_round_border_width, 0);
            borderColor = typedArray.getColor(R.styleable.RatioImageViewStyleable_image_round_border_color, Color.WHITE);

            typedArray.recycle();
        }

        // roundAll turns on all four corner flags, so turning it on overrides any individual
        // false.
        if (roundAll){
            roundBottomRight = true;
            roundBottomLeft = true;
            roundTopRight = true;
            roundTopLeft = true;
        }
        // The round paint is only needed for the rounded draw path, which runs only when at least
        // one corner flag is set.
        if (roundTopLeft || roundTopRight || roundBottomLeft || roundBottomRight) {
            roundPaint = new Paint();
            roundMatrix = new Matrix();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        // The border paint is set up once here. The stroke is centred on borderRect when drawn.
        if (this.borderWidth > 0) {
            this.borderRect = new RectF();
            this.borderPaint = new Paint();
            this.borderPaint.setDither(true);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setColor(borderColor);
            this.borderPaint.setStrokeWidth(borderWidth);
            this.borderPaint.setAntiAlias(true);
        }
    }

    /**
     * A BitmapDrawable's bitmap is used directly. Other drawables are rasterised at their
     * intrinsic size, falling back to the view's size when a drawable reports none, as a
     * ColorDrawable does.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width,
                height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Besides storing the flag, this creates the paint and matrix if missing so onDraw's rounded
     * branch can use them. postInvalidate schedules a redraw and may be called off the UI thread.
     */
    public void setHasRoundBottomLeft(boolean hasRoundBottomLeft) {
        this.roundBottomLeft = hasRoundBottomLeft;

        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }
        postInvalidate();
    }

    public void setHasRoundBottomRight(boolean hasRoundBottomRight) {
        this.roundBottomRight = hasRoundBottomRight;

        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }
        postInvalidate();
    }

    public void setHasRoundTopLeft(boolean hasRoundTopLeft) {
        this.roundTopLeft = hasRoundTopLeft;
        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }
        postInvalidate();
    }

    public void setHasRoundTopRight(boolean hasRoundTopRight) {
        this.roundTopRight = hasRoundTopRight;
        if (roundPaint == null) {
            roundPaint = new Paint();
            roundPaint.setDither(true);
            roundPaint.setAntiAlias(true);
        }

        if (roundMatrix == null) {
            roundMatrix = new Matrix();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If any corner is rounded, the image is drawn through a shader. Otherwise ImageView draws
        // it normally. The border is drawn in either case.
        if (roundTopLeft || roundTopRight || roundBottomLeft || roundBottomRight) {
            if (getDrawable() == null) {
                return;
            }
            Bitmap bitmap = drawableToBitmap(getDrawable());
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Padding is taken off the bitmap's size, not the view's. The shader is still mapped
            // over the whole view.
            int bitmapWidth = bitmap.getWidth() - getPaddingLeft() - getPaddingRight();
            int bitmapHeight = bitmap.getHeight() - getPaddingTop() - getPaddingBottom();
            int width = getWidth();
            int height = getHeight();

            float scale;
            float dx = 0;
            float dy = 0;
            // Center-crop by cross-multiplied aspect ratios. A 200x100 bitmap in a 100x100 view
            // gives scale 1.0 and dx = (100 - 200) / 2 = -50, so the middle 100 px columns show.
            if (bitmapWidth * height > width * bitmapHeight) {
                scale = (float) height / (float) bitmapHeight;
                dx = (width - bitmapWidth * scale) * 0.5f;
            } else {
                scale = (float) width / (float) bitmapWidth;
                dy = (height - bitmapHeight * scale) * 0.5f;
            }

            roundMatrix.setScale(scale, scale);
            roundMatrix.postTranslate(Math.round(dx), Math.round(dy));
            shader.setLocalMatrix(roundMatrix);
            roundPaint.setShader(shader);

            RectF viewRect = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            // Rounds all four corners first. Sharp corners are restored below.
            canvas.drawRoundRect(viewRect, roundRadius, roundRadius, roundPaint);

            // Fills a radius-sized square at each corner that is not rounded, using the same
            // shader, so that corner becomes sharp. A 15 px radius paints a 15x15 square.
            if (!roundTopLeft) {
                canvas.drawRect(viewRect.left, viewRect.top, viewRect.left + roundRadius, viewRect.top + roundRadius, roundPaint);
            }

            if (!roundTopRight) {
                canvas.drawRect(viewRect.right - roundRadius, viewRect.top, viewRect.right, viewRect.top + roundRadius, roundPaint);
            }

            if (!roundBottomLeft) {
                canvas.drawRect(viewRect.left, viewRect.bottom - roundRadius, viewRect.left + roundRadius, viewRect.bottom, roundPaint);
            }

            if (!roundBottomRight) {
                canvas.drawRect(viewRect.right - roundRadius, viewRect.bottom - roundRadius, viewRect.right, viewRect.bottom, roundPaint);
            }
        } else {
            super.onDraw(canvas);
        }

        // 绘制border
        if (borderWidth > 0) {
            // Integer division, so width 5 gives 2. The stroke is centred on a rect inset by that
            // amount, keeping it mostly inside the view.
            int halfBorderWidth = borderWidth / 2;

            borderRect.set(halfBorderWidth, halfBorderWidth, getWidth() - halfBorderWidth, getHeight() - halfBorderWidth);

            canvas.drawRoundRect(borderRect, roundRadius, roundRadius, borderPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no positive ratio the superclass measurement stands.
        if (ratio > baseOffset) {
            if (ratioType == baseValue) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // 顶部位置为负时按正方形测量
                int scrollY = getTop();
                if (scrollY < 0) {
                    setMeasuredDimension(width, width);
                } else {
                    // Height from width. For example, ratio 0.75 and width 400 give 300.
                    int height = (int) (ratio * width);
                    setMeasuredDimension(width, height);
                }
            } else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Width from height. For example, ratio 1.5 and height 200 give width 300.
                int width = (int) (ratio * height);
                setMeasuredDimension(width, height);
            }
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Outside the range 0 to 1 the scale is left alone, so press state then has no visual
        // effect.
        if (pressedScale > baseOffset && pressedScale < baseOne) {
            if (isPressed()) {
                setScaleX(pressedScale);
                setScaleY(pressedScale);
            } else {
                setScaleX(baseOne);
                setScaleY(baseOne);
            }
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes onMeasure run again with the new ratio. invalidate redraws at the
        // new size.
        requestLayout();
        invalidate();
    }
}

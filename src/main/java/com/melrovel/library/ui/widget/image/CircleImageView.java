/*
 * Shows the image as a circle. Whatever drawable is set is turned into a Bitmap, wrapped in a
 * clamped BitmapShader scaled to cover the circle, and drawn as a shader-filled circle. A fill
 * colour can sit behind it, and an outer and an inner ring can surround it. setupShader recomputes
 * paints, radii and the shader matrix after size changes, image changes and border width or
 * overlay changes, and onDraw only reads those results. Calls made before init() has run are
 * deferred through pendingSetup. The scale type is locked to CENTER_CROP, and adjustViewBounds
 * cannot be turned on.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.melrovel.library.R;

/**
 * 描述:圆形ImageView
 */
public class CircleImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * The only scale type accepted. The shader matrix does its own centre-crop, so this just keeps
     * ImageView's reported state consistent.
     */
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Area the image must cover. Its smaller half-side becomes imageRadius.
     */
    private final RectF imageRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    /**
     * Paints the fill circle underneath the image when fillColor is not transparent.
     */
    private final Paint fillPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int innerBorderColor = Color.BLACK;
    private int borderWidth = 0;
    private int innerBorderWidth = 0;
    private int fillColor = Color.TRANSPARENT;

    /**
     * Stays null until a positive border width exists. setupShader and onDraw depend on that
     * pairing.
     */
    private Paint borderPaint;
    private Paint innerBorderPaint;
    private ColorFilter colorFilter;

    /**
     * When true the image is not inset, so the borders are drawn over its edge.
     */
    private boolean borderOverlay;
    /**
     * Set when setupShader is called before init(). For example, ImageView's constructor may call
     * the setImage overrides while this class is still being built.
     */
    private boolean pendingSetup;
    private boolean initialized;

    /**
     * Radii of the stroke centre lines, computed in setupShader from the view size and stroke
     * widths.
     */
    private float borderRadius;
    private float innerBorderRadius;
    private float imageRadius;

    /**
     * Cached bitmap size, read by updateShaderMatrix.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    private RectF borderRect;
    private RectF innerBorderRect;
    private Bitmap bitmap;
    private BitmapShader bitmapShader;

    public CircleImageView(Context context) {
        this(context, null);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute that is absent falls back to the default given here.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageViewStyleable, defStyleAttr, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageViewStyleable_civ_border_width, 0);
        innerBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageViewStyleable_civ_border_inner_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageViewStyleable_civ_border_color, Color.BLACK);
        innerBorderColor = a.getColor(R.styleable.CircleImageViewStyleable_civ_border_inner_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageViewStyleable_civ_border_overlay, false);
        fillColor = a.getColor(R.styleable.CircleImageViewStyleable_civ_border_fill_color, Color.TRANSPARENT);
        a.recycle();
        // Must run after the widths are read, because it creates paints and rects only for widths
        // that are already positive.
        init();
    }

    /**
     * Returns null for a null drawable or when rasterising fails. With no bitmap, setupShader
     * stops and onDraw draws nothing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly, without drawing it again.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, and one colour can stretch to any size,
                // so a 2x2 bitmap is enough.
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else {
                // Drawables with no intrinsic size give a width or height of zero or less.
                // createBitmap then throws, and the catch below turns that into null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Border paints and rects are created here for widths that are positive at this point.
     * setBorderWidth creates the outer ones later when needed.
     */
    private void init() {
        // Calls the superclass directly because the override here only validates and forwards
        // nothing.
        super.setScaleType(defaultScaleType);
        initialized = true;
        if (borderWidth > 0) {
            borderRect = new RectF();
            borderPaint = new Paint();
        }
        if (innerBorderWidth > 0) {
            innerBorderRect = new RectF();
            innerBorderPaint = new Paint();
        }
        // Runs a setupShader call that was deferred during construction.
        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    private void setupShader() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }
        // Before the first layout there is nothing to size against. onSizeChanged calls this
        // method again once a size is known.
        if (this.getWidth() == 0 && this.getHeight() == 0) {
            return;
        }
        // Invalidate anyway so a previously drawn circle is cleared, since onDraw returns early
        // without a bitmap.
        if (null == this.bitmap) {
            invalidate();
            return;
        }
        // CLAMP repeats the edge pixels, but the center-crop matrix below makes the bitmap cover
        // imageRect, so they do not normally show.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);
        if (null != borderPaint) {
            borderPaint.setDither(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
        }
        if (null != innerBorderPaint) {
            innerBorderPaint.setDither(true);
            innerBorderPaint.setStyle(Paint.Style.STROKE);
            innerBorderPaint.setAntiAlias(true);
            innerBorderPaint.setColor(innerBorderColor);
            innerBorderPaint.setStrokeWidth(innerBorderWidth);
        }
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        if (null != borderRect) {
            borderRect.set(0, 0, getWidth(), getHeight());
            // The stroke straddles the radius, so half its width is taken off each half-side. A
            // 100x100 view with width 4 gives radius 48, and the stroke covers 46 to 50, reaching
            // the edge.
            borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);
        }
        if (null != innerBorderRect) {
            // Only this rect's width and height are used. They shrink by two outer widths, so the
            // inner ring sits just inside the outer one. For example, 100 px, outer 4 and inner 2
            // give a 92 px rect, radius 45, and a stroke covering 44 to 46.
            innerBorderRect.set(0, 0, getWidth() - borderWidth * 2, getHeight() - borderWidth * 2);
            innerBorderRadius = Math.min((innerBorderRect.height() - innerBorderWidth) / 2.0f, (innerBorderRect.width() - innerBorderWidth) / 2.0f);
        }
        if (null == borderRect && null == innerBorderRect) {
            imageRect.set(new RectF(0, 0, getWidth(), getHeight()));
        } else if (null != borderRect) {
            imageRect.set(borderRect);
        } else {
            imageRect.set(innerBorderRect);
        }
        // Without overlay the image is shrunk by both widths on every side. Continuing the
        // example, imageRect becomes 6 to 94 with radius 44, ending where the inner stroke starts.
        if (!borderOverlay) {
            imageRect.inset(borderWidth + innerBorderWidth, borderWidth + innerBorderWidth);
        }
        imageRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Performs a centre-crop. The aspect ratios are compared by cross-multiplying, the bitmap is
     * scaled so its shorter side fills imageRect, and the overflow is split evenly. For example, a
     * 200x100 bitmap into an 88x88 rect gives scale 0.88, a scaled width of 176, and dx = (88 -
     * 176) / 2 = -44 before rounding.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;
        // Resets to identity so earlier scales and translations do not build up.
        shaderMatrix.set(null);
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // The offset is rounded to whole pixels, then shifted by imageRect's corner because that
        // rect may be inset from the view.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    @Override
    public ScaleType getScaleType() {
        // Always reports CENTER_CROP, matching what the shader does.
        return defaultScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so ImageView's own drawable rendering is replaced
        // entirely.
        if (null == bitmap) {
            return;
        }
        if (fillColor != Color.TRANSPARENT) {
            // Drawing order is fill, image, outer ring, inner ring, all centred on the view.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, imageRadius, fillPaint);
        }
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, imageRadius, imagePaint);
        // The width is checked rather than the paint. A width set back to 0 keeps its paint but
        // stops the ring being drawn.
        if (borderWidth > 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }
        if (innerBorderWidth > 0) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, innerBorderRadius, innerBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes radii and the shader matrix for the new size.
        setupShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // A false value is accepted but not passed to ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        // Same value is a no-op, so no redraw happens.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        // The paint exists only once a positive border width has been set. The color is stored
        // either way.
        if (borderPaint != null) {
            borderPaint.setColor(this.borderColor);
        }
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        // Overlay changes the inset of imageRect, so the geometry is recomputed and not just
        // redrawn.
        setupShader();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // The paint and rect are created lazily on the first positive width. They are kept if the
        // width later drops to 0.
        if (borderWidth > 0 && borderPaint == null) {
            borderRect = new RectF();
            borderPaint = new Paint();
        }
        // setupShader also copies the new width into the paint's stroke width and recomputes both
        // radii.
        setupShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares by reference. The filter goes only on imagePaint, so the fill and rings are
        // unaffected.
        if (cf == colorFilter) {
            return;
        }
        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }
        this.fillColor = fillColor;
        // Updated right away because setupShader, which also sets it, may not run before the next
        // draw.
        fillPaint.setColor(this.fillColor);
        invalidate();
    }

    public void setFillColorResource(int fillResId) {
        setFillColor(getContext().getResources().getColor(fillResId));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The superclass is updated first so ImageView's drawable state matches the bitmap used
        // here.
        super.setImageBitmap(bm);
        bitmap = bm;
        setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The superclass resolves the resource, and the bitmap is taken from the drawable it
        // stored.
        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears the bitmap, so onDraw draws nothing.
        bitmap = uri != null ? drawableToBitmap(getDrawable()) : null;
        setupShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only CENTER_CROP passes. Even that is not forwarded, since init() already set it.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}

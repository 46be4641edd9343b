/*
 * Draws a coloured rounded tag label at the start of a TextView's text. setText prefixes the real
 * text with the padded tag and a dash, made transparent and sized to the tag paint, so the
 * TextView lays out and wraps the text with room reserved for the label. onDraw then paints the
 * rounded background and the tag itself over that reserved space, sized from the first line's
 * height. With no tag text, the view behaves as a plain TextView.
 */
package com.lantanor.mall.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;

/** @description : 标签按钮 */
public class TagTextView extends AppCompatTextView {
    private int backgroundColor = Color.GRAY;
    private int textColor = Color.WHITE;
    private int textSize;
    private String tagText;
    private int rectPadding;
    private Paint textPaint;
    private Paint backgroundPaint;
    private RectF backgroundRect;
    /**
     * Stays 0 (square corners) without attributes; with attributes the default is -1, which onDraw
     * replaces once by half the line height, giving round ends.
     */
    private float cornerRadius; // 0.0f
    private SpannableStringBuilder spannableText;

    /**
     * Instantiates a new Tag text view.
     *
     * @param context the context
     */
    public TagTextView(Context context) {
        this(context, null);
    }

    /**
     * Reads textSize and both colours, so it runs after the attributes are loaded.
     */
    private void initPaints() {
        textPaint = new Paint();
        backgroundPaint = new Paint();
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        backgroundPaint.setDither(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundRect = new RectF();
    }

    /**
     * Only in the layout editor: supplies a sample tag and a long sample text; textPaint already
     * exists here, so setText takes the tag branch and the preview shows the label and wrapping.
     */
    private void previewInEditMode() {
        if (isInEditMode()) {
            if (tagText == null) {
                tagText = "默认";
            }
            setText("这是一段很长的文本内容这是一段很长的文本内容这是一段很长的文本内容");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 给背景
        if (tagText != null) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textWidth = textPaint.measureText(tagText);
            // Height of one line, from the view height split evenly over the lines.
            float textHeight = getHeight() / getLineCount();
            backgroundRect.set(getPaddingLeft(), getPaddingTop() + rectPadding,
                    getPaddingLeft() + textWidth, textHeight - rectPadding);
            // Resolved once; afterwards the radius is positive and kept for later draws.
            if (cornerRadius < 0) {
                cornerRadius = textHeight / 2f;
            }
            // Background first, then the TextView text, then the tag on top; the reserved tag
            // region of the text is transparent, so only the label shows there.
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            super.onDraw(canvas);
            // Baseline that centres the glyphs in the first line, e.g. textHeight 40, ascent -28,
            // descent 7 gives 20 + (28 - 7) / 2 = 30.5.
            float updateTextHeight = textHeight / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            canvas.drawText(tagText, getPaddingLeft(), updateTextHeight, textPaint);
        } else {
            super.onDraw(canvas);
        }

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass constructor can call setText before initPaints has run, while textPaint
        // is still null; such calls, and calls with no tag, pass straight through.
        if (StringUtils.isEmpty(tagText) || textPaint == null) {
            super.setText(text, type);
        } else {
            spannableText = new SpannableStringBuilder();
            spannableText.append("   ");
            spannableText.append(tagText);
            spannableText.append("   ");
            // tagText becomes the padded form, which onDraw measures and draws, so the background
            // also covers the spaces.
            tagText = spannableText.toString();
            spannableText.append("—");
            spannableText.append(text);
            // Both spans cover the padded tag and the dash: a two-character tag pads to length 8,
            // so the spans run from 0 to 9 exclusive, leaving the real text untouched.
            spannableText.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, tagText.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new AbsoluteSizeSpan((int) textPaint.getTextSize()), 0, tagText.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(spannableText, type);
        }
    }

    /**
     * Instantiates a new Tag text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Tag text view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10sp in pixels; kept when no attributes are given, along with the field defaults for
        // colours and padding.
        textSize = ScreenUtils.spToPxWithContext(context, 10);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagTextStyleable, defStyleAttr, 0);
            textSize = array.getDimensionPixelOffset(R.styleable.TagTextStyleable_tag_text_text_size, textSize);
            rectPadding = array.getDimensionPixelOffset(R.styleable.TagTextStyleable_tag_text_rect_padding, 0);
            textColor = array.getColor(R.styleable.TagTextStyleable_tag_text_text_color, Color.WHITE);
            backgroundColor = array.getColor(R.styleable.TagTextStyleable_tag_text_background_color, ContextCompat.getColor(getContext(), R.color.default_tag_bg_color));
            cornerRadius = array.getDimensionPixelOffset(R.styleable.TagTextStyleable_tag_text_corner_radius, -1);
            array.recycle();
        }
        initPaints();
        // Must follow initPaints, because its setText call uses textPaint.
        previewInEditMode();
    }
}

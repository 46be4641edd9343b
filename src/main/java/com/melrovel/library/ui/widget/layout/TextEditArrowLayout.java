/*
 * Builds a horizontal row of three child views created in code: a single-line label with an
 * optional left drawable, an input field that takes the remaining width, and a single-line text
 * with an arrow drawable at its end. Each constructor leads to initAttributes, which reads the
 * styled attributes once, configures the three views and adds them in label, input, arrow order.
 * The border paint and path are created there only when a top or bottom line is requested, and
 * onDraw reuses them on every frame. The public setters forward directly to the child views that
 * initAttributes created.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.textview.ClearEditText;

/**
 * @Desc: TODO(带箭头的编辑框自定义控件)
 */
public class TextEditArrowLayout extends LinearLayout {

    private Context context;
    private AppCompatTextView textView;
    private EditText editTextView;
    private AppCompatTextView arrowTextView;
    /**
     * Text sizes are plain integers read with getInt and applied in sp, so a value of 14 means
     * 14sp, not a dimension resource.
     */
    private int textColor, textSize;
    private int textDrawable;
    private int editGravity;
    private int editHintTextColor;
    private int editTextSize;
    private int editTextColor;
    /**
     * Input height in pixels; 0 leaves the input at wrap_content.
     */
    private int editHeight;
    /**
     * Maximum input length; 0 or a negative value adds no length filter.
     */
    private int editMaxLength;
    private int arrowTextColor;
    private int arrowTextSize;
    private int arrowTextHintColor;
    private int arrowGravity;
    private int arrowImageSrc;
    /**
     * Margin in pixels applied to the input and the arrow text, not to the label; defaults to
     * 15dp.
     */
    private int leftMargin;

    private String text, editText, editHintText;
    private String arrowText, arrowTextHint;
    private boolean editShowClearIcon;

    private int inputType;

    /**
     * Null unless hasBorderTop or hasBorderBottom is set, which is also the only case in which
     * onDraw reads them.
     */
    private Paint borderPaint;
    private Path borderPath;
    private int borderColor;
    /**
     * Stroke width in pixels; the default of 1 is a raw pixel, not 1dp.
     */
    private int borderWidth;
    /**
     * Horizontal inset in pixels, applied at the start and/or end of each line according to the
     * two padding flags.
     */
    private int borderPadding;
    private boolean hasBorderTop;
    private boolean hasBorderBottom;
    private boolean hasBorderEndPadding;
    private boolean hasBorderStartPadding;

    public TextEditArrowLayout(Context context) {
        this(context, null);
    }

    public TextEditArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Kept for the dp conversions and colour lookups done below.
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attrs is null when the view is created in code through the one-argument constructor, so
        // every read below falls back to its default.
        TypedArray t = this.context.obtainStyledAttributes(attrs, R.styleable.TextEditStyleable);
        text = t.getString(R.styleable.TextEditStyleable_tesText);
        textSize = t.getInt(R.styleable.TextEditStyleable_tesTextSize, 14);
        textColor = t.getColor(R.styleable.TextEditStyleable_tesTextColor, ColorUtils.getColor(this.context, R.color.color_main_black));
        textDrawable = t.getResourceId(R.styleable.TextEditStyleable_tesTextDrawable, 0);
        editHeight = t.getDimensionPixelSize(R.styleable.TextEditStyleable_tesEditHeight, 0);
        editText = t.getString(R.styleable.TextEditStyleable_tesEditText);
        editHintText = t.getString(R.styleable.TextEditStyleable_tesEditHintText);
        editTextColor = t.getColor(R.styleable.TextEditStyleable_tesEditTextColor, ColorUtils.getColor(this.context, R.color.color_main_black));
        editHintTextColor = t.getColor(R.styleable.TextEditStyleable_tesEditHintTextColor, ColorUtils.getColor(this.context, R.color.color_666666));
        editTextSize = t.getInt(R.styleable.TextEditStyleable_tesEditTextSize, 14);
        editGravity = t.getInt(R.styleable.TextEditStyleable_android_gravity, Gravity.LEFT);
        editMaxLength = t.getInt(R.styleable.TextEditStyleable_tesEditTextMaxLength, 0);
        inputType = t.getInteger(R.styleable.TextEditStyleable_android_inputType, InputType.TYPE_CLASS_TEXT);
        arrowTextColor = t.getColor(R.styleable.TextEditStyleable_tesArrowTextColor, ColorUtils.getColor(this.context, R.color.color_666666));
        arrowTextSize = t.getInt(R.styleable.TextEditStyleable_tesArrowTextSize, 14);
        arrowGravity = t.getInt(R.styleable.TextTextArrowStyleable_android_gravity, Gravity.RIGHT);
        arrowTextHintColor = t.getColor(R.styleable.TextEditStyleable_tesArrowTextHintColor, ColorUtils.getColor(this.context, R.color.color_999999));
        arrowImageSrc = t.getResourceId(R.styleable.TextEditStyleable_tesArrowImageSrc, R.mipmap.icon_arrow_more_grey);
        arrowText = t.getString(R.styleable.TextEditStyleable_tesArrowText);
        arrowTextHint = t.getString(R.styleable.TextEditStyleable_tesArrowTextHint);
        leftMargin = t.getDimensionPixelSize(R.styleable.TextEditStyleable_tesLeftMargin, ScreenUtils.dpToPxInt(this.context, 15));
        editShowClearIcon = t.getBoolean(R.styleable.TextEditStyleable_tesEditShowClearIcon, false);
        hasBorderTop = t.getBoolean(R.styleable.TextEditStyleable_tesHasBorderTop, false);
        hasBorderBottom = t.getBoolean(R.styleable.TextEditStyleable_tesHasBorderBottom, false);
        hasBorderEndPadding = t.getBoolean(R.styleable.TextEditStyleable_tesBorderHasEndPadding, false);
        hasBorderStartPadding = t.getBoolean(R.styleable.TextEditStyleable_tesBorderHasStartPadding, false);
        borderColor = t.getColor(R.styleable.TextEditStyleable_tesBorderColor, ColorUtils.getColor(this.context, R.color.color_line));
        borderWidth = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderWidth, 1);
        borderPadding = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderPadding, 0);

        // Recycled before any view is built, so the TypedArray must not be read after this point.
        t.recycle();

        // Width 0 together with the weight of 1 set below makes the input take whatever width the
        // label and arrow text leave in the row.
        LinearLayout.LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textView = new AppCompatTextView(this.context);
        arrowTextView = new AppCompatTextView(this.context);
        // The clear-icon choice is made once here; the input view is never swapped afterwards.
        if (editShowClearIcon) {
            editTextView = new ClearEditText(this.context);
        } else {
            editTextView = new AppCompatEditText(this.context);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setCompoundDrawablesWithIntrinsicBounds(textDrawable, 0, 0, 0);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context, 5));

        // Replaces all of the EditText's own padding, leaving only 5 raw pixels on the right.
        editTextView.setPadding(0, 0, 5, 0);
        editTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);
        editTextView.setTextColor(editTextColor);
        editTextView.setText(editText);
        editTextView.setHint(editHintText);
        editTextView.setHintTextColor(editHintTextColor);
        editTextView.setGravity(editGravity);
        // Removes the EditText's default background drawable, so only the optional border lines
        // frame the row.
        editTextView.setBackground(null);
        // The text class bit is set when no class is given. For example,
        // TYPE_TEXT_VARIATION_PASSWORD (0x80) becomes 0x81. setEditInputType does not do this.
        editTextView.setInputType((inputType & InputType.TYPE_MASK_CLASS) != 0 ? inputType : inputType | InputType.TYPE_CLASS_TEXT);
        if (editMaxLength > 0) {
            InputFilter[] filterArr = {new InputFilter.LengthFilter(editMaxLength)};
            editTextView.setFilters(filterArr);
        }

        // The height goes both into the layout params later passed to addView and onto the view
        // itself.
        if (editHeight > 0) {
            editParams.height = editHeight;
            editTextView.setHeight(editHeight);
        }

        // The arrow text is kept between 100dp and 150dp wide, and longer text is cut with an
        // ellipsis at the end.
        arrowTextView.setMinWidth(ScreenUtils.dpToPxInt(context, 100));
        arrowTextView.setMaxWidth(ScreenUtils.dpToPxInt(context, 150));
        arrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, arrowTextSize);
        arrowTextView.setText(arrowText);
        arrowTextView.setGravity(arrowGravity);
        arrowTextView.setLines(1);
        arrowTextView.setTextColor(arrowTextColor);
        arrowTextView.setHint(arrowTextHint);
        arrowTextView.setHintTextColor(arrowTextHintColor);
        arrowTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The arrow image sits at the end side of the text and defaults to the grey arrow mipmap.
        arrowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowImageSrc, 0);
        arrowTextView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context, 10));

        // The label gets no margin, so it starts at the layout's left padding; the input and the
        // arrow text are each pushed right by leftMargin.
        editParams.leftMargin = arrowParams.leftMargin = leftMargin;
        editParams.weight = 1;

        // setWillNotDraw(false) is needed because LinearLayout skips onDraw by default; without it
        // the lines are never drawn.
        if (hasBorderTop || hasBorderBottom) {
            borderPaint = new Paint();
            borderPath = new Path();
            borderPaint.setDither(true); // 防抖动
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true); // 抗锯齿
            setWillNotDraw(false);
        }

        // Child order is fixed: index 0 is the label, 1 the input, 2 the arrow text.
        addView(textView);
        addView(editTextView, editParams);
        addView(arrowTextView, arrowParams);
    }

    /**
     * 获取输入框里的内容
     *
     * @return String
     */
    public String getEditText() {
        // Returns the trimmed text, so "  abc " yields "abc"; a missing view or text gives an
        // empty string.
        return editTextView != null && editTextView.getText() != null ? editTextView.getText().toString().trim() : "";
    }

    /**
     * 绘制分割线
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The lines are drawn after the layout's own background and before the children, so the
        // children paint over them.
        super.onDraw(canvas);

        // The path sits at half the stroke width because the stroke is centred on it: a 2px stroke
        // at y = 1 covers 0 to 2 and stays inside the view.
        if (hasBorderTop) {
            borderPath.reset();
            // With both padding flags set, a padding of 30 and a width of 1080, the line runs from
            // x = 30 to x = 1050.
            borderPath.moveTo(hasBorderStartPadding ? 0 + borderPadding : 0, (float) (0 + (borderWidth / 2.0)));
            borderPath.lineTo(hasBorderEndPadding ? getWidth() - borderPadding : getWidth(), (float) (0 + (borderWidth / 2.0)));
            canvas.drawPath(borderPath, borderPaint);
        }

        // Mirrors the top line: with a height of 100 and a 2px stroke, the path is at y = 99 and
        // covers 98 to 100.
        if (hasBorderBottom) {
            borderPath.reset();
            borderPath.moveTo(hasBorderStartPadding ? 0 + borderPadding : 0, (float) (getHeight() - (borderWidth / 2.0)));
            borderPath.lineTo(hasBorderEndPadding ? getWidth() - borderPadding : getWidth(), (float) (getHeight() - (borderWidth / 2.0)));
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * Every constructor runs initAttributes, so after construction these null checks never stop
     * the call.
     */
    public void setText(int resId) {
        if (this.textView != null) {
            this.textView.setText(resId);
        }
    }

    public void setText(String text) {
        if (this.textView != null) {
            this.textView.setText(text);
        }
    }

    public void setArrowText(String text) {
        if (this.arrowTextView != null) {
            this.arrowTextView.setText(text);
        }
    }

    public void setEditText(int resId) {
        if (this.editTextView != null) {
            this.editTextView.setText(resId);
        }
    }

    public void setEditText(String text) {
        if (this.editTextView != null) {
            this.editTextView.setText(text);
        }
    }

    public void setEditHintText(int resId) {
        if (this.editTextView != null) {
            this.editTextView.setHint(resId);
        }
    }

    public void setEditHintText(String text) {
        if (this.editTextView != null) {
            this.editTextView.setHint(text);
        }
    }

    public void setEditInputType(int inputType) {
        if (this.editTextView != null) {
            this.editTextView.setInputType(inputType);
        }
    }
}

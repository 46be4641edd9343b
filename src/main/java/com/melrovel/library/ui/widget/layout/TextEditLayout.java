/*
 * Lays out a label followed by an input field in one row, using its own measure and layout pass
 * instead of LinearLayout. Each constructor leads to initAttributes, which reads the styled
 * attributes, builds the two child views and adds them as children 0 and 1. onMeasure and onLayout
 * do nothing further unless exactly two children are present. onMeasure sizes the label freely and
 * gives the input all the remaining width, onLayout places the two left to right and centres each
 * vertically, and onDraw adds optional top and bottom lines. The row needs an exact width from its
 * parent; otherwise it measures 0 by 0.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.textview.ClearEditText;

/**
 * @Desc: TODO(左边text,右边edit的自定义控件)
 */
public class TextEditLayout extends ViewGroup {

    private Context context;
    private AppCompatTextView textView;
    private EditText editTextView;
    /**
     * Sizes are plain integers applied in sp, so 14 means 14sp.
     */
    private int textColor, textSize;
    private int editGravity;
    private int editHintTextColor;
    private int editTextSize;
    private int editTextColor;
    private int editHeight;
    private int editMaxLength;
    /**
     * Gap in pixels between the label and the input; onMeasure also subtracts it from the input's
     * width. Defaults to 15dp.
     */
    private int leftMargin;
    /**
     * Minimum label width in pixels; 0 leaves the label at its content width.
     */
    private int minWidth;

    private String text, editText, editHintText;
    private boolean editShowClearIcon;

    private int inputType;

    private int drawablePadding;
    /**
     * Drawables from the android: drawable attributes, all placed on the label; null means no
     * drawable on that side.
     */
    private Drawable drawableLeft, drawableTop, drawableRight, drawableBottom;

    /**
     * Null unless hasBorderTop or hasBorderBottom is set, which is also the only case in which
     * onDraw reads them.
     */
    private Paint borderPaint;
    private Path borderPath;
    private int borderColor;
    private int borderWidth;
    private int borderPadding;
    private boolean hasBorderTop;
    private boolean hasBorderBottom;
    private boolean hasBorderEndPadding;
    private boolean hasBorderStartPadding;

    public TextEditLayout(Context context) {
        this(context, null);
    }

    public TextEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化参数
     * @param context context
     * @param attrs attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // attrs is null for the one-argument constructor, so every read falls back to its default.
        TypedArray t = this.context.obtainStyledAttributes(attrs, R.styleable.TextEditStyleable);
        if (t != null) {
            this.minWidth = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesTextMinWidth,0);
            text = t.getString(R.styleable.TextEditStyleable_tesText);
            textSize = t.getInt(R.styleable.TextEditStyleable_tesTextSize, 14);
            textColor = t.getColor(R.styleable.TextEditStyleable_tesTextColor, ColorUtils.getColor(this.context, R.color.color_main_black));
            editHeight = t.getDimensionPixelSize(R.styleable.TextEditStyleable_tesEditHeight, 0);
            editText = t.getString(R.styleable.TextEditStyleable_tesEditText);
            editHintText = t.getString(R.styleable.TextEditStyleable_tesEditHintText);
            editTextColor = t.getColor(R.styleable.TextEditStyleable_tesEditTextColor, ColorUtils.getColor(this.context, R.color.color_main_black));
            editHintTextColor = t.getColor(R.styleable.TextEditStyleable_tesEditHintTextColor, ColorUtils.getColor(this.context, R.color.color_666666));
            editTextSize = t.getInt(R.styleable.TextEditStyleable_tesEditTextSize, 14);
            editGravity = t.getInt(R.styleable.TextEditStyleable_android_gravity, Gravity.START);
            editMaxLength = t.getInt(R.styleable.TextEditStyleable_tesEditTextMaxLength, 0);
            inputType = t.getInteger(R.styleable.TextEditStyleable_android_inputType, InputType.TYPE_CLASS_TEXT);
            leftMargin = t.getDimensionPixelSize(R.styleable.TextEditStyleable_tesLeftMargin, ScreenUtils.dpToPxInt(this.context, 15));
            editShowClearIcon = t.getBoolean(R.styleable.TextEditStyleable_tesEditShowClearIcon, false);
            hasBorderTop = t.getBoolean(R.styleable.TextEditStyleable_tesHasBorderTop, false);
            hasBorderBottom = t.getBoolean(R.styleable.TextEditStyleable_tesHasBorderBottom, false);
            hasBorderEndPadding = t.getBoolean(R.styleable.TextEditStyleable_tesBorderHasEndPadding, false);
            hasBorderStartPadding = t.getBoolean(R.styleable.TextEditStyleable_tesBorderHasStartPadding, false);
            borderColor = t.getColor(R.styleable.TextEditStyleable_tesBorderColor, ColorUtils.getColor(this.context, R.color.color_d8d8d8));
            borderWidth = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderWidth, 1);
            borderPadding = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderPadding, 0);
            drawablePadding = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_android_drawablePadding, 0);
            drawableLeft = t.getDrawable(R.styleable.TextEditStyleable_android_drawableLeft);
            drawableTop = t.getDrawable(R.styleable.TextEditStyleable_android_drawableTop);
            drawableRight = t.getDrawable(R.styleable.TextEditStyleable_android_drawableRight);
            drawableBottom = t.getDrawable(R.styleable.TextEditStyleable_android_drawableBottom);
            t.recycle();
        }

        textView = new AppCompatTextView(this.context);
        if (editShowClearIcon) {
            editTextView = new ClearEditText(this.context);
        } else {
            editTextView = new AppCompatEditText(this.context);
        }

        if(this.minWidth > 0){
            textView.setMinWidth(this.minWidth);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        // Aligns text only inside the label's own box; onLayout does the vertical centring of the
        // row.
        textView.setGravity(Gravity.TOP);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        textView.setCompoundDrawablePadding(drawablePadding);

        // Replaces all of the EditText's own padding, leaving only 5 raw pixels on the right.
        editTextView.setPadding(0, 0, 5, 0);
        editTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, editTextSize);
        editTextView.setTextColor(editTextColor);
        editTextView.setText(editText);
        editTextView.setHint(editHintText);
        editTextView.setHintTextColor(editHintTextColor);
        editTextView.setGravity(editGravity);
        editTextView.setBackground(null);
        // The text class bit is set when no class is given. For example, TYPE_TEXT_VARIATION_PASSWORD (0x80)
        // becomes 0x81. setEditInputType does not do this.
        editTextView.setInputType((inputType & InputType.TYPE_MASK_CLASS) != 0 ? inputType : inputType | InputType.TYPE_CLASS_TEXT);
        if (editMaxLength > 0) {
            InputFilter[] filterArr = {new InputFilter.LengthFilter(editMaxLength)};
            editTextView.setFilters(filterArr);
        }

        // A plain ViewGroup skips onDraw unless setWillNotDraw(false) is called, so without this
        // the lines never appear.
        if (hasBorderTop || hasBorderBottom) {
            borderPaint = new Paint();
            borderPath = new Path();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setDither(true); // 防抖动
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setAntiAlias(true); // 抗锯齿
            setWillNotDraw(false);
        }

        // No layout params are passed, so each child gets ViewGroup's default wrap_content params,
        // which onMeasure reads for the input's height.
        addView(textView);
        addView(editTextView);
    }

    /**
     * 测量相关
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // View's default onMeasure sets a fallback size, and that size stays in place when the
        // child count is not 2.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() != 2) {
            return;
        }
        // Only EXACTLY specs give a size: wrap_content under an AT_MOST parent yields 0, and the
        // control then collapses to 0 by 0. A height of 0 means the children decide the height.
        final int widthExactSize = getWidthExactSize(widthMeasureSpec);
        final int heightExactSize = getHeightExactSize(heightMeasureSpec);
        if (widthExactSize <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Top and bottom padding are both set to the smaller of the two, so 10 and 20 both become
        // 10; the centring in onLayout relies on them being equal.
        if (getPaddingTop() != getPaddingBottom()) {
            final int minPadding = Math.min(getPaddingTop(), getPaddingBottom());
            setPadding(getPaddingLeft(), minPadding, getPaddingRight(), minPadding);
        }

        final View child0 = getChildAt(0);
        final View child1 = getChildAt(1);

        // The label is measured against the full spec minus the layout's padding, and its width is
        // then subtracted for the input.
        measureChild(child0, widthMeasureSpec, heightMeasureSpec);

        // Example: width 1080, label 200, padding 30 on each side, margin 45 gives 1080 - 200 - 60
        // - 45 = 775. The result is clamped at 0 when the label leaves no room.
        final int maxChild1Width = Math.max(0, widthExactSize - child0.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - leftMargin);
        final int child1WidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxChild1Width, MeasureSpec.EXACTLY);
        int child1HeightMeasureSpec;
        // A positive editHeight fixes the input height exactly; otherwise its wrap_content params
        // allow at most the parent height minus the vertical padding.
        if (editHeight > 0) {
            child1HeightMeasureSpec = MeasureSpec.makeMeasureSpec(editHeight, MeasureSpec.EXACTLY);
        } else {
            child1HeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child1.getLayoutParams().height);
        }
        child1.measure(child1WidthMeasureSpec, child1HeightMeasureSpec);

        // Takes the largest of the exact height, the label height and the input height, then adds
        // the padding. With label 50, input 120, padding 10 + 10 and a wrap_content parent, the
        // result is 140. An exact height also gets the padding added on top.
        final int heightResult = Math.max(Math.max(heightExactSize, child0.getMeasuredHeight()), child1.getMeasuredHeight()) + (getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(widthExactSize, heightResult);
    }

    /**
     * 获取 widthSpec 中的期待精确大小
     * @param widthMeasureSpec widthMeasureSpec
     * @return int
     */
    private int getWidthExactSize(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // Stays 0 for AT_MOST and UNSPECIFIED; only EXACTLY returns the spec size.
        int result = 0;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取 heightSpec 中的期待精确大小
     * @param heightMeasureSpec heightMeasureSpec
     * @return int
     */
    private int getHeightExactSize(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // Same rule as getWidthExactSize; onMeasure treats 0 as "take the height from the
        // children".
        int result = 0;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(getChildCount() != 2){
            return;
        }

        // currentL starts at the left padding and advances by each child's width plus leftMargin,
        // so child 0 starts at paddingLeft and child 1 at paddingLeft + w0 + leftMargin.
        int currentL = getPaddingLeft();

        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            currentL += childView.getMeasuredWidth() + leftMargin;
            // currentT is the bottom edge that centres the child in the full measured height: with
            // height 140 and a 50px child, the bottom is 95 and the top 45. Padding is not used
            // here, and the equal top and bottom padding set in onMeasure keeps this centre inside
            // the content area.
            final int currentT = (getMeasuredHeight() + childView.getMeasuredHeight()) / 2;
            // The right edge works out to left + measured width, because leftMargin was added to
            // currentL only to step past the gap.
            childView.layout(currentL - childView.getMeasuredWidth() - leftMargin, currentT - childView.getMeasuredHeight(), currentL - leftMargin, currentT);
        }
    }

    /**
     * Hands out the child views directly; changes made through them bypass the stored fields, and
     * onMeasure still uses editHeight and leftMargin.
     */
    public AppCompatTextView getTextView(){
        return textView;
    }

    public EditText getmEditTextView(){
        return editTextView;
    }

    /**
     * Every other constructor ends here, so initAttributes always runs and both children exist
     * once construction finishes.
     */
    public TextEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 绘制分割线
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path sits at half the stroke width because the stroke is centred on it, which keeps
        // the whole line inside the view; a 2px stroke at y = 1 covers 0 to 2.
        if (hasBorderTop) {
            borderPath.reset();
            borderPath.moveTo(hasBorderStartPadding ? 0 + borderPadding : 0, (float) (0 + (borderWidth / 2.0)));
            borderPath.lineTo(hasBorderEndPadding ? getWidth() - borderPadding : getWidth(), (float) (0 + (borderWidth / 2.0)));
            canvas.drawPath(borderPath, borderPaint);
        }

        // Mirrors the top line at height minus half the stroke, with the same start and end insets
        // from borderPadding.
        if (hasBorderBottom) {
            borderPath.reset();
            borderPath.moveTo(hasBorderStartPadding ? 0 + borderPadding : 0, (float) (getHeight() - (borderWidth / 2.0)));
            borderPath.lineTo(hasBorderEndPadding ? getWidth() - borderPadding : getWidth(), (float) (getHeight() - (borderWidth / 2.0)));
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * 获取输入框里的内容
     *
     * @return String
     */
    public String getEditText() {
        // Returns an empty string when there is no input view; otherwise the text goes through
        // StringUtils.getString.
        return editTextView == null ? "" : StringUtils.getString(editTextView.getText());
    }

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

    /**
     * Takes a CharSequence so that text with spans reaches the label unchanged; a String argument
     * picks the String overload above.
     */
    public void setText(CharSequence text) {
        if (this.textView != null) {
            this.textView.setText(text);
        }
    }

    /**
     * Each call adds one more listener to the input, and this class has no matching removal
     * method.
     */
    public void addTextWatcher(TextWatcher watcher) {
        if (this.editTextView == null) {
            return;
        }

        this.editTextView.addTextChangedListener(watcher);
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

/*
 * Lays out three single-line text views as a row or a column, with its own measuring and
 * positioning, and can draw a thin line along the top edge, the bottom edge or both. The
 * constructor first reads the XML attributes into fields and only then builds the children from
 * them. The children are added in left, middle, right order, so child indices 0, 1 and 2 in
 * onMeasure and onLayout map to those views. onMeasure sums or takes the largest of the measured
 * child sizes, adding the two margins and padding, for any dimension that is not exact. onLayout
 * places the children one after another from those measurements, and onDraw strokes the border
 * lines with a paint created while attributes are read.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;

/**
 * TextTextTextLayout —— 三个文本的布局view，支持水平或垂直排列。可设置左、中、右文本的大小、颜色，右边文本支持居中和加粗。
 */
public class TextTextTextLayout extends ViewGroup {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 左边文本框
     */
    private AppCompatTextView leftTextView;
    /**
     * 中间文本框
     */
    private AppCompatTextView middleTextView;
    /**
     * 右边文本框
     */
    private AppCompatTextView rightTextView;

    /**
     * 左边文本大小
     */
    private int leftTextSize;
    /**
     * 左边文本颜色
     */
    private int leftTextColor;
    /**
     * 中间文本大小
     */
    private int middleTextSize;
    /**
     * 中间文本颜色
     */
    private int middleTextColor;
    /**
     * 右边文本大小
     */
    private int rightTextSize;
    /**
     * 右边文本颜色
     */
    private int rightTextColor;

    /**
     * 右边文本宽度
     */
    private int rightTextWidth;
    /**
     * 右边文本高度
     */
    private int rightTextHeight;
    /**
     * 右边文本是否居中
     */
    private boolean rightTextGravityCenter;
    /**
     * 右边文本是否加粗
     */
    private boolean rightTextBold;
    /**
     * 右边文本背景
     */
    private Drawable rightBackground;

    /**
     * 是否文本之间分散开
     */
    private boolean textBetween;
    /**
     * 文本边距
     */
    private int middleTextMargin;
    /**
     * 右文本边距
     */
    private int rightTextMargin;
    /**
     * 左文本的图片距离文字的边距
     */
    private int drawablePadding;

    /**
     * 默认水平
     */
    private int orientation = 0;
    /**
     * 布局对齐方式
     */
    private int gravity = Gravity.CENTER;

    /**
     * 左边文本显示的文字
     */
    private String leftText;
    /**
     * 中间文字显示的文字
     */
    private String middleText;
    /**
     * 右边文本显示的文字
     */
    private String rightText;
    /**
     * 左文本的图片
     */
    private Drawable leftDrawable;

    /**
     * 是否有顶部边框（线）
     */
    private boolean topBorder;

    /**
     * 是否有底部边框（线）
     */
    private boolean bottomBorder;

    /**
     * paint
     */
    private Paint borderPaint;
    /**
     * path
     */
    private Path borderPath;
    /**
     * 边框线画笔的宽度
     */
    private int borderStrokeWidth;
    /**
     * 内边距
     */
    private int borderPadding;
    /**
     * 画笔颜色
     */
    private int borderColor;

    /**
     * Code-only constructor: there is no attribute set, so every value falls back to the defaults
     * in readAttributes.
     */
    public TextTextTextLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflation constructor; it passes no default style attribute.
     */
    public TextTextTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTextTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before readAttributes because that method and initViews both use this field for
        // resources, pixel conversion and creating the child views.
        this.context = context;
        // Must run before initViews, which copies the sizes, colors, texts and drawables read here
        // into the children.
        readAttributes(attrs);
        initViews();
    }


    private void initViews() {
        // The three children are created in code, and the addView order below fixes their child
        // indices.
        leftTextView = new AppCompatTextView(context);
        middleTextView = new AppCompatTextView(context);
        rightTextView = new AppCompatTextView(context);

        // Sizes are read as plain integers and applied as sp, so an attribute value of 13 gives
        // 13sp text.
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftTextSize);
        leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        leftTextView.setTextColor(leftTextColor);
        // One line with an end ellipsis: long text is cut off instead of wrapping, which keeps
        // each child's measured height to a single line.
        leftTextView.setLines(1);
        leftTextView.setText(leftText);
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // Icon-to-text padding applies only when a left drawable exists, so text without an icon
        // is not shifted.
        leftTextView.setCompoundDrawablePadding((leftDrawable != null) ? drawablePadding : 0);


        middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, middleTextSize);
        middleTextView.setEllipsize(TextUtils.TruncateAt.END);
        middleTextView.setTextColor(middleTextColor);
        middleTextView.setLines(1);
        middleTextView.setText(middleText);
        middleTextView.setGravity(Gravity.CENTER_VERTICAL);

        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (rightTextSize));
        rightTextView.setText(rightText);
        rightTextView.setLines(1);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);

        // readAttributes defaults this flag to true; when it is false the right view keeps the
        // normal TextView gravity.
        if (rightTextGravityCenter) rightTextView.setGravity(Gravity.CENTER);
        if (rightTextBold) rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The background is replaced only when one was given in XML.
        if (rightBackground != null) rightTextView.setBackgroundDrawable(rightBackground);

        // The left and middle views get the default ViewGroup layout params, which wrap their
        // content.
        addView(leftTextView);
        addView(middleTextView);

        // A positive fixed width or height from XML becomes an exact pixel size, and zero (the
        // default) falls back to WRAP_CONTENT. For example, a 60px width makes measureChildren
        // measure the right child at exactly 60px.
        addView(rightTextView, new LayoutParams(
                rightTextWidth <= 0 ? LayoutParams.WRAP_CONTENT : rightTextWidth,
                rightTextHeight > 0 ? rightTextHeight : LayoutParams.WRAP_CONTENT));
    }


    private void readAttributes(AttributeSet attrs) {
        // Default pixel values from ScreenUtils.dpToPxInt for 10 and 15; the first one serves as
        // the default for both the icon padding and the middle margin.
        int defaultDrawablePadding = ScreenUtils.dpToPxInt(context, 10);
        int defaultRightMargin = ScreenUtils.dpToPxInt(context, 15);
        // Every read below must happen before recycle at the end of this method.
        TypedArray tta = context.obtainStyledAttributes(attrs, R.styleable.TextTextTextStyleable);

        // Uses getInt, not a dimension getter, because the attribute holds a bare number that is
        // later applied as sp; the defaults are 13, 13 and 12.
        leftTextSize = tta.getInt(R.styleable.TextTextTextStyleable_tttLeftTextSize, 13);
        leftTextColor = tta.getColor(R.styleable.TextTextTextStyleable_tttLeftTextColor, ColorUtils.getColor(context, R.color.color_999999));
        middleTextSize = tta.getInt(R.styleable.TextTextTextStyleable_tttMiddleTextSize, 13);
        middleTextColor = tta.getColor(R.styleable.TextTextTextStyleable_tttMiddleTextColor, ColorUtils.getColor(context, R.color.color_333333));
        rightTextSize = tta.getInt(R.styleable.TextTextTextStyleable_tttRightTextSize, 12);
        rightTextColor = tta.getColor(R.styleable.TextTextTextStyleable_tttRightTextColor, ColorUtils.getColor(context, R.color.color_666666));
        // Raw pixel sizes for the right child; the default of 0 means wrap content in initViews.
        rightTextWidth = tta.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttRightTextWidth, 0);
        rightTextHeight = tta.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttRightTextHeight, 0);
        rightTextMargin = tta.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttRightTextMargin, defaultRightMargin);
        drawablePadding = tta.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttDrawablePadding, defaultDrawablePadding);
        middleTextMargin = tta.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttMiddleTextMargin, defaultDrawablePadding);

        rightTextBold = tta.getBoolean(R.styleable.TextTextTextStyleable_tttRightTextBold, false);
        textBetween = tta.getBoolean(R.styleable.TextTextTextStyleable_tttTextBetween, false);
        // Defaults to true, so the right text is centered unless the attribute turns centering
        // off.
        rightTextGravityCenter = tta.getBoolean(R.styleable.TextTextTextStyleable_ttaRightTextGravityCenterBackground, true);

        leftDrawable = tta.getDrawable(R.styleable.TextTextTextStyleable_tttLeftTextDrawable);
        rightBackground = tta.getDrawable(R.styleable.TextTextTextStyleable_ttaRightTextBackground);

        // Read as ints; an orientation of 0 means a row in onMeasure and onLayout, and any other
        // value means a column.
        gravity = tta.getInt(R.styleable.TextTextTextStyleable_android_gravity, Gravity.CENTER);
        orientation = tta.getInt(R.styleable.TextTextTextStyleable_android_orientation, 0);

        leftText = tta.getString(R.styleable.TextTextTextStyleable_tttLeftText);
        middleText = tta.getString(R.styleable.TextTextTextStyleable_tttMiddleText);
        rightText = tta.getString(R.styleable.TextTextTextStyleable_tttRightText);

        topBorder = tta.getBoolean(R.styleable.TextTextTextStyleable_tttTopBorder, false);
        bottomBorder = tta.getBoolean(R.styleable.TextTextTextStyleable_tttBottomBorder, false);
        // The default stroke is 1 pixel, not 1dp.
        borderStrokeWidth = tta.getDimensionPixelSize(R.styleable.TextTextTextStyleable_tttBorderStrokeWidth, 1);
        borderPadding = tta.getDimensionPixelOffset(R.styleable.TextTextTextStyleable_tttBorderPadding, 0);
        borderColor = tta.getColor(R.styleable.TextTextTextStyleable_tttBorderColor, ColorUtils.getColor(context, R.color.color_d8d8d8));

        // Returns the TypedArray to the framework; it must not be read after this call.
        tta.recycle();
        // ViewGroup skips onDraw by default, and clearing this flag is what lets the border lines
        // be drawn.
        setWillNotDraw(false);
        // The paint and path exist only when a border is enabled; onDraw uses them only under the
        // same flags, and nothing here changes those flags after construction.
        if (topBorder || bottomBorder) {
            borderPaint = new Paint();
            borderPaint.setDither(true); // 获取更清晰的图像采样
            borderPaint.setStyle(Paint.Style.STROKE);//设置空心
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderStrokeWidth);
            borderPaint.setAntiAlias(true);//设置抗锯齿
            borderPath = new Path();
        }
    }

    /**
     * Returns the size for an EXACTLY spec and 0 for AT_MOST or UNSPECIFIED; onMeasure treats 0 as
     * the signal to compute the height from the children.
     */
    private int heightFromSpec(int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = height;
                break;
            case MeasureSpec.AT_MOST:
                result = 0;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            default:
                result = 0;
        }
        return result;
    }

    /**
     * Width counterpart of heightFromSpec: it returns the exact size, or 0, which means the width
     * is computed from the children.
     */
    private int widthFromSpec(int widthMeasureSpec) {
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int result;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = width;
                break;
            case MeasureSpec.AT_MOST:
                result = 0;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            default:
                result = 0;
        }
        return result;
    }

    /*
     * 非EXACTLY（AT_MOST、UNSPECIFIED）时，根据子view测量的大小和边距计算宽高
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 布局view只允许有3个子view
        if (getChildCount() != 3) return;
        int width = widthFromSpec(widthMeasureSpec);
        int height = heightFromSpec(heightMeasureSpec);
        View child0 = getChildAt(0);
        View child1 = getChildAt(1);
        View child2 = getChildAt(2);
        // An orientation of 0 lays the children out in a row; any other value stacks them in a
        // column.
        if (orientation == 0) { // 水平的方式
            // Each child is measured against the parent's specs minus this view's padding;
            // children set to GONE are skipped.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            if (width == 0) {
                // Row width is the sum of the three widths plus both gaps and the horizontal
                // padding. Example: widths of 90, 120 and 60 px with margins of 30 and 45 px and
                // no padding give 345 px.
                width = child0.getMeasuredWidth() + child1.getMeasuredWidth() +
                        child2.getMeasuredWidth() + middleTextMargin + rightTextMargin
                        + getPaddingLeft() + getPaddingRight();
            }
            if (height == 0) {
                // Row height is the tallest child plus the vertical padding; heights of 40, 40 and
                // 60 px with 8 px top and bottom padding give 76 px. The height is passed to
                // setMeasuredDimension as it is, without resolveSize.
                height = Math.max(Math.max(child0.getMeasuredHeight(),
                        child1.getMeasuredHeight()), child2.getMeasuredHeight()) +
                        getPaddingTop() + getPaddingBottom();
            }
        } else { // 垂直的方式
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            if (width == 0) {
                // Column width is the widest child plus the horizontal padding.
                width = Math.max(Math.max(child0.getMeasuredWidth(), child1.getMeasuredWidth()),
                        child2.getMeasuredWidth()) + getPaddingLeft() + getPaddingRight();
            }
            if (height == 0) {
                // Column height adds all three heights, both gaps and the vertical padding; three
                // 40 px children with gaps of 30 and 45 px and no padding give 195 px.
                height = child0.getMeasuredHeight() + child1.getMeasuredHeight() +
                        child2.getMeasuredHeight() + middleTextMargin + rightTextMargin +
                        getPaddingTop() + getPaddingBottom();
            }
        }
        // Under AT_MOST the width is clamped to the spec size, so the layout stays within its parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    /*
     * 定位
     * */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Expects the three children created in initViews at indices 0 to 2.
        View child0 = getChildAt(0);
        View child1 = getChildAt(1);
        View child2 = getChildAt(2);
        if (orientation == 0) { // 水平的方式
            // left0 is the first child's right edge: the child starts at the left padding and
            // spans its measured width. The x positions come only from the padding, the child
            // widths and the two margins, not from this view's own width.
            int left0 = getPaddingLeft() + child0.getMeasuredWidth();
            // This bottom edge centers the child vertically: half the view height plus half the
            // child height, using integer division. A view height of 50 and a child height of 21
            // give a bottom of 35 and a top of 14.
            int top0 = getMeasuredHeight() / 2 + child0.getMeasuredHeight() / 2;
            child0.layout(left0 - child0.getMeasuredWidth(), top0 - child0.getMeasuredHeight(), left0, top0);
            // The middle child starts middleTextMargin after the first child's right edge and
            // spans its own width.
            int left1 = left0 + child1.getMeasuredWidth() + middleTextMargin;
            int top1 = getMeasuredHeight() / 2 + child1.getMeasuredHeight() / 2;
            child1.layout(left1 - child1.getMeasuredWidth(), top1 - child1.getMeasuredHeight(), left1, top1);
            // The right child follows after rightTextMargin, the same gap onMeasure added to the
            // width.
            int left2 = left1 + child2.getMeasuredWidth() + rightTextMargin;
            int top2 = getMeasuredHeight() / 2 + child2.getMeasuredHeight() / 2;
            child2.layout(left2 - child2.getMeasuredWidth(), top2 - child2.getMeasuredHeight(), left2, top2);
        } else { // 垂直的方式
            // This right edge centers the child horizontally; a view width of 200 and a child
            // width of 81 give a right edge of 140 and a left edge of 59.
            int left0 = getMeasuredWidth() / 2 + child0.getMeasuredWidth() / 2;
            // Stacking starts at y 0, so the first child's bottom is its own height.
            int top0 = child0.getMeasuredHeight();
            child0.layout(left0 - child0.getMeasuredWidth(), top0 - child0.getMeasuredHeight(), left0, top0);
            int left1 = getMeasuredWidth() / 2 + child1.getMeasuredWidth() / 2;
            // Each following child's bottom is the previous bottom plus the gap plus its own
            // height, matching the sums in onMeasure.
            int top1 = top0 + child1.getMeasuredHeight() + middleTextMargin;
            child1.layout(left1 - child1.getMeasuredWidth(), top1 - child1.getMeasuredHeight(), left1, top1);
            int left2 = getMeasuredWidth() / 2 + child2.getMeasuredWidth() / 2;
            int top2 = top1 + child2.getMeasuredHeight() + rightTextMargin;
            child2.layout(left2 - child2.getMeasuredWidth(), top2 - child2.getMeasuredHeight(), left2, top2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any background is drawn first, so the border lines land on top of it.
        super.onDraw(canvas);
        if (topBorder) { // 顶部分割线
            // The path is reused across frames, so it is cleared before the top segment is built.
            borderPath.reset();
            // The line sits half a stroke below the top edge so the centered stroke covers rows 0
            // to strokeWidth; a 3 px stroke at y 1.5 covers 0 to 3. Both ends are inset by
            // borderPadding.
            borderPath.moveTo(borderPadding, (float) (0 + borderStrokeWidth / 2.0));
            borderPath.lineTo(getWidth() - borderPadding, (float) (0 + borderStrokeWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (bottomBorder) { // 底部分割线
            // Clears the path so the top segment is not drawn again with the bottom one.
            borderPath.reset();
            // Mirrors the top line: it sits half a stroke above the bottom edge, so the whole
            // stroke stays inside the view.
            borderPath.moveTo(borderPadding, (float) (getHeight() - borderStrokeWidth / 2.0));
            borderPath.lineTo(getWidth() - borderPadding, (float) (getHeight() - borderStrokeWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }

    }

    /**
     * 获取中心文本内容
     */
    public String getMiddleTextValue() {
        // Falls back to an empty string when the middle view is missing; otherwise the text is
        // converted by StringUtils.asString.
        if (null == middleTextView) return "";
        return StringUtils.asString(middleTextView.getText());
    }

    /**
     * 获取中心文本控件
     */
    public AppCompatTextView getMiddleTextView() {
        // Returns the live child, so changes made through it apply directly to the displayed view.
        return middleTextView;
    }

    /**
     * 获取右侧文本控件
     */
    public AppCompatTextView getRightTextView() {
        return rightTextView;
    }

    /**
     * 获取左侧文本内容
     */
    public String getText() {
        // Unlike getMiddleTextValue, this returns null rather than an empty string when the view
        // is missing.
        if (null != leftTextView)
            return StringUtils.asString(leftTextView.getText());
        return null;
    }

    /**
     * 设置中心文本控件内容
     */
    public void setMiddleText(int middleTextId) {
        // A resource id of 0 is ignored and the current text stays; any other id is looked up as a
        // string resource by TextView.
        if (null != middleTextView && middleTextId != 0) {
            middleTextView.setText(middleTextId);
        }
    }

    /**
     * 设置中心文本控件内容
     */
    public void setMiddleText(String text) {
        // Unlike the id overload, any value is passed on, so null clears the text.
        if (null != middleTextView) {
            middleTextView.setText(text);
        }
    }

    /**
     * 设置中心文本控件内容
     */
    public void setMiddleText(CharSequence text) {
        // Same behavior as the String overload; a String argument selects that overload because it
        // is the more specific type.
        if (null != middleTextView) {
            middleTextView.setText(text);
        }
    }

    /**
     * 设置右侧文本控件内容
     */
    public void setRightText(int textId) {
        // An id of 0 is skipped, so the right text keeps its previous value.
        if (null != rightTextView && textId != 0) {
            rightTextView.setText(textId);
        }
    }

    /**
     * 设置右侧文本控件内容
     */
    public void setRightText(String text) {
        // Passes any string, including null, straight to the right view.
        if (null != rightTextView) {
            rightTextView.setText(text);
        }
    }

    /**
     * 设置右侧文本控件内容
     */
    public void setRightText(CharSequence text) {
        // Lets styled text such as spans reach the right view with its styling intact.
        if (null != rightTextView) {
            rightTextView.setText(text);
        }
    }

    /**
     * 设置左侧文本控件内容
     */
    public void setText(int textId) {
        // Same id-0 guard as the other resource setters, applied to the left view.
        if (null != leftTextView && textId != 0) {
            leftTextView.setText(textId);
        }
    }

    /**
     * 设置左侧文本控件内容
     */
    public void setText(String text) {
        // Left-view counterpart of setMiddleText(String).
        if (null != leftTextView) {
            leftTextView.setText(text);
        }
    }

    /**
     * 设置左侧文本控件内容
     */
    public void setText(CharSequence text) {
        // CharSequence form for the left view; spanned text keeps its styling.
        if (null != leftTextView) {
            leftTextView.setText(text);
        }
    }

}

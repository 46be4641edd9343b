/*
 * Builds a row or a column from styled attributes, holding a primary text view and a secondary
 * text view. The primary view can carry a smaller, differently colored second line, and the
 * secondary view can hold left and right compound drawables, a hint and a background. The
 * three-argument constructor reads the attributes into fields first, then creates both
 * AppCompatTextView children and adds them in a fixed order: index 0 is the primary text and index
 * 1 the secondary text, and onMeasure and onLayout look the children up by those indexes.
 * Orientation chooses side-by-side or stacked placement, and onDraw strokes optional top and
 * bottom border lines with a Paint and Path that exist only once a border is enabled. Public
 * setters forward text and drawables to the children or toggle the bottom border.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;

/**
 * 有一个默认的一级文本textview和二级 (支持文字加文字 文字加图片 支持图文颜色，大小，排版方式，等多种配置)
 * attr.xml 参考 com.melrovel.library.R.styleable#TextTextArrowStyleable
 */
public class TextTextArrowLayout extends ViewGroup {

    /**
     * Kept from the constructor so loadAttributes and initViews can resolve attributes and
     * resources and create the child views.
     */
    private Context mContext;

    /**
     * 一级文本的 Drawable
     */
    private Drawable mTextDrawable;

    /**
     * 二级文本左面的 Drawable
     */
    private Drawable mArrowLeftDrawable;
    /**
     * 二级文本右面的 Drawable
     */
    private Drawable mArrowRightDrawable;
    /**
     * 二级文本的背景 Drawable
     */
    private Drawable mArrowTextBackground;

    /**
     * 为true时二级文本居中显示
     */
    private boolean mArrowTextGravityCenter;

    /**
     * When true the secondary text gets CENTER_VERTICAL gravity; initViews applies it after the
     * center flag, so it replaces that choice.
     */
    private boolean mArrowTextGravityCenterVertical;

    /**
     * 两个文本的对齐方式，对应 android:gravity
     */
    private int mGravity = Gravity.CENTER;

    /**
     * 是否绘制顶部分割线
     */
    private boolean topBorder;

    /**
     * 是否绘制底部分割线
     */
    private boolean bottomBorder;

    /**
     * Stroke paint for the border lines; it stays null until createBorderPaint runs, which happens
     * only when a border is enabled.
     */
    private Paint mPaint;
    /**
     * Reusable path shared by the top and bottom lines; onDraw resets it before building each
     * line.
     */
    private Path mPath;

    /**
     * 分割线左右两端的缩进
     */
    private int mBorderPadding;

    /**
     * 边框的宽度
     */
    private int mBorderWidth;
    /**
     * 边框的颜色
     */
    private int mBorderColor;

    /**
     * Delegates to the attribute constructor with no attribute set, so the fields take the
     * defaults coded in loadAttributes.
     */
    public TextTextArrowLayout(Context context) {
        this(context, null);
    }

    /**
     * Primary text child, added first and read back as child 0 in onMeasure and onLayout.
     */
    private AppCompatTextView mTextView;

    /**
     * Secondary text child, added second and read back as child 1.
     */
    private AppCompatTextView mArrowTextView;

    /**
     * 第一个文本和第二个文字的垂直边距
     */
    private int topMargin;

    /**
     * 顶部或底部对齐时，左右两边文字的偏移差值
     */
    private int mTextDiffDistance;
    /**
     * 左边的一级文字的大小
     */
    private int mTextSize;

    /**
     * 左边的2级文字的大小
     */
    private int mSubTextSize;
    /**
     * 左边的一级文字颜色
     */
    private int mTextColor;

    /**
     * 左边的2级文字的颜色
     */
    private int mSubTextColor;

    /**
     * 右边文字的颜色
     */
    private int mArrowTextColor;

    /**
     * 右面文字大小
     */
    private int mArrowTextSize;
    /**
     * 右面文字hint的颜色
     */
    private int mArrowTextHintColor;

    /**
     * 左面文字的距离
     */
    private int mLeftMargin;
    /**
     * textView 的drawablePadding
     */
    private int mDrawablePadding;

    /**
     * 右边文字与图标的距离
     */
    private int mArrowDrawablePadding;

    /**
     * 为true时右边文本撑满剩余宽度
     */
    private boolean mArrowTextMatch;


    /**
     * 右边view的宽度
     */
    private int mArrowTextWidth;

    /**
     * 右边view的高度
     */
    private int mArrowTextHeight;

    /**
     * 是否两端对齐
     */
    private boolean mTextBetween;

    /**
     * 左面文字是否使用等宽字体
     */
    private boolean mLeftTextBold;

    /**
     * 右边文字加粗
     */
    private boolean mArrowTextBold;
    /**
     * 右边文字是否金钱的排版
     */
    private boolean mArrowTextMoney;
    /**
     * 是否有箭头,默认加载的箭头
     */
    private boolean mHasArrow;

    /**
     * 二级文本的最大行数
     */
    private int mMaxLines;

    /**
     * ArrowLayout style attribute for second text of an ArrowLayout
     */
    private String mArrowText;

    /**
     * ArrowLayout style attribute for second of arrow hint string
     */
    private String mArrowHint;
    /**
     * Primary text from the attribute; it becomes the first line when a subtext is set.
     */
    private String mText;
    /**
     * Optional second line of the primary text; a non-null value switches the primary view to the
     * two-line spanned form.
     */
    private String mSubText;

    /**
     * draw in specified direction
     */
    private int mOrientation = LinearLayout.HORIZONTAL;

    /**
     * 行间距
     */
    private float textMultiplier = 1.2f;

    /**
     * Delegates with a default style attribute of 0.
     */
    public TextTextArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 调用者的view 相关属性的构造方法
     */
    public TextTextArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // loadAttributes must run before initViews, because initViews reads the sizes, colors,
        // strings and flags it fills in.
        loadAttributes(attrs);
        initViews();
    }

    private void initViews() {
        mTextView = new AppCompatTextView(mContext);
        mArrowTextView = new AppCompatTextView(mContext);

        // The default arrow is used only when mHasArrow is set and neither secondary drawable came
        // from the attributes; a given left or right drawable suppresses it.
        if (mHasArrow) {
            //以childview  的参数为准
            if (mArrowLeftDrawable == null && mArrowRightDrawable == null) {
                //加载默认的箭头
                mArrowRightDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow_more_grey);
            }
        }
        // Stays null when there is no subtext, in which case the plain mText is shown on one line.
        CharSequence combineText = null;
        if (mSubText != null) {
            SpannableStringBuilder textAndSub = new SpannableStringBuilder();
            combineText = textAndSub;
            textAndSub.append(StringUtils.nullToEmpty(mText));
            // textLength marks the end of the main text, so both spans start at the newline and
            // cover the whole subtext. For main text "Name" and subtext "Bob" the builder holds
            // "Name\nBob", textLength is 4 and the spans cover indexes 4 to 8.
            int textLength = textAndSub.length();
            textAndSub.append("\n");
            textAndSub.append(mSubText);
            // AbsoluteSizeSpan with a single argument takes pixels, hence the conversion of the sp
            // attribute value; INCLUSIVE_EXCLUSIVE lets text inserted at the span start take the
            // subtext style, while text appended at the end does not.
            textAndSub.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(mSubTextSize)), textLength, textAndSub.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textAndSub.setSpan(new ForegroundColorSpan(mSubTextColor), textLength, textAndSub.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //当存在subText 的时候设置行间距和行边距用 ，目的是为了居中显示
            mTextView.setLineSpacing(1.0f, textMultiplier);
        }
        // The size attribute is read as a plain integer treated as sp, converted by ScreenUtils
        // and applied in DIP units.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(mTextSize));
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(mTextColor);
        // Two fixed lines when the subtext is present, otherwise one, with overflow ellipsized at
        // the end.
        mTextView.setLines(combineText != null ? 2 : 1);
        mTextView.setText(combineText == null ? mText : combineText);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(mTextDrawable, null, null, null);
        // The padding only matters next to a drawable, so it is zero without one.
        mTextView.setCompoundDrawablePadding(mTextDrawable != null ? mDrawablePadding : 0);
        mTextView.setIncludeFontPadding(false);
        // The leftTextBold flag selects the monospace typeface, not a bold style.
        if (mLeftTextBold) {
            mTextView.setTypeface(Typeface.MONOSPACE);
        }
        mArrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(mArrowTextSize));
        mArrowTextView.setText(mArrowText);
        mArrowTextView.setMaxLines(mMaxLines);
        mArrowTextView.setTextColor(mArrowTextColor);
        mArrowTextView.setHint(mArrowHint);
        mArrowTextView.setHintTextColor(mArrowTextHintColor);
        mArrowTextView.setEllipsize(TextUtils.TruncateAt.END);

        mArrowTextView.setIncludeFontPadding(false);
        // Adds a fixed 4dp of extra spacing between lines with a multiplier of 1, spacing out
        // wrapped lines up to mMaxLines.
        mArrowTextView.setLineSpacing(ScreenUtils.dpToPxInt(getContext(), 4), 1.0f);
        mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(mArrowLeftDrawable, null, mArrowRightDrawable, null);
        // Padding is applied only when at least one side drawable exists, including the default
        // arrow chosen above.
        mArrowTextView.setCompoundDrawablePadding((mArrowLeftDrawable != null || mArrowRightDrawable != null) ? mArrowDrawablePadding : 0);
        // The three gravity flags are applied in order and each call replaces the previous
        // gravity. End therefore wins over center-vertical, which wins over center; with none set
        // the view keeps its default gravity.
        if (mArrowTextGravityCenter)
            mArrowTextView.setGravity(Gravity.CENTER);

        if (mArrowTextGravityCenterVertical)
            mArrowTextView.setGravity(Gravity.CENTER_VERTICAL);

        if (mArrowTextGravityEnd)
            mArrowTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Money layout is applied after bold and sets Typeface.SERIF, replacing the bold typeface
        // when both flags are true.
        if (mArrowTextBold)
            mArrowTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (mArrowTextMoney) {
            mArrowTextView.setTypeface(Typeface.SERIF);
        }
        // The background is set only when the attribute supplied one.
        if (mArrowTextBackground != null)
            mArrowTextView.setBackgroundDrawable(mArrowTextBackground);
        // The add order fixes the child indexes that onMeasure and onLayout depend on.
        addView(mTextView);
        // A positive configured width or height is used as a fixed size in pixels; 0, the
        // attribute default, means wrap content.
        addView(mArrowTextView, new LayoutParams(mArrowTextWidth > 0 ? mArrowTextWidth : LayoutParams.WRAP_CONTENT,
                mArrowTextHeight > 0 ? mArrowTextHeight : LayoutParams.WRAP_CONTENT));
    }

    /**
     * Set in loadAttributes with the other gravity flags and read by initViews.
     */
    private boolean mArrowTextGravityEnd;

    /**
     * 初始化控件属性
     *
     * @param attributeSet 布局文件的控件属性
     */
    private void loadAttributes(AttributeSet attributeSet) {
        // Defaults of 10dp for paddings and margins and 15dp for the gap between the two texts,
        // converted to pixels.
        int defaultPadding = ScreenUtils.dpToPxInt(mContext, 10);
        int defaultht = ScreenUtils.dpToPxInt(mContext, 15);
        TypedArray a = mContext.obtainStyledAttributes(attributeSet, R.styleable.TextTextArrowStyleable);
        // Text sizes are read with getInt, so the attribute holds a plain number, default 14, that
        // initViews treats as sp.
        mTextSize = a.getInt(R.styleable.TextTextArrowStyleable_ttaTextSize, 14);
        mTextColor = a.getColor(R.styleable.TextTextArrowStyleable_ttaTextColor, ColorUtils.getColor(mContext, R.color.color_main_black));

        mSubTextSize = a.getInt(R.styleable.TextTextArrowStyleable_ttaSubTextSize, 14);
        mSubTextColor = a.getColor(R.styleable.TextTextArrowStyleable_ttaSubTextColor, ColorUtils.getColor(mContext, R.color.color_666666));

        mArrowTextColor = a.getColor(R.styleable.TextTextArrowStyleable_ttaArrowTextColor, ColorUtils.getColor(mContext, R.color.color_666666));
        mArrowTextSize = a.getInt(R.styleable.TextTextArrowStyleable_ttaArrowTextSize, 14);
        mArrowTextHintColor = a.getColor(R.styleable.TextTextArrowStyleable_ttaArrowTextHintColor, ColorUtils.getColor(mContext, R.color.color_999999));

        // Offsets truncate to whole pixels; 0 leaves the secondary view wrap-sized.
        mArrowTextWidth = a.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowTextWidth, 0);
        mArrowTextHeight = a.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowTextHeight, 0);
        //Ttaview属性默认值

        mLeftMargin = a.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaLeftMargin, defaultht);
        mDrawablePadding = a.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaDrawablePadding, defaultPadding);
        mArrowDrawablePadding = a.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowDrawablePadding, defaultPadding);
        topMargin = a.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTopMargin, defaultPadding);
        mTextDiffDistance = a.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTextDiffDistance, 0);
        //带有箭头得textview 默认最大行数为2
        mMaxLines = a.getInt(R.styleable.TextTextArrowStyleable_android_maxLines, 2);
        mArrowTextBold = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextBold, false);
        mArrowTextMoney = a.getBoolean(R.styleable.TextTextArrowStyleable_mArrowTextMoney, false);
        mArrowTextMatch = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextMatch, false);
        mHasArrow = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaHasArrow, false);
        mTextBetween = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaTextBetween, false);

        mArrowTextGravityCenter = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityCenter, false);
        mArrowTextGravityCenterVertical = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityCenter_Vertical, false);
        mArrowTextGravityEnd = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityEnd, false);

        mTextDrawable = a.getDrawable(R.styleable.TextTextArrowStyleable_ttaTextDrawable);
        mArrowLeftDrawable = a.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowLeftDrawable);
        mArrowRightDrawable = a.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowRightDrawable);
        mArrowTextBackground = a.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowTextBackground);

        // onLayout compares this with ==, so only the exact values TOP, BOTTOM, LEFT or RIGHT
        // change placement. Any other value, including combined flags, takes the centered branch.
        mGravity = a.getInt(R.styleable.TextTextArrowStyleable_android_gravity, Gravity.CENTER);

        mLeftTextBold = a.getBoolean(R.styleable.TextTextArrowStyleable_leftTextBold, false);
        // HORIZONTAL places the texts side by side; any other value stacks them in onMeasure and
        // onLayout.
        mOrientation = a.getInt(R.styleable.TextTextArrowStyleable_android_orientation, LinearLayout.HORIZONTAL);
        textMultiplier = a.getFloat(R.styleable.TextTextArrowStyleable_ttaTextMultiplier, 1.2f);


        mText = a.getString(R.styleable.TextTextArrowStyleable_ttaText);
        mSubText = a.getString(R.styleable.TextTextArrowStyleable_ttaSubText);
        mArrowText = a.getString(R.styleable.TextTextArrowStyleable_ttaArrowText);
        mArrowHint = a.getString(R.styleable.TextTextArrowStyleable_ttaArrowTextHint);


        this.topBorder = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaTopBorder, false);
        this.bottomBorder = a.getBoolean(R.styleable.TextTextArrowStyleable_ttaBottomBorder, false);
        // The default of 1 is a raw pixel count, not dp.
        this.mBorderWidth = a.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaBorderWidth,
                1);
        this.mBorderPadding = a.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaBorderPadding, 0);

        this.mBorderColor = a.getColor(R.styleable.TextTextArrowStyleable_ttaBorderColor, ColorUtils.getColor(mContext, R.color.color_d8d8d8));
        // Recycled after the last read; no attribute may be read from a after this line.
        a.recycle();

        // A ViewGroup skips onDraw by default; this call is needed for the border lines to appear.
        setWillNotDraw(false);
        // The Paint and Path are created when a top or bottom border is enabled by attributes,
        // or later when setHasBottomBorder enables the bottom border.
        if (topBorder || bottomBorder) {
            createBorderPaint();
        }

    }

    /**
     * Captures the current border color and width, so the paint reflects the values loaded before
     * the call.
     */
    private void createBorderPaint() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);
        mPath = new Path();
    }

    /**
     * Returns the spec size only for EXACTLY and 0 for AT_MOST or UNSPECIFIED. onMeasure treats 0
     * as a request to size from the children, so an exact size of 0 is also recomputed.
     */
    private int getHeightFromSpec(int measureSpec) {
        int heightResult = 0;
        int heightSpecMode = MeasureSpec.getMode(measureSpec);
        int heightSpecSize = MeasureSpec.getSize(measureSpec);

        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                heightResult = heightSpecSize;
                break;
        }
        return heightResult;
    }

    /**
     * Same rule as getHeightFromSpec, applied to the width spec: the exact size or 0.
     */
    private int getWidthFromSpec(int measureSpec) {
        int widthResult = 0;
        int widthSpecMode = MeasureSpec.getMode(measureSpec);
        int widthSpecSize = MeasureSpec.getSize(measureSpec);

        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                widthResult = widthSpecSize;
                break;
        }
        return widthResult;
    }

    /**
     * Reads the text currently shown in the secondary view, so it reflects setArrowText calls
     * rather than the original attribute.
     */
    public String getArrowText() {
        return mArrowTextView != null ? StringUtils.charSequenceToString(mArrowTextView.getText()) : null;
    }

    public int getSubTextColor() {
        return mSubTextColor;
    }

    /**
     * Returns the raw attribute value in sp as read, not pixels.
     */
    public int getSubTextSize() {
        return mSubTextSize;
    }

    /**
     * Returns the primary view's whole text, which includes the newline and subtext when a subtext
     * is set.
     */
    public String getText() {
        return mTextView != null ? StringUtils.charSequenceToString(mTextView.getText()) : null;
    }

    /**
     * Exposes the secondary child for direct styling; changes made to it are not copied back into
     * the fields.
     */
    public AppCompatTextView getmArrowTextView() {
        return mArrowTextView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each line is offset by half the stroke width so the stroke stays inside the view: with a
        // width of 2 the top line sits at y = 1 and covers 0 to 2. mBorderPadding insets both ends
        // by the same amount.
        if (topBorder) {
            mPath.reset();
            mPath.moveTo(mBorderPadding + 0, (float) (0 + mBorderWidth / 2D));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (0 + mBorderWidth / 2D));
            canvas.drawPath(mPath, mPaint);
        }

        // Mirrors the top line at getHeight() minus half the stroke width.
        if (bottomBorder) {
            mPath.reset();
            mPath.moveTo(mBorderPadding + 0, (float) (getHeight() - mBorderWidth / 2D));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (getHeight() - mBorderWidth / 2D));
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are fetched by index, relying on the add order from initViews.
        View textView = getChildAt(0);
        View arrowTextView = getChildAt(1);

        if (mOrientation == LinearLayout.HORIZONTAL) {

            // Right edges are computed first and the left edge is derived by subtracting the
            // measured width, so the primary text's left edge is the left padding.
            int textOffsetRight = getPaddingLeft() + textView.getMeasuredWidth();

            int textOffsetBottom;
            // TOP puts the bottom at the child height, so the top is 0 and top padding is ignored.
            // BOTTOM pins the bottom to the view height. Otherwise the child is centered: a 100px
            // view and a 40px child give bottom 70 and top 30.
            if (mGravity == Gravity.TOP) {
                textOffsetBottom = textView.getMeasuredHeight();
            } else if (mGravity == Gravity.BOTTOM) {
                textOffsetBottom = getMeasuredHeight();
            } else {
                textOffsetBottom = getMeasuredHeight() / 2 + textView.getMeasuredHeight() / 2;
            }

            // With TOP or BOTTOM alignment only the shorter of the two texts is shifted by
            // mTextDiffDistance, down for TOP and up for BOTTOM, to line it up against the taller
            // one.
            if (mGravity == Gravity.TOP) {
                if (textView.getMeasuredHeight() < arrowTextView.getMeasuredHeight()) {
                    textOffsetBottom += mTextDiffDistance;
                }
            } else if (mGravity == Gravity.BOTTOM && textView.getMeasuredHeight() < arrowTextView.getMeasuredHeight()) {
                textOffsetBottom -= mTextDiffDistance;
            }

            textView.layout(textOffsetRight - textView.getMeasuredWidth(),
                    textOffsetBottom - textView.getMeasuredHeight(),
                    textOffsetRight,
                    textOffsetBottom);

            int arrowTextOffsetRight;
            // Justified mode pins the secondary text to the right padding; otherwise it follows
            // the primary text after mLeftMargin. For example, left padding 10, text width 80 and
            // margin 15 put the primary text at 10 to 90 and start the secondary text at 105.
            if (mTextBetween) {
                arrowTextOffsetRight = getMeasuredWidth() - getPaddingRight();
            } else
                arrowTextOffsetRight = textOffsetRight + arrowTextView.getMeasuredWidth() + mLeftMargin;

            int arrowTextOffsetBottom;
            if (mGravity == Gravity.TOP) {
                arrowTextOffsetBottom = arrowTextView.getMeasuredHeight();
            } else if (mGravity == Gravity.BOTTOM) {
                arrowTextOffsetBottom = getMeasuredHeight();
            } else {
                arrowTextOffsetBottom = getMeasuredHeight() / 2 + arrowTextView.getMeasuredHeight() / 2;
            }

            // Mirror of the earlier shift: here the secondary text moves only when it is the
            // shorter one.
            if (mGravity == Gravity.TOP) {
                if (textView.getMeasuredHeight() > arrowTextView.getMeasuredHeight()) {
                    arrowTextOffsetBottom += mTextDiffDistance;
                }
            } else if (mGravity == Gravity.BOTTOM && textView.getMeasuredHeight() > arrowTextView.getMeasuredHeight()) {
                arrowTextOffsetBottom -= mTextDiffDistance;
            }

            arrowTextView.layout(arrowTextOffsetRight - arrowTextView.getMeasuredWidth(),
                    arrowTextOffsetBottom - arrowTextView.getMeasuredHeight(),
                    arrowTextOffsetRight,
                    arrowTextOffsetBottom);

        } else {
            int arrowTextOffsetRight;
            // Horizontal alignment inside a column: LEFT puts the left edge at the left padding,
            // RIGHT puts the right edge inside the right padding, and anything else is centered.
            if (mGravity == Gravity.LEFT) {
                arrowTextOffsetRight = getPaddingLeft() + arrowTextView.getMeasuredWidth();
            } else if (mGravity == Gravity.RIGHT) {
                arrowTextOffsetRight = getMeasuredWidth() - getPaddingRight();
            } else {
                arrowTextOffsetRight = getMeasuredWidth() / 2 + arrowTextView.getMeasuredWidth() / 2;
            }

            // In vertical orientation, the arrow text sits at the top (top = paddingTop) and the
            // first-level text is placed below it.
            int arrowTextOffsetBottom = getPaddingTop() + arrowTextView.getMeasuredHeight();
            arrowTextView.layout(arrowTextOffsetRight - arrowTextView.getMeasuredWidth(),
                    arrowTextOffsetBottom - arrowTextView.getMeasuredHeight(),
                    arrowTextOffsetRight,
                    arrowTextOffsetBottom);

            int textOffsetRight;
            if (mGravity == Gravity.LEFT) {
                textOffsetRight = getPaddingLeft() + textView.getMeasuredWidth();
            } else if (mGravity == Gravity.RIGHT) {
                textOffsetRight = getMeasuredWidth() - getPaddingRight();
            } else {
                textOffsetRight = getMeasuredWidth() / 2 + textView.getMeasuredWidth() / 2;
            }

            // The primary text's top is the secondary text's bottom plus topMargin, matching the
            // height onMeasure adds up for this orientation.
            int textOffsetBottom = arrowTextOffsetBottom + textView.getMeasuredHeight() + topMargin;

            textView.layout(textOffsetRight - textView.getMeasuredWidth(),
                    textOffsetBottom - textView.getMeasuredHeight(),
                    textOffsetRight,
                    textOffsetBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures only when exactly the two built children are present.
        if (getChildCount() != 2) {
            return;
        }
        int width = getWidthFromSpec(widthMeasureSpec);
        int height = getHeightFromSpec(heightMeasureSpec);
        View textView = getChildAt(0);
        View arrowTextView = getChildAt(1);


        if (mOrientation == LinearLayout.HORIZONTAL) {
            // Without match mode, or when the width is not exact, both children measure against
            // the parent specs.
            if (!mArrowTextMatch || width == 0) {
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            } else {
                // In match mode the primary text is measured first, because the secondary text
                // gets exactly the width left over. For an exact width of 400, a 120px text,
                // paddings of 16 each and a 15px margin it gets 233, clamped at 0 if negative.
                measureChild(textView, widthMeasureSpec, heightMeasureSpec);
                //设置剩余空间
                arrowTextView.measure(MeasureSpec.makeMeasureSpec(Math.max(width - textView.getMeasuredWidth()
                        - getPaddingLeft() - getPaddingRight() - mLeftMargin, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            // A non-exact width becomes the sum of both children, the margin and horizontal
            // padding.
            if (width == 0) {
                width = textView.getMeasuredWidth() + arrowTextView.getMeasuredWidth() + mLeftMargin + getPaddingLeft() + getPaddingRight();
            }
            // Caps the secondary text at the room left beside the primary text, so long text wraps
            // and ellipsizes instead of running past the right padding. It is remeasured only when
            // the cap changes, and not in match mode, where its width is already exact.
            int arrowMaxWidth = width - textView.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mLeftMargin;
            if (arrowTextView instanceof AppCompatTextView && ((AppCompatTextView) arrowTextView).getMaxWidth() != arrowMaxWidth) {
                ((AppCompatTextView) arrowTextView).setMaxWidth(arrowMaxWidth);
                if (!mArrowTextMatch)
                    measureChild(arrowTextView, widthMeasureSpec, heightMeasureSpec);
            }
            // A non-exact height takes the taller child plus vertical padding.
            if (height == 0) {
                height = Math.max(textView.getMeasuredHeight(), arrowTextView.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom();
            }
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            // Stacked: the width is the wider child plus padding, and the height is both children
            // plus topMargin plus padding.
            if (width == 0) {
                width = Math.max(textView.getMeasuredWidth(), arrowTextView.getMeasuredWidth())
                        + getPaddingLeft() + getPaddingRight();
            }
            if (height == 0) {
                height = textView.getMeasuredHeight() + arrowTextView.getMeasuredHeight() + topMargin
                        + getPaddingTop() + getPaddingBottom();
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Replaces all compound drawables with only this left resource, so a right arrow is removed;
     * the drawable padding set in initViews stays.
     */
    public void setArrowLeftDrawable(int left) {
        if (mArrowTextView != null)
            mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
    }

    /**
     * Replaces all compound drawables with only this right resource, removing any left drawable.
     */
    public void setArrowRightDrawable(int right) {
        if (mArrowTextView != null)
            mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, right, 0);
    }

    /**
     * A resource id of 0 is ignored and leaves the current text.
     */
    public void setArrowText(int resid) {
        if (mArrowTextView != null && resid != 0)
            mArrowTextView.setText(resid);
    }

    /**
     * Creates the paint and path on first enable, since they are not built when no border was set
     * by attributes; invalidate redraws with or without the line.
     */
    public void setHasBottomBorder(boolean hasBottomBorder) {
        this.bottomBorder = hasBottomBorder;
        if (hasBottomBorder && mPaint == null) {
            createBorderPaint();
        }
        invalidate();
    }

    public void setText(int resid) {
        if (mTextView != null && resid != 0)
            mTextView.setText(resid);
    }

    public void setArrowText(String text) {
        if (mArrowTextView != null)
            mArrowTextView.setText(text);
    }

    /**
     * Replaces the whole primary text, including any spanned subtext line; the line count set in
     * initViews is kept.
     */
    public void setText(String text) {
        if (mTextView != null)
            mTextView.setText(text);
    }

    public void setArrowText(CharSequence text) {
        if (mArrowTextView != null)
            mArrowTextView.setText(text);
    }

    /**
     * Same as the String overload; spans in the given text are kept.
     */
    public void setText(CharSequence text) {
        if (mTextView != null)
            mTextView.setText(text);
    }
}

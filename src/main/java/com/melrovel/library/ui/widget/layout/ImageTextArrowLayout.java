/*
 * Builds one row from three children made in code: an icon, a one-line text that ends in an
 * ellipsis, and an arrow. It measures and places them itself. The constructor reads the styled
 * attributes first, because initViews copies those values into the children it adds in the order
 * icon, text, arrow. onMeasure and onLayout address the children by index 0, 1 and 2, and they do
 * nothing unless exactly three children exist. onMeasure caps the text width so the icon, margins
 * and arrow still fit, and onLayout packs the icon and text from the left and pins the arrow to
 * the right padding.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

/**
 * 文字+箭头布局
 *
 */
public class ImageTextArrowLayout extends ViewGroup {

    /**
     * Kept from the constructor for the child views built in initViews and for the color lookup in
     * setClickableWithBackground.
     */
    private Context context;

    private ClickableSpaListener spaListener;


    private AppCompatImageView iconImageView;
    private AppCompatImageView arrowImageView;

    private AppCompatTextView textView;

    private int orientation;

    /**
     * Resource id for the icon, or 0 when the attribute is absent.
     */
    private int iconSrc;
    private int arrowSrc;
    private int topMargin;
    /**
     * Gap in pixels between the icon and the text. onMeasure also reserves it twice when it caps
     * the text width.
     */
    private int leftMargin;

    private String text;
    /**
     * Read as a plain integer and applied in sp, so 14 means 14sp and not 14 pixels.
     */
    private int textSize;
    private int textColor;


    public ImageTextArrowLayout(Context context) {
        this(context, null);
    }

    public ImageTextArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before initViews, because it sets context and the text, color and
     * image values that initViews hands to the new children.
     */
    public ImageTextArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
    }

    private void initViews() {
        // All three children share this one params object, so changing its fields would affect
        // every child.
        LayoutParams childParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        iconImageView = new AppCompatImageView(context);
        textView = new AppCompatTextView(context);
        arrowImageView = new AppCompatImageView(context);

        iconImageView.setImageResource(iconSrc);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);

        // With one line and an end ellipsis, the max width set in onMeasure shortens long text to
        // a trailing ellipsis instead of wrapping it.
        textView.setLines(1);

        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setText(text);
        arrowImageView.setImageResource(arrowSrc);

        addView(iconImageView, childParams);
        addView(textView, childParams);
        addView(arrowImageView, childParams);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Missing attributes fall back to no icon, the icon_arrow_more_grey mipmap, 14sp,
        // color_333333, a 15dp left margin and a 10dp top margin, with the margins converted to
        // pixels.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageTextStyleable);
        iconSrc = array.getResourceId(R.styleable.ImageTextStyleable_itaImageSrc, 0);
        arrowSrc = array.getResourceId(R.styleable.ImageTextStyleable_itaArrowSrc, R.mipmap.icon_arrow_more_grey);
        textSize = array.getInt(R.styleable.ImageTextStyleable_itaTextSize, 14);
        textColor = array.getColor(R.styleable.ImageTextStyleable_itaTextColor, ContextCompat.getColor(this.context, R.color.color_333333));
        leftMargin = array.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaLeftMargin, ScreenUtils.dpToPxInt(this.context, 15));
        topMargin = array.getDimensionPixelOffset(R.styleable.ImageTextStyleable_itaTopMargin, ScreenUtils.dpToPxInt(this.context, 10));
        orientation = array.getInt(R.styleable.ImageTextStyleable_android_orientation, 0);
        text = array.getString(R.styleable.ImageTextStyleable_itaText);
        array.recycle();

        // 子控件尚未创建，预览文字在 initViews 中设置
        if (isInEditMode()) {
            if (text == null) {
                text = "文本";
            }
        }
    }

    /**
     * Returns the spec size only for EXACTLY and 0 otherwise, so callers read 0 as no fixed
     * height. An EXACTLY spec of 0 is therefore handled like wrap_content.
     */
    private int exactHeightFromSpec(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = 0;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    /**
     * Same rule for the width: EXACTLY gives the spec size, and AT_MOST and UNSPECIFIED give 0.
     */
    private int exactWidthFromSpec(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = 0;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Guards the fixed indexes below; with any other child count, no child is positioned.
        if (getChildCount() != 3) return;

        View icon = getChildAt(0);
        // left holds the right edge of the child just placed. For example, paddingLeft 10 and a
        // 24px icon put the icon at 10..34.
        int left = getPaddingLeft() + icon.getMeasuredWidth();
        // Centers on the full measured height, so vertical padding does not shift the child. For
        // example, a 48px row and a 24px icon give top 12.
        int top = getMeasuredHeight() / 2 - icon.getMeasuredHeight() / 2;
        icon.layout(left - icon.getMeasuredWidth(), top, left, top + icon.getMeasuredHeight());

        View textView = getChildAt(1);
        // The text starts leftMargin past the icon's right edge; continuing the example with a
        // 15px margin, it begins at 49.
        left = left + leftMargin + textView.getMeasuredWidth();
        top = getMeasuredHeight() / 2 - textView.getMeasuredHeight() / 2;
        textView.layout(left - textView.getMeasuredWidth(), top, left, top + textView.getMeasuredHeight());

        View arrow = getChildAt(2);
        // The arrow is anchored to the right padding edge, whatever the text width. Its visibility
        // is not checked, so an INVISIBLE arrow still keeps its slot.
        left = getMeasuredWidth() - getPaddingRight();
        top = getMeasuredHeight() / 2 - arrow.getMeasuredHeight() / 2;
        arrow.layout(left - arrow.getMeasuredWidth(), top, left, top + arrow.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() != 3) return;

        int exactWidth = exactWidthFromSpec(widthMeasureSpec);
        int exactHeight = exactHeightFromSpec(heightMeasureSpec);
        // With no exact height, both vertical paddings become the larger of the two; with an exact
        // height, both become 0. This is written into the view's own padding, so it carries into
        // onLayout and into later measure passes.
        int padding = exactHeight == 0 ? Math.max(getPaddingTop(), getPaddingBottom()) : 0;
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // This is the width taken by everything except the text. For example, a 24px icon, a 16px
        // arrow, leftMargin 15 and no padding give 24 + 16 + 30 = 70.
        int textMaxWidth = getChildAt(0).getMeasuredWidth()
                + getChildAt(2).getMeasuredWidth()
                + leftMargin * 2
                + getPaddingLeft()
                + getPaddingRight();
        // second is the text child. Its measured width plus the 70 above gives the content width;
        // a 100px text under AT_MOST 360 yields 170.
        View second = getChildAt(1);

        // Under AT_MOST 360 and the 70 from above, the text may use up to 290px. The cap is set
        // after measureChildren, so the text width read below comes from that earlier measurement.
        if (second instanceof AppCompatTextView) {
            // The text is cut short only under a spec with a size: EXACTLY or AT_MOST.
            ((AppCompatTextView) second).setMaxWidth(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - textMaxWidth);
        }

        // Width is the exact spec size, or else the content width, clamped to an AT_MOST limit.
        // Height is the exact size, or else the tallest child plus top and bottom padding.
        setMeasuredDimension(exactWidth == 0 ? resolveSize(textMaxWidth + second.getMeasuredWidth(), widthMeasureSpec) : exactWidth,
                exactHeight == 0 ?
                Math.max(Math.max(Math.max(exactHeight, second.getMeasuredHeight()),
                        getChildAt(0).getMeasuredHeight()),
                        getChildAt(2).getMeasuredHeight()) + getPaddingTop() + getPaddingBottom() : exactHeight);
    }

    /**
     * Only disabling changes the background, to R.color.gray; enabling again leaves that gray in
     * place.
     */
    public void setClickableWithBackground(boolean clickable) {
        setClickable(clickable);
        if (!clickable) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        }
    }

    public void setMyClickableSpaListener(ClickableSpaListener spaListener) {
        this.spaListener = spaListener;
    }

    /**
     * Updates the text child directly; the text field read from the attributes is not changed.
     */
    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(int stringId) {
        if (textView != null) {
            textView.setText(stringId);
        }
    }

    public void setIconImageSrc(int resId) {
        if (iconImageView != null) {
            iconImageView.setImageResource(resId);
        }
    }

    public void setArrowImageSrc(int resId) {
        if (arrowImageView != null) {
            arrowImageView.setImageResource(resId);
        }
    }

    /**
     * Hiding uses INVISIBLE, so the arrow keeps its measured size and the text cap in onMeasure
     * stays the same.
     */
    public void setArrowImageVisibility(boolean visible) {
        if (arrowImageView != null) {
            arrowImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    public interface ClickableSpaListener {

    }


}

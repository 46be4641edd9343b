/*
 * Fills a LinearLayout with three children made in code, in this order: an icon, a primary text
 * and a secondary text. The single init method reads the styled attributes and builds LayoutParams
 * that depend on the orientation LinearLayout already read from XML. It then styles and adds the
 * children. In a row, the children are vertically centered and the primary text can take the
 * leftover width through a weight; in a column, they are horizontally centered and both texts get
 * a top margin. The secondary text can carry a trailing arrow drawable and its own click listener.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

/**
 * 文字+辅助文字布局
 *
 */
public class ImageTextTextLayout extends LinearLayout {

    /**
     * Saved for the children created in code and for the color lookup in
     * setClickableWithBackground.
     */
    private Context context;

    private AppCompatImageView iconImageView;
    private AppCompatTextView firstTextView;
    private AppCompatTextView secondTextView;

    private int orientation;

    private int imageSrc;
    private int arrowSrc;
    private boolean hasArrow;
    private int topMargin;
    private int leftMargin;


    private String text;
    private int textSize;
    private int textColor;

    private String secondText;
    private int secondTextSize;
    private int secondTextColor;

    /**
     * When true in a horizontal row, the primary text gets width 0 and weight 1. It then fills the
     * free space and pushes the secondary text to the row's end.
     */
    private boolean textWeight;

    private int lines = 1;


    public ImageTextTextLayout(Context context) {
        this(context, null);
    }

    public ImageTextTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageTextStyleable);
        // Missing attributes fall back to no image (0), the icon_arrow_more_grey mipmap, 16sp and
        // #2b2b2b for both texts, zero margins, no weight and no arrow.
        imageSrc = array.getResourceId(R.styleable.ImageTextStyleable_itaImageSrc,0);
        arrowSrc = array.getResourceId(R.styleable.ImageTextStyleable_itaArrowSrc, R.mipmap.icon_arrow_more_grey);
        textSize = array.getInt(R.styleable.ImageTextStyleable_itaTextSize, 16);
        textColor = array.getColor(R.styleable.ImageTextStyleable_itaTextColor, Color.parseColor("#2b2b2b"));
        secondTextSize = array.getInt(R.styleable.ImageTextStyleable_itaSecondTextSize, 16);
        secondTextColor = array.getColor(R.styleable.ImageTextStyleable_itaSecondTextColor, Color.parseColor("#2b2b2b"));
        leftMargin = array.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaLeftMargin, 0);
        topMargin = array.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaTopMargin, 0);
        text = array.getString(R.styleable.ImageTextStyleable_itaText);
        secondText = array.getString(R.styleable.ImageTextStyleable_itaSecondText);
        textWeight = array.getBoolean(R.styleable.ImageTextStyleable_itaTextWeight, false);
        hasArrow = array.getBoolean(R.styleable.ImageTextStyleable_itaHasArrow, false);

        lines = array.getInt(R.styleable.ImageTextStyleable_android_lines, 1);
        array.recycle();

        // LinearLayout's constructor has already applied android:orientation, so this holds the
        // XML value.
        orientation = getOrientation();
        LayoutParams firstTextLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LayoutParams secondTextLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (orientation == LinearLayout.HORIZONTAL) {
            setGravity(Gravity.CENTER_VERTICAL);
            if (textWeight) {
                firstTextLayoutParams.width = 0;
                firstTextLayoutParams.weight = 1;
            }

            // Only the primary text gets the left margin, so it is the gap between the icon and
            // the primary text.
            firstTextLayoutParams.leftMargin = leftMargin;
        } else {
            setGravity(Gravity.CENTER_HORIZONTAL);
            // In a column, both texts share the same top margin, which spaces each from the child
            // above it.
            secondTextLayoutParams.topMargin = firstTextLayoutParams.topMargin = topMargin;
        }

        iconImageView = new AppCompatImageView(this.context);
        firstTextView = new AppCompatTextView(this.context);
        secondTextView = new AppCompatTextView(this.context);

        // A 0 id means the attribute was absent, and the image is then left empty.
        if (imageSrc > 0) {
            iconImageView.setImageResource(imageSrc);
        }
        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        firstTextView.setTextColor(textColor);
        firstTextView.setText(text);

        firstTextView.setLines(1);
        firstTextView.setEllipsize(TextUtils.TruncateAt.END);

        if (lines > 0) {
            firstTextView.setLines(lines);
            firstTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondTextSize);
        secondTextView.setTextColor(secondTextColor);
        secondTextView.setGravity(Gravity.CENTER_VERTICAL);
        secondTextView.setText(secondText);

        secondTextView.setLines(1);
        secondTextView.setEllipsize(TextUtils.TruncateAt.END);


        // The arrow goes at the end of the secondary text, 6dp from it, only when hasArrow is set
        // and an arrow id is present.
        if (hasArrow && arrowSrc > 0) {
            secondTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, arrowSrc, 0);
            secondTextView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(this.context, 6));
        }

        // The layout preview shows placeholder content when no secondary text is given; the
        // secondText field itself stays null.
        if (isInEditMode()) {
            if (secondText == null) {
                secondTextView.setText("内容");
            }
        }

        // The icon gets LinearLayout's default params and no margin; only the texts carry margins
        // and weight.
        addView(iconImageView);
        addView(firstTextView, firstTextLayoutParams);
        addView(secondTextView, secondTextLayoutParams);

    }

    public void setClickableWithBackground(boolean clickable) {
        setClickable(clickable);
        // Only disabling repaints the background, with R.color.color_main; enabling again keeps
        // it.
        if (!clickable) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_main));
        }
    }

    /**
     * Only the secondary text gets the listener. Setting one also makes that text clickable, so it
     * handles its own taps.
     */
    public void setSecondTextOnClickListener(View.OnClickListener onClickListener) {
        if (secondTextView != null) {
            secondTextView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Writes to the primary text view; the text field read from the attributes stays as it was.
     */
    public void setText(String text) {
        if (firstTextView != null) {
            firstTextView.setText(text);
        }
    }

    public void setText(int stringId) {
        if (firstTextView != null) {
            firstTextView.setText(stringId);
        }
    }

    public void setImageSrc(int resId) {
        if (iconImageView != null) {
            iconImageView.setImageResource(resId);
        }
    }

    /**
     * Changes the secondary text only; an arrow drawable set at construction stays.
     */
    public void setSecondText(String text) {
        if (secondTextView != null) {
            secondTextView.setText(text);
        }
    }

    public void setSecondText(int stringId) {
        if (secondTextView != null) {
            secondTextView.setText(stringId);
        }
    }

}

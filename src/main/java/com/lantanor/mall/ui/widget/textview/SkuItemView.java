package com.lantanor.mall.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;

/**
 * The type Sku item view.
 *
 * @description : 商品规格item
 */
public class SkuItemView extends AppCompatTextView {
    /**
     * Instantiates a new Sku item view.
     *
     * @param context the context
     */
    public SkuItemView(Context context) {
        this(context, null);
    }

    /**
     * 描述：某些属性是固定。
     *
     * @param context the context
     */
    private void applyStyle(Context context) {
        // Runs after the super constructor, so these fixed values replace any matching XML
        // attributes.
        int horizontalPadding = ScreenUtils.dpToPxInt(context, 10);
        int verticalPadding = ScreenUtils.dpToPxInt(context, 5);
        setMinWidth(ScreenUtils.dpToPxInt(context, 56));
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setTextColor(ContextCompat.getColor(context, R.color.color_primary_text));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(12));
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.shape_sku_assosition_round_bg);
        // Every item starts in the same state: clickable, enabled and unselected. Callers change
        // selection afterwards.
        setClickable(true);
        setSelected(false);
        setEnabled(true);
    }

    /**
     * 描述：获取Sku的name
     *
     * @return string sku item value
     */
    public String getSkuItemValue() {
        // Returns the displayed text as a String. This text is the value name of the sku item.
        return StringUtils.valueOf(getText());
    }

    /**
     * Instantiates a new Sku item view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SkuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Sku item view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public SkuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styling comes only from applyStyle, whatever attrs or defStyleAttr were passed.
        applyStyle(context);
    }

}

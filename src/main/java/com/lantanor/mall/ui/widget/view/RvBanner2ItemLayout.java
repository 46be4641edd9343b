/*
 * Reads banner settings from XML attributes into fields at construction: row and column counts, an
 * autoplay flag and interval, and a placeholder drawable. init is empty, so the layout otherwise
 * behaves exactly like a plain FrameLayout.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantanor.mall.R;

public class RvBanner2ItemLayout extends FrameLayout {

    /**
     * Stays 0 when the view is built without attributes; becomes 5 when attributes exist but this
     * one is not set.
     */
    private int rowCount;

    private int columnCount;

    /**
     * Default used when no attributes are given; it matches the XML fallback.
     */
    private int autoPlayInterval = 1500;

    private boolean autoPlay = true;
    // 默认占位图
    private Drawable placeholder;

    public RvBanner2ItemLayout(@NonNull Context context) {
        // Every constructor chains to the three-argument one, so attributes are read exactly once.
        this(context, null);
    }

    public RvBanner2ItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RvBanner2ItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RvBanner2ItemLayout);
        if (typedArray != null) {
            rowCount = typedArray.getInt(R.styleable.RvBanner2ItemLayout_rv_be_hv_banner2_row_count, 5);
            columnCount = typedArray.getInt(R.styleable.RvBanner2ItemLayout_rv_be_hv_banner2_column_count, 5);
            autoPlayInterval = typedArray.getInt(R.styleable.RvBanner2ItemLayout_rv_be_hv_banner2_auto_play_interval, 1500);
            autoPlay = typedArray.getBoolean(R.styleable.RvBanner2ItemLayout_rv_be_hv_banner2_auto_play, true);
            placeholder = typedArray.getDrawable(R.styleable.RvBanner2ItemLayout_rv_be_hv_banner2_placeholder);
            // Recycled only after every value has been read, as TypedArray requires.
            typedArray.recycle();
        }
    }

    private void init() {
    }
}

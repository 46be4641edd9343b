/*
 * Text view whose size is an integer attribute read as dp, with a line limit and a trailing
 * ellipsis. Each constructor ends in the three-argument one, which applies these settings after
 * the superclass has processed its own attributes.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.lantanor.mall.R;

public class DpTextView extends AppCompatTextView {
    private int textSize = 14;
    private int maxLines = 10;

    public DpTextView(Context context) {
        this(context, null);
    }

    private void initAttributes(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, nothing is read and the field
        // defaults of 14 dp and 10 lines are kept.
        TypedArray attributes = attrs == null ? null : getResources().obtainAttributes(attrs, R.styleable.dpTextView);
        if (attributes != null) {
            // Both are read as plain integers and fall back to 14 and 10.
            textSize = attributes.getInteger(R.styleable.dpTextView_dp_text_view_text_size, 14);
            maxLines = attributes.getInteger(R.styleable.dpTextView_dp_text_view_max_lines, 10);
            attributes.recycle();
        }
        // The unit is dip, so the integer scales with screen density and not with the user's
        // font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        setMaxLines(maxLines);
        // Text past the last allowed line is cut off with an ellipsis at its end.
        setEllipsize(TextUtils.TruncateAt.END);
        // 去除文本上下默认存在的padding
        setIncludeFontPadding(false);
    }

    public DpTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }
}

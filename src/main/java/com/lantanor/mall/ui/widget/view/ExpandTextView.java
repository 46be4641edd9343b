/*
 * Text view that shows a string either in full or cut to maxLines lines ending in an ellipsis, and
 * tells a listener which case applied. setContent must be called before the view is measured,
 * because onMeasure lays out fullText and calls the listener on every pass. onMeasure lays the
 * full text out in a StaticLayout at the content width, rewrites the displayed text when it
 * truncates, and sets the height to the summed bounds of the lines shown. setChanged switches
 * between the states and requests a new layout.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

public class ExpandTextView extends AppCompatTextView {
    private int maxLines = 1;
    private int textSize = 14;
    private boolean expanded = false;
    final String ellipsis = "...";
    private String fullText;

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = attrs == null ? null : getResources().obtainAttributes(attrs, R.styleable.expand_textView);
        if (attributes != null) {
            textSize = attributes.getInteger(R.styleable.expand_textView_expand_text_view_text_size, 14);
            // With attributes present, the missing-attribute default is 5 lines; with null attrs
            // the field keeps its initial value of 1.
            maxLines = attributes.getInteger(R.styleable.expand_textView_expand_text_view_max_lines, 5);
            attributes.recycle();
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // 去除文本上下默认存在的padding
        setIncludeFontPadding(false);
    }

    public void setContent(String fullText, boolean expanded, ExpandStateListener listener) {
        this.fullText = fullText;
        this.expanded = expanded;
        expandListener = listener;
        setText(fullText);
    }

    public interface ExpandStateListener {
        void onTruncated();
        void onExpanded();
        void onFitsWithoutTruncation();
    }

    private ExpandStateListener expandListener;


    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TextPaint paint = getPaint();
        // These lines change the view's own paint to a fixed 14 dp regular face in a fixed colour,
        // and the line breaks below are computed with that paint.
        paint.setFakeBoldText(false);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(ScreenUtils.dpToPxInt(getContext(), 14));
        // The width excludes horizontal padding, and the lines use a 1.2 spacing multiplier, which
        // is included in the line bounds summed later.
        StaticLayout layout = new StaticLayout(fullText, paint, getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        int line = layout.getLineCount();
        if (line > maxLines) {
            if (!expanded) {
                float width = getPaint().measureText(ellipsis);
                // lineEndIndex is the end of the last visible line and safeLineEndIndex is its
                // start, so subText is exactly that line.
                int lineEndIndex = layout.getLineEnd(maxLines - 1);
                int safeLineEndIndex = layout.getLineStart(maxLines - 1);
                String subText = fullText.substring(safeLineEndIndex, lineEndIndex);
                // Drop enough trailing characters of the last visible line to fit the ellipsis
                int charactersBeforeEllipsis = 0;
                // This scans from the end for the shortest tail at least as wide as the ellipsis.
                // If the last 3 characters are wide enough, index is length - 3 and those 3 are
                // replaced by "...". If no tail is wide enough, the count stays 0 and the whole
                // line becomes "...".
                for(int index = subText.length() - 1; index >= 0; index--) {
                    String tempText = subText.substring(index, subText.length());
                    if(getPaint().measureText(tempText) >= width) {
                        charactersBeforeEllipsis = index;
                        break;
                    }
                }
                subText = subText.substring(0, charactersBeforeEllipsis) + "...";
                setText(fullText.substring(0, safeLineEndIndex) + subText);
                // The listener must be non-null, so setContent has to supply one.
                expandListener.onTruncated();
                // Only the visible lines are counted in the height below.
                line = maxLines;
            } else {
                setText(fullText);
                expandListener.onExpanded();
            }
        } else {
            setText(fullText);
            expandListener.onFitsWithoutTruncation();
        }
        //根据行数计算控件应有的高度
        int lineHeight = 0;
        // Heights come from the full-text layout's first line rows, each with its spacing.
        for (int i = 0; i < line; i++) {
            Rect lineBounds = new Rect();
            layout.getLineBounds(i, lineBounds);
            lineHeight += lineBounds.height();
        }
        // Vertical padding is added back because the layout covers only the text.
        lineHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), lineHeight);
    }

    public void setChanged(boolean expanded) {
        // requestLayout makes onMeasure run again, so the text is rebuilt for the new state.
        this.expanded = expanded;
        requestLayout();
    }
}

/*
 * Code entry field for six characters that hides the EditText's own text and paints underlines, a
 * cursor and the characters itself. The length filter caps the text at six, onMeasure keeps room
 * for six boxes, and onDraw draws the boxes and each character at its box position after the
 * normal drawing. When the sixth character arrives, onTextChanged hides the keyboard and passes
 * the text to the listener. Context menu actions are blocked and a tap moves the selection to the
 * end.
 */
package com.lantanor.mall.ui.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

public class CodeEditText extends AppCompatEditText {

    /**
     * Number of boxes and the length cap; measurement, drawing and the finish check all use it.
     */
    private static final int MAX_LENGTH = 6;
    private Context context;

    /**
     * Side of each square box in pixels, from 32dp; also the minimum height.
     */
    private int boxWidth;
    /**
     * Gap between neighbouring boxes, from 20dp.
     */
    private int boxSpacing;
    private int textColor;
    private int textSize;

    private Path underlinePath;
    /**
     * Underline thickness in pixels; the underline is drawn this far above the box bottom.
     */
    private int strokeWidth = 3;
    private Paint linePaint;
    private Rect textBounds;
    private int cursorHeight;

    private OnCodeTextFinishListener finishListener;

    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        boxWidth = ScreenUtils.dpToPxInt(context, 32);
        boxSpacing = ScreenUtils.dpToPxInt(context, 20);
        cursorHeight = ScreenUtils.dpToPxInt(context, 20);
        textColor = ContextCompat.getColor(context, R.color.white);
        textSize = ScreenUtils.spToPxWithContext(context, 20);

        setMaxLength(MAX_LENGTH);
        setLongClickable(false);
        // The real text is made transparent and sized 0, and the cursor hidden, so only what
        // onDraw paints is seen.
        setTextColor(Color.TRANSPARENT);
        setTextSize(0);
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setFocusable(true);
        setFocusableInTouchMode(true);

        linePaint = new Paint();
        underlinePath = new Path();
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryGrey));
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);

        textBounds = new Rect();
        // A tap moves the selection to the end, so new characters are appended rather than
        // inserted inside the code.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getEditableText().length() > 0) {
                    setSelection(getEditableText().length());
                }
            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning false for every item disables cut, copy, paste and select-all from the context
        // menu.
        return false;
    }

    private void setMaxLength(int maxLength) {
        // A negative length removes all filters; otherwise LengthFilter truncates typed or pasted
        // input beyond the limit.
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[]{});
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawCodeText leaves the shared paint coloured and at the large size, so it is reset to
        // transparent here before super.onDraw draws the real text.
        getPaint().setTextSize(16);
        getPaint().setColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        drawBoxes(canvas);
        drawCodeText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int totalHeight = measuredHeight < boxWidth ? boxWidth : measuredHeight;
        // With 32dp boxes and 20dp gaps this is 6*32 + 5*20 = 292dp, so the last box is never
        // clipped.
        int minWidth = boxWidth * MAX_LENGTH + boxSpacing * (MAX_LENGTH - 1);
        int totalWidth = measuredWidth < minWidth
                ? minWidth
                : measuredWidth;
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires every time the length reaches six; deleting the last character and typing it again
        // notifies the listener again.
        if (getEditableText().length() == MAX_LENGTH) {
            hideKeyboard();
            if (finishListener != null) {
                finishListener.onTextFinished(getEditableText().toString(), MAX_LENGTH);
            }
        }
    }

    private void drawBoxes(Canvas canvas) {
        // textBounds is also overwritten by getTextBounds in drawCodeText, so it is reset to the
        // first box each frame.
        textBounds.left = 0;
        textBounds.top = 0;
        textBounds.right = boxWidth;
        textBounds.bottom = boxWidth;

        int right = 0;
        // Box i's underline starts at (boxWidth+boxSpacing)*i and is boxWidth long; with the dp
        // values box 1 spans 52dp to 84dp.
        int lineY = boxWidth - strokeWidth;
        for (int i = 0; i < MAX_LENGTH; i++) {
            // 画底部线
            right += boxWidth + boxSpacing;
            underlinePath.reset();
            int left = right - boxWidth - boxSpacing;
            underlinePath.moveTo(left, lineY);
            underlinePath.lineTo(right - boxSpacing, lineY);
            canvas.drawPath(underlinePath, linePaint);
        }

        // 画光标
        int index = Math.max(0, getEditableText().length());
        // The cursor sits in the box after the last character; with two characters it is box 2,
        // starting at 104dp and centred at 120dp, and with all six filled none is drawn.
        textBounds.left = (boxWidth + boxSpacing) * index;
        textBounds.right = textBounds.left + boxWidth;
        if (index < MAX_LENGTH) {
            int cursorX = textBounds.left + boxWidth / 2;
            // Centres the 20dp cursor in the 32dp box, running from 6dp to 26dp.
            int cursorTop = textBounds.top + (boxWidth - cursorHeight) / 2;
            canvas.drawLine(cursorX, cursorTop, cursorX, cursorTop + cursorHeight, linePaint);
        }
    }

    private void drawCodeText(Canvas canvas) {
        int count = canvas.getSaveCount();
        canvas.translate(0, 0);
        int length = getEditableText().length();

        for (int i = 0; i < length; i++) {
            String text = String.valueOf(getEditableText().charAt(i));
            TextPaint paint = getPaint();
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, 1, textBounds);
            // x subtracts the glyph's measured centre from its box centre; y puts the baseline
            // half the glyph height below the canvas middle, so each glyph is centred in its box.
            int x = boxWidth / 2 + (boxWidth + boxSpacing) * i - textBounds.centerX();
            int y = canvas.getHeight() / 2 + textBounds.height() / 2;
            canvas.drawText(text, x, y, paint);
        }
        canvas.restoreToCount(count);
    }

    public void setOnCodeTextFinishListener(OnCodeTextFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnCodeTextFinishListener {
        void onTextFinished(CharSequence text, int length);
    }
}

/*
 * Draws a fixed number of side-by-side boxes for a numeric verification code and paints each typed
 * digit centred in its box, while the underlying EditText keeps the real text and takes the input.
 * The constructor sets dp defaults, lets XML attributes override them, and then applies the input
 * setup, so the length filter uses the final codeLength. Each onDraw hides the base text and
 * paints every box in its enabled state. It then paints the box at the next input position in its
 * focused state, and finally the digits. When the text reaches codeLength, onTextChanged hides the
 * keyboard and passes the code to the registered listener.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * 验证码输入框
 */
public class InputCodeEditText extends AppCompatEditText {

    /**
     * Both drawing passes reuse this rect. drawBoxes sets all four sides before using it, while
     * drawCodeText overwrites it with each glyph's bounds, so its value only means something
     * inside one pass.
     */
    private Rect       textBounds; //存放内容边界矩形
    private int        codeLength; //验证码长度
    private int        itemSpacing; //间隔
    private int        boxHeight; //验证码矩形单项高度
    private int        boxWidth; //验证码矩形单项宽度
    private Drawable   boxDrawable; //背景矩形drawable
    private int        textColor; //文本颜色

    private OnInputFinishListener onInputFinishListener; //验证码输入完成回调

    public InputCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These defaults are in dp and are converted to pixels below. When attrs is non-null,
        // readAttributes replaces them, using the same dp values as its fallbacks.
        codeLength = 6;
        itemSpacing = 10;
        boxHeight = 56;
        boxWidth = 48;
        textBounds = new Rect();
        textColor = ColorUtils.getColor(getContext(), R.color.common_title_color);

        boxWidth = ScreenUtils.dpToPxInt(getContext(), boxWidth);
        boxHeight = ScreenUtils.dpToPxInt(getContext(), boxHeight);
        itemSpacing = ScreenUtils.dpToPxInt(getContext(), itemSpacing);
        boxDrawable = ContextCompat.getDrawable(getContext(), R.drawable.common_code_item_selector);

        readAttributes(attrs); //读取在xml中的配置
        setupView(); //设置基础属性
    }

    /**
     * 绘制每个验证码矩形背景，并区分状态
     */
    private void drawBoxes(Canvas canvas) {
        // The first box is anchored at the view's top-left corner. Later boxes keep this same
        // rect, and the canvas moves instead.
        textBounds.left = 0;
        textBounds.top = 0;
        textBounds.right = boxWidth;
        textBounds.bottom = boxHeight;
        int nextLeft = 0;
        int save_count = canvas.getSaveCount();
        canvas.save();
        for (int i = 0; i < codeLength; i++) {
            boxDrawable.setBounds(textBounds);
            boxDrawable.setState(new int[] { android.R.attr.state_enabled });
            boxDrawable.draw(canvas);
            nextLeft = textBounds.right + itemSpacing;
            // Each pass saves and shifts the canvas by box width plus spacing. The shifts add up,
            // so box i lands at i * (boxWidth + itemSpacing). restoreToCount below drops all these
            // saves at once and returns to the unshifted canvas.
            canvas.save();
            canvas.translate(nextLeft, 0f);
        }
        canvas.restoreToCount(save_count);
        canvas.translate(0f, 0f);
        // The highlighted box sits at the index equal to the text length, which is the next slot
        // to fill. Example: with 2 digits typed, boxWidth 144 and itemSpacing 30, left = 2*30 +
        // 2*144 = 348 and right = 492.
        nextLeft = Math.max(0, getEditableText().length());
        textBounds.left = itemSpacing * nextLeft + boxWidth * nextLeft;
        textBounds.right = textBounds.left + boxWidth;
        boxDrawable.setState(new int[] { android.R.attr.state_focused });
        boxDrawable.setBounds(this.textBounds);
        boxDrawable.draw(canvas);
    }

    /**
     * 绘制验证码
     */
    private void drawCodeText(Canvas canvas) {
        int save_count = canvas.getSaveCount();
        canvas.translate(0f, 0f);
        int text_length = getEditableText().length();
        for (int i = 0; i < text_length; i++) {
            String char_string = String.valueOf(getEditableText().charAt(i));
            TextPaint text_paint = getPaint();
            text_paint.setColor(textColor);
            // Colour and size are set on the view's own paint for each character. The size is
            // fixed at 18sp and is not taken from any XML attribute.
            text_paint.setTextSize(ScreenUtils.spToPx(18f));
            // Each glyph's measured bounds are centred in its box. x is the box centre minus the
            // glyph's centerX, and the baseline is half the canvas height plus half the glyph
            // height. Example: boxWidth 144, itemSpacing 30, i = 1 and centerX 20 give x = 72 +
            // 174 - 20 = 226.
            text_paint.getTextBounds(char_string, 0, 1, textBounds);
            canvas.drawText(char_string, boxWidth / 2 + (boxWidth + itemSpacing) * i - textBounds.centerX(),
                    canvas.getHeight() / 2 + textBounds.height() / 2, text_paint);
        }
        canvas.restoreToCount(save_count);
    }

    /**
     * 设置基础属性
     */
    private void setupView() {
        // Long-click, background and cursor are turned off so that only the custom boxes and
        // digits are visible.
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // This runs after readAttributes, so a code length set in XML limits the input. The length
        // filter keeps the text from going past codeLength, and onTextChanged relies on that.
        setMaxLength(codeLength);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
    }

    /**
     * 读取在xml中设置的属性
     */
    private void readAttributes(AttributeSet attrs) {
        // Without attrs, the constructor defaults stay as they are.
        if (attrs == null) {
            return;
        }

        Resources res = getResources();
        TypedArray attrArray = res.obtainAttributes(attrs, R.styleable.InputCodeEditText);
        if (attrArray != null) {
            textColor = attrArray
                    .getColor(R.styleable.InputCodeEditText_input_code_edit_text_text_color, ColorUtils.getColor(getContext(), R.color.common_title_color));
            codeLength = attrArray.getInt(R.styleable.InputCodeEditText_input_code_edit_text_code_length, 6);
            boxWidth = attrArray.getDimensionPixelOffset(R.styleable.InputCodeEditText_input_code_edit_text_box_width, ScreenUtils.dpToPxInt(getContext(), 48));
            boxHeight = attrArray.getDimensionPixelOffset(R.styleable.InputCodeEditText_input_code_edit_text_box_height,
                    ScreenUtils.dpToPxInt(getContext(), 56));
            itemSpacing = attrArray
                    .getDimensionPixelOffset(R.styleable.InputCodeEditText_input_code_edit_text_item_spacing, ScreenUtils.dpToPxInt(getContext(), 10));
            // The box drawable is replaced only when the attribute is present. Otherwise the
            // default selector loaded in the constructor is kept.
            boxDrawable = attrArray.hasValue(R.styleable.InputCodeEditText_input_code_edit_text_box_drawable) ? attrArray.getDrawable(R.styleable.InputCodeEditText_input_code_edit_text_box_drawable) : boxDrawable;
            attrArray.recycle();
        }
    }

    /**
     * 设置输入长度
     */
    private void setMaxLength(int maxLength) {
        // Any earlier filters are replaced. A negative length installs an empty array, which
        // removes the limit.
        if (maxLength >= 0) {
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        } else {
            setFilters(new InputFilter[] { });
        }
    }

    /**
     * 输入完成后隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager ipMgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ipMgr != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard open if the user explicitly forced it open.
            ipMgr.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base EditText draws its text transparent so that only the characters drawn in the
        // boxes show. The color is put back afterwards.
        int currentColor = getCurrentTextColor();
        setTextColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        setTextColor(currentColor);
        // Boxes are painted before the digits so that each digit shows on top of its box
        // background.
        drawBoxes(canvas); //绘制验证码矩形
        drawCodeText(canvas); //绘制验证码
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The measured size grows to fit all boxes but never drops below what the base EditText
        // asked for. Example: codeLength 6, boxWidth 144 and itemSpacing 30 give a minimum width
        // of 6*144 + 5*30 = 1014.
        measuredHeight = measuredHeight < boxHeight ? boxHeight : measuredHeight;
        int boxesWidth = boxWidth * codeLength + itemSpacing * (codeLength - 1); //验证码总宽度
        measuredWidth = measuredWidth < boxesWidth ? boxesWidth : measuredWidth;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, heightMode);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This fires on every change that leaves exactly codeLength characters, so deleting and
        // retyping the last digit calls the listener again.
        if (getEditableText().length() == codeLength) { //达到规定长度，隐藏键盘并回调
            hideKeyboard();
            if (onInputFinishListener != null) {
                onInputFinishListener.onInputFinish(getEditableText().toString(), codeLength);
            }
        }
    }

    /**
     * Only one listener is kept. A new call replaces the previous one, and null turns the callback
     * off.
     */
    public void setmOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    /**
     * 验证码输入完成回调
     */
    public interface OnInputFinishListener {
        void onInputFinish(String code, int codeLength);
    }
}

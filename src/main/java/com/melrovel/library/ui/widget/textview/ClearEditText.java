/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and text. Tapping the icon empties the field. initView picks the icon, either the right drawable
 * from XML or a default. It then hides the icon and registers the view as its own focus listener
 * and text watcher, so a later setOnFocusChangeListener call replaces that focus handling.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

/**
 * 带删除功能的编辑框
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener,
        TextWatcher {
    /**
     * Kept here while hidden, because hiding clears the drawable slot.
     */
    private Drawable clearIcon;
    /**
     * Applied again on every show and hide.
     */
    private int clearIconPadding;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        clearIconPadding = ScreenUtils.dpToPxInt(getContext(), 10);
        // Index 2 is the right drawable; the order is left, top, right, bottom.
        Drawable right = getCompoundDrawables()[2];
        if (right != null) {
            clearIcon = right;
        }
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.mipmap.icon_edit_delet);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
     * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null right slot means the icon is hidden, so taps are ignored.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // For example, with width 300, paddingRight 20 and a 40 px icon, a lift at 240 < x
                // < 280 counts as a tap on the icon.
                boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon
                        .getIntrinsicWidth())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    // setText("") fires onTextChanged, which hides the icon. The event is still
                    // passed to super.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 有焦点且有内容时显示图标，否则隐藏
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The other three drawables are kept as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
        setCompoundDrawablePadding(clearIconPadding);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This signature also overrides TextView's own onTextChanged, so it runs both as that hook
        // and as the watcher. Text set from code on an unfocused field still shows the icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (right != null) {
            clearIcon = right;
        }
    }
}

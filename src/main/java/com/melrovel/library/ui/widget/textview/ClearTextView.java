/*
 * A TextView that shows a close icon on its right whenever it has text. Tapping the icon notifies
 * an optional listener, empties the text and sets the view to GONE. initView picks the icon,
 * either the right drawable from XML or a default. It then hides the icon and registers the view
 * as its own text watcher.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

public class ClearTextView extends AppCompatTextView implements TextWatcher {
    private Drawable clearIcon;
    private int clearIconPadding;
    /**
     * Optional, and null is allowed. Each setter call replaces the previous listener.
     */
    private OnClearTextCloseListener closeListener;

    public ClearTextView(Context context) {
        this(context, null);
    }

    public ClearTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ClearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        clearIconPadding = ScreenUtils.dpToPxInt(getContext(), 6);
        // Slot 2 is the right drawable.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.mipmap.icon_delete_small_white);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置里面内容发生改变的监听
        addTextChangedListener(this);
    }

    public void setOnClearTextCloseListener(OnClearTextCloseListener onClearTextCloseListener) {
        closeListener = onClearTextCloseListener;
    }

    /**
     * 因为我们不能直接给图标设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 TextView的宽度 -
     * 图标到控件右边的间距 - 图标的宽度 和 TextView的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // This is the same hit test as ClearEditText: for example, with width 300,
                // paddingRight 20 and a 40 px icon, a tap counts when 240 < x < 280.
                boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon
                        .getIntrinsicWidth())) && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    // The listener runs before the text is cleared and the view hidden, so it can
                    // still read the text through v.
                    if (closeListener != null) {
                        closeListener.onClose(this);
                    }
                    // Clearing the text hides the icon through onTextChanged. GONE then takes the
                    // view out of layout, and nothing in this class makes it visible again.
                    this.setText("");
                    setVisibility(GONE);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
        // The drawable padding is applied again on every show and hide.
        setCompoundDrawablePadding(clearIconPadding);
    }

    /**
     * 当里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unlike ClearEditText, the icon depends on text alone, not focus. Skipped while the
        // parent constructor sets the initial text, so a right drawable from XML is kept.
        if (clearIcon != null) {
            // Like ClearEditText, this runs both as TextView's own hook and as the registered
            // watcher.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Called with this view when its close icon is tapped.
     */
    public interface OnClearTextCloseListener {
        void onClose(View v);
    }
}

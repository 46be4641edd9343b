/*
 * Combines a label and a weighted edit field in one horizontal row. When the idCard flag is set,
 * it replaces the system keyboard with a custom key layout shown in a PopupWindow at the bottom of
 * the Activity window. The constructor's order matters: the views read the configured values, and
 * initKeyboard works on the edit field that is already built. Focus and click on the edit field
 * choose between the popup and the system keyboard by idCard. Key presses arrive in onKey and edit
 * the text at the cursor.
 */
package com.lantanor.mall.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

import java.lang.reflect.Method;

/**
 * 标签 + 输入框组合布局；身份证模式下使用弹窗中的自定义键盘输入
 */

public class MultiInputLinearLayout extends LinearLayout implements KeyboardView.OnKeyboardActionListener {
    private int labelTextSize;
    private String labelText;
    private int labelColor;

    private String hintText;
    private int hintColor;
    private int editTextSize;
    private int editTextColor;
    private int gravity;
    private int maxEms;

    private Drawable clearDrawable;
    private int drawablePadding;

    /**
     * This flag decides the input path at each focus change, click and CANCEL key: true uses the
     * popup keyboard, false uses the system one.
     */
    private boolean idCard;

    /**
     * This is set only in setDefaults, so the edit field always gets TYPE_CLASS_TEXT.
     */
    private int inputType;

    private AppCompatTextView  labelView;
    private AppCompatEditText  editText;

    private PopupWindow popupWindow;
    private Keyboard keyboard;
    private KeyboardView keyboardView;

    /**
     * Holds the Activity's decor view, set in onAttachedToWindow. showPopup uses it as the popup's
     * parent, so it is null before attach and after detach.
     */
    private View anchorView;

    public MultiInputLinearLayout(Context context) {
        this(context, null);
    }

    public MultiInputLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiInputLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaults();
        readAttributes(attrs);
        createViews();
        initKeyboard();
    }

    /**
     * 隐藏
     */
    private void hidePopup() {
        // Does nothing when the popup was never created, was released on detach, or is already
        // hidden.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSoftInput() {
        // Skipped while the view is detached, because hiding the keyboard needs this view's window
        // token.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 代码形式创建子views
     */
    private void createViews() {
        setGravity(Gravity.CENTER_VERTICAL);

        labelView = new AppCompatTextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        labelView.setTextColor(labelColor);
        labelView.setText(labelText);

        // The clear drawable is placed at the end of the label, not of the edit field.
        if (clearDrawable != null) {
            labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
            labelView.setCompoundDrawablePadding(drawablePadding);
        }

        editText = new AppCompatEditText(getContext());
        editText.setHint(hintText);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        editText.setMaxEms(maxEms);
        editText.setTextColor(editTextColor);
        editText.setHintTextColor(hintColor);
        editText.setInputType(inputType);
        editText.setBackground(null);
        editText.setGravity(gravity);

        LayoutParams labelViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(labelView, labelViewLp);
        LayoutParams editTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the edit field take all the width the label leaves, set 10dp away from it.
        editTextLp.weight = 1;
        editTextLp.leftMargin = ScreenUtils.dpToPxInt(getContext(), 10);
        addView(editText, editTextLp);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //编辑框获取焦点，键盘可见
                if (idCard) {
                    // In idCard mode, gaining focus opens the popup and hides any system keyboard,
                    // and losing focus closes the popup. Outside idCard mode, showSoftInput runs
                    // both when focus is gained and when it is lost.
                    if (hasFocus) {
                        showPopup();
                        hideSoftInput();
                    } else {
                        hidePopup();
                    }
                } else {
                    showSoftInput();
                }
            }
        });

        // In idCard mode a click shows the custom keyboard popup and hides the system one;
        // otherwise it requests the system keyboard.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestFocus here is called on this layout, not on editText.
                requestFocus();
                requestFocusFromTouch(); //touch操作获取焦点

                if (idCard) {
                    hideSoftInput();
                    showPopup();
                } else {
                    showSoftInput();
                }
            }
        });

        // Key events go to the focused edit field, not to this layout, so back is handed to
        // onKeyDown here.
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(keyCode, event);
            }
        });

    }

    /**
     * xml设置
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // A value read here replaces the one from setDefaults.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiInputLinearLayout);
        if (typedArray != null) {
            // getDimensionPixelSize rounds up and never yields 0 for a nonzero size. The edit text
            // size below uses getDimensionPixelOffset, which truncates.
            labelTextSize = typedArray.getDimensionPixelSize(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_label_text_size, ScreenUtils.spToPxWithContext(getContext(), 14));
            labelText = typedArray.getString(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_label_text);
            labelColor = typedArray.getColor(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_label_color,
                    ColorUtils.getColor(getContext(), R.color.common_title_color));

            editTextColor = typedArray.getColor(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_edit_text_color,
                    ColorUtils.getColor(getContext(), R.color.common_title_color));
            // Read as a plain int and passed to the edit field's setGravity, so the attribute
            // holds Gravity flag values.
            gravity = typedArray.getInt(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_gravity, Gravity.START);
            hintColor = typedArray.getColor(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_hint_color,
                    ColorUtils.getColor(getContext(), R.color.common_hint_color));
            editTextSize = typedArray.getDimensionPixelOffset(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_edit_text_size, ScreenUtils.spToPxWithContext(getContext(), 14));
            idCard = typedArray.getBoolean(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_id_card, false);

            drawablePadding = typedArray.getInt(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_drawable_padding, ScreenUtils.dpToPxInt(getContext(), 5));
            hintText = typedArray.getString(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_hint_text);
            clearDrawable = typedArray.getDrawable(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_clear_drawable);
            // A maxEms of Integer.MAX_VALUE leaves the field's width effectively unlimited by ems.
            maxEms = typedArray.getInt(R.styleable.MultiInputLinearLayout_multi_input_linear_layout_max_ems, Integer.MAX_VALUE);

            typedArray.recycle();
        }
    }

    /**
     * 设置默认值
     */
    private void setDefaults() {
        // These values apply when no attrs are given. With attrs, readAttributes overwrites most
        // of them with its own fallbacks: 14sp text sizes instead of 16sp, and a null label or
        // hint when those attributes are absent.
        labelTextSize = ScreenUtils.spToPxWithContext(getContext(), 16);
        labelColor = ColorUtils.getColor(getContext(), R.color.common_title_color);
        labelText = "请输入";

        clearDrawable = null;

        hintText = "请输入";
        editTextSize = ScreenUtils.spToPxWithContext(getContext(), 16);
        hintColor = ColorUtils.getColor(getContext(), R.color.common_hint_color);
        editTextColor = ColorUtils.getColor(getContext(), R.color.common_title_color);

        drawablePadding = ScreenUtils.dpToPxInt(getContext(), 5);
        maxEms = Integer.MAX_VALUE;
        gravity = Gravity.START;
        idCard = false;

        inputType = InputType.TYPE_CLASS_TEXT;
    }

    /**
     * 键盘初始化
     * */
    private void initKeyboard(){
        // Built once, in the constructor, for both modes. onDetachedFromWindow nulls these fields
        // and no shown code rebuilds them, so after a detach showPopup and hidePopup do nothing.
        keyboard = new Keyboard(getContext(), R.xml.keyboard_number);
        keyboardView = (KeyboardView) LayoutInflater.from(getContext()).inflate(R.layout.keyboard_number_layout, null);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        // This layout receives the key callbacks and handles them in onKey.
        keyboardView.setOnKeyboardActionListener(this);

        popupWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //System.keyboard close
        disableSystemKeyboard();
    }

    /**
     * 禁用系统键盘
     * */
    private void disableSystemKeyboard(){
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The cast above needs the view to be created with an Activity context, and the soft input
        // mode it sets applies to the whole Activity window. getMethod finds
        // setShowSoftInputOnFocus and calls it with false, so focusing the field does not open the
        // system keyboard. This runs whatever idCard is. If the lookup or the call fails, the
        // stack trace is printed and the field keeps its default behaviour.
        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示键盘
     * */
    private void showPopup(){
        if (popupWindow != null) {
            // The keyboard is assigned again on each show. The popup is then placed full width at
            // the bottom of the decor view, so anchorView must already be set, which means the
            // view must be attached.
            keyboardView.setKeyboard(keyboard);
            popupWindow.showAtLocation(anchorView,
                    Gravity.BOTTOM,
                    0,
                    0);
        }
    }

    /**
     * 显示系统键盘
     */
    private void showSoftInput() {
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Like hideSoftInput, this does nothing while the view is detached.
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * getter
     * */
    public AppCompatEditText getEditText() {
        return editText;
    }

    public AppCompatTextView getTextView(){
        return labelView;
    }

    /**
     * 设置根布局
     * */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is anchored to the whole window rather than to this row, so it shows at the
        // bottom of the screen. This cast also needs an Activity context.
        anchorView = ((Activity)getContext()).getWindow().getDecorView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is dismissed before its reference is dropped, so it does not stay on screen
        // after this view leaves the window.
        hidePopup();
        keyboard = null;
        keyboardView = null;
        popupWindow = null;
        anchorView = null;
    }

    @Override
    public void onKey(int  primaryCode, int[] keyCodes) {

        //获取当前edittext内容
        Editable editable = editText.getText();
        // start is the insertion point for every key below. Delete removes the character before
        // it, and a typed key is inserted at it.
        int start = editText.getSelectionStart();

        switch (primaryCode){
            case Keyboard.KEYCODE_DELETE://删除按钮被点击
                // Handles an empty field or a cursor at position 0, where there is nothing before
                // the cursor to delete.
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
                break;
            case Keyboard.KEYCODE_CANCEL://收起键盘
                // CANCEL closes whichever keyboard the current mode uses.
                if (idCard) {
                    hidePopup();
                } else {
                    hideSoftInput();
                }

                break;
            case 9994://向左移动光标, 自定义
                // Cursor moves stay within 0..length: moving left stops at 0, and moving right
                // stops at the text length.
                if (start > 0) {
                    editText.setSelection(start - 1);
                }
                break;
            case 9995://全部删除, 自定义
                editable.clear();
                break;
            case 9996://向右移动光标, 自定义
                if (start < editText.length()) {
                    editText.setSelection(start + 1);
                }
                break;
            default:
                // Any other key code is taken as a character and inserted at the cursor. Example:
                // with text "12" and the cursor at 1, the key for '3' gives "132".
                editable.insert(start, Character.toString((char) primaryCode));
                break;
        }
    }

    /**
     * Only onKey does any work; the remaining keyboard callbacks take no action.
     */
    @Override
    public void onPress(int  primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup and is consumed; otherwise the default handling runs. The edit
        // field's key listener forwards back presses here.
        if (keyCode==KeyEvent.KEYCODE_BACK&&popupWindow != null && popupWindow.isShowing()) {
            hidePopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes effect on the next focus change or click. An open popup stays open.
     */
    public void setIdCard(boolean idCard){
        this.idCard = idCard;
    }
}

/*
 * Wraps the platform NumberPicker as an item wheel: setAdapter turns the items into text labels
 * over values 0 to count minus one, so a wheel value is an item index, and user picks reach the
 * listener as that same index.
 */
package com.melrovel.library.pickerview.lib;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.melrovel.library.wheel.adapter.ArrayWheelAdapter;
import com.melrovel.library.wheel.listener.OnItemSelectedListener;

/**
 * Scroll wheel for choosing one item of a list, built on the platform NumberPicker. The text
 * colour and size apply where the platform allows (Android 10+); the other look settings are
 * kept for the wheel's owner.
 */
public class WheelView extends NumberPicker {

    public enum DividerType {
        FILL, WRAP
    }

    private int textColorOut;
    private int dividerColor;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Keeps the picker's inner text field from taking focus, so a tap does not start text
        // editing or raise the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The picker calls this for changes the user makes, not for setValue, so
                // setCurrentItem never reaches the listener.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(newVal);
                }
            }
        });
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // A null or empty adapter still gets one empty label, so the range 0..0 stays valid.
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        // Old labels are cleared before the range moves, so the picker does not look up labels in
        // an array sized for the old range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setTextColorCenter(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }

    public void setTextColorOut(int color) {
        this.textColorOut = color;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float sp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The picker's setTextSize takes pixels: 16 sp at a scaled density of 2 becomes 32 px.
            super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        }
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }
}

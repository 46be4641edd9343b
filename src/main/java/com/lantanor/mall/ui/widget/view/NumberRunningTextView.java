/*
 * Animates a text view from zero up to the number in a string. It either shows the value with
 * grouping separators, or as an integer or two-decimal value, depending on the configured mode.
 * setContent is the entry point: it may drop a repeat of the last string, then animateByMode sends
 * the string to animateDecimal (mode 0) or animateNumber (mode 1). Both strip commas and minus
 * signs before parsing, and they show the raw string when parsing fails or the value is below a
 * minimum. Otherwise they run a ValueAnimator whose listener rewrites the text on each frame.
 * Without an AttributeSet the Java field defaults apply, so skipDuplicate is false and both
 * minimums are zero, unlike the XML defaults of true, 1 and 0.1.
 */
package com.lantanor.mall.ui.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.BigDecimalEvaluator;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberRunningTextView extends AppCompatTextView {
    /**
     * TextView可设置的textSize的值
     */
    private int textSize = 14;
    /**
     * 动画时长
     */
    private int duration = 1000;
    /**
     * textview中显示的模式   0.小数 1.整数
     */
    private int mode;
    /**
     * Last string accepted by setContent, used for duplicate detection; it is only written while
     * skipDuplicate is true.
     */
    private String currentContent;
    /**
     * 是否去掉后面的0
     */
    private boolean trimZeroDecimals;
    /**
     * 是否跳过相同的item，默认true
     */
    private boolean skipDuplicate;
    /**
     * 最小显示数，如果低于这个数就不执行动画
     */
    private int minIntValue;

    /**
     * 最小小数数，如果低于这个数就不执行动画
     */
    private float minFloatValue;
    /**
     * 数字格式化并每隔三位添加逗号；
     */
    private DecimalFormat groupedFormat = new DecimalFormat("##,###.00");
    /**
     * Two fixed decimals and no grouping, used by animateNumber's fractional branch, e.g. 1234.5
     * becomes "1234.50"; groupedFormat would give "1,234.50" and, with no required integer digit,
     * ".50" for 0.5.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");


    public NumberRunningTextView(Context context) {
        this(context, null);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        // Runs after readAttributes so the XML size, read as an int rather than a dimension, is
        // the one converted by ScreenUtils.spToDp and applied in DIP units.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(textSize));
    }

    /**
     * Each attribute falls back to its own default when absent: mode 0, no trimming, skip
     * duplicates, 1000 ms, minimum int 1, minimum float 0.1, size 14; the array is recycled once
     * read.
     */
    private void readAttributes(AttributeSet attr) {
        if (attr == null) {
            return;
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.NumberRunningTextView);
            if (typedArray != null) {
                mode = typedArray.getInt(R.styleable.NumberRunningTextView_number_mode, 0);
                trimZeroDecimals = typedArray.getBoolean(R.styleable.NumberRunningTextView_number_trim_decimal_zeros, false);
                skipDuplicate = typedArray.getBoolean(R.styleable.NumberRunningTextView_number_skip_duplicate, true);
                duration = typedArray.getInt(R.styleable.NumberRunningTextView_number_animation_duration, 1000);
                minIntValue = typedArray.getInt(R.styleable.NumberRunningTextView_number_min_int, 1);
                minFloatValue = typedArray.getFloat(R.styleable.NumberRunningTextView_number_min_float, 0.1f);
                textSize = typedArray.getInt(R.styleable.NumberRunningTextView_number_text_size, 14);
                typedArray.recycle();
            }
        }

    }

    /**
     * 根据 mode 来选择动画
     */
    private void animateByMode(String mode) {
        // The parameter shadows the field, so this.mode is the configured mode; any value other
        // than 0 or 1 leaves the text unchanged.
        if (this.mode == 0) {

            animateDecimal(mode);
        } else if (this.mode == 1) {
            animateNumber(mode);
        }
    }

    public void animateDecimal(String content) {
        // Minus signs are removed, so "-1,234.5" animates up to 1,234.50 without a sign, while the
        // fallback paths show content with its sign.
        String numberText = content.replace(",", "").replace("-", "");
        try {
            BigDecimal targetValue = new BigDecimal(numberText);
            // The float comparison decides the fallback: with the default 0.1, "0.05" is shown as
            // given with no animation.
            if (targetValue.floatValue() < minFloatValue) {
                setText(content);
                return;
            }
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(0), targetValue);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BigDecimal currentNum = (BigDecimal) animation.getAnimatedValue();
                    // The value goes through double for DecimalFormat, so 1234.5 becomes
                    // "1,234.50".
                    String formatStr = groupedFormat.format(Double.parseDouble(currentNum.toString()));
                    if (trimZeroDecimals) {
                        formatStr = groupedFormat.format(Double.parseDouble(currentNum.toString()));
                        if (formatStr.endsWith(".00")) {
                            // "1,234.00" becomes "1,234", and zero, formatted as ".00", becomes
                            // "0".
                            formatStr = formatStr.length() > 3 ? formatStr.substring(0, formatStr.length() - 3) : "0";
                        } else if (formatStr.startsWith(".")) {
                            // Only reached when the value does not end in ".00"; it turns ".50"
                            // into "0.50".
                            formatStr = "0" + formatStr;
                        }
                        NumberRunningTextView.this.setText(formatStr);
                    } else {
                        NumberRunningTextView.this.setText(formatStr);
                    }
                }
            });
            valueAnimator.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // An empty or non-numeric string, which BigDecimal rejects, is shown as given.
            setText(content);
        }
    }


    public void animateNumber(String content) {
        String numberText = content.replace(",", "");
        numberText = numberText.replace("-", "");
        // Non-numeric or empty input falls back to the raw text. Rounding is half-even to two
        // places: "12.005" -> 12.00, which takes the integer branch.
        BigDecimal targetValue;
        try {
            targetValue = new BigDecimal(numberText).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            setText(content);
            return;
        }
        // With scale 2 the string always carries two decimals, e.g. "12.00" or "12.50"; only a
        // ".00" ending takes the integer animation.
        numberText = String.valueOf(targetValue);
        if (numberText.endsWith(".00")) {

            try {
                // If the trimmed string does not parse as an int, for example a value beyond int
                // range, the catch below shows the raw content.
                int targetIntValue = Integer.parseInt(StringUtils.trimDecimalZeros(numberText));
                // With the XML default of 1, "0" is shown without animation.
                if (targetIntValue < minIntValue) {
                    setText(content);
                    return;
                }
                ValueAnimator intAnimator = new ValueAnimator();
                intAnimator = ValueAnimator.ofInt(0, targetIntValue);
                intAnimator.setDuration(duration);
                intAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentNum = (int) animation.getAnimatedValue();
                        // Logs each frame's value under a fixed tag.
                        LogUtils.debugWithTag("currentNum--", currentNum + "");
                        NumberRunningTextView.this.setText(String.valueOf(currentNum));
                    }
                });
                intAnimator.start();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                setText(content);
            }
        }else {
            try {
                // This branch also compares against minIntValue, so with a minimum of 1, "0.50" is
                // shown raw.
                if (targetValue.floatValue() < minIntValue) {
                    setText(content);
                    return;
                }
                ValueAnimator decimalFormatAnimator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(0), targetValue);
                decimalFormatAnimator.setDuration(duration);
                decimalFormatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        BigDecimal currentNum = (BigDecimal) animation.getAnimatedValue();
                        // Formatting has no grouping, so input "1,234.56" ends as "1234.56".
                        String formatStr = decimalFormat.format(Double.parseDouble(currentNum.toString()));
                        NumberRunningTextView.this.setText(formatStr);
                    }
                });
                decimalFormatAnimator.start();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                setText(content);
            }
        }
    }

    /**
     * With skipDuplicate on, a call with a string equal to the stored one does nothing. Otherwise
     * the string is stored and animated; with it off, every call animates and currentContent is
     * never updated.
     */
    public void setContent(String content) {
        if (skipDuplicate) {
            // An empty or unset stored value counts as no previous content, so the first call
            // always animates.
            if (TextUtils.isEmpty(currentContent)) {
                currentContent = content;
                animateByMode(content);
            } else {
                if (currentContent.equals(content)) {
                    return;
                } else {
                    currentContent = content;
                }
                animateByMode(content);
            }
        } else {
            animateByMode(content);
        }

    }
}

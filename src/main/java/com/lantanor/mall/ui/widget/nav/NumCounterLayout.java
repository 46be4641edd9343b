/*
 * Quantity stepper: a minus button, a read-only count field and a plus button in a horizontal row,
 * with vertical divider lines drawn between them. The value lives in count; setTextCount clamps it
 * to at least 1, enables or disables the minus button and writes the field text, while
 * getTextCount re-reads count from that text. Minus and plus check limits set through the setters
 * (minimum, purchase cap, stock, new-customer flag) and show a toast instead of changing the count
 * when one is hit. Otherwise they step count by one and report it to an ItemActionListener.
 */
package com.lantanor.mall.ui.widget.nav;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.listener.ItemActionListener;
import com.lantanor.mall.ui.widget.textview.SymbolsTextView;
import com.lantanor.mall.util.ToastUtils;

public class NumCounterLayout extends LinearLayout {

    private Path borderPath;
    private Paint borderPaint;
    private ItemActionListener countChangeListener;
    /**
     * stock, maxCount and minCount stay null until set, and a null value turns off the matching
     * check.
     */
    private Integer stock;
    private Integer maxCount;
    private Integer minCount;
    /**
     * When true, plus always refuses with a toast, so the count cannot rise.
     */
    private boolean newerGoods = false;
    private boolean isPackage = false;
    private String maxLimitHint;
    private String minLimitHint;


    private SymbolsTextView plusButton;
    private SymbolsTextView minusButton;
    private AppCompatEditText countEditText;
    private int count;

    public NumCounterLayout(Context context) {
        this(context, null);
    }

    public NumCounterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumCounterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initViews();

        // LinearLayout skips onDraw by default; this turns it on so the divider lines are drawn.
        setWillNotDraw(false);
    }

    /**
     * limitType records which bound limitValue came from, 1 for maxCount and 2 for stock; a
     * limitValue of 0 means it has not been computed yet.
     */
    private int limitType;
    private int limitValue = 0;

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        int height = ScreenUtils.dpToPxInt(getContext(), 32);
        int countWidth = ScreenUtils.dpToPxInt(getContext(), 46);
        int buttonSize = ScreenUtils.dpToPxInt(getContext(), 30);

        LinearLayout.LayoutParams countEditParam = new LinearLayout.LayoutParams(countWidth, height);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(buttonSize, height);
        buttonParam.leftMargin = ScreenUtils.dpToPxInt(getContext(), 2);
        buttonParam.rightMargin = ScreenUtils.dpToPxInt(getContext(), 2);

        this.plusButton = new SymbolsTextView(getContext());
        this.countEditText = new AppCompatEditText(getContext());
        this.minusButton = new SymbolsTextView(getContext());

        this.minusButton.setTypes(2);
        this.plusButton.setTypes(1);

        this.countEditText.setPadding(4, 8, 4, 8);
        this.countEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(13));
        this.countEditText.setTextColor(Color.parseColor("#333333"));
        this.countEditText.setGravity(Gravity.CENTER);
        this.countEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        this.countEditText.setLines(1);
        // The field takes at most 4 characters and is disabled, so users change the count only
        // through the buttons.
        this.countEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        this.countEditText.setBackgroundColor(Color.parseColor("#f5f5f5"));
        this.countEditText.clearFocus();
        this.countEditText.setEnabled(false);

        // Starting at 1 also disables the minus button, because setTextCount disables it at 1.
        setTextCount(1);

        this.minusButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Decrement is blocked at or below minCount; the toast uses minLimitHint when it
                // is non-empty, otherwise a message built from minCount that says package or
                // goods.
                if (minCount != null && count <= minCount) {
                    if (!TextUtils.isEmpty(minLimitHint)) {
                        ToastUtils.showLongToastText(minLimitHint);
                    } else {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        if (isPackage) {
                            builder.append("该套餐").append(String.valueOf(minCount)).append("件起购");
                        } else {
                            builder.append("该商品").append(String.valueOf(minCount)).append("件起购");
                        }
                        ToastUtils.showLongToastText(builder);
                    }
                    return;
                }

                // The new count goes through setTextCount's clamp and is then reported through
                // onItemSelected.
                --count;
                setTextCount(count);

                if (countChangeListener != null) {
                    countChangeListener.onItemSelected(count);
                }
            }
        });

        this.plusButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (newerGoods) {
                    ToastUtils.showLongToastText("新人限购一件");
                    return;
                }

                if (maxCount != null || stock != null) {
                    // 首次点击时取已设置的限购数与库存中较小者作为上限
                    if (limitValue == 0) {
                        int tmpMaxCount = maxCount != null ? maxCount : 0;
                        int tmpStock = stock != null ? stock : 0;

                        if (stock == null || (maxCount != null && tmpMaxCount <= tmpStock)) {
                            limitValue = tmpMaxCount;
                            limitType = 1;
                        } else {
                            limitValue = tmpStock;
                            limitType = 2;
                        }
                    }

                    // 超过限制
                    if (count >= limitValue) {
                        // Reaching limitValue blocks the increment, and a limitValue of 0 blocks
                        // every click because count is at least 1. A non-empty maxLimitHint is
                        // shown as is; otherwise type 1 names the maxCount cap and type 2 reports
                        // insufficient stock.
                        if (!TextUtils.isEmpty(maxLimitHint)) {
                            ToastUtils.showLongToastText(maxLimitHint);
                        } else {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            if (isPackage) {
                                if (limitType == 1) {
                                    builder.append("该套餐最多可买").append(String.valueOf(maxCount)).append("件");
                                } else {
                                    builder.append("库存不足");
                                }
                            } else if (limitType == 1) {
                                builder.append("该商品最多可买").append(String.valueOf(maxCount)).append("件");
                            } else {
                                builder.append("库存不足");
                            }
                            ToastUtils.showLongToastText(builder);
                        }
                        return;
                    }
                }

                // The incremented count is reported through onItemRemoved.
                setTextCount(++count);

                if (countChangeListener != null) {
                    countChangeListener.onItemRemoved(count);
                }
            }
        });


        addView(this.minusButton, buttonParam);
        addView(this.countEditText, countEditParam);
        addView(this.plusButton, buttonParam);
    }

    private void initPaint() {
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(ColorUtils.getColor(getContext(), R.color.color_view_border));
        // Divider lines are drawn 2px wide.
        this.borderPaint.setStrokeWidth(2);
        this.borderPaint.setAntiAlias(true);

        this.borderPath = new Path();
    }

    public AppCompatEditText getEditTextView() {
        return this.countEditText;
    }

    public int getTextCount() {
        String value = StringUtils.toStringSafe(countEditText.getText());
        // Parses the field text, returning 0 for empty or non-numeric text, and stores the result
        // in count without the clamp that setTextCount applies.
        return this.count = (StringUtils.isEmpty(value) || !StringUtils.isNumeric(value)) ? 0 : Integer.parseInt(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getChildCount() != 3) {
            return;
        }

        // Both lines use the first child's measured width: one at its right edge, the other the
        // same distance in from this layout's right edge.
        View view = getChildAt(0);

        this.borderPath.reset();
        this.borderPath.moveTo(view.getMeasuredWidth(), 0);
        this.borderPath.lineTo(view.getMeasuredWidth(), getMeasuredHeight());
        canvas.drawPath(this.borderPath, this.borderPaint);

        this.borderPath.reset();
        this.borderPath.moveTo(getMeasuredWidth() - view.getMeasuredWidth(), 0);
        this.borderPath.lineTo(getMeasuredWidth() - view.getMeasuredWidth(), getMeasuredHeight());
        canvas.drawPath(this.borderPath, this.borderPaint);
    }

    /*
     * -------------------------------------------------------------------------------------------------------
     * Provides method and function
     * -------------------------------------------------------------------------------------------------------
     */
    public void setIsPackage(boolean aPackage) {
        this.isPackage = aPackage;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setMaxLimitHint(String maxLimitHint) {
        this.maxLimitHint = maxLimitHint;
    }

    public void setMinCount(Integer minCount) {
        this.minCount = minCount;
    }

    public void setMinLimitHint(String minLimitHint) {
        this.minLimitHint = minLimitHint;
    }

    public void setNewerGoods(boolean newerGoods) {
        this.newerGoods = newerGoods;
    }

    public void setOnCountChangeListener(ItemActionListener listener) {
        this.countChangeListener = listener;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public void setTextCount(int count) {
        this.count = count;

        // Any value at or below 1, including 0 or a negative number, becomes 1 and disables minus;
        // a value above 1 re-enables it.
        if (this.count <= 1) {
            this.count = 1;
            minusButton.setEnabled(false);
        } else if (!minusButton.isEnabled()) {
            minusButton.setEnabled(true);
        }

        this.countEditText.setText(String.valueOf(this.count));
        // Moves the cursor to the end of the new text.
        this.countEditText.setSelection(StringUtils.getLength(this.countEditText.getText()));
    }
}

/*
 * Builds the bottom bar of the order submit screen: a summary text and a fixed-size settle button,
 * right-aligned and vertically centered in a horizontal LinearLayout. The constructor stores the
 * context and creates the reusable span builder before initViews runs. initViews builds both
 * children and immediately calls updatePriceSummary with zero values, so the bar shows a zero
 * summary from the start. Callers push new totals through updatePriceSummary and receive button
 * taps through OnOrderSubmitClickListener.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;

import java.math.BigDecimal;

public class OrderSubmitBottomLayout extends LinearLayout {
    /**
     * 右边的合计money
     */
    private AppCompatTextView totalText;
    /**
     * 去结算按钮
     */
    private AppCompatButton submitButton;
    /**
     * 监听事件
     */
    private OnOrderSubmitClickListener submitClickListener;

    /**
     * 文字尺寸
     */
    private final int summaryTextSize;
    /**
     * 统计textview设置内容
     */
    private SpannableStringBuilder summaryText;

    /**
     * 需要实付的钱数
     */
    private BigDecimal payAmount;
    /**
     * 实付金额
     */
    private String actualPayMoney;

    /**
     * 上下文
     */
    private Context context;

    public OrderSubmitBottomLayout(Context context) {
        this(context, null);
    }


    public OrderSubmitBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OrderSubmitBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initViews runs, because initViews and updatePriceSummary both read it.
        this.context = context;

        summaryTextSize = ScreenUtils.spToPxWithContext(context, 14);
        // One builder is reused for every update; updatePriceSummary clears its text and spans
        // each time.
        summaryText = new SpannableStringBuilder();

        initViews();
    }


    private void initViews() {
        int layoutHeight = ScreenUtils.dpToPxInt(context, 135);
        int layoutWidth = ScreenUtils.dpToPxInt(context, 50);
        int totalMargin = ScreenUtils.dpToPxInt(context, 15);

        // 设置布局
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        submitButton = new AppCompatButton(context);
        totalText = new AppCompatTextView(context);

        // LinearLayout.LayoutParams takes width then height, so the button is 135 dp wide and 50
        // dp tall.
        LayoutParams buttonParams = new LinearLayout.LayoutParams(layoutHeight, layoutWidth);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.rightMargin = totalMargin;

        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setText(R.string.money_settle_account);
        submitButton.setBackgroundColor(ColorUtils.getColor(context, R.color.theme_color));

        totalText.setGravity(Gravity.END);
        totalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        totalText.setTextColor(ColorUtils.getColor(context, R.color.font_1));
        // Runs after totalText is created and before it is added, filling it with a zero count,
        // "0.00" and zero growth.
        updatePriceSummary(0, "0.00", "0");
            /*
                添加点击事件
             */
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (submitClickListener != null) {
                    submitClickListener.onOrderSubmitClick(v);
                }
            }
        });

        // 添加布局
        addView(totalText, textParams);
        addView(submitButton, buttonParams);
    }

    /**
     * 统计商品的数量，还有总价
     */
    public void updatePriceSummary(int totalCount, String totalPrice, String totalGrowth) {
        this.actualPayMoney = totalPrice;
        // If formatNumber does not return a plain decimal string, the BigDecimal constructor
        // throws NumberFormatException.
        payAmount = new BigDecimal(StringUtils.formatNumber(actualPayMoney));
        /*
           文字设置
         */
        summaryText.clearSpans();
        summaryText.clear();
        summaryText.append("共").append(String.valueOf(totalCount)).append("件  ");
        summaryText.append(context.getString(R.string.pay_price)).append(" ");
        // start and end bracket only the currency sign and amount, so the color, size and typeface
        // spans apply to the price alone.
        int start = summaryText.length();
        summaryText.append("\u00a5");
        // HALF_EVEN rounding to two places: 12.5 becomes 12.50, 1.005 becomes 1.00, and 1.015
        // becomes 1.02.
        summaryText.append(payAmount.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        int end = summaryText.length();
        summaryText.append("\n可获得").append(StringUtils.formatValue(totalGrowth)).append("成长值");
        summaryText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getContext(),
                R.color.theme_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryText.setSpan(new AbsoluteSizeSpan(summaryTextSize), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 从assets内获取ttf或者otf字体文件
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OPPOSans_B.ttf");
        summaryText.setSpan(new CustomTypefaceSpan(summaryText.toString(), typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        totalText.setText(summaryText);
    }

    public String getActualPayMoney() {
        // Returns the raw totalPrice string last passed in, not the rounded amount shown.
        return actualPayMoney;
    }

    public interface OnOrderSubmitClickListener {
        /**
         * 点击事件
         */
        void onOrderSubmitClick(View view);
    }


    /**
     * 设置监听
     */
    public void setOnOrderSubmitClickListener(OnOrderSubmitClickListener listener) {
        this.submitClickListener = listener;
    }
}

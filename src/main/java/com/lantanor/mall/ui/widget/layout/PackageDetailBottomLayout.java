/*
 * Builds the bottom purchase bar of the package detail page from three fixed children in order: a
 * service text, an add-to-cart text and a buy button that fills the remaining width. onMeasure
 * depends on that exact count and order, sizing the two texts to their content and giving the
 * button whatever width is left. onLayout then places the children left to right and centers each
 * one vertically. Clicks go to a single PackageDetailClickListener, and the buy button starts
 * disabled until setButtonEnable turns it on.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * ====================================================
 * 描述：礼包详情页面快捷购买
 * ====================================================
 */
public class PackageDetailBottomLayout extends ViewGroup {
    /**
      * 文本按钮
      */
    private AppCompatTextView serviceText;
    private AppCompatTextView cartText;
    private AppCompatButton buyButton;

    /**
     * Horizontal gap before the buy button. onMeasure subtracts it from the button width, and
     * onLayout inserts it between the cart text and the button.
     */
    private final int buttonSpacing;

    int sidePadding;
    int iconSpacing;
    int topSpacing;

    private PackageDetailClickListener clickListener;

    public PackageDetailBottomLayout(Context context) {
        this(context, null);
    }

    public PackageDetailBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageDetailBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonSpacing = ScreenUtils.dpToPxInt(context, 10);

        // Converted once here; sidePadding becomes the horizontal inner padding of the two icon
        // texts in initViews.
        sidePadding = ScreenUtils.dpToPxInt(getContext(), 8);
        iconSpacing = ScreenUtils.dpToPxInt(getContext(), 10);
        topSpacing = ScreenUtils.dpToPxInt(getContext(), 20);

        initViews();
    }


    /**
     * 初始化layout
     */
    private void initViews() {
        // The superclass constructor has already applied any XML padding. Both vertical paddings
        // are set to the larger of the two so the content stays centered.
        int topPadding = Math.max(getPaddingTop(), getPaddingBottom());
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), topPadding);

        serviceText = new AppCompatTextView(getContext());
        cartText = new AppCompatTextView(getContext());
        buyButton = new AppCompatButton(getContext());

        /*
          设置button属性
         */
        serviceText.setPadding(0, 0, sidePadding, 0);
        serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(10));
        serviceText.setTextColor(ColorUtils.getColor(getContext(), R.color.font_1));
        serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
        serviceText.setText(R.string.money_service);
        // The icon sits above the label as a top compound drawable.
        serviceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.package_service, 0, 0);

        cartText.setPadding(sidePadding, 0, sidePadding, 0);
        cartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(10));
        cartText.setTextColor(ColorUtils.getColor(getContext(), R.color.font_1));
        cartText.setText(R.string.to_cart);
        cartText.setGravity(Gravity.CENTER_HORIZONTAL);
        cartText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.to_cart, 0, 0);


        /*
         设置购买按钮
         */
        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        buyButton.setGravity(Gravity.CENTER);
        buyButton.setBackgroundResource(R.drawable.bg_button);
        buyButton.setTextColor(Color.WHITE);
        buyButton.setText(R.string.money_buy_now);
        // The buy button starts disabled; callers enable it through setButtonEnable.
        buyButton.setEnabled(false);

        /*
            添加点击条目相应事件
         */
        serviceText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onServiceClick(v);
                }
            }
        });

        cartText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onToCartClick(v);
                }
            }
        });

        buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onBuyNowClick(v);
                }
            }
        });

        // Only the button gets MATCH_PARENT height, which onMeasure turns into a spec filling the
        // height minus vertical padding. The texts get the ViewGroup default of wrap_content.
        LayoutParams buttonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(serviceText);
        addView(cartText);
        addView(buyButton, buttonLayout);
    }

    /**
      * 获取高度，精确模式下返回尺寸，否则返回0
      */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return 0;
        }
    }

    /**
      * 获取宽度，精确模式下返回尺寸，否则返回0
      */
    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return 0;
        }
    }

    /**
     * Exposes the buy button itself, so callers can change it beyond what setButtonEnable and
     * setBuyButtonText offer.
     */
    public AppCompatButton getmBuyButton() {
        return buyButton;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutRight = getPaddingLeft();
        int layoutTop = getPaddingTop();

        // 布局放置控件
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // buttonSpacing is added only for the last child, which shifts the button right and
            // leaves the gap between the cart text and the button.
            layoutRight += childView.getMeasuredWidth() + ((i == getChildCount() - 1) ? buttonSpacing : 0);
            // 根据控件的高度来重新确定位置，垂直居中
            int layoutBottom = getMeasuredHeight() / 2 + childView.getMeasuredHeight() / 2;
            childView.layout(layoutRight - childView.getMeasuredWidth(), layoutBottom - childView.getMeasuredHeight(), layoutRight, layoutBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量孩子的宽和高
        if (getChildCount() != 3) {
            return;
        }

        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);

        View aidouText = getChildAt(0);
        View cartText = getChildAt(1);
        View cashText = getChildAt(2);

        measureChild(aidouText, widthMeasureSpec, heightMeasureSpec);
        measureChild(cartText, widthMeasureSpec, heightMeasureSpec);
        // The button width is what remains after both texts, horizontal padding and buttonSpacing,
        // clamped to 0 and forced EXACTLY. For example, a 360 px width, texts of 50 and 60 px, no
        // padding and 10 px spacing give 240 px.
        cashText.measure(
                MeasureSpec.makeMeasureSpec(Math.max(widthSize - aidouText.getMeasuredWidth() - cartText.getMeasuredWidth()
                        - getPaddingLeft() - getPaddingRight() - buttonSpacing, 0), MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), cashText.getLayoutParams().height));

        // The height is the larger of the service text and the button. An EXACTLY height wins if
        // it is larger, while other modes contribute 0.
        int maxViewHeight = Math.max(aidouText.getMeasuredHeight(), cashText.getMeasuredHeight());
        int finalHeightSize = Math.max(heightSize, maxViewHeight);
        // 标记当前控件初始的宽高
        setMeasuredDimension(widthSize, finalHeightSize);
    }


    /**
      * 外部可以根据需要设置按钮状态
      */
    public void setButtonEnable(boolean clickable){
        if(buyButton == null){
            return;
        }

        // Sets the clickable and enabled flags together so they stay in step.
        buyButton.setClickable(clickable);
        buyButton.setEnabled(clickable);
    }

    /**
      * 设置抢购button显示的内容
      */
    public void setBuyButtonText(CharSequence text){
        if(buyButton == null){
            return;
        }
        buyButton.setText(text);
    }

    public interface PackageDetailClickListener {
        /**
         * 在线客服
         */
        void onServiceClick(View view);

        /**
         * 加入购物车
         */
        void onToCartClick(View view);

        /**
         * 立即购买
         */
        void onBuyNowClick(View view);
    }

    /**
      * 设置监听事件
      */
    public void setOnPackageBuyClickListener(PackageDetailClickListener listener){
        this.clickListener = listener;
    }
}

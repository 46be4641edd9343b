/*
 * Builds the horizontal bottom bar of a goods detail screen from four children made in code: a
 * customer-service label and a cart label, each with an icon above its text, and add-to-cart and
 * buy buttons that share the remaining width. Clicks on the four children are forwarded to one
 * OnGoodsBuyClickListener and are dropped while none is set. Public methods change the buttons'
 * text, colors, enabled state and visibility later. onTouchEvent consumes a press that lands
 * outside the cart label and both buttons. The constructor stores context before calling
 * initViews, which reads it.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * Description : 商品详情底部视图
 */
public class GoodsDetailBottomLayout extends LinearLayout {

    private OnGoodsBuyClickListener onGoodsBuyClickListener;
    private AppCompatTextView serviceText; //客服
    private AppCompatTextView cartText;    //购物车
    private AppCompatButton addToCartButton;    //加入购物车按钮
    private AppCompatButton buyButton;         //购买按钮


    /**
     * Stored by the three-argument constructor before initViews runs, since initViews uses it to
     * build the children and resolve sizes.
     */
    private Context context;

    public GoodsDetailBottomLayout(Context context) {
        this(context, null);
    }

    /**
     * Screen positions compared by isTouchOutsideButtons, which fills them on each check.
     */
    private int[] cartTextLocation = new int[2];
    private int[] addToCartLocation = new int[2];
    private int[] buyLocation = new int[2];
    /**
     * Runs once from the constructor and creates, styles and adds all four children.
     */
    private void initViews() {
        int height = ScreenUtils.dpToPxInt(context, 50);
        int defulatMargin = ScreenUtils.dpToPxInt(context, 10);
        int defulatBottomMargin = ScreenUtils.dpToPxInt(context, 20);
        //设置水平方向
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL| Gravity.START);      //设置内容垂直居中

        serviceText = new AppCompatTextView(getContext());
        buyButton = new AppCompatButton(context);
        addToCartButton = new AppCompatButton(context);
        cartText = new AppCompatTextView(context);

        // This one params object is added with both buttons. Weight 1 on it splits the width left
        // after the labels equally between the two buttons, and a later change made through either
        // button's params reaches the other.
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lpButton.weight = 1;

        LinearLayout.LayoutParams lpCartImageAndServiceImage = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpLayout.leftMargin = lpLayout.rightMargin = defulatMargin;
        // The service label gets 10 dp on each side, and the cart label gets 20 dp on its right
        // before the buttons.
        lpCartImageAndServiceImage.rightMargin = defulatBottomMargin;


        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
        buyButton.setTextColor(Color.WHITE);
        buyButton.setGravity(Gravity.CENTER);
        buyButton.setText(R.string.gift_now);
        buyButton.setBackgroundColor(ColorUtils.getColor(context, R.color.color_red_ed4545)); //设置背景色
        // Both buttons start disabled; setButtonEnable or the sold-out methods turn them on.
        buyButton.setEnabled(false);

        addToCartButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));
        addToCartButton.setTextColor(Color.WHITE);
        addToCartButton.setGravity(Gravity.CENTER);
        addToCartButton.setText(R.string.add_to_shopping_cart_no_invariable);
        addToCartButton.setBackgroundColor(ColorUtils.getColor(context, R.color.color_yellow_FF9B0E)); //设置背景色
        addToCartButton.setEnabled(false);

        cartText.setPadding(0, 0, ScreenUtils.dpToPxInt(context, 8), 0);
        cartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(10));
        cartText.setTextColor(ColorUtils.getColor(context, R.color.color_000000));
        cartText.setText(R.string.shopping_cart);
        cartText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon is drawn above the text, and the text is centred under it.
        cartText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_shopping_cart, 0, 0);

        serviceText.setPadding(0, 0, ScreenUtils.dpToPxInt(context, 8), 0);
        serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(10));
        serviceText.setTextColor(ColorUtils.getColor(getContext(), R.color.color_000000));
        serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
        serviceText.setText(R.string.customer_services);
        serviceText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_customer_service, 0, 0);


        //跳转到购物车
        cartText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // If no listener is set, the click is ignored.
                if (onGoodsBuyClickListener != null)
                    onGoodsBuyClickListener.onToCartClick(view);
            }
        });
        //点击购买
        buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (onGoodsBuyClickListener != null) {
                    onGoodsBuyClickListener.onBuyClick(view);
                }
            }
        });
        //加入购物车
        addToCartButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (onGoodsBuyClickListener != null) {
                    onGoodsBuyClickListener.onAddToCartClick(v);
                }
            }
        });
        serviceText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (onGoodsBuyClickListener != null) {
                    onGoodsBuyClickListener.onServiceClick(v);
                }
            }
        });
        // The add order fixes the left-to-right placement: service, cart, add-to-cart, buy.
        addView(serviceText, lpLayout);
        addView(cartText, lpCartImageAndServiceImage);
        addView(addToCartButton, lpButton);
        addView(buyButton, lpButton);
    }

    /**
     * Compares screen coordinates on both sides: each child's position from getLocationOnScreen
     * plus its measured size, with edges included. Returns true only when the point misses all
     * three views; the service label is not checked. For example, a buy button at x 600 that is
     * 300 wide covers x 600 to 900.
     */
    private boolean isTouchOutsideButtons(int touchX, int touchY) {
        buyButton.getLocationOnScreen(buyLocation);
        addToCartButton.getLocationOnScreen(addToCartLocation);
        cartText.getLocationOnScreen(cartTextLocation);
        int cartTextX = cartTextLocation[0];
        int cartTextY = cartTextLocation[1];
        int cartTextRight = cartTextX + cartText.getMeasuredWidth();
        int cartTextBottom = cartTextY + cartText.getMeasuredHeight();

        int addToCartX = addToCartLocation[0];
        int addToCartY = addToCartLocation[1];
        int addToCartRight = addToCartX + addToCartButton.getMeasuredWidth();
        int addToCartBottom = addToCartY + addToCartButton.getMeasuredHeight();

        int buyX = buyLocation[0];
        int buyY = buyLocation[1];
        int buyRight = buyX + buyButton.getMeasuredWidth();
        int buyBottom = buyY + buyButton.getMeasuredHeight();

        boolean isOut = (!(touchX >= cartTextX && touchX <= cartTextRight && touchY >= cartTextY && touchY <= cartTextBottom)) &&
                (!(touchX >= addToCartX && touchX <= addToCartRight && touchY >= addToCartY && touchY <= addToCartBottom)) &&
                (!(touchX >= buyX && touchX <= buyRight && touchY >= buyY && touchY <= buyBottom));
        return isOut;
    }

    /*
     * 隐藏客服和购物车
     */
    public void hideServiceAndCartViews() {
        // No method in this class adds the removed labels back. requestLayout lets the weighted
        // buttons take the freed width.
        removeView(serviceText);
        removeView(cartText);
        requestLayout();
        invalidate();
    }

    /**
     * 更新购买按钮状态
     *
     * @param inSale      是否在售
     * @param canPurchase 是否可购买
     */
    public void updateBuyButtonState(boolean inSale, boolean canPurchase) {
        // Add-to-cart is always hidden here. The buy button then takes the room with weight 1; its
        // params object is the one shared with the add-to-cart button.
        addToCartButton.setVisibility(GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
        lp.weight = 1;
        buyButton.setLayoutParams(lp);
        // The in-sale branch sets only text and color and leaves the enabled state as it was. The
        // other branch greys the button and disables it.
        if (inSale && canPurchase) { //可卖并且可购买
            buyButton.setText(getContext().getString(R.string.gift_now));
            buyButton.setBackgroundColor(ColorUtils.getColor(context, R.color.color_red_ed4545));
        } else {
            buyButton.setBackgroundColor(ColorUtils.getColor(context, R.color.color_dedede));
            buyButton.setText(getContext().getString(R.string.out_of_stock));
            buyButton.setEnabled(false);
        }
    }

    /**
     * 隐藏客服视图
     */
    public void hideServiceView() {
        // Like hideServiceAndCartViews but keeps the cart label. No method in this class adds the
        // service label back.
        removeView(serviceText);
        requestLayout();
        invalidate();
    }

    /**
     * Returns the live add-to-cart button, so callers can change it directly without the state
     * methods.
     */
    public AppCompatButton getmAddToCartButton() {
        return addToCartButton;
    }

    public AppCompatButton getmBuyButton() {
        return buyButton;
    }

    public GoodsDetailBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsDetailBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This method only receives a press that no child consumed. Returning true on a down
        // outside the buttons consumes the gesture so it does not reach views behind the bar. A
        // down inside them returns false. Later events of a consumed gesture go to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            return isTouchOutsideButtons(x, y);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 验证购物车按钮是否能够点击
     *
     * @param disAbleClick true 不可以点击 false 可以点击
     */
    public void setAddCartBtnSoldOutState(boolean disAbleClick) {
        // When sold out, add-to-cart shows the sold-out text on a disabled color and the buy
        // button is hidden. Otherwise add-to-cart is enabled again and the buy button is shown.
        // The texts here are literals, not string resources.
        if (disAbleClick) {
            addToCartButton.setClickable(false);
            addToCartButton.setEnabled(false);
            addToCartButton.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.color_disble_ff9b0e));
            String buyText = "已售罄";
            addToCartButton.setText(buyText);
            buyButton.setVisibility(GONE);
        } else {
            addToCartButton.setClickable(true);
            addToCartButton.setEnabled(true);
            addToCartButton.setBackgroundResource(R.drawable.gray_divider_line);
            addToCartButton.setText("加入购物车");
            buyButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置购买和加入购物车按钮的状态
     *
     * @param isEnable
     */
    public void setButtonEnable(boolean isEnable) {
        // Enables or disables both buttons together; the null guard returns without doing
        // anything.
        if (buyButton == null || addToCartButton == null) {
            return;
        }
        buyButton.setEnabled(isEnable);
        addToCartButton.setEnabled(isEnable);
    }

    /**
     * 设置购买按钮的状态
     *
     * @param disAbleClick true 不能点击 false 可以点击
     */
    public void setBuyBtnSoldOutState(boolean disAbleClick) {
        // Swaps the drawable background together with the enabled flag.
        if (disAbleClick) {
            buyButton.setEnabled(false);
            buyButton.setBackgroundResource(R.drawable.draw_button_disble);
        } else {
            buyButton.setEnabled(true);
            buyButton.setBackgroundResource(R.drawable.draw_button_release);
        }
    }

    /**
     * bgResource is a drawable resource id.
     */
    public void setAddCartButtonBackgroundDrawable(int bgResource) {
        if (addToCartButton == null) {
            return;
        }
        addToCartButton.setBackgroundResource(bgResource);
    }

    /**
     * colorResource is a resource id resolved through ColorUtils.getColor, not a packed color
     * value.
     */
    public void setAddCartButtonTextColor(int colorResource) {
        if (addToCartButton == null) {
            return;
        }
        addToCartButton.setTextColor(ColorUtils.getColor(getContext(), colorResource));
    }

    public void setBuyButtonBackgroundDrawable(int bgResource) {
        if (buyButton == null) {
            return;
        }
        buyButton.setBackgroundResource(bgResource);
    }

    public void setBuyButtonText(CharSequence text) {
        if (buyButton == null) {
            return;
        }
        buyButton.setText(text);
    }

    /**
     * colorResource is a resource id resolved through ColorUtils.getColor, not a packed color
     * value.
     */
    public void setBuyButtonTextColor(int colorResource) {
        if (buyButton == null) {
            return;
        }
        buyButton.setTextColor(ColorUtils.getColor(getContext(), colorResource));
    }

    /**
     * Description : 点击购物袋的监听
     */
    public interface OnGoodsBuyClickListener {
        /**
         * onToCartClick comes from the cart label, onBuyClick from the buy button,
         * onAddToCartClick from the add-to-cart button and onServiceClick from the service label;
         * each receives the view that was clicked.
         */
        void onToCartClick(View v);

        void onBuyClick(View v);

        void onAddToCartClick(View v);

        void onServiceClick(View v);
    }

    /**
     * Description :设置购买点击监听事件
     */
    public void setOnGoodsBuyClickListener(OnGoodsBuyClickListener onGoodsBuyClickListener) {
        // Replaces any earlier listener; passing null stops the forwarding.
        this.onGoodsBuyClickListener = onGoodsBuyClickListener;
    }
}

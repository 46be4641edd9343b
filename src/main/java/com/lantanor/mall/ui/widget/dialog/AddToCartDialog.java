/*
 * Shows a bottom sheet where the user picks a product SKU and quantity, then adds it to the cart
 * or creates an order. newInstance packs the SKU list, the preselected SKU id, the quantity and a
 * mode into the arguments. onCreateDialog sizes the window, binds the views and calls initData,
 * which reads those arguments, computes the price range and shows the buttons for the mode.
 * SkuLayout callbacks then keep skuId, picUrl, number and the price, label and warehouse texts in
 * step. Button clicks go through login, permission and selection checks before calling CartApi or
 * OrderApi, and results reach the host through AddToCartListener, which is resolved in onAttach.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovel.library.model.BaseResult;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.lantanor.mall.R;
import com.lantanor.mall.common.listener.ItemActionListener;
import com.lantanor.mall.common.listener.SkuSelectListener;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.AddShoppingCartEvent;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.sku.SkuAttribute;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.api.CartApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.ui.widget.layout.GoodsDetailBottomLayout;
import com.lantanor.mall.ui.widget.layout.SkuLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views, the SKU listener and counter listener of
 * SkuLayout, and the buy-button listener of GoodsDetailBottomLayout, so every user action lands in
 * one of the methods below.
 */
public class AddToCartDialog extends BaseDialogFragment implements View.OnClickListener, ItemActionListener, View.OnTouchListener, SkuSelectListener, GoodsDetailBottomLayout.OnGoodsBuyClickListener {
    private ImageView goodsImage;
    private DpTextView taxPriceText;
    private TextView selectedText, priceText;
    private BorderTextView originalPriceText;
    private SkuLayout skuLayout;
    private Dialog dialog;
    /**
     * SKUs from the "keyObject" argument; null turns the action buttons off in initData and fails
     * checkSelection.
     */
    private List<GoodsDetailJson.GoodsSku> skuList;
    private AddToCartListener listener;
    /**
     * Id of the fully chosen SKU. onSkuChanged sets it, and both attribute callbacks reset it to
     * null, so checkSelection rejects a purchase until a complete SKU is matched again.
     */
    private String skuId;
    /**
     * Chosen quantity, at least 1 after initData; setNumber keeps it in step with the counter and
     * the listener.
     */
    private int number;
    private boolean showTip;
    private DpTextView actionButton;
    private GoodsDetailBottomLayout bottomLayout;
    private final SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
    /**
     * Mode from "keyType". 1 shows the two-button bottom layout. 2 and 7 add to cart. 3 and 4 buy
     * now. 5 only reports the SKU to the listener with quantity 1. 6 shows no action button.
     */
    private int type = 1;
    /**
     * Limits passed as strings to SkuLayout in every mode except 4 and 5; empty when the argument
     * is absent.
     */
    private String maxCount, minCount;
    private boolean canBuy = true;
    /**
     * imageUrl is the product image shown while no SKU is chosen; picUrl is the image the preview
     * opens, switched to the SKU picture by onSkuChanged.
     */
    private String imageUrl, picUrl;
    /**
     * Lowest and highest effective SKU price. computePriceRange fills them once, and they are
     * shown as a range while no SKU is chosen.
     */
    private String priceLow, priceHigh;
    private boolean needShowTax;
    /**
     * Rich warehouse text built lazily by buildWarehouseText; callers build it only while it is
     * empty, because building appends.
     */
    private SpannableStringBuilder warehouseBuilder = new SpannableStringBuilder();

    /**
     * Only the SKU list, id, number and type go into the bundle. The other keys read by initData
     * (limits, canBuyOrAddToCart, image URL, tax and tip flags) fall back to their defaults unless
     * the caller adds them to the arguments.
     */
    public static AddToCartDialog newInstance(List<GoodsDetailJson.GoodsSku> skuList, String skuId, int number, int type) {
        AddToCartDialog fragment = new AddToCartDialog();

        Bundle bundle = new Bundle();
        // The cast assumes the list implementation is Serializable, as ArrayList is.
        bundle.putSerializable("keyObject", (Serializable) skuList);
        bundle.putInt("keyNumber", number);
        bundle.putString("keySkuId", skuId);
        bundle.putInt("keyType", type);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Every counter callback funnels through here, so the host hears about each quantity change.
     */
    private void setNumber(int number) {
        this.number = number;
        if (null != listener) {
            listener.onNumberChanged(number);
        }
    }

    /**
     * Shared builder, cleared and refilled on every call so that both price views can use it.
     */
    private void setPriceText(TextView view, String price, int textSize) {
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        final int i = priceBuilder.length();
        priceBuilder.append(StringUtils.formatPrice(price));
        // The size span runs from just after the ¥ sign to two characters before the end, so the
        // sign and the last two characters keep the view's own size. For example, if the formatted
        // price were "12.50", only "12." would get the larger size. The formatted text must be at
        // least two characters long, or the span end falls before its start.
        priceBuilder.setSpan(new AbsoluteSizeSpan(textSize), i, priceBuilder.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(priceBuilder);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Theme_BoocDialog);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_to_cart_layout, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Anchors the window to the bottom edge. The layout params below set full width, a 0.5 dim
        // behind it and 70% of the screen height, so a 2000 px screen gives a 1400 px sheet.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;// 显示在底部
        layoutParams.dimAmount = (float) 0.5;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(context) * 0.7f);
        window.setAttributes(layoutParams);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        goodsImage = rootView.findViewById(R.id.dialog_iv);
        AppCompatImageView closeImage = rootView.findViewById(R.id.close_image);
        taxPriceText = rootView.findViewById(R.id.dialog_tv_tax_price);
        selectedText = rootView.findViewById(R.id.dialog_tv_label);
        priceText = rootView.findViewById(R.id.dialog_price_tv);
        originalPriceText = rootView.findViewById(R.id.dialog_tv_price_origin);
        actionButton = rootView.findViewById(R.id.add_cart_button);
        skuLayout = rootView.findViewById(R.id.sku_layout);
        bottomLayout = rootView.findViewById(R.id.goods_detail_bottom_layout);
        bottomLayout.setDialogStyle();
        bottomLayout.setBuyButtonTextColor(R.color.white);
        bottomLayout.setBuyButtonBackgroundDrawable(R.drawable.all_red_shape);
        bottomLayout.setAddCartButtonTextColor(R.color.color_FF749D);
        bottomLayout.setAddCartButtonBackgroundDrawable(R.drawable.add_cart_bg);
        // The add-to-cart and buy buttons both get weight 1 and 50 dp height, so they share the
        // row equally; only add-to-cart gets a 20 dp end margin as the gap between them.
        LinearLayout.LayoutParams addLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(getContext(), 50));
        addLayoutParams.setMarginEnd(ScreenUtils.dp2px(getContext(), 20));
        addLayoutParams.weight = 1F;
        bottomLayout.getmAddToCartButton().setLayoutParams(addLayoutParams);

        LinearLayout.LayoutParams buyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(getContext(), 50));
        buyLayoutParams.weight = 1F;
        bottomLayout.getmBuyButton().setLayoutParams(buyLayoutParams);

        closeImage.setOnClickListener(this);
        goodsImage.setOnClickListener(this);
        // SkuLayout is both the attribute picker and the quantity counter, so the dialog registers
        // for both kinds of callback.
        skuLayout.setOnSkuListener(this);
        skuLayout.setOnCountChangeListener(this);

        // initData runs after the views are bound because it writes to skuLayout, actionButton and
        // bottomLayout.
        initData();
        // Any press on the dialog's window hides the soft keyboard of the focused view. Returning
        // false lets the touch still reach the views beneath.
        dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the arguments, normalises the quantity, and shows the buttons and counter limits
        // that the mode needs.
        context = this.getActivity();
        if (null != getArguments()) {
            skuList = (List<GoodsDetailJson.GoodsSku>) getArguments().getSerializable("keyObject");
            skuId = getArguments().getString("keySkuId");
            number = getArguments().getInt("keyNumber", 1);
            type = getArguments().getInt("keyType", 1);
            // These keys have no writer in newInstance, so the defaults ("" , true, false) apply
            // unless the arguments were extended.
            maxCount = getArguments().getString("maxCount", "");
            minCount = getArguments().getString("minCount", "");
            canBuy = getArguments().getBoolean("canBuyOrAddToCart", true);
            imageUrl = getArguments().getString("keyImageUrl", "");
            needShowTax = getArguments().getBoolean("needShowTax", true);
            showTip = getArguments().getBoolean("needShowTip", false);
        }

        //商品最小选购数量为1
        number = Math.max(number, 1);

        computePriceRange();

        // Both price views start at "0" until a SKU is chosen or an attribute changes.
        setPriceText(priceText, "0", ScreenUtils.sp2px(context, 16));
        setPriceText(originalPriceText, "0", ScreenUtils.sp2px(context, 13));
        skuLayout.setSkuData(skuList, skuId);
        // Writes the quantity into the counter and reads it back, so number matches whatever the
        // counter actually holds.
        skuLayout.getCartDialogCounter().setTextCount(number);
        number = skuLayout.getCartDialogCounter().getTextCount();

        if (type == 1) {
            actionButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            // Buttons stay disabled when no SKU list arrived, since checkSelection would reject it
            // anyway.
            bottomLayout.setButtonEnable(skuList != null);
            bottomLayout.setOnGoodsBuyClickListener(this);
            bottomLayout.updateButtons();
            skuLayout.setMaxCount(maxCount);
            skuLayout.setMinCount(minCount);
        } else if (type == 2 || type == 3 || type == 4 || type == 7) {
            actionButton.setEnabled(skuList != null);
            actionButton.setOnClickListener(this);
            actionButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            // Mode 4 tells SkuLayout setNewerGoods instead of applying the max and min limits.
            if (type == 4) {
                skuLayout.setNewerGoods(true);
            } else {
                skuLayout.setMaxCount(maxCount);
                skuLayout.setMinCount(minCount);
            }
            if (type == 7) {
                // onSkuChanged later replaces this label with the confirm text once an in-stock
                // SKU is chosen.
                actionButton.setText(getString(R.string.generate_order_submit));
            }
        } else if (type == 5) {
            // Mode 5 hides the counter, and onClick always reports quantity 1 for it.
            actionButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            actionButton.setOnClickListener(this);
            actionButton.setText("加购");
            skuLayout.getCartDialogCounter().setVisibility(View.GONE);
            skuLayout.getNumTextView().setVisibility(View.GONE);
        } else if (type == 6) {
            // Mode 6 hides every action and the counter; results reach the host only through the
            // listener's onSkuChanged.
            actionButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            skuLayout.getCartDialogCounter().setVisibility(View.GONE);
            skuLayout.getNumTextView().setVisibility(View.GONE);
            skuLayout.setMaxCount(maxCount);
            skuLayout.setMinCount(minCount);
        }
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // Checks run in order: logged-in token, canBuy permission, then checkSelection. The
        // request is sent only when all three pass.
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())){
            ToastUtils.showToastText("请先登录");
            startActivity(new Intent(getActivity(),LoginActivity.class));
            return;
        }
        // 权限控制，不能加购
        if (!canBuy) {
            ToastUtils.showToastText("当前身份不支持加入购物袋");
            return;
        }

        if (!checkSelection()) {
            return;
        }

        showLoadingDialog();
        CartApi.getInstance().addToCart(skuId, number, new HttpCallback<BaseResult, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> apiErrorBean) {
                ToastUtils.showToastText(apiErrorBean.message);
            }

            @Override
            public void onSuccess(BaseResult json) {
                // On success the dialog shows a toast, posts AddShoppingCartEvent on the default
                // EventBus for any subscriber, tells the listener and closes. onComplete hides the
                // loading indicator whether the call succeeded or failed.
                ToastUtils.showToastText(AddToCartDialog.this.getString(R.string.message_add_cart_succeed));
                EventBus.getDefault().post(new AddShoppingCartEvent());

                if (null != listener) {
                    listener.onAddToCart(skuId, number);
                }
                dismiss();
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 立即购买
     */
    private void buyNow() {
        // Uses the same gate order as addToCart: login, permission, then selection.
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            ToastUtils.showToastText("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        // 权限控制，不能购买
        if (!canBuy) {
            ToastUtils.showToastText("当前身份不支持购买");
            return;
        }

        if (!checkSelection()) {
            return;
        }

        showLoadingDialog();
        // Builds an order with the single chosen SKU and quantity; the other createOrder arguments
        // are passed as null.
        List<CreateOrderParam> list = new ArrayList<>();
        list.add(new CreateOrderParam(skuId, number));
        OrderApi.getInstance().createOrder(list, null, null, null,
                null, null, null, new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onError(ApiErrorBean<Integer, String> apiErrorBean) {
                        ToastUtils.showToastText(apiErrorBean.message);
                    }

                    @Override
                    public void onSuccess(StringJson stringJson) {
                        if (null != listener) {
                            listener.onBuyNow(skuId, number);
                        }

                        // The string data returned by createOrder is handed to OrderSubmitActivity
                        // as "keyRandomId".
                        Intent intent = new Intent(context, OrderSubmitActivity.class);
                        intent.putExtra("keyRandomId", stringJson.getData());
                        startActivity(intent);
                        dismiss();
                    }

                    @Override
                    public void onComplete() {
                        dismissWaitingDialog();
                    }
                });
    }

    /**
     * 将属性拼成字符串
     *
     * @param attributeList 选中的属性列表
     * @return 拼成的字符串
     */
    private String joinAttributes(List<SkuAttribute> attributeList) {
        // Appends each non-empty attribute value followed by a tab. For values "Red", "" and "XL"
        // the result is "Red\tXL\t", which the callers show as "已选:\t\tRed\tXL\t2件" for a quantity
        // of 2.
        if (ListUtils.isEmpty(attributeList)) {
            return "";
        }

        StringBuilder joinBuilder = new StringBuilder();

        for (SkuAttribute attribute : attributeList) {
            if (!TextUtils.isEmpty(attribute.getValue())) {
                joinBuilder.append(attribute.getValue()).append("\t");
            }
        }

        return joinBuilder.toString();
    }

    /**
     * 根据SKU列表计算最低价和最高价，抢购中的SKU取抢购价
     */
    private void computePriceRange() {
        // The effective price of a SKU is its rush-purchase price when getIsRushPurchase is "true"
        // and its status is non-null and non-zero; otherwise it is the regular price.
        if (skuList == null) {
            return;
        }
        for (GoodsDetailJson.GoodsSku sku : skuList) {
            boolean match = TextUtils.equals("true", sku.getIsRushPurchase()) && null != sku.getRushPurchaseStatus() && sku.getRushPurchaseStatus() != 0;

            // The first SKU seeds both bounds, because they start null and are filled only while
            // empty. Later SKUs widen them through StringUtils.isGreater. If that compares
            // numerically, prices 30, an active rush price of 15, and 25 give a low of 15 and a
            // high of 30.
            if (TextUtils.isEmpty(priceHigh)) {
                priceHigh = match ? sku.getRushPurchasePrice() : sku.getPrice();
            }
            if (TextUtils.isEmpty(priceLow)) {
                priceLow = match ? sku.getRushPurchasePrice() : sku.getPrice();
            }
            if (StringUtils.isGreater(match ? sku.getRushPurchasePrice() : sku.getPrice(), priceHigh)) {
                priceHigh = match ? sku.getRushPurchasePrice() : sku.getPrice();
            }
            if (StringUtils.isGreater(priceLow, match ? sku.getRushPurchasePrice() : sku.getPrice())) {
                priceLow = match ? sku.getRushPurchasePrice() : sku.getPrice();
            }
        }
    }

    /**
     * Appends "仓库\t\t" (length 4), so start=4. The next two characters 4..6 are covered by the
     * icon span and shown as the image. A tab and the notice follow. Size and colour spans start
     * at end+1=7, which skips the tab and covers only the notice.
     */
    private void buildWarehouseText() {
        warehouseBuilder.append("仓库\t\t");
        int start = warehouseBuilder.length();

        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_foreign);
        // ImageSpan-style spans draw the drawable at its bounds, so the bounds are set to its
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        warehouseBuilder.append("仓库");
        int end = warehouseBuilder.length();
        warehouseBuilder.append("\t海外仓库直邮发货,预计物流时间7-15天.");

        VerticalCenteredImageSpan warehouseIconSpan = new VerticalCenteredImageSpan(drawable);
        warehouseBuilder.setSpan(warehouseIconSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        warehouseBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 11)), end + 1, warehouseBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warehouseBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.color_CCCCCC)), end + 1, warehouseBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 检查当前是否可以添加到购物车或购买
     *
     * @return true:可以
     */
    private boolean checkSelection() {
        // Checks run in order: any selected attribute without a value (the toast names its key), a
        // missing SKU list, no matched skuId, then stock.
        List<SkuAttribute> selectedAttributeList = skuLayout.getSelectedAttributeList();
        for (SkuAttribute attribute : selectedAttributeList) {
            if (StringUtils.isEmpty(attribute.getValue())) {
                ToastUtils.showToastText(String.format(getString(R.string.message_select_format), StringUtils.nullToEmpty(attribute.getKey())));
                return false;
            }
        }

        if (null == skuList) {
            ToastUtils.showToastText(getString(R.string.message_empty_sku));
            return false;
        }

        if (StringUtils.isEmpty(skuId)) {
            ToastUtils.showToastText(String.format(getString(R.string.message_select_format), getString(R.string.text_style)));
            return false;
        }

        // Only SKUs whose id equals skuId are checked for stock. With stock "3" and number 4 the
        // check fails. If no SKU carries that id, the stock check passes.
        for (GoodsDetailJson.GoodsSku sku : skuList) {
            if (skuId.equals(sku.getSkuId()) && !StringUtils.isGreaterOrEqual(sku.getStocks(), number)) {
                ToastUtils.showToast(R.string.message_not_enough);
                return false;
            }
        }

        return true;
    }

    @Override
    public void onAddToCartClick(View view) {
        addToCart();
    }

    /**
     * The counter's select, remove and change callbacks all go to setNumber.
     */
    @Override
    public void onItemSelected(int number) {
        setNumber(number);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard first when a text view still holds focus, so the keyboard does not
        // stay up after the sheet closes.
        View v = getDialog().getCurrentFocus();
        if (v instanceof TextView) {
            hideKeyboard(v.getWindowToken());
        }
        super.dismiss();
    }

    @Override
    public void onItemRemoved(int count) {
        setNumber(count);
    }

    @Override
    public void onAttributeSelected(SkuAttribute attribute, List<SkuAttribute> selectedAttributes) {
        skuId = null;
        taxPriceText.setText("");
        picUrl = imageUrl;
        // Shows one price when the lowest and highest match, otherwise "¥low - high".
        if (StringUtils.isEqual(priceLow, priceHigh)) {
            priceText.setText("¥" + priceLow);
        } else {
            priceText.setText("¥" + priceLow + " - " + priceHigh);
        }
        ImageLoader.loadImage(context, goodsImage, imageUrl);

        String text = joinAttributes(selectedAttributes);
        if (text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }
        selectedText.setText("已选:\t\t" + (StringUtils.isEmpty(text) ? "" : text) + number + "件");

        // Skips attributes with no value unless their key is the warehouse key. A warehouse value
        // listed in SkuLayout's direct warehouse names gets the rich text when showTip is set; any
        // other warehouse value gets the plain "仓库" label.
        for (int i = 0; i < selectedAttributes.size(); i++) {
            SkuAttribute skuAttribute = selectedAttributes.get(i);
            if ((TextUtils.isEmpty(skuAttribute.getValue()) && !TextUtils.equals("仓库",skuAttribute.getKey()))) {
                continue;
            }
            if (TextUtils.equals("仓库",skuAttribute.getKey())){
                String warehouse = skuAttribute.getValue();
                if (!TextUtils.isEmpty(warehouse) && showTip && skuLayout.getDirectWareHouseName().contains(warehouse)){
                    if (skuLayout.getTvWareHouse() != null){
                        if (warehouseBuilder.length() == 0){
                            buildWarehouseText();
                        }
                        skuLayout.getTvWareHouse().setText(warehouseBuilder);
                    }
                }else {
                    if (skuLayout.getTvWareHouse() != null){
                        skuLayout.getTvWareHouse().setText("仓库");
                    }
                }
            }
        }
    }

    @Override
    public void onBuyNowClick(View view) {
        buyNow();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (null != getParentFragment()) {
                listener = (AddToCartListener) getParentFragment();
            } else {
                listener = (AddToCartListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + " must implement OnAddToCartClickListener");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_image) {

            dismiss();

        } else if (v.getId() == R.id.dialog_iv) {

            // The preview opens only once an image URL is known, as a single-item list at position
            // 0.
            if (!TextUtils.isEmpty(picUrl)) {
                Intent intent = new Intent(context, PicturePreviewActivity.class);
                intent.putExtra("keyPos", 0);
                ArrayList<String> list = new ArrayList<>();
                list.add(picUrl);
                intent.putStringArrayListExtra("keyUrl", list);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.add_cart_button) {

            // The action button is visible only in modes 2, 3, 4, 5 and 7, so the branches cover
            // every mode that can reach it.
            if (type == 2 || type == 7) {
                addToCart();
            } else if (type == 3 || type == 4) {
                buyNow();
            } else if (type == 5) {
                // Mode 5 skips the login and selection checks and reports quantity 1 with whatever
                // skuId onSkuChanged last set, or null.
                if (null != listener) {
                    listener.onAddToCart(skuId, 1);
                }
                dismiss();
            }
        }
    }

    @Override
    public void onToCartClick(View view) {
        // Opens MainActivity with keyType 4 and closes the sheet.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("keyType", 4);
        startActivity(intent);
        dismiss();
    }

    @Override
    public void onServiceClick(View view) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && null != skuLayout.getCartDialogCounter().getEditTextView() && skuLayout.getCartDialogCounter().getEditTextView().getWindowToken() != null) {
            if (isTouchOutsideEditText(skuLayout.getCartDialogCounter().getEditTextView(), event)) {
                hideKeyboard(skuLayout.getCartDialogCounter().getEditTextView().getWindowToken());
            }
        }
        return true;
    }

    @Override
    public void onItemChanged(int number) {
        setNumber(number);
    }

    @Override
    public void onAttributeDeselected(SkuAttribute attribute, List<SkuAttribute> selectedAttributes) {
        skuId = null;
        taxPriceText.setText("");
        if (StringUtils.isEqual(priceLow, priceHigh)) {
            priceText.setText("¥" + priceLow);
        } else {
            priceText.setText("¥" + priceLow + " - " + priceHigh);
        }

        picUrl = imageUrl;

        ImageLoader.loadImage(context, goodsImage, imageUrl);

        String text = joinAttributes(selectedAttributes);
        if (text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }

        selectedText.setText("已选:\t\t" + (StringUtils.isEmpty(text) ? "" : text) + number + "件");
        if (TextUtils.equals(attribute.getKey(),"仓库") && showTip){
            if (!ListUtils.isEmpty(skuLayout.getDirectWareHouseName())){
                if (skuLayout.getTvWareHouse() != null) {
                    if (skuLayout.getDirectWareHouseName().contains(attribute.getValue())){
                        if (warehouseBuilder.length() == 0){
                            buildWarehouseText();
                        }
                        skuLayout.getTvWareHouse().setText(warehouseBuilder);
                    }else {
                        skuLayout.getTvWareHouse().setText("仓库");
                    }
                }
            }else {
                if (skuLayout.getTvWareHouse() != null){
                    skuLayout.getTvWareHouse().setText("仓库");
                }
            }
        }else {
            if (skuLayout.getTvWareHouse() != null){
                skuLayout.getTvWareHouse().setText("仓库");
            }
        }
    }

    @Override
    public void onSkuChanged(GoodsDetailJson.GoodsSku sku, List<SkuAttribute> selectedAttributes) {
        // Called with a null SKU, the method changes nothing.
        if (null == sku) {
            return;
        }

        // With no positive stock, the button switches to its sold-out or disabled state and the
        // method returns early. skuId, the image, the prices and the listener are then left as
        // they were, so checkSelection still fails on the null skuId.
        boolean check = StringUtils.isPositive(sku.getStocks());
        boolean showDirect = false;
        if (!check) {
            if (type == 1) {
                bottomLayout.setAddCartBtnSoldOutState(true);
            } else {
                actionButton.setBackgroundResource(R.drawable.shape_dialog_button_disable);
                actionButton.setText(getString(R.string.message_stock_not_enough));
                actionButton.setEnabled(false);
            }
            return;
        } else {
            if (type == 1) {
                bottomLayout.setAddCartBtnSoldOutState(false);
            } else {
                actionButton.setBackgroundResource(R.drawable.bg_dialog_button);
                // Restores the enabled look. Mode 5 gets the add-to-cart text, and all other modes
                // get the confirm text, replacing mode 7's submit label.
                actionButton.setText(getString(type == 5 ? R.string.add_cart_add_cart : R.string.confirm));
                actionButton.setEnabled(true);
            }
        }

        skuId = sku.getSkuId();
        picUrl = sku.getPic();
        ImageLoader.loadFragmentImageWithPlaceholder(this, goodsImage, sku.getPic());

        boolean match = TextUtils.equals("true", sku.getIsRushPurchase()) && null != sku.getRushPurchaseStatus() && sku.getRushPurchaseStatus() != 0;
        // For an active rush purchase, the main price shows the rush price and the struck price
        // shows the regular price. Otherwise they show the regular price and getOriPrice.
        setPriceText(priceText, match ? sku.getRushPurchasePrice() : sku.getPrice(), ScreenUtils.sp2px(context, 16));
        setPriceText(originalPriceText, match ? sku.getPrice() : sku.getOriPrice(), ScreenUtils.sp2px(context, 13));

        String text = joinAttributes(selectedAttributes);
        if (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        selectedText.setText("已选:\t\t" + (StringUtils.isEmpty(text) ? "" : text) + number + "件");

        if (needShowTax) {
            taxPriceText.setText("含税\t¥" + StringUtils.formatAmount(sku.getTaxPrice()));
        } else {
            taxPriceText.setText("");
        }
        // A SKU with repository type 4 gets the rich warehouse text when showTip is set, and
        // showDirect tells the listener about it.
        if (sku.getRepositoryType() != null && sku.getRepositoryType() == 4 && showTip) {
            showDirect = true;
            if (skuLayout.getTvWareHouse() != null) {
                if (warehouseBuilder.length() == 0) {
                    buildWarehouseText();
                }
                skuLayout.getTvWareHouse().setText(warehouseBuilder);
            }
        } else {
            if (skuLayout.getTvWareHouse() != null) {
                skuLayout.getTvWareHouse().setText("仓库");
            }
        }

        if (null != listener) {
            listener.onSkuChanged(sku, selectedAttributes, number, showDirect);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the dialog, listener and selection references when the fragment is destroyed.
        dialog = null;
        listener = null;
        skuId = null;
        super.onDestroy();
    }

    /**
     * Implemented by the parent fragment or host activity, as resolved in onAttach. It receives
     * completed add and buy actions, quantity changes, and each in-stock SKU match with a flag for
     * the type-4 warehouse.
     */
    public interface AddToCartListener {
        void onAddToCart(String skuId, int number);

        void onBuyNow(String skuId, int number);

        void onNumberChanged(int number);

        void onSkuChanged(GoodsDetailJson.GoodsSku sku, List<SkuAttribute> attributeList, int number,boolean isDirectWareHouse);
    }
}

/*
 * Shows a bottom-sheet dialog where the user picks a product SKU and quantity, then either adds it
 * to the cart or creates a single-item order. Arguments from newInstance are read in initData,
 * which seeds the price range, the SkuLayout and the visible buttons according to the type code.
 * SkuLayout then drives the dialog through attribute, SKU and counter callbacks, which keep skuId,
 * buyNumber, the price, image and warehouse label in step with the selection. The purchase actions
 * check login, permission and the selection before calling the cart or order API, and they report
 * results to the OnCartActionListener found in onAttach. onCreateDialog must inflate and bind
 * every view before calling initData, because initData and all later callbacks write to those
 * views.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.listener.ItemActionListener;
import com.lantanor.mall.common.listener.SkuSelectListener;
import com.lantanor.mall.api.CartApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.AddShoppingCartEvent;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.sku.SkuAttribute;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.ui.widget.layout.GoodsDetailBottomLayout;
import com.lantanor.mall.ui.widget.layout.SkuLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, SKU selection, counter changes and bottom-bar buttons, so
 * every user action is routed into the methods below.
 */
public class GoodsBuyDialogFragment extends BaseDialogFragment implements View.OnClickListener, SkuSelectListener, View.OnTouchListener, ItemActionListener
        , GoodsDetailBottomLayout.OnGoodsBuyClickListener {
    private ImageView productImage;
    private DpTextView taxText;
    private TextView selectedText;
    private TextView priceText;
    private BorderTextView originalPriceText;
    private SkuLayout skuLayout;
    /**
     * Resolved in onAttach from the parent fragment or the host context and cleared in onDestroy;
     * it may be null, so every call site checks it first.
     */
    private GoodsBuyDialogFragment.OnCartActionListener cartActionListener;
    private GoodsDetailBottomLayout bottomLayout;
    private DpTextView actionButton;
    private List<GoodsDetailJson.GoodsSku> skuList;
    /**
     * Id of the fully resolved SKU. Attribute changes reset it to null and onSkuChanged sets it,
     * so a null or empty value makes validateSelection refuse a purchase.
     */
    private String skuId;
    /**
     * Quantity from the counter callbacks; initData clamps it to at least 1 and then takes the
     * value the counter actually accepted.
     */
    private int buyNumber;
    /**
     * minPrice and maxPrice are filled once by computePriceRange. They are kept as strings and
     * shown as "¥min" or "¥min - max" while no single SKU is resolved.
     */
    private String minPrice;
    private String maxPrice;
    private Dialog buyDialog;
    /**
     * Selects which buttons initData shows and what the single action button does in onClick;
     * unknown values leave the layout as inflated.
     */
    private int type = 1;
    /**
     * Count limits passed to SkuLayout as strings; they default to "" when the arguments lack
     * them, which is always the case for newInstance.
     */
    private String maxCount;
    private String minCount;
    /**
     * When false, both purchase paths stop with a toast before any network call.
     */
    private boolean canBuy = true;
    /**
     * One builder reused by setPriceText for both price views; each call clears its text and spans
     * before rebuilding.
     */
    private final SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
    private String imageUrl;
    /**
     * Image the preview opens: the SKU picture after onSkuChanged, or the product image after any
     * attribute change.
     */
    private String currentPicUrl;
    private boolean needShowTax;
    private boolean needShowTip;

    /**
     * 添加到购物车
     */
    private void addToCart() {
        // Without a stored user token the user is sent to the login screen and nothing is added.
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        if (!canBuy) {
            ToastUtils.showLongToastText("当前身份不支持加入购物袋");
            return;
        }
        // validateSelection shows its own toast, so returning here needs no further message.
        if (!validateSelection()) {
            return;
        }

        // The loading indicator is closed in onComplete, so it is dismissed on success and on
        // error alike.
        showLoading();
        CartApi.getInstance().addToCart(skuId, buyNumber, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                ToastUtils.showLongToastText(getString(R.string.tips_add_to_cart_success));
                // The event is posted before the listener call and the dismiss, so other
                // subscribers learn of the cart change even when no listener is attached.
                EventBus.getDefault().post(new AddShoppingCartEvent());
                if (cartActionListener != null) {
                    cartActionListener.onAddToCart(skuId, buyNumber);
                }
                dismiss();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * 立即购买
     */
    private void buyNow() {
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        if (!canBuy) {
            ToastUtils.showLongToastText("当前身份不支持购买");
            return;
        }

        if (!validateSelection()) {
            return;
        }

        showLoading();
        // The order always holds exactly the one selected SKU with the current buyNumber.
        List<CreateOrderParam> orderParams = new ArrayList<>();
        orderParams.add(new CreateOrderParam(skuId, buyNumber));
        // On success the response data is passed to the order submit screen under "keyRandomId",
        // and the dialog closes after the listener has been told.
        OrderApi.getInstance().createOrderWithParams(orderParams, null, null, null, null, null, null, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(StringJson stringJson) {
                if (cartActionListener != null) {
                    cartActionListener.onBuyNow(skuId, buyNumber);
                }
                Intent intent = new Intent(context, OrderSubmitActivity.class);
                intent.putExtra("keyRandomId", stringJson.getData());
                startActivity(intent);
                dismiss();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Joins the non-empty attribute values, each followed by a tab. For example, values "Red", ""
     * and "L" give "Red\tL\t", and a null or empty list gives "".
     */
    private String joinAttributeValues(List<SkuAttribute> attributes) {
        if (ListUtils.isListEmpty(attributes)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (SkuAttribute value : attributes) {
            if (!TextUtils.isEmpty(value.getValue())) {
                sb.append(value.getValue());
                sb.append("\t");
            }
        }
        return sb.toString();
    }

    /**
     * Takes the effective price of every SKU and keeps the smallest and largest, with StringUtils
     * comparing the price strings. The first SKU seeds both bounds; for effective prices "10", "8"
     * and "12", min ends at "8" and max at "12". A null list leaves both unset.
     */
    private void computePriceRange() {
        if (skuList == null) {
            return;
        }
        for (GoodsDetailJson.GoodsSku sku : skuList) {
            // A SKU counts as rush purchase only when its flag is the string "true" and its status
            // is non-null and non-zero; the rush price then replaces the regular price.
            boolean isRushPurchase = TextUtils.equals("true", sku.getIsRushPurchase()) && sku.getRushPurchaseStatus() != null && sku.getRushPurchaseStatus() != 0;
            if (TextUtils.isEmpty(maxPrice)) {
                maxPrice = isRushPurchase ? sku.getRushPurchasePrice() : sku.getPrice();
            }
            if (TextUtils.isEmpty(minPrice)) {
                minPrice = isRushPurchase ? sku.getRushPurchasePrice() : sku.getPrice();
            }
            if (StringUtils.isGreaterThan(isRushPurchase ? sku.getRushPurchasePrice() : sku.getPrice(), maxPrice)) {
                maxPrice = isRushPurchase ? sku.getRushPurchasePrice() : sku.getPrice();
            }
            if (StringUtils.isGreaterThan(minPrice, isRushPurchase ? sku.getRushPurchasePrice() : sku.getPrice())) {
                minPrice = isRushPurchase ? sku.getRushPurchasePrice() : sku.getPrice();
            }
        }
    }

    /**
     * Built lazily by appendWarehouseSpan; a length of 0 means it has not been built yet, so it is
     * filled at most once and then reused.
     */
    private SpannableStringBuilder warehouseSpan = new SpannableStringBuilder();

    /**
     * Builds the label text, a second label word drawn as an icon, then a tab and a note in small
     * red text. The icon span replaces the characters between left and right, and the size and
     * colour spans start at right + 1 so that the tab after the icon stays unstyled.
     */
    private void appendWarehouseSpan() {
        warehouseSpan.append("仓库\t\t");
        int left = warehouseSpan.length();
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.abroad_warehouse_tip);
        // The image span draws the drawable with these bounds, so they must be set before it is
        // wrapped.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        warehouseSpan.append("仓库");
        int right = warehouseSpan.length();
        warehouseSpan.append("\t海外仓库直邮发货,预计物流时间7-15天.");
        VerticalCenteredImageSpan centeredImageSpan = new VerticalCenteredImageSpan(drawable);
        warehouseSpan.setSpan(centeredImageSpan, left, right, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warehouseSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(context, 11)), right + 1, warehouseSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warehouseSpan.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.text_red_ec2427_80)), right + 1, warehouseSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reads the arguments, seeds prices and the SKU layout, then configures the buttons for the
     * type code. It must run after every view field has been bound in onCreateDialog.
     */
    private void initData() {
        context = getActivity();
        if (getArguments() != null) {
            skuList = (List<GoodsDetailJson.GoodsSku>) getArguments().getSerializable("keyObject");
            skuId = getArguments().getString("keySkuId");
            buyNumber = getArguments().getInt("keyNumber", 1);
            type = getArguments().getInt("keyType", 1);
            maxCount = getArguments().getString("maxCount", "");
            minCount = getArguments().getString("minCount", "");
            canBuy = getArguments().getBoolean("canBuyOrAddToCart", true);
            imageUrl = getArguments().getString("keyImageUrl", "");
            needShowTax = getArguments().getBoolean("needShowTax", true);
            needShowTip = getArguments().getBoolean("needShowTip", false);
        }
        // Raises a zero or negative passed number to 1 before it reaches the counter.
        buyNumber = Math.max(buyNumber, 1);
        // The price range is computed here, but it is only shown once an attribute is selected or
        // deselected; until then both price views show formatted "0".
        computePriceRange();
        setPriceText(priceText, "0", ScreenUtils.spToPxWithContext(context, 16));
        setPriceText(originalPriceText, "0", ScreenUtils.spToPxWithContext(context, 13));

        skuLayout.setSkuData(skuList, skuId);
        skuLayout.getCartDialogCounter().setTextCount(buyNumber);
        // The value is read back from the counter, so buyNumber matches whatever the counter
        // accepted.
        buyNumber = skuLayout.getCartDialogCounter().getTextCount();
        switch (type) {
            case 1:
                actionButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // With no SKU list the bottom buttons are disabled, because validateSelection
                // would reject any purchase anyway.
                bottomLayout.setButtonEnable(skuList != null);
                bottomLayout.setOnGoodsBuyClickListener(this);
                bottomLayout.hideServiceView();

                skuLayout.setMaxCount(maxCount);
                skuLayout.setMinCount(minCount);
                break;
            // Type 5 hides the quantity controls; onClick then reports onAddToCart with a count of
            // 1 and makes no API call.
            case 5:
                actionButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                actionButton.setOnClickListener(this);
                actionButton.setText("加购");
                skuLayout.getCartDialogCounter().setVisibility(View.GONE);
                skuLayout.getNumTextView().setVisibility(View.GONE);
                break;
            case 7:
            case 2:
            case 4:
            case 3:
                // Types 2, 3, 4 and 7 use the single action button. Type 4 marks the layout as
                // newer goods instead of applying the count limits.
                actionButton.setEnabled(skuList != null);
                actionButton.setOnClickListener(this);
                actionButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                if (type == 4) {
                    skuLayout.setNewerGoods(true);
                } else {
                    skuLayout.setMaxCount(maxCount);
                    skuLayout.setMinCount(minCount);
                }
                if (type == 7) {
                    actionButton.setText(getString(R.string.text_seckill_buy));
                }
                break;
            // Type 6 hides both the button bar and the quantity controls, so the dialog only lets
            // the user pick attributes.
            case 6:
                actionButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                skuLayout.getCartDialogCounter().setVisibility(View.GONE);
                skuLayout.getNumTextView().setVisibility(View.GONE);
                skuLayout.setMaxCount(maxCount);
                skuLayout.setMinCount(minCount);
                break;
            default:
                break;
        }
    }

    /**
     * Checks in this order: every selected attribute has a value, the SKU list exists, a SKU is
     * resolved, and that SKU has enough stock. The first check that fails shows its toast and
     * returns false.
     */
    private boolean validateSelection() {
        List<SkuAttribute> selectedAttributes = skuLayout.getSelectedAttributeList();
        for (SkuAttribute item : selectedAttributes) {
            if (StringUtils.isEmpty(item.getValue())) {
                ToastUtils.showLongToastText(String.format(getString(R.string.tips_choose_one_item_text), StringUtils.nullToEmpty(item.getKey())));
                return false;
            }
        }
        if (skuList == null) {
            ToastUtils.showLongToastText(getString(R.string.tips_stock_is_empty));
            return false;
        }
        if (StringUtils.isEmpty(skuId)) {
            ToastUtils.showLongToastText(String.format(getString(R.string.tips_choose_one_item_text), getString(R.string.title_goods_spec)));
            return false;
        }
        // Compares stock with buyNumber only for entries whose id matches skuId; for example, a
        // stock of "3" with buyNumber 5 fails, and 3 with 3 passes.
        for (GoodsDetailJson.GoodsSku item : skuList) {
            if (skuId.equals(item.getSkuId())) {
                if (!StringUtils.isGreaterOrEqual(item.getStocks(), buyNumber)) {
                    ToastUtils.showLongToast(R.string.tips_stock_not_enough);
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void dismiss() {
        // Hides the soft keyboard of a focused text view, such as the counter input, before the
        // dialog window goes away.
        View focus = requireDialog().getCurrentFocus();
        if (focus instanceof TextView) {
            hideKeyboard(focus.getWindowToken());
        }
        super.dismiss();
    }

    /**
     * Only the SKU list, SKU id, number and type are stored, so initData falls back to its
     * defaults for the count limits, permission, image and tax and tip flags.
     */
    public static GoodsBuyDialogFragment newInstance(List<GoodsDetailJson.GoodsSku> skuList, String skuId, int buyNumber, int type) {
        GoodsBuyDialogFragment fragment = new GoodsBuyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyObject", (Serializable) skuList);
        bundle.putInt("keyNumber", buyNumber);
        bundle.putString("keySkuId", skuId);
        bundle.putInt("keyType", type);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a dialog anchored to the bottom, full width, 70% of the screen height and dimmed
        // behind; for a 2000 px screen the height is 1400 px.
        buyDialog = new Dialog(getActivity(), R.style.bottomDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_root_layout, null);
        buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buyDialog.setContentView(view);
        buyDialog.setCanceledOnTouchOutside(true);
        buyDialog.setCancelable(true);
        Window mWindow = buyDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.7f);
        mWindow.setAttributes(params);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        productImage = (ImageView) view.findViewById(R.id.goods_detail_dialog_image);
        AppCompatImageView close = (AppCompatImageView) view.findViewById(R.id.goods_detail_dialog_close);
        taxText = view.findViewById(R.id.goods_detail_tv_tax);
        selectedText = (TextView) view.findViewById(R.id.goods_detail_dialog_selected_spec);
        priceText = (TextView) view.findViewById(R.id.goods_detail_dialog_price);
        originalPriceText = (BorderTextView) view.findViewById(R.id.goods_detail_dialog_original_price);
        skuLayout = (SkuLayout) view.findViewById(R.id.goods_detail_dialog_sku_layout);
        bottomLayout = (GoodsDetailBottomLayout) view.findViewById(R.id.goods_detail_bottom_layout);
        // Restyles the bottom bar and gives the add-to-cart and buy buttons equal weight, a height
        // of 50 dp and a 20 dp gap between them.
        bottomLayout.hideServiceAndCartViews();
        bottomLayout.setBuyButtonTextColor(R.color.text_yellow_fff1a4);
        bottomLayout.setBuyButtonBackgroundDrawable(R.drawable.bg_buy_button);
        bottomLayout.setAddCartButtonTextColor(R.color.color_ff8003);
        bottomLayout.setAddCartButtonBackgroundDrawable(R.drawable.ic_white_hollow_oval);
        LinearLayout.LayoutParams addCartLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPxInt(getContext(), 50));
        addCartLayoutParams.setMarginEnd(ScreenUtils.dpToPxInt(getContext(), 20));
        addCartLayoutParams.weight = 1;
        bottomLayout.getmAddToCartButton().setLayoutParams(addCartLayoutParams);
        LinearLayout.LayoutParams buyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPxInt(getContext(), 50));
        buyLayoutParams.weight = 1;
        bottomLayout.getmBuyButton().setLayoutParams(buyLayoutParams);
        actionButton = (DpTextView) view.findViewById(R.id.goods_detail_dialog_bottom_action_btn);

        close.setOnClickListener(this);
        productImage.setOnClickListener(this);
        // The same fragment receives both SKU events and counter events; both listeners must be
        // set before initData loads the SKU data into the layout.
        skuLayout.setOnSkuListener(this);
        skuLayout.setOnCountChangeListener(this);
        initData();

        // On each touch-down anywhere in the dialog window, the keyboard of the focused view is
        // hidden.
        buyDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (requireDialog().getCurrentFocus() != null) {
                        if (requireDialog().getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(requireDialog().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
                // Returning false lets the touch continue to the views, so buttons and the counter
                // still react.
                return false;
            }
        });
        return buyDialog;
    }


    /**
     * Writes "¥" plus the formatted price and applies the given pixel size from the first digit up
     * to the last two characters. For example, if formatPrice returns "12.50", the builder holds
     * "¥12.50", start is 1 and end is 4, so only "12." is enlarged.
     */
    private void setPriceText(TextView textView, String price, int textSize) {
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        int start = priceBuilder.length();
        priceBuilder.append(StringUtils.formatPrice(price));
        int end = priceBuilder.length() - 2;
        priceBuilder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(priceBuilder);
    }

    @Override
    public void onAddToCartClick(View view) {
        addToCart();
    }

    @Override
    public void onItemSelected(int pos) {
        setBuyNumber(pos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_detail_dialog_close:
                dismiss();
                break;
            case R.id.goods_detail_dialog_image:
                // Nothing opens until an image URL is known; the preview gets a one-item list
                // starting at position 0.
                if (TextUtils.isEmpty(currentPicUrl)) {
                    return;
                }
                Intent intent = new Intent(context, PicturePreviewActivity.class);
                intent.putExtra("keyPos", 0);
                List<String> list = new ArrayList<>();
                list.add(currentPicUrl);
                intent.putStringArrayListExtra("keyUrl", (ArrayList<String>) list);
                startActivity(intent);
                break;
            case R.id.goods_detail_dialog_bottom_action_btn:
                // Types 2 and 7 add to the cart and types 3 and 4 buy at once. Type 5 only
                // notifies the listener with a count of 1 and closes. Other types do nothing here.
                switch (type) {
                    case 2:
                    case 7:
                        addToCart();
                        break;
                    case 3:
                    case 4:
                        buyNow();
                        break;
                    case 5:
                        if (cartActionListener != null) {
                            cartActionListener.onAddToCart(skuId, 1);
                        }
                        dismiss();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (getParentFragment() != null) {
                cartActionListener = (GoodsBuyDialogFragment.OnCartActionListener) getParentFragment();
            } else {
                cartActionListener = (GoodsBuyDialogFragment.OnCartActionListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + " must implement OnAddToCartClickListener");
        }
    }

    @Override
    public void onDestroy() {
        buyDialog = null;
        cartActionListener = null;
        skuId = null;
        super.onDestroy();
    }

    @Override
    public void onItemRemoved(int pos) {
        setBuyNumber(pos);
    }

    /**
     * Stores the count and forwards it at once, so the listener always sees the latest quantity.
     */
    private void setBuyNumber(int number) {
        buyNumber = number;
        if (cartActionListener != null) {
            cartActionListener.onBuyNumberChanged(number);
        }
    }

    @Override
    public void onAttributeSelected(SkuAttribute skuAttribute, List<SkuAttribute> selectedAttributes) {
        skuId = null;
        taxText.setText("");
        currentPicUrl = imageUrl;
        // Equal bounds show one price, for example "¥8"; otherwise the range, for example "¥8 -
        // 12".
        if (StringUtils.isEqual(minPrice, maxPrice)) {
            priceText.setText("¥" + minPrice);
        } else {
            priceText.setText("¥" + minPrice + " - " + maxPrice);
        }
        ImageLoader.loadCroppedImage(context, productImage, imageUrl);
        String attributeValues = joinAttributeValues(selectedAttributes);
        if (attributeValues.endsWith(",")) {
            attributeValues = attributeValues.substring(0, attributeValues.length() - 1);
        }
        selectedText.setText("已选:\t\t" + (StringUtils.isEmpty(attributeValues) ? "" : attributeValues) + buyNumber + "件");
        // Only the attribute whose key is the literal "仓库" changes the warehouse label; attributes
        // without a value and with any other key are skipped.
        for (int i = 0; i < selectedAttributes.size(); i++) {
            SkuAttribute attribute = selectedAttributes.get(i);
            if (TextUtils.isEmpty(attribute.getValue()) && !TextUtils.equals("仓库", attribute.getKey())) {
                continue;
            }
            if (TextUtils.equals("仓库", attribute.getKey())) {
                String warehouseName = attribute.getValue();
                // The styled note is shown only when tips are enabled and the chosen warehouse
                // name is among the layout's direct warehouse names; otherwise the plain label is
                // restored.
                if (!TextUtils.isEmpty(warehouseName) && needShowTip && skuLayout.getDirectWareHouseName().contains(warehouseName)) {
                    if (skuLayout.getTvWareHouse() != null) {
                        if (warehouseSpan.length() == 0) {
                            appendWarehouseSpan();
                        }
                        skuLayout.getTvWareHouse().setText(warehouseSpan);
                    }
                } else if (skuLayout.getTvWareHouse() != null) {
                    skuLayout.getTvWareHouse().setText("仓库");
                }
            }
        }
    }

    @Override
    public void onBuyClick(View view) {
        buyNow();
    }

    @Override
    public void onServiceClick(View view) {
    }


    @Override
    public void onToCartClick(View view) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("keyType", 4);
        startActivity(intent);
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (skuLayout.getCartDialogCounter().getEditTextView() != null &&
                    skuLayout.getCartDialogCounter().getEditTextView().getWindowToken() != null) {
                if (isTouchOutsideEditText(skuLayout.getCartDialogCounter().getEditTextView(), event)) {
                    hideKeyboard(skuLayout.getCartDialogCounter().getEditTextView().getWindowToken());
                }
            }
        }
        return true;
    }

    @Override
    public void onAttributeDeselected(SkuAttribute skuAttribute, List<SkuAttribute> validSelectedAttributeList) {
        skuId = null;
        taxText.setText("");
        if (StringUtils.isEqual(minPrice, maxPrice)) {
            priceText.setText("¥" + minPrice);
        } else {
            priceText.setText("¥" + minPrice + " - " + maxPrice);
        }

        currentPicUrl = imageUrl;
        ImageLoader.loadCroppedImage(context, productImage, currentPicUrl);

        String attributeValues = joinAttributeValues(validSelectedAttributeList);
        if (attributeValues.endsWith(",")) {
            attributeValues = attributeValues.substring(0, attributeValues.length() - 1);
        }
        selectedText.setText("已选:\t\t" + (StringUtils.isEmpty(attributeValues) ? "" : attributeValues) + buyNumber + "件");
        // If another attribute was deselected or tips are off, the plain label is restored and no
        // further check runs.
        if (!TextUtils.equals("仓库", skuAttribute.getKey()) || !needShowTip) {
            if (skuLayout.getTvWareHouse() != null) {
                skuLayout.getTvWareHouse().setText("仓库");
            }
            return;
        }
        // The styled note is shown only when the direct warehouse list is non-empty and contains
        // this attribute's value.
        if (!ListUtils.isListEmpty(skuLayout.getDirectWareHouseName())) {
            if (skuLayout.getTvWareHouse() != null) {
                if (skuLayout.getDirectWareHouseName().contains(skuAttribute.getValue())) {
                    if (warehouseSpan.length() == 0) {
                        appendWarehouseSpan();
                    }
                    skuLayout.getTvWareHouse().setText(warehouseSpan);
                } else {
                    skuLayout.getTvWareHouse().setText("仓库");
                }
            }
        } else {
            if (skuLayout.getTvWareHouse() != null) {
                skuLayout.getTvWareHouse().setText("仓库");
            }
        }
    }

    @Override
    public void onSkuChanged(GoodsDetailJson.GoodsSku sku, List<SkuAttribute> selectedAttributes) {
        if (sku == null) return;
        boolean isDirectWarehouse = false;
        // Type 1 toggles the sold-out state of the bottom bar; every other type greys out and
        // disables the single action button.
        if (!StringUtils.isPositive(sku.getStocks())) {
            if (type == 1) {
                bottomLayout.setAddCartBtnSoldOutState(true);
            } else {
                actionButton.setBackgroundResource(R.drawable.ic_gray_oval);
                actionButton.setText(getString(R.string.text_sold_out));
                actionButton.setEnabled(false);
            }
            return;
        }

        if (type == 1) {
            bottomLayout.setAddCartBtnSoldOutState(false);
        } else {
            actionButton.setBackgroundResource(R.drawable.ic_red_oval);
            // Type 5 restores the add-to-cart text; every other type gets the buy-now text.
            actionButton.setText(getString(type == 5 ? R.string.text_add_to_cart : R.string.text_buy_right_now));
            actionButton.setEnabled(true);
        }

        skuId = sku.getSkuId();
        currentPicUrl = sku.getPic();
        ImageLoader.loadCroppedFragmentImage(this, productImage, sku.getPic());
        // Uses the same rush-purchase rule as computePriceRange. During a rush, the regular price
        // is shown as the original price; otherwise the SKU's original price is shown.
        boolean isRushPurchase = TextUtils.equals("true", sku.getIsRushPurchase()) && sku.getRushPurchaseStatus() != null && sku.getRushPurchaseStatus() != 0;
        setPriceText(priceText, isRushPurchase ? sku.getRushPurchasePrice() : sku.getPrice(), ScreenUtils.spToPxWithContext(context, 16));
        setPriceText(originalPriceText, isRushPurchase ? sku.getPrice() : sku.getOriPrice(), ScreenUtils.spToPxWithContext(context, 13));
        String attributeValues = joinAttributeValues(selectedAttributes);
        if (attributeValues.endsWith("/")) {
            attributeValues = attributeValues.substring(0, attributeValues.length() - 1);
        }
        selectedText.setText("已选:\t\t" + (StringUtils.isEmpty(attributeValues) ? "" : attributeValues) + buyNumber + "件");
        // The tax line appears only when needShowTax is set, which is the default when the
        // argument is missing.
        if (needShowTax) {
            taxText.setText("含税\t¥" + StringUtils.formatAmount(sku.getTaxPrice()));
        } else {
            taxText.setText("");
        }
        // A repository type of 4 with tips enabled shows the styled note and sets the flag passed
        // to the listener; any other SKU restores the plain label.
        if (sku.getRepositoryType() != null && sku.getRepositoryType() == 4 && needShowTip) {
            if (skuLayout.getTvWareHouse() != null) {
                if (warehouseSpan.length() == 0) {
                    appendWarehouseSpan();
                }
                skuLayout.getTvWareHouse().setText(warehouseSpan);
            }
            isDirectWarehouse = true;
        } else {
            if (skuLayout.getTvWareHouse() != null) {
                skuLayout.getTvWareHouse().setText("仓库");
            }
        }

        // The warehouse flag is passed as the listener's needShowTip argument, together with the
        // current quantity.
        if (cartActionListener != null) {
            cartActionListener.onSkuChanged(sku, selectedAttributes, buyNumber, isDirectWarehouse);
        }
    }

    @Override
    public void onItemChanged(int pos) {
        setBuyNumber(pos);
    }

    /**
     * Implemented by the host fragment or activity to mirror the quantity, the purchase actions
     * and the SKU selection of this dialog.
     */
    public interface OnCartActionListener {
        void onBuyNumberChanged(int buyNumber);

        void onBuyNow(String skuId, int count);

        void onAddToCart(String skuId, int count);

        void onSkuChanged(GoodsDetailJson.GoodsSku sku, List<SkuAttribute> selectedAttributes, int buyNumber, boolean needShowTip);
    }
}

/*
 * Presents a dismissible bottom dialog where the user sets how many of a package item to buy and
 * then buys it. newInstance packs the item id, starting number, limits, price, cover and flags
 * into arguments. onCreateDialog binds the views, registers this class as the counter's listener
 * and calls initData, which configures the NumCounterLayout and fills the labels. Each count
 * callback from the counter stores the new count, forwards it through onNumberChanged and rewrites
 * the "已选" label. The buy button dismisses the dialog and, when buying is allowed, calls onBuy
 * with the stored id and count; touches and dismissal hide the soft keyboard.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.listener.ItemActionListener;
import com.lantanor.mall.ui.widget.nav.NumCounterLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class ChoosePackageAttrsDialog extends BaseDialogFragment implements
        View.OnClickListener, View.OnTouchListener, ItemActionListener {
    private Button buyButton;
    private AppCompatImageView coverImage;
    private DpTextView priceText;
    private DpTextView selectedText;
    private OnChoosePackageAttrsListener listener;
    private NumCounterLayout numCounter;
    private ImageView closeButton;
    private Dialog packageDialog;
    private String goodsId;
    /**
     * Starts at 1 and is overwritten first by the "keyNumber" argument and then by each counter
     * callback; this is the count passed to onBuy.
     */
    private int count = 1;
    private int paddingSmall;
    private int paddingLarge;
    private String maxCount;
    private String minCount;
    private boolean isNewer;
    /**
     * Defaults to true, so buying is allowed when no arguments are present.
     */
    private boolean canBuyOrAddToCart = true;
    private String price;
    private String coverPic;
    private String stock;

    /**
     * The bundle keys written here are the ones initData reads, so both must change together.
     * maxCount, minCount and stock travel as strings and must be empty, null or decimal integers,
     * because initData parses them with Integer.parseInt.
     */
    public static ChoosePackageAttrsDialog newInstance(String id, int number,
                                                       boolean isNewer, boolean isVipGift, String maxCount, String minCount,
                                                       boolean canBuyOrAddToCart, String price, String coverPic,
                                                       String stock) {
        ChoosePackageAttrsDialog dialog = new ChoosePackageAttrsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("keyId", id);
        bundle.putInt("keyNumber", number);
        bundle.putBoolean("isNewer", isNewer);
        bundle.putBoolean("isVipGift", isVipGift);
        bundle.putString("maxCount", maxCount);
        bundle.putString("minCount", minCount);
        bundle.putBoolean("canBuyOrAddToCart", canBuyOrAddToCart);
        bundle.putString("price", price);
        bundle.putString("coverPic", coverPic);
        bundle.putString("stock", stock);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initData() {
        context = getActivity();
        paddingSmall = ScreenUtils.dp2px(context, 5);
        paddingLarge = ScreenUtils.dp2px(context, 10);
        if (getArguments() != null) {
            goodsId = getArguments().getString("keyId");
            // A missing number falls back to 1.
            count = getArguments().getInt("keyNumber", 1);
            isNewer = getArguments().getBoolean("isNewer", false);
            boolean isVipGift = getArguments().getBoolean("isVipGift", false);
            maxCount = getArguments().getString("maxCount");
            minCount = getArguments().getString("minCount");
            canBuyOrAddToCart = getArguments().getBoolean
                    ("canBuyOrAddToCart", true);
            // Either newer goods or a VIP gift puts the counter into its newer-goods mode.
            numCounter.setNewerGoods(isNewer || isVipGift);
            price = getArguments().getString("price");
            coverPic = getArguments().getString("coverPic");
            stock = getArguments().getString("stock");
        }
        // An empty or null string is passed to the counter as null. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        numCounter.setStock(TextUtils.isEmpty(stock) ? null : Integer.parseInt(stock));
        numCounter.setMaxCount(TextUtils.isEmpty(maxCount) ? null :
                Integer.parseInt(maxCount));
        numCounter.setMinCount(TextUtils.isEmpty(minCount) ? null :
                Integer.parseInt(minCount));
        numCounter.setTextCount(count);
        numCounter.setIsPackage(true);
        // The first label shows count. The count callbacks set it afterwards.
        selectedText.setText("已选:\t\t" + count + "件");
        // StringUtils.formatPrice shapes the price string, and the yen sign is prepended here.
        priceText.setText("¥" + StringUtils.formatPrice(price));
        ImageLoader.loadImage(context, coverImage, coverPic);
    }

    @Override
    public void onItemSelected(int count) {
        this.count = count;
        if (listener != null) {
            listener.onNumberChanged(count);
        }
        selectedText.setText("已选:\t\t" + ChoosePackageAttrsDialog.this.count + "件");
    }

    @Override
    public void dismiss() {
        if (getDialog() != null) {
            View view = getDialog().getCurrentFocus();
            if (view != null && view instanceof EditText) {
                hideKeyboard(view.getWindowToken());
            }
        }
        super.dismiss();
    }

    @Override
    public void onItemRemoved(int count) {
        this.count = count;
        if (listener != null) {
            listener.onNumberChanged(count);
        }
        selectedText.setText("已选:\t\t" + ChoosePackageAttrsDialog.this.count + "件");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnChoosePackageAttrsListener) {
            this.listener = (OnChoosePackageAttrsListener) context;
        } else {
            LogUtils.error(context.toString()
                    + " must implement OnChoooseAttrsClickListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_package:
                dismiss();
                break;
            case R.id.btn_buy_1:
                // The dialog closes before the permission check, so a refused buy shows only the
                // toast, after the dialog is already gone.
                dismiss();
                if (!canBuyOrAddToCart) {
                    ToastUtils.showToastText("当前身份不支持购买");
                    break;
                } else {
                    if (listener != null) {
                        // goodsId and count are the last values stored by initData and the counter
                        // callbacks.
                        listener.onBuy(goodsId, count);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        packageDialog = new Dialog(getActivity(), R.style.MyTransparentDialog2);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_choose_package_attrs, null);
        packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        packageDialog.setContentView(view);
        // Back and outside touches both close this dialog.
        packageDialog.setCanceledOnTouchOutside(true);
        packageDialog.setCancelable(true);
        Window window = packageDialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // This replaces the gravity that setGravity wrote into the same attributes, so the window
        // is bottom-aligned and stretched to full width by MATCH_PARENT.
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5F;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        closeButton = view.findViewById(R.id.iv_close_package);
        numCounter = view.findViewById(R.id.nc_number);
        buyButton = view.findViewById(R.id.btn_buy_1);
        selectedText = view.findViewById(R.id.dctv_selected);
        priceText = view.findViewById(R.id.dctv_price);
        coverImage = view.findViewById(R.id.iv_cover);

        closeButton.setOnClickListener(this);
        // Registering this class makes the three ItemActionListener callbacks drive count and the
        // label.
        numCounter.setOnCountChangeListener(this);
        buyButton.setOnClickListener(this);
        // Called after the views are bound because it writes to numCounter, selectedText,
        // priceText and coverImage.
        initData();

        packageDialog.getWindow().getDecorView()
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // On each ACTION_DOWN anywhere in the window, the soft keyboard is hidden
                        // if some view holds focus with a window token. Returning false leaves the
                        // event to normal handling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (getDialog().getCurrentFocus() != null
                                    && getDialog().getCurrentFocus().getWindowToken() != null) {
                                imm.hideSoftInputFromWindow(getDialog()
                                        .getCurrentFocus().getWindowToken(), InputMethodManager
                                        .HIDE_NOT_ALWAYS);
                            }
                        }
                        return false;
                    }
                });
        return packageDialog;
    }

    @Override
    public void onDestroy() {
        packageDialog = null;
        goodsId = null;
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (numCounter.getEditTextView() != null) {
                if (numCounter.getEditTextView().getWindowToken() != null) {
                    if (isTouchOutsideEditText(numCounter.getEditTextView(), event)) {
                        hideKeyboard(numCounter.getEditTextView().getWindowToken());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Keeps count, the listener and the label in step for a typed value.
     */
    @Override
    public void onItemChanged(int count) {
        this.count = count;
        if (listener != null) {
            listener.onNumberChanged(count);
        }
        selectedText.setText("已选:\t\t" + ChoosePackageAttrsDialog.this.count + "件");
    }

    /**
     * Implemented by the host activity. onBuy fires from the buy button when buying is allowed,
     * and onNumberChanged fires on each count change from the counter.
     */
    public interface OnChoosePackageAttrsListener {
        void onBuy(String goodsId, int count);

        void onNumberChanged(int count);
    }
}

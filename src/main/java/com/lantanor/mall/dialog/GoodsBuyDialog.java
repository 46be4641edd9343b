/*
 * Bottom-sheet dialog where the user sets a purchase quantity for one goods item and confirms it.
 * newInstance packs the goods id, starting count, price, cover, stock and min/max limits into the
 * arguments. onCreateDialog looks up the views and then calls initData, which pushes those
 * arguments into the NumCounterLayout and labels, so the views must exist before initData runs.
 * The counter reports changes through the ItemActionListener methods, which forward the value to
 * the host. The host activity is picked up in onAttach as OnAttrsChangeListener and receives both
 * count changes and the final confirm. A confirm while canBuy is false only shows a toast.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.listener.ItemActionListener;
import com.lantanor.mall.ui.widget.nav.NumCounterLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;

public class GoodsBuyDialog extends BaseDialogFragment implements View.OnClickListener, View.OnTouchListener, ItemActionListener {
    private Dialog dialog;

    private ImageView closeIcon;
    private NumCounterLayout counterLayout;
    private Button confirmButton;

    private DpTextView selectedCountView;
    private DpTextView priceView;

    private AppCompatImageView coverImage;

    private String goodsId;
    private OnAttrsChangeListener attrsListener;

    /**
     * Current quantity. It starts at 1, is replaced by the "keyNumber" argument, then by the
     * selected/removed callbacks, and is the value confirm sends.
     */
    private int count = 1;

    /**
     * The numeric limits arrive as strings and are parsed in initData; an empty or null string
     * hands null to the counter instead of a number.
     */
    private String stockText;
    private String minCountText;
    private String maxCountText;
    private String priceText;

    private String coverPicUrl;

    private boolean isNewer;

    private int margin5;
    private int margin10;

    private boolean canBuy = true;  //是否能购买商品 (当前权限)

    /**
     * Reads the arguments into fields and pushes them to the views. It needs counterLayout,
     * selectedCountView, priceView and coverImage already looked up, which onCreateDialog does
     * just before calling it.
     */
    private void initData() {
        context = getActivity();
        margin5 = ScreenUtils.dpToPxInt(context, 5);
        margin10 = ScreenUtils.dpToPxInt(context, 10);

        if (getArguments() != null) {
            goodsId = getArguments().getString("keyId");
            count = getArguments().getInt("keyNumber", 1);
            isNewer = getArguments().getBoolean("isNewer", false);
            boolean isVipGift = getArguments().getBoolean("isVipGift", false);
            maxCountText = getArguments().getString("maxCount");
            minCountText = getArguments().getString("minCount");
            canBuy = getArguments().getBoolean("canBuyOrAddToCart", true);
            // Newer-only and VIP-gift goods share the same counter mode, so either flag switches
            // it on.
            counterLayout.setNewerGoods(isNewer || isVipGift);

            priceText = getArguments().getString("price");
            coverPicUrl = getArguments().getString("coverPic");
            stockText = getArguments().getString("stock");
        }
        // Each non-empty string must be a plain decimal integer for Integer.parseInt. For example,
        // stock "20" becomes 20, while "" or null becomes null.
        counterLayout.setStock(TextUtils.isEmpty(stockText) ? null : Integer.parseInt(stockText));
        counterLayout.setMaxCount(TextUtils.isEmpty(maxCountText) ? null : Integer.parseInt(maxCountText));
        counterLayout.setMinCount(TextUtils.isEmpty(minCountText) ? null : Integer.parseInt(minCountText));
        counterLayout.setTextCount(count);
        counterLayout.setIsPackage(true);
        // The label starts at the same count that the counter was given.
        selectedCountView.setText("已选:\t\t" + count + "件");
        priceView.setText("¥" + StringUtils.formatPrice(priceText));
        ImageLoader.loadCroppedImage(context, coverImage, coverPicUrl);
    }

    @Override
    public void onItemSelected(int newCount) {
        count = newCount;

        if (attrsListener != null) {
            attrsListener.onCountChanged(newCount);
        }

        selectedCountView.setText("已选:\t\t" + count + "件");
    }

    @Override
    public void dismiss() {
        if (getDialog() != null) {
            View focusView = getDialog().getCurrentFocus();
            if (focusView != null && focusView instanceof EditText) {
                hideKeyboard(focusView.getWindowToken());
            }
        }
        super.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goods_buy, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        final Window windowContainer = dialog.getWindow();
        windowContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams attributes = windowContainer.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0.5f;
        // Full width and anchored to the bottom; the height is left at the window's existing
        // value.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowContainer.setAttributes(attributes);
        windowContainer.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        closeIcon = view.findViewById(R.id.iv_close_buy);
        counterLayout = view.findViewById(R.id.custom_counter);
        confirmButton = view.findViewById(R.id.btn_confirm);
        selectedCountView = view.findViewById(R.id.tv_selected_count);
        priceView = view.findViewById(R.id.tv_goods_price);
        coverImage = view.findViewById(R.id.iv_goods_picture);

        closeIcon.setOnClickListener(this);
        counterLayout.setOnCountChangeListener(this);
        confirmButton.setOnClickListener(this);

        // Must stay after the findViewById calls above, since initData writes to those views.
        initData();
        // Any touch-down that reaches the decor view hides the keyboard of the focused view.
        // Returning false lets the decor view's own touch handling continue.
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
     * Stores every value under the key initData reads. Limits, price and stock stay strings here
     * and are parsed or formatted only when the dialog is built.
     */
    public static GoodsBuyDialog newInstance(String goodsId,
                                             int count,
                                             boolean isNewer,
                                             boolean isVipGift,
                                             String maxCount,
                                             String minCOunt,
                                             boolean canBuyOrAddToCart,
                                             String price,
                                             String coverPic,
                                             String stock) {
        GoodsBuyDialog dialog = new GoodsBuyDialog();
        Bundle args = new Bundle();
        args.putString("keyId", goodsId);
        args.putInt("keyNumber", count);
        args.putBoolean("isNewer", isNewer);
        args.putBoolean("isVipGift", isVipGift);
        args.putString("maxCount", maxCount);
        args.putString("minCount", minCOunt);
        args.putBoolean("canBuyOrAddToCart", canBuyOrAddToCart);
        args.putString("price", price);
        args.putString("coverPic", coverPic);
        args.putString("stock", stock);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onItemRemoved(int newCount) {
        count = newCount;

        if (attrsListener != null) {
            attrsListener.onCountChanged(newCount);
        }
        selectedCountView.setText("已选:\t\t" + count + "件");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is expected to implement OnAttrsChangeListener. If it does not, the
        // failure is only logged and attrsListener stays null, so every host callback in this
        // class is skipped.
        try {
            attrsListener = (OnAttrsChangeListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + " must implement OnChoooseAttrsClickListener");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close_buy) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            // The dialog closes on confirm in every case; the host gets onAttrsConfirmed with
            // goodsId and the current count only when canBuy is true.
            dismiss();
            if (!canBuy) {
                ToastUtils.showLongToastText("当前身份不支持购买");
            } else {
                if (attrsListener != null) {
                    attrsListener.onAttrsConfirmed(goodsId, count);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the Dialog and goods id held by this fragment.
        dialog = null;
        goodsId = null;
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (counterLayout.getEditTextView() != null && counterLayout.getEditTextView().getWindowToken() != null) {
                if (isTouchOutsideEditText(counterLayout.getEditTextView(), event)) {
                    hideKeyboard(counterLayout.getEditTextView().getWindowToken());
                }
            }
        }
        return true;
    }

    @Override
    public void onItemChanged(int newCount) {
        if (attrsListener != null) {
            attrsListener.onCountChanged(newCount);
        }
    }

    /**
     * Implemented by the host activity: onCountChanged follows counter changes, and
     * onAttrsConfirmed carries the final goods id and quantity.
     */
    public interface OnAttrsChangeListener {

        void onCountChanged(int newCount);

        void onAttrsConfirmed(String goodsId, int count);

    }
}

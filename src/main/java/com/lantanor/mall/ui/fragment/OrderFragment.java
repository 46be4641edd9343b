/*
 * Shows one order status's goods as a paged list and lets the user pick a goods row to send as an
 * order card. initView must run before initListener and initData, since both use the adapter it
 * creates. initData reads the status argument and requests page 1 through loadOrders. showOrders
 * flattens each page's orders into goods rows, and the load-more listener bumps the shared page
 * counter and calls loadOrders again. Tapping a row fills a lazily built dialog. Its share button
 * posts an OrderCardContentModel on the default EventBus, while the customer service icon opens
 * OrderDetailActivity.
 */
package com.lantanor.mall.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.sobot.chat.api.model.OrderCardContentModel;
import com.lantanor.mall.R;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.OrderListAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.ui.activity.user.order.OrderDetailActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class OrderFragment extends LazyFragment {
    /**
     * Holds one row per goods item, not per order, so adapter positions index goods.
     */
    private OrderListAdapter orderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_order_list;
    }

    /**
     * Left empty; the first request is made from initData instead.
     */
    @Override
    protected void lazyLoad() {
    }



    /**
     * Copies each order's longId, status and createdTime onto its goods objects in place, so every
     * row can build a card alone. For example, two orders with 3 and 2 goods give 5 rows.
     */
    private void showOrders(List<OrderJson.OrderList> msg) {
        // Flatten the goods of every order into one list, each carrying its order's id, status and time
        List<OrderJson.OrderGoodsList> mList=new ArrayList<>();
        for (int i = 0; i < msg.size(); i++) {
            OrderJson.OrderList list1=msg.get(i);
            for (int j = 0; j < msg.get(i).getOrderItemEntityList().size(); j++) {
                OrderJson.OrderGoodsList list=msg.get(i).getOrderItemEntityList().get(j);
                list.setLongId(list1.getLongId());
                list.setStatus(list1.getStatus());
                list.setCreatedTime(list1.getCreatedTime());
                mList.add(list);
            }
        }
        // Page 1 replaces whatever the list showed; later pages append.
        if(page == 1){
            orderAdapter.setNewData(mList);
        }else{
            orderAdapter.addData(mList);
        }
        // The end test counts orders, not goods rows: a page of 9 orders holding 20 goods still
        // ends loading, while 10 orders keep load-more open.
        if(msg.size() < 10){
            orderAdapter.loadMoreEnd();
        }else{
            orderAdapter.loadMoreComplete();
        }
    }

    /**
     * Shows the loading indicator only for page 1, since later pages use the adapter's load-more
     * footer. It sends status, page and an empty string, and onComplete dismisses the indicator
     * after either outcome.
     */
    private void loadOrders() {
        if(page == 1){
            showLoading();
        }
        OrderApi.getInstance().getOrderList(status,  page, "",
                new HttpCallback<OrderJson, ApiErrorBean<Integer, String>>() {

                    @Override
                    public void onFailure(ApiErrorBean<Integer, String> iStrResultData) {
                        // Failure goes through showNoData, so on a later page it ends load-more,
                        // and the page counter is not rolled back.
                        ToastUtils.showToastText(iStrResultData.message);
                        showNoData();
                    }

                    @Override
                    public void onSuccess(OrderJson msg) {
                        // A non-empty page hides the empty view that an earlier empty page 1 may
                        // have left visible.
                        if (!ListUtils.isEmpty(msg.getData())) {
                            if (orderAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                                orderAdapter.getEmptyView().setVisibility(View.GONE);
                            }
                            showOrders(msg.getData());
                        } else {
                            showNoData();
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Stores the status as an int under "status", which initData reads back; passing -1 is treated
     * the same as passing nothing.
     */
    public static OrderFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Page 1 clears the rows and shows the empty view; later pages keep their rows and only mark
     * the end.
     */
    private void showNoData() {
        if(page == 1){
            orderAdapter.setNewData(null);
            orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }else{
            orderAdapter.loadMoreEnd();
        }
    }

    @Override
    protected void initListener() {
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the customer service icon is handled among child clicks. It passes the
                // row's orderId, not the longId used as the card's order code.
                if (view.getId() == R.id.iv_customer_service) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("KeyFrom", "customer_service");
                    intent.putExtra("keyOrderId", orderAdapter.getData().get(position).getOrderId());
                    startActivity(intent);
                }
            }
        });
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog and its views are built once and reused for every tap. The share and
                // cancel buttons route to onViewClick, which relies on these fields being set
                // here.
                if (dialog == null) {
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_share_card, null, false);
                    dialog = new Dialog(mContext, com.sobot.chat.R.style.sobot_custom_dialog);
                    dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.CENTER;
                    params.dimAmount = 0.7f;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(params);
                    nameText = contentView.findViewById(R.id.view_send_product_name);
                    countText = contentView.findViewById(R.id.view_send_product_count);
                    priceText = contentView.findViewById(R.id.view_send_product_price);
                    cancelButton = contentView.findViewById(R.id.view_send_btn_cancel);
                    shareButton = contentView.findViewById(R.id.view_send_btn_share);
                    productImage = contentView.findViewById(R.id.view_send_product_shopping_cart);
                    shareButton.setOnClickListener(OrderFragment.this::onViewClick);
                    cancelButton.setOnClickListener(OrderFragment.this::onViewClick);
                }
                // The listener is notified on every row tap, before the dialog is filled and
                // shown.
                if(dismissListener != null){
                    dismissListener.onDismiss2();
                }
                // Remembered so the share button in onViewClick reads the same row that the dialog
                // displays.
                selectedPosition = position;
                OrderJson.OrderGoodsList goods = orderAdapter.getData().get(position);
                nameText.setText(goods.getSkuName());
                // One builder is reused for two texts and cleared in between; a num of 2 shows
                // "x2".
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append("x").append(goods.getNum());
                countText.setText(stringBuilder);
                stringBuilder.clear();
                stringBuilder.append("¥").append(StringUtils.formatNumber(goods.getSkuActualPrice()));
                priceText.setText(stringBuilder);
                ImageLoader.loadImage(mContext, productImage, goods.getPic());
                dialog.show();
            }
        });
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1500 ms, then advances the page and loads. onDestroyView removes the
                // pending runnable so it can't fire after the view is gone.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = page+1;
                        loadOrders();
                    }
                }, 1500);
            }
        }, recyclerView);
    }

    /**
     * Cancel only closes the dialog. Share builds a card from the row at selectedPosition, posts
     * it and closes the dialog.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.view_send_btn_cancel:
                dialog.dismiss();
                break;
            case R.id.view_send_btn_share:
                OrderJson.OrderGoodsList goods = orderAdapter.getData().get(selectedPosition);
                List<OrderCardContentModel.Goods> goodsList = new ArrayList<>();
                goodsList.add(new OrderCardContentModel.Goods(goods.getSkuName(), goods.getPic()));
                OrderCardContentModel contentModel = new OrderCardContentModel();
                contentModel.setOrderCode(goods.getLongId());
                // Map the order status to the customer service card's status code
                int status = 2;
                if(TextUtils.equals("0", goods.getStatus())){
                    status = 1;
                }else if(TextUtils.equals("1", goods.getStatus())){
                    status = 2;
                }else if(TextUtils.equals("3", goods.getStatus())){
                    status = 5;
                }else if(TextUtils.equals("4", goods.getStatus())){
                    status = 7;
                }
                contentModel.setOrderStatus(status);
                // The formatted subtotal is scaled by 100 through BigDecimalUtils.multiply, and
                // intValue then drops any remaining fraction.
                contentModel.setTotalFee(new BigDecimal(BigDecimalUtils.multiply(StringUtils.formatNumber(goods.getSubtotal()), 100)).intValue());
                contentModel.setGoodsCount(goods.getNum());
                contentModel.setOrderUrl("https://manager.shop.example/#/orderInfo?orderId="+goods.getOrderId());
                // The create time is sent as epoch milliseconds in a string, read with the
                // pattern's fields in the device's default time zone.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Date date;
                try {
                    date = format.parse(goods.getCreatedTime());
                    contentModel.setCreateTime(date.getTime()+"");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Runs when the created time doesn't match the pattern above; it retries with
                    // the Date(String) constructor, and if that also fails the create time is
                    // left unset.
                    try {
                        contentModel.setCreateTime(new Date(goods.getCreatedTime()).getTime() + "");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                contentModel.setGoods(goodsList);
                // The card carries a single goods entry for the tapped row, along with its count
                // and scaled fee.
                EventBus.getDefault().post(contentModel);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    protected void initData() {
        // A status of -1 or no arguments leaves status as the empty string. Page 1 is then
        // requested.
        if (getArguments() != null) {
            int from = getArguments().getInt("status", -1);
            if (from != -1) {
                status = String.valueOf(from);
            }
        }
        loadOrders();
    }

    /**
     * Empty until initData copies a non-negative status argument into it as text.
     */
    private String status = "";

    private Dialog dialog;
    private RatioRoundImageView productImage;
    private DpTextView nameText, countText, priceText, cancelButton, shareButton;

    /**
     * Creates the adapter with an empty list and prepares its empty view, hiding its image and
     * setting the text, before binding. The other setup methods depend on this adapter.
     */
    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManagerCategory = new LinearLayoutManager(mContext);
        layoutManagerCategory.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManagerCategory);
        orderAdapter = new OrderListAdapter(new ArrayList<>());
        orderAdapter.initEmptyView(getLayoutInflater(), recyclerView);
        orderAdapter.getEmptyView().findViewById(R.id.iv_order_empty).setVisibility(View.GONE);
        orderAdapter.setEmptyText("暂无订单信息");
        orderAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Stays -1 until a row is tapped; the share button only appears after such a tap has set it.
     */
    private int selectedPosition = -1;
    /**
     * One-based page counter. A value of 1 selects the replace-and-reset paths in loadOrders,
     * showOrders and showNoData.
     */
    private int page = 1;
    private final Handler loadMoreHandler = new Handler();
    private BaseRecyclerView recyclerView;

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback, including a queued load-more request.
        loadMoreHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    private OnPopupDismissListener dismissListener;

    public void setListener(OnPopupDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Implemented by the host; onDismiss2 is called from the row click handler each time the
     * preview dialog is about to be shown.
     */
    public interface OnPopupDismissListener {
        void onDismiss2();
    }
}

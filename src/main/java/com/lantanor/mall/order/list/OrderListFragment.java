/*
 * Shows a user's orders as a paged list with one row per goods item, and lets the user send a
 * chosen item to a chat as an order card. initData reads the optional status filter and asks for
 * page 1. requestOrders calls the order API and passes the result to showOrders or showEmptyState;
 * the shared pageIndex decides whether rows replace or extend the list. Tapping a row's order
 * layout opens the order detail screen, while tapping the row itself fills a reusable dialog and
 * records selectedPosition. The dialog's send button later reads that position to build the card
 * and post it on the default EventBus. The adapter is created in initView, and initListener and
 * the request callbacks all use it.
 */
package com.lantanor.mall.order.list;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.sobot.chat.api.model.OrderCardContentModel;
import com.sobot.chat.api.model.OrderCardContentModel.Goods;
import com.lantanor.mall.R;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.OrderListAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.entity.user.order.OrderJson.OrderGoodsList;
import com.lantanor.mall.entity.user.order.OrderJson.OrderList;
import com.lantanor.mall.ui.activity.user.order.OrderDetailActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderListFragment extends LazyFragment {

    private BaseRecyclerView recyclerView;

    private OrderListAdapter adapter;

    private RatioRoundImageView goodsImageView;
    private DpTextView skuNameView;
    private DpTextView countView;
    private DpTextView priceView;
    private DpTextView cancelView;
    private DpTextView sendView;

    private Dialog goodsDialog;
    private PopupCloseListener listener;

    /**
     * Index in the adapter data of the row last shown in the goods dialog. It is set on each row
     * tap and read by the send button, and stays -1 until the first tap.
     */
    private int selectedPosition = -1;

    /**
     * Stays empty unless the arguments carry a status other than -1. It is passed unchanged as the
     * filter of every order list request.
     */
    private String status = "";

    /**
     * One-based page of the order list request. Page 1 replaces the rows and later pages append
     * them; a failed later page steps the value back.
     */
    private int pageIndex = 1;

    @Override
    protected void lazyLoad() {

    }

    /**
     * Stores the int status under "status". initData turns it into the string filter and treats -1
     * as no filter.
     */
    public static OrderListFragment newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        OrderListFragment orderListFragment = new OrderListFragment();
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            int status = getArguments().getInt("status", -1);
            if (status != -1) {
                this.status = String.valueOf(status);
            }
        }
        requestOrders();
    }

    @Override
    protected void initListener() {
        // Only taps on the child with id layout_order_item open the detail screen. The order id is
        // read from the tapped goods row.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.layout_order_item) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("KeyFrom", "customer_service");
                intent.putExtra("keyOrderId",
                        ((OrderGoodsList) adapter.getData().get(position)).getOrderId());
                startActivity(intent);
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The dialog and its views are built once on the first tap and reused; later taps only
            // refill the fields.
            if (goodsDialog == null) {

                View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_goods_detail, null, false);
                goodsDialog = new Dialog(activity, com.sobot.chat.R.style.sobot_custom_dialog);
                goodsDialog.addContentView(popupView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                Window window = goodsDialog.getWindow();
                // The window is centered, as wide as its content, and dims the screen behind it by
                // 0.7.
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.dimAmount = 0.7f;
                wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);

                skuNameView = popupView.findViewById(R.id.tv_sku_name);
                countView = popupView.findViewById(R.id.tv_count);
                priceView = popupView.findViewById(R.id.tv_price);
                cancelView = popupView.findViewById(R.id.tv_cancel);
                sendView = popupView.findViewById(R.id.tv_send);
                goodsImageView = popupView.findViewById(R.id.rri_goods_image);

                sendView.setOnClickListener(this::onViewClick);
                cancelView.setOnClickListener(this::onViewClick);
            }

            // Lets the host close its own popup before this dialog appears.
            if (listener != null) {
                listener.onPopupClose();
            }
            this.selectedPosition = position;
            OrderGoodsList orderGoodsList = ((OrderGoodsList) adapter.getData().get(position));
            skuNameView.setText(orderGoodsList.getSkuName());

            // One builder is reused and cleared between the two texts. For example, num 2 gives
            // "x2", then the price text starts over as "¥" plus the formatted actual price.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("x").append(orderGoodsList.getNum());
            countView.setText(spannableStringBuilder);
            spannableStringBuilder.clear();
            spannableStringBuilder.append("¥").append(StringUtils.formatPrice(orderGoodsList.getSkuActualPrice()));
            priceView.setText(spannableStringBuilder);
            ImageLoader.loadCroppedImage(activity, goodsImageView, orderGoodsList.getPic());

            goodsDialog.show();
        });

        // The next page is requested after a 1.5 second delay. pageIndex is raised before the call
        // so that showOrders appends the rows.
        adapter.setOnLoadMoreListener(() -> {
            new Handler().postDelayed(() -> {
                pageIndex++;
                requestOrders();
            }, 1500);
        }, recyclerView);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                goodsDialog.dismiss();
                break;
            case R.id.tv_send:
                // Uses the row recorded by the most recent item tap.
                OrderGoodsList orderGoodsList = adapter.getData().get(selectedPosition);
                List<Goods> list = new ArrayList<>();
                list.add(new Goods(orderGoodsList.getSkuName(), orderGoodsList.getPic()));
                OrderCardContentModel orderCard = new OrderCardContentModel();
                orderCard.setOrderCode(orderGoodsList.getLongId());
                // Map the order status onto the order card's status code
                int status = 2;
                if (TextUtils.equals("0", orderGoodsList.getStatus())) {
                    status = 1;
                } else if (!TextUtils.equals("1", orderGoodsList.getStatus())) {
                    if (TextUtils.equals("3", orderGoodsList.getStatus())) {
                        status = 5;
                    } else if (TextUtils.equals("4", orderGoodsList.getStatus())) {
                        status = 7;
                    }
                }
                orderCard.setOrderStatus(status);
                // Converts the total fee to hundredths by multiplying the formatted subtotal by
                // 100 and truncating to int. For example, a subtotal formatted as 12.50 becomes
                // 1250.
                orderCard.setTotalFee(new BigDecimal(BigDecimalUtils
                        .multiplyStringByInt(StringUtils.formatPrice(orderGoodsList.getSubtotal()), 100))
                        .intValue());
                orderCard.setGoodsCount(orderGoodsList.getNum());
                orderCard.setOrderUrl("https://admin.shop.example/#/orderInfo?orderId=" + orderGoodsList.getOrderId());

                // The create time is sent as epoch milliseconds in text. It is parsed first with
                // the pattern, and if that throws, through the Date string constructor. If both
                // fail, the card gets no create time.
                DateFormat dfFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                try {
                    long time = dfFrom.parse(orderGoodsList.getCreatedTime()).getTime();
                    orderCard.setCreateTime("" + time);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        orderCard.setCreateTime("" + new Date(orderGoodsList.getCreatedTime()).getTime());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                orderCard.setGoods(list);
                // Posts the card to whichever subscriber of the default EventBus handles it, then
                // closes the dialog.
                EventBus.getDefault().post(orderCard);
                goodsDialog.dismiss();
                break;
        }
    }

    @Override
    protected void initView(View view) {

        recyclerView = view.findViewById(R.id.brv_recycler_List);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with no rows and the default empty view with its image hidden. The
        // request callbacks later show or hide that empty view.
        adapter = new OrderListAdapter(new ArrayList<>());
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.getEmptyView().findViewById(R.id.iv_empty_view).setVisibility(View.GONE);
        adapter.setEmptyText("暂无订单信息");
        adapter.bindToRecyclerView(recyclerView);
    }

    private void requestOrders() {
        // Only the first page shows the loading indicator; later pages use the adapter's load-more
        // footer. onComplete dismisses the indicator in both cases.
        if (pageIndex == 1) {
            showLoading();
        }
        OrderApi.getInstance().getUserOrderList(status, pageIndex, "", new TaskCallback<OrderJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> info) {
                // Shows the error message as a toast. A failed later page rolls pageIndex back so
                // the next load-more asks for the same page again; a failed first page shows the
                // empty state.
                ToastUtils.showLongToastText(info.second);
                if (pageIndex > 1) {
                    pageIndex--;
                    adapter.loadMoreFail();
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onSuccess(OrderJson json) {
                // A non-empty page hides the empty view and is shown. An empty page means no
                // orders on page 1, or the end of paging on later pages.
                if (!ListUtils.isListEmpty(json.getData())) {
                    if (adapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        adapter.getEmptyView().setVisibility(View.GONE);
                    }
                    showOrders(json.getData());
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * On page 1, clears the rows and shows the empty view. On later pages, it only ends load-more,
     * so rows already loaded stay.
     */
    private void showEmptyState() {
        if (pageIndex == 1) {
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Flattens the orders into one row per goods item. It copies each order's long id, status and
     * created time onto its rows, because the order card reads them from the row. For example, 3
     * orders with 2 items each give 6 rows.
     */
    private void showOrders(List<OrderList> list) {
        List<OrderGoodsList> goodsList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OrderList order = list.get(i);
            for (int k = 0; k < list.get(i).getOrderItemEntityList().size(); k++) {
                OrderGoodsList orderGoodsList = list.get(i).getOrderItemEntityList().get(k);
                orderGoodsList.setLongId(order.getLongId());
                orderGoodsList.setStatus(order.getStatus());
                orderGoodsList.setCreatedTime(order.getCreatedTime());
                goodsList.add(orderGoodsList);
            }
        }

        if (pageIndex == 1) {
            adapter.setNewData(goodsList);
        } else {
            adapter.addData(goodsList);
        }

        // A page with fewer than 10 orders is treated as the last one. The count is of orders, not
        // rows, so a page of 10 orders holding 25 rows still allows another load.
        if (list.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Implemented by the host and called on every row tap, before the goods dialog is shown.
     */
    public interface PopupCloseListener {
        void onPopupClose();
    }

    public void setListener(PopupCloseListener listener) {
        this.listener = listener;
    }
}

/*
 * Presents a bottom-anchored order picker with OrderFragment pages per order status and a search
 * box. Once the box is focused, the tabs give way to a paged result list filled from OrderApi,
 * with one row per goods item copied out of its order. Tapping a row dismisses this dialog and
 * opens a separate detail dialog, whose send button turns the item into an OrderCardContentModel
 * posted on the default EventBus. A row's detail button opens OrderDetailActivity and marks the
 * search box to regain focus on resume, while page and searchKeyword carry the search across
 * load-more requests.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.sobot.chat.api.model.OrderCardContentModel;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.OrderListAdapter;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.ui.activity.user.order.OrderDetailActivity;
import com.lantanor.mall.ui.fragment.OrderFragment;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class OrderSelectDialog extends BaseDialogFragment implements View.OnClickListener, OrderFragment.OnPopupDismissListener {
    /**
     * Taken from getDialog() in onCreateView and used in onStart to size and place the window, so
     * onCreateView must run before onStart.
     */
    private Dialog dialog15;
    private View rootView;
    private AppCompatImageView closeButton;
    private AppCompatImageView clearButton;
    private AppCompatImageView backButton;
    private AppCompatEditText searchEditText;
    private BaseRecyclerView recyclerView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private OrderListAdapter orderAdapter;
    /**
     * Index into the adapter's data for the row whose detail dialog is open. It stays -1 until a
     * row is tapped, and the send-card branch of onClick reads it.
     */
    private int selectedPosition = -1;
    /**
     * Built lazily on the first row tap and then reused. The goods views in the next fields belong
     * to it and are null until that first tap.
     */
    private Dialog detailDialog;
    private DpTextView goodsNameText, goodsCountText, goodsPriceText, cancelButton, sendCardButton;
    private RatioRoundImageView goodsImage;
    /**
     * Set when OrderDetailActivity is launched from a row, so that onResume refocuses the search
     * box once and the search list stays in view.
     */
    private boolean needFocusOnResume = false;
    /**
     * 1-based page of search results. Page 1 replaces the list and rereads the keyword, while
     * higher pages append rows.
     */
    private int page = 1;
    /**
     * Holds delayed load-more runnables so a new search can drop them before they increment page.
     */
    private final Handler loadMoreHandler = new Handler();
    /**
     * Captured only on page 1, so later pages keep querying the same keyword even if the box text
     * has since changed.
     */
    private String searchKeyword = "";

    /**
     * On a first page with no results it clears the rows and shows the empty view. On a later page
     * it only tells the adapter there is nothing more to load, so rows already shown stay.
     */
    private void updateEmptyState() {
        if (page == 1) {
            orderAdapter.setNewData(null);
            orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            orderAdapter.loadMoreEnd();
        }
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Focusing the box switches to search mode by hiding the tabs and pager and showing the
        // result list and back button. The back branch of onClick undoes this and clears focus, so
        // the next focus triggers it again.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (tabLayout.getVisibility() == View.VISIBLE) {
                        tabLayout.setVisibility(View.GONE);
                    }
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (backButton.getVisibility() == View.GONE) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped before trimming, so text of only blanks, such as "   ",
                // keeps the clear button hidden.
                if (s != null && s.toString().replace(" ", "").trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Pending load-more callbacks
                // are removed first so a delayed page++ cannot land on the fresh page 1. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEditText.getWindowToken());
                    loadMoreHandler.removeCallbacksAndMessages(null);
                    page = 1;
                    loadOrders();
                    return true;
                }
                return false;
            }
        });
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail content comes from a layout referenced by its numeric resource id.
                // Its buttons route to this fragment's onClick, which tells them apart by view id.
                if (detailDialog == null) {
                    View contentView = LayoutInflater.from(getActivity()).inflate(2131493192, null, false);
                    detailDialog = new Dialog(getActivity(), com.sobot.chat.R.style.sobot_custom_dialog);
                    detailDialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Window window = detailDialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.CENTER;
                    lp.dimAmount = 0.7f;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    goodsNameText = contentView.findViewById(R.id.tv_goods_name);
                    goodsCountText = contentView.findViewById(R.id.tv_goods_count);
                    goodsPriceText = contentView.findViewById(R.id.tv_goods_price);
                    cancelButton = contentView.findViewById(R.id.tv_cancel);
                    sendCardButton = contentView.findViewById(R.id.tv_send_card);
                    goodsImage = contentView.findViewById(R.id.iv_goods_img);
                    sendCardButton.setOnClickListener(OrderSelectDialog.this);
                    cancelButton.setOnClickListener(OrderSelectDialog.this);
                }
                selectedPosition = position;
                // This picker is dismissed before the detail dialog appears, and the row is read
                // from the adapter afterwards, which still holds its data.
                dismiss();
                OrderJson.OrderGoodsList orderGoods = orderAdapter.getData().get(position);
                goodsNameText.setText(orderGoods.getSkuName());
                goodsCountText.setText("x" + orderGoods.getNum());
                // The price is prefixed with a yuan sign after StringUtils.formatPrice formats the
                // actual SKU price.
                goodsPriceText.setText("¥" + StringUtils.formatPrice(orderGoods.getSkuActualPrice()));
                ImageLoader.loadImage(getActivity(), goodsImage, orderGoods.getPic());
                detailDialog.show();
            }
        });
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row child with id tv_order_right reacts. It passes the row's order id
                // and a source marker as intent extras.
                if (view.getId() == R.id.tv_order_right) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("KeyFrom", "customer_service");
                    intent.putExtra("keyOrderId", orderAdapter.getData().get(position).getOrderId());
                    startActivity(intent);
                    needFocusOnResume = true;
                }
            }
        });
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested after a 1500 ms delay. page is incremented inside the
                // runnable, so a search issued before it fires can cancel it cleanly.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadOrders();
                    }
                }, 1500L);
            }
        }, recyclerView);

    }

    /**
     * Flattens orders into goods rows and copies each order's long id, status and creation time
     * onto its items, which mutates the items in place. For example, orders with 3 and 1 items
     * yield 4 rows.
     */
    private void showOrders(List<OrderJson.OrderList> listData) {
        List<OrderJson.OrderGoodsList> tempData = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            OrderJson.OrderList mainOrder = listData.get(i);
            for (int j = 0; j < listData.get(i).getOrderItemEntityList().size(); j++) {
                OrderJson.OrderGoodsList orderGoods = listData.get(i).getOrderItemEntityList().get(j);
                orderGoods.setLongId(mainOrder.getLongId());
                orderGoods.setStatus(mainOrder.getStatus());
                orderGoods.setCreatedTime(mainOrder.getCreatedTime());
                tempData.add(orderGoods);
            }
        }
        if (page == 1) {
            orderAdapter.setNewData(tempData);
        } else {
            orderAdapter.addData(tempData);
        }
        // The page-size check counts orders, not goods rows. Seven orders end loading even if they
        // hold twenty items, and ten or more allow another page.
        if (listData.size() < 10) {
            orderAdapter.loadMoreEnd();
        } else {
            orderAdapter.loadMoreComplete();
        }
    }

    private void loadOrders() {
        // Only a new search rereads the box. An empty keyword shows a toast asking for search text
        // and sends no request, which leaves the page as it was.
        if (page == 1) {
            searchKeyword = searchEditText.getEditableText() != null ? searchEditText.getEditableText().toString().trim() : "";
        }
        if (searchKeyword.length() != 0) {
            if (page == 1) {
                // The loading dialog appears only for a first page, and onComplete dismisses it
                // after success or failure.
                showLoadingDialog();
            }
            OrderApi.getInstance().getOrderList("", page, searchKeyword
                    , new HttpCallback<OrderJson, ApiErrorBean<Integer, String>>() {
                        @Override
                        public void onFailure(ApiErrorBean<Integer, String> error) {
                            ToastUtils.showToastText(error.message);
                            // A failed request shows the server message and then is handled like
                            // an empty result for the current page.
                            updateEmptyState();
                        }

                        @Override
                        public void onSuccess(OrderJson jsonObject) {
                            if (!ListUtils.isEmpty(jsonObject.getData())) {
                                if (page == 1) {
                                    // A non-empty first page hides an empty view left by an
                                    // earlier empty search before the rows are shown.
                                    if (orderAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                                        orderAdapter.getEmptyView().setVisibility(View.GONE);
                                    }
                                }
                                showOrders(jsonObject.getData());
                            } else {
                                updateEmptyState();
                            }
                        }

                        @Override
                        public void onComplete() {
                            dismissWaitingDialog();
                        }
                    });
        } else {
            ToastUtils.showToastText("请先输入搜索内容");
        }
    }

    private void initAdapter() {
        // The empty view is created hidden, so it shows only after a search comes back empty, not
        // when the dialog first opens.
        orderAdapter = new OrderListAdapter(null);
        orderAdapter.initEmptyView(LayoutInflater.from(getActivity()), recyclerView);
        orderAdapter.getEmptyView().setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Binding attaches the adapter to the list. Load-more setup in initListener needs the same
        // RecyclerView.
        orderAdapter.bindToRecyclerView(recyclerView);
    }

    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("待支付"));
        tabLayout.addTab(tabLayout.newTab().setText("待发货"));
        tabLayout.addTab(tabLayout.newTab().setText("待收货"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        tabLayout.addTab(tabLayout.newTab().setText("已关闭"));
        tabLayout.addTab(tabLayout.newTab().setText("已取消"));
        // Fragments are created in tab order with status codes -1, 0, 1, 2, 3, 4 and 6. Each gets
        // this dialog as its listener, so any page can close the whole picker through onDismiss2.
        fragments.add(OrderFragment.newInstance(-1));
        fragments.add(OrderFragment.newInstance(0));
        fragments.add(OrderFragment.newInstance(1));
        fragments.add(OrderFragment.newInstance(2));
        fragments.add(OrderFragment.newInstance(3));
        fragments.add(OrderFragment.newInstance(4));
        fragments.add(OrderFragment.newInstance(6));
        ((OrderFragment) fragments.get(0)).setListener(this);
        ((OrderFragment) fragments.get(1)).setListener(this);
        ((OrderFragment) fragments.get(2)).setListener(this);
        ((OrderFragment) fragments.get(3)).setListener(this);
        ((OrderFragment) fragments.get(4)).setListener(this);
        ((OrderFragment) fragments.get(5)).setListener(this);
        ((OrderFragment) fragments.get(6)).setListener(this);
        // Titles, fragments and the tabs added above are paired by index, so reordering one list
        // requires reordering the others.
        String[] titles = {"全部", "待支付", "待发货", "待收货", "已完成", "已关闭", "已取消"};
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void initViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        closeButton = rootView.findViewById(R.id.iv_close_order_dialog);
        clearButton = rootView.findViewById(R.id.iv_delete_all);
        searchEditText = rootView.findViewById(R.id.et_search_input);
        tabLayout = rootView.findViewById(R.id.tabs);
        recyclerView = rootView.findViewById(R.id.rv_orders);
        viewPager = rootView.findViewById(R.id.vp_fragments);
        // The list must exist before initTabs fills it, and initAdapter must run before
        // initListener, which registers listeners on orderAdapter.
        fragments = new ArrayList<>();
        initTabs();
        initAdapter();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_order_dialog:
                dismiss();
                break;
            case R.id.iv_delete_all:
                searchEditText.setText("");
                break;
            case R.id.iv_back:
                // The back arrow returns from search mode to the tabs. It clears the text and
                // hides the keyboard, and dropping focus lets the next tap on the box switch to
                // search mode again.
                if (tabLayout.getVisibility() == View.GONE) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                }
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                searchEditText.setText("");
                backButton.setVisibility(View.GONE);
                hideKeyboard(searchEditText.getWindowToken());
                searchEditText.clearFocus();
                break;
            case R.id.tv_send_card:
                // Relies on selectedPosition being set by the row tap that opened this detail
                // dialog.
                OrderJson.OrderGoodsList orderGoods = orderAdapter.getData().get(selectedPosition);
                List<OrderCardContentModel.Goods> goodsList = new ArrayList<>();
                goodsList.add(new OrderCardContentModel.Goods(orderGoods.getSkuName(), orderGoods.getPic()));
                OrderCardContentModel orderCardContentModel = new OrderCardContentModel();
                orderCardContentModel.setOrderCode(orderGoods.getLongId());
                // Maps order status to card status: "0" becomes 1, "3" becomes 5 and "4" becomes
                // 7. "1" and any other value, such as "2", keep the default 2.
                int orderState = 2;
                if (TextUtils.equals("0", orderGoods.getStatus())) {
                    orderState = 1;
                } else if (!TextUtils.equals("1", orderGoods.getStatus())) {
                    if (TextUtils.equals("3", orderGoods.getStatus())) {
                        orderState = 5;
                    } else if (TextUtils.equals("4", orderGoods.getStatus())) {
                        orderState = 7;
                    }
                }
                orderCardContentModel.setOrderStatus(orderState);
                // Converts the formatted subtotal to hundredths as an int, so a subtotal formatted
                // as 12.50 is sent as 1250.
                orderCardContentModel.setTotalFee(new BigDecimal(BigDecimalUtils.multiply(StringUtils.formatPrice(orderGoods.getSubtotal()), 100)).intValue());
                orderCardContentModel.setGoodsCount(orderGoods.getNum());
                orderCardContentModel.setOrderUrl("https://manager.store.example/#/orderInfo?orderId=" + orderGoods.getOrderId());
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // The creation time is parsed as "yyyy-MM-dd HH:mm:ss" and sent as epoch
                // milliseconds in string form. If that fails, java.util.Date's own string parser
                // is tried, and if both fail the create time is left unset.
                try {
                    orderCardContentModel.setCreateTime(simpleDateFormat.parse(orderGoods.getCreatedTime()).getTime() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        orderCardContentModel.setCreateTime(new Date(orderGoods.getCreatedTime()).getTime() + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                LogUtils.debug("time---", orderCardContentModel.getCreateTime());
                orderCardContentModel.setGoods(goodsList);
                // The card is only posted on the default EventBus, and whatever subscribes handles
                // it. The detail dialog then closes.
                EventBus.getDefault().post(orderCardContentModel);
                detailDialog.dismiss();
                break;
            case R.id.tv_cancel:
                detailDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless style with a theme given by numeric resource id.
        setStyle(STYLE_NO_FRAME, 2131755583);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (dialog15 == null) {
            dialog15 = getDialog();
        }
        try {
            // requestWindowFeature throws once the window's content has been set, so a failure is
            // caught and logged rather than aborting view creation.
            dialog15.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // setSystemUiVisibility replaces all existing flags on the activity's decor view, so only
        // the light status bar flag remains.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Both the activity and dialog windows are set not to resize for the keyboard, so it
        // overlays the sheet instead of pushing it up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        rootView = inflater.inflate(2131493233, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needFocusOnResume) {
            // Refocusing fires the focus listener again, which keeps search mode visible after
            // returning from the order detail screen.
            searchEditText.requestFocus();
            needFocusOnResume = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度为屏宽、靠近屏幕底部。
        dialog15.setCanceledOnTouchOutside(true);
        dialog15.setCancelable(true);
        // The height is 77.5% of the screen, so a 2000 px screen gives 1550 px. A dim amount of 0
        // with FLAG_DIM_BEHIND leaves the content behind undimmed.
        Window window = dialog15.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.775f);
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, after onCreateView has inflated rootView.
        initViews();
    }

    @Override
    public void onDismiss2() {
        dismiss();
    }
}

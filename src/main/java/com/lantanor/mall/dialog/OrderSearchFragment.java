/*
 * Shows a bottom-sheet dialog for browsing orders by status tabs and searching them by keyword,
 * and lets the user share a bought item as an order card over EventBus. Focusing the keyword box
 * swaps the tab pager for a result list. The keyboard search action resets to page 1, and
 * requestOrders fetches pages through OrderApi, whose callbacks hand data to appendOrders or
 * showEmptyState. Tapping a result opens a detail dialog whose share button reads the row saved in
 * selectedIndex. Tapping the order row opens OrderDetailActivity, and onResume puts focus back on
 * the search box when the user returns.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.sobot.chat.api.model.OrderCardContentModel;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.OrderListAdapter;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.order.list.OrderListFragment;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.ui.activity.user.order.OrderDetailActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderSearchFragment extends BaseDialogFragment implements View.OnClickListener,
        OrderListFragment.PopupCloseListener {
    /**
     * The fragment's own dialog, captured in onCreateView and configured in onStart.
     */
    private Dialog bottomDialog;
    private AppCompatImageView backButton;
    private AppCompatImageView searchButton, clearButton;
    private AppCompatEditText keywordInput;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View rootView;
    private BaseRecyclerView recyclerView;
    private List<BaseFragment> fragmentList;
    private OrderListAdapter orderAdapter;
    /**
     * Item detail dialog, built on the first item click together with the view fields below it,
     * then reused for every later click.
     */
    private Dialog detailDialog;
    private DpTextView closeButton, shareButton,
            skuNameView, quantityView, priceView;
    private RatioRoundImageView goodsImageView;
    /**
     * Adapter position of the item shown in detailDialog, read by the share button; it is set
     * before that dialog is shown, so the initial -1 is never read there.
     */
    private int selectedIndex = -1;
    /**
     * Set when the order detail activity is launched, so that onResume returns focus to the
     * keyword box and the focus listener keeps the search view showing.
     */
    private boolean needsRefocus = false;
    /**
     * One-based page of the current search; 1 replaces the list and higher pages append to it.
     */
    private int pageIndex = 1;
    /**
     * Runs the delayed load-more requests; a new search clears it so that a pending page increment
     * cannot fire after pageIndex is reset to 1.
     */
    private final Handler loadMoreHandler = new Handler();
    /**
     * Captured on page 1, so later pages search the same text even if the input has changed since.
     */
    private String searchKeyword = "";

    /**
     * Flattens orders into one row per goods item, copying the parent order's long id, status and
     * created time onto each item so that a row can be shared on its own.
     */
    private void appendOrders(List<OrderJson.OrderList> orderList) {
        List<OrderJson.OrderGoodsList> goodsLists = new ArrayList<>();
        for (int i = 0; i < orderList.size(); i++) {
            OrderJson.OrderList orderList1 = orderList.get(i);
            for (int j = 0; j < orderList.get(i).
                    getOrderItemEntityList().size(); j++) {
                OrderJson.OrderGoodsList orderGoodsList =
                        orderList.get(i).
                                getOrderItemEntityList().get(j);
                orderGoodsList.setLongId(orderList1.getLongId());
                orderGoodsList.setStatus(orderList1.getStatus());
                orderGoodsList.setCreatedTime(orderList1.getCreatedTime());
                goodsLists.add(orderGoodsList);
            }

        }
        // Page 1 replaces whatever the previous search showed; later pages append to it.
        if (pageIndex == 1) {
            orderAdapter.setNewData(goodsLists);
        } else {
            orderAdapter.addData(goodsLists);
        }
        // The end check counts orders, not rows: 3 orders with 2 items each add 6 rows, and
        // because 3 is below 10 the load-more ends.
        if (orderList.size() < 10) {
            orderAdapter.loadMoreEnd();
        } else {
            orderAdapter.loadMoreComplete();
        }
    }

    /**
     * The keyword is read at page 1 and kept for the later pages. A blank or space-only keyword
     * returns before any request and leaves pageIndex untouched.
     */
    private void requestOrders() {
        if (pageIndex == 1) {
            searchKeyword = keywordInput.getEditableText() != null ? keywordInput.getEditableText().toString().trim() : "";
        }
        if (searchKeyword.length() == 0) {
            ToastUtils.showLongToastText("请先输入搜索内容");
            return;
        }
        // Only the first page shows the full loading indicator; later pages rely on the adapter's
        // load-more footer.
        if (pageIndex == 1) {
            showLoading();
        }
        OrderApi.getInstance().getUserOrderList("", pageIndex,
                searchKeyword,
                new TaskCallback<OrderJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> errorData) {
                        // After the server message, an error is handled like an empty result: page
                        // 1 gets an empty list and later pages end load-more.
                        ToastUtils.showLongToastText(errorData.second);
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(OrderJson result) {
                        if (!ListUtils.isListEmpty(result.getData())) {
                            // The empty view can still be visible from an earlier search that
                            // found nothing, so a non-empty first page hides it before the rows
                            // are added.
                            if (pageIndex == 1 && orderAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                                orderAdapter.getEmptyView().setVisibility(View.GONE);
                            }
                            appendOrders(result.getData());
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

    private void initRecyclerView() {
        // Starts with no data; the empty view is created here but hidden, and only showEmptyState
        // makes it visible.
        orderAdapter = new OrderListAdapter(null);
        orderAdapter.showDefaultEmptyView(LayoutInflater.from(getActivity()), recyclerView);
        orderAdapter.getEmptyView().setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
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

        // Pages are created in tab order with status codes -1, 0, 1, 2, 3, 4 and 6, so for the
        // first six tabs the code is the position minus one, while the seventh uses 6.
        fragmentList.add(OrderListFragment.newInstance(-1));
        fragmentList.add(OrderListFragment.newInstance(0));
        fragmentList.add(OrderListFragment.newInstance(1));
        fragmentList.add(OrderListFragment.newInstance(2));
        fragmentList.add(OrderListFragment.newInstance(3));
        fragmentList.add(OrderListFragment.newInstance(4));
        fragmentList.add(OrderListFragment.newInstance(6));
        ((OrderListFragment) fragmentList.get(0)).setListener(this);
        ((OrderListFragment) fragmentList.get(1)).setListener(this);
        ((OrderListFragment) fragmentList.get(2)).setListener(this);
        ((OrderListFragment) fragmentList.get(3)).setListener(this);
        ((OrderListFragment) fragmentList.get(4)).setListener(this);
        ((OrderListFragment) fragmentList.get(5)).setListener(this);
        ((OrderListFragment) fragmentList.get(6)).setListener(this);
        String[] tabTitles = new String[]{"全部", "待支付", "待发货", "待收货", "已完成", "已关闭", "已取消"};
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragmentList, tabTitles));
        // Links the tab strip to the pager so that tapping a tab and swiping a page stay in step.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    private void initViews() {
        backButton = rootView.findViewById(R.id.ic_back);
        searchButton = rootView.findViewById(R.id.ic_order_search);
        clearButton = rootView.findViewById(R.id.ic_order_clear);
        keywordInput = rootView.findViewById(R.id.et_keyword);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        viewPager = rootView.findViewById(R.id.view_pager);
        fragmentList = new ArrayList<>();
        // initTabs and initRecyclerView must run before initListener, which registers listeners on
        // orderAdapter and so needs it to exist.
        initTabs();
        initRecyclerView();
        initListener();
    }

    private void showEmptyState() {
        // On page 1 the old rows are cleared so that the empty view replaces the previous result;
        // on later pages the loaded rows stay and only load-more ends.
        if (pageIndex == 1) {
            orderAdapter.setNewData(null);
            orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            orderAdapter.loadMoreEnd();
        }
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus swaps the tab pager for the result list and shows the back button;
                // losing focus changes nothing here, and the back button undoes the swap.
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
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are removed before the length check, so text made only of spaces, such as
                // "   ", keeps the clear button hidden.
                if (s != null && s.toString().replace(" ", "").trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; any other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(keywordInput.getWindowToken());
                    // Pending delayed load-more runs are dropped first; without this, one could
                    // increment pageIndex after the reset and append to the new result.
                    loadMoreHandler.removeCallbacksAndMessages(null);
                    pageIndex = 1;
                    requestOrders();
                    return true;
                }
                return false;
            }
        });
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first click inflates the detail layout and wires its share and cancel
                // buttons to this fragment's onClick; later clicks only refill the views.
                if (detailDialog == null) {
                    View contentView =
                            LayoutInflater.from(getActivity()).inflate(R.layout.sobot_dialog_action, null,
                                    false);
                    detailDialog = new Dialog(getActivity(), com.sobot.chat.R.style.sobot_custom_dialog);
                    detailDialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.
                            LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Window dialogWindow = detailDialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager.LayoutParams layoutParams =
                            dialogWindow.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.dimAmount = 0.7f;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(layoutParams);
                    skuNameView = contentView.findViewById(R.id.tv_sku_name);
                    quantityView = contentView.findViewById(R.id.tv_goods_quantity);
                    priceView = contentView.findViewById(R.id.tv_goods_price);
                    closeButton = contentView.findViewById(R.id.tv_cancel);
                    shareButton = contentView.findViewById(R.id.tv_forward_goods);
                    goodsImageView = contentView.findViewById(R.id.iv_order_detail_goods);
                    shareButton.setOnClickListener(OrderSearchFragment.this);
                    closeButton.setOnClickListener(OrderSearchFragment.this);

                }
                selectedIndex = position;
                // The search dialog is dismissed before the detail dialog opens; the detail dialog
                // was built with the activity context, and its views and selectedIndex stay in
                // this fragment's fields for the share button.
                dismiss();
                OrderJson.OrderGoodsList orderGoodsList = orderAdapter.getData().get(position);
                skuNameView.setText(orderGoodsList.getSkuName());
                quantityView.setText("x" + orderGoodsList.getNum());
                priceView.setText("¥" + StringUtils.formatNumber(orderGoodsList.getSkuActualPrice()));
                ImageLoader.loadCroppedImage(getActivity(), goodsImageView, orderGoodsList.getPic());
                detailDialog.show();
            }
        });
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the order row child opens the order detail screen, which receives the order
                // id and a source tag.
                if (view.getId() == R.id.layout_order_item) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("KeyFrom", "customer_service");
                    intent.putExtra("keyOrderId", orderAdapter.getData().get(position).getOrderId());
                    startActivity(intent);
                    needsRefocus = true;
                }
            }
        });
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                               @Override
                                               public void onLoadMoreRequested() {
                                                   // Each load-more request waits 1500 ms before it
                                                   // advances the page and fetches it.
                                                   loadMoreHandler.postDelayed(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           pageIndex++;
                                                           requestOrders();
                                                       }
                                                   }, 1500);
                                               }
                                           },
                recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // Restores the tab pager, hides the result list, clears the keyword and drops
                // focus, which reverses the swap made by the focus listener.
                if (tabLayout.getVisibility() == View.GONE) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                }
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                keywordInput.setText("");
                backButton.setVisibility(View.GONE);
                hideKeyboard(keywordInput.getWindowToken());
                keywordInput.clearFocus();
                break;
            case R.id.ic_order_search:
                // The search icon closes the dialog; searches start only from the keyboard action.
                dismiss();
                break;
            case R.id.ic_order_clear:
                keywordInput.setText("");
                break;
            case R.id.tv_cancel:
                detailDialog.dismiss();
                break;
            case R.id.tv_forward_goods:
                // Builds an order card from the row opened in the detail dialog and posts it on
                // the default EventBus for whatever subscriber handles it.
                OrderJson.OrderGoodsList orderGoodsList = orderAdapter.getData().get(selectedIndex);
                List<OrderCardContentModel.Goods> goodsList = new ArrayList<>();
                goodsList.add(new OrderCardContentModel.Goods(orderGoodsList.getSkuName(),
                        orderGoodsList.getPic()));
                OrderCardContentModel orderCardContentModel = new OrderCardContentModel();
                orderCardContentModel.setOrderCode(orderGoodsList.getLongId());
                // Maps the item status to the card's status code: "0" to 1, "1" to 2, "3" to 5,
                // "4" to 7, and any other value, "2" or null included, to 2.
                orderCardContentModel.setOrderStatus(TextUtils.equals("0", orderGoodsList.getStatus()) ? 1 :
                        TextUtils.equals("1", orderGoodsList.getStatus()) ? 2 :
                                TextUtils.equals("3", orderGoodsList.getStatus()) ? 5 :
                                        TextUtils.equals("4", orderGoodsList.getStatus()) ? 7 : 2);
                // The formatted subtotal is scaled by 100 through BigDecimalUtils, and intValue
                // then truncates it to int, dropping any fraction left after scaling.
                orderCardContentModel.setTotalFee(new BigDecimal(BigDecimalUtils
                        .multiplyStringByInt(StringUtils.formatNumber(orderGoodsList.getSubtotal()), 100)).intValue());
                orderCardContentModel.setGoodsCount(orderGoodsList.getNum());
                orderCardContentModel.setOrderUrl("https://manager.shop.example" +
                        "/#/orderInfo?orderId=" + orderGoodsList.getOrderId());
                // The created time is parsed as "yyyy-MM-dd HH:mm:ss" and sent as epoch
                // milliseconds in a string; if parsing fails, the Date(String) constructor tries
                // the same text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA);
                try {
                    Date date = sdf.parse(orderGoodsList.getCreatedTime());
                    orderCardContentModel.setCreateTime(date.getTime() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    orderCardContentModel.setCreateTime(new Date(orderGoodsList.
                            getCreatedTime()).getTime() + "");
                }
                LogUtils.debugWithTag("time---",orderCardContentModel.getCreateTime());
                orderCardContentModel.setGoods(goodsList);
                EventBus.getDefault().post(orderCardContentModel);
                detailDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 2 is DialogFragment.STYLE_NO_FRAME, used with the BottomDialog theme.
        setStyle(2, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is available by the time onCreateView runs, so the dialog is captured once
        // here and reused in onStart.
        if (bottomDialog == null) {
            bottomDialog = getDialog();
        }
        // requestWindowFeature throws once the window's content has been set, so the call is
        // wrapped to survive later view creations.
        try {
            bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().getWindow().getDecorView().
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        // ADJUST_NOTHING on both the activity and dialog windows makes the keyboard cover the
        // content, with no resize or pan.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        rootView = inflater.inflate(R.layout.dialog_fragment_order_search, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is reapplied only after returning from OrderDetailActivity, and the flag is
        // cleared so that later resumes leave focus alone.
        if (needsRefocus) {
            keywordInput.requestFocus();
            needsRefocus = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        // The window is laid out again on each start: pinned to the bottom, full width, 77.5% of
        // screen height (1550 px on a 2000 px screen), and dim amount 0 keeps the background
        // undimmed despite FLAG_DIM_BEHIND.
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams =
                window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0f;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (ScreenUtils.getScreenHeightPixels(getActivity()) * 0.775F);
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up only here, after onCreateView has stored rootView.
        initViews();
    }

    @Override
    public void onPopupClose() {
        dismiss();
    }
}

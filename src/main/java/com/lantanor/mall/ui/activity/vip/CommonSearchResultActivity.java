/*
 * Shows one search-result list whose layout, adapter, data source and click handling are all
 * chosen by the integer extra keyType read in initData. For rebate details, direct downlines and
 * fans, the first page arrives in the Intent's "data" extra and later pages come from MemberApi.
 * For super goods, the passed list is the whole result. For recommendation posts and orders, the
 * first page is fetched at once. All paged lists share the page counter, and each load-more
 * callback that fetches raises page before calling its loader. The order list also starts payment
 * (balance, WeChat or a mini program) and receipt confirmation, and it reloads from page 1 after
 * payment, confirmation or a returning detail screen.
 */
package com.lantanor.mall.ui.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.MyDirectlyUnderListAdapter;
import com.lantanor.mall.adapter.goods.SuperGoodsSearchAdapter;
import com.lantanor.mall.adapter.recommend_material.RecommendListAdapter;
import com.lantanor.mall.adapter.user.customer.FansListAdapter;
import com.lantanor.mall.adapter.user.order.OrderListAdapter;
import com.lantanor.mall.adapter.user.wallet.OrderRebateIncomeAdapter;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.common.decoration.HeaderSpaceDecoration;
import com.lantanor.mall.common.util.PayHelper;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.OrderNumChangeEvent;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.goods.SearchSuperGoodsJson;
import com.lantanor.mall.entity.pay.PayWayJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;
import com.lantanor.mall.entity.user.FansDetailListJson;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.entity.vip.MyDirectlyUnderListJson;
import com.lantanor.mall.entity.vip.ProfitBillForOrderJson;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendMaterialDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.VideoMaterialDetailActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.order.OrderDetailActivity;
import com.lantanor.mall.ui.activity.user.order.OrderLogisticsActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:  通用搜索结果页
 */
public class CommonSearchResultActivity extends BaseTranBarActivity implements ToolbarListener,
        MyDirectlyUnderListAdapter.OnRoleClickListener, StatusListener {
    private NavigationBarLayout navigationBar;
    /**
     * Single list shared by every type; initData picks its layout manager and decoration per type,
     * so a new type that sets no layout manager leaves the list without one.
     */
    private BaseRecyclerView recyclerView;

    /* 全部订单列表 */
    private OrderListAdapter orderAdapter;
    /* 返利明细列表 */
    private OrderRebateIncomeAdapter rebateIncomeAdapter;
    /* 直接下家 */
    private MyDirectlyUnderListAdapter directlyUnderAdapter;
    /* 超级商品 */
    private SuperGoodsSearchAdapter goodsAdapter;
    /* 粉丝列表 */
    private FansListAdapter fansAdapter;
    /* 种草列表 */
    private RecommendListAdapter recommendAdapter;


    /* 1、2：返利明细；3：直接下家；4：超级商品；5：我的粉丝；7、8、9：种草；10：订单 */
    private int type;
    /**
     * Only used by type 3, as the user whose direct downlines are paged in loadDirectlyUnderList.
     */
    private String userId;
    /**
     * One-based page number shared by whichever loader the current type uses; load-more raises it
     * and the order and recommendation reload paths reset it to 1.
     */
    private int page = 1;
    /**
     * Read from the Intent; for types 1, 2 and 3 it decides in the load-more callback whether to
     * fetch or end, and for type 5 it decides whether a load-more listener is attached at all.
     */
    private boolean hasMoreData = false;
    /**
     * Search text from the "key_keyWord" extra, passed as the keyword to the rebate, downline,
     * fans and order requests; type 7 reads the same extra again into searchKeyword.
     */
    private String keyWord = "";
    /**
     * time and monthType are read only for types 1 and 2 and passed unchanged to
     * getProfitBillForOrder.
     */
    private String time = "";
    private int monthType;

    private String searchKeyword = "";// 搜索关键字
    private String classificationId = "";// 种草分类id
    /**
     * relationId, relationType and contentId are filled only for types 8 and 9 and stay empty for
     * type 7, so searchRecommends gets either keyword and category or relation filters.
     */
    private String relationId = "";
    private String relationType = "";
    private String contentId = "";
    private final int codeOne = 1;
    /**
     * Dialog type put on both receipt-confirmation dialogs; onSure compares its type argument with
     * this value before calling confirmReceipt.
     */
    private final int confirmReceiptDialogType = 3;


    /**
     * Reads keyType and builds the adapter for that type; it uses recyclerView and navigationBar,
     * so initView must have assigned them first. Types 7 to 10 start their first request here,
     * while types 1 to 5 display the list handed in through the Intent. A type not listed (for
     * example 6) gets no adapter, and initListener then sets only the navigation listener.
     */
    @Override
    protected void initData(Bundle bundle) {
        type = getIntentInt("keyType", 1);
        keyWord = getIntentString("key_keyWord");// 获取搜索条件
        hasMoreData = getIntentBoolean("hasMoreData", false);
        // Layout is chosen before the adapters are bound; type 10 sets its own vertical manager
        // later in its branch.
        if (type == 1 || type == 2 || type == 3 || type == 5) {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinearLayoutManager);
        } else if (type == 4) {
            // Two-column grid for goods, e.g. six results fill three rows, with 10 dp spacing.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(10));
        } else if (type == 7 || type == 8 || type == 9) {
            // Two staggered columns for recommendation posts, whose items can differ in height.
            recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
            recyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(8));
        }

        if (type == 1 || type == 2) {
            time = getIntentString("keyTime");
            monthType = getIntentInt("keyMonthType", -1);
            // Raw list from the "data" extra; the adapter receives it as the first page, and later
            // pages are appended to it by loadRebateIncomeList.
            ArrayList list = (ArrayList) getIntent().getSerializableExtra("data");
            rebateIncomeAdapter = new OrderRebateIncomeAdapter(list, type);
            rebateIncomeAdapter.setEnableLoadMore(true);
            rebateIncomeAdapter.bindToRecyclerView(recyclerView);
        } else if (type == 3) {
            int adapterType = getIntentInt("adapterType", 1);
            userId = getIntentString("keyUserId");
            List<MyDirectlyUnderListJson.DataBean.ListBean> list = (List<MyDirectlyUnderListJson.DataBean.ListBean>) getIntent().getSerializableExtra("data");

            directlyUnderAdapter = new MyDirectlyUnderListAdapter(list, this);
            directlyUnderAdapter.setEnableLoadMore(true);
            directlyUnderAdapter.bindToRecyclerView(recyclerView);
            // Only adapterType 1 routes role clicks to onRoleClick; any other value leaves rows
            // without that listener.
            if (adapterType == 1) {
                directlyUnderAdapter.setListener(this);
            }
        } else if (type == 4) {

            // Padding is cleared only for the goods grid, leaving spacing to the grid decoration.
            recyclerView.setPadding(0, 0, 0, 0);
            List<SearchSuperGoodsJson.DataBean.ContentBean> list = (List<SearchSuperGoodsJson.DataBean.ContentBean>)
                    getIntent().getSerializableExtra("data");
            goodsAdapter = new SuperGoodsSearchAdapter(list);
            // Goods results are not paged; the passed list is the whole result, and initListener
            // also ends any load-more request at once.
            goodsAdapter.setEnableLoadMore(false);
            goodsAdapter.setLoadMoreView(new LoadMoreViewVariantB());
            goodsAdapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
            // The default empty view includes a next-page hint that is hidden here because there
            // is no next page.
            goodsAdapter.getEmptyView().findViewById(R.id.tv_next_page_hint).setVisibility(View.GONE);
            goodsAdapter.bindToRecyclerView(recyclerView);

        } else if (type == 5) {
            List<FansDetailListJson.DataBean.ListBean> list = (List<FansDetailListJson.DataBean.ListBean>)
                    getIntent().getSerializableExtra("data");
            fansAdapter = new FansListAdapter(list);
            fansAdapter.setLoadMoreView(new LoadMoreViewVariantB());
            fansAdapter.bindToRecyclerView(recyclerView);
            // When the caller says there is no more data, paging is switched off and a footer
            // shows the second "no more data" text instead of the first.
            if (!hasMoreData) {
                fansAdapter.setEnableLoadMore(false);
                View footerView = getLayoutInflater().inflate(R.layout.team_income_no_more_data, recyclerView, false);
                footerView.findViewById(R.id.tv_no_more_data).setVisibility(View.GONE);
                footerView.findViewById(R.id.tv_no_more_data_again).setVisibility(View.VISIBLE);
                fansAdapter.addFooterView(footerView);
            } else {
                fansAdapter.setEnableLoadMore(true);
            }
        } else if (type == 7) {
            // Type 7 searches recommendation posts by keyword and category, so the title is fixed;
            // types 8 and 9 instead take their title from the Intent.
            searchKeyword = getIntentString("key_keyWord");// 获取搜索条件
            classificationId = getIntentString("classification_id");// 获取种草分类id
            navigationBar.setNavBarTitle("搜索结果");
            setupRecommendAdapter();
            loadRecommendList();
        } else if (type == 8 || type == 9) {
            // Types 8 and 9 filter by the related item passed in; searchKeyword and
            // classificationId stay empty for them.
            relationId = getIntentString("key_relationId");
            relationType = getIntentString("key_relationType");
            contentId = getIntentString("keyId");
            String title = getIntentStringOrDefault("keyTitle", "");
            navigationBar.setNavBarTitle(title);
            setupRecommendAdapter();
            loadRecommendList();
        } else if (type == 10) {
            orderAdapter = new OrderListAdapter(this, null);
            // The order adapter starts with no data and loadOrderList fills it.
            recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
            orderAdapter.bindToRecyclerView(recyclerView);
            // 设置分割线
            recyclerView.addItemDecoration(HeaderSpaceDecoration.of(10, 12));
            orderAdapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
            // The empty view is hidden until a first-page request returns nothing or fails, so it
            // does not flash before the first result.
            orderAdapter.getEmptyView().setVisibility(View.GONE);
            orderAdapter.getEmptyView().findViewById(R.id.tv_next_page_hint).setVisibility(View.GONE);
            orderAdapter.setEmptyText("暂无相关订单");
            loadOrderList();
        }
    }

    /**
     * Attaches load-more and click handlers to the adapter created in initData for the same type;
     * types 7 to 9 get theirs in setupRecommendAdapter instead. Each fetching load-more callback
     * waits before it raises page and calls its loader.
     */
    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        if (type == 1 || type == 2) {
            rebateIncomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (hasMoreData) {
                        // The page is raised only inside the delayed task, so the loader always
                        // reads the page it is meant to fetch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadRebateIncomeList();
                            }
                        }, 1000);
                    } else {
                        rebateIncomeAdapter.loadMoreEnd();
                    }
                }
            }, recyclerView);
        } else if (type == 3) {
            directlyUnderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Same pattern as the rebate branch: with no more data the footer is closed
                    // without a request.
                    if (!hasMoreData) {
                        directlyUnderAdapter.loadMoreEnd();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadDirectlyUnderList();
                            }
                        }, 1000);
                    }
                }
            }, recyclerView);
        } else if (type == 4) {
            goodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Any load-more request for goods ends at once, because the goods list has no
                    // further pages.
                    goodsAdapter.loadMoreEnd();
                }
            }, recyclerView);
            goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(CommonSearchResultActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("keyGoodsId", goodsAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            });
        } else if (type == 5) {
            // Without more data no listener is attached, which matches the load-more switch-off
            // and footer added in initData.
            if (hasMoreData) {
                fansAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                loadFansList();
                            }
                        }, 1000);
                    }
                }, recyclerView);
            }
        } else if (type == 10) {
            // Orders have no hasMoreData check; loadOrderList decides the end from the size of
            // each response.
            orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadOrderList();
                        }
                    }, 1500);
                }
            }, recyclerView);

            orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    OrderJson.OrderList order = orderAdapter.getItem(position);
                    if (null == order) {
                        return;
                    }
                    Intent intent = new Intent(CommonSearchResultActivity.this, OrderDetailActivity.class);
                    intent.putExtra("keyOrderId", order.getId());
                    intent.putExtra("keyType", order.getOrdinaryPackageType());
                    // Request code 1 is checked in onActivityResult to reload orders after the
                    // detail screen returns result code 1.
                    startActivityForResult(intent, 1);
                }
            });
            orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    OrderJson.OrderList order = orderAdapter.getItem(position);
                    if (null == order) {
                        return;
                    }

                    // A null status would throw a NullPointerException in the string switches of
                    // openOrderLogistics and handleOrderStatusAction, so it is replaced with an
                    // empty string that matches no case.
                    if (order.getStatus() == null) {
                        order.setStatus("");
                    }
                    // The adapter's view type is looked up by layout position, which counts header
                    // views, so the header count is added to the data position.
                    int itemType = adapter.getItemViewType(position + adapter.getHeaderLayoutCount());

                    if (itemType == 1) {
                        // 复制订单号
                        if (view.getId() == R.id.tv_list_order_id) {
                            ClipboardUtils.copyText(CommonSearchResultActivity.this, order.getLongId());
                            ToastUtils.showToastText("订单号已复制");
                        }
                    } else if (itemType == 3) {
                        // Type 3 is the order footer made by buildOrderItemList; its two buttons
                        // open logistics or run the action for the order status.
                        switch (view.getId()) {
                            case R.id.operate_one:
                                /*物流页面*/
                                openOrderLogistics(order);
                                break;
                            case R.id.operate_two:
                                handleOrderStatusAction(order);
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.nav_search);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rv_content);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_common_search_result;
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }


    /**
     * Opens the downline detail for the tapped row, passing the role id, that row's user id and
     * nickname, and a fixed keyType of 2.
     */
    @Override
    public void onRoleClick(int position, String roleId) {
        Intent intent = new Intent(this, MyDirectlyUnderDetailActivity.class);
        intent.putExtra("keyId", roleId);
        intent.putExtra("keyUserId", directlyUnderAdapter.getData().get(position).getUserId());
        intent.putExtra("keyTitle", directlyUnderAdapter.getData().get(position).getNickName());
        intent.putExtra("keyType", 2);
        startActivity(intent);
    }

    /**
     * 获取返利账单分页
     */
    private void loadRebateIncomeList() {
        // The screen type maps to the API's type in reverse: screen type 1 sends 2 and screen type
        // 2 sends 1.
        MemberApi.getInstance().getProfitBillForOrder(time, type == 1 ? 2 : 1, page, keyWord, monthType,
                new TaskCallback<ProfitBillForOrderJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(ProfitBillForOrderJson result) {
                        if (!ListUtils.isListEmpty(result.getData().getList())) {
                            rebateIncomeAdapter.addData(result.getData().getList());
                            // Paging ends when the page just loaded equals the reported page
                            // count, e.g. pages 3 after loading page 3; an empty list or an error
                            // also ends it.
                            if (page == result.getData().getPages()) {
                                rebateIncomeAdapter.loadMoreEnd();
                            } else {
                                rebateIncomeAdapter.loadMoreComplete();
                            }
                        } else {
                            rebateIncomeAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        rebateIncomeAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取当前登录用户直接下家分页
     */
    private void loadDirectlyUnderList() {
        // Fetches the next page of userId's direct downlines filtered by keyWord and appends it;
        // the end is detected the same way as in loadRebateIncomeList.
        MemberApi.getInstance().getDirectlyUnderFansPage(userId, "", page, "", "", null, keyWord,
                new TaskCallback<MyDirectlyUnderListJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(MyDirectlyUnderListJson result) {
                        if (!ListUtils.isListEmpty(result.getData().getList())) {
                            directlyUnderAdapter.addData(result.getData().getList());
                            if (result.getData().getPages() == page) {
                                directlyUnderAdapter.loadMoreEnd();
                            } else {
                                directlyUnderAdapter.loadMoreComplete();
                            }
                        } else {
                            directlyUnderAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        directlyUnderAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 订单 : 获取订单分页
     */
    private void loadOrderList() {
        // Results go through buildOrderItemList, which replaces the list on page 1 and appends
        // otherwise, so callers reset page to 1 for a full reload.
        OrderApi.getInstance().getUserOrderList("", page, keyWord, new TaskCallback<OrderJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(OrderJson result) {
                if (!ListUtils.isListEmpty(result.getData())) {
                    orderAdapter.getEmptyView().setVisibility(View.GONE);
                    buildOrderItemList(result.getData());
                    // A response with fewer than 10 orders is taken as the last page, e.g. 7
                    // orders ends paging; exactly 10 allows another request, and if that one
                    // returns nothing the empty branch ends paging.
                    if (ListUtils.getListSize(result.getData()) < 10) {
                        orderAdapter.loadMoreEnd();
                    } else {
                        orderAdapter.loadMoreComplete();
                    }
                } else {
                    // An empty first page clears the list and shows the empty view; an empty later
                    // page only closes the footer.
                    if (page == 1) {
                        orderAdapter.setNewData(null);
                        orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    } else {
                        orderAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
                // Errors are handled like an empty response after the toast, so a failed first
                // load shows the empty text.
                if (page == 1) {
                    orderAdapter.setNewData(null);
                    orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    orderAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 案例推荐 : 搜索案例推荐和种草商品
     */
    private void loadRecommendList() {
        // Sends the keyword and category for type 7 or the relation filters for types 8 and 9,
        // together with page; the other arguments are fixed values.
        RecommendMaterialApi.getInstance().searchRecommends("false", searchKeyword, "", classificationId,
                "", "1", relationId, relationType, contentId, "",
                page, new TaskCallback<RecommendSearchResultJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(RecommendSearchResultJson result) {
                        if (!ListUtils.isListEmpty(result.getData().getRecords())) {
                            // Page 1 replaces the data, which lets the CommonEvent handler reload
                            // from the top; later pages append.
                            if (page == 1) {
                                recommendAdapter.setNewData(result.getData().getRecords());
                            } else {
                                recommendAdapter.addData(result.getData().getRecords());
                            }
                            if (page == result.getData().getPages()) {
                                recommendAdapter.loadMoreEnd();
                            } else {
                                recommendAdapter.loadMoreComplete();
                            }
                        } else {
                            // An empty response shows the empty view only when nothing has been
                            // loaded yet; otherwise it ends paging.
                            checkRecommendEmpty();
                        }
                    }

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showToastText(error.second);
                        checkRecommendEmpty();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the recommendation adapter for types 7 to 9 with its click, like and load-more
     * handlers, and registers this activity for EventBus events. It must run before
     * loadRecommendList, which writes into recommendAdapter.
     */
    private void setupRecommendAdapter() {
        // Registration enables the CommonEvent handler that reloads the recommendations; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        recommendAdapter = new RecommendListAdapter(this, null);
        recommendAdapter.setEnableLoadMore(true);
        recommendAdapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        recommendAdapter.getEmptyView().setVisibility(View.GONE);
        recommendAdapter.getEmptyView().findViewById(R.id.tv_next_page_hint).setVisibility(View.GONE);
        recommendAdapter.setEmptyText("暂无相关种草");
        recommendAdapter.bindToRecyclerView(recyclerView);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Posts with type 1 open the image detail screen; any other type opens the video
                // detail screen, both keyed by the post id.
                if (recommendAdapter.getData().get(position).getType() == 1) {
                    intent = new Intent(CommonSearchResultActivity.this, RecommendMaterialDetailActivity.class);
                } else {
                    intent = new Intent(CommonSearchResultActivity.this, VideoMaterialDetailActivity.class);
                }
                intent.putExtra("keyId", recommendAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });

        // Unlike the other load-more listeners there is no hasMoreData check; loadRecommendList
        // ends paging from the page count.
        recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadRecommendList();
                    }
                }, 1500);
            }
        }, recyclerView);

        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_like_recommend_material_item) {// 点赞/取消点赞
                    // Liking needs a non-empty user token; without one the user is sent to login
                    // and no request is made.
                    if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                        ToastUtils.showToastText("请先登录");
                        startActivity(new Intent(CommonSearchResultActivity.this, LoginActivity.class));
                    } else toggleThumbsUp(position);
                }
            }
        });
    }

    /**
     * 获取我的粉丝分页
     */
    private void loadFansList() {
        // Fetches the next fans page filtered by keyWord and appends it, blocking with a
        // "searching" dialog that onComplete closes whether the call succeeds or fails.
        showLoadingDialogWithText("搜索中");
        MemberApi.getInstance().getWhaleFansPage(page, "", "desc", keyWord,
                new TaskCallback<FansDetailListJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(FansDetailListJson result) {
                        if (!ListUtils.isListEmpty(result.getData().getList())) {
                            fansAdapter.addData(result.getData().getList());
                            // There is no page-count check here; paging ends only when a page
                            // comes back empty or the call fails.
                            fansAdapter.loadMoreComplete();
                        } else {
                            fansAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        fansAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 将订单拆分为头部、商品、底部条目
     */
    private void buildOrderItemList(List<OrderJson.OrderList> orderList) {
        // Flattens orders into adapter rows: the order itself becomes the header (type 1), one
        // clone per goods item carries that item (type 2), and a final clone is the footer (type
        // 3). For example, an order with 2 goods gives 4 rows: header, goods 0, goods 1, footer.
        if (orderAdapter == null) return;
        List<OrderJson.OrderList> itemsList = new ArrayList<>();
        try {
            for (int i = 0; i < orderList.size(); i++) {
                OrderJson.OrderList groupItem = orderList.get(i);
                groupItem.setItemType(1);
                itemsList.add(groupItem);
                // Each clone is taken from the previous row, so the footer is cloned from the last
                // goods row, or from the header itself when the order has no goods.
                OrderJson.OrderList tempItem = groupItem;
                for (int j = 0; j < orderList.get(i).getOrderItemEntityList().size(); j++) {
                    tempItem = (OrderJson.OrderList) tempItem.clone();
                    tempItem.setTempGoods(tempItem.getOrderItemEntityList().get(j));
                    tempItem.setItemType(2);
                    itemsList.add(tempItem);
                }
                OrderJson.OrderList groupFooter = (OrderJson.OrderList) tempItem.clone();
                groupFooter.setItemType(3);
                itemsList.add(groupFooter);
            }
        } catch (CloneNotSupportedException e) {
            // The catch sits outside the loop, so a failed clone stops the flattening, and the
            // rows built so far are still handed to the adapter below.
            e.printStackTrace();
        }

        // Page 1 replaces the list so that a reload after payment or confirmation does not
        // duplicate orders.
        if (page == 1) {
            orderAdapter.setNewData(itemsList);
        } else {
            orderAdapter.addData(itemsList);
        }
    }

    /**
     * 余额支付
     *
     * @param orderId  订单id
     * @param orderSn  订单编号
     * @param totalFee 金额
     */
    private void payByBalance(String orderId, String orderSn, String totalFee) {
        // Pays from the account balance with the order id, order number and amount; on success it
        // refreshes the order list, and the loading dialog closes in onComplete either way.
        showLoadingDialog();
        OrderApi.getInstance().payByBalance(orderId, orderSn, totalFee, new TaskCallback<BaseResult,
                Pair<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult result) {
                refreshOrdersAfterPayment();
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 订单 : 微信支付
     *
     * @param orderId       订单Id
     * @param orderTotalFee 订单金额
     */
    private void payByWeChat(String orderId, String orderTotalFee) {
        // Gets WeChat payment parameters from the server and hands them to PayHelper; it does not
        // open its own loading dialog, only closes the one payOrderByType opened.
        OrderApi.getInstance().payByWeChat(orderId, orderTotalFee, new TaskCallback<WeiXinPayJson,
                Pair<Integer, String>>() {
            @Override
            public void onSuccess(WeiXinPayJson result) {
                // Pay page "3" is the value the PayWXEventBus handler checks before reloading
                // orders after a successful payment.
                new PayHelper(CommonSearchResultActivity.this).payWithWeChat(result.getData(), "3");
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 按支付渠道发起支付
     */
    private void payOrderWithChannel(String longId, String actualPrice, List<OrderJson
            .OrderGoodsList> orderItemEntityList, String consignee, String identityCard) {
        // Asks the server which payment channel to use: "HF" launches a mini program with order
        // details, and any other answer falls back to payByWeChat.
        OrderApi.getInstance().getPayWays(new TaskCallback<PayWayJson, Pair<Integer, String>>() {

            @Override
            public void onSuccess(PayWayJson result) {
                if (TextUtils.equals("HF", result.getData())) {
                    String goodsName = "";
                    String tradeType = "0";
                    if (!ListUtils.isListEmpty(orderItemEntityList)) {
                        StringBuilder builder = new StringBuilder();
                        for (OrderJson.OrderGoodsList item : orderItemEntityList) {
                            builder.append(item.getSkuName());
                            builder.append(",");
                            // Each pass overwrites tradeType, so the value from the last goods
                            // item wins; it stays "0" if the list is empty.
                            tradeType = item.getTradeType();
                        }
                        // Drops the trailing comma, e.g. items A and B give "A,B"; this runs only
                        // for a non-empty list, so the builder always holds at least one comma.
                        goodsName = builder.substring(0, builder.length() - 1);
                    }

                    // A tradeType of "1" sends mode "1" with the consignee and identity card; any
                    // other value sends mode "2" with both fields empty.
                    new PayHelper(CommonSearchResultActivity.this).launchMiniProgram(longId, actualPrice,
                            goodsName, "3", TextUtils.equals("1", tradeType) ? "1" : "2",
                            TextUtils.equals("1", tradeType) ? consignee : "",
                            TextUtils.equals("1", tradeType) ? identityCard : "");
                } else {
                    payByWeChat(longId, actualPrice);
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Tells other screens the order counts changed and reloads the orders from page 1.
     */
    private void refreshOrdersAfterPayment() {
        EventBus.getDefault().post(new OrderNumChangeEvent());
        page = 1;
        loadOrderList();
    }

    /**
     * Status "1" only shows a toast, status "2" opens the logistics screen with the delivery
     * company and number, and any other status does nothing.
     */
    private void openOrderLogistics(OrderJson.OrderList order) {
        switch (order.getStatus()) {
            case "1":
                ToastUtils.showToastText(getString(R.string.item_pending_delivery));
                break;
            case "2":
                Intent intent = new Intent(this, OrderLogisticsActivity.class);
                intent.putExtra("keyOrderId", order.getId());
                intent.putExtra("keyName", order.getDeliveryCompany());
                intent.putExtra("keyNumber", order.getDeliverySn());
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the status to an action code, but only codes 0 (status "0", pay) and 1 (status "2",
     * confirm receipt) trigger anything; statuses "3", "4" and "6" get codes that reach the
     * default branch.
     */
    private void handleOrderStatusAction(OrderJson.OrderList order) {
        int actionCode = -1;
        switch (order.getStatus()) {
            case "0":
                actionCode = 0;
                break;
            case "2":
                actionCode = 1;
                break;
            case "3":
                actionCode = 2;
                break;
            case "4":
                actionCode = 3;
                break;
            case "6":
                actionCode = 4;
                break;
            default:
                break;
        }
        switch (actionCode) {
            case 0:  // 立即支付
                requestOrderPayment(order);
                break;
            case 1:
                // The first goods item with profitType "1" switches to the titled dialog with a
                // different message and returns, so at most one dialog opens.
                if (!ListUtils.isListEmpty(order.getOrderItemEntityList())) {
                    for (OrderJson.OrderGoodsList item : order.getOrderItemEntityList()) {
                        if (TextUtils.equals("1", item.getProfitType())) {
                            MaterialDialogFragment.newInstance(new DialogConfig().setContent(getString(R.string.order_processing_logistics))
                                    .setContentColor(ColorUtils.getColor(this,
                                            R.color.text_first)).setShowTitle(true)
                                    .setTitle("提示")
                                    .setTitleColor(ColorUtils.getColor(this,
                                            R.color.text_primary))
                                    .setContentSize(18).setType(confirmReceiptDialogType).setParams(order.getId())
                                    .setContentColor(ColorUtils.getColor(
                                            this, R.color.text_primary)))
                                    .show(getSupportFragmentManager(), "tips_dialog");
                            return;
                        }
                    }
                }
                // Both dialogs carry type confirmReceiptDialogType and the order id. onSure acts only
                // on confirmReceiptDialogType and confirms receipt with that id.
                MaterialDialogFragment.newInstance(new DialogConfig().setContent(getString(R.string.shipping_send_hint)).setShowTitle(false)
                        .setContentSize(18).setType(confirmReceiptDialogType).setParams(order.getId()).setContentColor(ColorUtils.getColor(this,
                                R.color.text_primary)))
                        .show(getSupportFragmentManager(), "tips_dialog");
                break;
            default:
                break;
        }

    }

    /**
     * 支付状态 : 请求支付
     */
    private void requestOrderPayment(final OrderJson.OrderList order) {
        // Calls verifyUserRole before any payment; only on success is the payment method chosen
        // from the order type, and on error just a toast is shown.
        OrderApi.getInstance().verifyUserRole(order.getId(), new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson result) {
                // Order types "1", "2" and "3" go through payOrderByType, type "0" pays from the
                // balance, and any other type shows a no-order message.
                if (String.valueOf(1).equals(order.getOrderType()) || String.valueOf
                        (2).equals(order.getOrderType()) || String.valueOf(3).equals(order.getOrderType())) {
                    payOrderByType(order.getLongId(), order.getActualPrice(), order.getOrderItemEntityList(),
                            StringUtils.nullToEmpty(order.getConsignee()),
                            StringUtils.nullToEmpty(order.getIdentityCard()), order.getOrderType());
                } else if (String.valueOf(0).equals(order.getOrderType())) {//余额支付
                    payByBalance(order.getId(), order.getLongId(), order.getActualPrice());
                } else {
                    ToastUtils.showLongToast(R.string.no_order);
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 按订单类型选择支付方式
     *
     * @param longId      订单号
     * @param actualPrice 实付金额
     * @param orderType   订单类型，为 "1" 时直接微信支付
     */
    private void payOrderByType(String longId
            , String actualPrice
            , List<OrderJson.OrderGoodsList> orderItemEntityList
            , String consignee
            , String identityCard
            , String orderType) {
        // Opens the loading dialog that payByWeChat or payOrderWithChannel closes in its
        // onComplete.
        showLoadingDialog();
        // Type "1" skips the channel query and pays with WeChat directly; types "2" and "3" ask
        // the server for the channel.
        if (!TextUtils.isEmpty(orderType) && TextUtils.equals("1", orderType)) {
            payByWeChat(longId, actualPrice);
        } else {
            payOrderWithChannel(longId, actualPrice, orderItemEntityList, consignee, identityCard);
        }
    }

    /**
     * Dialog confirm callback; only the receipt dialog's type is handled, and longId is the order
     * id the dialog was given with setParams.
     */
    @Override
    public void onSure(int type, String longId) {
        if (type == confirmReceiptDialogType) {
            showLoadingDialog();
            OrderApi.getInstance().confirmReceipt(longId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
                @Override
                public void onSuccess(BaseResult result) {
                    // After receipt is confirmed, order counts, VIP state and a type-10 common
                    // event are broadcast, and the orders reload from page 1.
                    EventBus.getDefault().post(new OrderNumChangeEvent());
                    EventBus.getDefault().post(new UserVipChangevent());
                    EventBus.getDefault().post(new CommonEvent(10));
                    page = 1;
                    loadOrderList();
                }

                @Override
                public void onError(Pair<Integer, String> error) {
                    ToastUtils.showToastText(error.second);
                }

                @Override
                public void onComplete() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onCancel(int tab) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from request 1 (order detail or logistics) triggers the broadcast and
        // a reload of the orders from page 1.
        if (resultCode != 1) {
            return;
        }
        if (requestCode == 1) {
            EventBus.getDefault().post(new OrderNumChangeEvent());
            EventBus.getDefault().post(new CommonEvent(10));
            page = 1;
            loadOrderList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops unregister from running when this instance was never registered, since
        // the register call here sits in setupRecommendAdapter.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent examineEvent) {
        // Only event type 1 reloads, and only for the recommendation types 7 to 9, starting again
        // from page 1.
        if (examineEvent.getType() == 1) {
            if (type >= 7 && type < 10) {
                page = 1;
                loadRecommendList();
            }
        }
    }

    /**
     * 微信支付成功或失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayWXEventBus event) {
        // Reloads orders only for a successful payment started from this screen's pay page "3"
        // while the order list is shown.
        if (1 == event.getPayStatus()) {
            // 微信支付成功
            if ("3".equals(event.getPayPage()) && type == 10) {
                refreshOrdersAfterPayment();
            }
        }
    }

    /**
     * Tells a search that found nothing apart from the end of a list that already holds items.
     */
    private void checkRecommendEmpty() {
        if (ListUtils.isListEmpty(recommendAdapter.getData())) {
            recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            recommendAdapter.loadMoreEnd();
        }
    }

    /**
     * Reads the post's id and current like flag when tapped and sends the opposite value; the
     * response handlers use that captured flag, not the item's current one.
     */
    private void toggleThumbsUp(final int position) {
        final String recommendId = recommendAdapter.getData().get(position).getId();
        final String isThumbsUp = recommendAdapter.getData().get(position).getIsThumbsUp();
        RecommendMaterialApi.getInstance().thumbsUpRecommend("1".equals
                        (isThumbsUp) ? "false" : "true", //点赞/取消点赞就是要用对立值
                recommendId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // On success the flag flips and the count moves by one, e.g. flag "0" with
                        // count "12" becomes "1" with "13", and flag "1" with "13" becomes "0"
                        // with "12".
                        recommendAdapter.getData().get(position).setIsThumbsUp(TextUtils.equals("1", isThumbsUp)
                                ? "0" : "1");
                        String likeCount = recommendAdapter.getData().get(position).getLikeCount();
                        likeCount = TextUtils.equals("1", isThumbsUp)
                                ? BigDecimalUtils.subtractStrings(likeCount, "1") : BigDecimalUtils.addStrings
                                (likeCount, "1");
                        recommendAdapter.getData().get(position).setLikeCount(likeCount);
                        recommendAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showToastText(error.second);
                        // An error code of -1 sets the flag to "1" and redraws the item without
                        // changing the count; other errors only show the toast.
                        if (null != error.first && -1 == error.first) {
                            recommendAdapter.getData().get(position).setIsThumbsUp("1");
                            recommendAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

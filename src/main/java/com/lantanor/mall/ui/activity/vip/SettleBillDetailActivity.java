/*
 * Shows one month's settled profit bills of one type as a paged list, with a tag filter and two
 * exclusive sort columns. initData reads the type and month key, builds one adapter and the type's
 * filter tags, sets the default order field and fetches page 1. It uses navBar, recyclerView and
 * rebateSortText, which initView looks up. Every fetch goes through loadBills, which turns the
 * sort states and filterKey into request arguments. Sort taps and filter choices reset currentPage
 * to 1, the adapter's load-more callback increments it, and the response replaces, appends to or
 * empties the list.
 */
package com.lantanor.mall.ui.activity.vip;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.StringPair;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.adapter.user.wallet.InvestmentBillAdapter;
import com.lantanor.mall.adapter.user.wallet.RecommendRebateAdapter;
import com.lantanor.mall.popup.MemberLevelPopup;
import com.lantanor.mall.entity.vip.ProfitBillListJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: com.lantanor.mall.ui.activity.vip
 * Description：结算收益详情
 */
public class SettleBillDetailActivity extends BaseTranBarActivity implements ToolbarListener,
                                                                     MemberLevelPopup.ItemListener {


    private NavigationBarLayout navBar;

    //结算收益类型：1-投资，2-推荐, 3-招商回款
    private int billType = 1;
    /**
     * The three tappable header areas; initListener routes all of them to widgetClick.
     */
    private FrameLayout filterLayout;
    private FrameLayout rechargeSortLayout;
    private FrameLayout rebateSortLayout;

    //筛选标签，综合、推荐奖励等
    private DpTextView filterText;
    //充值金额排序
    private DpTextView rechargeSortText;
    //推荐/投资排序
    private DpTextView rebateSortText;
    //两个排序按钮的状态：1-正序，0-倒序，-1-默认
    private int rechargeSortState = -1;
    private int rebateSortState = -1;

    //筛选标签列表
    private MemberLevelPopup filterPopup;
    /**
     * Filled in initData and handed to the popup. The first entry always has the empty key, then
     * come the award tags for the type.
     */
    private List<StringPair> filterItems;

    /**
     * Set to the type's default in initData and onItemChosen, and overwritten by loadBills only
     * while a sort state is 0 or 1.
     */
    private String orderField = "";
    /**
     * Sent as an empty string while both sort states are -1.
     */
    private String orderDirection = "";
    /**
     * Only one adapter is created: recommendAdapter for type 2, investmentAdapter for types 1 and
     * 3. Later code picks between them with the same billType test.
     */
    private RecommendRebateAdapter recommendAdapter;
    private InvestmentBillAdapter investmentAdapter;
    private BaseRecyclerView recyclerView;

    /**
     * Page index starting at 1. Page 1 responses replace the list and later pages append.
     */
    private int currentPage = 1;

    //年月对应的key
    private String timeKey = "";
    //标签，空：综合排序，13：推荐奖励，12：投资奖励
    private String filterKey = "";

    /**
     * Each drawable is loaded by updateSortArrow the first time its state is shown, then reused.
     */
    private Drawable sortUpDrawable;
    private Drawable sortDownDrawable;
    private Drawable sortDefaultDrawable;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settle_bill_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        filterItems = new ArrayList<>();
        filterItems.add(new StringPair("", "综合排序"));

        billType = getIntExtra("keyType", 1);
        //获取年月对应的key
        timeKey = getStringExtra("keyTime");
        // Each branch sets the title, the extra filter tags, the adapter and the default order
        // field. Types 1 and 3 share InvestmentBillAdapter and pass it the type.
        if (billType == 1)
        {
            navBar.setNavBarTitle("招商分润收益");
            filterItems.add(new StringPair("12", getString(R.string.investment_award)));
            investmentAdapter = new InvestmentBillAdapter(null, billType);
            investmentAdapter.initEmptyView(getLayoutInflater(), recyclerView);
            // Hides the view with id empty inside the adapter's empty view before any data has
            // arrived.
            investmentAdapter.getEmptyView().findViewById(R.id.empty).setVisibility(View.GONE);
            investmentAdapter.setLoadMoreView(new LoadMoreViewVariantB());
            investmentAdapter.setEnableLoadMore(true);
            investmentAdapter.bindToRecyclerView(recyclerView);
            // Increments the page before fetching, so the response lands in the append branch of
            // onSuccess.
            investmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    currentPage++;
                    loadBills();
                }
            }, recyclerView);
            // Default sort field used while neither sort column is active.
            orderField = "created";
        }
        else if (billType == 2)
        {
            navBar.setNavBarTitle("推荐奖励收益");
            // The second sort column is labelled with this type's reward name. Type 3 does the
            // same below.
            rebateSortText.setText("推荐奖励");
            // Type 2 offers both award tags, 13 and 12. The other types offer only 12.
            filterItems.add(new StringPair("13", getString(R.string.recommend_award)));

            filterItems.add(new StringPair("12", getString(R.string.investment_award)));
            recommendAdapter = new RecommendRebateAdapter(null);
            recommendAdapter.initEmptyView(getLayoutInflater(), recyclerView);
            recommendAdapter.getEmptyView().findViewById(R.id.empty).setVisibility(View.GONE);
            recommendAdapter.setLoadMoreView(new LoadMoreViewVariantB());
            recommendAdapter.setEnableLoadMore(true);
            recommendAdapter.bindToRecyclerView(recyclerView);
            recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    currentPage++;
                    loadBills();
                }
            }, recyclerView);
            orderField = "created";
        }
        else if (billType == 3)
        {
            navBar.setNavBarTitle("招商回款收益");
            filterItems.add(new StringPair("12", getString(R.string.investment_award)));
            rebateSortText.setText("招商回款");
            investmentAdapter = new InvestmentBillAdapter(null, billType);
            investmentAdapter.initEmptyView(getLayoutInflater(), recyclerView);
            investmentAdapter.getEmptyView().findViewById(R.id.empty).setVisibility(View.GONE);
            investmentAdapter.setLoadMoreView(new LoadMoreViewVariantB());
            investmentAdapter.setEnableLoadMore(true);
            investmentAdapter.bindToRecyclerView(recyclerView);
            investmentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    currentPage++;
                    loadBills();
                }
            }, recyclerView);
            // Type 3 orders by settlement time by default. onItemChosen restores the same value.
            orderField = "settlement_time";
        }
        // First request: page 1, both sort states -1, empty filterKey.
        loadBills();
    }


    /**
     * Maps the sort states to orderField and orderDirection. State 0 gives desc and state 1 gives
     * asc. The recharge column is checked first, and the other column's field depends on billType.
     * Example: type 3 with rebateSortState 1 and rechargeSortState -1 gives pay_back, asc.
     */
    private void loadBills()
    {
        if (rechargeSortState == 0) {
            orderField = "recharge";
            orderDirection = "desc";
        } else if (rechargeSortState == 1) {
            orderField = "recharge";
            orderDirection = "asc";
        } else if (rebateSortState == 0) {
            if (billType == 1) {
                orderField = "investment";
            } else if (billType == 2) {
                orderField = "recommend";
            } else if (billType == 3) {
                orderField = "pay_back";
            }
            orderDirection = "desc";
        } else if (rebateSortState == 1) {
            if (billType == 1) {
                orderField = "investment";
            } else if (billType == 2) {
                orderField = "recommend";
            } else if (billType == 3) {
                orderField = "pay_back";
            }
            orderDirection = "asc";
        }
        // Both states are -1 only at start and after onItemChosen, which has already restored the
        // default field. So the request carries the default field with an empty direction.
        if (rebateSortState == -1 && rechargeSortState == -1) {
            orderDirection = "";
        }
        // The sixth argument is 1 for type 3 and 2 for types 1 and 2. The result handlers read
        // currentPage when the response arrives.
        MemberApi.getInstance().getProfitBillEstimate(timeKey, orderField, orderDirection,
                filterKey, currentPage, billType == 3 ? 1 : 2,
                billType,
                new TaskCallback<ProfitBillListJson, Pair<Integer, String>>() {

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        // A failed request is handled like an empty result.
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(ProfitBillListJson result) {
                        if (!ListUtils.isListEmpty(result.getData().getList()))
                        {
                            if (billType == 2)
                            {
                                if (currentPage == 1) {
                                    // Hides an empty view left showing by an earlier empty page-1
                                    // result, for example after the filter changed.
                                    if (recommendAdapter.getEmptyView().getVisibility() == View.VISIBLE)
                                    {
                                        recommendAdapter.getEmptyView().setVisibility(View.GONE);
                                    }
                                    recommendAdapter.setNewData(result.getData().getList());
                                } else {
                                    recommendAdapter.addData(result.getData().getList());
                                }
                                // Only an exact match of the page count with the current page ends
                                // loading. Example: with pages 3, page 3 calls loadMoreEnd and
                                // load-more stops, while page 2 calls loadMoreComplete so
                                // scrolling can ask for page 3.
                                if (result.getData().getPages() == currentPage)
                                {
                                    recommendAdapter.loadMoreEnd();
                                } else
                                {
                                    recommendAdapter.loadMoreComplete();
                                }
                            }
                            else
                            {
                                // Same handling as above for types 1 and 3, through
                                // investmentAdapter.
                                if (currentPage == 1) {
                                    if (investmentAdapter.getEmptyView().getVisibility() == View.VISIBLE)
                                    {
                                        investmentAdapter.getEmptyView().setVisibility(View.GONE);
                                    }
                                    investmentAdapter.setNewData(result.getData().getList());
                                } else {
                                    investmentAdapter.addData(result.getData().getList());
                                }
                                if (result.getData().getPages() == currentPage)
                                {
                                    investmentAdapter.loadMoreEnd();
                                } else
                                {
                                    investmentAdapter.loadMoreComplete();
                                }
                            }

                        }
                        else
                        {
                            // A response with no rows is handled by showEmptyState, like an error.
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * On page 1, clears the rows and shows the empty view. On a later page, keeps the loaded rows
     * and calls loadMoreEnd so no further page is asked for. currentPage keeps its incremented
     * value until a sort or filter change resets it.
     */
    private void showEmptyState()
    {
        if (billType == 2)
        {
            if (currentPage == 1) {
                recommendAdapter.setNewData(null);
                recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                recommendAdapter.loadMoreEnd();
            }

        }
        else
        {
            if (currentPage == 1) {
                investmentAdapter.setNewData(null);
                investmentAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                investmentAdapter.loadMoreEnd();
            }
        }
    }


    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar);
        recyclerView = (BaseRecyclerView)findViewById(R.id.recyclerView);
        // The bills are listed top to bottom.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        filterLayout = (FrameLayout) findViewById(R.id.filter);
        rechargeSortLayout = (FrameLayout) findViewById(R.id.recharge_sort);
        rebateSortLayout = (FrameLayout) findViewById(R.id.rebate_sort);
        filterText = (DpTextView) findViewById(R.id.filter_text);
        rechargeSortText = (DpTextView) findViewById(R.id.recharge_sort_text);
        rebateSortText = (DpTextView) findViewById(R.id.rebate_sort_text);
    }

    @Override
    protected void initListener() {
        // The nav bar calls back into this activity's onBackClick and onEditClick.
        navBar.setOnNavgationBarClickListener(this);
        filterLayout.setOnClickListener(this::widgetClick);
        rechargeSortLayout.setOnClickListener(this::widgetClick);
        rebateSortLayout.setOnClickListener(this::widgetClick);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void widgetClick(View v) {
        // The filter area opens the popup. Each sort area cycles its own state, resets the other
        // column and reloads from page 1.
        switch (v.getId()) {
            case R.id.filter:
                showFilterPopup();
                break;
            case R.id.recharge_sort:
                // From the default state the first tap sorts descending (0). After that, 1 - state
                // toggles: 0 becomes 1 and 1 becomes 0, so the column never returns to -1 by
                // tapping.
                if (rechargeSortState == -1) {
                    rechargeSortState = 0;
                } else {
                    rechargeSortState = 1 - rechargeSortState;
                }
                updateSortArrow(rechargeSortText, rechargeSortState);
                // Only one column sorts at a time. Otherwise loadBills would let the recharge
                // state win over a newer tap on the other column.
                if (rebateSortState != -1) {
                    rebateSortState = -1;
                    updateSortArrow(rebateSortText, rebateSortState);
                }
                // Page 1 makes the response replace the rows instead of appending them to a list
                // in the old order.
                currentPage = 1;
                loadBills();
                break;
            case R.id.rebate_sort:
                if (rebateSortState == -1) {
                    rebateSortState = 0;
                } else {
                    rebateSortState = 1 - rebateSortState;
                }
                updateSortArrow(rebateSortText, rebateSortState);
                if (rechargeSortState != -1) {
                    rechargeSortState = -1;
                    updateSortArrow(rechargeSortText, rechargeSortState);
                }
                currentPage = 1;
                loadBills();
                break;
            default:
                break;
        }

    }

    /**
     * 根据排序状态更新图标
     */
    private void updateSortArrow(AppCompatTextView sortButton, int state) {
        // State 1 shows the up arrow and state 0 the down arrow, both in warm_grey. State -1 shows
        // the default icon in the shadow color. Any other value leaves the button unchanged.
        if (state == 1) {
            if (sortUpDrawable == null) {
                sortUpDrawable = ContextCompat.getDrawable(this, R.drawable.icon_sort_up);
            }
            sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, sortUpDrawable, null);
            sortButton.setTextColor(ColorUtils.getColor(this, R.color.warm_grey));
        } else if (state == 0) {
            if (sortDownDrawable == null) {
                sortDownDrawable = ContextCompat.getDrawable(this, R.drawable.icon_sort_down);
            }
            sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDownDrawable, null);
            sortButton.setTextColor(ColorUtils.getColor(this, R.color.warm_grey));
        } else if (state == -1) {
            if (sortDefaultDrawable == null) {
                sortDefaultDrawable = ContextCompat.getDrawable(this, R.drawable.icon_sort_default);
            }
            sortButton.setCompoundDrawablesWithIntrinsicBounds(null, null, sortDefaultDrawable, null);
            sortButton.setTextColor(ColorUtils.getColor(this, R.color.shadow));
        }
    }

    /**
     * 展示其他条件的弹窗
     */
    private void showFilterPopup() {
        // Built once with filterItems and reused on later taps.
        if (filterPopup == null) {
            filterPopup = new MemberLevelPopup(this, filterItems);
        }
        // Anchored under the filter area. This activity gets the choice through onItemChosen.
        filterPopup.show(filterLayout, this);
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onItemChosen(StringPair item) {
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        // Read before the resets below, which would erase whether a sort was on.
        boolean sortWasActive = rechargeSortState != -1 || rebateSortState != -1;
        if (rechargeSortState != -1) {
            rechargeSortState = -1;
            updateSortArrow(rechargeSortText, rechargeSortState);
        }
        if (rebateSortState != -1) {
            rebateSortState = -1;
            updateSortArrow(rebateSortText, rebateSortState);
        }
        // The label changes even when the same tag is picked again and nothing reloads.
        filterText.setText(item.getSecond());

        // Reloads when the key changes or a sort was dropped. The sort field goes back to the
        // type's default, and both states are -1, so loadBills sends an empty direction.
        if (sortWasActive || !TextUtils.equals(item.getFirst(), filterKey)) {
            filterKey = item.getFirst();
            currentPage = 1;
            if (billType == 3)
            {
                orderField = "settlement_time";
            }
            else
            {
                orderField = "created";
            }

            loadBills();
        }
    }
}

/*
 * Shows a three-tab, pageable list with a styled summary line above it, and a popup of sort
 * choices. Tab 0 loads through WalletRepository.getInvestmentDetails; tabs 1 and 2 load through
 * MemberApi.getInvestmentIncomeList. Both loaders share the same adapter, summary view and paging
 * state. The tab listener, sort popup, swipe refresh and load-more all funnel into one of the two
 * request methods after first updating the shared fields currentTab, pageOffset, primarySortOrder,
 * secondarySortOrder and searchKeyword. initView must fill the view fields before initData and
 * initListener use them, and initListener needs the incomeAdapter created in initData.
 */
package com.lantanor.mall.ui.activity.vip.benefit_detail;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.StringPair;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.adapter.vip.InvestIncomeAdapter;
import com.lantanor.mall.adapter.vip.InvestmentSortAdapter;
import com.lantanor.mall.entity.vip.InvestmentDetailJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InvestOrRecommendDetailActivity extends BaseTranBarActivity implements ToolbarListener {

    /**
     * Passed in place of an order string when a column is not to be sorted.
     */
    private static final String NA = "";
    private NavigationBarLayout navigationBar;
    private ConstraintLayout contentLayout;
    private TabLayout tabLayout;
    private BaseRecyclerView recyclerView;
    private AppCompatImageView sortButton;

    private List<StringPair> sortItems;
    private InvestmentSortAdapter sortAdapter;
    private InvestIncomeAdapter incomeAdapter;
    private PopupWindow sortPopup;


    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sort codes: -1 means no ordering, 0 becomes "desc", and any other value becomes "asc" when a
     * request is built. primarySortOrder and secondarySortOrder are set together by the sort popup
     * and cleared to -1 on a tab change.
     */
    private int primarySortOrder = -1;
    private int secondarySortOrder = -1;
    /**
     * Index of the selected tab, from 0 to 2. It matches the order of tabViews and picks the
     * request method, the summary layout and the adapter mode.
     */
    private int currentTab = 0;
    /**
     * Row offset of the next page. It advances by 10 only after a full page arrives, and it goes
     * back to 0 on a tab change, a sort change or a refresh, so the next response replaces the
     * list instead of appending to it.
     */
    private int pageOffset = 0;

    /**
     * Custom tab views in the same order as the TabLayout tabs, so a tab position can index
     * straight into this list in updateTabStyle.
     */
    private List<View> tabViews = new ArrayList<>();
    private DpTextView summaryText;
    /**
     * Sent with both requests and cleared to "" whenever the tab changes.
     */
    private String searchKeyword = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_benefit_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        initTabs();

        incomeAdapter = new InvestIncomeAdapter(null);
        summaryText = findViewById(R.id.dpTextDescription);
        updateSummary("0", "0");
        incomeAdapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        incomeAdapter.setLoadMoreView(new LoadMoreViewVariantB());
        // The empty view's image is hidden for good, and the view itself stays hidden until
        // showEmpty reveals it.
        incomeAdapter.getEmptyView().findViewById(R.id.emptyViewImage).setVisibility(View.GONE);
        incomeAdapter.getEmptyView().setVisibility(View.GONE);
        incomeAdapter.bindToRecyclerView(recyclerView);

        requestInvestList();

    }

    /**
     * currentTab is 0 when this runs, so only the first tab view is built with the selected
     * typeface. The three views are stored before being attached so their positions match the tab
     * positions.
     */
    private void initTabs() {
        tabViews.add(createTabView(getString(R.string.vip_investment_list), currentTab == 0));
        tabViews.add(createTabView(getString(R.string.vip_recommend_list), currentTab == 1));
        tabViews.add(createTabView(getString(R.string.vip_cash_back_list), currentTab == 2));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(0)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(1)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(2)));
    }

    /**
     * Converts the two sort codes to order strings (for example, primarySortOrder 1 gives "asc"
     * and -1 gives ""), then requests the page at pageOffset with the fixed scope "all".
     */
    private void requestInvestList() {
        String totalInvestmentOrder = primarySortOrder == -1 ? "" : primarySortOrder == 0 ? "desc" : "asc";
        String retailInvestmentOrder = secondarySortOrder == -1 ? "" : secondarySortOrder == 0 ? "desc" : "asc";
        WalletRepository.getInstance().getInvestmentDetails(searchKeyword, "all", pageOffset, totalInvestmentOrder, retailInvestmentOrder, new TaskCallback<InvestmentDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // On failure this loader shows no message and only switches to the empty state for
                // the current page.
                showEmpty();
            }

            @Override
            public void onSuccess(InvestmentDetailJson json) {
                if (!ListUtils.isListEmpty(json.getData().getInvestmentPromotionDtoList())) {

                    // A non-empty page hides any empty view left from an earlier empty result and
                    // makes the content area visible again.
                    if (incomeAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        incomeAdapter.getEmptyView().setVisibility(View.GONE);
                    }
                    if (contentLayout.getVisibility() == View.GONE) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    // The first page replaces the rows and refreshes the summary with the reported
                    // total. Later pages are appended.
                    if (pageOffset == 0) {
                        updateSummary(json.getData().getTotal(), "0");
                        incomeAdapter.setNewData(json.getData().getInvestmentPromotionDtoList());
                    } else {
                        incomeAdapter.addData(json.getData().getInvestmentPromotionDtoList());
                    }

                    // Pages hold 10 rows. For example, 10 rows at offset 0 move pageOffset to 10
                    // for the next load-more, while 4 rows end loading and leave the offset
                    // unchanged.
                    if (json.getData().getInvestmentPromotionDtoList().size() < 10) {
                        incomeAdapter.loadMoreEnd();
                    } else {
                        pageOffset += 10;
                        incomeAdapter.loadMoreComplete();
                    }

                } else {
                    showEmpty();
                }
            }

            @Override
            public void onComplete() {
                // Stops the swipe-refresh spinner if this request came from a pull to refresh.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Builds three order strings for the tab 1 and tab 2 list. The "desc" starting values are
     * always overwritten below. investOrder follows primarySortOrder, and both the salary and
     * income orders follow secondarySortOrder.
     */
    private void requestRecommendList() {
        String investOrder = "desc";
        String sysSalaryOrder = "desc";
        String regularIncomeOrder = "desc";


        if (primarySortOrder == -1) {
            investOrder = NA;
        } else {
            if (primarySortOrder == 0) {
                investOrder = "desc";
            } else {
                investOrder = "asc";
            }
        }

        if (secondarySortOrder == -1) {
            sysSalaryOrder = NA;
            regularIncomeOrder = NA;
        } else {
            if (secondarySortOrder == 0) {
                sysSalaryOrder = "desc";
                regularIncomeOrder = "desc";
            } else {
                sysSalaryOrder = "asc";
                regularIncomeOrder = "asc";
            }
        }

        // The tab then blanks one of the two secondary orders, so secondary sorting applies to
        // regularIncomeOrder on tab 1 and to sysSalaryOrder on tab 2. For example, tab 2 with
        // secondarySortOrder 1 sends sysSalaryOrder "asc", regularIncomeOrder NA and investOrder
        // NA.
        switch (currentTab) {
            case 1:
                sysSalaryOrder = NA;  //不排序查询
                break;
            case 2:
                regularIncomeOrder = NA; //不排序查询
                break;
        }

        // The third argument is "1" for tab 1 and "0" otherwise. The argument order here differs
        // from the wallet request above.
        MemberApi.getInstance()
                .getInvestmentIncomeList("all", pageOffset, currentTab == 1 ? "1" : "0", searchKeyword, sysSalaryOrder, investOrder, regularIncomeOrder, new TaskCallback<InvestmentDetailJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        // Unlike the tab 0 loader, this one toasts the error text from the failure
                        // pair before showing the empty state.
                        ToastUtils.showLongToastText(error.second);
                        showEmpty();
                    }

                    @Override
                    public void onSuccess(InvestmentDetailJson json) {
                        if (!ListUtils.isListEmpty(json.getData().getInvestmentPromotionDtoList())) {

                            if (incomeAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                                incomeAdapter.getEmptyView().setVisibility(View.GONE);
                            }
                            if (contentLayout.getVisibility() == View.GONE) {
                                contentLayout.setVisibility(View.VISIBLE);
                            }

                            if (pageOffset == 0) {

                                // Only tab 2 shows two figures. Every other tab shows the single
                                // total with "0" as the unused second value.
                                if (currentTab == 2) {
                                    updateSummary(json.getData().getPaybackTotal(), json.getData().getRetailTotal());
                                } else {
                                    updateSummary(json.getData().getTotal(), "0");
                                }


                                incomeAdapter.setNewData(json.getData().getInvestmentPromotionDtoList());
                            } else {
                                incomeAdapter.addData(json.getData().getInvestmentPromotionDtoList());
                            }

                            // Same paging rule as requestInvestList: a page of fewer than 10 rows
                            // ends loading, and a full page advances pageOffset by 10.
                            if (json.getData().getInvestmentPromotionDtoList().size() < 10) {
                                incomeAdapter.loadMoreEnd();
                            } else {
                                pageOffset += 10;
                                incomeAdapter.loadMoreComplete();
                            }

                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        sortButton.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the plain style on the tab that lost selection, before onTabSelected
                // styles the new one.
                updateTabStyle(tab.getPosition(), false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Ignores selection of the tab already shown, so the tab that is current at
                // startup triggers no second load.
                if (tab.getPosition() == currentTab) {
                    return;
                }

                // The popup's items depend on the tab, so an open popup is closed rather than left
                // showing choices for the old tab.
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }

                // Row 0 is "综合排序" in both sort lists, so the highlight moves back to the unsorted
                // choice along with the reset codes below.
                sortAdapter.setSelectedPosition(0);
                updateTabStyle(tab.getPosition(), true);
                currentTab = tab.getPosition();
                // The adapter is told which tab is current so it can render rows for that tab.
                incomeAdapter.setMode(currentTab);
                // A new tab starts unsorted, without a keyword, at the first page.
                secondarySortOrder = -1;
                primarySortOrder = -1;
                searchKeyword = "";
                pageOffset = 0;
                if (currentTab == 0) {
                    requestInvestList();
                } else {
                    requestRecommendList();
                }
            }
        });
        incomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 1500 ms, then requests with whatever pageOffset and currentTab
                // hold when the delay ends; the offset was already advanced by the last full page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTab == 0) {
                            requestInvestList();
                        }else {
                            requestRecommendList();
                        }
                    }
                }, 1500);
            }
        }, recyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1500 ms delay the offset is reset so the response replaces the list. The
                // current sort and keyword are kept.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageOffset = 0;
                        recyclerView.smoothScrollToPosition(0);
                        if (currentTab == 0) {
                            requestInvestList();
                        }else {
                            requestRecommendList();
                        }
                    }
                }, 1500);
            }
        });
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navBar);
        contentLayout = findViewById(R.id.constraintLayoutContent);
        tabLayout = findViewById(R.id.tabLayout);
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        sortButton = findViewById(R.id.sortButton);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        initSortPopup();
    }

    /**
     * The parent is passed without attaching, so the tab item keeps its layout parameters. The
     * title colour comes from a selector, so updateTabStyle's setSelected call switches the
     * colour, while the typeface is set by hand here and again there.
     */
    public View createTabView(String text, boolean selected) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, tabLayout, false);
        DpTextView nameTextView = tabView.findViewById(R.id.titleTextView);
        DpTextView editButton = tabView.findViewById(R.id.editTextView);
        editButton.setVisibility(View.GONE);
        nameTextView.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_item_text_color_selector));
        nameTextView.setText(text);

        if (selected) {
            nameTextView.setTypeface(Typeface.MONOSPACE);
        } else {
            nameTextView.setTypeface(Typeface.DEFAULT);
        }

        return tabView;
    }

    /**
     * The popup content is inflated with no parent. The item handler maps a row's code to sort
     * fields: "0" clears both fields and reloads the current tab. "1" and "2" set primarySortOrder
     * to 0 or 1, and "3" and "4" set secondarySortOrder, all for the tab 1 and tab 2 list. "5" and
     * "6" set primarySortOrder for the tab 0 list.
     */
    private void initSortPopup() {
        View rootView = getLayoutInflater().inflate(R.layout.popup_layout_price_sort, null, false);
        RecyclerView sortListView = rootView.findViewById(R.id.popup_recyclerView);
        sortListView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        sortAdapter = new InvestmentSortAdapter(null);
        sortAdapter.bindToRecyclerView(sortListView);
        sortAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Picking the row that is already selected just closes the popup without a new
                // request.
                if (position == sortAdapter.getSelectedPosition()) {
                    sortPopup.dismiss();
                    return;
                }

                sortAdapter.setSelectedPosition(position);
                // 重置请求页码
                pageOffset = 0;
                recyclerView.smoothScrollToPosition(0);

                // showSortPopup offers codes 5 and 6 only on tab 0 and codes 1 to 4 only on other
                // tabs, so each hard-wired request below matches the visible tab. For example, "6"
                // on tab 0 sends totalInvestmentOrder "asc".
                switch (sortAdapter.getData().get(position).getFirst()) {
                    case "0":
                        primarySortOrder = -1;
                        secondarySortOrder = -1;
                        if (currentTab == 0) {
                            requestInvestList();
                        }else {
                            requestRecommendList();
                        }
                        break;
                    case "1":
                        primarySortOrder = 0;
                        secondarySortOrder = -1;
                        requestRecommendList();
                        break;
                    case "2":
                        primarySortOrder = 1;
                        secondarySortOrder = -1;
                        requestRecommendList();
                        break;
                    case "3":
                        primarySortOrder = -1;
                        secondarySortOrder = 0;
                        requestRecommendList();
                        break;
                    case "4":
                        primarySortOrder = -1;
                        secondarySortOrder = 1;
                        requestRecommendList();
                        break;
                    case "5":
                        primarySortOrder = 0;
                        secondarySortOrder = -1;
                        requestInvestList();
                        break;
                    case "6":
                        primarySortOrder = 1;
                        secondarySortOrder = -1;
                        requestInvestList();
                        break;
                    default:

                        break;
                }

                sortPopup.dismiss();
            }
        });
        // Sized to its content. The empty ColorDrawable background, together with outside touches,
        // lets a tap outside the popup dismiss it.
        sortPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setBackgroundDrawable(new ColorDrawable());
        sortPopup.setTouchable(true);
    }

    /**
     * An empty or failed first page clears the rows, hides the content area and reveals the empty
     * view. An empty or failed later page only stops load-more and keeps the rows already loaded.
     */
    private void showEmpty() {
        if (pageOffset == 0) {
            incomeAdapter.setNewData(null);
            contentLayout.setVisibility(View.GONE);
            incomeAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            incomeAdapter.loadMoreEnd();
        }
    }

    /**
     * Builds the summary text for currentTab. start and end are recorded around each appended
     * number, so only the number gets the colour and the bold font loaded from assets. For a tab
     * outside 0 to 2 nothing is appended and the text is cleared.
     */
    private void updateSummary(String finalPrice, String retailPrice) {
        SpannableStringBuilder span = new SpannableStringBuilder();

        int start;
        int end;
        Typeface typeface =
                Typeface.createFromAsset(getAssets(), "fonts/PingFang_Bold.ttf");
        // Tab 0 formats finalPrice as a count with a people suffix. Tab 1 formats it as an amount.
        // Tab 2 shows both finalPrice and retailPrice as amounts, each highlighted on its own
        // range.
        switch (currentTab) {
            case 0:
                span.append("招商人数");
                start = span.length();
                span.append(StringUtils.formatCount(finalPrice));
                end = span.length();
                span.append("人");
                span.setSpan(
                        new ForegroundColorSpan(
                                ColorUtils.getColor(this, R.color.color_10A4FF)),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(
                        new CustomTypefaceSpan(span.toString(), typeface),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1:
                span.append("总计: ");
                start = span.length();
                span.append(StringUtils.formatAmount(finalPrice));
                end = span.length();
                span.append("元");
                span.setSpan(
                        new ForegroundColorSpan(
                                ColorUtils.getColor(this, R.color.color_10A4FF)),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(
                        new CustomTypefaceSpan(span.toString(), typeface),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                span.append("招商回款");
                start = span.length();
                span.append(StringUtils.formatAmount(finalPrice));
                end = span.length();
                span.append("元; 招商分润");
                // Second range for tab 2, taken after the separator text, so the two highlights
                // never overlap.
                int finalStart = span.length();
                span.append(StringUtils.formatAmount(retailPrice));
                int finalEnd = span.length();
                span.append("元");
                span.setSpan(
                        new ForegroundColorSpan(
                                ColorUtils.getColor(this, R.color.color_10A4FF)),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(
                        new CustomTypefaceSpan(span.toString(), typeface),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(
                        new ForegroundColorSpan(
                                ColorUtils.getColor(this, R.color.color_10A4FF)),
                        finalStart,
                        finalEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(
                        new CustomTypefaceSpan(span.toString(), typeface),
                        finalStart,
                        finalEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        summaryText.setText(span);
    }

    /**
     * 更新tab切换样式
     *
     * @param index  tab的下标值
     * @param select 是否被选中
     */
    private void updateTabStyle(int index, boolean select) {
        View cellItemView = tabViews.get(index);
        TextView tabItemText = cellItemView.findViewById(R.id.titleTextView);
        tabItemText.setSelected(select);
        if (select) {
            tabItemText.setTypeface(Typeface.MONOSPACE);
        } else {
            tabItemText.setTypeface(Typeface.DEFAULT);
        }
    }

    private void showSortPopup() {
        // Reuses one list, emptying it first, and then fills it with the choices for the current
        // tab. The codes in the first field are the ones handled in the sort popup's click
        // handler.
        if (sortItems == null) sortItems = new ArrayList<>();
        else if (sortItems.size() > 0) sortItems.clear();

        if (currentTab == 0) {
            sortItems.add(new StringPair("0", "综合排序"));
            sortItems.add(new StringPair("5", "当前库存高到低"));
            sortItems.add(new StringPair("6", "当前库存低到高"));
        }else {
            sortItems.add(new StringPair("0", "综合排序"));
            sortItems.add(new StringPair("1", "充值金额高到低"));
            sortItems.add(new StringPair("2", "充值金额低到高"));
            sortItems.add(new StringPair("3", "推荐奖励高到低"));
            sortItems.add(new StringPair("4", "推荐奖励低到高"));
        }


        // The highlighted position is not reset here, so a choice stays highlighted while the tab
        // stays the same.
        sortAdapter.setNewData(sortItems);
        // Measuring with unspecified size gives the content width before the popup has been shown,
        // which the x position needs.
        sortPopup.getContentView().measure(0, 0);
        int[] location = new int[2];
        sortButton.getLocationOnScreen(location);
        // The popup's right edge is placed 2 dp from the screen's right edge, and its top 10 dp
        // above the button's bottom. For example, a 1080 px screen, a 300 px popup and 2 dp equal
        // to 6 px give x = 774.
        sortPopup.showAtLocation(sortButton, Gravity.NO_GRAVITY,
                ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPxInt(this, 2)
                        - sortPopup.getContentView().getMeasuredWidth(), location[1] +
                        sortButton.getHeight() - ScreenUtils.dpToPxInt(this, 10));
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
        // Only the sort button id is handled. Other ids do nothing.
        switch (v.getId()) {
            case R.id.sortButton:
                showSortPopup();
                break;
        }
    }
}

/*
 * Shows a paged list of the members directly under one user, with a level dropdown, a sort
 * dropdown and an end-side drawer of range filters. initData reads the intent extras, builds the
 * five filter rows and the list adapter, then calls loadList for page one. Every tab, popup and
 * drawer action changes shared state (roleId, sortField, sortDirection, filterParams), resets
 * pageNumber to 1 and calls loadList again. Pull-to-refresh reuses the same call for page one, and
 * load-more reuses it for the next page. Tapping a role in a row opens another instance of this
 * screen for that member.
 */
package com.lantanor.mall.ui.activity.vip;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.pickerview.TimePickerView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.FilterAdapter;
import com.lantanor.mall.adapter.MyDirectlyUnderListAdapter;
import com.lantanor.mall.entity.common.FilterBean;
import com.lantanor.mall.entity.vip.MyDirectlyUnderListJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.MemberLevelUtils;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.popup.FilterPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own toolbar, filter-row, popup-selection and role-click listener, so every callback
 * below feeds the same fields and the single loadList request.
 */
public class MyDirectlyUnderDetailActivity extends BaseTranBarActivity implements ToolbarListener, FilterAdapter.FilterListener, FilterPopup.SelectListener, MyDirectlyUnderListAdapter.OnRoleClickListener {

    /**
     * Read from the keyType extra with a default of 1. Only type 1 registers the role-click
     * listener, and the value is forwarded unchanged to the search screen.
     */
    private int adapterType;
    private FrameLayout firstTab;
    private FrameLayout secondTab;
    private FrameLayout thirdTab;
    private DpTextView firstTabText;
    private DpTextView secondTabText;
    private DpTextView thirdTabText;
    private NavigationBarLayout navigationBar;
    private DrawerLayout drawerLayout;
    private BaseRecyclerView filterRecycler;
    private BaseRecyclerView listRecycler;
    private SwipeRefreshLayout refreshLayout;
    private TimePickerView timePicker;
    /**
     * The filter row and side (1 left, 2 right) that the next time-picker selection writes into.
     * The pair is set by onFilterClick and reset to -1 once a date is picked.
     */
    private int pendingSide = -1;
    private int pendingIndex = -1;
    private FilterPopup firstDropdown;
    private FilterPopup secondDropdown;
    /**
     * Row order is relied on by index elsewhere: 0 login time, 1 pull-new count, 2 sales count, 3
     * growth value, 4 stocks. Both the request keys built in btn_drawer_second and the error
     * toasts in isFilterValid use these positions.
     */
    private List<FilterBean> filterBeans = new ArrayList<>();
    /**
     * Current selection for each dropdown, handed back to the popup through setItems every time it
     * opens, and replaced with the popup's selected items in onTypeSelected.
     */
    private List<String> firstDropdownValues = new ArrayList<>();
    private List<String> secondDropdownValues = new ArrayList<>();
    private FilterAdapter filterAdapter;
    /**
     * normalArrow is set on a tab while its dropdown is open; each dismiss listener puts
     * expandedArrow back.
     */
    private Drawable normalArrow;
    private Drawable expandedArrow;
    private String roleId;
    private MyDirectlyUnderListAdapter listAdapter;
    /**
     * Stays null until the drawer's confirm button is first used, then is cleared and rebuilt on
     * each confirm; it is passed to the request as it stands.
     */
    private Map<String, String> filterParams;
    /**
     * One-based page counter. It is reset to 1 by refresh, sorting, level choice and filter
     * confirm, and incremented only by load-more.
     */
    private int pageNumber = 1;
    private int sortDirection = 0;          // 0 降序desc 1 升序asc
    private String sortField = "created";
    private String userId = "";
    /**
     * Carries the delayed load-more runnables so onDestroy can drop any that are still pending.
     */
    private final Handler loadMoreHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_layout_with_drawer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // roleId may be empty. In that case the first tab and dropdown show the "all" label, and
        // the empty value is still sent with the request.
        roleId = getStringExtraValue("keyId");
        userId = getStringExtraOrDefault("keyUserId", "");
        final String title = getStringExtraOrDefault("keyTitle", "");
        // The name is drawn bold at 16dp and followed on a second line by a fixed suffix at the
        // title view's 12-size text, so the view is switched to at most two lines.
        if (!TextUtils.isEmpty(title)) {
            SpannableStringBuilder titleSsb = new SpannableStringBuilder(title);
            int len = titleSsb.length();
            titleSsb.append("\n架构信息");
            navigationBar.getmTitleTextView().setEllipsize(TextUtils.TruncateAt.END);
            navigationBar.getmTitleTextView().setSingleLine(false);
            navigationBar.getmTitleTextView().setMaxLines(2);
            navigationBar.getmTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(12));
            titleSsb.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(this, 16)), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSsb.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            navigationBar.setNavBarTitle(titleSsb);
            // Posted so the line count is read after layout. If a long name pushes the total past
            // two lines, the title is rebuilt without the newline, letting the suffix follow the
            // name and the end be ellipsized.
            navigationBar.getmTitleTextView().post(new Runnable() {
                @Override
                public void run() {
                    if (navigationBar.getmTitleTextView().getLineCount() > 2) {
                        SpannableStringBuilder rebuiltTitle = new SpannableStringBuilder(title);
                        int len = rebuiltTitle.length();
                        rebuiltTitle.append("架构信息");
                        navigationBar.getmTitleTextView().setEllipsize(TextUtils.TruncateAt.END);
                        navigationBar.getmTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(12));
                        rebuiltTitle.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(MyDirectlyUnderDetailActivity.this, 16)), 0,
                        len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rebuiltTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        navigationBar.setNavBarTitle(rebuiltTitle);
                    }
                }
            });
        }
        adapterType = getIntExtraOrDefault("keyType", 1);
        firstDropdownValues.add(TextUtils.isEmpty(roleId) ? "全部" : MemberLevelUtils.getMemberLevelTag(roleId));
        // The input type pair decides validation. -1 marks the date row, which is filled by the
        // time picker; TYPE_CLASS_NUMBER and -2 rows are both checked as numeric min/max pairs in
        // isFilterValid.
        filterBeans.add(new FilterBean("LoginTime", "上线时间", -1, -1, "", "", "从年月日", "到年月日"));
        filterBeans.add(new FilterBean("PullNewNumber", "近一月拉新人数", InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, "", "", "最低人数", "最高人数"));
        filterBeans.add(new FilterBean("SaleNumber", "近一月销售单数", InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, "", "", "最低单数", "最高单数"));
        filterBeans.add(new FilterBean("growthValue", "成长值", -2, -2, "", "", "最低成长值", "最高成长值"));
        filterBeans.add(new FilterBean("stocks", "库存", -2, -2, "", "", "最低库存", "最高库存"));
        // The filter adapter never loads more and is bound to the drawer's recycler, which must
        // already be set up by initView.
        filterAdapter = new FilterAdapter(null);
        filterAdapter.setNewData(filterBeans);
        filterAdapter.setEnableLoadMore(false);
        filterAdapter.bindToRecyclerView(filterRecycler);
        normalArrow = ContextCompat.getDrawable(this, R.mipmap.arrow_down_blue);
        expandedArrow = ContextCompat.getDrawable(this, R.mipmap.arrow_down_black);
        // The first tab always starts in the selected style because a level, or "all", always
        // applies to the list.
        firstTabText.setSelected(true);
        firstTabText.setTypeface(Typeface.MONOSPACE);
        firstTabText.setText(!TextUtils.isEmpty(roleId) ? MemberLevelUtils.getMemberLevelTag(roleId) : "全部");
        listAdapter = new MyDirectlyUnderListAdapter(null, this);
        listAdapter.setEnableLoadMore(true);
        listAdapter.setLoadMoreView(new LoadMoreViewVariantB());
        // The empty view is created up front but hidden with its text gone; showEmptyView makes it
        // visible only when the first page comes back with nothing.
        listAdapter.showDefaultEmptyView(getLayoutInflater(), listRecycler);
        listAdapter.getEmptyView().findViewById(R.id.tv_common_empty_text_view).setVisibility(View.GONE);
        listAdapter.getEmptyView().setVisibility(View.GONE);
        listAdapter.bindToRecyclerView(listRecycler);
        // Child screens opened from onRoleClick are started with type 2 and so never get this
        // listener. Drilling down therefore stops one level below a type-1 screen.
        if (adapterType == 1) {
            listAdapter.setListener(this);
        }
        loadList();
    }

    @Override
    public void onFilterClick(int index, int side) {
        pendingSide = side;
        pendingIndex = index;
        showTimePicker();
    }

    @Override
    protected void bindListeners() {
        // Refresh waits 1500 ms and then reloads page one. The spinner stays visible until
        // loadList's onComplete turns it off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        loadList();
                    }
                }, 1500);
            }
        });
        navigationBar.setOnNavgationBarClickListener(this);
        findViewById(R.id.btn_drawer_first).setOnClickListener(this::widgetClick);
        findViewById(R.id.btn_drawer_second).setOnClickListener(this::widgetClick);
        firstTab.setOnClickListener(this::widgetClick);
        // The tab containers go straight to widgetClick, while the tab text views register the
        // activity itself as their click listener.
        firstTabText.setOnClickListener(this);
        secondTab.setOnClickListener(this::widgetClick);
        secondTabText.setOnClickListener(this);
        thirdTab.setOnClickListener(this::widgetClick);
        thirdTabText.setOnClickListener(this);
        filterAdapter.setListener(this);
        // Load-more waits 1500 ms on loadMoreHandler, then advances the page; loadList appends the
        // result instead of replacing it because pageNumber is no longer 1.
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber++;
                        loadList();
                    }
                }, 1500);
            }
        }, listRecycler);
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes listAdapter's data directly, so the intent carries the tapped
                // row's user and role ids.
                switch (view.getId()) {
                    case R.id.tv_directly_mine:
                    case R.id.tv_cancel_link: // the row link MyDirectlyUnderListAdapter makes clickable
                        Intent intent = new Intent(MyDirectlyUnderDetailActivity.this, CustomerDetailActivity.class);
                        intent.putExtra("keyUserId", listAdapter.getData().get(position).getUserId());
                        intent.putExtra("keyId", listAdapter.getData().get(position).getRoleId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

        @Override
    protected void initView() {
        // Looks up the views that initData and bindListeners use. Both recyclers get vertical
        // linear layout managers before any adapter is bound to them.
        firstTab = findViewById(R.id.tab_con_layout_first);
        secondTab = findViewById(R.id.tab_con_layout_second);
        thirdTab = findViewById(R.id.tab_con_layout_third);
        firstTabText = findViewById(R.id.tv_tab_first);
        secondTabText = findViewById(R.id.tv_tab_second);
        thirdTabText = findViewById(R.id.tv_tab_third);
        drawerLayout = findViewById(R.id.drawer_layout);
        filterRecycler = findViewById(R.id.rv_filter);
        listRecycler = findViewById(R.id.rv_common);
        navigationBar = findViewById(R.id.common_navigation_bar);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterRecycler.setLayoutManager(filterLayoutManager);
        LinearLayoutManager commonLayoutManager = new LinearLayoutManager(this);
        commonLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(commonLayoutManager);
        refreshLayout = findViewById(R.id.scl_common_refresh_layout);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending load-more posts before teardown so a delayed page fetch does not start on
        // a finished screen.
        loadMoreHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onEditClick(View v) {
        // The search screen receives keyType 3 together with this screen's adapterType and userId.
        Intent intent = new Intent(MyDirectlyUnderDetailActivity.this, CommonSearchActivity.class);
        intent.putExtra("keyType", 3);
        intent.putExtra("adapterType", adapterType);
        intent.putExtra("keyUserId", userId);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFilterTextChanged(int position, String value, int side) {
        // Side 1 stores the left value and side 2 the right; any other side is ignored. position
        // indexes the filter rows in their fixed order.
        if (side == 1) {
            filterAdapter.getData().get(position).setLeftValue(value);
        } else if (side == 2) {
            filterAdapter.getData().get(position).setRightValue(value);
        }
    }

    @Override
    public void onTypeSelected(int type) {
        // Type 3 identifies the first dropdown, which is constructed with 3; any other type is
        // handled as the sort dropdown.
        if (type == 3) {
            firstDropdown.dismiss();
            firstTabText.setText(firstDropdown.getSelectedItems().get(0));
            firstDropdownValues.clear();
            firstDropdownValues.addAll(firstDropdown.getSelectedItems());
            // The level code is derived from the first selected label, so the reload fetches only
            // that level.
            roleId = MemberLevelUtils.getMemberLevelCode(firstDropdown.getSelectedItems().get(0));
            pageNumber = 1;
            loadList();
        } else {
            secondDropdown.dismiss();
            secondDropdownValues.clear();
            secondDropdownValues.addAll(secondDropdown.getSelectedItems());
            int index = secondDropdown.getSelectedIndex();
            // Each sort field occupies two consecutive entries, and the parity of the index picks
            // the direction (even maps to 0, desc; odd to 1, asc). For example, index 5 gives
            // stocks and 5 % 2 = 1, so asc. An index outside 0–11 keeps the previous field but
            // still sets the direction.
            switch (index) {
                case 0:
                case 1:
                    sortField = "created";
                    break;
                case 2:
                case 3:
                    sortField = "growthValue";
                    break;
                case 4:
                case 5:
                    sortField = "stocks";
                    break;
                case 6:
                case 7:
                    sortField = "loginTime";
                    break;
                case 8:
                case 9:
                    sortField = "pullNewNumber";
                    break;
                case 10:
                case 11:
                    sortField = "saleNumber";
                    break;
            }
            sortDirection = index % 2;
            pageNumber = 1;
            loadList();
        }
    }

    @Override
    public void onRoleClick(int position, String roleId) {
        Intent intent = new Intent(MyDirectlyUnderDetailActivity.this, MyDirectlyUnderDetailActivity.class);
        intent.putExtra("keyId", roleId);
        intent.putExtra("keyUserId", listAdapter.getData().get(position).getUserId());
        intent.putExtra("keyTitle", listAdapter.getData().get(position).getNickName());
        intent.putExtra("keyType", 2);
        startActivity(intent);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tab_con_layout_first:
            case R.id.tv_tab_first:
                // A tap while this dropdown is already showing is ignored. Otherwise the other
                // dropdown and the drawer are closed so only one panel is open at a time.
                if (firstDropdown != null && firstDropdown.isShowing()) {
                    break;
                }
                if (secondDropdown != null && secondDropdown.isShowing()) {
                    secondDropdown.dismiss();
                }
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
                // The arrow is swapped while the popup is open; the dismiss listener set in
                // showFirstDropdown restores it.
                firstTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, normalArrow, null);
                showFirstDropdown();
                break;
            case R.id.tab_con_layout_second:
            case R.id.tv_tab_second:
                if (secondDropdown != null && secondDropdown.isShowing()) {
                    break;
                }
                if (firstDropdown != null && firstDropdown.isShowing()) {
                    firstDropdown.dismiss();
                }
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
                secondTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, normalArrow, null);
                showSecondDropdown();
                break;
            case R.id.tab_con_layout_third:
            case R.id.tv_tab_third:
                if (firstDropdown != null && firstDropdown.isShowing()) {
                    firstDropdown.dismiss();
                }
                if (secondDropdown != null && secondDropdown.isShowing()) {
                    secondDropdown.dismiss();
                }
                // The third tab only opens the drawer. Filters take effect through
                // btn_drawer_second.
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.btn_drawer_first:
                // Resets both sides of every row and notifies only the rows that actually changed.
                // filterParams is emptied but nothing is reloaded, so the list keeps its current
                // results until confirm.
                for (int i = 0; i < filterAdapter.getData().size(); i++) {
                    FilterBean filter = filterAdapter.getData().get(i);
                    if (!TextUtils.isEmpty(filter.getLeftValue()) || !TextUtils.isEmpty(filter.getRightValue())) {
                        if (!TextUtils.isEmpty(filter.getLeftValue())) {
                            filter.setLeftValue("");
                        }
                        if (!TextUtils.isEmpty(filter.getRightValue())) {
                            filter.setRightValue("");
                        }
                        filterAdapter.notifyItemChanged(i);
                    }
                }
                if (filterParams != null && filterParams.size() > 0) {
                    filterParams.clear();
                }
                break;
            case R.id.btn_drawer_second:
                // On failure isFilterValid has already shown a toast. The drawer stays open and
                // the previous filterParams are kept.
                if (!isFilterValid()) {
                    break;
                }
                if (filterParams == null) {
                    filterParams = new HashMap<>();
                } else {
                    filterParams.clear();
                }
                for (int i = 0; i < filterAdapter.getData().size(); i++) {
                    String lValue = filterAdapter.getData().get(i).getLeftValue();
                    String rValue = filterAdapter.getData().get(i).getRightValue();
                    // The date row gets times appended so whole days are covered: a picked day D
                    // becomes D 00:00:00 as the start and D 23:59:59 as the end. Empty sides add
                    // no key.
                    if (i == 0 && !TextUtils.isEmpty(lValue)) {
                        filterParams.put("startLoginTime", lValue + " 00:00:00");
                    }
                    if (i == 0 && !TextUtils.isEmpty(rValue)) {
                        filterParams.put("endLoginTime", rValue + " 23:59:59");
                    }
                    if (i == 1 && !TextUtils.isEmpty(lValue)) {
                        filterParams.put("minPullNewNumber", lValue);
                    }
                    if (i == 1 && !TextUtils.isEmpty(rValue)) {
                        filterParams.put("maxPullNewNumber", rValue);
                    }
                    if (i == 2 && !TextUtils.isEmpty(lValue)) {
                        filterParams.put("minSaleNumber", lValue);
                    }
                    if (i == 2 && !TextUtils.isEmpty(rValue)) {
                        filterParams.put("maxSaleNumber", rValue);
                    }
                    if (i == 3 && !TextUtils.isEmpty(lValue)) {
                        filterParams.put("minGrowthValue", lValue);
                    }
                    if (i == 3 && !TextUtils.isEmpty(rValue)) {
                        filterParams.put("maxGrowthValue", rValue);
                    }
                    if (i == 4 && !TextUtils.isEmpty(lValue)) {
                        filterParams.put("minStocks", lValue);
                    }
                    if (i == 4 && !TextUtils.isEmpty(rValue)) {
                        filterParams.put("maxStocks", rValue);
                    }
                }
                // The third tab is highlighted only when at least one filter value produced a
                // request key.
                if (filterParams.size() > 0) {
                    thirdTabText.setSelected(true);
                    thirdTabText.setTypeface(Typeface.MONOSPACE);
                } else {
                    thirdTabText.setSelected(false);
                    thirdTabText.setTypeface(Typeface.DEFAULT);
                }
                pageNumber = 1;
                loadList();
                drawerLayout.closeDrawer(Gravity.END);
                break;
        }
    }

    private void loadList() {
        // The blocking dialog is shown only for a first page that is not driven by
        // pull-to-refresh, because a refresh already shows its own spinner.
        if (pageNumber == 1 && !refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        MemberApi.getInstance().getDirectlyUnderFansPage(userId, roleId, pageNumber, sortField, sortDirection == 0 ? "desc" : "asc",
                filterParams, "", new TaskCallback<MyDirectlyUnderListJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(MyDirectlyUnderListJson bean) {
                        // For a non-empty page, page one replaces the data, scrolls to the top and
                        // hides the empty view, while later pages are appended. Load-more ends
                        // when pageNumber equals the reported page count (for example, page 3 of
                        // 3); otherwise it is marked complete so the next page can be requested.
                        if (!ListUtils.isListEmpty(bean.getData().getList())) {
                            if (pageNumber == 1) {
                                listRecycler.smoothScrollToPosition(0);
                                if (listAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                                    listAdapter.getEmptyView().setVisibility(View.GONE);
                                }
                                listAdapter.setNewData(bean.getData().getList());
                            } else {
                                listAdapter.addData(bean.getData().getList());
                            }
                            if (pageNumber == bean.getData().getPages()) {
                                listAdapter.loadMoreEnd();
                            } else {
                                listAdapter.loadMoreComplete();
                            }
                        } else {
                            // An empty list is handled by showEmptyView: on page one it clears the
                            // list, and on later pages it stops further load-more.
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete stops the refresh spinner and the loading dialog.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        // A failed request is shown the same way as an empty result.
                        showEmptyView();
                    }
                });
    }

    /**
     * Walks the rows in order and stops at the first invalid one, leaving i at that row's index so
     * the matching toast is chosen. For numeric rows, both values are normalised by
     * getNumberString and compared only when neither equals "0". For example, min 10 and max 5
     * fails at that row. The date row is compared only when both sides are set, using a start time
     * of 00:00:00 and an end time of 23:59:59 so an identical day passes; a parse failure counts
     * as invalid. When every row passes, i ends at the row count and no toast is shown.
     */
    private boolean isFilterValid() {
        boolean isValided = true;
        int i = 0;
        for (; i < filterAdapter.getData().size(); i++) {
            FilterBean filter = filterAdapter.getData().get(i);
            if ((InputType.TYPE_CLASS_NUMBER == filter.getLeftInputType() && InputType.TYPE_CLASS_NUMBER == filter.getRightInputType())
                    || (filter.getLeftInputType() == -2 && filter.getRightInputType() == -2)) {
                String min = StringUtils.getNumberString(filter.getLeftValue());
                String max = StringUtils.getNumberString(filter.getRightValue());
                if (!TextUtils.equals("0", min) && !TextUtils.equals("0", max)) {
                    isValided = StringUtils.isNotLessThan(max, min);
                }
                if (!isValided) {
                    break;
                }
            } else if (filter.getLeftInputType() == -1 && filter.getRightInputType() == -1) {
                String start = filter.getLeftValue();
                String end = filter.getRightValue();
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
                    try {
                        Date startDate = sdf.parse(start + " 00:00:00");
                        Date endDate = sdf.parse(end + " 23:59:59");
                        isValided = DateUtils.isAfterOrSame(endDate.getTime(), startDate.getTime());
                    } catch (ParseException e) {
                        isValided = false;
                    }
                    if (!isValided) {
                        break;
                    }
                }
            }
        }
        if (!isValided) {
            switch (i) {
                case 0:
                    ToastUtils.showLongToastText("截止时间不能早于开始时间");
                    break;
                case 1:
                    ToastUtils.showLongToastText("最高人数不可小于最低人数");
                    break;
                case 2:
                    ToastUtils.showLongToastText("最高单数不可小于最低单数");
                    break;
                case 3:
                    ToastUtils.showLongToastText("最高成长值不可小于最低成长值");
                    break;
                case 4:
                    ToastUtils.showLongToastText("最高库存不可小于最低库存");
                    break;
                default:
                    break;
            }
        }
        return isValided;
    }

    /**
     * The popup is created once, with type 3 and a dismiss listener that restores the arrow. Its
     * items are refreshed from firstDropdownValues on every show, and it is anchored to the first
     * tab.
     */
    private void showFirstDropdown() {
        if (this.firstDropdown == null) {
            this.firstDropdown = new FilterPopup(3, this);
            this.firstDropdown.setDismissListener(new FilterPopup.DismissListener() {
                @Override
                public void onPopupDismiss() {
                    firstTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandedArrow, null);
                }
            });
        }
        this.firstDropdown.setItems(this.firstDropdownValues);
        this.firstDropdown.show(firstTab, this);
    }

    /**
     * Same lazy setup as the first dropdown but with type 2; its items come from
     * secondDropdownValues.
     */
    private void showSecondDropdown() {
        if (this.secondDropdown == null) {
            this.secondDropdown = new FilterPopup(2, this);
            this.secondDropdown.setDismissListener(new FilterPopup.DismissListener() {
                @Override
                public void onPopupDismiss() {
                    secondTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandedArrow, null);
                }
            });
        }
        this.secondDropdown.setItems(this.secondDropdownValues);
        // anchored to the first tab, like the first dropdown
        this.secondDropdown.show(firstTab, this);
    }

    /**
     * Built once and reused. The picker defaults to now, is limited to the range from 1 January
     * 2019 to the moment it is built, and shows only the year, month and day columns. A selection
     * is formatted by DateUtils.formatDate into the pending row and side, that row is redrawn, and
     * the pending pair is reset to -1.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(2019, 0, 1);
            Calendar endDate = Calendar.getInstance();
            this.timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    if (pendingSide == 1) {
                        filterAdapter.getData().get(pendingIndex).setLeftValue(DateUtils.formatDate(date));
                    } else if (pendingSide == 2) {
                        filterAdapter.getData().get(pendingIndex).setRightValue(DateUtils.formatDate(date));
                    }
                    filterAdapter.notifyItemChanged(pendingIndex);
                    pendingSide = -1;
                    pendingIndex = -1;
                }
            }).setDate(selectedDate)
                    .setRangeDate(startDate, endDate)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setTitleText("")
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .setCenterLabel(false)
                    .build();
        }
        this.timePicker.show();
    }

    /**
     * On page one, clears the data and reveals the empty view; on later pages, marks the end of
     * load-more and keeps the rows already loaded.
     */
    private void showEmptyView() {
        if (pageNumber == 1) {
            listAdapter.setNewData(null);
            listAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            listAdapter.loadMoreEnd();
        }
    }

}

/*
 * Shows the goods of a chosen category in a two-column grid. Around the grid sit a horizontal
 * category strip, a sort dropdown, a price-order toggle and a right-side drawer of filter
 * keywords. initData starts the category and filter requests, and the arrival of the first
 * category triggers the first content load. After that, a change of category, sort, price order or
 * submitted filter, and a refresh, resets page to 1 and calls loadContent, while load-more
 * advances page first. loadContent builds its request from sortTabLabels, priceSortMode,
 * categoryId and the filter adapter's selected keywords, and contentRequestSeq makes sure only the
 * newest response touches the grid. drawerSuppressed tells the drawer-close callback whether code
 * closed the drawer, which keeps the adapter's selection, or the user dismissed it, which restores
 * the last submitted keys.
 */
package com.lantanor.mall.ui.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ClickUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.classification.ClassificationAdapter;
import com.lantanor.mall.adapter.classification.ClassificationContentAdapter;
import com.lantanor.mall.adapter.classification.ClassificationFilterAdapter;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.common.decoration.GridEdgeSpacingDecoration;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.entity.classification.ClassificationBean;
import com.lantanor.mall.entity.classification.ClassificationContentJson;
import com.lantanor.mall.entity.classification.FilterKeyJson;
import com.lantanor.mall.popup.FilterPopup;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchGoodsActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both click listener for its widgets and listener of the dropdown, receiving its
 * selection in onTypeSelected and its dismissal in onPopupDismiss.
 */
public class ClassificationActivity extends BaseTranBarActivity implements FilterPopup.SelectListener,
        FilterPopup.DismissListener {
    private DpTextView backText;
    private AppCompatImageView searchButton;
    private DrawerLayout drawerLayout;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout sortTabLayout;
    private FrameLayout priceTabLayout;
    private FrameLayout filterTabLayout;
    private DpTextView sortTabText;
    private DpTextView priceTabText;
    private DpTextView filterTabText;
    private BaseRecyclerView contentRecyclerView;

    private FilterPopup dropdownMenu;
    /**
     * Index of the dropdown entry last applied; it starts at 0 to match the single default label,
     * and onTypeSelected ignores a selection equal to it.
     */
    private int dropdownIndex = 0;
    /**
     * Price order state: -1 means the list is not sorted by price, and 0 and 1 are the two
     * directions flipped by the price tab.
     */
    private int priceSortMode = -1;
    /**
     * Holds the dropdown's current items; loadContent reads element 0 as the sort key, so the list
     * must never be empty when a load starts.
     */
    private List<String> sortTabLabels = new ArrayList<>();

    private ClassificationContentAdapter contentAdapter;
    private ClassificationAdapter categoryAdapter;
    private ClassificationFilterAdapter filterAdapter;
    private String categoryId;
    /**
     * 1-based page of the next request; page 1 replaces the grid's data and any larger page
     * appends to it.
     */
    private int page = 1;
    /**
     * Incremented by every loadContent call; only the response to the latest call is applied.
     */
    private int contentRequestSeq = 0;

    // Set when the drawer is closed from code, so the close callback keeps the filter state
    private boolean drawerSuppressed = false;
    /**
     * Keywords as of the last submit; restored into the filter adapter when the user dismisses the
     * drawer without submitting.
     */
    private List<String> selectedFilterKeys = new ArrayList<>();

    /**
     * Tab icons are loaded once in initData and swapped onto the tab texts as compound drawables.
     */
    private Drawable arrowUpIcon;
    private Drawable priceAscIcon;
    private Drawable priceDescIcon;
    private Drawable filterSelectedIcon;
    private Drawable filterNormalIcon;
    private Drawable arrowDownIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classification;
    }

    @Override
    public void widgetClick(View view) {
        // A press on the title closes whichever overlay is open, the dropdown before the drawer,
        // and only finishes the activity when neither is open; onBackPressed and onKeyDown follow
        // the same order.
        switch (view.getId()) {
            case R.id.tb_classification:
                if (dropdownMenu.isShowing()) {
                    dropdownMenu.dismiss();
                    return;
                }

                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    // Flagging the close as coming from code makes onDrawerClosed return without
                    // resetting the filter adapter to selectedFilterKeys.
                    drawerSuppressed = true;
                    drawerLayout.closeDrawer(Gravity.END);
                    return;
                }

                finish();
                break;
            case R.id.iv_classification_search:
                if (dropdownMenu.isShowing()) {
                    dropdownMenu.dismiss();
                }
                startActivity(new Intent(this, SearchGoodsActivity.class));
                break;
            // A second tap while the dropdown is shown only closes it; otherwise the dropdown
            // opens with the current labels and the arrow turns up until onPopupDismiss turns it
            // down again.
            case R.id.fl_classification_sort_tab:
                if (dropdownMenu.isShowing()) {
                    dropdownMenu.dismiss();
                    return;
                }
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerSuppressed = true;
                    drawerLayout.closeDrawer(Gravity.END);
                }
                dropdownMenu.setItems(sortTabLabels);
                dropdownMenu.show(sortTabLayout, this);
                sortTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpIcon, null);
                break;
            case R.id.fl_classification_price_tab:
                if (dropdownMenu.isShowing()) {
                    dropdownMenu.dismiss();
                }
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerSuppressed = true;
                    drawerLayout.closeDrawer(Gravity.END);
                }
                // The first tap enters mode 0 and colours the tab; later taps alternate with 1 -
                // mode, e.g. 0 → 1 → 0, so this tab never returns the list to the unsorted state
                // -1.
                if (priceSortMode == -1) {
                    priceSortMode = 0;
                    priceTabText.setTextColor(ColorUtils.getColor(this, R.color.colorAccent));
                } else {
                    priceSortMode = 1 - priceSortMode;
                }

                if (priceSortMode == 0) {
                    priceTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, priceAscIcon, null);
                } else {
                    priceTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, priceDescIcon, null);
                }
                // Resetting page makes the response replace the grid instead of appending to it.
                page = 1;
                loadContent();
                break;
            case R.id.fl_classification_filter_tab:
                if (dropdownMenu.isShowing()) {
                    dropdownMenu.dismiss();
                }
                // Opening the drawer changes nothing by itself; keyword changes only affect the
                // list once submit is pressed.
                drawerLayout.openDrawer(Gravity.END);
                break;
            case R.id.dp_classification_reset_selection:
                // Reset only clears the adapter's selection; no request is sent until submit.
                filterAdapter.clearSelection();
                break;
            case R.id.dp_classification_submit_selection:
                // The flag stops onDrawerClosed from overwriting the new selection; the selection
                // is then copied into selectedFilterKeys and the list reloads from page 1.
                drawerSuppressed = true;
                drawerLayout.closeDrawer(Gravity.END);
                if (ListUtils.isListEmpty(filterAdapter.getSelectedKeywords())) {
                    filterTabText.setTextColor(ColorUtils.getColor(this, R.color.colorGrayLight));
                    filterTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterSelectedIcon, null);
                } else {
                    filterTabText.setTextColor(ColorUtils.getColor(this, R.color.colorAccent));
                    filterTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterNormalIcon, null);
                }
                selectedFilterKeys.clear();
                selectedFilterKeys.addAll(filterAdapter.getSelectedKeywords());
                page = 1;
                loadContent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        priceAscIcon = ContextCompat.getDrawable(this, R.drawable.ic_dir_up);
        priceDescIcon = ContextCompat.getDrawable(this, R.drawable.ic_dir_down);
        filterSelectedIcon = ContextCompat.getDrawable(this, R.drawable.ic_spinner_selected);
        filterNormalIcon = ContextCompat.getDrawable(this, R.drawable.ic_spinner_normal);
        arrowDownIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_down);
        arrowUpIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_up);
        // The default label gives loadContent its element 0 before any dropdown selection exists,
        // and it maps to an empty type code.
        sortTabLabels.add("综合");
        dropdownMenu = new FilterPopup(4, this);
        // loadCategories starts the first content load once categories arrive; loadFilters fills
        // the drawer independently of it.
        loadCategories();
        loadFilters();
    }

    @Override
    protected void initListener() {
        backText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        sortTabLayout.setOnClickListener(this);
        priceTabLayout.setOnClickListener(this);
        filterTabLayout.setOnClickListener(this);
        findViewById(R.id.dp_classification_reset_selection).setOnClickListener(this);
        findViewById(R.id.dp_classification_submit_selection).setOnClickListener(this);


        // Each adapter event is forwarded to a private handler further down.
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> onCategoryClick(adapter, view, position));
        filterAdapter.setOnItemChildClickListener((adapter, view, position) -> onFilterItemClick(adapter, view, position));
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        // Load-more is bound to the content list, and onLoadMoreRequest fires when the user
        // scrolls to its end.
        contentAdapter.setOnLoadMoreListener(() -> onLoadMoreRequest(), contentRecyclerView);
        contentAdapter.setOnItemClickListener((adapter, view, position) -> onContentItemClick(adapter, view, position));
        contentAdapter.setOnItemChildClickListener((adapter, view, position) -> onBrandClick(adapter, view, position));


        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // A suppressed close consumes the flag exactly once. A close by the user, such as
                // a swipe or a scrim tap, discards unsubmitted changes by restoring
                // selectedFilterKeys and re-styling the tab to match them.
                if (drawerSuppressed) {
                    drawerSuppressed = false;
                    return;
                } else {
                    filterAdapter.setSelectedKeywords(selectedFilterKeys);
                    if (ListUtils.isListEmpty(selectedFilterKeys)) {
                        filterTabText.setTextColor(ColorUtils.getColor(ClassificationActivity.this, R.color.colorGrayLight));
                        filterTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterSelectedIcon, null);
                    } else {
                        filterTabText.setTextColor(ColorUtils.getColor(ClassificationActivity.this, R.color.colorAccent));
                        filterTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterNormalIcon, null);
                    }
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Drawer state changes are only logged.
                LogUtils.debugWithTag("state_change---", "" + newState);
            }
        });
        dropdownMenu.setDismissListener(this);
    }

    @Override
    public void onPopupDismiss() {
        sortTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownIcon, null);
    }

    @Override
    public void onBackPressed() {
        if (dropdownMenu.isShowing()) {
            dropdownMenu.dismiss();
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerSuppressed = true;
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dropdownMenu.isShowing()) {
                dropdownMenu.dismiss();
                return true;
            }
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerSuppressed = true;
                drawerLayout.closeDrawer(Gravity.END);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTypeSelected(int position) {
        if (dropdownMenu.getSelectedIndex() == dropdownIndex) {
            return;
        }
        sortTabText.setTextColor(ColorUtils.getColor(this, R.color.colorAccent));
        sortTabText.setText(dropdownMenu.getSelectedItems().get(0));
        sortTabLabels.clear();
        sortTabLabels.addAll(dropdownMenu.getSelectedItems());
        dropdownIndex = dropdownMenu.getSelectedIndex();
        page = 1;
        loadContent();
    }


    /**
     * On page 1 the grid is cleared and its empty view shown; on later pages load-more is only
     * marked finished, so earlier pages stay visible.
     */
    private void showContentEmptyState() {
        if (page == 1) {
            contentAdapter.setNewData(null);
            contentAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            contentAdapter.loadMoreEnd();
        }
    }

    private void loadCategories() {
        // A non-empty result fills the strip, takes the first category's id and loads its goods.
        // An empty result shows a toast and finishes the activity, since there is no category to
        // query. An error only shows a toast, so no content load starts.
        GoodsApi.getInstance().loadClassification(new TaskCallback<ClassificationBean, Pair<Integer, String>>() {
            @Override
            public void onSuccess(ClassificationBean classificationBean) {
                if (!ListUtils.isListEmpty(classificationBean.getData())) {
                    categoryAdapter.setNewData(classificationBean.getData());
                    categoryId = classificationBean.getData().get(0).getId();
                    loadContent();
                } else {
                    ToastUtils.showLongToastText("未获得分类");
                    finish();
                }
            }

            @Override
            public void onError(Pair<Integer, String> failed) {
                ToastUtils.showLongToastText(failed.second);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void loadFilters() {
        // Filter data is replaced only when the response holds keywords; otherwise the drawer
        // keeps what it had.
        GoodsApi.getInstance().loadFilterKeywords(new TaskCallback<FilterKeyJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(FilterKeyJson filterKeyJson) {
                if (!ListUtils.isListEmpty(filterKeyJson.getData())) {
                    filterAdapter.setNewData(filterKeyJson.getData());
                }
            }

            @Override
            public void onError(Pair<Integer, String> failed) {
                ToastUtils.showLongToastText(failed.second);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadContent() {
        // Each call takes a new sequence number, and its callbacks compare it with
        // contentRequestSeq, so a response to an older request is dropped.
        final int requestSeq = ++contentRequestSeq;
        String sortKey = sortTabLabels.get(0);
        // The first label is matched against five known labels, giving type codes "0" to "4"; any
        // other label, including the default one, sends an empty type.
        String type = TextUtils.equals("普通套餐", sortKey) ?
                "0" :
                TextUtils.equals("VIP礼包", sortKey) ?
                        "1" :
                        TextUtils.equals("SVIP礼包", sortKey) ?
                                "2" :
                                TextUtils.equals("超级鲸品", sortKey) ?
                                        "3" :
                                        TextUtils.equals("大牌优选", sortKey) ?
                                                "4" : "";

        // Selected keywords are joined with commas and the trailing comma is cut, e.g. ["a", "b"]
        // → "a,b," → "a,b"; with no selection the result is "".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String keyword : filterAdapter.getSelectedKeywords()) {
            builder.append(keyword).append(",");
        }
        String keywords = builder.toString();
        if (keywords.endsWith(",")) {
            keywords = keywords.substring(0, keywords.length() - 1);
        }

        // Price order: "" when not sorted by price, "-1" for the first mode, "1" for the other
        GoodsApi.getInstance().loadClassifiedGoods(page, priceSortMode == -1 ? "" : priceSortMode == 0 ? "-1" : "1", type, categoryId, keywords, new TaskCallback<ClassificationContentJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(ClassificationContentJson json) {
                // A stale response is ignored so it cannot overwrite the data of a newer query.
                if (requestSeq != contentRequestSeq) {
                    return;
                }
                // Non-empty content replaces the grid on page 1 and is appended on later pages.
                // isLast ends load-more; otherwise load-more is completed so it can fire again.
                if (!ListUtils.isListEmpty(json.getData().getContent())) {
                    if (page == 1) {
                        contentAdapter.setNewData(json.getData().getContent());
                    } else {
                        contentAdapter.addData(json.getData().getContent());
                    }

                    if (json.getData().isLast()) {
                        contentAdapter.loadMoreEnd();
                    } else {
                        contentAdapter.loadMoreComplete();
                    }
                } else {
                    // An empty page is treated like the end of data, or like an empty list on page
                    // 1.
                    showContentEmptyState();
                }
            }

            @Override
            public void onError(Pair<Integer, String> failed) {
                // Stale errors are dropped as well; a current error shows its message and the same
                // empty or end state as an empty page.
                if (requestSeq != contentRequestSeq) {
                    return;
                }
                ToastUtils.showLongToastText(failed.second);
                showContentEmptyState();
            }

            @Override
            public void onComplete() {
                // onComplete has no sequence check: any finishing request stops a running refresh
                // spinner.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * A tap while the dropdown or drawer is open only closes that overlay and keeps the current
     * category. Otherwise the tapped category is marked, the grid is cleared at once and page 1 of
     * it is loaded.
     */
    private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
        if (dropdownMenu.isShowing()) {
            dropdownMenu.dismiss();
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerSuppressed = true;
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }

        categoryAdapter.setSelectedIndex(position);

        categoryId = categoryAdapter.getData().get(position).getId();
        page = 1;
        contentAdapter.setNewData(null);
        loadContent();
    }

    private void onFilterItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The filter adapter toggles the keyword by the item's id and position; the change reaches
        // the list only when submit is pressed.
        filterAdapter.toggleKeyword(filterAdapter.getData().get(position).getId(), position);
    }

    private void onRefresh() {
        // Pull-to-refresh waits 1500 ms before reloading from page 1.
        refreshLayout.postDelayed(() -> refreshContent(), 1500);
    }

    private void onLoadMoreRequest() {
        // Next page is requested 1500 ms after load-more fires; page is incremented only when it
        // runs, and not at all when another load started in the meantime.
        final int requestSeq = contentRequestSeq;
        new Handler().postDelayed(() -> {
            if (requestSeq == contentRequestSeq) {
                loadNextPage();
            }
        }, 1500);
    }

    private void onContentItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeated taps are ignored. Relation type 1 opens goods detail, 2 opens package
        // detail, and any other value does nothing.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (contentAdapter.getData().get(position).getRelationType() == 1) {
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", contentAdapter.getData().get(position).getRelationId());
            startActivity(intent);
        } else if (contentAdapter.getData().get(position).getRelationType() == 2) {
            Intent intent = new Intent(this, PackageDetailActivity.class);
            intent.putExtra("keyId", contentAdapter.getData().get(position).getRelationId());
            startActivity(intent);
        }
    }

    private void onBrandClick(BaseQuickAdapter adapter, View view, int position) {
        // A brand child click opens the web screen with keyType 6, the brand's details as URL and
        // its name as title.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("keyType", 6);
        intent.putExtra("keyUrl", contentAdapter.getData().get(position).getBrandDetails());
        intent.putExtra("keyTitle", contentAdapter.getData().get(position).getBrandName());
        startActivity(intent);
    }

    private void refreshContent() {
        // Reloads from page 1 and stops the spinner without waiting for the response.
        page = 1;
        loadContent();
        refreshLayout.setRefreshing(false);
    }

    private void loadNextPage() {
        // The page is advanced before loading so that loadContent requests the next page and
        // appends the result.
        page += 1;
        loadContent();
    }


    @Override
    protected void initView() {
        backText = findViewById(R.id.tb_classification);
        searchButton = findViewById(R.id.iv_classification_search);
        drawerLayout = findViewById(R.id.drawer_layout_classification);
        refreshLayout = findViewById(R.id.srl_classification);
        BaseRecyclerView categoryRecyclerView = findViewById(R.id.rv_classification_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new ClassificationAdapter(null);
        categoryAdapter.setEnableLoadMore(false);
        categoryAdapter.bindToRecyclerView(categoryRecyclerView);
        contentRecyclerView = findViewById(R.id.rv_classification_content);
        // Two columns (spans).
        StaggeredGridLayoutManager staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        contentRecyclerView.setLayoutManager(staggeredLayoutManager);
        contentRecyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(10));
        contentAdapter = new ClassificationContentAdapter(null);
        contentAdapter.showDefaultEmptyView(getLayoutInflater(), contentRecyclerView);
        // The empty view is kept, but its inner container is hidden.
        contentAdapter.getEmptyView().findViewById(R.id.ll_empty_container).setVisibility(View.GONE);
        contentAdapter.setEnableLoadMore(true);
        // Load-more stays off while the loaded items do not fill the list.
        contentAdapter.disableLoadMoreIfNotFullPage(contentRecyclerView);
        contentAdapter.bindToRecyclerView(contentRecyclerView);

        ConstraintLayout titleLayout = findViewById(R.id.cl_classification_title);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        // The title grows by the status bar height and is padded by the same amount, e.g. a 72 px
        // status bar and a 144 px title give 216 px, with the content in the lower 144 px.
        titleParams.height = ScreenUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.title_height);
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);


        RecyclerView filterRecyclerView = findViewById(R.id.rv_drawer_filter_key);
        // Filter keywords are laid out three per row, with 12 dp spacing at the grid edges.
        filterRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        filterAdapter = new ClassificationFilterAdapter(null);
        filterAdapter.setEnableLoadMore(false);
        filterAdapter.bindToRecyclerView(filterRecyclerView);
        filterRecyclerView.addItemDecoration(new GridEdgeSpacingDecoration(ScreenUtils.dpToPxInt(this, 12) ,ScreenUtils.dpToPxInt(this, 12)));

        sortTabLayout = findViewById(R.id.fl_classification_sort_tab);
        priceTabLayout = findViewById(R.id.fl_classification_price_tab);
        filterTabLayout = findViewById(R.id.fl_classification_filter_tab);
        sortTabText = findViewById(R.id.dp_classification_sort_tab);
        priceTabText = findViewById(R.id.dp_classification_price_tab);
        filterTabText = findViewById(R.id.dp_classification_filter_tab);
    }
}

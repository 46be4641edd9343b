/*
 * Shows a two-column goods list that can be narrowed by a horizontal category strip, a
 * product-type popup, a price-sort toggle and a side drawer of filter tags, and pages through the
 * results from the server. initData fetches the categories and the filter tags. The category
 * response picks the starting category and fires the first loadContent. Every query change resets
 * pageNumber to 1, or load-more raises it by one, and then calls loadContent, which builds the
 * request from selectedTitles, sortOrder, selectedCategoryId and selectedFilterKeys.
 * contentRequestId drops stale responses, and skipDrawerCallback lets code-driven drawer closes
 * bypass the drawer-closed reset.
 */
package com.lantanor.mall.ui.fragment.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ClickUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.classification.ClassificationAdapter;
import com.lantanor.mall.adapter.classification.ClassificationContentAdapter;
import com.lantanor.mall.adapter.classification.ClassificationFilterAdapter;
import com.lantanor.mall.common.decoration.GridEdgeSpacingDecoration;
import com.lantanor.mall.common.decoration.SearchGoodsGridDecoration;
import com.lantanor.mall.entity.classification.ClassificationBean;
import com.lantanor.mall.entity.classification.ClassificationContentJson;
import com.lantanor.mall.entity.classification.FilterKeyJson;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchGoodsActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.view.popup.title.TitleSelectorPopup;

import java.util.ArrayList;
import java.util.List;

public class ClassificationFragment extends LazyFragment implements TitleSelectorPopup.TitleSelectListener, TitleSelectorPopup.TitlePopupDismissListener {

    private DpTextView comprehensiveTab;
    private AppCompatImageView searchButton;
    private BaseRecyclerView categoryRecycler;
    private ClassificationAdapter categoryAdapter;
    private DrawerLayout drawerLayout;
    private BaseRecyclerView contentRecycler;
    private ClassificationContentAdapter contentAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ClassificationFilterAdapter filterAdapter;
    private FrameLayout titleFrame, priceSortFrame, filterFrame;
    private DpTextView titleText, priceSortText, filterText;
    private TitleSelectorPopup titleSelectorPopup;
    private Drawable sortUpIcon, sortDownIcon, filterSelectedIcon, filterIcon, titleArrowIcon, titleArrowUpIcon;
    /**
     * Category sent with every content request. It is first read from the saved
     * "classification_id", then replaced by an id that really exists in the loaded category list.
     */
    private String selectedCategoryId;
    /**
     * Position last taken from the title popup. onTitleSelected compares against it so that
     * picking the same entry again sends no request.
     */
    private int selectedTypeIndex = 0;
    private int sortOrder = -1;//0: 升序  1：降序  -1：综合
    /**
     * Titles chosen in the popup. It is seeded with "综合" in initData, so loadContent can always
     * read index 0.
     */
    private List<String> selectedTitles = new ArrayList<>();
    /**
     * 1-based page of the content list. Each change is followed by loadContent, which raises
     * contentRequestId, so the latest response always sees the page number it was sent with.
     */
    private int pageNumber = 1;
    /**
     * Raised for every content request. Only the response of the latest request is applied.
     */
    private int contentRequestId = 0;
    // 为true时onDrawerClosed不重置筛选项
    private boolean skipDrawerCallback = false;
    /**
     * Filter tags the user last confirmed. The drawer adapter may hold newer, unconfirmed ticks,
     * and only this list goes into requests.
     */
    private List<String> selectedFilterKeys = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.list_classification;
    }

    @Override
    protected void initView(View parent) {
        comprehensiveTab = parent.findViewById(R.id.class_comprehensive);
        searchButton = parent.findViewById(R.id.class_search_button);
        drawerLayout = parent.findViewById(R.id.class_drawer_layout);
        refreshLayout = parent.findViewById(R.id.class_refresh_layout);
        // 分类数据
        categoryRecycler = parent.findViewById(R.id.class_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        categoryRecycler.setLayoutManager(linearLayoutManager);
        categoryAdapter = new ClassificationAdapter(null);
        categoryAdapter.setEnableLoadMore(false);
        categoryAdapter.bindToRecyclerView(categoryRecycler);
        // 商品内容
        contentRecycler = parent.findViewById(R.id.class_content);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(staggeredGridLayoutManager);
        // Spacing for the two-column staggered grid of goods.
        contentRecycler.addItemDecoration(SearchGoodsGridDecoration.create(10));
        contentAdapter = new ClassificationContentAdapter(null);
        contentAdapter.initEmptyView(getLayoutInflater(), contentRecycler);
        // The shared empty view carries an image that this screen hides, so an empty result shows
        // only the rest of that layout.
        contentAdapter.getEmptyView().findViewById(R.id.no_data_image).setVisibility(View.GONE);
        contentAdapter.setEnableLoadMore(true);
        // Keeps load-more from firing while the first page does not fill the screen.
        contentAdapter.disableLoadMoreIfNotFullPage(contentRecycler);
        contentAdapter.bindToRecyclerView(contentRecycler);
        // 侧栏
        ConstraintLayout drawerLayoutLayout = parent.findViewById(R.id.class_drawer_layout_layout);
        LinearLayout.LayoutParams drawerLayoutParam = (LinearLayout.LayoutParams) drawerLayoutLayout.getLayoutParams();
        // The drawer header is as tall as the status bar plus the normal header. The top padding
        // of the same height pushes its content below the status bar.
        drawerLayoutParam.height = ScreenUtils.getStatusBarHeight(context) +
                getResources().getDimensionPixelSize(R.dimen.common_header_height);
        drawerLayoutLayout.setLayoutParams(drawerLayoutParam);
        drawerLayoutLayout.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        RecyclerView drawerRecycler = parent.findViewById(R.id.class_drawer_recycler);
        // Filter tags are laid out three per row, with 12dp spacing that the decoration adds.
        drawerRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        filterAdapter = new ClassificationFilterAdapter(null);
        filterAdapter.setEnableLoadMore(false);
        filterAdapter.bindToRecyclerView(drawerRecycler);
        drawerRecycler.addItemDecoration(
                new GridEdgeSpacingDecoration(ScreenUtils.dp2px(context, 12), ScreenUtils.dp2px(context, 12)));
        // 标题栏
        titleFrame = parent.findViewById(R.id.class_title_frame);
        priceSortFrame = parent.findViewById(R.id.class_price_sort_frame);
        filterFrame = parent.findViewById(R.id.class_filter_frame);
        titleText = parent.findViewById(R.id.class_title_text);
        priceSortText = parent.findViewById(R.id.class_price_sort_text);
        filterText = parent.findViewById(R.id.class_filter_text);
        // Reset and confirm live inside the drawer and go through the same onViewClick switch as
        // the title-bar buttons.
        parent.findViewById(R.id.class_drawer_layout_reset).setOnClickListener(this);
        parent.findViewById(R.id.class_drawer_layout_confirm).setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData() {
        sortUpIcon = ContextCompat.getDrawable(context, R.mipmap.priceup);
        sortDownIcon = ContextCompat.getDrawable(context, R.mipmap.pricedown);
        filterSelectedIcon = ContextCompat.getDrawable(context, R.mipmap.filterselected);
        filterIcon = ContextCompat.getDrawable(context, R.mipmap.filter);
        titleArrowIcon = ContextCompat.getDrawable(context, R.mipmap.classdown);
        titleArrowUpIcon = ContextCompat.getDrawable(context, R.mipmap.classup);
        // 读取已保存的分类id
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("classification_id", ""))) {
            selectedCategoryId = UserPrefs.getInstance().getString2("classification_id");
        }
        selectedTitles.add("综合");
        // The popup reports back through the two listener interfaces this fragment implements: a
        // selection calls onTitleSelected and a dismissal calls onTitlePopupDismiss.
        titleSelectorPopup = new TitleSelectorPopup(4, this);
        // No content is requested here: loadContent first runs from the category response, once a
        // category id is known.
        loadCategories();
        loadFilterKeys();
    }

    @Override
    protected void initListener() {
        comprehensiveTab.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        titleFrame.setOnClickListener(this);
        priceSortFrame.setOnClickListener(this);
        filterFrame.setOnClickListener(this);
        // Listeners go through private helpers so that each handler also checks popup and drawer
        // state before it acts.
        categoryAdapter.setOnItemClickListener((adapter, view, position) ->
                onCategoryClick(adapter, view, position));
        filterAdapter.setOnItemChildClickListener((adapter, view, position) ->
                onFilterChildClick(adapter, view, position));
        // A pull waits 1500 ms before reloading page 1 (see onPullRefresh).
        refreshLayout.setOnRefreshListener(() -> onPullRefresh());
        contentAdapter.setOnLoadMoreListener(() -> onLoadMoreRequested(), contentRecycler);
        contentAdapter.setOnItemClickListener((adapter, view, position) ->
                onContentItemClick(adapter, view, position));
        contentAdapter.setOnItemChildClickListener((adapter, view, position) ->
                onBrandClick(adapter, view, position));
        // Only onDrawerClosed does real work. The other callbacks are empty or only log.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // The flag is one-shot. Code that closes the drawer sets it just before
                // closeDrawer, and the callback clears it here, so only closes made by the user
                // run the reset below.
                if (skipDrawerCallback) {
                    skipDrawerCallback = false;
                    return;
                }
                //取消滑动事件重置已选中的内容
                filterAdapter.setSelectedIds(selectedFilterKeys);
                if (ListUtils.isEmpty(selectedFilterKeys)) {
                    filterText.setTextColor(ColorUtils.getColor(context, R.color.c_face));
                    filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterSelectedIcon, null);
                } else {
                    filterText.setTextColor(ColorUtils.getColor(context, R.color.c_666));
                    filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterIcon, null);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                LogUtils.debug("state_change---", newState + "");
            }
        });
        // Restores the down arrow on the title whenever the popup closes, however it was closed.
        titleSelectorPopup.setOnDismissListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.class_search_button: // 搜索
                // Closes the popup first, so it does not stay over the screen after the search
                // screen opens.
                if (titleSelectorPopup.isShowing()) {
                    titleSelectorPopup.dismiss();
                }
                startActivity(new Intent(context, SearchGoodsActivity.class));
                break;
            case R.id.class_title_frame: // 分类弹框
                // A second tap on the title frame while the popup is open only closes it, so the
                // frame works as a toggle.
                if (titleSelectorPopup.isShowing()) {
                    titleSelectorPopup.dismiss();
                    return;
                }
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    // The drawer is closed through code here, so the flag stops onDrawerClosed
                    // from resetting the filter ticks.
                    skipDrawerCallback = true;
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                // The popup opens on the titles last applied, not on any earlier pick that was
                // left unapplied.
                titleSelectorPopup.setSelectedTitles(selectedTitles);
                titleSelectorPopup.show(titleFrame, context);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        titleArrowUpIcon, null);
                break;
            case R.id.class_price_sort_frame: // 价格排序
                if (titleSelectorPopup.isShowing()) {
                    titleSelectorPopup.dismiss();
                }
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    skipDrawerCallback = true;
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                // The first tap leaves the combined order (-1) for ascending (0). Later taps flip
                // between 0 and 1 with 1 - sortOrder, so the cycle is -1 → 0 → 1 → 0, and there is
                // no way back to -1.
                if (sortOrder == -1) {
                    sortOrder = 0;
                    priceSortText.setTextColor(ColorUtils.getColor(context, R.color.c_666));
                } else {
                    sortOrder = 1 - sortOrder;
                }
                if (sortOrder == 0) {
                    priceSortText.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, sortUpIcon, null);
                } else {
                    priceSortText.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, sortDownIcon, null);
                }
                // A new order makes the loaded pages useless, so loading starts again from page 1.
                pageNumber = 1;
                loadContent();
                break;
            case R.id.class_filter_frame: // 筛选列表
                if (titleSelectorPopup.isShowing()) {
                    titleSelectorPopup.dismiss();
                }
                // Opening the drawer leaves the adapter's ticks as they are, so the user sees the
                // last confirmed or restored selection.
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.class_drawer_layout_reset: // 重置
                // Clears only the ticks in the adapter. Nothing is sent until the user confirms.
                filterAdapter.resetSelected();
                break;
            case R.id.class_drawer_layout_confirm: // 确认
                // Set before closeDrawer, because the drawer-closed callback comes later, after
                // the close animation. Without the flag it would put the adapter back to the old
                // keys, which are replaced only a few lines below.
                skipDrawerCallback = true;
                drawerLayout.closeDrawer(GravityCompat.END);
                if (ListUtils.isEmpty(filterAdapter.getSelectedIds())) {
                    filterText.setTextColor(ColorUtils.getColor(context, R.color.c_face));
                    filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterSelectedIcon, null);
                } else {
                    filterText.setTextColor(ColorUtils.getColor(context, R.color.c_666));
                    filterText.setCompoundDrawablesWithIntrinsicBounds(null, null, filterIcon, null);
                }
                // Copies the adapter's ticks into the confirmed list that loadContent reads.
                // Clearing it first avoids adding the same keys twice.
                selectedFilterKeys.clear();
                selectedFilterKeys.addAll(filterAdapter.getSelectedIds());
                pageNumber = 1;
                loadContent();
                break;
            default:
                break;
        }
    }
    /**
     * 分类
     */
    private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
        // While the popup or the drawer is open, a tap on a category only closes it and returns.
        // The category changes on the next tap.
        if (titleSelectorPopup.isShowing()) {
            titleSelectorPopup.dismiss();
            return;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            skipDrawerCallback = true;
            drawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        // The old list is cleared before the request, so goods from the previous category never
        // show under the new one.
        categoryAdapter.setSelectedPosition(position);
        selectedCategoryId =
                categoryAdapter.getData().get(position).getId();
        pageNumber = 1;
        contentAdapter.setNewData(null);
        loadContent();
    }
    /**
     * 筛选
     */
    private void onFilterChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Flips the tapped tag, by its id, in the adapter's own selection. The request waits until
        // the user confirms.
        filterAdapter.toggleSelected(filterAdapter
                .getData().get(position).getId(), position);
    }
    /**
     * 下拉刷新
     */
    private void onPullRefresh() {
        // After the 1500 ms delay, refreshData reloads page 1. The loadContent inside it raises
        // contentRequestId, so a pending load-more is also cancelled.
        refreshLayout.postDelayed(() -> {
            refreshData();
        }, 1500);
    }
    private void refreshData() {
        pageNumber = 1;
        loadContent();
        // Stops the spinner right after sending, without waiting for the response. onComplete also
        // stops it if it is still running.
        refreshLayout.setRefreshing(false);
    }
    /**
     * 上拉加载
     */
    private void onLoadMoreRequested() {
        // This Handler is bound to the looper of the thread that calls it. The load-more callback
        // comes from the RecyclerView, so the next page is requested on the UI thread after 1500
        // ms, unless a newer content request was sent in the meantime.
        final int requestId = contentRequestId;
        // The request id taken before the delay cancels this page if a category, sort, filter,
        // title or refresh change started a new page-1 load during the wait.
        new Handler().postDelayed(() -> {
            if (requestId != contentRequestId) {
                return;
            }
            loadNextPage();
        }, 1500);
    }
    private void loadNextPage() {
        // pageNumber is raised before loadContent, so onSuccess sees a page above 1 and appends
        // the results.
        pageNumber++;
        loadContent();
    }
    /**
     * 商品详情
     */
    private void onContentItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Fast repeated taps are dropped, so a double tap cannot open the detail screen twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        //  普通商品
        if (contentAdapter.getData().get(position).getRelationType() == 1) {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", contentAdapter.getData().get(position).getRelationId());
            startActivity(intent);
        }
        //  套餐商品
        else if (contentAdapter.getData().get(position).getRelationType() == 2) {
            Intent intent = new Intent(context, PackageDetailActivity.class);
            intent.putExtra("keyId", contentAdapter.getData().get(position).getRelationId());
            startActivity(intent);
        }
    }
    /**
     * 进入品牌详情
     */
    private void onBrandClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child click on a goods card opens the web screen with that item's brand details as
        // the URL and its brand name as the title.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("keyType", 6);
        intent.putExtra("keyUrl", contentAdapter
                .getData().get(position).getBrandDetails());
        intent.putExtra("keyTitle", contentAdapter
                .getData().get(position).getBrandName());
        startActivity(intent);
    }
    private void showEmptyOrLoadEnd() {
        // On page 1, no results means no goods at all, so the list is cleared and the empty view
        // shown. On a later page it only marks the end of load-more.
        if (pageNumber == 1) {
            contentAdapter.setNewData(null);
            contentAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            contentAdapter.loadMoreEnd();
        }
    }
    /**
     * 加载分类数据
     */
    private void loadCategories() {
        GoodsApi.getInstance().getClassificationList(
                new HttpCallback<ClassificationBean, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onError(ApiErrorBean<Integer, String> e) {
                        ToastUtils.showToastText(e.message);
                    }
                    @Override
                    public void onSuccess(ClassificationBean response) {
                        // An empty or missing category list shows a toast, and no content request
                        // is sent.
                        if (!ListUtils.isEmpty(response.getData())) {
                            categoryAdapter.setNewData(response.getData());
                            int defaultIndex;
                            // 判断已保存的分类是否存在
                            if (!TextUtils.isEmpty(selectedCategoryId)) {
                                // A linear search for the saved id. If it matches, the loop breaks
                                // at that index. If not, the index ends equal to the list size.
                                for (defaultIndex = 0; defaultIndex < response.getData().size(); defaultIndex++) {
                                    if (TextUtils.equals(selectedCategoryId, response.getData().get(defaultIndex).getId())) {
                                        break;
                                    }
                                }
                                // No match case: the index equals the size, so it is cut to the
                                // last element. That element was already checked and did not
                                // match, so the index becomes 0. Example: 3 categories with no
                                // match → 3, then 2, then 0. A match at the last element stops at
                                // 2, which is not equal to the size, so it is kept.
                                if (defaultIndex == categoryAdapter.getData().size() &&
                                        !TextUtils.equals(selectedCategoryId, categoryAdapter.getData().get(--defaultIndex).getId())) {
                                    defaultIndex = 0;
                                }
                                // Replaces the saved id with one taken from the list. An unknown
                                // saved id becomes the first category's id.
                                selectedCategoryId = categoryAdapter.getData().get(defaultIndex).getId();
                                categoryAdapter.setSelectedPosition(defaultIndex);
                                categoryRecycler.smoothScrollToPosition(defaultIndex);
                            }
                            else {
                                // With no saved id, the first category's id is used and the strip
                                // selection stays as it is.
                                defaultIndex = 0;
                                selectedCategoryId = response.getData().get(defaultIndex).getId();
                            }
                            // This is the first content request, sent only once a category id from
                            // the server is known.
                            loadContent();
                        } else {
                            ToastUtils.showToastText("未获得分类");
                        }
                    }
                    @Override
                    public void onComplete() {}
                });
    }
    /**
     * 获取可筛选项目
     */
    private void loadFilterKeys() {
        GoodsApi.getInstance().getFilterKeys(new HttpCallback<FilterKeyJson, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onError(ApiErrorBean<Integer, String> e) {
                        ToastUtils.showToastText(e.message);
                    }
                    @Override
                    public void onSuccess(FilterKeyJson response) {
                        // If the list is empty, the drawer keeps whatever data it had, so the
                        // filter grid may stay blank.
                        if (!ListUtils.isEmpty(response.getData())) {
                            filterAdapter.setNewData(response.getData());
                        }
                    }
                    @Override
                    public void onComplete() {}
                });
    }
    /**
     * 加载内容
     */
    private void loadContent() {
        // Only the first chosen title picks the type. "普通套餐" to "大牌优选" map to 0 to 4. Any other
        // title, such as the default "综合", gives -1, which is sent as an empty limitType. Example:
        // "VIP礼包" → 1 → "1".
        String title = selectedTitles.get(0); // 位置0是选中的商品优选项
        int type = TextUtils.equals("普通套餐", title) ? 0 :
                TextUtils.equals("VIP礼包", title) ? 1 :
                        TextUtils.equals("SVIP礼包", title) ? 2 :
                                TextUtils.equals("超级鲸品", title) ? 3 :
                                        TextUtils.equals("大牌优选", title) ? 4 : -1;
        String limitType = type == -1 ? "" : String.valueOf(type);
        //  获取选中的筛选
        StringBuilder stringBuilder = new StringBuilder();
        // Tags come from the confirmed selectedFilterKeys, not from the adapter's current ticks. They
        // are joined with commas and the trailing comma is cut, so ["a","b"] becomes "a,b" and an
        // empty selection becomes "".
        List<String> keys = selectedFilterKeys;
        for (String key : keys) {
            stringBuilder.append(key).append(",");
        }
        String tagString = stringBuilder.toString();
        tagString = tagString.endsWith(",") ? tagString.substring(0, tagString.length() - 1) : tagString;
        // Numbers this request. Each callback compares it with the current counter, so an older
        // request that finishes late changes nothing.
        final int requestId = ++contentRequestId;
        // Sort goes to the server as "" for combined (-1), "-1" for ascending (0) and "1" for
        // descending (1).
        GoodsApi.getInstance().getClassificationContent(pageNumber, sortOrder == -1 ? "" :
                        sortOrder == 0 ? "-1" : "1", limitType, selectedCategoryId, tagString,
                new HttpCallback<ClassificationContentJson, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onError(ApiErrorBean<Integer, String> e) {
                        // A failure of an outdated request shows no toast and leaves the list
                        // untouched.
                        if (requestId != contentRequestId) {
                            return;
                        }
                        ToastUtils.showToastText(e.message);
                        showEmptyOrLoadEnd();
                    }
                    @Override
                    public void onSuccess(ClassificationContentJson response) {
                        if (requestId != contentRequestId) {
                            return;
                        }
                        if (!ListUtils.isEmpty(response.getData().getContent())) {
                            // Page 1 replaces the list and later pages append. This is right
                            // because pageNumber still holds the value this request was sent with.
                            if (pageNumber == 1) {
                                contentAdapter.setNewData(response.getData().getContent());
                            } else {
                                contentAdapter.addData(response.getData().getContent());
                            }
                            // The server's last-page flag stops further load-more calls. Otherwise
                            // load-more is re-armed for the next page.
                            if (response.getData().isLast()) {
                                contentAdapter.loadMoreEnd();
                            } else {
                                contentAdapter.loadMoreComplete();
                            }
                        } else {
                            showEmptyOrLoadEnd();
                        }
                    }
                    @Override
                    public void onComplete() {
                        // Runs for stale responses too, since it skips the request-id check. A
                        // spinner from a newer pull may therefore stop early.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onTitleSelected(int selectPosition) {
        // Compares the popup's own selected position, not the callback argument, against the last
        // applied one. The same entry again does nothing.
        if (titleSelectorPopup.getSelectedPosition() == selectedTypeIndex) {
            return;
        }
        titleText.setTextColor(ColorUtils.getColor(context, R.color.c_666));
        // The title bar shows the first chosen title, and that is also the one loadContent maps to
        // a type.
        titleText.setText(titleSelectorPopup.getSelectedTitles().get(0));
        selectedTitles.clear();
        selectedTitles.addAll(titleSelectorPopup.getSelectedTitles());
        selectedTypeIndex = titleSelectorPopup.getSelectedPosition();
        pageNumber = 1;
        loadContent();
    }

    @Override
    public void onTitlePopupDismiss() {
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, titleArrowIcon, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, the popup and the drawer are closed. The drawer close skips the reset, so
        // unconfirmed ticks stay in place.
        if (hidden) {
            if (titleSelectorPopup.isShowing()) {
                titleSelectorPopup.dismiss();
            }
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                skipDrawerCallback = true;
                drawerLayout.closeDrawer(GravityCompat.END);
            }
        }
        else {
            // On show, the saved category id may have been changed from elsewhere. An empty or
            // unchanged value leaves the screen as it is.
            if (!TextUtils.isEmpty(UserPrefs.getInstance().getStringOrDefault("classification_id", ""))) {
                String selectedId = UserPrefs.getInstance().getString2("classification_id");
                if (!TextUtils.isEmpty(selectedCategoryId) && TextUtils.equals(selectedId, selectedCategoryId)) {
                    return;
                }
                selectedCategoryId = selectedId;
                // If the categories are not loaded yet, the new id is only stored here, and
                // loadCategories will check it against the list when it arrives.
                if (categoryAdapter == null || ListUtils.isEmpty(categoryAdapter.getData())) {
                    return;
                }
                // Same lookup and fallback as in loadCategories: a saved id missing from the list
                // falls back to index 0.
                int defaultIndex = 0;
                for (; defaultIndex < categoryAdapter.getData().size(); defaultIndex++) {
                    if (TextUtils.equals(selectedCategoryId, categoryAdapter.getData().get(defaultIndex).getId())) {
                        break;
                    }
                }
                if (defaultIndex == categoryAdapter.getData().size() &&
                        !TextUtils.equals(selectedCategoryId, categoryAdapter.getData().get(--defaultIndex).getId())) {
                    defaultIndex = 0;
                }
                selectedCategoryId = categoryAdapter.getData().get(defaultIndex).getId();
                categoryAdapter.setSelectedPosition(defaultIndex);
                categoryRecycler.smoothScrollToPosition(defaultIndex);
                // A new category makes the current pages useless, so loading starts again from
                // page 1.
                pageNumber = 1;
                loadContent();
            }
        }
    }
}

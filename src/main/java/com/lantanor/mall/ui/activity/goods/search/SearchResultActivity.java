/*
 * Runs a paged goods search for one keyword and keeps the search history. initData reads the
 * keyword from the "keyName" extra, builds the two tabs and the two-column list, loads the stored
 * history and fires the first request. Tab, sort, refresh, new-keyword and load-more actions each
 * change goodsType, sortOrder, keyword or pageNum and then call loadData, which saves the keyword
 * to history and sends the request. Each loadData call bumps requestSeq, and callbacks and delayed
 * load-more tasks compare their captured number with it, so only the newest request updates the
 * list. On exit the history list is returned with result code 1.
 */
package com.lantanor.mall.ui.activity.goods.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.goods.search.SearchResultAdapter;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.common.listener.ViewClickListener;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.goods.search.SearchGoodsJson;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.nav.NavSearchBarLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends BaseTranBarActivity implements ViewClickListener,
        TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener
{

    private NavSearchBarLayout searchBar;
    private DpTextView defaultSortView, priceSortView;
    private SwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private Drawable arrowNormal, arrowUp, arrowDown;
    private TabLayout tabLayout;
    /**
     * 排序状态：默认，价格
     */
    private int sortState = 1;
    /**
     * 价格升降序：降序，升序
     */
    private int sortOrder = -1;
    private FrameLayout priceSortLayout;
    private LinearLayout historyLayout;

    /**
     * Newest-first keyword history, loaded from and written back to UserPrefs as a JSON array.
     */
    private final List<String> historyList = new ArrayList<>();

    private String keyword;

    /**
     * 商品类型，1：单品；2：套餐
     */
    private int goodsType = 1;
    /**
     * 1-based page to request; reset to 1 by every action that starts a new list.
     */
    private int pageNum = 1;
    /**
     * goodsType of the data currently shown in the list
     */
    private int shownGoodsType = 1;
    /**
     * Incremented by each loadData; a callback whose captured value differs belongs to an older
     * request and is dropped.
     */
    private int requestSeq;
    /**
     * Runs the delayed refresh and load-more tasks; pending ones are removed in onDestroy so none
     * run after the screen is gone.
     */
    private final Handler handler = new Handler();

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        mContext = this;
        keyword = getIntentString("keyName");
        searchBar.setSearchEditText(keyword);
        if (searchBar.getSearchEditText() != null)
        {
            searchBar.getSearchEditText().clearFocus();
        }
        setupTabs();
        setupRecyclerView();
        // Must run before loadData, which saves history from historyList; loading first keeps
        // earlier keywords instead of overwriting storage with only this one.
        loadHistory();
        loadData();
    }

    @Override
    protected void initListener()
    {
        defaultSortView.setOnClickListener(this);
        priceSortLayout.setOnClickListener(this);
        searchBar.setOnNavSearchBarClickListener(this);
        searchBar.setEditTextEditorActionListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh reloads page 1 after a 1.5 s delay; this task has no sequence check and
                // simply starts a newer request.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pageNum = 1;
                        loadData();
                    }
                }, 1500);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Example: the second tab (position 1) sets goodsType 2 and reloads from page 1.
                goodsType = tab.getPosition() + 1;
                pageNum = 1;
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        searchBar.getSearchEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The history layout is hidden while the search field has focus and shown when
                // focus leaves; onComplete also shows it after every request.
                if(hasFocus){
                    historyLayout.setVisibility(View.GONE);
                }else {
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onValueChanged(View v, String newValue)
    {
        if (StringUtils.isBlank(newValue))
        {
            ToastUtils.showToastText("请先输入搜索内容");
            return;
        }
        // The keyboard is hidden only when some view has focus, since getCurrentFocus can return
        // null.
        if (getCurrentFocus() != null)
        {
            hideSoftInput(getCurrentFocus().getWindowToken());
        }
        // The keyword is read from the search bar's current text rather than from newValue.
        keyword = searchBar.getEditTextValue();
        pageNum = 1;
        loadData();
    }

    @Override
    protected void initView()
    {
        searchBar = findViewById(R.id.nsb_search_result);
        recyclerView = findViewById(R.id.rv_search_goods);
        priceSortLayout = findViewById(R.id.fl_goods_search_result_sort_price);
        priceSortView = findViewById(R.id.dp_goods_search_result_sort_price);
        defaultSortView = findViewById(R.id.dp_goods_search_result_sort_default);
        arrowNormal = ContextCompat.getDrawable(this, R.mipmap.ico_sort_normal_filter_cancel);
        arrowUp = ContextCompat.getDrawable(this, R.mipmap.ico_sort_up_filter);
        arrowDown = ContextCompat.getDrawable(this, R.mipmap.ico_sort_down_filter);
        refreshLayout = findViewById(R.id.srl_search_goods);
        tabLayout = findViewById(R.id.tb_search_goods);
        defaultSortView.setSelected(true);
        historyLayout = findViewById(R.id.ll_search_result_history);
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            hideSoftInput(getCurrentFocus().getWindowToken());
            keyword = searchBar.getEditTextValue();
            pageNum = 1;
            loadData();
        }
        // Returning false leaves the action unconsumed.
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        final SearchGoodsJson.SearchGoodsList item = this.adapter.getItem(position);
        if (item == null)
        {
            return;
        }
        // The goodsType of the shown list decides both the detail screen and the extra key:
        // "keyGoodsId" for single goods, "keyId" for packages.
        if (shownGoodsType == 1)
        {
            final Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", item.getId());
            startActivity(intent);
        }
        else
        {
            final Intent intent = new Intent(mContext, PackageDetailActivity.class);
            intent.putExtra("keyId", item.getId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Hardware back goes through exitWithResult so the caller receives the history, and
            // returning true stops the default back handling.
            exitWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMoreRequested()
    {
        // The sequence is captured now; if any other load starts during the 1.5 s delay, this page
        // increment is skipped so it cannot append to a different list.
        final int seq = requestSeq;
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (seq != requestSeq)
                {
                    return;
                }
                pageNum++;
                loadData();
            }
        }, 1500);
    }

    @Override
    public void onNavBackClick(View v)
    {
        exitWithResult();
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dp_goods_search_result_sort_default:
                // Tapping default while it is active does nothing. Otherwise the price state is
                // reset, the price arrow returns to neutral and the list reloads from page 1,
                // scrolled to the top.
                if (sortState == 1)
                {
                    break;
                }
                if (sortState == 0)
                {
                    sortState = 1;
                    sortOrder = -1;
                }
                defaultSortView.setSelected(true);
                priceSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowNormal, null);
                pageNum = 1;
                loadData();
                recyclerView.scrollToPosition(0);
                break;
            case R.id.fl_goods_search_result_sort_price:
                sortState = 0;
                defaultSortView.setSelected(false);
                // Price taps cycle the order: the first tap from no order gives 0 (descending,
                // down arrow), then 1 - sortOrder alternates 0, 1, 0.
                if (sortOrder == -1)
                {
                    sortOrder = 0;
                }
                else
                {
                    sortOrder = 1 - sortOrder;
                }
                if (sortOrder == 0)
                {
                    priceSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
                else
                {
                    priceSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                }
                pageNum = 1;
                loadData();
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_search_result;
    }

    private void loadData()
    {
        searchBar.updateSearchState(false);
        // Called on every load, later pages included; a keyword already at the front keeps its
        // place, but storage is still rewritten.
        saveHistory(keyword);

        // A null keyword becomes an empty string before sending; saveHistory has already skipped
        // it as blank.
        if (keyword == null)
        {
            keyword = "";
        }
        final int seq = ++requestSeq;
        // Example: sortOrder 1 sends sort field "price" with "ASC", while sortOrder -1 sends "seq"
        // with an empty direction.
        GoodsApi.getInstance().searchGoods(goodsType, pageNum, keyword, sortOrder == -1 ? "seq" : "price",
                sortOrder == 0 ? "DESC" : (sortOrder == -1 ? "" : "ASC"),
                new TaskCallback<SearchGoodsJson, Pair<Integer, String>>()
                {
                    @Override
                    public void onError(Pair<Integer, String> value)
                    {
                        if (seq != requestSeq)
                        {
                            return;
                        }
                        // On error the server message is shown; showEmpty clears the list on page
                        // 1 or ends paging on later pages.
                        ToastUtils.showToastText(value.second);
                        showEmpty();
                    }

                    @Override
                    public void onSuccess(SearchGoodsJson value)
                    {
                        if (seq != requestSeq)
                        {
                            return;
                        }
                        // An empty page counts as no results and goes to showEmpty.
                        if (!ListUtils.isListEmpty(value.getData().getContent()))
                        {
                            if (pageNum == 1)
                            {
                                // Only a first page sets the adapter mode and shownGoodsType, so a
                                // tab switch takes effect when its data arrives.
                                adapter.setMode(goodsType);
                                shownGoodsType = goodsType;
                                adapter.setNewData(value.getData().getContent());
                            }
                            else
                            {
                                adapter.addData(value.getData().getContent());
                            }
                            // Paging ends when the page just loaded equals totalPages; with 3
                            // pages, loading page 3 calls loadMoreEnd.
                            if (pageNum == value.getData().getTotalPages())
                            {
                                adapter.loadMoreEnd();
                            }
                            else
                            {
                                adapter.loadMoreComplete();
                            }
                        }
                        else
                        {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onComplete()
                    {
                        // onComplete has no sequence check, so any finishing request, a stale one
                        // included, stops the refresh spinner and shows the history layout again.
                        if (refreshLayout.isRefreshing())
                        {
                            refreshLayout.setRefreshing(false);
                        }
                        if (historyLayout.getVisibility() != View.VISIBLE) {
                            historyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void loadHistory()
    {
        final String history = UserPrefs.getInstance().getSearchHistory();

        // Blank storage leaves historyList as it is.
        if (StringUtils.isBlank(history))
        {
            return;
        }

        historyList.clear();
        historyList.addAll(JSON.parseArray(history, String.class));
    }

    private void setupRecyclerView()
    {
        // Two vertical columns with 10dp gaps between items.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(10));

        adapter = new SearchResultAdapter(mContext, new ArrayList<SearchGoodsJson.SearchGoodsList>());
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        // The empty view keeps only the text set below; its do_item_state_empty child is hidden.
        adapter.getEmptyView().findViewById(R.id.do_item_state_empty).setVisibility(View.GONE);
        adapter.setEmptyText("搜索不到相关商品");
        adapter.setLoadMoreView(new LoadMoreViewVariantB());
        adapter.setEnableLoadMore(true);
        adapter.bindToRecyclerView(recyclerView);
    }

    private void setupTabs()
    {
        final SpannableStringBuilder goodsTabText = new SpannableStringBuilder("单品");
        final SpannableStringBuilder packageTabText = new SpannableStringBuilder("套餐");
        goodsTabText.setSpan(new TypefaceSpan("normal"), 0, goodsTabText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        packageTabText.setSpan(new TypefaceSpan("normal"), 0, packageTabText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabLayout.addTab(tabLayout.newTab().setText(goodsTabText));
        tabLayout.addTab(tabLayout.newTab().setText(packageTabText));
    }

    /**
     * 保存搜索记录
     */
    private void saveHistory(final String keyword)
    {
        if (StringUtils.isBlank(keyword))
        {
            return;
        }

        // Any earlier copy of the keyword is removed so it appears once; for example,
        // ["a","b","c"] with "b" becomes ["b","a","c"].
        for (int i = 0; i < historyList.size(); i++)
        {
            if (keyword.equals(historyList.get(i)))
            {
                historyList.remove(i);
                break;
            }
        }

        historyList.add(0, keyword);

        // One keyword is added per call, so dropping the last entry keeps the list at 100 or
        // fewer, with the oldest removed first.
        if (historyList.size() > 100)
        {
            historyList.remove(historyList.size() - 1);
        }

        UserPrefs.getInstance().setSearchHistory(JSON.toJSONString(historyList));
    }

    /**
     * On page 1 the list is cleared and the empty view shown; on later pages the existing items
     * stay and paging ends.
     */
    private void showEmpty(){
        if (pageNum == 1) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
            adapter.setNewData(null);
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * 返回时要将历史记录返回
     */
    private void exitWithResult()
    {
        // Result code 1 with the "keyObject" extra is set only when history is non-empty;
        // otherwise the caller gets the default result. The cast holds because historyList is
        // created as an ArrayList.
        if (!ListUtils.isListEmpty(historyList))
        {
            final Intent intent = new Intent();
            intent.putStringArrayListExtra("keyObject", (ArrayList<String>) historyList);
            setResult(1, intent);
        }
        finish();
    }

}

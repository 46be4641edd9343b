/*
 * Shows a paged list of profit bills in one of two modes taken from the "keyType" argument: mode 1
 * uses the draw-cash adapter and mode 2 the back-money adapter. initData reads the mode, then sets
 * up the vertical list and its adapter, and that setup issues the first loadBills request. The
 * adapter's load-more listener increments page and calls loadBills again. Each response is
 * regrouped into row objects (half-month pairs, whole-month rows, and one type 3 header) that
 * replace or extend the active adapter's data. The fields page, wholeMonthCount,
 * newDataHeaderAdded and loadGeneration carry over between pages, and pull-to-refresh resets them
 * together; tapping a row's child view opens a detail activity for one of that row's entries.
 */
package com.lantanor.mall.order.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ClickUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.wallet.BackMoneyRebateBillAdapter;
import com.lantanor.mall.adapter.user.wallet.DrawCashRebateBillAdapter;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.entity.vip.BillListFormatData;
import com.lantanor.mall.entity.vip.BillListJson;
import com.lantanor.mall.ui.activity.vip.OrderRebateIncomeActivity;
import com.lantanor.mall.ui.activity.vip.SettleBillDetailActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;

import java.util.ArrayList;
import java.util.List;

public class RebateBillFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 1-based page to request next; the load-more listeners increment it before calling loadBills,
     * and onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Counts whole-month passes across every page since the last refresh; a whole-month entry
     * produces the data-less type 2 row only while this is 0.
     */
    private int wholeMonthCount = 0;
    /**
     * Keeps the type 3 header to at most one per refresh cycle, even when several pages contain
     * entries whose isNewData is "false".
     */
    private boolean newDataHeaderAdded = false;
    /**
     * Incremented by onRefresh; each request remembers the value it started with, so responses
     * issued before a refresh are ignored.
     */
    private int loadGeneration = 0;

    /**
     * Requests the current page for the active mode, converts the raw entries into adapter rows,
     * and updates paging and the empty view through the adapter that matches billType.
     */
    private void loadBills() {
        // Captured so the callback chooses between replace and append by the page this request
        // asked for, even if page has changed since.
        final int requestPage = page;
        final int requestGeneration = loadGeneration;
        // billType 1 asks the repository for type 2, and any other billType asks for type 1.
        WalletRepository.getInstance().getProfitBills(page, billType == 1 ? 2 : 1, new TaskCallback<BillListJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // For example, a page 3 request is in flight when the user refreshes:
                // loadGeneration goes from 0 to 1, so the response compares 0 with 1 and returns
                // before touching the adapter.
                if (requestGeneration != loadGeneration) {
                    return;
                }
                // A failed first page shows the empty view; a failed later page ends load-more, so
                // no further page is requested by scrolling.
                if (requestPage == 1) {
                    setEmptyViewVisible(true);
                } else {
                    if (billType == 1) {
                        drawCashAdapter.loadMoreEnd();
                    } else {
                        backMoneyAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onSuccess(BillListJson result) {
                if (requestGeneration != loadGeneration) {
                    return;
                }
                // Null or empty data falls through to the same handling as onError.
                if (!ListUtils.isListEmpty(result.getData())) {
                    List<BillListFormatData> formatDatas = new ArrayList<>();
                    setEmptyViewVisible(false);
                    // i advances inside the branches, not in the loop header, because one pass may
                    // consume two raw entries, one entry, or none.
                    for (int i = 0; i < result.getData().size(); ) {
                        BillListFormatData formatData = new BillListFormatData();
                        if (result.getData().get(i).getMonthType() == 2) {
                            // The type 3 header is inserted before the row built from the first
                            // entry whose isNewData is the string "false"; later such entries add
                            // no further header.
                            if (TextUtils.equals("false", result.getData().get(i).getIsNewData())) {
                                if (!newDataHeaderAdded) {
                                    BillListFormatData dataHeader = new BillListFormatData();
                                    dataHeader.setType(3);
                                    newDataHeaderAdded = true;
                                    formatDatas.add(dataHeader);
                                };
                            }
                            // a half-month entry is paired with the following one in a single row
                            formatData.setType(1);
                            // Entry i fills the down half and entry i + 1 the up half, which is
                            // why i jumps by 2.
                            formatData.setDownMonthData(result.getData().get(i));
                            formatData.setUpMonthData(result.getData().get(i + 1));
                            i = i + 2;
                        } else if (result.getData().get(i).getMonthType() == 1) {
                            if (TextUtils.equals("false", result.getData().get(i).getIsNewData())) {
                                if (!newDataHeaderAdded) {
                                    BillListFormatData dataHeader = new BillListFormatData();
                                    dataHeader.setType(3);
                                    newDataHeaderAdded = true;
                                    formatDatas.add(dataHeader);
                                };
                            }
                            formatData.setType(1);
                            // A month type 1 entry fills only the up half and leaves the
                            // down-month data unset.
                            formatData.setUpMonthData(result.getData().get(i));
                            i = i + 1;
                        } else if (result.getData().get(i).getMonthType() == 0) {
                            if (TextUtils.equals("false", result.getData().get(i).getIsNewData())) {
                                if (!newDataHeaderAdded) {
                                    BillListFormatData dataHeader = new BillListFormatData();
                                    dataHeader.setType(3);
                                    newDataHeaderAdded = true;
                                    formatDatas.add(dataHeader);
                                };
                            }
                            // the first whole-month entry gets a type 2 row first; the same entry is handled again on the next pass
                            if (wholeMonthCount == 0) {
                                formatData.setType(2);
                            } else {
                                formatData.setType(1);
                                formatData.setWholeMonthData(result.getData().get(i));
                                i = i + 1;
                            }
                            wholeMonthCount++;
                        }
                        // Every pass adds exactly one row, including the data-less type 2 row.
                        formatDatas.add(formatData);
                    }

                    if (billType == 1) {
                        if (requestPage == 1) {
                            // Page 1 replaces the adapter's list; later pages append to it.
                            drawCashAdapter.setNewData(formatDatas);
                        } else {
                            drawCashAdapter.addData(formatDatas);
                        }
                        int size = ListUtils.getListSize(result.getData());
                        // An empty settlement date on the page's last raw entry is treated as the
                        // end of the list; otherwise the adapter is told more pages may follow.
                        if (TextUtils.isEmpty(result.getData().get(size - 1).getSettlementDate())) {
                            drawCashAdapter.loadMoreEnd();
                        } else {
                            drawCashAdapter.loadMoreComplete();
                        }
                    } else if (billType == 2) {
                        if (requestPage == 1) {
                            backMoneyAdapter.setNewData(formatDatas);
                        } else {
                            backMoneyAdapter.addData(formatDatas);
                        }
                        int size = ListUtils.getListSize(result.getData());
                        if (TextUtils.isEmpty(result.getData().get(size - 1).getSettlementDate())) {
                            backMoneyAdapter.loadMoreEnd();
                        } else {
                            backMoneyAdapter.loadMoreComplete();
                        }
                    }
                } else {
                    // Same outcome as onError: empty view for the first page, end of load-more for
                    // later pages.
                    if (requestPage == 1) {
                        setEmptyViewVisible(true);
                    } else {
                        if (billType == 1) {
                            drawCashAdapter.loadMoreEnd();
                        } else {
                            backMoneyAdapter.loadMoreEnd();
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Stores the mode under "keyType" for initData to read; without arguments billType stays 0,
     * and neither adapter is built.
     */
    public static RebateBillFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("keyType", type);
        RebateBillFragment fragment = new RebateBillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int billType;

    private BaseRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private BackMoneyRebateBillAdapter backMoneyAdapter;
    private DrawCashRebateBillAdapter drawCashAdapter;

    /**
     * Builds the adapter for billType, binds it to the list, adds an empty view and a load-more
     * listener, and then issues the first request.
     */
    private void initAdapters() {
        if (billType == 1) {
            drawCashAdapter = new DrawCashRebateBillAdapter(null,
                    activity == null ? (getContext() == null ? getActivity() : getContext()) : activity);
            drawCashAdapter.bindToRecyclerView(recyclerView);
            drawCashAdapter.showDefaultEmptyView(LayoutInflater.from(activity), recyclerView);
            drawCashAdapter.setEnableLoadMore(true);
            drawCashAdapter.setEmptyText("暂无数据");
            // Hides the empty view's hint line so that only the empty text shows.
            drawCashAdapter.getEmptyView().findViewById(R.id.tv_empty_text_hint).setVisibility(View.GONE);
            drawCashAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Incrementing before the request means the first scroll to the bottom asks
                    // for page 2.
                    page++;
                    loadBills();
                }
            }, recyclerView);
            drawCashAdapter.loadMoreEnd();
        } else if (billType == 2) {
            backMoneyAdapter = new BackMoneyRebateBillAdapter(null,
                    activity == null ? (getContext() == null ? getActivity() : getContext()) : activity);
            backMoneyAdapter.bindToRecyclerView(recyclerView);
            backMoneyAdapter.showDefaultEmptyView(LayoutInflater.from(activity), recyclerView);
            // Only the back-money list replaces the default load-more footer with the custom one.
            backMoneyAdapter.setLoadMoreView(new LoadMoreViewVariantB());
            backMoneyAdapter.setEnableLoadMore(true);
            backMoneyAdapter.setEmptyText("暂无数据");
            backMoneyAdapter.getEmptyView().findViewById(R.id.tv_empty_text_hint).setVisibility(View.GONE);
            backMoneyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    page++;
                    loadBills();
                }
            }, recyclerView);
        }
        // Runs after the adapter is bound because the callbacks write their rows and paging state
        // into it.
        loadBills();
    }

    /**
     * Toggles the active adapter's empty view; showing it also clears the list with
     * setNewData(null), so old rows do not remain beside it.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (billType == 1) {
            if (visible) {
                drawCashAdapter.setNewData(null);
                drawCashAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                drawCashAdapter.getEmptyView().setVisibility(View.GONE);
            }
        } else if (billType == 2) {
            if (visible) {
                backMoneyAdapter.setNewData(null);
                backMoneyAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                backMoneyAdapter.getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives the list a white background and a vertical LinearLayoutManager, but only for the two
     * known modes.
     */
    private void initRecyclerView() {
        if (billType == 1 || billType == 2) {
            recyclerView.setBackgroundColor(ColorUtils.getColor(activity, R.color.colorWhite));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    protected void initListener() {
        // Wires pull-to-refresh and child clicks; the adapter for billType is dereferenced, so
        // initAdapters must already have created it.
        if (billType == 1 || billType == 2) {
            refreshLayout.setOnRefreshListener(this);
        }
        if (billType == 1) {
            drawCashAdapter.setOnItemChildClickListener(this);
        } else if (billType == 2) {
            backMoneyAdapter.setOnItemChildClickListener(this);
        }

    }

    @Override
    protected void initData() {
        // Without arguments billType keeps its default of 0, and every mode-specific branch below
        // is skipped.
        if (getArguments() != null) {
            billType = getArguments().getInt("keyType");
        }
        // The layout manager is set first because initAdapters binds to recyclerView and
        // immediately starts loading.
        initRecyclerView();
        initAdapters();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rebate_bill;
    }

    @Override
    protected void initView(View rootView) {
        // initData uses both views, so these lookups must happen before it runs.
        recyclerView = (BaseRecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Maps the clicked child view id to a detail activity and a keyType, passing the settlement
     * date and month type of one entry from the row at position.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops rapid repeated taps, so one tap opens at most one activity.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Ids starting with tt_ read rows from backMoneyAdapter and ids starting with item_ read
        // from drawCashAdapter, whichever adapter raised the click; ids ending in _2 or _up use
        // the row's down-month entry.
        switch (view.getId()) {
            case R.id.tt_order_2:
                Intent rebateLeft = new Intent(activity, OrderRebateIncomeActivity.class);
                rebateLeft.putExtra("keyType", 2);
                rebateLeft.putExtra("keyTime", backMoneyAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                rebateLeft.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(rebateLeft);
                break;
            case R.id.tt_invest_2:
                Intent selfLeft = new Intent(activity, SettleBillDetailActivity.class);
                selfLeft.putExtra("keyType", 3);
                selfLeft.putExtra("keyTime", backMoneyAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                selfLeft.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(selfLeft);
                break;
            case R.id.item_org_count_up:
                Intent settleDrawLeft = new Intent(activity, SettleBillDetailActivity.class);
                settleDrawLeft.putExtra("keyType", 1);
                settleDrawLeft.putExtra("keyTime", drawCashAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                settleDrawLeft.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(settleDrawLeft);
                break;
            case R.id.tt_order:
                Intent rebateWholeLeft = new Intent(activity, OrderRebateIncomeActivity.class);
                rebateWholeLeft.putExtra("keyType", 2);
                // Rows holding whole-month data use it; other rows fall back to the up half, which
                // both month type 1 and month type 2 rows fill.
                if (backMoneyAdapter.getData().get(position).getWholeMonthData() != null) {
                    rebateWholeLeft.putExtra("keyTime", backMoneyAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    rebateWholeLeft.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else {
                    rebateWholeLeft.putExtra("keyTime", backMoneyAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    rebateWholeLeft.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(rebateWholeLeft);
                break;
            case R.id.tt_invest:
                Intent selfWholeLeft = new Intent(activity, SettleBillDetailActivity.class);
                selfWholeLeft.putExtra("keyType", 3);
                if (backMoneyAdapter.getData().get(position).getWholeMonthData() != null) {
                    selfWholeLeft.putExtra("keyTime", backMoneyAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    selfWholeLeft.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else {
                    selfWholeLeft.putExtra("keyTime", backMoneyAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    selfWholeLeft.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(selfWholeLeft);
                break;
            case R.id.item_org_count:
                Intent settleDrawWholeRight = new Intent(activity, SettleBillDetailActivity.class);
                settleDrawWholeRight.putExtra("keyType", 1);
                // When a row has neither whole-month nor up-month data, the intent starts without
                // keyTime or keyMonthType.
                if (drawCashAdapter.getData().get(position).getWholeMonthData() != null) {
                    settleDrawWholeRight.putExtra("keyTime", drawCashAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    settleDrawWholeRight.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else if (drawCashAdapter.getData().get(position).getUpMonthData() != null) {
                    settleDrawWholeRight.putExtra("keyTime", drawCashAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    settleDrawWholeRight.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(settleDrawWholeRight);
                break;
            case R.id.item_order_rebate_up:
                // Returns without opening anything when position is outside drawCashAdapter's
                // current data.
                if (!ListUtils.isValidPosition(drawCashAdapter.getData(), position)) {
                    return;
                }
                Intent drawRebateLeft = new Intent(activity, OrderRebateIncomeActivity.class);
                drawRebateLeft.putExtra("keyType", 1);
                drawRebateLeft.putExtra("keyTime", drawCashAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                drawRebateLeft.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(drawRebateLeft);
                break;
            case R.id.item_introduce_up:
                Intent drawSelfLeft = new Intent(activity, SettleBillDetailActivity.class);
                drawSelfLeft.putExtra("keyType", 2);
                drawSelfLeft.putExtra("keyTime", drawCashAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                drawSelfLeft.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(drawSelfLeft);
                break;
            case R.id.item_order_rebate:
                Intent rebateWholeRight = new Intent(activity, OrderRebateIncomeActivity.class);
                rebateWholeRight.putExtra("keyType", 1);
                // Same selection as item_org_count, but it opens the rebate income screen with
                // keyType 1.
                if (drawCashAdapter.getData().get(position).getWholeMonthData() != null) {
                    rebateWholeRight.putExtra("keyTime", drawCashAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    rebateWholeRight.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else if (drawCashAdapter.getData().get(position).getUpMonthData() != null) {
                    rebateWholeRight.putExtra("keyTime", drawCashAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    rebateWholeRight.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(rebateWholeRight);
                break;
            case R.id.item_introduce:
                Intent drawSelfWholeRight = new Intent(activity, SettleBillDetailActivity.class);
                drawSelfWholeRight.putExtra("keyType", 2);
                // Same whole-then-up selection, but it opens the settlement detail screen with
                // keyType 2.
                if (drawCashAdapter.getData().get(position).getWholeMonthData() != null) {
                    drawSelfWholeRight.putExtra("keyTime", drawCashAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    drawSelfWholeRight.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else if (drawCashAdapter.getData().get(position).getUpMonthData() != null) {
                    drawSelfWholeRight.putExtra("keyTime", drawCashAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    drawSelfWholeRight.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(drawSelfWholeRight);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1500 ms before reloading, and the spinner stays visible during that delay.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incrementing first makes any in-flight response stale; resetting page,
                // wholeMonthCount and newDataHeaderAdded lets page 1 rebuild its rows and header
                // from scratch.
                loadGeneration++;
                page = 1;
                wholeMonthCount = 0;
                newDataHeaderAdded = false;
                loadBills();
                // The spinner is cleared right after the request is issued, without waiting for
                // the response.
                refreshLayout.setRefreshing(false);
            }
        }, 1500);
    }
}

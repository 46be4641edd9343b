/*
 * Shows one of two paged bill lists. The "keyType" argument picks which one: 1 uses the draw-cash
 * adapter and 2 uses the back-money adapter. initView finds the views, then initData reads the
 * type, sets up the layout and adapter, and fires the first request; initListener dereferences
 * that adapter, so it needs initData to have run first. Each response turns raw bill entries into
 * display rows based on month type, then replaces or appends the adapter data. pageIndex,
 * wholeMonthCount and newDataSeparatorAdded carry over from page to page until pull-to-refresh
 * resets them. Tapping a row's child view opens a detail screen with that row's settlement date
 * and month type.
 */
package com.lantanor.mall.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ClickUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.adapter.user.wallet.BackMoneyRebateBillAdapter;
import com.lantanor.mall.adapter.user.wallet.DrawCashRebateBillAdapter;
import com.lantanor.mall.entity.vip.BillListFormatData;
import com.lantanor.mall.entity.vip.BillListJson;
import com.lantanor.mall.ui.activity.vip.OrderRebateIncomeActivity;
import com.lantanor.mall.ui.activity.vip.SettleBillDetailActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener and item-child click listener, so both callbacks share the
 * paging state below.
 */
public class OnlyRecyclerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private BaseRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only 1 and 2 create an adapter; any other value leaves both adapters null.
     */
    private int billType;

    /**
     * One-based page number. Load-more increments it before requesting, and refresh sets it back
     * to 1.
     */
    private int pageIndex = 1;
    /**
     * 已经处理过几个月的整月数据
     */
    private int wholeMonthCount = 0;
    private DrawCashRebateBillAdapter drawCashAdapter;
    private BackMoneyRebateBillAdapter backMoneyAdapter;
    /**
     * Makes sure at most one type 3 separator row is inserted across all loaded pages until the
     * next refresh.
     */
    private boolean newDataSeparatorAdded = false;

    private void requestBillList() {
        // The request's type is 2 when billType is 1 and 1 otherwise, so the back-money list
        // (billType 2) asks for type 1.
        WalletRepository.getInstance().getBillList(pageIndex, this.billType == 1 ? 2 : 1, new HttpCallback<BillListJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {
                // A failed first page shows the empty view; a failed later page only stops the
                // load-more footer, and pageIndex stays advanced.
                if (pageIndex == 1) {
                    showEmptyView(true);
                } else {
                    if (billType == 1) {
                        drawCashAdapter.loadMoreEnd();
                    } else {
                        backMoneyAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onSuccess(BillListJson billListJson) {
                // Raw entries become BillListFormatData rows. One raw entry does not always make
                // one row, so i is advanced by each branch rather than by the loop.
                if (!ListUtils.isEmpty(billListJson.getData())) {
                    List<BillListFormatData> formatData = new ArrayList<>();
                    showEmptyView(false);
                    int i = 0;
                    while (i < billListJson.getData().size()) {
                        BillListFormatData dataBean = new BillListFormatData();
                        // A monthType 2 entry is joined with the entry after it into one type 1
                        // row, with down = i and up = i + 1, and uses up two entries. This means a
                        // following entry must exist. Example: month types [2, x, 1] give row(down
                        // 0, up 1) and then row(up 2).
                        if (billListJson.getData().get(i).getMonthType() == 2) {
                            //处理需要新增新数据提醒的下标位
                            if (TextUtils.equals("false", billListJson.getData().get(i).getIsNewData()) && !newDataSeparatorAdded) {
                                BillListFormatData dataBean3 = new BillListFormatData();
                                dataBean3.setType(3);
                                newDataSeparatorAdded = true;
                                formatData.add(dataBean3);
                            }
                            dataBean.setType(1);
                            dataBean.setDownMonthData(billListJson.getData().get(i));
                            dataBean.setUpMonthData(billListJson.getData().get(i + 1));
                            i += 2;
                        } else if (billListJson.getData().get(i).getMonthType() == 1) {
                            //处理需要新增新数据提醒的下标位
                            if (TextUtils.equals("false", billListJson.getData().get(i).getIsNewData()) && !newDataSeparatorAdded) {
                                BillListFormatData dataBean3 = new BillListFormatData();
                                dataBean3.setType(3);
                                newDataSeparatorAdded = true;
                                formatData.add(dataBean3);
                            }
                            // A monthType 1 entry fills only the up slot of its own type 1 row.
                            dataBean.setType(1);
                            dataBean.setUpMonthData(billListJson.getData().get(i));
                            i++;
                        } else if (billListJson.getData().get(i).getMonthType() == 0) {
                            //处理需要新增新数据提醒的下标位
                            if (TextUtils.equals("false", billListJson.getData().get(i).getIsNewData()) && !newDataSeparatorAdded) {
                                BillListFormatData dataBean3 = new BillListFormatData();
                                dataBean3.setType(3);
                                newDataSeparatorAdded = true;
                                formatData.add(dataBean3);
                            }

                            // The first whole-month entry adds a type 2 row without advancing i,
                            // so the next pass sees the same entry again with a count of 1 and
                            // wraps it in a type 1 row. Example: [0, 0] gives type 2, row(whole
                            // 0), row(whole 1). The count carries across pages, so the type 2 row
                            // appears once per refresh.
                            if (wholeMonthCount == 0) {
                                //第一次遇到整月数据时先加入类型2的条目,该数据在下一次循环中处理
                                dataBean.setType(2);
                            } else {
                                dataBean.setType(1);
                                dataBean.setWholeMonthData(billListJson.getData().get(i));
                                i++;
                            }
                            wholeMonthCount++;
                        }
                        // Added on every pass, including the type 2 pass that uses up no entry.
                        formatData.add(dataBean);
                    }

                    // Page 1 replaces the adapter's data, which is how a refresh clears old rows;
                    // later pages append.
                    if (billType == 1) {
                        if (pageIndex == 1) {
                            drawCashAdapter.setNewData(formatData);
                        } else {
                            drawCashAdapter.addData(formatData);
                        }
                        // Looks at the last raw entry, not the last formatted row. An empty
                        // settlement date there means no more pages, so load-more ends; otherwise
                        // the footer can ask for the next page. This branch only runs with a
                        // non-empty list, so the index is at least 0.
                        int lastPosition = ListUtils.getSize(billListJson.getData());
                        if (TextUtils.isEmpty(billListJson.getData().get(lastPosition - 1).getSettlementDate())) {
                            drawCashAdapter.loadMoreEnd();
                        } else {
                            drawCashAdapter.loadMoreComplete();
                        }
                    } else if (billType == 2) {
                        if (pageIndex == 1) {
                            backMoneyAdapter.setNewData(formatData);
                        } else {
                            backMoneyAdapter.addData(formatData);
                        }
                        int lastPosition = ListUtils.getSize(billListJson.getData());
                        if (TextUtils.isEmpty(billListJson.getData().get(lastPosition - 1).getSettlementDate())) {
                            backMoneyAdapter.loadMoreEnd();
                        } else {
                            backMoneyAdapter.loadMoreComplete();
                        }
                    }
                } else {
                    // An empty list on page 1 shows the empty view; on later pages it means the
                    // list has run out.
                    if (pageIndex == 1) {
                        showEmptyView(true);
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
     * The type is stored under "keyType", which initData reads back.
     */
    public static OnlyRecyclerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("keyType", type);
        OnlyRecyclerFragment fragment = new OnlyRecyclerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        if (billType == 1) {
            // Context falls back from mContext to getContext() to the host activity.
            drawCashAdapter = new DrawCashRebateBillAdapter(null, mContext != null ? mContext : getContext() != null ? getContext() : getActivity());
            // Binds the adapter to recyclerView before the empty view and load-more listener are
            // set up against that same view.
            drawCashAdapter.bindToRecyclerView(recyclerView);
            drawCashAdapter.initEmptyView(LayoutInflater.from(mContext), recyclerView);
            drawCashAdapter.setEnableLoadMore(true);
            //无数据页面
            drawCashAdapter.setEmptyText("暂无数据");
            // Hides one child of the empty view, looked up by its raw resource id.
            drawCashAdapter.getEmptyView().findViewById(2131296938).setVisibility(View.GONE);

            // Increments the page before requesting, so requestBillList fetches the next page and
            // the response appends to it.
            drawCashAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    pageIndex++;
                    requestBillList();
                }
            }, recyclerView);
            // Only the draw-cash list marks load-more as ended straight after setup; the
            // back-money branch has no such call.
            drawCashAdapter.loadMoreEnd();
        } else if (billType == 2) {
            backMoneyAdapter = new BackMoneyRebateBillAdapter(null, mContext != null ? mContext : getContext() != null ? getContext() : getActivity());
            backMoneyAdapter.bindToRecyclerView(recyclerView);
            backMoneyAdapter.initEmptyView(LayoutInflater.from(mContext), recyclerView);
            // Only the back-money list uses LoadMoreViewVariantB as its footer.
            backMoneyAdapter.setLoadMoreView(new LoadMoreViewVariantB());
            backMoneyAdapter.setEnableLoadMore(true);
            //无数据页面
            backMoneyAdapter.setEmptyText("暂无数据");
            backMoneyAdapter.getEmptyView().findViewById(2131296938).setVisibility(View.GONE);
            backMoneyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    pageIndex++;
                    requestBillList();
                }
            }, recyclerView);
        }


        // Runs once for the first page, even when billType matched neither branch.
        requestBillList();
    }

    /**
     * 是否显示空页面
     *
     * @param isEmpty 为true时显示空页面
     */
    private void showEmptyView(boolean isEmpty) {
        // Toggles the empty view of whichever adapter billType selects; any other type does
        // nothing.
        if (billType == 1) {
            if (isEmpty) {
                drawCashAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                drawCashAdapter.getEmptyView().setVisibility(View.GONE);
            }
        } else if (billType == 2) {
            if (isEmpty) {
                backMoneyAdapter.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                backMoneyAdapter.getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    private void initRecyclerView() {
        // Sets the background and a vertical linear layout only for the two known bill types.
        if (billType == 1 || billType == 2) {
            recyclerView.setBackgroundColor(ColorUtils.getColor(mContext, 2131099988));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void initListener() {
        if (billType == 1 || billType == 2) {
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        if (billType == 1) {
            drawCashAdapter.setOnItemChildClickListener(this);
        } else if (billType == 2) {
            backMoneyAdapter.setOnItemChildClickListener(this);
        }
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    protected int getLayoutResId() {
        // Layout resource id whose view tree must contain the ids looked up in initView.
        return 2131493025;
    }

    @Override
    protected void initData() {
        // Without arguments billType stays 0, so no layout manager or adapter is set up.
        if (getArguments() != null) {
            billType = getArguments().getInt("keyType");
        }
        initRecyclerView();
        initAdapter();
    }

    @Override
    protected void initView(View view) {
        // These views must exist before initData runs, because both the layout and the adapter are
        // attached to them.
        recyclerView = view.findViewById(2131297395);
        swipeRefreshLayout = view.findViewById(2131297875);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A second tap within the fast-click window is dropped, so only one detail screen opens.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Each view id is hard-wired to one adapter and never uses the adapter argument. The ids
        // that read getDownMonthData use the down slot filled by the monthType 2 pairs; the others
        // prefer whole-month data and fall back to up-month data.
        switch (view.getId()) {
            case 2131298322:
                Intent intent = new Intent(mContext, SettleBillDetailActivity.class);
                intent.putExtra("keyType", 1);
                intent.putExtra("keyTime", drawCashAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                intent.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(intent);
                break;
            case 2131298321:
                Intent intent1 = new Intent(mContext, SettleBillDetailActivity.class);
                intent1.putExtra("keyType", 3);
                intent1.putExtra("keyTime", backMoneyAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                intent1.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(intent1);
                break;
            case 2131298433:
                Intent info2 = new Intent(mContext, OrderRebateIncomeActivity.class);
                info2.putExtra("keyType", 2);
                info2.putExtra("keyTime", backMoneyAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                info2.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(info2);
                break;
            case 2131298324:
                Intent intent2 = new Intent(mContext, SettleBillDetailActivity.class);
                intent2.putExtra("keyType", 1);
                // If both whole and up data are null, the screen opens without time or month-type
                // extras.
                if (drawCashAdapter.getData().get(position).getWholeMonthData() != null) {
                    intent2.putExtra("keyTime", drawCashAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    intent2.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getWholeMonthData().getMonthType());
                }
                else if (drawCashAdapter.getData().get(position).getUpMonthData() != null) {
                    intent2.putExtra("keyTime", drawCashAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    intent2.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(intent2);
                break;
            case 2131298323:
                Intent intent3 = new Intent(mContext, SettleBillDetailActivity.class);
                intent3.putExtra("keyType", 3);
                if (backMoneyAdapter.getData().get(position).getWholeMonthData() != null) {
                    intent3.putExtra("keyTime", backMoneyAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    intent3.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getWholeMonthData().getMonthType());
                }
                else {
                    intent3.putExtra("keyTime", backMoneyAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    intent3.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(intent3);
                break;
            case 2131298436:
                Intent info3 = new Intent(mContext, OrderRebateIncomeActivity.class);
                info3.putExtra("keyType", 1);
                if (drawCashAdapter.getData().get(position).getWholeMonthData() != null) {
                    info3.putExtra("keyTime", drawCashAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    info3.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else if (drawCashAdapter.getData().get(position).getUpMonthData() != null) {
                    info3.putExtra("keyTime", drawCashAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    info3.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(info3);
                break;
            case 2131298435:
                Intent info4 = new Intent(mContext, OrderRebateIncomeActivity.class);
                info4.putExtra("keyType", 2);
                if (backMoneyAdapter.getData().get(position).getWholeMonthData() != null) {
                    info4.putExtra("keyTime", backMoneyAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    info4.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else {
                    info4.putExtra("keyTime", backMoneyAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    info4.putExtra("keyMonthType", backMoneyAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(info4);
                break;
            case 2131298550:
                Intent intent4 = new Intent(mContext, SettleBillDetailActivity.class);
                intent4.putExtra("keyType", 2);
                if (drawCashAdapter.getData().get(position).getWholeMonthData() != null) {
                    intent4.putExtra("keyTime", drawCashAdapter.getData().get(position).getWholeMonthData().getSettlementDate());
                    intent4.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getWholeMonthData().getMonthType());
                } else if (drawCashAdapter.getData().get(position).getUpMonthData() != null) {
                    intent4.putExtra("keyTime", drawCashAdapter.getData().get(position).getUpMonthData().getSettlementDate());
                    intent4.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getUpMonthData().getMonthType());
                }
                startActivity(intent4);

                break;
            case 2131298434:
                // Only this case checks the position against the adapter data; an out-of-range tap
                // opens nothing.
                if (!ListUtils.isIndexInRange(drawCashAdapter.getData(), position)) {
                    return;
                }
                Intent info5 = new Intent(mContext, OrderRebateIncomeActivity.class);
                info5.putExtra("keyType", 1);
                info5.putExtra("keyTime", drawCashAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                info5.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(info5);
                break;
            case 2131298549:
                Intent intent5 = new Intent(mContext, SettleBillDetailActivity.class);
                intent5.putExtra("keyType", 2);
                intent5.putExtra("keyTime", drawCashAdapter.getData().get(position).getDownMonthData().getSettlementDate());
                intent5.putExtra("keyMonthType", drawCashAdapter.getData().get(position).getDownMonthData().getMonthType());
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1500 ms before reloading. The spinner is hidden once the request has been sent,
        // not when its response arrives.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Going back to page 1 makes the response replace the adapter data instead of
                // appending to it.
                pageIndex = 1;
                //重新刷新需要重新处理数据
                wholeMonthCount = 0;
                // Cleared with wholeMonthCount so the reloaded list gets its type 2 and separator
                // rows again.
                newDataSeparatorAdded = false;
                requestBillList();
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1500L);
    }
}

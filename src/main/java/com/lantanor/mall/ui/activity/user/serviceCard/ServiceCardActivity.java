/*
 * Lists service-card orders with a remaining-count header, paged from MemberApi with
 * pull-to-refresh and load-more, and lets the user activate an order or transfer counts. A row's
 * child click stores the order id and position, then opens a confirmation dialog whose onSure
 * calls activateDevice. On success, the header is set from the response and the row is marked
 * status 3. The header text and the donate button open GiftInputDialog; its onConfirm parses the
 * count into donateCount and calls donateCards, and success lowers the header by that count. Both
 * successful actions post CommonEvent(11) on EventBus, and the header must keep the "剩余次数： "
 * prefix followed by a number because donateCards parses it back.
 */
package com.lantanor.mall.ui.activity.user.serviceCard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.ServiceCardAdapter;
import com.lantanor.mall.common.decoration.BottomExceptLastDecoration;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.user.DeviceActiveJson;
import com.lantanor.mall.entity.user.DonateJson;
import com.lantanor.mall.entity.user.ServiceCardOrderJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.dialog.GiftInputDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务卡
 **/
public class ServiceCardActivity extends BaseTranBarActivity implements ToolbarListener, SwipeRefreshLayout.OnRefreshListener, StatusListener, BaseQuickAdapter.OnItemClickListener, GiftInputDialog.GiftInputListener {

    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ServiceCardAdapter adapter;
    private List<ServiceCardOrderJson.DataBean.Records> records = new ArrayList<>();
    /**
     * pageNum is the 1-based page to request; pageSize 20 is used both in the request and in the
     * end-of-list check.
     */
    private int pageNum = 1, pageSize = 20;

    /**
     * balanceText shows the remaining count and doubles as the source of the number that
     * donateCards subtracts from.
     */
    private TextView balanceText,donateText,donateRecordText,expendRecordText;

    /**
     * card and toId are passed unchanged to the API; this method adds nothing beyond updating the
     * UI on success.
     */
    private void donateCards(String card, String toId) {
        MemberApi.getInstance().donateMassageDevice(card,toId, new TaskCallback<DonateJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(DonateJson data) {
                ToastUtils.showLongToastText("赠送成功");
                // The new count is computed from the shown text. For example, "剩余次数： 10" with
                // donateCount 3 becomes "剩余次数： 7". The prefix must match exactly for the rest to
                // parse as an integer.
                balanceText.setText("剩余次数： " + (Integer.parseInt(balanceText.getText().toString()
                        .replace("剩余次数： ", "")) - donateCount));

                // Posts CommonEvent with code 11 on the default EventBus after the header has been
                // updated.
                EventBus.getDefault().post(new CommonEvent(11));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Row index stored by the item child click and read by activateDevice's success handler; it
     * starts at 0.
     */
    private int selectedPosition = 0;
    private void activateDevice(String orderId){
        MemberApi.getInstance().activateMassageDevice(orderId, new TaskCallback<DeviceActiveJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(DeviceActiveJson data) {
                ToastUtils.showLongToastText("激活成功！");
                // The header takes the count returned by the server instead of computing it
                // locally.
                balanceText.setText("剩余次数： " + data.getData().getUaMassageDeviceNum());
                // Sets the stored row to status 3 and refreshes only that item, so the rest of the
                // list keeps its state.
                ServiceCardOrderJson.DataBean.Records record = adapter.getData().get(selectedPosition);
                if(record.getStatus() != 3){
                    record.setStatus(3);
                }
                adapter.setData(selectedPosition,record);
                adapter.notifyItemChanged(selectedPosition);

                EventBus.getDefault().post(new CommonEvent(11));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Order id of the row whose child view was last clicked; it is passed to activateDevice when
     * the dialog is confirmed.
     */
    private String selectedOrderId = "";
    private void loadOrders() {
        MemberApi.getInstance().listMassageDeviceOrders(pageNum, pageSize, new TaskCallback<ServiceCardOrderJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                dismissLoading();

            }

            @Override
            public void onSuccess(ServiceCardOrderJson orderJson) {
                // The records field mirrors what the adapter shows. Page 1 replaces it, while
                // later pages append to it, and the whole accumulated list is passed to
                // setNewData.
                if (!ListUtils.isListEmpty(orderJson.getData().getRecords())){
                    if(pageNum == 1){
                        records.clear();
                        records.addAll(orderJson.getData().getRecords());
                        adapter.setNewData(orderJson.getData().getRecords());
                        adapter.setEnableLoadMore(true);
                    }else{
                        records.addAll(orderJson.getData().getRecords());
                        adapter.setNewData(records);
                    }
                    // With total 25: page 1 gives 20 < 25, so more may load; page 2 gives 40 >=
                    // 25, so load-more ends.
                    if (pageNum * pageSize >= orderJson.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }else{
                    // An empty page either ends paging or, on page 1, clears the list and shows
                    // the empty view.
                    showEmpty();
                }
            }

            @Override
            public void onComplete() {
                // Clears the spinner and loading indicator when the request finishes.
                refreshLayout.setRefreshing(false);
                dismissLoading();

            }
        });
    }

    // Confirmed in the cancellation dialog: activate the selected order
    @Override
    public void onSure(int position, String tag) {
        activateDevice(selectedOrderId);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onCancel(int position) {

    }

    /**
     * Set by onConfirm before the request and read by donateCards' success handler to lower the
     * header count.
     */
    private int donateCount = 0;
    @Override
    public void onConfirm(String input, String counts) {
        String card = input;
        // A count that is not a number shows a toast and returns before any request; donateCount
        // then keeps its previous value.
        try {
            donateCount = Integer.parseInt(counts);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "赠送次数必须是数字", Toast.LENGTH_SHORT).show();
            return;
        }

        // The parsed count, as a string, goes in donateCards' first argument and the dialog's
        // input text in its second.
        String toId = String.valueOf(donateCount);
        donateCards(toId, card);
    }

    /**
     * Plain row clicks do nothing; actions come only from child views in a row.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    private void onDonateRecordClick(View v){
        Intent intent = new Intent(this, DonateRecordActivity.class);
        startActivity(intent);
    }

    private void onExpendRecordClick(View v){
        Intent intent = new Intent(this, ExpendRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Tapping the balance and tapping the donate button both open the same transfer dialog.
     */
    private void onBalanceClick(View v){
        showDonateDialog();
    }

    private void onDonateClick(View v){
        showDonateDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_card;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Log.e("==mRemainNum",getIntent().getStringExtra("device_num"));
        // The header starts from the device_num string extra, in the prefix-plus-number format
        // that donateCards later parses.
        if (getIntent().getStringExtra("device_num").equals("0")){
            balanceText.setText("剩余次数： 0");
        }else {
            balanceText.setText("剩余次数： " + getIntent().getStringExtra("device_num"));
        }

        // The adapter is created only if it does not exist yet, then attached with null data until
        // the first load fills it.
        if(adapter == null){
            adapter = new ServiceCardAdapter(null);
        }
        recyclerView.setAdapter(adapter);
        // An empty first page shows this view (showEmpty makes it visible).
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.setOnItemClickListener(this);
        // Load-more waits 1500 ms, then fetches the next page. A failure there moves pageNum back
        // via onError.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadOrders();
                    }
                }, 1500);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembers which order the dialog is for, because onSure receives no order id of
                // its own.
                selectedOrderId = ServiceCardActivity.this.adapter.getData().get(position).getId();
                // The dialog content embeds the row's num in the cancellation_tips string, padded
                // with blank lines above and below.
                MaterialDialogFragment2.newInstance(new DialogConfig()
                        .setShowTitle(false)
                        .setShowCancel(true)
                        .setContent("\n" + getString(R.string.cancellation_tips, ServiceCardActivity.this.adapter.getData().get(position).getNum()) + "\n")
                        .setContentSize(14)
                        .setSureText(getString(R.string.cancellation))).show(getSupportFragmentManager(),"cancellation");
                // The position is saved so that a later onSure can update this row
                // after activation.
                selectedPosition = position;

            }
        });
        // Requests page 1 once the adapter, listeners and header are set up.
        loadOrders();
    }

    /**
     * A new dialog is created on each call, with this activity as the listener that receives
     * onConfirm.
     */
    private void showDonateDialog(){
        GiftInputDialog dialog = new GiftInputDialog();
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(),"donate_dialog");
    }

    /**
     * Page 1 with no rows clears the adapter and shows the empty view. A later empty page only
     * ends load-more.
     */
    private void showEmpty() {
        if (pageNum != 1) {
            adapter.loadMoreEnd();
        } else {
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_service_card);
        recyclerView = findViewById(R.id.rv_service_card);
        refreshLayout = findViewById(R.id.srl_service_card);

        balanceText = findViewById(R.id.service_card_balance_text);
        donateText = findViewById(R.id.service_card_donate_btn);
        donateRecordText = findViewById(R.id.donate_record_text);
        expendRecordText = findViewById(R.id.expend_record_text);


        // Each text view gets its own click handler: two open the record screens and two open the
        // transfer dialog.
        donateRecordText.setOnClickListener(this::onDonateRecordClick);
        expendRecordText.setOnClickListener(this::onExpendRecordClick);
        balanceText.setOnClickListener(this::onBalanceClick);
        donateText.setOnClickListener(this::onDonateClick);

        recyclerView.addItemDecoration(new BottomExceptLastDecoration(this, 8));
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // After 1500 ms, resets to page 1 and reloads, so onSuccess replaces both records and the
        // adapter data.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                loadOrders();
            }
        }, 1500);
    }

    @Override
    public void onBackClick(View v) {
        // Back in the navigation bar closes this screen.
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void widgetClick(View v) {
        // A click on donate_record_text opens the transfer records; a click on expend_record_text
        // closes this screen. Other ids are ignored.
        int i = v.getId();
        if(i == R.id.donate_record_text){
            startActivity(new Intent(this, com.lantanor.mall.ui.activity.user.serviceCard.DonateRecordActivity.class));
        }else if(i == R.id.expend_record_text){
            finish();
        }
    }
}

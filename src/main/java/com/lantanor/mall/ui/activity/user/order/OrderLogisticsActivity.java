/*
 * Shows the carrier name and tracking number passed in the launching intent, then asks
 * LogisticsApi for that order's tracking events and fills the progress layout with them. orderId,
 * number and name are read once from the intent extras in initData2. They are then shared by the
 * display code, the request and the copy button's listener. initView must have looked up the views
 * before initData2 runs, because showOrderInfo and the request callbacks write to them.
 */
package com.lantanor.mall.ui.activity.user.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.layout.TextTextTextLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.api.LogisticsApi;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.logistics.LogisticsJson;
import com.lantanor.mall.ui.widget.layout.LogisticsProgressLayout;

public class OrderLogisticsActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navigationBar;
    private TextTextArrowLayout arrowLayout;
    private TextTextTextLayout numberLayout;
    private LogisticsProgressLayout progressLayout;
    private String orderId;
    private String number;
    private String name;

    private void loadLogistics() {
        // Without an order id no request is sent, so the progress layout keeps whatever the layout
        // file gives it.
        if (StringUtils.isEmpty(orderId)) return;
        LogisticsApi.getInstance().getLogisticsInfo(orderId, number, name,
                new TaskCallback<LogisticsJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> result) {
                        ToastUtils.showLongToastText(result.second);
                    }

                    @Override
                    public void onSuccess(LogisticsJson result) {
                        // When the event list has no entries, the whole progress layout is hidden
                        // rather than left showing an empty timeline.
                        if (ListUtils.isListEmpty(result.getData().getList())) {
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            progressLayout.setLogisticsList(result.getData().getList());
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    private void showOrderInfo() {
        // Empty values are replaced by placeholder text. With no tracking number, the right-hand
        // copy view is also hidden, so the copy listener set in initListener can only be clicked
        // when a number exists.
        arrowLayout.setArrowText(TextUtils.isEmpty(name) ? "暂无信息" : name);
        numberLayout.setMiddleText(TextUtils.isEmpty(number) ? "暂无单号" : number);
        if (TextUtils.isEmpty(number)) {
            numberLayout.getRightTextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData2(Bundle bundle) {
        mContext = this;
        orderId = getIntentString("keyOrderId");
        number = getIntentString("keyNumber");
        name = getIntentString("keyName");
        showOrderInfo();
        loadLogistics();
    }

    @Override
    protected void initListener() {
        // This activity is the navigation bar's listener; of its callbacks only onBackClick acts,
        // and it closes the screen.
        navigationBar.setOnNavgationBarClickListener(this);
        numberLayout.getRightTextView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ToastUtils.showLongToast(R.string.text_replication_success);
                // The copied text is the number read from the intent, passed through
                // StringUtils.toPlainText first.
                ClipboardUtils.copyText(mContext, StringUtils.toPlainText(number));
            }
        });
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nb_order_logistics);
        arrowLayout = findViewById(R.id.tta_logistics_start);
        numberLayout = findViewById(R.id.ttt_logistics_number);
        progressLayout = findViewById(R.id.lpl_order_logistics);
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

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_logistics;
    }

}

/*
 * Shows one user's details, identified by the "keyUserId" extra, in a vertical RecyclerView whose
 * header holds the profile fields. initView sets up the list. initData2 then builds the adapter
 * with a header from createHeaderView, binds it to the list and calls loadCustomerDetail. On
 * success, the user info is written into the header views and the adapter receives a one-item list
 * holding the dynamic sale outline. On error, the message is shown as a toast and the screen
 * finishes.
 */
package com.lantanor.mall.ui.activity.vip;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.CustomerDetailAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.entity.promotion_subsidy.CustomerDetailJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.MemberLevelUtils;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

/**
 * 小C详情
 */
public class CustomerDetailActivity extends BaseTranBarActivity implements ToolbarListener {

    /**
     * Taken from the intent with "" as the default, and sent as-is to the detail API.
     */
    private String userId;
    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    private CustomerDetailAdapter adapter;
    private CircleImageView avatarView;
    private DpTextView nicknameView;
    private AppCompatImageView roleIconView;
    private DpTextView registerTimeView;
    private DpTextView lastLoginView;
    private DpTextView stocksView;

    private void loadCustomerDetail(){
        MemberApi.getInstance().getDirectlyUnderFansDetail(userId, new TaskCallback<CustomerDetailJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(CustomerDetailJson data) {
                // When the response has no user info, the header keeps its inflated defaults, but
                // the sale outline row is still set.
                if(data.getData().getUserInfo() != null){
                    bindUserInfo(data.getData().getUserInfo());
                }
                // A raw single-element list, so the adapter shows exactly one row below the
                // header, whatever the outline contains.
                ArrayList list = new ArrayList<>();
                list.add(data.getData().getDynamicSaleOutline());
                adapter.setNewData(list);
            }

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showToastText(errorInfo.second);
                // The screen closes on any request error, so it never stays open without data.
                finish();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Assigns the header view fields that bindUserInfo writes to, so it must run before any data
     * is bound.
     */
    private View createHeaderView(){
        //头部是用户信息
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_customer_detail_header, recyclerView, false);
        avatarView = (CircleImageView) headerView.findViewById(R.id.avatarView);
        nicknameView = (DpTextView) headerView.findViewById(R.id.nicknameView);
        roleIconView = (AppCompatImageView) headerView.findViewById(R.id.roleIconView);
        registerTimeView = (DpTextView) headerView.findViewById(R.id.registerTimeView);
        lastLoginView = (DpTextView) headerView.findViewById(R.id.lastLoginView);
        stocksView = (DpTextView) headerView.findViewById(R.id.stocksView);
        return headerView;
    }

    private void bindUserInfo(CustomerDetailJson.DataBean.UserInfoBean userInfoBean){
        ImageLoader.loadImageWithPlaceholder(this, avatarView, userInfoBean.getHeadPortraitUrl());
        nicknameView.setText(userInfoBean.getNickName());
        roleIconView.setImageResource(MemberLevelUtils.getMemberLevelIcon(userInfoBean.getRoleId()));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // When the creation time is empty, the placeholder "暂无数据" is shown. Otherwise DateUtils
        // formats the raw string.
        ssb.append("注册时间:").append("\t").append(TextUtils.isEmpty(userInfoBean.getCreated()) ? "暂无数据" : DateUtils.formatDate(userInfoBean.getCreated()));
        registerTimeView.setText(ssb);
        // The same builder is cleared and refilled for the last-login line instead of creating a
        // second one.
        ssb.clear();
        ssb.append("最近上线:").append("\t").append(TextUtils.isEmpty(userInfoBean.getLoginTime()) ? "暂无数据" : DateUtils.formatDate(userInfoBean.getLoginTime()));
        lastLoginView.setText(ssb);
        // The stock count goes through StringUtils.formatNumber before display.
        stocksView.setText(StringUtils.formatNumber(userInfoBean.getStocks()));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        userId = getStringExtraOrDefault("keyUserId","");
        adapter = new CustomerDetailAdapter(null);
        // Load-more is turned off because the detail is fetched once, not in pages.
        adapter.setEnableLoadMore(false);
        // The header must be attached before the adapter is bound and before the request starts,
        // so the callback finds the header views already assigned.
        adapter.setHeaderView(createHeaderView());
        adapter.bindToRecyclerView(recyclerView);
        loadCustomerDetail();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout)findViewById(R.id.navigationBar);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_detail;
    }

    @Override
    public void widgetClick(View view) {

    }
}

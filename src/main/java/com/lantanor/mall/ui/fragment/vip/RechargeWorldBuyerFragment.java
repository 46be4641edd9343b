/*
 * Shows a single button that opens VIPRechargeActivity with target_role_id "3". initView finds the
 * button and initListener routes its click to onWidgetClick. initData and lazyLoad do nothing.
 */
package com.lantanor.mall.ui.fragment.vip;

import android.content.Intent;
import android.view.View;

import com.melrovel.library.fragment.LazyFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.activity.vip.VIPRechargeActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * 升级世界买手
 */
public class RechargeWorldBuyerFragment extends LazyFragment {
    private DpTextView rechargeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge_world_buyer;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView) {
        rechargeButton = (DpTextView) rootView.findViewById(R.id.recharge_button);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initListener() {
        rechargeButton.setOnClickListener(this);
    }

    @Override
    protected void onWidgetClick(View view) {
        // Does not check the view id, since the recharge button is the only view given a listener.
        Intent intent = new Intent(activity, VIPRechargeActivity.class);
        intent.putExtra("target_role_id", "3");
        startActivity(intent);
    }
}

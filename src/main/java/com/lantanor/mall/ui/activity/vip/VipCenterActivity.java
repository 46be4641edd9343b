/*
 * Hosts a VipFragment inside frame_fragment, passing KeyShowBack as true in its arguments; data
 * loading, listeners and click handling here are left empty.
 */
package com.lantanor.mall.ui.activity.vip;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.lantanor.mall.R;
import com.lantanor.mall.fragment.vip.VipFragment;

public class VipCenterActivity extends BaseTranBarActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // A new fragment instance is created and added each time initView runs.
        VipFragment vipFragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KeyShowBack",true);
        vipFragment.setArguments(bundle);
        addFragment(vipFragment, R.id.frame_fragment);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void widgetClick(View v) {

    }



}

/*
 * Shows a RebateBillFragment for one bill type under a navigation bar. The type comes from the
 * "keyType" extra and defaults to 1.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.order.list.RebateBillFragment;

public class SettleBillActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navigationBar;
    private int billType = 1;

    @Override
    protected void initData(Bundle bundle) {
        billType = getIntentInt("keyType", 1);
        // The fragment is added only when the container is empty, so a fragment the
        // FragmentManager restores after recreation does not get a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_rebate_bill_main) == null) {
            RebateBillFragment fragment = RebateBillFragment.newInstance(billType);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_rebate_bill_main, fragment)
                    .commit();
        }
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_settle_bill);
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
    public int getLayoutResId() {
        return R.layout.activity_settle_bill;
    }
}

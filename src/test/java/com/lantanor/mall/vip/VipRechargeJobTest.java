/*
 * Signs a user in on the shared test server and notes their role and balance. It then opens the
 * VIP recharge screen for target role "5" and drives it as a user would: wait for the card pager
 * to settle, tick the agreement, tap single pay. The assertions read the server's own records: one
 * recharge of 999.00 is left pending, and role and balance are unchanged.
 */
package com.lantanor.mall.vip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import androidx.viewpager.widget.ViewPager;

import com.lantanor.mall.R;
import com.lantanor.mall.ui.activity.vip.VIPRechargeActivity;
import com.lantanor.mall.user.UserJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP recharge screen's WeChat pay asks for a prepay and leaves the recharge unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipRechargeJobTest extends UserJobsSupport {

    @Test
    public void weChatRechargeOfTheChosenCardStaysUnpaid() {
        String userId = signIn("13800000181");
        String role = server.user(userId).getString("roleId");
        String balance = server.balanceOf(userId);
        Intent intent = new Intent().putExtra("target_role_id", "5");      // the last card: 紫鲸会员, 999.00
        VIPRechargeActivity screen = Robolectric.buildActivity(VIPRechargeActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Both conditions are polled, because the adapter can still be null while the screen loads
        // and item 1 is the page the target role leads to.
        waitUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1);   // two cards on offer
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        tap(page.findViewById(R.id.cbXieyi));                              // the recharge agreement
        tap(page.findViewById(R.id.tvSinglePay));
        waitUntil(() -> server.rechargesOf(userId).size() == 1);

        assertEquals("999.00", server.rechargesOf(userId).getJSONObject(0).getString("amount"));
        assertEquals("pending", server.rechargesOf(userId).getJSONObject(0).getString("status"));
        // No payment completed, so role and balance must match the values read before the screen
        // opened.
        assertEquals(role, server.user(userId).getString("roleId"));
        assertEquals(balance, server.balanceOf(userId));
    }
}

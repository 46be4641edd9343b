/*
 * Robolectric tests for the cart and checkout: ticking cart lines, settling, submitting the order,
 * and paying by balance or WeChat. The results are checked both on screen and in the test server's
 * stored cart, orders and balances. Each test first calls `setUpUser`, which logs in, stores user
 * info and adds a default address. Goods then reach the order screen either through cart lines
 * added with `CartApi` or through the pre-order that `buyNow` creates. The shared helpers `tap`,
 * `text`, `started`, `openSubmit` and `lines` come from `GoodsBuyJobsTest`. `call` turns each
 * asynchronous API request into a blocking one, and `row` finds a cart row by goods name.
 */
package com.lantanor.mall.order;

import static com.lantanor.mall.goods.GoodsBuyJobsTest.lines;
import static com.lantanor.mall.goods.GoodsBuyJobsTest.openSubmit;
import static com.lantanor.mall.goods.GoodsBuyJobsTest.started;
import static com.lantanor.mall.goods.GoodsBuyJobsTest.tap;
import static com.lantanor.mall.goods.GoodsBuyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.api.CartApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.cart.ShoppingCartFragment;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.home.HomePageJobTest;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Edit the cart, settle, submit an order, pay by balance or WeChat; a cart of two warehouses. */
@RunWith(RobolectricTestRunner.class)
public class CartSettlePayJobsTest extends MallTestSupport {

    /**
     * Two lines go into the cart, the screen unticks both and ticks one, and only the ticked line
     * may become the order. WeChat payment then leaves the order unpaid, with a prepay id on the
     * server.
     */
    @Test
    public void theTickedCartLineAloneIsOrderedAndWeChatPayLeavesItWaiting() {
        String userId = setUpUser("13800000111");
        call(r -> CartApi.getInstance().addToCart("1011", 1, callback(r)));
        call(r -> CartApi.getInstance().addToCart("1041", 2, callback(r)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth tab-bar child opens the cart.
        tap(((ViewGroup) main.findViewById(R.id.tabBarLayout)).getChildAt(3));       // the cart tab
        RecyclerView list = main.findViewById(R.id.cart_sticky_layout);
        ViewGroup bar = main.findViewById(R.id.cart_bottom_layout);                  // check all, total, settle
        waitUntil(() -> row(list, "坚果礼盒 500g") != null && row(list, "深海补水面霜 50ml") != null);

        tap(bar.getChildAt(0));                                                      // untick all
        // `checked` reads the server's cart, so these waits prove the ticks were sent to the
        // server and not only drawn on screen.
        waitUntil(() -> !checked(userId, 0) && !checked(userId, 1));
        tap(row(list, "坚果礼盒 500g").findViewById(R.id.iv_select));               // tick one
        waitUntil(() -> checked(userId, 0));
        assertFalse(checked(userId, 1));
        waitUntil(() -> text(bar).contains("59.90"));                               // the total the screen computes

        tap(bar.getChildAt(2));                                                      // settle
        OrderSubmitActivity submit = openSubmit(started(main));
        assertEquals(1, lines(submit).size());
        tap(((ViewGroup) submit.findViewById(R.id.order_bottom_layout)).getChildAt(1)); // submit, WeChat pay
        // Both conditions are needed: the order exists as soon as it is submitted, while the
        // prepay id arrives with the WeChat step.
        waitUntil(() -> server.ordersOf(userId).size() == 1 && order(userId).getString("prepayId") != null);
        assertEquals("0", order(userId).getString("status"));                       // waiting for payment
        assertEquals("1011", order(userId).getJSONArray("orderItemEntityList").getJSONObject(0).getString("skuId"));
        assertEquals(1, order(userId).getJSONArray("orderItemEntityList").size());
        // The ordered line leaves the cart, and the unticked "1041" line stays as the only one.
        assertEquals(1, server.cartOf(userId).size());
        assertEquals("1041", server.cartOf(userId).getJSONObject(0).getString("skuId"));
    }

    @Test
    public void aCartOfTwoWarehousesIsSettledOneWarehouseAtATime() {
        setUpUser("13800000114");
        call(r -> CartApi.getInstance().addToCart("1011", 1, callback(r)));
        call(r -> CartApi.getInstance().addToCart("1031", 1, callback(r)));          // from the bonded warehouse
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(((ViewGroup) main.findViewById(R.id.tabBarLayout)).getChildAt(3));
        RecyclerView list = main.findViewById(R.id.cart_sticky_layout);
        waitUntil(() -> row(list, "坚果礼盒 500g") != null && row(list, "进口红酒 750ml") != null);

        tap(((ViewGroup) main.findViewById(R.id.cart_bottom_layout)).getChildAt(2)); // settle both
        Dialog choice = ((DialogFragment) HomePageJobTest.fragment(main, ShoppingCartFragment.class).getChildFragmentManager()
                .findFragmentByTag("settle_style_dialog")).getDialog();
        ListView options = choice.findViewById(R.id.lv_info);
        assertEquals(2, options.getAdapter().getCount());
        // The dialog's option order is not assumed: the bonded option's index is taken from row
        // 0's text, and the other row is then checked for the domestic label.
        int bonded = text(options.getAdapter().getView(0, null, options)).contains("保税仓发货(含1件商品)") ? 0 : 1;
        assertTrue(text(options.getAdapter().getView(1 - bonded, null, options)).contains("国内仓发货(含1件商品)"));
        // Selects the option as a list click would, passing the same index as both position and
        // id.
        options.performItemClick(options.getAdapter().getView(bonded, null, options), bonded, bonded);
        assertTrue(text(choice.findViewById(R.id.tv_total_price)).contains("128.00"));
        // The total shown for the bonded option is checked before continuing, and only that
        // warehouse's single line reaches the order screen.
        tap(choice.findViewById(R.id.btn_handle));
        OrderSubmitActivity submit = openSubmit(started(main));
        assertEquals(1, lines(submit).size());
        assertEquals("1031", lines(submit).get(0).getSkuId());
    }

    @Test
    public void balancePayWithEnoughBalanceMarksTheOrderPaidAndLowersTheBalance() {
        String userId = setUpUser("13800000112");
        server.setBalance(userId, "100.00");
        OrderSubmitActivity submit = openSubmit(buyNow("1051"));                     // profit zone: balance allowed
        tap(((ViewGroup) submit.findViewById(R.id.order_bottom_layout)).getChildAt(1));
        // The `keyBoolen` extra on the screen started after payment tells success from failure;
        // true here.
        assertTrue(started(submit).getBooleanExtra("keyBoolen", false));
        assertEquals("1", order(userId).getString("status"));
        assertEquals("61.00", server.balanceOf(userId));
    }

    @Test
    public void aPayMethodTappedInThePopupAndThenCancelledIsNotTheOneThatPays() {
        String userId = setUpUser("13800000115");
        server.setBalance(userId, "100.00");
        OrderSubmitActivity submit = openSubmit(buyNow("1051"));                     // balance is the method shown
        RecyclerView list = submit.findViewById(R.id.rv_view);
        // Exact specs of 1080×4000 lay out the whole list, footer included, so the pay-mode row
        // can be found and tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);                                               // the pay-mode row is in the list's footer
        tap(list.findViewById(R.id.layout_pay_mode));
        // The popup is shown through the application's window list, so it is read from there once
        // it exists.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.tv_popup_wechat_pay));
        tap(popup.findViewById(R.id.imgView_cancel));
        tap(((ViewGroup) submit.findViewById(R.id.order_bottom_layout)).getChildAt(1));
        assertTrue(started(submit).getBooleanExtra("keyBoolen", false));
        assertEquals("1", order(userId).getString("status"));
        assertEquals("61.00", server.balanceOf(userId));
    }

    @Test
    public void balancePayWithTooLittleBalanceIsRefusedWithTheServersMessage() {
        // The balance is enough when the order screen opens but is lowered before paying, so only
        // the server's check can refuse the payment.
        String userId = setUpUser("13800000113");
        server.setBalance(userId, "100.00");
        OrderSubmitActivity submit = openSubmit(buyNow("1051"));
        server.setBalance(userId, "10.00");                                          // spent elsewhere meanwhile
        tap(((ViewGroup) submit.findViewById(R.id.order_bottom_layout)).getChildAt(1));
        // The default of true makes the check fail if the extra is missing, so the false value
        // must actually have been sent.
        assertFalse(started(submit).getBooleanExtra("keyBoolen", true));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The refused order stays unpaid, and the balance is left as it was before the attempt.
        assertEquals("0", order(userId).getString("status"));
        assertEquals("10.00", server.balanceOf(userId));
    }

    /** A logged-in user as the login screen leaves it, with a default delivery address. */
    private String setUpUser(String phone) {
        String userId = loginAs(phone);
        UserInfoJson.UserInfoData info = new UserInfoJson.UserInfoData();
        info.setUserId(userId);
        info.setRoleId(server.user(userId).getString("roleId"));
        UserPrefs.getInstance().setUserInfo(info);
        UserManager.getInstance().clear();
        call(r -> AddressApi.getInstance().addAddress("张三", phone, "中国", "广东省", "深圳市", "南山区", "科技园1号",
                true, "0086", callback(r)));
        return userId;
    }

    /** The pre-order a goods page's buy now creates, as the intent it opens. */
    private Intent buyNow(String skuId) {
        // Creates a one-unit pre-order for the sku, leaving all other options null, and passes the
        // id the server returns as `keyRandomId`; a reply other than `StringJson` fails the cast.
        Object made = call(r -> OrderApi.getInstance().createOrderWithParams(
                Collections.singletonList(new CreateOrderParam(skuId, 1)), null, null, null, null, null, null, callback(r)));
        return new Intent(RuntimeEnvironment.getApplication(), OrderSubmitActivity.class).putExtra("keyRandomId", ((StringJson) made).getData());
    }

    /**
     * The request must hand the `AtomicReference` to a callback that fills it. The call blocks
     * until some reply arrives and returns it uncast, so an error reply is returned as well and
     * surfaces later at the caller's cast.
     */
    private static Object call(java.util.function.Consumer<AtomicReference<Object>> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(result);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * Only the user's first order is read; every test here expects at most one order.
     */
    private JSONObject order(String userId) {
        return server.ordersOf(userId).getJSONObject(0);
    }

    /**
     * `line` indexes the server's cart in its stored order. fastjson's `getBooleanValue` gives
     * false when the field is missing.
     */
    private boolean checked(String userId, int line) {
        return server.cartOf(userId).getJSONObject(line).getBooleanValue("checked");
    }

    /** The cart row showing this goods name, scrolled into view as a user would, or null. */
    private static View row(RecyclerView list, String name) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && text(holder.itemView).contains(name)) {
                return holder.itemView;
            }
        }
        return null;
    }
}

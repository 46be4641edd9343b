/*
 * Robolectric tests that drive the order screens against the test `server` from MallTestSupport.
 * Before every test, `signIn` logs in and adds a default address. `placeOrder` creates orders
 * through the app's own `OrderApi` (pre-order, then submit). Tests then move orders along on the
 * server (`markPaid`, `ship`, `addTracking`), build the screens from the intents the app starts,
 * and wait for their asynchronous loads with `waitUntil`. `tapSlowly`, `row`, `dialog` and `badge`
 * are shared view helpers that click, lay out lists, find dialogs by fragment tag and read count
 * badges.
 */
package com.lantanor.mall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.dialog.OrderSearchFragment;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.order.AfterSalesOrderJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.order.list.OrderListFragment;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.user.customerService.CustomerServiceActivity;
import com.lantanor.mall.ui.activity.user.order.AfterSalesActivity;
import com.lantanor.mall.ui.activity.user.order.AfterSalesOrderActivity;
import com.lantanor.mall.ui.activity.user.order.MyOrderActivity;
import com.lantanor.mall.ui.activity.user.order.OrderDetailActivity;
import com.lantanor.mall.ui.activity.user.order.OrderLogisticsActivity;
import com.lantanor.mall.ui.widget.layout.FrameTvRedDotLayout;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** My orders with their status badges, order detail (cancel, confirm receipt), logistics, after-sales; the service chat's order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest extends MallTestSupport {
    /**
     * Set once per test by `signIn`, then used by `placeOrder` to find the user's orders on the
     * test server.
     */
    private String userId;

    /**
     * Runs before every test, so each test starts logged in with one address marked default by the
     * `true` flag.
     */
    @Before
    public void signIn() {
        userId = loginAs("13800000021");
        // `callback(added)` fills the reference when the call completes, whether it succeeded or
        // failed (errors arrive as a `Pair`, as the cancel checks below show), so `waitUntil`
        // stops on any answer.
        AtomicReference<Object> added = new AtomicReference<>();
        AddressApi.getInstance().addAddress("李四", "13800000021", "中国", "广东省", "广州市", "天河区", "体育西路1号",
                true, "440106", callback(added));
        waitUntil(() -> added.get() != null);
    }

    /** Places an order of one SKU through the app's order API (pre-order, submit); returns its id. */
    private String placeOrder(String skuId, int num) {
        // Step one of two: the pre-order answers with a `StringJson` whose data is handed to
        // `submitOrder` as-is; submitting without it is not possible here.
        AtomicReference<Object> pre = new AtomicReference<>();
        OrderApi.getInstance().createOrderWithParams(Collections.singletonList(new CreateOrderParam(skuId, num)),
                null, null, null, null, null, null, callback(pre));
        waitUntil(() -> pre.get() != null);
        AtomicReference<Object> submitted = new AtomicReference<>();
        OrderApi.getInstance().submitOrder(((StringJson) pre.get()).getData(), "", "", 1, callback(submitted));
        waitUntil(() -> submitted.get() != null);
        // A failed submit arrives as a `Pair`; its string form becomes the assertion message, so
        // the server's refusal is shown in the failure.
        assertFalse(String.valueOf(submitted.get()), submitted.get() instanceof Pair);
        // Takes the order at index 0 of the server's list for this user as the one just placed;
        // tests that place several orders depend on that position.
        return server.ordersOf(userId).getJSONObject(0).getString("id");
    }

    /**
     * Counts the adapter's data items, not laid-out views, so it can be polled before the list has
     * been measured.
     */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Clicks after a pause (real and looper time): the screens drop a click that follows another within 200 ms (ClickUtils). */
    static void tapSlowly(View view) {
        try {
            // Both clocks have to move on: the real sleep covers a guard based on wall time, and
            // `idleFor` advances the main looper by 250 ms, which is more than the 200 ms window,
            // and runs work posted meanwhile.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        view.performClick();
    }

    /**
     * The list only creates view holders after a measure and layout pass, so it is given a fixed
     * 1080 by 5000 px size first. A position that does not fit in that height has no holder, and
     * the call then fails with a `NullPointerException`.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // Idles first so a dialog fragment shown by the last click has been committed. An unknown
        // tag makes the cast yield null and the call fail.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String badge(Activity activity, int id) {
        // Child 1 of the badge layout is its count text. A hidden badge reads as "" so it can be
        // compared before any count loads.
        TextView dot = (TextView) ((FrameTvRedDotLayout) activity.findViewById(id)).getChildAt(1);
        return dot.getVisibility() == View.VISIBLE ? dot.getText().toString() : "";
    }

    @Test
    public void statusBadgesCountTheUsersOrdersByStateAndOpenTheirTab() {
        // Two unpaid orders, one paid order, and one paid and shipped order, so the badges must
        // read 2, 1 and 1.
        placeOrder("1021", 1);
        placeOrder("1021", 1);
        server.markPaid(placeOrder("1041", 1));
        String shipped = placeOrder("1051", 1);
        server.markPaid(shipped);
        server.ship(shipped, "顺丰速运", "SF1000000001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the main screen to tab index 4, the tab holding the order badges.
        main.onTabClick(null, 4);
        waitUntil(() -> "2".equals(badge(main, R.id.ft_user_c_center_order_waitpay)));
        assertEquals("1", badge(main, R.id.ft_user_c_center_order_waitship));
        assertEquals("1", badge(main, R.id.ft_user_c_center_order_shipped));

        tapSlowly(main.findViewById(R.id.ft_user_c_center_order_waitpay));
        // Robolectric records the started intent without launching it, so the test checks its
        // target and then builds that screen from the same intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), open.getComponent().getClassName());
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, open).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycle_view);
        // two unpaid orders, each a header, one goods row and a footer
        waitUntil(() -> rows(list) == 6);
    }

    @Test
    public void cancellingAnUnpaidOrderCancelsItAndPutsItsStockBack() {
        // Placing 2 units takes them from stock at once. With a starting stock of 10, the server
        // would show 8 until the cancel restores 10.
        int stock = server.stockOf("1011");
        String orderId = placeOrder("1011", 2);
        assertEquals(stock - 2, server.stockOf("1011"));

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("keyOrderId", orderId)).setup().get();
        View left = detail.findViewById(R.id.tv_order_detail_operate_left);
        // The left action's label turning into the cancel text shows that the order detail has
        // loaded; tapping earlier would hit an unset button.
        waitUntil(() -> detail.getString(R.string.str_order_detail_cancel_order).equals(text(left)));
        tapSlowly(left);
        // The cancel asks for confirmation in a dialog fragment tagged "tips_dialog"; only its
        // sure button sends the request.
        tapSlowly(dialog(detail, "tips_dialog").findViewById(R.id.btn_md2_dialog_sure));
        // Status "6" is what the server records once the confirmed cancel is processed, and the
        // detail then shows the cancelled label.
        waitUntil(() -> "6".equals(server.order(orderId).getString("status")));
        assertEquals(stock, server.stockOf("1011"));
        waitUntil(() -> detail.getString(R.string.str_order_canceled).equals(text(detail.findViewById(R.id.tv_order_status))));

        // a paid order is no longer cancelled, nor is its stock given back
        String paid = placeOrder("1011", 1);
        server.markPaid(paid);
        AtomicReference<Object> refused = new AtomicReference<>();
        // Calls the API directly to check the server side: the refusal comes back as a `Pair`, the
        // status stays "1", and the one unit stays taken, so stock is the starting value minus 1.
        OrderApi.getInstance().cancelOrder(paid, callback(refused));
        waitUntil(() -> refused.get() instanceof Pair);
        assertEquals("1", server.order(paid).getString("status"));
        assertEquals(stock - 1, server.stockOf("1011"));
    }

    @Test
    public void aShippedOrderShowsItsTraceAndConfirmingReceiptFinishesIt() {
        String orderId = placeOrder("1031", 1);
        server.markPaid(orderId);
        AtomicReference<Object> early = new AtomicReference<>();
        // Confirming receipt before shipping must be refused; only the `Pair` answer is waited
        // for.
        OrderApi.getInstance().confirmReceipt(orderId, callback(early));
        waitUntil(() -> early.get() instanceof Pair);
        server.ship(orderId, "顺丰速运", "SF1000000002");
        server.addTracking(orderId, "快件已到达广州天河营业部");

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra(MyOrderActivity.KEY_ORDER_TYPE, "2")).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycle_view);
        waitUntil(() -> rows(list) == 3);
        View footer = row(list, 2);

        // The footer's first action opens the logistics screen with the tracking number passed
        // under "keyNumber".
        tapSlowly(footer.findViewById(R.id.operate_one));
        Intent trace = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderLogisticsActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals("SF1000000002", trace.getStringExtra("keyNumber"));
        OrderLogisticsActivity logistics = Robolectric.buildActivity(OrderLogisticsActivity.class, trace).setup().get();
        ViewGroup events = logistics.findViewById(R.id.lpl_order_logistics);
        // The added tracking event must be the first of the four event views.
        waitUntil(() -> events.getChildCount() == 4);
        assertEquals("快件已到达广州天河营业部", text(events.getChildAt(0)));

        // Taps the second action on the same footer view fetched earlier, then confirms in
        // "tips_dialog". The order reaches status "3" and leaves the type "2" list.
        tapSlowly(footer.findViewById(R.id.operate_two));
        tapSlowly(dialog(orders, "tips_dialog").findViewById(R.id.btn_md2_dialog_sure));
        waitUntil(() -> "3".equals(server.order(orderId).getString("status")));
        // the shipped tab is reloaded and now empty
        waitUntil(() -> rows(list) == 0 && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAfterSaleRequestForALineIsStoredWithItsReasonAndListed() {
        // Two units of one SKU make a single order line, which is why the goods picker below lists
        // exactly one row.
        String orderId = placeOrder("1071", 2);
        server.markPaid(orderId);

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("keyOrderId", orderId)).setup().get();
        waitUntil(() -> detail.getString(R.string.str_order_processing).equals(text(detail.findViewById(R.id.tv_order_status))));
        // The more button opens a popup window rather than an activity, so the after-sales entry
        // is reached through Robolectric's latest popup.
        tapSlowly(detail.findViewById(R.id.iv_more));
        tapSlowly(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_after_sales));
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(AfterSalesActivity.class.getName(), open.getComponent().getClassName());
        AfterSalesActivity form = Robolectric.buildActivity(AfterSalesActivity.class, open).setup().get();

        tapSlowly(form.findViewById(R.id.goods_arrow));
        // The goods picker is a dialog fragment tagged "choose_after_sale_goods". Tapping its only
        // row writes the line's name into the form's goods field.
        RecyclerView goodsList = dialog(form, "choose_after_sale_goods").findViewById(R.id.rv_goods);
        waitUntil(() -> rows(goodsList) == 1);
        tapSlowly(row(goodsList, 0));
        assertEquals("收纳箱三件套 白色", text(((TextTextArrowLayout) form.findViewById(R.id.goods_arrow)).getmArrowTextView()));

        tapSlowly(form.findViewById(R.id.type_arrow));
        // The type choice is a plain dialog, not a fragment, so it is read as the latest dialog;
        // its first option is taken.
        tapSlowly(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0));
        tapSlowly(form.findViewById(R.id.reason_arrow));
        ((ListView) dialog(form, "return_reason_dialog").findViewById(R.id.list_view)).performItemClick(null, 6, 6);
        ((TextEditLayout) form.findViewById(R.id.phone_edit)).setEditText("13800000021");
        ((TextEditLayout) form.findViewById(R.id.name_edit)).setEditText("李四");
        ((TextView) form.findViewById(R.id.desc_edit)).setText("发来的颜色不对");
        tapSlowly(form.findViewById(R.id.submit_button));
        // A successful submit finishes the form; the server then flags the order's first line with
        // `isAfterSale` "1".
        waitUntil(form::isFinishing);
        assertEquals("1", server.order(orderId).getJSONArray("orderItemEntityList").getJSONObject(0).getString("isAfterSale"));

        AfterSalesOrderActivity listed = Robolectric.buildActivity(AfterSalesOrderActivity.class).setup().get();
        RecyclerView list = listed.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(list) == 1);
        View line = row(list, 0);
        assertEquals("收纳箱三件套 白色", text(line.findViewById(R.id.tv_name)));
        assertEquals(listed.getString(R.string.after_status_check), text(line.findViewById(R.id.tv_status)));
        // The reason is not shown in the row, so it is read from the adapter's data entity.
        AfterSalesOrderJson.AfterSalesOrderList stored = (AfterSalesOrderJson.AfterSalesOrderList)
                ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals("7", stored.getReason());
    }

    /** Opens the detail of the first order in the picker's tab at index tab, as the row tap sends it; checks it is for the service. */
    private OrderDetailActivity pickOrder(CustomerServiceActivity chat, OrderSearchFragment picker, int tab, String orderId) {
        // Selects the tab, then idles so the pager creates that page before its list is read.
        ViewPager pager = picker.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(tab);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        OrderListFragment page = (OrderListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        RecyclerView list = page.getView().findViewById(R.id.brv_recycler_List);
        waitUntil(() -> rows(list) == 1);
        // The row tap opens the detail in service mode: `KeyFrom` is "customer_service" and the
        // order id travels under "keyOrderId".
        tapSlowly(row(list, 0).findViewById(R.id.layout_order_item));
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("customer_service", open.getStringExtra("KeyFrom"));
        assertEquals(orderId, open.getStringExtra("keyOrderId"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        RecyclerView goods = detail.findViewById(R.id.rv_order_detail);
        // The paid amount is built from the server's `actualPrice` with a "¥" prefix and must
        // appear inside the amount row's text.
        String paid = "¥" + server.order(orderId).getString("actualPrice");
        waitUntil(() -> rows(goods) == 1);
        row(goods, 0); // lays the list out, its price footer too
        assertTrue(((TextTextArrowLayout) detail.findViewById(R.id.ttat_order_amount_paid)).getArrowText().contains(paid));
        // the service link and the order actions are not offered in this mode
        assertFalse(detail.findViewById(R.id.tv_back).isShown());
        return detail;
    }

    @Test
    public void theServiceChatsOrderListOpensTheTappedOrdersDetailForTheService() {
        String cancelled = placeOrder("1011", 1);
        AtomicReference<Object> done = new AtomicReference<>();
        // Cancelled through the API so the chat's order picker has one order in each of two tabs:
        // tab 6 has the cancelled order and tab 1 has the unpaid one.
        OrderApi.getInstance().cancelOrder(cancelled, callback(done));
        waitUntil(() -> done.get() != null);
        String unpaid = placeOrder("1021", 1);
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        Fragment chatPage = chat.getSupportFragmentManager().findFragmentById(R.id.sobot_content_fr);
        // the chat's plus-menu entry the app adds
        ViewGroup menu = (ViewGroup) chatPage.getView();
        // Scans the chat page's direct children for a `Button` labelled "发送订单" and taps every
        // match. If none is found, `picker` stays null and `pickOrder` fails.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof Button && "发送订单".equals(text(menu.getChildAt(i)))) {
                tapSlowly(menu.getChildAt(i));
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The picker is a child fragment of the chat page, tagged "order_dialog", so it is looked
        // up in that page's child manager after idling.
        OrderSearchFragment picker = (OrderSearchFragment) chatPage.getChildFragmentManager().findFragmentByTag("order_dialog");

        pickOrder(chat, picker, 1, unpaid);
        OrderDetailActivity detail = pickOrder(chat, picker, 6, cancelled);
        // The second pick shows the cancelled order's detail with the cancelled status label.
        assertEquals(detail.getString(R.string.str_order_canceled), text(detail.findViewById(R.id.tv_order_status)));
    }
}

/*
 * Drives the delivery-address screens under Robolectric against the MallServer that
 * MallTestSupport starts before each test, with a user logged in first by signIn. No activity is
 * really launched: each screen is built from the Intent its predecessor left on its shadow, and
 * results go back through receiveResult with that same Intent. This links the address list, the
 * edit form and the order submit screen as a real back stack would. Checks read both the screens'
 * adapters and what the server stored through addressesOf.
 */
package com.lantanor.mall.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.address.DeliverAddressJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.ui.activity.user.address.DeliverAddressActivity;
import com.lantanor.mall.ui.activity.user.address.EditDeliverAddressActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.melrovel.library.ui.widget.layout.TextEditLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Manage delivery addresses, from the address list and from the order submit screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest extends MallTestSupport {
    /**
     * The server's id for the logged-in user, needed to query server.addressesOf after each step.
     */
    private String userId;

    @Before
    public void signIn() {
        userId = loginAs("13800000031");
    }

    /** Clicks after a pause (real and looper time): the screens drop a click that follows another within 200 ms (ClickUtils). */
    static void tapSlowly(View view) {
        // The real sleep covers a guard that reads the wall clock, and idleFor below covers one
        // that reads the paused looper's clock. 250 ms clears the 200 ms window on both.
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // This also runs any main-thread tasks that fall due within those 250 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        // No idle follows the click, so callers wait or idle themselves before reading the result,
        // as the delete step does for its dialog.
        view.performClick();
    }

    /**
     * Forces a measure and layout at 1080 by 4000 so the RecyclerView binds view holders. Without
     * it findViewHolderForAdapterPosition returns null and the itemView read throws. The tall
     * height lets more than one row bind.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the adapter's data, not views, so no layout is needed. It throws if the list is empty,
     * which is why callers wait on rows first.
     */
    private static DeliverAddressJson.DeliverAddressData first(RecyclerView list) {
        return (DeliverAddressJson.DeliverAddressData) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
    }

    /**
     * The list reloads asynchronously after each result, so tests poll this count through
     * waitUntil instead of asserting it at once.
     */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Adds an address from the list's add button, filling the form by the smart paste, and reports back to the list. */
    private void addByPaste(DeliverAddressActivity list, String pasted) {
        // On the list screen the nav-bar button starts the add form, and its Intent is read off
        // the shadow below.
        tapSlowly(list.findViewById(R.id.tv_nav_bar_edit));
        Intent add = shadowOf(list).getNextStartedActivity();
        EditDeliverAddressActivity form = Robolectric.buildActivity(EditDeliverAddressActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.edit_smart_input)).setText(pasted);
        // Recognition fills the form fields, and the consignee field is polled because it may fill
        // only after posted work or a server reply.
        tapSlowly(form.findViewById(R.id.text_recognize));
        TextEditLayout name = form.findViewById(R.id.text_consignee);
        waitUntil(() -> !name.getEditText().isEmpty());
        tapSlowly(form.findViewById(R.id.tv_nav_bar_edit));
        // The form finishes only once its save has gone through, so the result code read next is
        // final.
        waitUntil(form::isFinishing);
        // Passing the original request Intent back is what makes the list reload. No data Intent
        // is needed here.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), null);
    }

    @Test
    public void addTwoMakeTheSecondDefaultDeleteTheFirstLeavesOneDefault() {
        DeliverAddressActivity list = Robolectric.buildActivity(DeliverAddressActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The first paste is space-separated and the second uses labelled fields with colons and
        // commas, so the recognizer is exercised on both layouts.
        addByPaste(list, "王五 13800000031 广东省广州市天河区体育西路1号");
        waitUntil(() -> rows(rv) == 1);
        addByPaste(list, "收货人：赵六，手机号：13900000032，浙江省杭州市西湖区文三路2号");
        waitUntil(() -> rows(rv) == 2);
        // Index 1 is the second address only as long as addressesOf keeps the order of adding.
        JSONArray stored = server.addressesOf(userId);
        assertEquals("西湖区", stored.getJSONObject(1).getString("district"));
        assertEquals("文三路2号", stored.getJSONObject(1).getString("detailedAddress"));

        // the default comes first: the second is row 1; edit it and switch it to default
        tapSlowly(row(rv, 1).findViewById(R.id.iv_address_edit));
        Intent edit = shadowOf(list).getNextStartedActivity();
        EditDeliverAddressActivity form = Robolectric.buildActivity(EditDeliverAddressActivity.class, edit).setup().get();
        TextEditLayout name = form.findViewById(R.id.text_consignee);
        // The edit form loads the chosen address, and this wait confirms it opened on the second
        // one before switching it.
        waitUntil(() -> "赵六".equals(name.getEditText()));
        tapSlowly(form.findViewById(R.id.btn_switch));
        tapSlowly(form.findViewById(R.id.tv_nav_bar_edit));
        waitUntil(form::isFinishing);
        shadowOf(list).receiveResult(edit, shadowOf(form).getResultCode(), null);
        // After the reload the new default is sorted to the top, which moves the first-added
        // address down to row 1.
        waitUntil(() -> "赵六".equals(first(rv).getConsignee()));

        // Row 1 is now the address that lost its default, so deleting it must leave only the new
        // default.
        tapSlowly(row(rv, 1).findViewById(R.id.iv_address_delete));
        // Idling lets the confirm dialog fragment commit, so the lookup by tag below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        tapSlowly(((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("tips_dialog")).getDialog()
                .findViewById(R.id.btn_md2_dialog_sure));
        waitUntil(() -> rows(rv) == 1);
        DeliverAddressJson.DeliverAddressData left = first(rv);
        assertEquals("赵六", left.getConsignee());
        assertTrue(left.isIsDefault());
        assertEquals(1, server.addressesOf(userId).size());
        assertTrue(server.addressesOf(userId).getJSONObject(0).getBooleanValue("isDefault"));
    }

    @Test
    public void theFormRefusesAMissingNameNoRegionAndABadPhoneWithItsMessages() {
        EditDeliverAddressActivity form = Robolectric.buildActivity(EditDeliverAddressActivity.class).setup().get();
        TextEditLayout name = form.findViewById(R.id.text_consignee);
        TextEditLayout phone = form.findViewById(R.id.text_phone);
        View save = form.findViewById(R.id.tv_nav_bar_edit);
        phone.setEditText("13800000031");
        tapSlowly(save);
        assertEquals(form.getString(R.string.tips_input_consignee), ShadowToast.getTextOfLatestToast());
        name.setEditText("王五");
        tapSlowly(save);
        assertEquals(form.getString(R.string.tips_choose_area), ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.edit_smart_input)).setText("王五 广东省广州市天河区体育西路1号");
        tapSlowly(form.findViewById(R.id.text_recognize));
        // The detailed-address field is polled as the sign that recognition has finished.
        waitUntil(() -> "体育西路1号".equals(((TextView) form.findViewById(R.id.edit_detailed_address)).getText().toString()));
        phone.setEditText("12345");
        tapSlowly(save);
        assertEquals(form.getString(R.string.tips_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.addressesOf(userId).size());
    }

    @Test
    public void choosingAnAddressInTheListReturnsItToTheOrderSubmitScreen() {
        DeliverAddressActivity list = Robolectric.buildActivity(DeliverAddressActivity.class).setup().get();
        addByPaste(list, "王五 13800000031 广东省广州市天河区体育西路1号");
        addByPaste(list, "赵六 13900000032 北京市朝阳区建国路3号");
        // The order is pre-created through the API, and its StringJson data is the random id that
        // the submit screen takes as keyRandomId.
        AtomicReference<Object> pre = new AtomicReference<>();
        OrderApi.getInstance().createOrderWithParams(Collections.singletonList(new CreateOrderParam("1021", 1)),
                null, null, null, null, null, null, callback(pre));
        waitUntil(() -> pre.get() != null);

        OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class,
                new Intent().putExtra("keyRandomId", ((StringJson) pre.get()).getData())).setup().get();
        TextView shownName = submit.findViewById(R.id.tv_name);
        // The submit screen shows the first address added, the one the list left as the default.
        waitUntil(() -> "王五".equals(shownName.getText().toString()));
        // The adapter's header holds the address block, and tapping it starts the address list in
        // choose mode.
        View header = ((BaseQuickAdapter<?, ?>) ((RecyclerView) submit.findViewById(R.id.rv_view)).getAdapter()).getHeaderLayout().getChildAt(0);
        tapSlowly(header);
        Intent choose = shadowOf(submit).getNextStartedActivity();
        assertTrue(choose.getBooleanExtra("keyChoose", false));

        DeliverAddressActivity chooser = Robolectric.buildActivity(DeliverAddressActivity.class, choose).setup().get();
        RecyclerView rv = chooser.findViewById(R.id.recycler_view);
        waitUntil(() -> rows(rv) == 2);
        tapSlowly(row(rv, 1));
        // In choose mode a row tap finishes the list at once, with no server round trip, so no
        // wait is needed.
        assertTrue(chooser.isFinishing());
        // The chooser's result Intent carries the picked address back, and the submit screen then
        // shows the second consignee.
        shadowOf(submit).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitUntil(() -> "赵六".equals(shownName.getText().toString()));
    }
}

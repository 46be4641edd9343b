/*
 * Shared base for the user-centre and VIP job tests, on top of `MallTestSupport`. `signIn` logs in
 * and stores the fetched profile, then clears `UserManager` so later reads use it. `buy` adds an
 * address, places and submits a one-SKU order, marks it paid, and optionally ships it and confirms
 * receipt. The view helpers pause before clicking and idle after it, lay lists out so rows exist,
 * and tap dialog buttons by fragment tag.
 */
package com.lantanor.mall.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.util.UserPrefs;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What the user-centre and VIP job tests share: signing in as the login screen does, buying, tapping rows. */
public abstract class UserJobsSupport extends MallTestSupport {

    /** Logs in and stores the profile as the login screen does (UserManager re-reads it). */
    protected String signIn(String phone) {
        String userId = loginAs(phone);
        AtomicReference<Object> info = new AtomicReference<>();
        MemberApi.getInstance().getUserInfo(callback(info));
        waitUntil(() -> info.get() != null);
        // The profile is stored before `UserManager` is cleared; in the other order, a read in
        // between could cache a stale user.
        UserPrefs.getInstance().setUserInfo(((UserInfoJson) info.get()).getData());
        UserManager.getInstance().clear();
        return userId;
    }

    /** The signed-in user orders one SKU and the payment is confirmed; shipped and received when asked. */
    protected String buy(String userId, String skuId, int num, boolean receive) {
        // Each call adds another default address, so `buy` works for a user with no address yet.
        AtomicReference<Object> added = new AtomicReference<>();
        AddressApi.getInstance().addAddress("王五", "13800000999", "中国", "广东省", "广州市", "天河区", "体育西路1号",
                true, "440106", callback(added));
        waitUntil(() -> added.get() != null);
        AtomicReference<Object> pre = new AtomicReference<>();
        OrderApi.getInstance().createOrderWithParams(Collections.singletonList(new CreateOrderParam(skuId, num)),
                null, null, null, null, null, null, callback(pre));
        waitUntil(() -> pre.get() != null);
        AtomicReference<Object> submitted = new AtomicReference<>();
        // Any answer ends the wait: unlike `placeOrder` in the order tests, a refused submit is
        // not checked here, and the lookup below would then pick up an older order.
        OrderApi.getInstance().submitOrder(((StringJson) pre.get()).getData(), "", "", 1, callback(submitted));
        waitUntil(() -> submitted.get() != null);
        // Takes the order at index 0 of the user's server list as the new one.
        String orderId = server.ordersOf(userId).getJSONObject(0).getString("id");
        server.markPaid(orderId);
        if (receive) {
            // The tracking number is built from the order id, so each shipped order gets its own.
            server.ship(orderId, "顺丰速运", "SF2000000" + orderId);
            AtomicReference<Object> received = new AtomicReference<>();
            OrderApi.getInstance().confirmReceipt(orderId, callback(received));
            waitUntil(() -> received.get() != null);
        }
        return orderId;
    }

    /** A click after the app's 200 ms double-click guard. */
    protected static void tap(View view) {
        try {
            // Sleeps 250 ms of real time, more than the 200 ms guard, then idles after the click
            // so dialogs and requests it posts are in place when the caller looks.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View row(RecyclerView list, int position) {
        // Scrolling first lets a far position get a view holder; the 8000 px layout then binds it.
        // A position still off screen yields a null holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static List<?> data(RecyclerView list) {
        // Returns an empty list while the screen has no adapter yet, so size checks can be polled
        // before loading starts.
        return list.getAdapter() == null ? Collections.emptyList() : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps "sure" on the app's confirmation dialog shown under this tag. */
    protected static void confirm(FragmentActivity activity, String tag) {
        // Idles so the dialog fragment from the previous action is committed. An unknown tag
        // returns null and the call fails with a `NullPointerException`.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        tap(dialog.getDialog().findViewById(R.id.btn_md_dialog_sure));
    }
}

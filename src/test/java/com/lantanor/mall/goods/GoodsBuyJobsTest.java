/*
 * Drives goods and package buying under Robolectric against MallServer, and its public helpers are
 * shared with other tests. openGoods builds the detail activity, advances the looper past the
 * page's delayed request and waits for the title. sheet then finds the buy sheet in the detail
 * fragment's child fragment manager. tap sleeps past the app's click guard, refuses disabled
 * views, clicks and idles the main looper. Outcomes are read back from the server (cartOf,
 * ordersOf), from the gallery folder's file count, or from the lines that OrderSubmitActivity's
 * adapter loads.
 */
package com.lantanor.mall.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.Request;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.order.OrderSubmitAdapter;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.entity.user.order.OrderCreateJson.OrderCreateGoods;
import com.lantanor.mall.fragment.GoodsDetailFragment;
import com.lantanor.mall.home.HomePageJobTest;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.ui.widget.layout.GoodsDetailBottomLayout;
import com.lantanor.mall.ui.widget.layout.PackageDetailBottomLayout;
import com.lantanor.mall.ui.widget.nav.NumCounterLayout;
import com.lantanor.mall.ui.widget.textview.SkuItemView;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Goods detail, SKU choice, add to cart, buy now, a package's buy now; the goods poster saved; a newcomer-only package;
 * a goods picture saved from its preview; the goods picture on the poster and the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsBuyJobsTest extends MallTestSupport {

    @Test
    public void goodsDetailShowsServerGoodsAndAddsTwoOfTheChosenSkuToTheCart() {
        String userId = loginAs("13800000101");
        View page = openGoods("101");
        assertEquals("坚果礼盒", text(page, R.id.tv_title));
        // The price shows a range from the cheapest to the dearest SKU.
        assertEquals("¥59.90-99.00", text(page, R.id.tv_sale_price));
        assertEquals("500g 1件", text(page, R.id.tv_select_spec));   // the first SKU in stock

        tap(((GoodsDetailBottomLayout) page.findViewById(R.id.goods_bottom_layout)).getmAddToCartButton());
        View sheet = sheet(page);
        List<SkuItemView> items = views(sheet, SkuItemView.class);
        // The sheet lists SKU values in server order, 500g before 1000g.
        assertEquals("500g", items.get(0).getText().toString());
        assertEquals("1000g", items.get(1).getText().toString());
        tap(items.get(0));                                             // unchosen: the sheet shows the goods' picture
        waitUntil(() -> pictureShown(sheet.findViewById(R.id.goods_detail_dialog_image)));
        // Choosing 1000g resets the count to 1, so a single plus below gives 2.
        tap(item(sheet, "1000g"));
        tap(counter(sheet).getChildAt(2));                             // +1
        tap(sheet.findViewById(R.id.goods_detail_dialog_bottom_action_btn));
        waitUntil(() -> server.cartOf(userId).size() == 1);
        JSONObject line = server.cartOf(userId).getJSONObject(0);
        // The cart line holds the chosen SKU and the count, 1 plus 1 equals 2.
        assertEquals("1012", line.getString("skuId"));
        assertEquals(2, line.getIntValue("num"));
        // After the add, the page's spec line reflects the sheet's choice and count.
        assertEquals("1000g 2件", text(page, R.id.tv_select_spec));
    }

    @Test
    public void buyNowRefusesMoreThanTheStockAndOpensOrderSubmitWithTheGoods() {
        loginAs("13800000102");
        View page = openGoods("107");
        tap(((GoodsDetailBottomLayout) page.findViewById(R.id.goods_bottom_layout)).getmBuyButton());
        View sheet = sheet(page);
        tap(item(sheet, "灰色"));                                      // 5 in stock
        // Five pluses take the count from 1 to 6, one more than the 5 in stock.
        for (int i = 0; i < 5; i++) {
            tap(counter(sheet).getChildAt(2));
        }
        Activity activity = (Activity) page.getContext();
        tap(sheet.findViewById(R.id.goods_detail_dialog_bottom_action_btn));
        assertEquals(activity.getString(R.string.tips_stock_not_enough), ShadowToast.getTextOfLatestToast());
        // The refusal only toasts and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(counter(sheet).getChildAt(0));                             // back to 5
        tap(sheet.findViewById(R.id.goods_detail_dialog_bottom_action_btn));
        // The buy-now order opens with a single line carrying the SKU name and the count of 5.
        List<OrderCreateGoods> lines = lines(openSubmit(started(activity)));
        assertEquals(1, lines.size());
        assertEquals("收纳箱三件套 灰色", lines.get(0).getSkuName());
        assertEquals("5", lines.get(0).getNum());
    }

    @Test
    public void aSoldOutSkuCannotBeChosen() {
        loginAs("13800000103");
        View page = openGoods("106");
        tap(page.findViewById(R.id.tv_select_spec));
        View sheet = sheet(page);
        assertTrue(item(sheet, "30cm").isEnabled());
        assertFalse(item(sheet, "32cm").isEnabled());                  // stock 0
    }

    @Test
    public void packageBuyNowOrdersThePackageLinesAtThePackagePrice() {
        loginAs("13800000104");
        // The package screen reads keyId as a string.
        PackageDetailActivity activity = Robolectric.buildActivity(PackageDetailActivity.class,
                new Intent().putExtra("keyId", "201")).setup().get();
        waitUntil(() -> "新春零食组合".equals(text(activity.getWindow().getDecorView(), R.id.tv_product_name)));
        // The quantity row opens the package's sheet, and its confirm goes straight to order
        // submit.
        tap(activity.findViewById(R.id.tv_quantity));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_to_cart_dialog");
        tap(dialog.getDialog().findViewById(R.id.btn_confirm));
        OrderSubmitActivity submit = openSubmit(started(activity));
        List<OrderCreateGoods> lines = lines(submit);
        // The package's lines are 1011 once and 1021 twice, so the bar must count 3 items.
        assertEquals("1011 x1, 1021 x2", lines.get(0).getSkuId() + " x" + lines.get(0).getNum() + ", "
                + lines.get(1).getSkuId() + " x" + lines.get(1).getNum());
        // the bottom bar: the package price, not the lines' retail sum 119.70
        String bar = text(((ViewGroup) submit.findViewById(R.id.order_bottom_layout)).getChildAt(0));
        assertTrue(bar, bar.contains("共3件") && bar.contains("99.00"));
    }

    @Test
    public void sharedGoodsPosterIsSavedToTheGallery() {
        loginAs("13800000105");
        // a phone with its storage mounted, room on it, and writing allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        View page = openGoods("101");
        tap(page.findViewById(R.id.tv_deliver_tip));
        FragmentActivity activity = (FragmentActivity) page.getContext();
        View poster = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_dialog")).getView();
        assertEquals("坚果礼盒", text(poster, R.id.tv_goods_title));
        // Waiting for the picture means the saved poster includes it, not a placeholder.
        waitUntil(() -> pictureShown(poster.findViewById(R.id.rriv_goods)));
        File dcim = new File(StoragePaths.dcimDir);
        // The folder may not exist yet or may already hold files, so only the growth by one is
        // checked.
        int before = dcim.exists() ? dcim.list().length : 0;
        tap(poster.findViewById(R.id.iv_goods_share_timeline));          // the dialog's save-only button
        waitUntil(() -> activity.getString(R.string.poster_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, dcim.list().length);
    }

    @Test
    public void aGoodsPictureSavedFromThePreviewIsWrittenToTheGallery() {
        // No login is needed, because saving a preview picture does not touch the server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        View page = openGoods("101");
        RecyclerView pictures = ((RecyclerBannerLayout) page.findViewById(R.id.rc_atmosphere)).getRcvBanner();
        // The banner list has no children until laid out.
        HomePageJobTest.layout(pictures, 1080, 1080);
        tap(pictures.getChildAt(0));
        // The preview is built from the Intent the banner tap started.
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class,
                started((Activity) page.getContext())).setup().get();
        File dcim = new File(StoragePaths.dcimDir);
        int before = dcim.exists() ? dcim.list().length : 0;
        tap(preview.findViewById(R.id.tv_preview_save));                  // 保存图片
        waitUntil(() -> preview.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, dcim.list().length);
    }

    @Test
    public void aNewcomerPackageSellsToANewUserAndRefusesAUserWithAnOrder() {
        String userId = loginAs("13800000105");
        PackageDetailActivity page = openPackage("203");
        View buy = ((PackageDetailBottomLayout) page.findViewById(R.id.product_bottom_layout)).getmBuyButton();
        // a new user: buy now opens the buy sheet once the newcomer check is back
        waitUntil(() -> {
            // Tapping is repeated because buy now opens the sheet only after the newcomer check
            // has answered. Each tap still sleeps past the guard and asserts the button is
            // enabled.
            tap(buy);
            return page.getSupportFragmentManager().findFragmentByTag("add_to_cart_dialog") != null;
        });

        AtomicReference<Object> added = new AtomicReference<>();
        // A default address is added first, since the order created below is pre-created and
        // submitted for this user.
        AddressApi.getInstance().addAddress("赵六", "13800000105", "中国", "广东省", "广州市", "天河区", "体育西路1号",
                true, "440106", callback(added));
        waitUntil(() -> added.get() != null);
        AtomicReference<Object> pre = new AtomicReference<>();
        OrderApi.getInstance().createOrderWithParams(Collections.singletonList(new CreateOrderParam("1011", 1)),
                null, null, null, null, null, null, callback(pre));
        waitUntil(() -> pre.get() != null);
        AtomicReference<Object> submitted = new AtomicReference<>();
        // The pre-created order's random id is submitted. The order then counts only once the
        // server marks it paid.
        OrderApi.getInstance().submitOrder(((StringJson) pre.get()).getData(), "", "", 1, callback(submitted));
        waitUntil(() -> submitted.get() != null);
        server.markPaid(server.ordersOf(userId).getJSONObject(0).getString("id"));

        // now with a paid order: the page refuses, its buy button off and the limit hint shown
        PackageDetailActivity again = openPackage("203");
        TextView refused = ((PackageDetailBottomLayout) again.findViewById(R.id.product_bottom_layout)).getmBuyButton();
        // The reopened page disables its buy button once its own newcomer check comes back.
        waitUntil(() -> !refused.isEnabled());
        assertEquals(again.getString(R.string.hint_get_trial_goods2), refused.getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_hint).getVisibility());
    }

    // ---- helpers (also used by the cart and pay jobs) ----

    private static PackageDetailActivity openPackage(String packageId) {
        // Returns once the product name is filled, which shows the package detail has loaded.
        PackageDetailActivity activity = Robolectric.buildActivity(PackageDetailActivity.class,
                new Intent().putExtra("keyId", packageId)).setup().get();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_product_name).length() > 0);
        return activity;
    }

    public static View openGoods(String goodsId) {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("keyGoodsId", goodsId)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page asks after 800 ms
        waitUntil(() -> text(detail(activity).getView(), R.id.tv_title).length() > 0);
        return detail(activity).getView();
    }

    private static View sheet(View page) {
        // The buy sheet lives in the detail fragment's child fragment manager, not the activity's.
        // It throws a NullPointerException if no sheet is showing.
        DialogFragment sheet = (DialogFragment) detail((FragmentActivity) page.getContext()).getChildFragmentManager()
                .findFragmentByTag("add_to_cart_dialog");
        return sheet.getDialog().getWindow().getDecorView();
    }

    private static GoodsDetailFragment detail(FragmentActivity activity) {
        // Returns the first GoodsDetailFragment among the activity's fragments. get throws if none
        // has been added yet.
        return (GoodsDetailFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GoodsDetailFragment).findFirst().get();
    }

    /** Whether the picture loader's last request into the view ended with the picture (a failed one leaves a placeholder). */
    private static boolean pictureShown(View view) {
        Object request = view.getTag(R.id.glide_custom_view_target_tag);
        // A missing tag or a request still running counts as not shown, so callers poll this.
        return request instanceof Request && ((Request) request).isComplete();
    }

    private static SkuItemView item(View sheet, String value) {
        // The first view with that exact text, in depth-first order, is returned.
        for (SkuItemView v : views(sheet, SkuItemView.class)) {
            if (value.equals(v.getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no SKU value " + value);
    }

    private static ViewGroup counter(View sheet) {
        // The first counter found depth-first is taken, so a sheet with more than one would need
        // another lookup.
        return views(sheet, NumCounterLayout.class).get(0);           // minus, count, plus
    }

    public static Intent started(Activity activity) {
        // peek waits without consuming, and get then takes the Intent, so the next call sees the
        // following start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static OrderSubmitActivity openSubmit(Intent intent) {
        // The class is checked first so a wrong screen fails here, not as a cast or layout error.
        assertEquals(OrderSubmitActivity.class.getName(), intent.getComponent().getClassName());
        OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
        // Lines load asynchronously after creation, and callers read them right after this
        // returns.
        waitUntil(() -> lines(submit).size() > 0);
        return submit;
    }

    public static List<OrderCreateGoods> lines(OrderSubmitActivity submit) {
        // This cast only holds for the submit screen's rv_view, bound to an OrderSubmitAdapter.
        return ((OrderSubmitAdapter) ((BaseRecyclerView) submit.findViewById(R.id.rv_view)).getAdapter()).getData();
    }

    /** A user's tap on an enabled view: the app's click guard ignores taps closer than 300 ms. */
    public static void tap(View v) {
        try {
            // 310 ms clears the 300 ms guard with 10 ms to spare.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A disabled view fails the test here rather than letting a click do nothing.
        assertTrue("tapping an enabled view", v.isEnabled());
        v.performClick();
        // Idling lets the click's posted work, such as a dialog commit, land before the caller's
        // next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        // A null root or a missing id gives an empty string, so polling conditions calling
        // length() work before the screen is ready.
        View v = root == null ? null : root.findViewById(id);
        return v == null ? "" : text(v);
    }

    /** The text a view shows, its children's joined by '|'. */
    public static String text(View v) {
        // A TextView gives its own text. Anything else gives the texts of its TextView descendants
        // in depth-first order, each followed by '|'; children showing a and b give "a|b|".
        if (v instanceof TextView) {
            return String.valueOf(((TextView) v).getText());
        }
        StringBuilder sb = new StringBuilder();
        for (View child : views(v, View.class)) {
            if (child instanceof TextView) {
                sb.append(((TextView) child).getText()).append('|');
            }
        }
        return sb.toString();
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        // The root comes first when it matches, then each child's subtree in index order, so
        // results follow depth-first pre-order.
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}

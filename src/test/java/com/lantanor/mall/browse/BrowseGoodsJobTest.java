/*
 * Runs the browse flows on real activities and fragments under Robolectric against the goods the
 * MallServer holds: the category tree, search, the brand list, the ranking, a super-zone brand and
 * poster sharing. Screen helpers come from HomePageJobTest, and openGoods and started come from
 * GoodsBuyJobsTest. phoneWithWeChat is public so other tests can prepare the same device state.
 * Expected names and SKU ids are those the server returns for its goods.
 */
package com.lantanor.mall.browse;

import static com.lantanor.mall.home.HomePageJobTest.drainStarted;
import static com.lantanor.mall.home.HomePageJobTest.fragment;
import static com.lantanor.mall.home.HomePageJobTest.layout;
import static com.lantanor.mall.home.HomePageJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.category.CategoryFragment;
import com.lantanor.mall.dialog.GoodsBuyDialogFragment;
import com.lantanor.mall.entity.classification.ClassificationContentJson;
import com.lantanor.mall.entity.goods.brand.BigBrandJson;
import com.lantanor.mall.entity.goods.brand.BrandGoodsJson;
import com.lantanor.mall.entity.goods.search.SearchGoodsJson;
import com.lantanor.mall.fragment.BigBrandFragment;
import com.lantanor.mall.goods.GoodsBuyJobsTest;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.category.CategoryGoodsActivity;
import com.lantanor.mall.ui.activity.goods.brand.BrandDetailsActivity;
import com.lantanor.mall.ui.activity.goods.brand.BrandGoodsActivity;
import com.lantanor.mall.ui.activity.goods.brand.BrandHomeActivity;
import com.lantanor.mall.ui.activity.goods.ranking.GoodsRankingActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchGoodsActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchResultActivity;
import com.lantanor.mall.ui.widget.nav.NavSearchBarLayout;
import com.melrovel.library.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browse categories, brands and the ranking, and search goods, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseGoodsJobTest extends MallTestSupport {

    @Test
    public void tappingACategoryShowsThatCategorysGoodsFromTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second child of the tab bar opens the category page.
        tap(((android.view.ViewGroup) main.findViewById(R.id.tabBarLayout)).getChildAt(1));
        View page = fragment(main, CategoryFragment.class).getView();
        RecyclerView left = page.findViewById(R.id.categoryLeftList);
        RecyclerView right = page.findViewById(R.id.categoryRightList);
        // The right-hand list is only usable once the left list holds the server's three top
        // categories.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) left.getAdapter()).getData().size() == 3);

        // second top category (美妆个护), then its first sub-category (面部护理): banner, title, then the sub-categories
        layout(left, 300, 2000);
        tap(left.getChildAt(1));
        // The right list is laid out after the left tap so its children are the rows of the newly
        // chosen category.
        layout(right, 900, 3000);
        drainStarted(main);
        tap(right.getChildAt(2));
        // the goods list opens once the category's header answers
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CategoryGoodsActivity.class.getName(), next[0].getComponent().getClassName());

        CategoryGoodsActivity goods = Robolectric.buildActivity(CategoryGoodsActivity.class, next[0]).setup().get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) goods.findViewById(R.id.goods_recycler)).getAdapter();
        waitUntil(() -> list.getData().size() > 0);
        // The chosen sub-category holds a single goods on the server.
        assertEquals(Arrays.asList("深海补水面霜"), categoryNames(list));
    }

    @Test
    public void searchFindsTheGoodsWhoseNamesHoldTheWordAndNothingElse() {
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        NavSearchBarLayout bar = search.findViewById(R.id.nsb_goods_search);
        // Child 2 of the search bar is its search button.
        View button = bar.getChildAt(2);
        tap(button);
        assertEquals("请先输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty query only shows a toast and starts no screen.
        assertNull(shadowOf(search).getNextStartedActivity());

        // "海" is in one goods name, and in the brand name of two goods: only the name counts
        bar.getSearchEditText().setText("海");
        tap(button);
        Intent next = shadowOf(search).getNextStartedActivity();
        // The query travels to the result screen as the keyName extra.
        assertEquals("海", next.getStringExtra("keyName"));
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) result.findViewById(R.id.rv_search_goods)).getAdapter();
        waitUntil(() -> list.getData().size() > 0);
        List<String> names = new ArrayList<>();
        for (Object item : list.getData()) {
            names.add(((SearchGoodsJson.SearchGoodsList) item).getSpuName());
        }
        // Only one name holds the word, so brand matches must not add the other two goods.
        assertEquals(Arrays.asList("深海补水面霜"), names);
    }

    @Test
    public void aBrandShowsOnlyItsGoods() {
        BrandHomeActivity brands = Robolectric.buildActivity(BrandHomeActivity.class).setup().get();
        RecyclerView list = brands.findViewById(R.id.rv_brands_home_list);
        // The brand list must hold all three server brands before the second row is tapped.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
        layout(list, 1080, 3000);
        tap(list.getChildAt(1));
        Intent next = shadowOf(brands).getNextStartedActivity();
        // The brand's name is handed on as keyName, and the goods screen below lists that brand's
        // goods.
        assertEquals("海之蓝", next.getStringExtra("keyName"));

        BrandGoodsActivity goods = Robolectric.buildActivity(BrandGoodsActivity.class, next).setup().get();
        BaseQuickAdapter<?, ?> items = (BaseQuickAdapter<?, ?>) ((RecyclerView) goods.findViewById(R.id.brand_goods_rv)).getAdapter();
        waitUntil(() -> items.getData().size() > 0);
        List<String> names = new ArrayList<>();
        for (Object item : items.getData()) {
            names.add(((BrandGoodsJson.BrandGoodsList) item).getSpuName());
        }
        // Both of that brand's goods appear, in the order the server returns them.
        assertEquals(Arrays.asList("深海补水面霜", "氨基酸洗面奶"), names);
    }

    @Test
    public void rankingListsBestSellersFirstAndItsCartButtonAddsThatGoods() {
        // Adding to the cart needs a logged-in user, and the cart is then read back by this id.
        String userId = loginAs("13800000901");
        GoodsRankingActivity ranking = Robolectric.buildActivity(GoodsRankingActivity.class).setup().get();
        RecyclerView list = fragment(ranking, BigBrandFragment.class).getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> items = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil(() -> items.getData().size() > 0);
        // The best seller comes first, so row 0 is the goods whose button is tapped below.
        assertEquals("氨基酸洗面奶", ((BigBrandJson.BigBrandData) items.getData().get(0)).getSpuName());

        layout(list, 1080, 3000);
        tap(list.getChildAt(0).findViewById(R.id.item_go_buy));
        waitUntil(() -> server.cartOf(userId).size() == 1);
        // The server records the SKU the ranking button adds, not a SKU chosen in a sheet.
        assertEquals("1051", server.cartOf(userId).getJSONObject(0).getString("skuId"));
    }

    @Test
    public void aRankingCartAddAnsweredAfterTheScreenClosesIsStillConfirmed() throws InterruptedException {
        String userId = loginAs("13800000903");
        ActivityController<GoodsRankingActivity> ranking = Robolectric.buildActivity(GoodsRankingActivity.class).setup();
        RecyclerView list = fragment(ranking.get(), BigBrandFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        layout(list, 1080, 3000);
        View cartButton = list.getChildAt(0).findViewById(R.id.item_go_buy);
        // The click is made directly, not through tap, so nothing runs on the main looper between
        // the click and the destroy below.
        Thread.sleep(310); // the app's shared click guard
        cartButton.performClick();
        // the screen is closed before the server's reply is handled
        ranking.pause().stop().destroy();
        waitUntil(() -> server.cartOf(userId).size() == 1);
        // The toast is polled because the reply is handled on the main looper only after the
        // screen is gone.
        waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void superZoneBrandsBuyButtonOpensTheBuySheetForThatGoods() {
        loginAs("13800000902");
        // This screen reads keyId as a number, unlike the package screen's string id.
        BrandDetailsActivity brand = Robolectric.buildActivity(BrandDetailsActivity.class,
                new Intent().putExtra("keyId", 3)).setup().get();
        RecyclerView list = brand.findViewById(R.id.brand_detail_rv);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        layout(list, 1080, 6000);
        View buy = null;
        // The rows are searched in order for the first one with a header action, because that
        // row's position is not fixed.
        for (int i = 0; buy == null && i < list.getChildCount(); i++) {
            buy = list.getChildAt(i).findViewById(R.id.tv_header_action);
        }
        tap(buy);
        // The sheet is added asynchronously, so its fragment is polled for by tag.
        waitUntil(() -> brand.getSupportFragmentManager().findFragmentByTag("add_to_cart_dialog") != null);
        GoodsBuyDialogFragment sheet = (GoodsBuyDialogFragment) brand.getSupportFragmentManager().findFragmentByTag("add_to_cart_dialog");
        // The sheet gets the goods' SKU through its arguments as keySkuId.
        assertEquals("1061", sheet.getArguments().getString("keySkuId"));
    }

    /**
     * Each item is cast to the category content type. Any other item in the adapter would throw a
     * ClassCastException.
     */
    private static List<String> categoryNames(BaseQuickAdapter<?, ?> list) {
        List<String> names = new ArrayList<>();
        for (Object item : list.getData()) {
            names.add(((ClassificationContentJson.DataBean.ClassificationContentBean) item).getName());
        }
        return names;
    }

    @Test
    public void aGoodsPosterSharedToWeChatReachesItAsAContentUri() throws Exception {
        loginAs("13800000903");
        // WeChat and the storage must be in place before the goods screen opens.
        phoneWithWeChat();
        View page = GoodsBuyJobsTest.openGoods("101");
        FragmentActivity activity = (FragmentActivity) page.getContext();
        drainStarted(activity);

        // 微信朋友圈: WeChat's timeline screen, through a chooser, may read the saved poster
        tap(page.findViewById(R.id.tv_deliver_tip));
        tap(sharePoster(activity).findViewById(R.id.iv_goods_save_photo));
        // The share goes through a chooser whose EXTRA_INTENT wraps the intent for WeChat's
        // timeline screen. That inner intent must carry a content Uri with a read grant for the
        // other app to open the poster.
        Intent timeline = GoodsBuyJobsTest.started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", timeline.getData().getScheme());
        assertTrue((timeline.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // 微信好友: WeChat's chat share screen gets the saved poster the same way
        tap(page.findViewById(R.id.tv_deliver_tip));
        tap(sharePoster(activity).findViewById(R.id.iv_goods_share_wx));
        // The chat share passes the poster as EXTRA_STREAM instead, again as a content Uri.
        Uri friend = GoodsBuyJobsTest.started(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", friend.getScheme());
    }

    /**
     * Returns the view of the share dialog found by its tag. It throws a NullPointerException if
     * no share dialog is showing.
     */
    private static View sharePoster(FragmentActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_dialog")).getView();
    }

    /** A phone with WeChat installed (signed as the WeChat SDK checks), its storage mounted, room on it, and writing allowed. */
    public static void phoneWithWeChat() throws Exception {
        // Reading the SDK's own signature constant by reflection makes the fake package pass
        // whatever signature check the SDK runs.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the storage the app took its picture folder from when it started
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.appDir).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are block count, free blocks and available blocks, so a free-space check
        // sees 50000 available blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }
}

/*
 * Drives the home tab of a fully set-up MainActivity and the super goods zone it links to, then
 * checks what the screens show against the data the inherited server serves and which screen each
 * tap starts. Each test builds its screen, waits until the asynchronous loads have filled the
 * adapters, lays the lists out at a fixed size so off-screen rows get bound, and then taps. Before
 * a tap it empties the queue of started activities, so that getNextStartedActivity returns the
 * intent that tap produced. The public static helpers fragment, layout, tap and drainStarted hold
 * no state and serve the other test classes too.
 */
package com.lantanor.mall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.home.BannerAdapter;
import com.lantanor.mall.adapter.home.HomePageTopAdapter;
import com.lantanor.mall.entity.goods.SuperWhaleJson;
import com.lantanor.mall.entity.home.HomeChannelJson;
import com.lantanor.mall.goods.GoodsBuyJobsTest;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.share.ShareHomeActivity;
import com.lantanor.mall.ui.activity.super_goods.SuperGoodsActivity;
import com.melrovel.library.model.DownloadInfo;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The home tab against the stand-in server, and the web page a banner opens; routes of its icons. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest extends MallTestSupport {

    @Test
    public void homeTabShowsServerBannersIconsAndChannelGoodsAndAGoodsCardOpensItsDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fragment(main, HomeFragment.class).getView();
        // the header (with the banners) stands behind a placeholder until the channels are in
        waitUntil(() -> page.findViewById(R.id.bannerLayout) != null);
        BannerAdapter banners = banners(page);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        HomePageTopAdapter top = (HomePageTopAdapter) list.getAdapter();
        BaseQuickAdapter<?, ?> icons = (BaseQuickAdapter<?, ?>) ((RecyclerView) top.getHeaderLayout()
                .findViewById(R.id.rvGridMenu)).getAdapter();
        // The counts come from the served data: two banners, two channel rows of item type 5 and
        // seven shortcut icons. Until all three are in, the assertions below would read
        // half-filled adapters.
        waitUntil(() -> banners.getRealItemCount() == 2 && goodsRows(top).size() == 2 && icons.getData().size() == 7);

        assertEquals("春季上新", banners.getBanner(0).getTitle());
        assertEquals("护肤专场", banners.getBanner(1).getTitle());
        List<String> iconNames = new ArrayList<>();
        for (Object icon : icons.getData()) {
            iconNames.add(((DownloadInfo) icon).getName());
        }
        assertEquals(Arrays.asList("零食", "美妆", "家居", "品牌馆", "排行榜", "超值专区", "强推种草"), iconNames);
        assertEquals(Arrays.asList("坚果礼盒", "深海补水面霜", "新春零食组合"), names(goodsRows(top).get(0)));
        assertEquals(Arrays.asList("不粘炒锅", "收纳箱三件套", "焕颜护肤套装"), names(goodsRows(top).get(1)));

        // the first goods card of the first channel row opens the goods detail of that goods
        drainStarted(main);
        // A height of 6000 px binds every row down to the channel rows. View type 5 here is the
        // same value goodsRows filters on, so the first such holder is the first goods channel
        // row. This assumes that row fits within the laid-out height.
        layout(list, 1080, 6000);
        RecyclerView row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 5) {
                row = list.getChildAt(i).findViewById(R.id.rv_goods);
            }
        }
        tap(row.getChildAt(0));
        // The intent is read only after tap has idled the main looper, so the click's
        // startActivity has already been recorded.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // "101" is the id of the first goods of the first channel row, the same goods whose name
        // is asserted first above.
        assertEquals("101", next.getStringExtra("keyGoodsId"));
    }

    @Test
    public void aTappedWebBannerOpensWebActivityOnItsUrlWithTheJsBridge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fragment(main, HomeFragment.class).getView();
        waitUntil(() -> page.findViewById(R.id.bannerLayout) != null);
        BannerAdapter banners = banners(page);
        waitUntil(() -> banners.getRealItemCount() == 2);
        drainStarted(main);

        RecyclerView pager = ((RecyclerBannerLayout) page.findViewById(R.id.bannerLayout)).getRcvBanner();
        layout(pager, 1080, 450);
        int position = pager.getChildAdapterPosition(pager.getChildAt(0));
        if (banners.getBanner(position).getRedirectType() != 3) {
            pager.scrollToPosition(position + 1);
            // After scrollToPosition the pager needs a new layout before getChildAt(0) returns the
            // scrolled-to banner.
            layout(pager, 1080, 450);
        }
        View web = pager.getChildAt(0);
        assertEquals(3, banners.getBanner(pager.getChildAdapterPosition(web)).getRedirectType());
        tap(web);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        String url = "https://activity.shop.example/skincare/index.html";
        assertEquals(url, next.getStringExtra("keyUrl"));

        // WebActivity is built from the captured intent itself, so it receives exactly the extras
        // the banner click put in. Its WebView is expected as the first child of the container.
        WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        WebView webView = (WebView) ((ViewGroup) webActivity.findViewById(R.id.fl_web_container)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The object registered under the JS name "android" must be the activity instance itself,
        // not a separate bridge object.
        assertSame(webActivity, shadowOf(webView).getJavascriptInterface("android"));
    }

    @Test
    public void theStronglyRecommendIconOpensTheShareList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(icon(main, "强推种草"));
        assertEquals(ShareHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSuperGoodsZonesHeaderBannerOpensItsGoods() {
        SuperGoodsActivity zone = superGoodsZone();
        RecyclerView list = zone.findViewById(R.id.psrv_super_goods);
        // The header banner is a child of the list, so findViewById on the list finds it only once
        // items exist and a layout has bound them.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layout(list, 1080, 4000);
        tap(list.findViewById(R.id.rl_super_goods_banner_container));
        Intent next = shadowOf(zone).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("106", next.getStringExtra("keyGoodsId"));
    }

    @Test
    public void theSuperGoodsZonesPriceSortTabNamesLowToHighOnlyWhileTheGoodsGoUpInPrice() {
        SuperGoodsActivity zone = superGoodsZone();
        RecyclerView list = zone.findViewById(R.id.psrv_super_goods);
        waitUntil(() -> {
            // Layout runs inside the polled condition because the sort tab row is bound only by a
            // layout that comes after the data has arrived.
            layout(list, 1080, 4000);
            return list.findViewById(R.id.zone_all_tab) != null;
        });
        TextView sortTab = list.findViewById(R.id.zone_all_tab);
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.rv_zone_goods)).getAdapter();
        // first tap: ascending under the plain label; second: descending; third: ascending, named so
        for (String[] step : new String[][]{{"排序", "asc"}, {"排序", "desc"}, {"从低到高", "asc"}}) {
            tap(sortTab);
            waitUntil(() -> goods.getData().size() > 1);
            List<BigDecimal> prices = new ArrayList<>();
            for (Object g : goods.getData()) {
                // Prices are compared as BigDecimal, not as strings. As strings, "9.9" sorts after
                // "10" and would fail an ascending check that holds numerically.
                prices.add(new BigDecimal(((SuperWhaleJson.SupeWhaleData) g).getPrice()));
            }
            List<BigDecimal> sorted = new ArrayList<>(prices);
            sorted.sort("asc".equals(step[1]) ? Comparator.naturalOrder() : Comparator.reverseOrder());
            // Sorting a copy in the expected direction and comparing it with the shown order
            // proves the list is monotonic. Equal prices pass in either direction.
            assertEquals(sorted, prices);
            assertEquals(step[0], sortTab.getText().toString());
        }
    }

    @Test
    public void aSignedInUserLikesAPostOfTheRecommendListAndItsCountGoesUp() {
        loginAs("13800000022");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = fragment(main, HomeFragment.class).getView();
        waitUntil(() -> page.findViewById(R.id.bannerLayout) != null);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> posts(list) != null && !((BaseQuickAdapter<?, ?>) posts(list).getAdapter()).getData().isEmpty());
        RecyclerView posts = posts(list);
        layout(posts, 1080, 3000);
        TextView likes = posts.getChildAt(0).findViewById(R.id.tv_like_recommend_material_item);
        // The like count must be a bare integer; a suffix or a thousands separator would make
        // parseInt throw.
        int before = Integer.parseInt(likes.getText().toString());
        assertFalse(likes.isSelected());

        tap(likes);
        // The like answer may rebind the row, so each poll lays the list out again and looks up
        // child 0 afresh instead of keeping the old TextView.
        waitUntil(() -> {
            layout(posts, 1080, 3000);
            TextView now = posts.getChildAt(0).findViewById(R.id.tv_like_recommend_material_item);
            return now.isSelected() && String.valueOf(before + 1).equals(now.getText().toString());
        });
    }

    /** The recommend posts under the home page's sort labels (the type-7 row), once that row is bound. */
    private static RecyclerView posts(RecyclerView list) {
        // The lookup lays the list out on every call, so it can be polled from waitUntil and
        // returns null until the type-7 row is bound.
        layout(list, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 7) {
                return list.getChildAt(i).findViewById(R.id.rv_goods_knack);
            }
        }
        return null;
    }

    /** The 超值专区 screen, opened by a signed-in user from its home page icon. */
    private SuperGoodsActivity superGoodsZone() {
        loginAs("13800000021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // icon drains earlier starts, so the next started intent is the one from this tap.
        tap(icon(main, "超值专区"));
        return Robolectric.buildActivity(SuperGoodsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The home page's shortcut icon with this name, once the icons are in; screens started so far are drained. */
    private static View icon(MainActivity main, String name) {
        View page = fragment(main, HomeFragment.class).getView();
        waitUntil(() -> page.findViewById(R.id.bannerLayout) != null);
        HomePageTopAdapter top = (HomePageTopAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
        // The icon grid lives in the adapter's header layout, not in the list's own rows.
        RecyclerView grid = top.getHeaderLayout().findViewById(R.id.rvGridMenu);
        waitUntil(() -> grid.getAdapter().getItemCount() == 7);
        // Laying out at 1000 px makes the seven icons real children, so they can be searched and
        // tapped.
        layout(grid, 1080, 1000);
        drainStarted(main);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A substring match is used and the first matching child wins, so a name contained in
            // another icon's text would pick whichever comes first.
            if (GoodsBuyJobsTest.text(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no icon " + name);
    }

    private static BannerAdapter banners(View page) {
        return (BannerAdapter) ((RecyclerBannerLayout) page.findViewById(R.id.bannerLayout)).getRcvBanner().getAdapter();
    }

    /** The channel rows that show their goods (item type 5), in order. */
    private static List<HomeChannelJson.HomeChannelList> goodsRows(HomePageTopAdapter top) {
        List<HomeChannelJson.HomeChannelList> rows = new ArrayList<>();
        for (HomeChannelJson.HomeChannelList item : top.getData()) {
            if (item.getItemType() == 5) {
                rows.add(item);
            }
        }
        return rows;
    }

    private static List<String> names(HomeChannelJson.HomeChannelList row) {
        List<String> names = new ArrayList<>();
        for (HomeChannelJson.GoodsRelationBean goods : row.getGoodsRelationList()) {
            names.add(goods.getName());
        }
        return names;
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Only fragments added directly to the activity's support fragment manager are searched,
        // not nested child fragments. The first instance of the type is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays a list out at a given size, so the rows a user would scroll to are bound. */
    public static void layout(View v, int width, int height) {
        // EXACTLY specs force this size whatever the view's layout params ask for. That is what
        // lets a RecyclerView bind more rows than a default screen would show.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    /** Taps after the app's shared 300 ms click guard. */
    public static void tap(View v) {
        try {
            // Sleeping 310 ms lets the 300 ms guard window pass with a 10 ms margin, so the click
            // is not dropped as a repeat.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        // Idling the main looper runs the work the click posted, such as starting an activity,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void drainStarted(FragmentActivity activity) {
        // Each call pops one recorded intent, so the loop ends only when the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens started before the tap under test
        }
    }
}

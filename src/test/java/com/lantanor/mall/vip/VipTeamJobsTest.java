/*
 * Exercises the team side of VIP membership end to end against the shared test server. Users sign
 * up under an inviter's code and place or backdate orders. The inviter's screens are then checked
 * for direct members, fans by level, the monthly promotion subsidy, retail rebate orders,
 * commission and money-back bills, the growth pop-up and the first-visit rating animations.
 * Activities started by a tap are taken from Robolectric's shadow and built by hand from that
 * intent, and waitUntil polls for data that loads asynchronously. Logging in a new user replaces
 * the stored token, so tests call signIn again to act as the inviter.
 */
package com.lantanor.mall.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantanor.mall.R;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.entity.promotion_subsidy.PromotionDetailJson;
import com.lantanor.mall.entity.user.FansDetailListJson;
import com.lantanor.mall.entity.user.LoginJson;
import com.lantanor.mall.entity.user.order.AfterSalesOrderJson;
import com.lantanor.mall.dialog.PromotionSubsidyDialog;
import com.lantanor.mall.fragment.vip.VipCenterFragment;
import com.lantanor.mall.fragment.vip.VipFragment;
import com.lantanor.mall.home.HomePageJobTest;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.promotion_subsidy.HistoricalPromotionSubsidyActivity;
import com.lantanor.mall.ui.activity.promotion_subsidy.SubsidyDetailActivity;
import com.lantanor.mall.ui.activity.user.data.MyFansDetailActivity;
import com.lantanor.mall.ui.activity.user.login.InviteCodeActivity;
import com.lantanor.mall.ui.activity.user.wallet.BenefitManagerActivity;
import com.lantanor.mall.ui.activity.user.wallet.SettleBillActivity;
import com.lantanor.mall.ui.activity.vip.MyDirectlyUnderDetailActivity;
import com.lantanor.mall.ui.activity.vip.SettleBillDetailActivity;
import com.lantanor.mall.ui.activity.vip.benefit_detail.RetailRebateDetailActivity;
import com.lantanor.mall.ui.activity.vip.points.GrowthPointsActivity;
import com.lantanor.mall.user.UserJobsSupport;
import com.lantanor.mall.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Direct members and fans from the inviter links, their growth and the growth pop-up, the monthly promotion
 * subsidy, the bills; a first visit's member rating and the animations it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTeamJobsTest extends UserJobsSupport {

    /** Signs up with an inviter's code, as the login screen sends it; returns the user id. */
    private String join(String phone, String inviteCode) {
        AtomicReference<Object> sent = new AtomicReference<>();
        // Requesting a code first makes the server issue one, which lastSmsCode then reads for the
        // login call.
        MallApi.getInstance().sendLoginCode(phone, "0086", callback(sent));
        waitUntil(() -> sent.get() != null);
        AtomicReference<Object> login = new AtomicReference<>();
        // The invite code travels with the phone login, so the new user is tied to the inviter at
        // sign-up.
        LoginApi.getInstance().loginByPhone(phone, server.lastSmsCode(phone), "0086", inviteCode, callback(login));
        waitUntil(() -> login.get() != null);
        // Storing the token makes the new user the current one for later calls; callers sign the
        // inviter back in afterwards.
        UserPrefs.getInstance().setUserToken(((LoginJson) login.get()).getData().getToken());
        return server.userIdOf(phone);
    }

    private static FansDetailListJson.DataBean.ListBean fan(RecyclerView list, int i) {
        // Casts entry i of the list's adapter data to a fan entry, so it fits only the fans detail
        // list.
        return (FansDetailListJson.DataBean.ListBean) data(list).get(i);
    }

    /** The VIP tab tapped: the centre's list once it holds at least the given number of rows. */
    private static RecyclerView vipCentre(MainActivity main, int rows) {
        // Index 2 is the VIP tab; idling runs the fragment work the switch posted before the list
        // is looked up.
        main.onTabClick(null, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The null check covers the time before the VIP fragment has made its view, and the row
        // count guards against a half-loaded centre.
        waitUntil(() -> main.findViewById(R.id.rv_fragment_vip) != null
                && data(main.findViewById(R.id.rv_fragment_vip)).size() >= rows);
        return main.findViewById(R.id.rv_fragment_vip);
    }

    @Test
    public void inviteeWhoPaidIsAmongTheDirectMembersWithTheGrowthTheServerComputed() {
        String inviter = signIn("13800000201");
        // Two units of goods 1011, paid, lift the inviter to role 12.
        buy(inviter, "1011", 2, true);
        assertEquals("12", server.user(inviter).getString("roleId"));

        // the invitee binds the inviter on the invite-code page, then orders and receives
        String invitee = signIn("13800000202");
        InviteCodeActivity bind = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.invite_code_et)).setText(server.user(inviter).getString("inviteCode"));
        TextView inviterName = bind.findViewById(R.id.invitor_nickname_view);
        // Typing the code makes the screen look the inviter up; waiting for the nickname ensures
        // the lookup finished before the confirm tap.
        waitUntil(() -> "用户0201".equals(inviterName.getText().toString()));
        tap(bind.findViewById(R.id.invite_code_ok));
        // The screen finishing shows that the bind call returned.
        waitUntil(bind::isFinishing);
        assertEquals(inviter, server.user(invitee).getString("parentId"));
        buy(invitee, "1021", 1, true);
        // Growth is read from the server after the invitee's paid order and becomes the expected
        // row text.
        int growth = server.user(invitee).getIntValue("growthValue");
        assertTrue(growth > 0);

        signIn("13800000201");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView centre = vipCentre(main, 4);
        // Walks the centre's data for the first entry of item type 7. members ends at that entry's
        // data index plus one: for types 1, 4, 7 it checks get(0), get(1), get(2) and stops at 3,
        // the number then passed to row().
        int members = 1;
        while (((MultiItemEntity) data(centre).get(members - 1)).getItemType() != 7) {
            members++;
        }
        tap(row(centre, members).findViewById(R.id.tv_all));
        // Robolectric records the started intent instead of launching it, so the next screen is
        // built from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDirectlyUnderDetailActivity.class.getName(), open.getComponent().getClassName());
        MyDirectlyUnderDetailActivity direct = Robolectric.buildActivity(MyDirectlyUnderDetailActivity.class, open).setup().get();
        RecyclerView list = direct.findViewById(R.id.rv_common);
        waitUntil(() -> data(list).size() == 1);
        View first = row(list, 0);
        assertEquals("用户0202", text(first, R.id.tv_title));
        // The row's text carries exactly the growth value the server computed.
        assertEquals("成长值：" + growth, text(first, R.id.tv_income_price));
    }

    @Test
    public void fansListFilteredByLevelShowsOnlyThatLevel() {
        String me = signIn("13800000211");
        String code = server.user(me).getString("inviteCode");
        join("13800000212", code);
        // The first joiner stays a plain member; only this second joiner buys up to role 12.
        String black = join("13800000213", code);
        buy(black, "1011", 2, true);
        assertEquals("12", server.user(black).getString("roleId"));

        // Signing the first user back in replaces the last joiner's token.
        signIn("13800000211");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClick(null, 4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.recycler_view_user_c_center_fans);
        // Polling the count text waits until both fans are counted before the grid is tapped.
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.dptv_user_center_my_fans).contains("(2人)"));
        // Grid row 1 is the level whose key is 12, as the intent extra shows.
        tap(row(grid, 1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("12", open.getStringExtra("keyId"));
        MyFansDetailActivity fans = Robolectric.buildActivity(MyFansDetailActivity.class, open).setup().get();
        RecyclerView list = fans.findViewById(R.id.recycler);
        waitUntil(() -> data(list).size() == 1);
        assertEquals("用户0213", fan(list, 0).getNickName());

        // the gold level (the plain members) shows only the other fan
        RecyclerView labels = fans.findViewById(R.id.label_recycler);
        tap(row(labels, 1).findViewById(R.id.dpt_name));
        // The list already holds one fan before the filter applies, so the wait also checks that
        // fan's role, which turns to 0 only once the new level has loaded.
        waitUntil(() -> data(list).size() == 1
                && "0".equals(fan(list, 0).getRoleId()));
        assertEquals("用户0212", fan(list, 0).getNickName());
    }

    @Test
    public void subsidyDetailShowsTheServersMonth() {
        String me = signIn("13800000221");
        String fan = join("13800000222", server.user(me).getString("inviteCode"));
        String sold = buy(fan, "1031", 1, false);
        // Moving the order 40 days back puts it in a past month whatever the current day, since no
        // month has more than 31 days.
        server.backdateOrder(sold, 40);
        signIn("13800000221");
        server.backdateOrder(buy(me, "1021", 1, false), 40);
        // The first seven characters of createdTime are the year and month, the form that keyTime
        // carries.
        String month = server.order(sold).getString("createdTime").substring(0, 7);

        HistoricalPromotionSubsidyActivity history = Robolectric.buildActivity(HistoricalPromotionSubsidyActivity.class).setup().get();
        RecyclerView months = history.findViewById(R.id.recycler_view);
        waitUntil(() -> data(months).size() == 1);
        tap(row(months, 0).findViewById(R.id.tv_view_look));
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(month, open.getStringExtra("keyTime"));

        SubsidyDetailActivity detail = Robolectric.buildActivity(SubsidyDetailActivity.class, open).setup().get();
        // Reformats yyyy-MM as year, 年, month, 月; parseInt drops a leading zero, so month 05 shows
        // as 5.
        String shown = month.substring(0, 4) + "年" + Integer.parseInt(month.substring(5)) + "月";
        assertEquals(shown, ((TextView) detail.findViewById(R.id.month_text)).getText().toString());
        // team 157.90 and the fan's team 128.00 at 2%: 3.16 - 2.56 is the user's own subsidy
        TextView own = detail.findViewById(R.id.total_amount_view);
        // The amount is shown without a trailing zero, so 0.60 appears as 0.6.
        waitUntil(() -> "0.6".equals(own.getText().toString()));
    }

    @Test
    public void subsidyDetailsHelpShowsTheCalculationItsSortTurnsTheFansAroundAndTheTeamSalesFold() {
        String me = signIn("13800000241");
        String code = server.user(me).getString("inviteCode");
        buy(join("13800000242", code), "1031", 1, false);
        buy(join("13800000243", code), "1021", 1, false);
        signIn("13800000241");

        SubsidyDetailActivity detail = Robolectric.buildActivity(SubsidyDetailActivity.class).setup().get();
        RecyclerView list = detail.findViewById(R.id.detail_recycler_view);
        waitUntil(() -> data(list).size() == 5); // figures, team sales, count and sort, the two fans
        // Goods 1031 comes to 128.00 and 1021 to 29.90 (157.90 less 128.00 in the team figures
        // above), so 0242 leads the default order at data index 3.
        assertEquals("用户0242", ((PromotionDetailJson.DataBean) data(list).get(3)).getNickName());

        // the help beside the figures explains this month's subsidy with the figures the header shows
        tap(row(list, 1).findViewById(R.id.iv_help));
        // The help opens as a dialog fragment found by its tag; its first line must repeat the own
        // amount the header shows.
        PromotionSubsidyDialog help = (PromotionSubsidyDialog) detail.getSupportFragmentManager().findFragmentByTag("calculation_dialog");
        String own = text(detail.getWindow().getDecorView(), R.id.total_amount_view);
        assertTrue(text(help.getDialog().getWindow().getDecorView(), R.id.tv_personal_promotion_subsidy).startsWith("¥" + own + "\n我的推广补贴"));
        help.dismiss();

        // the sort label asks the server for the fans low to high
        tap(row(list, 3).findViewById(R.id.tv_sort));
        // Sorting low to high puts 0243 (29.90) ahead of 0242 (128.00) at index 3.
        waitUntil(() -> "用户0243".equals(((PromotionDetailJson.DataBean) data(list).get(3)).getNickName()));
        // The count stays 5, so the sort replaced the fan rows rather than adding to them.
        assertEquals(5, data(list).size());
        assertEquals("补贴由低到高排序", text(row(list, 3), R.id.tv_sort));

        // the team sales block folds under its header and unfolds again
        tap(row(list, 2).findViewById(R.id.cl_header));
        // Folding takes effect within the tap itself, because visibility is read straight after it
        // with no wait.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.cl_content).getVisibility());
        tap(row(list, 2).findViewById(R.id.cl_header));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.cl_content).getVisibility());
    }

    @Test
    public void aGoldMembersRetailButtonOpensTheFansOrdersWhereALineFoldsAndTheOrderNumberIsCopied() {
        String me = signIn("13800000251");
        // An unpaid order of goods 1031 by the new fan is what the rebate page lists.
        String sold = buy(join("13800000252", server.user(me).getString("inviteCode")), "1031", 1, false);
        signIn("13800000251");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView centre = vipCentre(main, 3);
        // The top entry must be of item type 1, the block whose row holds the retail button.
        assertEquals(1, ((MultiItemEntity) data(centre).get(0)).getItemType());
        // Empties the queue of started activities first, so the next read returns the retail tap's
        // intent.
        HomePageJobTest.drainStarted(main);
        tap(row(centre, 1).findViewById(R.id.btn_retail));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RetailRebateDetailActivity.class.getName(), open.getComponent().getClassName());
        // The button opens the rebate page at position 0.
        assertEquals(0, open.getIntExtra("keyPos", -1));

        RetailRebateDetailActivity orders = Robolectric.buildActivity(RetailRebateDetailActivity.class, open).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        waitUntil(() -> data(list).size() == 3); // the order's header, its goods line, its total
        // The goods line starts unfolded, and tv_hint folds it before the tap returns.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.cl_item_past).getVisibility());
        tap(row(list, 1).findViewById(R.id.tv_hint));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.cl_item_past).getVisibility());
        tap(row(list, 0).findViewById(R.id.iv_customer_order));
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        // The header's copy icon puts the order's longId on the clipboard.
        assertEquals(server.order(sold).getString("longId"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void commissionBillsCountTheFansOrdersAndMoneyBackBillsTheRefundsAndAMonthOpensItsDetail() {
        String me = signIn("13800000231");
        String sold = buy(join("13800000232", server.user(me).getString("inviteCode")), "1031", 1, true);
        // This fan's order is paid and moved 40 days back, so its commission lands in a past
        // month's bill.
        server.backdateOrder(sold, 40);
        signIn("13800000231");
        // The user's own paid order is the one refunded below, to fill the money-back bill.
        String bought = buy(me, "1021", 1, true);
        AtomicReference<Object> r = new AtomicReference<>();
        // Files an after-sale on the order's first item, with a reason, contact name and phone.
        OrderApi.getInstance().createAfterSale(bought, server.order(bought).getJSONArray("orderItemEntityList").getJSONObject(0).getString("id"),
                "1", "不想要了", null, "王五", "13800000999", "", "", callback(r));
        waitUntil(() -> r.get() != null);
        // Emptied so that the next wait sees the new callback and not the earlier result; the same
        // is done before the contract call.
        r.set(null);
        OrderApi.getInstance().getAfterSalesOrders(1, callback(r));
        waitUntil(() -> r.get() != null);
        // The server refunds the first after-sale record listed, the one just created.
        server.refundAfterSale(((AfterSalesOrderJson) r.get()).getData().get(0).getId());
        r.set(null);
        // Signing the salary contract is what gives the wallet its second tab, used for money back
        // below.
        WalletRepository.getInstance().submitSalaryTaxSignInfo("102", "6222020200112233446", "张三", "13800000231", "11010519491231002X", 1, callback(r));
        waitUntil(() -> r.get() != null);

        // 分润: 5% of the fan's 128.00 order, in its month's row, which opens that month's bill detail
        BenefitManagerActivity wallet = Robolectric.buildActivity(BenefitManagerActivity.class).setup().get();
        tap(wallet.findViewById(R.id.fl_withdraw));
        SettleBillActivity profit = Robolectric.buildActivity(SettleBillActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView months = profit.findViewById(R.id.recycler_view);
        waitUntil(() -> data(months).size() == 3); // the "before" hint, the whole-month heading, the month
        View month = row(months, 2);
        // 5% of 128.00 is 6.40, shown as ¥6.4.
        assertEquals("¥6.4", text(month, R.id.item_profit_count));
        assertFalse(month.findViewById(R.id.item_org_count_up).isShown());
        // Tapping the count opens that month's detail, keyed by the order's year and month.
        tap(month.findViewById(R.id.item_org_count));
        Intent open = shadowOf(profit).getNextStartedActivity();
        assertEquals(SettleBillDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.order(sold).getString("createdTime").substring(0, 7), open.getStringExtra("keyTime"));

        // 回款: only this month's refund of the user's own line
        waitUntil(() -> wallet.findViewById(R.id.amount_withdrawCash_tab_layout_second).isShown());
        tap(wallet.findViewById(R.id.amount_withdrawCash_tab_layout_second));
        tap(wallet.findViewById(R.id.settle_layout));
        SettleBillActivity back = Robolectric.buildActivity(SettleBillActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView halves = back.findViewById(R.id.recycler_view);
        waitUntil(() -> data(halves).size() == 1);
        View thisMonth = row(halves, 0);
        // The refund of goods 1021 is 29.90, shown as ¥29.9; the two texts are joined because it
        // may sit in either half of the row.
        assertTrue((text(thisMonth, R.id.tv_s) + text(thisMonth, R.id.tv_s_2)).contains("¥29.9"));
    }

    @Test
    public void growthRowOpensThePopUpWhoseGrowthLeadsToTheGrowthPage() {
        signIn("13800000231");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View growthRow = row(vipCentre(main, 4), 0).findViewById(R.id.ll_points_layout);
        // A non-zero height shows the growth row was laid out and could be tapped by a user.
        assertTrue(growthRow.getHeight() > 0);
        tap(growthRow);
        // The pop-up is read from the application's shadow, where Robolectric records the latest
        // PopupWindow shown.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.dp_growth_value));
        assertEquals(GrowthPointsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstVisitsRatingConfirmedPlaysTheGrowthThenTheLevelUpAnimation() {
        signIn("13800000233");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the tab bar's third child drives the real click path, unlike vipCentre's direct
        // onTabClick.
        tap(((ViewGroup) main.findViewById(R.id.tabBarLayout)).getChildAt(2));
        Fragment vip = HomePageJobTest.fragment(main, VipFragment.class);
        // rating() is null until the centre exists and the dialog is added, and getDialog() stays
        // null until the dialog is created, so both are polled.
        waitUntil(() -> rating(vip) != null && rating(vip).getDialog() != null);
        tap(rating(vip).getDialog().findViewById(R.id.confirm_tv));

        // the growth animation plays, its end posts the level-up, whose animation (v1_update.json for a new member)
        // plays under the mask and at its end takes both away
        LottieAnimationView growth = main.findViewById(R.id.animation_view_growth);
        LottieAnimationView levelUp = main.findViewById(R.id.updateAnimationView);
        // The level-up plays last, so waiting for it to finish and hide also covers the growth
        // animation checked next.
        waitUntil(() -> levelUp.getProgress() > 0.9f && levelUp.getVisibility() == View.GONE);
        assertTrue(growth.getProgress() > 0.9f);
        assertEquals(View.GONE, growth.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.maskView).getVisibility());
    }

    /** The VIP centre's member rating dialog of a first visit, or null. */
    private static DialogFragment rating(Fragment vip) {
        // Searches the VIP fragment's children for the centre, then the centre's own children for
        // the tag; the first centre found decides the result.
        for (Fragment centre : vip.getChildFragmentManager().getFragments()) {
            if (centre instanceof VipCenterFragment) {
                return (DialogFragment) centre.getChildFragmentManager().findFragmentByTag("member_rating_dialog");
            }
        }
        // Reached while no centre is attached yet, which lets waitUntil keep polling.
        return null;
    }
}

/*
 * Robolectric tests for user-centre jobs, built on `UserJobsSupport`: the nickname change,
 * service-card activation and giving, spending one use by a scanned device code, and sharing a
 * special page's poster. Each test signs in, so the stored profile is that user's, and opens the
 * main screen on tab 4 through `userCentre`. It then acts through taps, dialogs found by fragment
 * tag, and results fed back by hand. The server-side card balance is read through `cards` from the
 * user record's `massageDeviceNum`, so each count shown on screen is also checked on the server.
 */
package com.lantanor.mall.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.browse.BrowseGoodsJobTest;
import com.lantanor.mall.goods.GoodsBuyJobsTest;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.user.data.ModifyNicknameActivity;
import com.lantanor.mall.ui.activity.user.data.UserDataActivity;
import com.lantanor.mall.ui.activity.user.serviceCard.ServiceCardActivity;
import com.lantanor.mall.util.AppRouter;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The nickname (and a new user's default-avatar badge), service cards (activate, give away), a scanned device code spending one use. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest extends UserJobsSupport {

    private MainActivity userCentre() {
        // Builds the main screen, switches to tab index 4, and idles so the tab's fragment is
        // attached before views are looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClick(null, 4);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Reads the user's remaining service-card uses straight from the server, independent of what
     * the screen shows.
     */
    private int cards(String userId) {
        return server.user(userId).getIntValue("massageDeviceNum");
    }

    @Test
    public void changedNicknameShowsInTheUserCentreAndOnTheServer() {
        String userId = signIn("13800000101");
        MainActivity main = userCentre();
        TextView name = main.findViewById(R.id.tv_user_c_center_nickname);
        // A new user's default nickname ends with the last four digits of the phone number, here
        // "0101".
        waitUntil(() -> "用户0101".equals(name.getText().toString()));

        tap(main.findViewById(R.id.iv_user_c_center_avatar));
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // a new user's profile, with the default avatar: the badge offering a sync from WeChat
        waitUntil(() -> GoodsBuyJobsTest.text(data.findViewById(R.id.ll_modify_nick_name)).contains("用户0101"));
        assertEquals(View.VISIBLE, data.findViewById(R.id.tv_default_avatar_badge).getVisibility());
        tap(data.findViewById(R.id.ll_modify_nick_name));
        Intent edit = shadowOf(data).getNextStartedActivity();
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, edit).setup().get();
        EditText field = modify.findViewById(R.id.edit_nickname);
        NavigationBarLayout bar = modify.findViewById(R.id.navigation_bar);

        // an empty name is refused before any request
        field.setText("  ");
        // The bar's right text is the save action. Two spaces count as empty, so the toast appears
        // and the screen stays open.
        tap(bar.getmEditTextView());
        assertEquals(modify.getString(R.string.nickname_must_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        field.setText("小鲸鱼");
        tap(bar.getmEditTextView());
        waitUntil(modify::isFinishing);
        assertEquals("小鲸鱼", server.user(userId).getString("nickName"));
        // Robolectric does not deliver results between the built activities, so the edit screen's
        // result is handed to the data screen by hand. The nav bar's image is then tapped, and the
        // user centre must show the new name.
        shadowOf(data).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        tap(((NavigationBarLayout) data.findViewById(R.id.nbl_nav_bar)).getmImageView());
        waitUntil(() -> "小鲸鱼".equals(name.getText().toString()));
    }

    @Test
    public void givingServiceCardsMovesThemToTheUserWithThatPhone() {
        // The friend signs in first so the buyer's sign-in is the current session; the friend
        // needs an account for the gift to reach.
        String friend = signIn("13800000103");
        String userId = signIn("13800000102");
        // SKU "1081" gives one service-card order, listed once in the user centre's services and
        // shown with a balance of 0 until activated.
        buy(userId, "1081", 1, false);
        MainActivity main = userCentre();
        waitUntil(() -> data(main.findViewById(R.id.recycler_view_user_c_center_services)).size() == 1);

        tap(main.findViewById(R.id.tv_user_c_center_service_card_entry));
        ServiceCardActivity card = Robolectric.buildActivity(ServiceCardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView balance = card.findViewById(R.id.service_card_balance_text);
        assertEquals("剩余次数： 0", balance.getText().toString());
        RecyclerView orders = card.findViewById(R.id.rv_service_card);
        waitUntil(() -> data(orders).size() == 1);
        // The row's delete-styled action activates the card after the "cancellation" confirmation,
        // adding 10 uses.
        tap(row(orders, 0).findViewById(R.id.tv_order_delete));
        confirm(card, "cancellation");
        waitUntil(() -> "剩余次数： 10".equals(balance.getText().toString()));
        assertEquals(10, cards(userId));

        // no phone: the dialog refuses it itself
        giveAway(card, "", "3");
        assertEquals("请输入受赠人的手机号", ShadowToast.getTextOfLatestToast());

        // more uses than are left: refused, nothing moves
        giveAway(card, "13800000103", "11");
        waitUntil(() -> "剩余次数不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, cards(userId));

        // Giving 3 of 10 leaves 7 with the giver and puts 3 on the friend's record.
        giveAway(card, "13800000103", "3");
        waitUntil(() -> "剩余次数： 7".equals(balance.getText().toString()));
        assertEquals(7, cards(userId));
        assertEquals(3, cards(friend));
    }

    private static void giveAway(ServiceCardActivity card, String phone, String count) {
        // Opens the "donate_dialog" fragment. `tap` idles after the click, so the fragment is
        // already committed when it is looked up.
        tap(card.findViewById(R.id.service_card_donate_btn));
        Dialog dialog = ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("donate_dialog")).getDialog();
        ((TextEditLayout) dialog.findViewById(R.id.et_edit_one)).getmEditTextView().setText(phone);
        ((TextEditLayout) dialog.findViewById(R.id.et_edit_two)).getmEditTextView().setText(count);
        tap(dialog.findViewById(R.id.tv_confirm));
    }

    @Test
    public void scannedDeviceCodeSpendsOneUseOnceConfirmed() {
        String userId = signIn("13800000104");
        AtomicReference<Object> activated = new AtomicReference<>();
        // `buy` returns the paid order's id, which activates the card directly through the API;
        // that id is worth 10 uses.
        MemberApi.getInstance().activateMassageDevice(buy(userId, "1081", 1, false), callback(activated));
        waitUntil(() -> activated.get() != null);
        assertEquals(10, cards(userId));

        // the camera is allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = userCentre();

        // an unknown code is refused by the server: no confirmation, nothing spent
        scan(main, "XX9999");
        waitUntil(() -> "无效的设备二维码".equals(ShadowToast.getTextOfLatestToast()));
        // An invalid code must not open the "cancellation" confirmation.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("cancellation"));

        scan(main, "MD0001");
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("cancellation") != null);
        // Scanning only asks for confirmation. The balance stays at 10 until the dialog is
        // confirmed, and then drops by one to 9.
        assertEquals(10, cards(userId));
        confirm(main, "cancellation");
        waitUntil(() -> "核销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, cards(userId));
    }

    /** The scan action of an ad (router type 30) opens the scanner, which answers with the code. */
    private static void scan(MainActivity main, String code) {
        AppRouter.getInstance(main).navigate(30, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner is started for a result. Its answer is injected with `RESULT_OK` and the
        // code under "SCAN_RESULT", as the scanner's own result would carry it.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void aSpecialPagesPosterSharedToMomentsReachesWeChatAsAContentUri() throws Exception {
        signIn("13800000106");
        BrowseGoodsJobTest.phoneWithWeChat();
        MainActivity main = userCentre();
        // the Mine tab's special-page ad (router type 6): the page shows its share button once the share record is in
        AppRouter.getInstance(main).navigate(6, "353", "https://activity.shop.example/special/353", "专题活动");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, GoodsBuyJobsTest.started(main)).setup().get();
        TextView share = ((NavigationBarLayout) page.findViewById(R.id.rl_common_web_nav)).getmEditTextView();
        // The share button is hidden until the page's share record loads, so the test waits for it
        // before tapping.
        waitUntil(() -> share.getVisibility() == View.VISIBLE);
        tap(share);
        View poster = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("share_action_dialog")).getView();
        tap(poster.findViewById(R.id.iv_poster_save_photo));             // 微信朋友圈
        // The started intent carries the share intent inside `EXTRA_INTENT`, as a chooser intent
        // does. The image must travel as a `content` URI with read permission granted, not as a
        // file path.
        Intent timeline = GoodsBuyJobsTest.started(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", timeline.getData().getScheme());
        assertTrue((timeline.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

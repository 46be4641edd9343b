package com.lantanor.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;

import com.lantanor.mall.cart.ShoppingCartFragment;
import com.lantanor.mall.category.CategoryFragment;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.dialog.BannerDialog;
import com.lantanor.mall.entity.user.LoginJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.dialog.PrivacyPolicyDialog;
import com.lantanor.mall.home.HomePageJobTest;
import com.lantanor.mall.fragment.vip.VipFragment;
import com.lantanor.mall.home.HomeFragment;
import com.lantanor.mall.io.service.DownloadService;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.AdvertisementActivity;
import com.lantanor.mall.ui.activity.common.WelcomeActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.fragment.user.UserCenterFragment;
import com.lantanor.mall.ui.widget.view.MainTabTextView;
import com.lantanor.mall.ui.widget.view.RedDotView;
import com.lantanor.mall.ui.widget.nav.TabBarLayout;
import com.lantanor.mall.util.AppVersion;
import com.lantanor.mall.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The program's start as a user meets it: the manifest's launcher, the privacy dialog,
 * the splash ad, MainActivity with its five tabs, and the start-up work (version check, pop-up).
 * The README's start command runs this class; it prints the screen reached and the tab shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends MallTestSupport {

    @Before
    public void freshInstall() {
        UserPrefs.getInstance().putBoolean2("first_open", true);
        UserPrefs.getInstance().putBoolean2("need_show_recommend_json", true);
        UserManager.getInstance().clear();
    }

    @Test
    public void launcherShowsPrivacyDialogThenSplashAdThenMainWithTheHomeTab() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lantanor.mall");
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        passTime(1500);

        // first run: the privacy dialog; a first "disagree" only turns it into its last word
        PrivacyPolicyDialog privacy = (PrivacyPolicyDialog) welcome.getSupportFragmentManager().findFragmentByTag("rule_explain");
        Dialog dialog = privacy.getDialog();
        assertTrue(dialog.isShowing());
        TextView disagree = dialog.findViewById(R.id.tv_disagree);
        disagree.performClick();
        assertEquals("不同意并退出", disagree.getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        dialog.findViewById(R.id.tv_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserPrefs.getInstance().getBoolean2("first_open", true));

        // the server's splash ad is on: the ad screen, which leads on to MainActivity
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        ActivityController<AdvertisementActivity> adScreen = Robolectric.buildActivity(AdvertisementActivity.class, next).setup();
        Activity ad = adScreen.get();
        // the ad's picture is in: its countdown runs, and at its end MainActivity
        TextView countdown = ad.findViewById(R.id.skip_button);
        waitUntil(() -> "5S 跳过".equals(countdown.getText().toString()));
        passTime(1000);
        assertEquals("4S 跳过", countdown.getText().toString());
        assertNull(shadowOf(ad).getNextStartedActivity());
        passTime(5000);   // past the timer's own end too, the finished screen not yet destroyed
        next = movedOn(adScreen);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(ad).getNextStartedActivity());   // MainActivity opened once

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabBarLayout tabs = main.findViewById(R.id.tabBarLayout);
        assertEquals(5, tabs.getChildCount());
        assertTrue(shown(main) instanceof HomeFragment);
        System.out.println("Start reached " + main.getClass().getSimpleName() + ", tab shown: "
                + tabLabel(tabs, 0) + " (" + shown(main).getClass().getSimpleName() + ")");

        // a later start goes on without the dialog
        assertTrue(shown(throughLauncher()) instanceof HomeFragment);
    }

    @Test
    public void tappingTheSplashAdOpensItsGoods() {
        UserPrefs.getInstance().putBoolean2("first_open", false);
        ActivityController<AdvertisementActivity> ad = splashAd();
        HomePageJobTest.tap(ad.get().findViewById(R.id.ad_image));
        Intent next = movedOn(ad);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("keyGoodsId"));
    }

    @Test
    public void theFirstStartOfThisVersionPlaysTheNewFeaturesAnimationOnceThenShowsTheHomePopUp() {
        loginAs("13800000003");
        UserPrefs.getInstance().putBoolean2("first_open", false);   // an earlier version was installed
        MainActivity main = throughLauncher();
        LottieAnimationView features = main.findViewById(R.id.recommendAnimationView);
        View mask = main.findViewById(R.id.maskView);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("home_page_dialog") != null);
        // it played to its end (its frames run as the looper's clock moves on), whose listener hid it and the mask
        // and then asked for the pop-up
        assertTrue(features.getProgress() > 0.9f);
        assertEquals(View.GONE, features.getVisibility());
        assertEquals(View.GONE, mask.getVisibility());

        // once only: the next start shows the pop-up straight away
        MainActivity again = throughLauncher();
        waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag("home_page_dialog") != null);
        assertEquals(0f, ((LottieAnimationView) again.findViewById(R.id.recommendAnimationView)).getProgress(), 0f);
    }

    @Test
    public void tabsTwoToFourOpenLoginUntilSomeoneIsLoggedInThenShowTheirFragments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabBarLayout tabs = main.findViewById(R.id.tabBarLayout);
        tabs.getChildAt(1).performClick();
        idle();
        assertTrue(shown(main) instanceof CategoryFragment);
        for (int tab = 2; tab <= 4; tab++) {
            tabs.getChildAt(tab).performClick();
            idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(shown(main) instanceof CategoryFragment);
        }

        // a user logs in; a friend signs up with the user's invite code: a new fan for the Mine tab's badge
        String me = loginAs("13800000001");
        AtomicReference<Object> friend = new AtomicReference<>();
        MallApi.getInstance().sendLoginCode("13800000002", "0086", callback(friend));
        waitUntil(() -> friend.get() != null);
        LoginApi.getInstance().loginByPhone("13800000002", server.lastSmsCode("13800000002"), "0086",
                server.user(me).getString("inviteCode"), callback(friend));
        waitUntil(() -> friend.get() instanceof LoginJson);
        loginAs("13800000001");
        AtomicReference<Object> user = new AtomicReference<>();
        MemberApi.getInstance().getUserInfo(callback(user));
        waitUntil(() -> user.get() != null);
        UserPrefs.getInstance().setUserInfo(((UserInfoJson) user.get()).getData());   // as the login screen keeps it
        UserPrefs.getInstance().putBoolean2("first_open", false);
        main = throughLauncher();   // the user's later start
        waitUntil(() -> UserPrefs.getInstance().getInt2("new_relation_user_num", 0) == 1);
        RedDotView badge = badge(main.findViewById(R.id.tabBarLayout));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // the home pop-up of the server, for a logged-in user
        MainActivity started = main;
        waitUntil(() -> started.getSupportFragmentManager().findFragmentByTag("home_page_dialog") != null);
        DialogFragment popUp = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("home_page_dialog");
        assertTrue(popUp instanceof BannerDialog);
        popUp.dismiss();
        idle();

        tabs = main.findViewById(R.id.tabBarLayout);
        Class<?>[] expected = {VipFragment.class, ShoppingCartFragment.class, UserCenterFragment.class};
        for (int tab = 2; tab <= 4; tab++) {
            tabs.getChildAt(tab).performClick();
            idle();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(expected[tab - 2].isInstance(shown(main)));
        }
        tabs.getChildAt(0).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void anUpdateOfferedByTheServerShowsTheUpdateDialogAndDownloadsOnceStorageIsAllowed() {
        server.setLatestVersion(AppVersion.getVersionCode() + 1, "修复了已知问题", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog update = updateDialog(null);
        assertEquals("修复了已知问题", ((TextView) update.findViewById(R.id.dialog_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.dialog_cancel_tv).getVisibility());

        // download: Android asks for storage first; once allowed, DownloadService gets the APK's address
        update.findViewById(R.id.dialog_sure_tv).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        assertNull(shadowOf(main).getNextStartedService());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://apk.example/Android_APK/app_release.apk", download.getStringExtra("keyUrl"));
        assertEquals("1.8.6", download.getStringExtra("keyName"));
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // a forced update offers no way around it
        server.setLatestVersion(AppVersion.getVersionCode() + 1, "", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog forcedDialog = updateDialog(update);
        assertEquals(View.GONE, forcedDialog.findViewById(R.id.dialog_cancel_tv).getVisibility());
        assertEquals("有新版本发布啦", ((TextView) forcedDialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        assertFalse(shadowOf(forcedDialog).isCancelable());
    }

    /** A later start (no privacy dialog): launcher, the splash ad's screen, MainActivity once its countdown is over. */
    private static MainActivity throughLauncher() {
        ActivityController<AdvertisementActivity> ad = splashAd();
        passTime(5000);
        return Robolectric.buildActivity(MainActivity.class, movedOn(ad)).setup().get();
    }

    /** The screen the finished ad screen started; the ad screen is then destroyed, as Android does after finish(). */
    private static Intent movedOn(ActivityController<AdvertisementActivity> ad) {
        assertTrue(ad.get().isFinishing());
        Intent next = shadowOf(ad.get()).getNextStartedActivity();
        ad.pause().stop().destroy();
        return next;
    }

    /** The update dialog shown once the version check is back, other than the one given (the home pop-up may show too). */
    private static Dialog updateDialog(Dialog other) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d != other && d.isShowing() && d.findViewById(R.id.dialog_content_tv) != null) {
                    found.set(d);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** A later start's splash ad screen, its picture shown and its countdown started. */
    private static ActivityController<AdvertisementActivity> splashAd() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lantanor.mall");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        passTime(1500);
        assertNull(welcome.getSupportFragmentManager().findFragmentByTag("rule_explain"));
        ActivityController<AdvertisementActivity> ad = Robolectric.buildActivity(AdvertisementActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        TextView countdown = ad.get().findViewById(R.id.skip_button);
        waitUntil(() -> "5S 跳过".equals(countdown.getText().toString()));
        return ad;
    }

    /** The fragment shown in MainActivity's content area. */
    static Fragment shown(FragmentActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layoutContent && f.isAdded() && !f.isHidden()) {
                assertNull("two tabs shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static RedDotView badge(View v) {
        if (v instanceof RedDotView) {
            return (RedDotView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RedDotView found = badge(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String tabLabel(TabBarLayout tabs, int index) {
        return ((MainTabTextView) tabs.getChildAt(index)).getmTextView().getText().toString();
    }

    /** Lets time pass on the main looper while replies come in from the server, as on a device. */
    private static void passTime(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Walks the login flows end to end through real screens and the inherited server, which is queried
 * for sent SMS codes, accounts, tokens and user records. The flows covered are SMS code login, a
 * refused code, input checks on the login screen, logout from the profile, a session ended on the
 * server side, and invite code binding. Every screen is opened through open, which records its
 * controller so closeScreens can take each one down after the test. codeScreenFor performs the
 * first half of a login and keeps the request intent in codeRequest. The first test needs that
 * intent later to hand the code screen's result back to the login screen.
 */
package com.lantanor.mall.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.ui.activity.common.WelcomeActivity;
import com.lantanor.mall.ui.activity.user.data.UserDataActivity;
import com.lantanor.mall.ui.activity.user.login.InviteCodeActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.login.VerificationCodeActivity;
import com.lantanor.mall.ui.widget.view.InputCodeEditText;
import com.lantanor.mall.util.UserPrefs;
import com.melrovel.library.ui.widget.layout.TextEditLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Log in with phone and SMS code from the login screen, log out, forced return to login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends MallTestSupport {

    /**
     * Collects the controller of each screen opened in a test, in opening order, for teardown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by codeScreenFor. receiveResult needs the same intent that started the code screen to
     * route its result to the login screen.
     */
    private Intent codeRequest;

    @Before
    public void freshInstall() {
        // the in-memory session of an earlier test's user is gone on a fresh start
        UserManager.getInstance().clear();
    }

    @After
    public void closeScreens() {
        // Pausing, stopping and destroying each screen keeps its lifecycle callbacks and pending
        // work from running into later tests.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the returned screen is already on screen and has
        // made its load calls.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A user's tap: the screens drop taps closer than 200 ms (ClickUtils), so one waits like a person. */
    private static void tap(View v) {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // performClick fires the listener even on a disabled view, so this check makes sure a test
        // never taps what a user could not.
        assertTrue("tapped a disabled view", v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(int resId) {
        // Resolves the string resource through the application, so the test compares against the
        // same text the screen shows.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Login screen: tick the agreement, type the phone, tap login; answers the code screen it opens. */
    private VerificationCodeActivity codeScreenFor(LoginActivity login, String phone) {
        tap(login.findViewById(R.id.agreement_check_view));
        ((TextEditLayout) login.findViewById(R.id.phone_layout)).getmEditTextView().setText(phone);
        tap(login.findViewById(R.id.login_btn));
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda store the intent it polled. The intent is also
        // recorded only as a start-for-result, so plain getNextStartedActivity would not see it.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        assertEquals(VerificationCodeActivity.class.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(phone, next[0].intent.getStringExtra("keyMobile"));
        // A recorded SMS code proves the login tap reached the server, and not only the screen
        // change.
        assertNotNull("the server sent a code", server.lastSmsCode(phone));
        codeRequest = next[0].intent;
        return open(VerificationCodeActivity.class, codeRequest);
    }

    @Test
    public void newUserLogsInWithPhoneAndCodeAndLandsLoggedIn() {
        String phone = "13900000021";
        LoginActivity login = open(LoginActivity.class, new Intent());
        VerificationCodeActivity verify = codeScreenFor(login, phone);
        // A null lookup here means the account will be created by the code check and not by
        // requesting the code.
        assertNull("no account before the first login", server.userIdOf(phone));

        ((InputCodeEditText) verify.findViewById(R.id.code_input_et)).setText(server.lastSmsCode(phone));
        // Typing the full code submits it by itself; the screen finishing is the sign that the
        // login went through.
        waitUntil(verify::isFinishing);

        String token = UserPrefs.getInstance().getUserToken();
        assertFalse(token.isEmpty());
        String userId = server.userIdOf(phone);
        assertNotNull("the first login created the user", userId);
        // The server must map the stored token back to the same user it created for the phone. The
        // local profile must hold that id too.
        assertEquals(userId, server.userIdOfToken(token));
        assertEquals(userId, UserPrefs.getInstance().getUserInfo().getUserId());

        // the code screen's result closes the login screen: back to where the user came from
        shadowOf(login).receiveResult(codeRequest, shadowOf(verify).getResultCode(), null);
        // The login screen is finished after receiving the code screen's result code together with
        // the saved request intent.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndStays() {
        String phone = "13900000022";
        VerificationCodeActivity verify = codeScreenFor(open(LoginActivity.class, new Intent()), phone);
        // Picks a six-digit code guaranteed to differ from the one sent: when the real code is
        // "000000", "111111" is used instead.
        String wrong = server.lastSmsCode(phone).equals("000000") ? "111111" : "000000";

        ((InputCodeEditText) verify.findViewById(R.id.code_input_et)).setText(wrong);
        // The toast text is the server's refusal message, not a local string resource.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(verify.isFinishing());
        assertTrue(UserPrefs.getInstance().getUserToken().isEmpty());
        assertNull("no user for a refused code", server.userIdOf(phone));
    }

    @Test
    public void loginScreenRefusesUntickedAgreementMalformedPhoneAndWeChatWithoutTheApp() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.login_btn));
        // The agreement check comes before any other check, for both the phone login and the other
        // sign-in button.
        assertEquals(text(R.string.login_agreement_required), ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.wx_login_view));
        assertEquals(text(R.string.login_agreement_required), ShadowToast.getTextOfLatestToast());

        tap(login.findViewById(R.id.agreement_check_view));
        ((TextEditLayout) login.findViewById(R.id.phone_layout)).getmEditTextView().setText("12345678901");
        tap(login.findViewById(R.id.login_btn));
        assertEquals(text(R.string.login_phone_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("12345678901"));
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        // the real WeChat SDK finds no WeChat app and the helper says so
        tap(login.findViewById(R.id.wx_login_view));
        assertEquals(text(R.string.not_install_we_chat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromProfileEndsTheTokenAndOpensLogin() {
        // loginAs returns the new user's id; newUserBindsTheInviterByInviteCode relies on that
        // return value.
        loginAs("13900000023");
        String token = UserPrefs.getInstance().getUserToken();
        UserDataActivity profile = open(UserDataActivity.class, new Intent());
        // The logout screen is started from the application context, so its queue is the one
        // cleared here and read afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        tap(profile.findViewById(R.id.btn_cancel_account));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's option is found by its visible text in the dialog's decor view, because the
        // dialog is built without an id to look up.
        tap(findText(sheet.getWindow().getDecorView(), text(R.string.action_sheet_cancel_2)));
        // The local token is cleared only after the logout call has finished, so waiting on it
        // orders the server checks below.
        waitUntil(() -> UserPrefs.getInstance().getUserToken().isEmpty());

        assertNull("the server ended the session", server.userIdOfToken(token));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("normal_logout", next.getStringExtra("keyType"));
    }

    @Test
    public void sessionEndedOnTheServerReturnsToLoginAtStart() {
        loginAs("13900000024");
        // the session ends on the server side (as from another device); the app still holds the token
        AtomicReference<Object> ended = new AtomicReference<>();
        // Calling the API directly ends the session on the server while the stored token stays on
        // the device. A non-null ended marks that the response has arrived.
        LoginApi.getInstance().logout(callback(ended));
        waitUntil(() -> ended.get() != null);
        assertFalse(UserPrefs.getInstance().getUserToken().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Starting the app from WelcomeActivity makes a call with the now-dead token, and the
        // answer clears it.
        open(WelcomeActivity.class, new Intent());
        waitUntil(() -> UserPrefs.getInstance().getUserToken().isEmpty());

        Intent next;
        // Other screens may be started first, so intents are popped until the login screen or the
        // end of the queue.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("code 10 opened the login screen", next);
        assertEquals("token_invalid", next.getStringExtra("keyType"));
        // FLAG_ACTIVITY_CLEAR_TASK removes the screens below, so the user cannot go back into the
        // ended session.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void newUserBindsTheInviterByInviteCode() {
        String inviterId = loginAs("13900000025");
        String code = server.user(inviterId).getString("inviteCode");
        // The second loginAs replaces the session, so the invite is made as me.
        String me = loginAs("13900000026");
        InviteCodeActivity invite = open(InviteCodeActivity.class, new Intent());
        EditText codeInput = invite.findViewById(R.id.invite_code_et);
        View ok = invite.findViewById(R.id.invite_code_ok);
        // The confirm button stays hidden until a code resolves to an existing inviter.
        assertEquals(View.GONE, ok.getVisibility());

        codeInput.setText("Z99999");
        // An unknown code only toasts the server's message and keeps the button hidden.
        waitUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, ok.getVisibility());

        codeInput.setText(code);
        waitUntil(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals(server.user(inviterId).getString("nickName"),
                ((TextView) invite.findViewById(R.id.invitor_nickname_view)).getText().toString());
        tap(ok);
        waitUntil(invite::isFinishing);
        // The binding is checked on the server's record of me; the screen finishing alone would
        // not prove it.
        assertEquals(inviterId, server.user(me).getString("parentId"));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * wanted string, or null. contentEquals compares any CharSequence, so styled text also
     * matches.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Covers the wallet against the test server from MallTestSupport: signing the payroll contract,
 * adding a bank card with an SMS check and making it the default, and withdrawing. Each test logs
 * in through login, which saves the profile and can sign the contract. Screens are then built one
 * after another. For each screen started for a result, the test copies the intent out of
 * Robolectric's shadow and hands the finished screen's result back with receiveResult, because
 * nothing routes results between activities built by hand. The local tap waits out the screens'
 * 200 ms guard and idles the main looper around each click.
 */
package com.lantanor.mall.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.entity.user.wallet.BankListJson;
import com.lantanor.mall.entity.user.wallet.DrawCashHistoryJson;
import com.lantanor.mall.entity.user.wallet.MoneyAndAccountJson;
import com.lantanor.mall.ui.activity.user.wallet.AddBankActivity;
import com.lantanor.mall.ui.activity.user.wallet.BankSearchActivity;
import com.lantanor.mall.ui.activity.user.wallet.BenefitManagerActivity;
import com.lantanor.mall.ui.activity.user.wallet.ChooseBankActivity;
import com.lantanor.mall.ui.activity.user.wallet.DrawCashHistoryActivity;
import com.lantanor.mall.ui.activity.user.wallet.SignContractActivity;
import com.lantanor.mall.util.UserPrefs;
import com.melrovel.library.ui.widget.layout.TextEditLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The payroll contract, bank cards with an SMS check, withdrawing from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest extends MallTestSupport {
    private static final String ID_CARD = "11010519491231002X";
    /**
     * The contract card; screens are checked against its last four digits, 3446.
     */
    private static final String CARD = "6222020200112233446";

    /** Logs in and keeps the profile as the login screen does; signs the contract when asked. */
    private String login(String phone, boolean sign) {
        String uid = loginAs(phone);
        AtomicReference<Object> r = new AtomicReference<>();
        MemberApi.getInstance().getUserInfoByUserId(uid, callback(r));
        waitUntil(() -> r.get() != null);
        UserPrefs.getInstance().setUserInfo(((UserInfoJson) r.get()).getData());
        UserManager.getInstance().clear();
        if (sign) {
            // The reference is reused, so it is emptied first; otherwise the wait would pass at
            // once on the profile result.
            r.set(null);
            // The contract carries the fixed card, name, this phone and the ID card; later tests
            // rely on it to show the second wallet tab.
            WalletRepository.getInstance().submitSalaryTaxSignInfo("102", CARD, "张三", phone, ID_CARD, 1, callback(r));
            waitUntil(() -> r.get() != null);
        }
        return uid;
    }

    private static <T> T get(AtomicReference<Object> r) {
        // Blocks until the callback has delivered; the unchecked cast leaves the type to the
        // caller, so a wrong type fails where the value is used.
        waitUntil(() -> r.get() != null);
        return (T) r.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<?> rows(Activity a, int recyclerId) {
        // Returns the adapter's data list, so rows count even before any are laid out.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(recyclerId)).getAdapter()).getData();
    }

    /** A tap as a user makes it, apart from the last one (the screens drop taps within 200 ms). */
    private static void tap(android.view.View v) {
        try {
            // A real 250 ms sleep clears the 200 ms window in which the screens drop repeated
            // taps.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting the tap land early.
            throw new AssertionError(e);
        }
        // Idling before the click runs pending posts, and idling after it runs what the click
        // posted, so the caller sees the effects at once.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static void tapRow(Activity a, int recyclerId, int position) {
        RecyclerView list = a.findViewById(recyclerId);
        // Robolectric lays nothing out by itself; a fixed 1000 by 2000 layout makes the list bind
        // view holders, without which the lookup below finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static void confirm(androidx.fragment.app.FragmentActivity a, String tag) {
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // The sure button must already be clickable; in the contract dialog that holds only after
        // its countdown.
        assertTrue(dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).isClickable());
        // Clicked directly, without tap's delay and idling, so callers wait for the outcome
        // themselves.
        dialog.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
    }

    @Test
    public void signingTheContractRegistersItsCardAndShowsItOnTheWithdrawPage() {
        login("13800000031", false);
        SignContractActivity sign = Robolectric.buildActivity(SignContractActivity.class, new Intent()).setup().get();
        tap(sign, R.id.til_step_bank_card_bank_name);
        // The bank name field opens the bank search for a result, and the search screen is built
        // from the captured intent.
        Intent search = shadowOf(sign).getNextStartedActivityForResult().intent;
        BankSearchActivity banks = Robolectric.buildActivity(BankSearchActivity.class, search).setup().get();
        waitUntil(() -> rows(banks, R.id.recycler_view).size() == 3);
        tapRow(banks, R.id.recycler_view, 0);
        // The search's result code and intent are handed back to the contract screen by hand.
        shadowOf(sign).receiveResult(search, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        ((TextEditLayout) sign.findViewById(R.id.til_step_bank_card_bank_card)).setEditText(CARD);
        ((TextEditLayout) sign.findViewById(R.id.til_step_bank_card_user_name)).setEditText("张三");
        ((TextEditLayout) sign.findViewById(R.id.til_step_bank_card_id_card)).setEditText(ID_CARD);
        tap(sign, R.id.tv_step_bank_card_submit);
        // Submitting before the agreement is ticked is refused with the agreement message.
        assertEquals(sign.getString(R.string.agreed_agreement_msg), ShadowToast.getTextOfLatestToast());

        tap(sign, R.id.tv_step_bank_card_agreement);
        tap(sign, R.id.tv_step_bank_card_submit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the confirm button unlocks after a countdown
        confirm(sign, "sign_dialog_step_bank_card");
        waitUntil(sign::isFinishing);

        AtomicReference<Object> cards = new AtomicReference<>();
        WalletRepository.getInstance().getBankList(callback(cards));
        BankListJson.BankListData card = ((BankListJson) get(cards)).getData().get(0);
        // The registered card is the contract card, paired with the bank picked at row 0.
        assertEquals(CARD + " 中国工商银行", card.getBankCard() + " " + card.getBankName());
        BenefitManagerActivity benefit = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        waitUntil(() -> "中国工商银行".equals(text(benefit, R.id.tv_bank_name)));
        // The withdraw page shows the bank's name and the card's last four digits.
        assertTrue(text(benefit, R.id.tv_bank_card).endsWith("3446"));
    }

    @Test
    public void bindingACardWithTheRightSmsCodeMakesItTheDefault() {
        String phone = "13800000032";
        // Signed, so the wallet starts with the contract card, ending 3446, as its default.
        login(phone, true);
        BenefitManagerActivity benefit = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        // a signed contract adds the return-money page as the second tab
        waitUntil(() -> benefit.findViewById(R.id.amount_withdrawCash_tab_layout_second).isShown());
        tap(benefit, R.id.amount_withdrawCash_tab_layout_second);
        waitUntil(() -> text(benefit, R.id.card_number).endsWith("3446"));
        tap(benefit, R.id.bank_layout);
        Intent chooseIntent = shadowOf(benefit).getNextStartedActivityForResult().intent;
        ChooseBankActivity choose = Robolectric.buildActivity(ChooseBankActivity.class, chooseIntent).setup().get();
        waitUntil(() -> rows(choose, R.id.rv_choose_bank).size() == 1);
        tap(choose, R.id.tv_wallet_choose_bank_card);
        Intent addIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
        AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class, addIntent).setup().get();
        tap(((TextEditLayout) add.findViewById(R.id.tel_bank_name)).getmEditTextView());
        Intent search = shadowOf(add).getNextStartedActivityForResult().intent;
        // The bank search's result is simulated with a bank name and its code.
        shadowOf(add).receiveResult(search, 1, new Intent().putExtra("keyName", "中国建设银行").putExtra("key_card_no", "105"));
        ((TextEditLayout) add.findViewById(R.id.tel_card_no)).setEditText("6217000000556677882");
        tap(add, R.id.tv_send_code);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);
        // a wrong code is refused and binds nothing
        ((TextView) add.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        tap(add, R.id.btn_submit);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        tap(add, R.id.tv_send_code);
        // Waits for a fresh code that differs from the first one.
        waitUntil(() -> !code.equals(server.lastSmsCode(phone)));
        ((TextView) add.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        tap(add, R.id.btn_submit);
        waitUntil(add::isFinishing);
        assertEquals("银行卡绑定成功", ShadowToast.getTextOfLatestToast());

        // The add screen's result goes back to the card list, which then holds two cards.
        shadowOf(choose).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> rows(choose, R.id.rv_choose_bank).size() == 2);
        // Row 1 is the new card; choosing it raises a tips dialog whose confirm makes it the
        // default.
        tapRow(choose, R.id.rv_choose_bank, 1);
        confirm(choose, "tips_dialog");
        waitUntil(choose::isFinishing);
        // The choice flows back to the wallet, whose labels change to the new card at once.
        shadowOf(benefit).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(text(benefit, R.id.card_number).endsWith("7882"));
        assertEquals("中国建设银行", text(benefit, R.id.bank_name));
        AtomicReference<Object> info = new AtomicReference<>();
        WalletRepository.getInstance().getReturnMoneyInfo(callback(info));
        // The server agrees: its default card is the new one.
        assertEquals("6217000000556677882", ((MoneyAndAccountJson) get(info)).getData().getDefaultBankInfo().getBankCard());
    }

    @Test
    public void addingACardFromAnEmptyCardListOpensTheEmptyAddCardForm() {
        login("13800000035", false);
        ChooseBankActivity choose = Robolectric.buildActivity(ChooseBankActivity.class, new Intent()).setup().get();
        AtomicReference<Object> cards = new AtomicReference<>();
        WalletRepository.getInstance().getBankList(callback(cards));
        // The list is confirmed empty on the server before the add button is tapped.
        assertTrue(((BankListJson) get(cards)).getData().isEmpty());
        tap(choose, R.id.tv_wallet_choose_bank_card);
        Intent addIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(AddBankActivity.class.getName(), addIntent.getComponent().getClassName());
        AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class, addIntent).setup().get();
        assertEquals("", ((TextEditLayout) add.findViewById(R.id.tel_holder_name)).getEditText());
    }

    @Test
    public void withdrawingLowersTheBalanceByTheAmountAndShowsInTheHistory() {
        String uid = login("13800000033", true);
        // one withdrawal takes at most 100000; the rest stays in the wallet
        server.setBalance(uid, "150000");
        BenefitManagerActivity benefit = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        // The balance is shown with thousands separators.
        waitUntil(() -> text(benefit, R.id.tv_balance).contains("150,000.00"));
        tap(benefit, R.id.tv_withdraw);
        waitUntil(() -> "50000.00".equals(server.balanceOf(uid)));
        waitUntil(() -> text(benefit, R.id.tv_balance).equals("¥50,000.00"));
        assertTrue(text(benefit, R.id.tv_process_tip).contains("100000"));
        // a second request while the first is processing is refused on the screen
        tap(benefit, R.id.tv_withdraw);
        assertEquals("提现申请已经提交,请勿重复提交哦", ShadowToast.getTextOfLatestToast());

        tap(benefit, R.id.fl_withdraw_history);
        DrawCashHistoryActivity history = Robolectric.buildActivity(DrawCashHistoryActivity.class,
                shadowOf(benefit).getNextStartedActivity()).setup().get();
        waitUntil(() -> rows(history, R.id.rv_draw_cash_history).size() == 1);
        DrawCashHistoryJson.DrawCashHistoryList row = (DrawCashHistoryJson.DrawCashHistoryList) rows(history, R.id.rv_draw_cash_history).get(0);
        // One history row: amount 100000.00, status 0, paid to the contract card.
        assertEquals("100000.00 0 " + CARD, row.getAmount() + " " + row.getStatus() + " " + row.getBankCardNo());
        // The refused second tap left the balance unchanged.
        assertEquals("50000.00", server.balanceOf(uid));
    }

    @Test
    public void withdrawingNothingBelowTheMinimumOrMoreThanTheBalanceIsRefused() {
        String uid = login("13800000034", true);
        // Each case gives the balance set before the page loads, the text shown, and an optional
        // balance set after loading. 0 expects withdraw_no_balance, 0.50 expects
        // withdraw_not_available, and 800 shown then cut to 300 expects the literal message.
        String[][] cases = {{"0", "0.00", null}, {"0.50", "0.50", null}, {"800", "800.00", "300"}};
        // String resource names, looked up at run time; null selects the literal text below.
        String[] messages = {"withdraw_no_balance", "withdraw_not_available", null};
        for (int i = 0; i < cases.length; i++) {
            server.setBalance(uid, cases[i][0]);
            // A fresh page for each case, so each one reads the balance just set.
            BenefitManagerActivity page = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
            String shown = cases[i][1];
            waitUntil(() -> text(page, R.id.tv_balance).equals("¥" + shown));
            if (cases[i][2] != null) {
                server.setBalance(uid, cases[i][2]); // the balance shrank after the page loaded it
            }
            tap(page, R.id.tv_withdraw);
            String expected = messages[i] == null ? "可提现余额不足"
                    : page.getString(page.getResources().getIdentifier(messages[i], "string", page.getPackageName()));
            waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The last balance set still stands, so no case withdrew anything.
        assertEquals("300.00", server.balanceOf(uid));
        AtomicReference<Object> history = new AtomicReference<>();
        WalletRepository.getInstance().getWithdrawHistory(callback(history));
        // And no withdrawal was recorded in the history.
        assertTrue(((DrawCashHistoryJson) get(history)).getData().isEmpty());
    }
}

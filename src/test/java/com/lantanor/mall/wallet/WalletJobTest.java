package com.lantanor.mall.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** Jobs 25-27: the payroll contract, bank cards with an SMS check, withdrawing from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest extends MallTestSupport {
    private static final String ID_CARD = "11010519491231002X";
    private static final String CARD = "6222020200112233446";
    private static final String CARD2 = "6217000000556677882";

    /** Logs in and keeps the profile, as the login screen does. */
    private String login(String phone) {
        String uid = loginAs(phone);
        AtomicReference<Object> info = new AtomicReference<>();
        MemberApi.getInstance().getUserInfoByUserId(uid, callback(info));
        waitUntil(() -> info.get() != null);
        UserPrefs.getInstance().setUserInfo(((UserInfoJson) info.get()).getData());
        UserManager.getInstance().clear();
        return uid;
    }

    private void signThroughApi(String phone) {
        AtomicReference<Object> r = new AtomicReference<>();
        WalletRepository.getInstance().submitSalaryTaxSignInfo("102", CARD, "张三", phone, ID_CARD, 1, callback(r));
        waitUntil(() -> r.get() != null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<?> rows(Activity a, int recyclerId) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(recyclerId)).getAdapter()).getData();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A tap as a user makes it: apart from the last one (the screens drop taps within 200 ms). */
    private static void tap(Activity a, int id) {
        pause();
        a.findViewById(id).performClick();
    }

    private static void pause() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(Activity a, int recyclerId, int position) {
        RecyclerView list = a.findViewById(recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        pause();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void signingTheContractPicksTheBankAndStoresTheSignRecord() {
        String uid = login("13800000031");
        SignContractActivity sign = Robolectric.buildActivity(SignContractActivity.class, new Intent()).setup().get();

        // the bank comes from the bank search screen
        tap(sign, R.id.til_step_bank_card_bank_name);
        Intent search = shadowOf(sign).getNextStartedActivityForResult().intent;
        BankSearchActivity banks = Robolectric.buildActivity(BankSearchActivity.class, search).setup().get();
        waitUntil(() -> rows(banks, R.id.recycler_view).size() == 3);
        tapRow(banks, R.id.recycler_view, 0);
        assertTrue(banks.isFinishing());
        shadowOf(sign).receiveResult(search, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());

        ((TextEditLayout) sign.findViewById(R.id.til_step_bank_card_bank_card)).setEditText(CARD);
        ((TextEditLayout) sign.findViewById(R.id.til_step_bank_card_user_name)).setEditText("张三");
        ((TextEditLayout) sign.findViewById(R.id.til_step_bank_card_id_card)).setEditText(ID_CARD);
        // submitting without the agreement ticked is refused
        tap(sign, R.id.tv_step_bank_card_submit);
        assertEquals(sign.getString(R.string.agreed_agreement_msg), ShadowToast.getTextOfLatestToast());

        tap(sign, R.id.tv_step_bank_card_agreement);
        tap(sign, R.id.tv_step_bank_card_submit);
        idleFor(4); // the confirm button unlocks after its countdown
        DialogFragment confirm = (DialogFragment) sign.getSupportFragmentManager().findFragmentByTag("sign_dialog_step_bank_card");
        assertNotNull(ShadowToast.getTextOfLatestToast(), confirm);
        assertTrue(confirm.getDialog().findViewById(R.id.btn_md2_dialog_sure).isClickable());
        confirm.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        waitUntil(sign::isFinishing);

        AtomicReference<Object> cards = new AtomicReference<>();
        WalletRepository.getInstance().getBankList(callback(cards));
        waitUntil(() -> cards.get() != null);
        BankListJson.BankListData only = ((BankListJson) cards.get()).getData().get(0);
        assertEquals(CARD, only.getBankCard());
        assertEquals("中国工商银行", only.getBankName());

        // the withdraw page now shows the signed account
        BenefitManagerActivity benefit = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        waitUntil(() -> "中国工商银行".equals(text(benefit, R.id.tv_bank_name)));
        assertTrue(text(benefit, R.id.tv_bank_card).endsWith("3446"));
    }

    @Test
    public void bindingACardWithTheRightSmsCodeMakesItTheDefault() {
        String phone = "13800000032";
        login(phone);
        signThroughApi(phone);
        BenefitManagerActivity benefit = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        // once the contract is signed the return-money page is added as the second tab
        waitUntil(() -> benefit.findViewById(R.id.amount_withdrawCash_tab_layout_second).isShown());
        tap(benefit, R.id.amount_withdrawCash_tab_layout_second);
        waitUntil(() -> text(benefit, R.id.card_number).endsWith("3446"));

        tap(benefit, R.id.bank_layout);
        Intent chooseIntent = shadowOf(benefit).getNextStartedActivityForResult().intent;
        ChooseBankActivity choose = Robolectric.buildActivity(ChooseBankActivity.class, chooseIntent).setup().get();
        waitUntil(() -> rows(choose, R.id.rv_choose_bank).size() == 1);
        tap(choose, R.id.tv_wallet_choose_bank_card);
        Intent addIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals("张三", addIntent.getStringExtra("keyName"));

        AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class, addIntent).setup().get();
        ((TextEditLayout) add.findViewById(R.id.tel_bank_name)).getmEditTextView().performClick();
        Intent search = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(search, 1, new Intent().putExtra("keyName", "中国建设银行").putExtra("key_card_no", "105"));
        ((TextEditLayout) add.findViewById(R.id.tel_card_no)).setEditText(CARD2);
        tap(add, R.id.tv_send_code);
        waitUntil(() -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);

        // a wrong code is refused and binds nothing
        ((TextView) add.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        tap(add, R.id.btn_submit);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());

        tap(add, R.id.tv_send_code);
        waitUntil(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(code));
        ((TextView) add.findViewById(R.id.et_code)).setText(server.lastSmsCode(phone));
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        tap(add, R.id.btn_submit);
        waitUntil(add::isFinishing);
        assertEquals("银行卡绑定成功", ShadowToast.getTextOfLatestToast());

        shadowOf(choose).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> rows(choose, R.id.rv_choose_bank).size() == 2);
        tapRow(choose, R.id.rv_choose_bank, 1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) choose.getSupportFragmentManager().findFragmentByTag("tips_dialog");
        confirm.getDialog().findViewById(R.id.btn_md2_dialog_sure).performClick();
        waitUntil(choose::isFinishing);

        shadowOf(benefit).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(text(benefit, R.id.card_number).endsWith("7882"));
        assertEquals("中国建设银行", text(benefit, R.id.bank_name));
        // the server keeps the new card as the default one
        AtomicReference<Object> info = new AtomicReference<>();
        WalletRepository.getInstance().getReturnMoneyInfo(callback(info));
        waitUntil(() -> info.get() != null);
        assertEquals(CARD2, ((com.lantanor.mall.entity.user.wallet.MoneyAndAccountJson) info.get()).getData().getDefaultBankInfo().getBankCard());
    }

    @Test
    public void withdrawingLowersTheBalanceByTheAmountAndShowsInTheHistory() {
        String phone = "13800000033";
        String uid = login(phone);
        signThroughApi(phone);
        // one withdrawal takes at most 100000; the rest stays in the wallet
        server.setBalance(uid, "150000");
        BenefitManagerActivity benefit = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        waitUntil(() -> text(benefit, R.id.tv_balance).contains("150,000.00"));

        tap(benefit, R.id.tv_withdraw);
        waitUntil(() -> "50000.00".equals(server.balanceOf(uid)));
        waitUntil(() -> text(benefit, R.id.tv_balance).contains("50,000.00") && !text(benefit, R.id.tv_balance).contains("150"));
        assertTrue(text(benefit, R.id.tv_process_tip).contains("100000"));

        // a second request while the first is processing is refused on the screen
        tap(benefit, R.id.tv_withdraw);
        assertEquals("提现申请已经提交,请勿重复提交哦", ShadowToast.getTextOfLatestToast());
        assertEquals("50000.00", server.balanceOf(uid));

        tap(benefit, R.id.fl_withdraw_history);
        Intent history = shadowOf(benefit).getNextStartedActivity();
        DrawCashHistoryActivity historyScreen = Robolectric.buildActivity(DrawCashHistoryActivity.class, history).setup().get();
        waitUntil(() -> rows(historyScreen, R.id.rv_draw_cash_history).size() == 1);
        DrawCashHistoryJson.DrawCashHistoryList row = (DrawCashHistoryJson.DrawCashHistoryList) rows(historyScreen, R.id.rv_draw_cash_history).get(0);
        assertEquals("100000.00", row.getAmount());
        assertEquals("0", row.getStatus());
        assertEquals(CARD, row.getBankCardNo());
    }

    @Test
    public void withdrawalsAboveTheBalanceBelowTheMinimumOrWithNothingAreRefused() {
        String phone = "13800000034";
        String uid = login(phone);
        signThroughApi(phone);

        // nothing to withdraw: the screen's own message, nothing sent
        BenefitManagerActivity empty = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        waitUntil(() -> text(empty, R.id.tv_balance).contains("0.00"));
        tap(empty, R.id.tv_withdraw);
        assertEquals(empty.getString(R.string.withdraw_no_balance), ShadowToast.getTextOfLatestToast());

        // below the minimum the server marks withdrawing unavailable
        server.setBalance(uid, "0.50");
        BenefitManagerActivity small = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        waitUntil(() -> text(small, R.id.tv_balance).contains("0.50"));
        tap(small, R.id.tv_withdraw);
        assertEquals(small.getString(R.string.withdraw_not_available), ShadowToast.getTextOfLatestToast());

        // the balance shrank after the screen loaded it: the request for more is refused
        server.setBalance(uid, "800");
        BenefitManagerActivity stale = Robolectric.buildActivity(BenefitManagerActivity.class, new Intent()).setup().get();
        waitUntil(() -> text(stale, R.id.tv_balance).contains("800.00"));
        server.setBalance(uid, "300");
        tap(stale, R.id.tv_withdraw);
        waitUntil(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("300.00", server.balanceOf(uid));
        AtomicReference<Object> history = new AtomicReference<>();
        WalletRepository.getInstance().getWithdrawHistory(callback(history));
        waitUntil(() -> history.get() != null);
        assertTrue(((DrawCashHistoryJson) history.get()).getData().isEmpty());
    }
}

/*
 * Lists the user's bank cards and lets them pick a default card or add a new one. loadBankList
 * fills the adapter from WalletRepository. Tapping a card stores its position and shows a
 * confirmation dialog, and confirming in onSure sends that card's id to setDefaultBank. On success
 * the chosen card goes back to the caller in the "data" extra with RESULT_FIRST_USER, and the
 * screen closes. The add-card button opens AddBankActivity for a result, and a RESULT_FIRST_USER
 * reply reloads the list.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.adapter.listview.ChooseBankAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.wallet.BankListJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class ChooseBankActivity extends BaseTranBarActivity implements ToolbarListener,
        BaseQuickAdapter.OnItemClickListener, StatusListener {
    /**
     * Request code for AddBankActivity. onActivityResult reloads only when both this code and
     * RESULT_FIRST_USER match.
     */
    private final int requestCode = 1;
    private NavigationBarLayout navigationBar;
    private DpTextView addBankButton;
    /**
     * Created on the first item click and reused for every later tap.
     */
    private MaterialDialogFragment tipsDialog;
    /**
     * Position of the card last tapped. onSure reads it, so it must be set before the dialog is
     * shown.
     */
    private int selectedIndex = 0;
    private ChooseBankAdapter bankAdapter;

    // 加载银行卡列表
    private void loadBankList() {
        showLoading();
        WalletRepository.getInstance().getBankList(new TaskCallback<BankListJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(BankListJson bankListJson) {
                // Replaces the whole list with the server response.
                bankAdapter.setNewData(bankListJson.getData());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }

            @Override
            public void onError(Pair<Integer, String> integerStringPair) {

            }
        });

    }

    @Override
    public void onSure(int position, String text) {
        // Uses the stored tap position, not the position argument passed to this callback.
        BankListJson.BankListData data = bankAdapter.getData().get(selectedIndex);
        setDefaultBank(data);
    }

    // 设置默认银行卡
    private void setDefaultBank(final BankListJson.BankListData bankData) {
        WalletRepository.getInstance().setDefaultBank(bankData.getId(), new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> integerStringPair) {
                // The error text shown is the second element of the pair.
                ToastUtils.showLongToastText(integerStringPair.second);
            }

            @Override
            public void onSuccess(StringJson stringJson) {
                ToastUtils.showLongToastText("设置成功");
                Intent intent = new Intent();
                intent.putExtra("data", bankData);
                // RESULT_FIRST_USER marks a successful choice, and the card itself travels in the
                // "data" extra.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // 加载银行卡列表
        loadBankList();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        // The add button sends its clicks straight to widgetClick.
        addBankButton.setOnClickListener(this::widgetClick);

        bankAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_choose_bank_back);

        BaseRecyclerView bankRecyclerView = findViewById(R.id.rv_choose_bank);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        bankRecyclerView.setLayoutManager(manager);
        bankAdapter = new ChooseBankAdapter(null);
        bankAdapter.bindToRecyclerView(bankRecyclerView);
        bankAdapter.showDefaultEmptyView(getLayoutInflater(), bankRecyclerView);
        // The default empty view is reused with its rl_order_detail section hidden and the "暂无银行卡"
        // text set below.
        bankAdapter.getEmptyView().findViewById(R.id.rl_order_detail).setVisibility(View.GONE);
        bankAdapter.setEmptyText("暂无银行卡");
        addBankButton = findViewById(R.id.tv_wallet_choose_bank_card);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_FIRST_USER) {
            loadBankList();
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onEditClick(View v) {
    }

    @Override
    public void onCancel(int position) {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_choose_bank_card:
                Intent intent = new Intent(this, AddBankActivity.class);
                // Prefills name, ID card and phone from the first card, when one is listed. If
                // that card has an empty tel, the stored temp phone is used.
                if (!bankAdapter.getData().isEmpty()) {
                    intent.putExtra("keyName", bankAdapter.getData().get(0).getName());
                    intent.putExtra("keyIdCard", bankAdapter.getData().get(0).getIdCard());
                    intent.putExtra("keyMobile", TextUtils.isEmpty(bankAdapter.getData()
                            .get(0).getTel()) ?
                            UserPrefs.getInstance().getUserInfo().getTempPhone() : bankAdapter.getData()
                            .get(0).getTel());
                }
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choose_bank_card;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The dialog config is built once. Later taps only update selectedIndex and show the same
        // dialog again.
        if (tipsDialog == null) {
            DialogConfig config = new DialogConfig().setTitle("提示").setShowTitle(true)
                    .setContent(getString(R.string.setDefaultBank)).setContentSize(14)
                    .setCancelText("取消").setSureText("确认");
            tipsDialog = MaterialDialogFragment.newInstance(
                    config
            );
        }
        selectedIndex = position;
        tipsDialog.show(getSupportFragmentManager(), "tips_dialog");
    }
}

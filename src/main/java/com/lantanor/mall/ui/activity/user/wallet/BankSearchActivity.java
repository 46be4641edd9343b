/*
 * Lets the user pick a bank from a server list narrowed by search text, then returns the choice to
 * the caller. The list is fetched once in initData; typing, the keyboard search action and
 * onValueChanged all feed text to the adapter's filter. Tapping a row returns the bank name, bank
 * number and id under "keyName", "key_card_no" and "keyId" with result code 1, which
 * AddBankActivity reads in onActivityResult.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.lantanor.mall.R;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.adapter.user.wallet.BankAdapter;
import com.lantanor.mall.common.listener.ViewClickListener;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.wallet.BankCardJson;
import com.lantanor.mall.ui.widget.nav.NavSearchBarLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class BankSearchActivity extends BaseTranBarActivity implements ViewClickListener {
    private NavSearchBarLayout navSearchBar;
    private RecyclerView recyclerView;
    private BankAdapter bankAdapter;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Binding here relies on initView having already looked up recyclerView.
        bankAdapter = new BankAdapter(null);
        bankAdapter.bindToRecyclerView(recyclerView);
        // Inflated without a parent, hence the lint suppression; only the message is shown and the
        // image is hidden.
        @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty, null, false);
        ((AppCompatImageView) emptyView.findViewById(R.id.empty_img)).setVisibility(View.GONE);
        ((DpTextView) emptyView.findViewById(R.id.tv_empty_msg)).setText("搜索不到银行");
        bankAdapter.setEmptyView(emptyView);
        loadBankList();
    }

    @Override
    protected void initListener() {
        navSearchBar.setOnNavSearchBarClickListener(this);
        navSearchBar.getSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so the list narrows while typing.
                bankAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        navSearchBar.getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key also hides the keyboard and filters the current text again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索
                    hideKeyboard(getCurrentFocus().getWindowToken());
                    bankAdapter.getFilter().filter(navSearchBar.getEditTextValue());
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        bankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's current data at the tapped position, and its
                // fields are packed into the extras AddBankActivity expects.
                String name = bankAdapter.getData().get(position).getBankName();
                String cardNo = bankAdapter.getData().get(position).getBankNo();
                String id = bankAdapter.getData().get(position).getId();
                Intent data = new Intent();
                data.putExtra("keyName", name);
                data.putExtra("key_card_no", cardNo);
                data.putExtra("keyId", id);
                setResult(1, data);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        navSearchBar = findViewById(R.id.nav_search_bar);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onNavBackClick(View view) {
        finish();
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_search;
    }

    private void loadBankList() {
        showLoadingDialog();
        WalletRepository.getInstance().getBankCards(new TaskCallback<BankCardJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> rt) {
                ToastUtils.showLongToastText(rt.second);
            }

            @Override
            public void onSuccess(BankCardJson rt) {
                // Appends the fetched banks to the adapter data.
                bankAdapter.addData(rt.getData());
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }



    @Override
    public void onValueChanged(View view, String newValue) {
        // Search text delivered through the nav bar's own listener goes through the same filter.
        bankAdapter.getFilter().filter(newValue);
    }
}

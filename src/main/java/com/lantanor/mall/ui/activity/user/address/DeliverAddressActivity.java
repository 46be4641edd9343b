/*
 * Shows the user's delivery addresses in a list loaded from AddressApi, and lets the user delete,
 * edit or add one. When the screen is opened with the boolean extra "keyChoose", the user can
 * instead pick an address to hand back. The delete icon opens a confirmation dialog, and its
 * confirm callback, onSure, sends the delete request and then removes the row. Adding and editing
 * open EditDeliverAddressActivity for a result. A result code of 1 from either request reloads the
 * whole list, so the list always reflects the server after a change.
 */
package com.lantanor.mall.ui.activity.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.address.DeliverAddressAdapter;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.entity.user.address.DeliverAddressJson;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

public class DeliverAddressActivity extends BaseTranBarActivity implements ToolbarListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, StatusListener {
    private BaseRecyclerView recyclerView;
    private DeliverAddressAdapter adapter;
    /**
     * Picking mode, read once in initData. When true, tapping a row or its ll_address_edit area
     * returns that address to the caller instead of doing nothing.
     */
    private boolean isChoosing;
    private NavigationBarLayout navBar;

    /**
     * These request codes tell add from edit when EditDeliverAddressActivity returns.
     * onActivityResult reloads the list for either code, as long as the result code is 1.
     */
    private final int addRequestCode = 1;
    private final int editRequestCode = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_address_list;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;
        // A null intent and a missing extra both leave picking mode off.
        isChoosing = getIntent() != null && getIntent().getBooleanExtra("keyChoose", false);
        // The adapter must exist before loading starts, because the load callbacks write into it.
        initAdapter();
        loadAddresses();
    }

    private void loadAddresses() {
        showLoadingDialog();
        AddressApi.getInstance().getDeliverAddressList(new TaskCallback<DeliverAddressJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(DeliverAddressJson result) {
                if (null == adapter) {
                    return;
                }
                // Clearing before adding makes every reload replace the rows instead of appending
                // a second copy, for example after an edit returns.
                adapter.getData().clear();
                adapter.addData(result.getData());
                // The full list arrives in one response, so load-more is marked as ended straight
                // away.
                adapter.loadMoreEnd();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DeliverAddressAdapter(mContext, new ArrayList<>());
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);
        // Hides the text_empty view inside the default empty view, then sets the message shown
        // when the list has no rows.
        adapter.getEmptyView().findViewById(R.id.text_empty).setVisibility(View.GONE);
        adapter.setEmptyText("暂无收货地址");
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onSure(int type, String editStr) {
        deleteAddress(editStr, type);
    }

    private void deleteAddress(String addressId, final int adapterPosition) {
        // The loading dialog is shown before the id check, so the empty-id branch has to dismiss
        // it itself.
        showLoadingDialog();
        if (StringUtils.isEmpty(addressId)) {
            ToastUtils.showLongToast(R.string.tips_address_not_exists);
            dismissLoadingDialog();
            return;
        }
        AddressApi.getInstance().deleteAddress(addressId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // Removes the row only if an item still exists at the position captured when the
                // dialog was opened; otherwise the list stays as it is.
                if (null == adapter.getItem(adapterPosition)) {
                    return;
                }
                adapter.remove(adapterPosition);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
        // No "keyAddressId" extra is passed, so the editor starts in add mode.
        Intent intent = new Intent(mContext, EditDeliverAddressActivity.class);
        startActivityForResult(intent, addRequestCode);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int adapterPosition) {
        DeliverAddressJson.DeliverAddressData data = this.adapter.getItem(adapterPosition);
        if (data == null) {
            return;
        }
        if (isChoosing) {
            Intent intent = new Intent();
            intent.putExtra("keyObject", data);
            // Returns result code 1 with the tapped address under "keyObject". Outside picking
            // mode, a row tap does nothing.
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int adapterPosition) {
        DeliverAddressJson.DeliverAddressData data = this.adapter.getItem(adapterPosition);
        if (data == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_address_delete:
                // Only the confirm callback, onSure, acts on this dialog. onCancel is empty, so
                // cancelling leaves the list unchanged.
                DialogConfig config = new DialogConfig()
                        .setContent(getString(R.string.tips_delete_confirm))
                        .setShowTitle(true)
                        .setTitle(getString(R.string.tips))
                        .setTitleColor(ColorUtils.getColor(mContext, R.color.colorBlack))
                        .setTitleSize(18)
                        .setContentSize(15)
                        .setContentColor(ColorUtils.getColor(mContext, R.color.colorBlack))
                        .setType(adapterPosition)
                        .setParams(data.getId());
                MaterialDialogFragment.newInstance(config).showDialog(getSupportFragmentManager(), "tips_dialog");
                break;
            case R.id.iv_address_edit:
                // Passing the id makes the editor load this address and later call modify instead
                // of add.
                startEditActivity(data.getId());
                break;
            case R.id.ll_address_edit:
                if (isChoosing) {
                    Intent intent = new Intent();
                    intent.putExtra("keyObject", data);
                    setResult(1, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void startEditActivity(String addressId) {
        Intent intent = new Intent(mContext, EditDeliverAddressActivity.class);
        intent.putExtra("keyAddressId", addressId);
        startActivityForResult(intent, editRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor sets result code 1 only in its add and save success callbacks, so backing out
        // or discarding changes does not trigger a reload.
        if (resultCode == 1 && (requestCode == addRequestCode || requestCode == editRequestCode)) {
            loadAddresses();
        }
    }

    @Override
    public void onCancel(int position) {

    }
}

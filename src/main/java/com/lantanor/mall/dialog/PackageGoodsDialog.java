/*
 * Shows the goods in a package as a full-screen list in a cancelable dialog and opens a goods
 * detail screen when a row is tapped. newInstance stores a copy of the list in the fragment
 * arguments. onCreateDialog reads it back into packageSkus, binds that to a GoodsIncludedAdapter
 * and wires the taps. The row-tap handler indexes the same packageSkus list, so adapter and
 * handler agree on which item sits at each position.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.goods.GoodsIncludedAdapter;
import com.lantanor.mall.entity.goods.PackageDetailJson.PackageSkuList;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.util.LayoutManagers;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 查看套餐包含商品弹窗
 */
public class PackageGoodsDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Filled in onCreateDialog from the arguments; empty when the arguments or the stored list are
     * missing.
     */
    private List<PackageSkuList> packageSkus;

    public PackageGoodsDialog() { }

    public static PackageGoodsDialog newInstance(List<PackageSkuList> packageList) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList, which is Serializable, so it fits in the Bundle
        // whatever List type the caller passes; the elements must be serializable as well.
        args.putSerializable("data", new ArrayList<>(packageList));

        PackageGoodsDialog fragment = new PackageGoodsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar_Fullscreen);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_package_goods, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams lays = window.getAttributes();
        lays.gravity = Gravity.BOTTOM;
        lays.dimAmount = 0.5f; //调节灰色透明度
        lays.width = WindowManager.LayoutParams.MATCH_PARENT;
        lays.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lays);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        BaseRecyclerView recyclerView = view.findViewById(R.id.rv_all_data);
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(
                getActivity()));
        packageSkus = new ArrayList<>();
        if (getArguments() != null) {
            // Unchecked cast back to the list that newInstance stored under the same data key.
            List<PackageSkuList> list = (List<PackageSkuList>) getArguments().getSerializable("data");
            if (!ListUtils.isListEmpty(list)) {
                packageSkus.addAll(list);
            }
        }
        GoodsIncludedAdapter includedAdapter = new GoodsIncludedAdapter(packageSkus);
        includedAdapter.bindToRecyclerView(recyclerView);
        includedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null entry is ignored. Otherwise its spu id is passed under keyGoodsId, and
                // the dialog stays open behind the detail screen.
                PackageSkuList items = packageSkus.get(position);
                if (items == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("keyGoodsId", items.getSpuId());
                startActivity(intent);
            }
        });

        // The top area and the confirm button both only dismiss the dialog.
        view.findViewById(R.id.rl_top).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top:
            case R.id.btn_confirm:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }
}

/*
 * Shows the items that make up a package in a full-screen, bottom-anchored dialog, and opens a
 * goods detail page for a tapped item. newInstance copies the items into an ArrayList stored in
 * the arguments. onCreateDialog copies them again into goodsList, which is both the adapter's data
 * and the list the click handler indexes, so positions match. Tapping the close icon or the
 * background layout dismisses.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.goods.GoodsIncludedAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.entity.goods.PackageDetailJson;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 套装包含
 */
public class GoodsIncludedDialog extends BaseDialogFragment implements View.OnClickListener {

    private Dialog dialog;

    /**
     * The list is copied into an ArrayList because putSerializable needs a Serializable type. A
     * null list throws NullPointerException in the ArrayList constructor, and the elements must
     * themselves be serializable for the Bundle to be written out.
     */
    public static GoodsIncludedDialog newInstance(List<PackageDetailJson.PackageSkuList> list) {
        Bundle args = new Bundle();
        ArrayList<PackageDetailJson.PackageSkuList> goods = new ArrayList<>(list);
        args.putSerializable("data", goods);
        GoodsIncludedDialog fragment = new GoodsIncludedDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_goods_included_bg || id == R.id.iv_close_goods_included) {
            dismiss();
        }
    }

    /**
     * Filled in onCreateDialog. The item click handler indexes it, so it must stay the same list
     * the adapter was given.
     */
    private List<PackageDetailJson.PackageSkuList> goodsList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new Dialog is created on every call; the field is not checked first.
        dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen2);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goods_included, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // setGravity adds START, but layoutParams.gravity below is set to BOTTOM alone and written
        // back with setAttributes, so the window ends up with BOTTOM.
        window.setGravity(Gravity.START | Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so the dialog window covers the whole display.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        BaseRecyclerView rvGoods = dialogView.findViewById(R.id.rv_goods_incl);
        rvGoods.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
        goodsList = new ArrayList<>();
        if (getArguments() != null) {
            List<PackageDetailJson.PackageSkuList> data = (List<PackageDetailJson.PackageSkuList>) getArguments().getSerializable("data");
            // A missing key or an empty list leaves goodsList empty, and the adapter then shows no
            // rows.
            if (!ListUtils.isEmpty(data)) {
                goodsList.addAll(data);
            }
        }
        GoodsIncludedAdapter adapter = new GoodsIncludedAdapter(goodsList);
        adapter.bindToRecyclerView(rvGoods);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Null entries are skipped; otherwise the item's spuId is sent as keyGoodsId to
                // GoodsDetailActivity.
                PackageDetailJson.PackageSkuList packageSkuList = goodsList.get(position);
                if (packageSkuList == null) return;
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("keyGoodsId", packageSkuList.getSpuId());
                startActivity(intent);
            }
        });
        dialogView.findViewById(R.id.iv_close_goods_included).setOnClickListener(this);
        dialogView.findViewById(R.id.layout_goods_included_bg).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }
}

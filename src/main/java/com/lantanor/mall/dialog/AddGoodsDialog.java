/*
 * Shows a bottom sheet listing the goods attached to a RecommendDetailData, which arrives
 * serialized in the fragment arguments under "data". onCreateDialog builds the window, the
 * RecyclerView and its adapter, then reads the detail back from the arguments and calls
 * populateGoods, which copies qualifying entries into AddGoodsBean rows. When the detail's review
 * status is 1, tapping a row routes through AppRouter to that goods or package and closes the
 * sheet. The detail and adapter fields are shared between onCreateDialog and populateGoods, so
 * both must be assigned before populateGoods runs.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.AddGoodsAdapter;
import com.lantanor.mall.common.decoration.FirstItemSpaceDecoration;
import com.lantanor.mall.entity.material.AddGoodsJson;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.LayoutManagers;

import java.util.ArrayList;
import java.util.List;

public class AddGoodsDialog extends BaseDialogFragment {
    /**
     * Set in onCreateDialog from the arguments; populateGoods and the row click listener both read
     * it.
     */
    private RecommendDetailData detail;
    private AddGoodsAdapter adapter;

    /**
     * Keeps only entries whose status equals 1 and maps each to an AddGoodsBean carrying relation
     * id, image, name, show price, initial price, rush-purchase flag and relation type. An empty
     * list from the detail leaves the adapter's data untouched instead of replacing it. Example:
     * three entries with statuses 1, 0, 1 give two rows, in the same order.
     */
    private void populateGoods() {
        if (!ListUtils.isListEmpty(detail.getGoodsDetailsList())) {
            List<AddGoodsJson.AddGoodsBean> gs = new ArrayList<>();
            for (MaterialJson.MaterialData.ProductAndPackageBean bean : detail.getGoodsDetailsList()) {
                if (bean.getStatus() == 1) {
                    gs.add(new AddGoodsJson.AddGoodsBean(bean.getRelationId(), bean.getHeadPicUrl(),
                            bean.getName(), bean.getShowPrice(), bean.getInitialPrice(),
                            bean.getIsRushPurchase(), bean.getRelationType()));
                }
            }
            adapter.setNewData(gs);
        }
    }

    /**
     * Stores the detail as a Serializable under "data", the same key onCreateDialog reads back.
     */
    public static AddGoodsDialog newInstance(RecommendDetailData detail) {
        Bundle args = new Bundle();
        args.putSerializable("data", detail);
        AddGoodsDialog dialog = new AddGoodsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inherited dialog is reused when present; a new one gets the bottom action style.
        if (this.dialog == null) this.dialog = new Dialog(getActivity(), R.style.BottomActionDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.dialog_add_goods, null, false);
        View closeImg = contentView.findViewById(R.id.img_close);
        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);
        listView.addItemDecoration(new FirstItemSpaceDecoration(getActivity(), 12));
        listView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
        // Starts with no data; rows arrive only through setNewData.
        adapter = new AddGoodsAdapter(null, false);
        adapter.bindToRecyclerView(listView);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(contentView);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        Window contentWindow = this.dialog.getWindow();
        if (contentWindow != null) {
            contentWindow.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams windowParams = contentWindow.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.dimAmount = 0.5f;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is 44 percent of the screen height, truncated to int; a 2000 px tall screen
            // gives 880 px.
            windowParams.height = (int) (ScreenUtils.getScreenHeightPixels(getActivity()) * 0.44f);
            contentWindow.setAttributes(windowParams);
            contentWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (getArguments() != null) {
            detail = (RecommendDetailData) getArguments().getSerializable("data");
            // The click listener is installed only when the detail's review status is 1; otherwise
            // the rows are shown but this listener is never attached.
            if (detail != null && detail.getReviewStatus() == 1) {
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (detail.getReviewStatus() == 1) {
                            // Looks the row up by position in the adapter's current data and
                            // passes its relation type and id to the router, then closes the
                            // sheet.
                            AppRouter.getInstance(getActivity()).openGoodsOrPackage(
                                    AddGoodsDialog.this.adapter.getData().get(position).getRelationType(),
                                    AddGoodsDialog.this.adapter.getData().get(position).getId());
                            dismiss();
                        }
                    }
                });
            }
            populateGoods();
        } else {
            // Without arguments the list is given an empty list, so nothing is shown.
            List<AddGoodsJson.AddGoodsBean> emptyGoods = new ArrayList<>();
            adapter.setNewData(emptyGoods);
        }
        return this.dialog;
    }
}

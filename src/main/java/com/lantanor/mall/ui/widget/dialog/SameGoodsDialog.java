/*
 * Shows a bottom sheet that lists the goods carried by a RecommendDetailData, which newInstance
 * places in the fragment arguments. onCreateDialog builds the window and list, reads the data back
 * from the arguments and calls fillAdapter. fillAdapter turns entries with status 1 into
 * AddGoodsBean rows. Row taps are wired only when the review status is 1; a tap then opens the
 * goods or package through AppRouter and closes the sheet.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.AddGoodsAdapter;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.common.decoration.TopBottomItemDecoration;
import com.lantanor.mall.entity.material.AddGoodsJson;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看同款商品弹窗
 */
public class SameGoodsDialog extends BaseDialogFragment {

    /**
     * Created in onCreateDialog, so fillAdapter and the row click handler rely on that having run
     * first.
     */
    private AddGoodsAdapter adapter;
    /**
     * Read from the arguments in onCreateDialog before fillAdapter is called, since fillAdapter
     * reads it directly.
     */
    private RecommendDetailData detailData;

    /**
     * 填入数据
     */
    private void fillAdapter() {
        // If the goods list is empty, the adapter keeps the null data it was created with.
        if (!ListUtils.isEmpty(detailData.getGoodsDetailsList())) {
            List<AddGoodsJson.AddGoodsBean> data = new ArrayList<>();
            for (MaterialJson.MaterialData.ProductAndPackageBean dateBean : detailData.getGoodsDetailsList()) {
                // Only entries with status 1 are copied; for example, three entries with statuses
                // 1, 0 and 1 give two rows.
                if (dateBean.getStatus() == 1) {
                    AddGoodsJson.AddGoodsBean addGoodsBean = new AddGoodsJson.AddGoodsBean(dateBean.getRelationId(),
                            dateBean.getHeadPicUrl(), dateBean.getName(), dateBean.getShowPrice(),
                            dateBean.getInitialPrice(), dateBean.getIsRushPurchase(), dateBean.getRelationType());
                    data.add(addGoodsBean);
                }
            }
            // Replaces the adapter's contents with the filtered list in one step.
            adapter.setNewData(data);
        }
    }

    /**
     * The data travels as a Serializable in the arguments bundle, so it is restored when the
     * fragment is recreated.
     */
    public static SameGoodsDialog newInstance(RecommendDetailData detailData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", detailData);
        SameGoodsDialog dialog = new SameGoodsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_same_goods, null, false);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView mRecyclerView = view.findViewById(R.id.goods_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        TopBottomItemDecoration itemDecoration = new TopBottomItemDecoration(getActivity(), 12);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));

        // Starts with no data and is attached to the RecyclerView before anything is filled in.
        adapter = new AddGoodsAdapter(null, false);
        adapter.bindToRecyclerView(mRecyclerView);

        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // 窗口显示位置
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            /** 设置dialog的背景 */
            params.dimAmount = 0.5f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The sheet height is 44% of the screen height; for example, 2000 px gives 880.
            params.height = (int) (0.44f * ScreenUtils.getScreenHeight(getActivity()));
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (getArguments() != null) {
            detailData = (RecommendDetailData) getArguments().getSerializable("data");
            // The listener is registered only for review status 1, and the status is checked again
            // when a row is tapped.
            if (detailData != null && detailData.getReviewStatus() == 1) {
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (detailData.getReviewStatus() == 1) {
                            // position indexes the adapter's filtered data, so each id and
                            // relation type match the tapped row.
                            AppRouter.getInstance(getActivity()).openGoodsOrPackage(
                                    SameGoodsDialog.this.adapter.getData().get(position).getRelationType(),
                                    SameGoodsDialog.this.adapter.getData().get(position).getId());
                            dismiss();
                        }
                    }
                });
            }
            fillAdapter();
        } else {
            // With no arguments, the list is set to an empty list rather than left with null data.
            ArrayList<AddGoodsJson.AddGoodsBean> data = new ArrayList<>();
            adapter.setNewData(data);
        }
        return dialog;
    }
}

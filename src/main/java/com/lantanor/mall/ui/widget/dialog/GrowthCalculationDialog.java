/*
 * Shows the rows of a growth value calculation in a full-screen, bottom-anchored list passed in
 * through newInstance. The rows go through the arguments Bundle as an ArrayList and are copied
 * into a fresh list that backs GrowthCalculationAdapter. When there is at least one row, a
 * no-more-data footer is appended after the adapter is bound. The close icon and the background
 * layout both dismiss.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.order.GrowthCalculationAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.entity.user.order.GrowthCalculationData;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantA;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长值计算
 */
public class GrowthCalculationDialog extends BaseDialogFragment implements View.OnClickListener {

    private Dialog dialog;

    public static GrowthCalculationDialog newInstance(List<GrowthCalculationData> growthCalculationDatas) {
        Bundle args = new Bundle();
        // Wrapping the rows in an ArrayList makes the value Serializable and matches the ArrayList
        // cast used when it is read back. A null argument throws NullPointerException.
        args.putSerializable("data", new ArrayList<>(growthCalculationDatas));
        GrowthCalculationDialog fragment = new GrowthCalculationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_growth_bg || id == R.id.iv_close_growth) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen2);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_growth_calculation, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // START|BOTTOM is replaced by the BOTTOM gravity set in the attributes below.
        window.setGravity(Gravity.START | Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        BaseRecyclerView rvGrowth = dialogView.findViewById(R.id.rv_growth);
        rvGrowth.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
        List<GrowthCalculationData> growthList = new ArrayList<>();
        if (getArguments() != null) {
            // A missing key or an empty list leaves growthList empty, so no footer is added.
            ArrayList<GrowthCalculationData> data = (ArrayList<GrowthCalculationData>) getArguments().getSerializable("data");
            if (!ListUtils.isEmpty(data)) {
                growthList.addAll(data);
            }
        }
        GrowthCalculationAdapter adapter = new GrowthCalculationAdapter(growthList);
        LoadMoreViewVariantA footerView = new LoadMoreViewVariantA();
        // The adapter gets the LoadMoreViewVariantA view and has load-more turned on before it is
        // bound to the RecyclerView.
        adapter.setLoadMoreView(footerView);
        adapter.setEnableLoadMore(true);
        adapter.bindToRecyclerView(rvGrowth);
        // The footer is added only when rows exist, and only after bindToRecyclerView, so an empty
        // dialog shows no footer.
        if (!ListUtils.isEmpty(growthList)) {
            View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_there_is_not_more, null, false);
            adapter.addFooterView(footView);
        }

        dialogView.findViewById(R.id.iv_close_growth).setOnClickListener(this);
        dialogView.findViewById(R.id.layout_growth_bg).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Clears the Dialog reference; each onCreateDialog call makes a new Dialog regardless.
        dialog = null;
        super.onDestroy();
    }
}

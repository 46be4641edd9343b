/*
 * Shows a bottom-anchored dialog listing growth calculation entries in a vertical RecyclerView.
 * newInstance copies the list into the arguments. onCreateDialog sets up the window, reads the
 * list back, and binds it through a GrowthCalculationAdapter with load-more enabled. Either of two
 * buttons dismisses the dialog.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.order.GrowthCalculationAdapter;
import com.lantanor.mall.entity.user.order.GrowthCalculationData;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantA;
import com.lantanor.mall.util.LayoutManagers;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing the growth calculation entries.
 */
public class GrowthCalculationDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;

    public static GrowthCalculationDialog newInstance(List<GrowthCalculationData> data) {

        Bundle args = new Bundle();
        // Copies the list into an ArrayList because the List interface itself is not Serializable;
        // the dialog then holds its own copy rather than the caller's list.
        args.putSerializable("data", new ArrayList<>(data));
        GrowthCalculationDialog fragment = new GrowthCalculationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.edit_AlertDialog_style);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_growth_calculation, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The lp.gravity assignment below replaces this value, so the window ends up anchored to
        // the bottom at full width and height.
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        BaseRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
        // Starts empty so the adapter always receives a non-null list, even when the arguments or
        // the stored list are missing or empty.
        List<GrowthCalculationData> data = new ArrayList<>();
        if (null != getArguments()) {
            ArrayList<GrowthCalculationData> arrayList = (ArrayList<GrowthCalculationData>) getArguments().getSerializable("data");
            if (!ListUtils.isListEmpty(arrayList)) {
                data.addAll(arrayList);
            }
        }
        // The load-more view is set and enabled before the adapter is bound to the RecyclerView.
        GrowthCalculationAdapter adapter = new GrowthCalculationAdapter(data);
        adapter.setLoadMoreView(new LoadMoreViewVariantA());
        adapter.setEnableLoadMore(true);
        adapter.bindToRecyclerView(recyclerView);
        // The spacer footer is added only when there is at least one entry, so an empty list shows
        // no footer.
        if (!ListUtils.isListEmpty(data)) {
            adapter.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_for_recycler_view, null, false));
        }
        view.findViewById(R.id.button).setOnClickListener(this);
        view.findViewById(R.id.image_button).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The text button and the image button both just close the dialog.
        switch (v.getId()) {
            case R.id.button:
            case R.id.image_button:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the Dialog reference when the fragment is destroyed.
        dialog = null;
        super.onDestroy();
    }
}

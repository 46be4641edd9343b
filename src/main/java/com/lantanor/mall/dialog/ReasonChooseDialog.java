/*
 * Lets the user pick a refund reason from a list in a bottom sheet. onAttach takes the host
 * context as the OnReasonChooseListener, onCreateDialog builds a fresh Dialog and finds the list
 * and the cancel image, and initData fills the list from RefundReasons through a
 * CheckedTextAdapter. Tapping a row marks it, hands the matching IdNameItem to the listener and
 * closes the sheet; the cancel image only closes it.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.entity.common.IdNameItem;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.listview.CheckedTextAdapter;
import com.lantanor.mall.util.RefundReasons;

import java.util.List;

public class ReasonChooseDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private CheckedTextAdapter adapter;
    /**
     * The same list object is given to the adapter, so a ListView position indexes both.
     */
    private List<IdNameItem> reasonList;
    private OnReasonChooseListener listener;

    public static ReasonChooseDialog newInstance() {
        return new ReasonChooseDialog();
    }

    /**
     * Needs listView, so onCreateDialog calls it only after finding that view.
     */
    private void initData() {
        this.context = getActivity();
        reasonList = RefundReasons.getRefundReasons();
        adapter = new CheckedTextAdapter(context, reasonList);
        listView.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A new Dialog is built on every call; onDestroy clears the field again.
        dialog = new Dialog(getActivity(), R.style.BottomActionDialogStyle2);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_refund_reason, null);
        ImageView cancelImg;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Only the cancel image or picking a row reaches dismiss(); outside touches and back presses are
        // both ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        cancelImg = (ImageView) contentView.findViewById(R.id.img_cancel);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        cancelImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        initData();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnReasonChooseListener; if it does not, the cast fails, an
            // error is logged and the listener keeps its previous value, so choices go unreported.
            this.listener = (OnReasonChooseListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + "must implement OnReasonChooseListener");
        }
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside reasonList are ignored and the dialog stays open.
        if (ListUtils.isIndexOutOfBounds(reasonList, position)) return;
        // The row is marked checked first, then the listener gets the IdNameItem at the same
        // index, then dismiss() runs.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (listener != null)
            listener.onReasonChosen(reasonList.get(position));
        dismiss();
    }

    public interface OnReasonChooseListener {
        void onReasonChosen(IdNameItem reason);
    }
}

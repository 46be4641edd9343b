/*
 * Bottom dialog listing refund reasons from RefundReasons; tapping one marks it checked, reports
 * it to the host activity and closes the dialog. onAttach finds the listener by casting the
 * context, and onCreateDialog builds the window and the list before initData fills it. The dialog
 * cannot be cancelled by back or an outside touch, so only the close icon or a choice closes it.
 */
package com.lantanor.mall.ui.widget.dialog;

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

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.entity.common.IdNameItem;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.listview.CheckedTextAdapter;
import com.lantanor.mall.util.RefundReasons;

import java.util.List;

public class ReturnReasonDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private CheckedTextAdapter adapter;
    private List<IdNameItem> reasons;

    public static ReturnReasonDialog newInstance(){
        return new ReturnReasonDialog();
    }

    /**
     * Must run after listView is found, so it is the last step of onCreateDialog. context is an
     * inherited field set here.
     */
    private void initData() {
        context = getActivity();
        reasons = RefundReasons.getRefundReasons();
        adapter = new CheckedTextAdapter(context, reasons);
        listView.setAdapter(adapter);
    }

    public interface OnReasonChooseListener{
        void onReasonChoose(IdNameItem returnBean);
    }

    private OnReasonChooseListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface is only logged. listener then stays
            // null, and a choice just closes the dialog.
            listener = (OnReasonChooseListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + "must implement OnReasonChooseListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assigns the inherited dialog field, which onDestroy clears.
        dialog = new Dialog(getActivity(), R.style.dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmen_return_reason, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Back and outside touches are ignored, so a reason must be picked or the close icon used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.BOTTOM;
        attrs.dimAmount = 0.5f;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;//窗体宽度
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ImageView closeView = (ImageView) view.findViewById(R.id.iv_close);
        listView = (ListView) view.findViewById(R.id.lv_reason);
        listView.setOnItemClickListener(this);

        // The debounced listener stops repeated taps from calling dismiss more than once.
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });

        initData();

        return dialog;
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when ListUtils reports the position invalid for reasons.
        if (ListUtils.isInvalidIndex(reasons, position)) {
            return;
        }
        // The row is marked before reporting, and notifyDataSetChanged redraws the check state.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onReasonChoose(reasons.get(position));
        }
        dismiss();
    }
}

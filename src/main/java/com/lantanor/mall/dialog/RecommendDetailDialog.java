/*
 * Bottom dialog showing one recommended material item: title, content, an optional link, topic
 * tags and the creation time. newInstance serializes a RecommendDetailData into the arguments, and
 * onCreateDialog reads it back and fills the inflated layout before setting it as the dialog's
 * content. The close button and the link both dismiss the dialog and notify the optional
 * OnDismissListener. onDestroy notifies it again, so it also hears about back-press or
 * outside-touch dismissals.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.SelectedTopicAdapter;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetailDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;

    /**
     * Set in onCreateDialog and read again by the link click handler to open the URL.
     */
    RecommendDetailData detailData;

    public static RecommendDetailDialog newInstance(RecommendDetailData detailData) {
        Bundle args = new Bundle();
        args.putSerializable("data", detailData);
        RecommendDetailDialog fragment = new RecommendDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created once per fragment instance; the no-title feature is requested before any content
        // view is set.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recommend_detail, null, false);

        // Without arguments the layout is shown unfilled and the close button gets no click
        // handler, leaving back press or an outside touch as the ways to close.
        if (getArguments() != null) {
            // detailData is used as non-null from here on.
            detailData = (RecommendDetailData) getArguments().getSerializable("data");

            DpTextView titleView = view.findViewById(R.id.tv_title);
            titleView.setText(StringUtils.safeText(detailData.getTitle()));

            DpTextView contentView = view.findViewById(R.id.tv_content);
            contentView.setText(detailData.getContent());

            // The link row keeps its layout visibility unless a non-empty URL exists; only then is
            // it shown and the link text given a click handler.
            if (!TextUtils.isEmpty(detailData.getLinkUrl())) {
                View layout_link = view.findViewById(R.id.layout_link);
                layout_link.setVisibility(View.VISIBLE);

                DpTextView linkContentView = view.findViewById(R.id.tv_link_content);
                linkContentView.setText(detailData.getLinkUrl());
                linkContentView.setOnClickListener(this);
            }


            RecyclerView selectedView = view.findViewById(R.id.rv_selected);
            if (!ListUtils.isListEmpty(detailData.getTagList())) {
                selectedView.setLayoutManager(new FlowLayoutManager());
                List<KeyValueBean> list = new ArrayList<>();
                // Each tag becomes a KeyValueBean of its id as a string and its name; for example,
                // id 7 becomes the key "7".
                for (RecommendDetailData.TagListBean tagListBean : detailData.getTagList()) {
                    list.add(new KeyValueBean(tagListBean.getId() + "", tagListBean.getName()));
                }
                SelectedTopicAdapter topicAdapter = new SelectedTopicAdapter(list, 2);
                topicAdapter.bindToRecyclerView(selectedView);
            } else {
                selectedView.setVisibility(View.GONE);
            }

            DpTextView timeView = view.findViewById(R.id.tv_time);
            // A non-empty created value is formatted by DateUtils.formatDate; an empty or null
            // value is shown as it is.
            timeView.setText(!TextUtils.isEmpty(detailData.getCreated()) ? DateUtils.formatDate(detailData.getCreated()) : detailData.getCreated());

            view.findViewById(R.id.tv_close_detail).setOnClickListener(this);
        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Window windowContainer = dialog.getWindow();
        // getWindow can return null, so window sizing is skipped in that case.
        if (windowContainer != null) {
            windowContainer.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = windowContainer.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.dimAmount = 0.5f;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            windowContainer.setAttributes(attributes);
            windowContainer.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    /**
     * Optional callback that may run more than once for one dialog, since both onClick and
     * onDestroy fire it.
     */
    private OnDismissListener dismissListener;

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close_detail) {
            dismiss();

            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } else if (id == R.id.tv_link_content) {
            // Opens WebActivity with the URL under "keyUrl", then closes the dialog and notifies
            // the listener.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("keyUrl", detailData.getLinkUrl());
            startActivity(intent);

            dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, including dismissals by back press or outside touch that
        // never pass through onClick.
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}

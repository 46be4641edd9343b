/*
 * Shows a bottom sheet with the details of a video material passed through newInstance: title,
 * content, an optional link, its tags in a flow layout and a formatted creation date. Tapping the
 * link opens WebActivity with that URL. Closing through the link or the close text notifies an
 * optional DismissListener, and onDestroy notifies it as well.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.DateUtils;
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

public class VideoMaterialSubDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Optional and set by the caller through setDismissListener; while it is null no notification
     * is sent.
     */
    private DismissListener dismissListener;

    /**
     * Filled from the arguments in onCreateDialog; onClick reads its link URL, and the link
     * listener is only attached after it is set.
     */
    RecommendDetailData detailData;

    /**
     * The detail object is stored as Serializable under "data", the key onCreateDialog reads back.
     */
    public static VideoMaterialSubDialog newInstance(RecommendDetailData detailData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", detailData);
        VideoMaterialSubDialog dialog = new VideoMaterialSubDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeText:
                // The listener is called right after dismiss here, and onDestroy calls it again
                // when the fragment is destroyed.
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                break;
            case R.id.linkText:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // WebActivity receives the URL under the "keyUrl" extra.
                intent.putExtra("keyUrl", detailData.getLinkUrl());
                startActivity(intent);

                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                break;
            default:
                break;
        }
    }

    private Dialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A new Dialog is built on every call, replacing the field.
        dialog = new Dialog(getActivity(), R.style.Dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_video_material_sub, null, false);

        // Without arguments the layout keeps its defaults and closeText gets no listener, leaving
        // a tap outside and back as the ways to close.
        if (getArguments() != null) {
            detailData = (RecommendDetailData) getArguments().getSerializable("data");
            ((DpTextView)view.findViewById(R.id.videoTitleText)).setText(StringUtils.nullToEmpty(detailData.getTitle()));
            ((DpTextView)view.findViewById(R.id.contentText)).setText(detailData.getContent());

            // The link row is shown and made clickable only for a non-empty URL.
            if (!TextUtils.isEmpty(detailData.getLinkUrl())) {
                view.findViewById(R.id.linkLayout).setVisibility(View.VISIBLE);
                DpTextView linkText = view.findViewById(R.id.linkText);
                linkText.setText(detailData.getLinkUrl());
                linkText.setOnClickListener(this);
            }

            RecyclerView recyclerView = view.findViewById(R.id.labelnRv);
            // Each tag becomes a KeyValueBean with its id turned into a string and its name as the
            // value; when ListUtils.isEmpty reports no tags, the list is hidden instead.
            if (!ListUtils.isEmpty(detailData.getTagList())) {
                recyclerView.setLayoutManager(new FlowLayoutManager());
                List<KeyValueBean> data = new ArrayList<>();
                for (RecommendDetailData.TagListBean tagListBean: detailData.getTagList()) {
                    data.add(new KeyValueBean(tagListBean.getId() + "", tagListBean.getName()));
                }
                new SelectedTopicAdapter(data, 2).bindToRecyclerView(recyclerView);
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            ((DpTextView)view.findViewById(R.id.dateText)).setText(!TextUtils.isEmpty(detailData.getCreated()) ? DateUtils.formatDate(detailData.getCreated()) : detailData.getCreated());

            view.findViewById(R.id.closeText).setOnClickListener(this);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.dimAmount = 0.5f;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width and wrapping the content's height, pinned to the bottom.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Notifying here also covers closes that skip onClick, such as back or a tap outside.
        super.onDestroy();

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Callback that lets the owner react when the sheet goes away.
     */
    public interface DismissListener {
        void onDismiss();
    }
}

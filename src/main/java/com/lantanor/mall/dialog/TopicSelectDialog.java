/*
 * Shows a bottom sheet of topics fetched from RecommendMaterialApi and reports the one the user
 * picks. onCreateDialog binds an empty SelectTopicAdapter to the RecyclerView, wires the close
 * image and item child clicks, sets up the window and then calls loadTopics, whose callback later
 * fills the adapter or reveals its empty view. A selection passes the topic's key and value to the
 * OnTopicSelectedListener given through setListener and closes the sheet.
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
import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.SelectTopicAdapter;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.material.TopicListJson;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Created in onCreateDialog before loadTopics starts, so the callbacks find it assigned.
     */
    private SelectTopicAdapter topicAdapter;
    private Dialog topicDialog;
    private OnTopicSelectedListener listener;
    /**
     * Read from the arguments with an empty default; newInstance stores no keyId, so it keeps that
     * default unless a caller adds one.
     */
    String keyId;

    /**
     * Loads the topic list asynchronously; results arrive through the callback rather than as a
     * return value.
     */
    private void loadTopics() {
        RecommendMaterialApi.getInstance().loadTopicList(new TaskCallback<TopicListJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(TopicListJson topicListJson) {
                // An empty or null data list leaves the adapter as it is; otherwise each topic's
                // id and name become the key and value of a KeyValueBean, in list order.
                if (!ListUtils.isListEmpty(topicListJson.getData())) {
                    List<KeyValueBean> datas = new ArrayList<>();
                    for (TopicListJson.DataBean bean : topicListJson.getData()) {
                        datas.add(new KeyValueBean(bean.getId(), bean.getName()));
                    }
                    topicAdapter.setNewData(datas);
                }
            }

            @Override
            public void onError(Pair<Integer, String> errInfo) {
                // Shows the second element of the error pair as a long toast, then reveals the
                // adapter's empty view.
                ToastUtils.showLongToastText(errInfo.second);
                topicAdapter.getEmptyView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The Bundle is empty but present, so getArguments() is non-null in onCreateDialog.
     */
    public static TopicSelectDialog newInstance() {
        Bundle args = new Bundle();
        TopicSelectDialog dialog = new TopicSelectDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new Dialog is created on every call.
        this.topicDialog = new Dialog(getActivity(), R.style.BottomActionDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.dialog_select_topic, null, false);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_topic);
        recyclerView.setHasFixedSize(true);
        // Starts with null data; rows appear only once loadTopics succeeds.
        topicAdapter = new SelectTopicAdapter(null);
        topicAdapter.bindToRecyclerView(recyclerView);
        // Selection listens for item child clicks, not whole-row clicks. The key and value of the
        // KeyValueBean at that position are reported, and dismiss() runs even when no listener is set.
        topicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onTopicSelected(topicAdapter.getData().get(position).getKey(),topicAdapter.getData().get(position).getValue());
                }
                dismiss();
            }
        });

        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));

        contentView.findViewById(R.id.img_close_topic).setOnClickListener(this);
        if (getArguments() != null) {
            keyId = getArguments().getString("keyId", "");
        }
        this.topicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.topicDialog.setContentView(contentView);
        this.topicDialog.setCanceledOnTouchOutside(true);
        this.topicDialog.setCancelable(true);
        Window contentWindow = this.topicDialog.getWindow();
        if (contentWindow != null) {
            contentWindow.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams windowParams = contentWindow.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.dimAmount = 0.5f;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentWindow.setAttributes(windowParams);
            contentWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Started last, after the adapter is bound and the window configured.
        loadTopics();
        return this.topicDialog;
    }

    public void setListener(OnTopicSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the close image is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close_topic:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * keyId and keyValue are the KeyValueBean key and value, which loadTopics filled from the
     * topic's id and name.
     */
    public interface OnTopicSelectedListener {
        void onTopicSelected(String keyId, String keyValue);
    }
}

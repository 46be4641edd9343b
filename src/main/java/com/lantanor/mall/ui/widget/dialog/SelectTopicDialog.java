/*
 * Shows a bottom sheet that loads the topic list from RecommendMaterialApi each time
 * onCreateDialog runs and shows the topics as KeyValueBean rows. A tap on a row's child view
 * reports that topic's id and name to an optional TopicSelectListener, then closes the sheet. On a
 * load error it shows a toast and makes the adapter's empty view visible; cancel simply dismisses.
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
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.SelectTopicAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.material.TopicListJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题列表
 */
public class SelectTopicDialog extends BaseDialogFragment implements View.OnClickListener {

  private Dialog topicDialog;
  private SelectTopicAdapter adapter;
  /**
   * Read from the arguments under "keyId" with "" as the default. newInstance stores no such key,
   * so it is "" for dialogs built that way.
   */
  String keyId;
  private TopicSelectListener listener;

  /**
   * 加载话题列表
   */
  private void loadTopics() {
    // The request is asynchronous; its callbacks use the adapter created in onCreateDialog before
    // loadTopics is called.
    RecommendMaterialApi.getInstance().getTopicList(new HttpCallback<TopicListJson, ApiErrorBean<Integer, String>>() {

      @Override
      public void onError(ApiErrorBean<Integer, String> error) {
        ToastUtils.showToastText(error.message);
        adapter.getEmptyView().setVisibility(View.VISIBLE);
      }

      @Override
      public void onComplete() {

      }

      @Override
      public void onSuccess(TopicListJson obj) {
        // An empty result leaves the adapter with the null data it was created with.
        if (!ListUtils.isEmpty(obj.getData())) {
          List<KeyValueBean> topicBeans = new ArrayList<>();
          for (TopicListJson.DataBean dateBean : obj.getData()) {
            // The topic id becomes the key and the name becomes the value; these are the two
            // strings passed to onTopicSelected.
            KeyValueBean valueBean = new KeyValueBean(dateBean.getId(), dateBean.getName());
            topicBeans.add(valueBean);
          }
          adapter.setNewData(topicBeans);
        }
      }
    });
  }

  /**
   * Stores an empty bundle so getArguments is non-null and keyId falls back to "".
   */
  public static SelectTopicDialog newInstance() {
    Bundle bundle = new Bundle();
    SelectTopicDialog dialog = new SelectTopicDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  /**
   * Optional; the click handler checks it for null and dismisses either way.
   */
  public void setListener(TopicSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_tv:
        dismiss();
        break;
      default:
        break;
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    if (topicDialog == null) {
      topicDialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
      topicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_topic, null, false);
    RecyclerView mRecyclerView = view.findViewById(R.id.topic_recycler_view);
    mRecyclerView.setHasFixedSize(true);
    adapter = new SelectTopicAdapter(null);
    adapter.bindToRecyclerView(mRecyclerView);

    // A child-click listener, so it fires for child views the adapter registers for clicks, not
    // for taps on the row as a whole.
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (SelectTopicDialog.this.listener != null) {
          // position indexes the adapter's current data, so the reported id and name match the
          // tapped row.
          SelectTopicDialog.this.listener.onTopicSelected(SelectTopicDialog.this.adapter.getData().get(position).getKey(), SelectTopicDialog.this.adapter.getData().get(position).getValue());
        }
        dismiss();
      }
    });

    mRecyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));

    // 关闭
    View cancel = view.findViewById(R.id.cancel_tv);
    cancel.setOnClickListener(this);

    if (getArguments() != null) {
      keyId = getArguments().getString("keyId", "");
    }
    topicDialog.setContentView(view);
    topicDialog.setCanceledOnTouchOutside(true);
    topicDialog.setCancelable(true);

    Window window = topicDialog.getWindow();
    if (window != null) {
      // 窗口显示位置
      window.setGravity(Gravity.START | Gravity.BOTTOM);
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.BOTTOM;
      /** 设置dialog的背景 */
      params.dimAmount = 0.5f;
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);
      window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    // Called on every dialog creation, after the views and adapter exist, so reopening the dialog
    // fetches the list again.
    loadTopics();

    return topicDialog;
  }

  /**
   * topicId is the row's key and the name is its value, both taken from the topic list response.
   */
  public interface TopicSelectListener {
    /**
     * @param topicId  话题ID
     * @param toicName 话题名
     */
    void onTopicSelected(String topicId, String toicName);
  }
}

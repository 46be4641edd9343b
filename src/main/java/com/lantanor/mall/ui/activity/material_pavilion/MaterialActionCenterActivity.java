/*
 * Shows a paged list of activity-center entries from RecommendMaterialApi, with pull-to-refresh,
 * load-more and tap-to-open detail. initView finds the views, initData builds the adapter with a
 * hidden empty view and requests page 1, and initListener wires refresh, paging and clicks. Every
 * request goes through loadData, which reads the shared pageIndex. Refresh resets it to 1 and
 * load-more increments it, and the callback reads the same value to decide whether to replace,
 * append or end the list.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.ActivityCenterAdapter;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.common.decoration.FirstItemSpaceDecoration;
import com.lantanor.mall.entity.recommend_material.ActionListJson;
import com.lantanor.mall.ui.activity.common.PictureWebActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

public class MaterialActionCenterActivity extends BaseTranBarActivity implements ToolbarListener {

  private NavigationBarLayout navBar;
  private BaseRecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;

  private ActivityCenterAdapter adapter;
  /**
   * The 1-based page sent by the next loadData call; the callback compares against it again when
   * the response arrives.
   */
  private int pageIndex = 1;

  @Override
  public int getLayoutId() {
    return R.layout.activity_material_action_center;
  }

  /**
   * Shows the blocking dialog only for the first page, and not when refreshLayout.isRefreshing() holds; later
   * pages rely on the adapter's load-more footer.
   */
  private void loadData() {
    if (pageIndex == 1 && !refreshLayout.isRefreshing()) {
      showLoadingDialog();
    }
    RecommendMaterialApi.getInstance()
        .loadActivityCenter(pageIndex, new TaskCallback<ActionListJson, Pair<Integer, String>>() {
          @Override
          public void onError(Pair<Integer, String> data) {
            // On failure the server message is toasted. Page 1 then shows the empty view and later
            // pages end load-more, so the footer does not keep spinning.
            ToastUtils.showLongToastText(data.second);
            showEmptyOrEnd();
          }

          @Override
          public void onSuccess(ActionListJson data) {
            // Page 1 replaces the list, which also covers a refresh, and later pages append. When
            // pageIndex equals the reported page count, e.g. page 3 of 3, load-more is ended;
            // otherwise the footer is reset for the next request.
            if (!ListUtils.isListEmpty(data.getData().getRecords())) {
              if (pageIndex == 1) {
                adapter.setNewData(data.getData().getRecords());
              } else {
                adapter.addData(data.getData().getRecords());
              }
              if (pageIndex == data.getData().getPages()) {
                adapter.loadMoreEnd();
              } else {
                adapter.loadMoreComplete();
              }
            } else {
              // An empty page 1 clears the old rows before the empty view is shown; an empty later
              // page only ends load-more.
              if (pageIndex == 1) {
                adapter.setNewData(null);
              }
              showEmptyOrEnd();
            }
          }

          @Override
          public void onComplete() {
            // Runs after success and failure alike, stopping the refresh spinner and the dialog
            // opened by loadData.
            refreshLayout.setRefreshing(false);
            dismissLoadingDialog();
          }
        });
  }

  private void showEmptyOrEnd() {
    if (pageIndex == 1) {
      adapter.getEmptyView().setVisibility(View.VISIBLE);
    } else {
      adapter.loadMoreEnd();
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    String title = getStringExtra("keyTitle");
    // Falls back to a fixed title when keyTitle is missing or empty.
    if (!TextUtils.isEmpty(title)) {
      navBar.setNavBarTitle(title);
    } else {
      navBar.setNavBarTitle("活动中心");
    }
    // The adapter starts with no data, and the empty view is built now but hidden, so it stays out
    // of sight until a response shows the list is empty.
    adapter = new ActivityCenterAdapter(this, null);
    adapter.bindToRecyclerView(recyclerView);
    adapter.showEmptyViewWithImage(getLayoutInflater(), recyclerView, R.mipmap.img_empty_search);
    DpTextView emptyTv = adapter.getEmptyView().findViewById(R.id.emptyText);
    emptyTv.setText(getString(R.string.material_action_empty));
    adapter.getEmptyView().setVisibility(View.GONE);

    loadData();
  }

  @Override
  protected void initListener() {
    navBar.setOnNavgationBarClickListener(this);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Reloading waits 1500 ms, then restarts from page 1 so onSuccess replaces the list
        // instead of appending to it.
        refreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            pageIndex = 1;
            loadData();
          }
        }, 1500);
      }
    });
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            // During a refresh the load-more is dropped without advancing pageIndex, since the
            // refresh resets paging to page 1.
            if (refreshLayout.isRefreshing()) {
              adapter.loadMoreComplete();
              return;
            }
            pageIndex++;
            loadData();
          }
        }, 1500);
      }
    }, recyclerView);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(MaterialActionCenterActivity.this, PictureWebActivity.class);
        intent.putExtra("keyType", 3);
        // The click parameter named adapter shadows the field, so the field is used explicitly to
        // read the clicked entry's details. Those details are passed on as the image URL with
        // keyType 3.
        intent.putExtra("keyImageUrl", MaterialActionCenterActivity.this.adapter.getData().get(position).getDetails());
        startActivity(intent);
      }
    });
  }

  @Override
  protected void initView() {
    // initData and initListener use these fields, so the views must be found first.
    navBar = findViewById(R.id.navBarLayout);
    recyclerView = findViewById(R.id.recyclerView);
    refreshLayout = findViewById(R.id.refreshLayout);
    recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
    recyclerView.addItemDecoration(new FirstItemSpaceDecoration(this, 8));
  }

  @Override
  public void widgetClick(View v) {
  }

  @Override
  public void onBackClick(View view) {
    finish();
  }

  @Override
  public void onEditClick(View view) {
  }
}

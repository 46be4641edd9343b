/*
 * Shows a paged, pull-to-refresh list of fans, filtered by a label row and sorted by a toggle.
 * Three fields hold the query: pageIndex, labelId and sortOrder. A label tap, sort toggle or
 * refresh resets to page 1 and calls loadFans, and load-more increments the page. Each request
 * captures the query it was sent with, and its callbacks ignore responses whose query no longer
 * matches. Page 1 replaces the list and rebuilds the count header, while later pages append.
 * Leaving the screen posts a CommonEvent on EventBus.
 */
package com.lantanor.mall.ui.activity.user.data;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.adapter.base.LabelRvAdapter;
import com.lantanor.mall.adapter.user.customer.FansListAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.common.decoration.BottomExceptLastDecoration;
import com.lantanor.mall.entity.common.LabelRvEntity;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.user.FansDetailListJson;
import com.lantanor.mall.ui.activity.vip.CommonSearchActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFansDetailActivity extends BaseTranBarActivity implements ToolbarListener, SwipeRefreshLayout.OnRefreshListener {


	private NavigationBarLayout navigationBar;
	private BaseRecyclerView fansRecyclerView;
	private RecyclerView labelRecyclerView;
	private LabelRvAdapter labelAdapter;
	private FansListAdapter fansAdapter;
	private SwipeRefreshLayout refreshLayout;
	private DpTextView countText;
	private DpTextView sortText;
	private LinearLayout listContainer;

	/**
	 * 0 is sent as "desc" and 1 as "asc". The sort button flips it with 1 - sortOrder.
	 */
	private int sortOrder = 0;
	/**
	 * The empty string selects the "all" label.
	 */
	private String labelId = "";
	/**
	 * 1-based. Page 1 replaces list data, and higher pages append.
	 */
	private int pageIndex = 1;
	private Drawable descDrawable;
	private Drawable ascDrawable;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_my_fans_detail;
	}

	@Override
	protected void initView() {
		navigationBar = (NavigationBarLayout) findViewById(R.id.navigation_bar_fans);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		fansRecyclerView = (BaseRecyclerView) findViewById(R.id.recycler);
		fansRecyclerView.addItemDecoration(new BottomExceptLastDecoration(this, 8));
		fansRecyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
		labelRecyclerView = (RecyclerView) findViewById(R.id.label_recycler);
		labelRecyclerView.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(this));
		countText = (DpTextView) findViewById(R.id.text_bill_count);
		listContainer = (LinearLayout) findViewById(R.id.layout_list_container);

		descDrawable = ContextCompat.getDrawable(this, R.mipmap.ico_desc);
		ascDrawable = ContextCompat.getDrawable(this, R.mipmap.ico_asc);
		sortText = (DpTextView) findViewById(R.id.text_sort);
	}

	@Override
	protected void initData(Bundle savedInstanceData) {
		// The starting label comes from the "keyId" extra, defaulting to all.
		labelId = getIntentStringOrDefault("keyId", "");

		// The order of this list must match the indices returned by labelIdToIndex.
		List<LabelRvEntity> labelList = new ArrayList<>();
		labelList.add(new LabelRvEntity("", getString(R.string.all)));
		labelList.add(new LabelRvEntity("0", getString(R.string.jinlingvip)));
		labelList.add(new LabelRvEntity("12", getString(R.string.heilingvip)));
		labelList.add(new LabelRvEntity("13", getString(R.string.zilingvip)));
		labelAdapter = new LabelRvAdapter(labelList, 3);

		// Preselects the label before binding, without a change notification.
		labelAdapter.setSelectedPositionNoNotify(labelIdToIndex(labelId));
		labelAdapter.bindToRecyclerView(labelRecyclerView);

		fansAdapter = new FansListAdapter(null);
		// The empty view is created with its tip text, then hidden so it only appears after an
		// empty or failed first page.
		fansAdapter.showEmptyViewWithImage(getLayoutInflater(), fansRecyclerView, R.mipmap.icon_empty_address);
		((DpTextView)fansAdapter.getEmptyView().findViewById(R.id.text_tip)).setText("暂无鲸粉");
		fansAdapter.getEmptyView().setVisibility(View.GONE);
		fansAdapter.setEnableLoadMore(true);
		fansAdapter.setLoadMoreView(new LoadMoreViewVariantB());
		fansAdapter.bindToRecyclerView(fansRecyclerView);
		loadFans();
	}

	/**
	 * Maps "" to 0, "0" to 1, "12" to 2 and "13" to 3. Any other id falls back to position 0.
	 */
	private int labelIdToIndex(String labelId) {
		if (TextUtils.isEmpty(labelId)) return 0;

		switch (labelId) {
			case "0":
				return 1;
			case "12":
				return 2;
			case "13":
				return 3;
		}
		return 0;
	}

	@Override
	protected void initListener() {
		findViewById(R.id.text_search).setOnClickListener(this);
		sortText.setOnClickListener(this);
		navigationBar.setOnNavgationBarClickListener(this);
		refreshLayout.setOnRefreshListener(this);

		fansAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// pageIndex increases only when the delayed task runs, 1500 ms after load-more
				// fires.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageIndex++;
						loadFans();
					}
				}, 1500);
			}
		}, fansRecyclerView);

		labelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Tapping the already-selected label does nothing.
				if (labelAdapter.getSelectedPosition() == position) return;
				labelAdapter.setSelectedPosition(position);
				LabelRvEntity labelReq = labelAdapter.getData().get(position);
				labelId = labelReq.getId();
				pageIndex = 1;
				loadFans();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.text_search:
				Intent intent = new Intent(this, CommonSearchActivity.class);
				intent.putExtra("keyType", 5);
				startActivity(intent);
				break;
			case R.id.text_sort:
				// The icon shows the new order. From 0 (desc) it switches to the asc icon and
				// sortOrder becomes 1.
				if (sortOrder == 0) {
					sortText.setCompoundDrawablesWithIntrinsicBounds(null, null, ascDrawable, null);
				} else {
					sortText.setCompoundDrawablesWithIntrinsicBounds(null, null, descDrawable, null);
				}
				sortOrder = 1 - sortOrder;
				pageIndex = 1;
				loadFans();
				break;
		}
	}

	private void loadFans() {
		// the loading dialog is skipped while the pull-to-refresh indicator is showing
		if (pageIndex == 1 && !refreshLayout.isRefreshing()) showLoadingDialog();
		// Snapshot of the query this request is sent with, compared in the callbacks.
		final int requestPage = pageIndex;
		final String requestLabelId = labelId;
		final int requestSortOrder = sortOrder;
		MemberApi.getInstance().getWhaleFansPage(pageIndex, labelId, (sortOrder == 0 ? "desc" : "asc"), "", new TaskCallback<FansDetailListJson, Pair<Integer, String>>() {
			@Override
			public void onError(Pair<Integer, String> error) {
				// Example: a page 2 request is still pending when the user picks another label.
				// labelId then differs, so this response is dropped, but onComplete still clears
				// the indicators.
				if (requestPage != pageIndex || requestSortOrder != sortOrder || !TextUtils.equals(requestLabelId, labelId)) return;
				showEmptyState();
			}

			@Override
			public void onSuccess(FansDetailListJson fansDetailListJson) {
				if (requestPage != pageIndex || requestSortOrder != sortOrder || !TextUtils.equals(requestLabelId, labelId)) return;
				// A non-empty list makes the list container visible and hides the empty view.
				if (!ListUtils.isListEmpty(fansDetailListJson.getData().getList())) {
					if (listContainer.getVisibility() == View.GONE) listContainer.setVisibility(View.VISIBLE);
					if (fansAdapter.getEmptyView().getVisibility() == View.VISIBLE) fansAdapter.getEmptyView().setVisibility(View.GONE);
					if (pageIndex == 1) {
						fansAdapter.setNewData(fansDetailListJson.getData().getList());

						SpannableStringBuilder ssb = new SpannableStringBuilder();
						// Header prefix by label: "12", "13"/"14" and "0" each have their own
						// text, and empty or other ids use the default.
						if (TextUtils.isEmpty(labelId)) {
							ssb.append("我的鲸粉：共");
						} else {
							switch (labelId) {
								case "12":
									ssb.append("黑鲸会员：共");
									break;
								case "13":
								case "14":
									ssb.append("紫鲸会员：共");
									break;
								case "0":
									ssb.append("金鲸会员：共");
									break;
								default:
									ssb.append("我的鲸粉：共");
									break;
							}
						}
						// The color and typeface spans cover only the total. For example, a
						// 6-character prefix and total 25 give start 6 and end 8.
						int start = ssb.length();
						ssb.append(String.valueOf(fansDetailListJson.getData().getTotal()));
						int end = ssb.length();
						ssb.append("人");
						ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(MyFansDetailActivity.this,
								R.color.color_main_theme)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.setSpan(new CustomTypefaceSpan(ssb.toString(), Typeface.MONOSPACE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						countText.setText(ssb);
					} else {
						fansAdapter.addData(fansDetailListJson.getData().getList());
					}

					// Equal to the page count means the last page. For example, with pages 3 and
					// pageIndex 3, load-more stops.
					if (fansDetailListJson.getData().getPages() == pageIndex) {
						fansAdapter.loadMoreEnd();
					} else {
						fansAdapter.loadMoreComplete();
					}
				} else {
					// An empty page 1 shows the empty state, and an empty later page only ends
					// load-more.
					showEmptyState();
				}
			}

			@Override
			public void onComplete() {
				// Clears both the pull-to-refresh spinner and the loading dialog after either
				// outcome.
				refreshLayout.setRefreshing(false);
				dismissLoadingDialog();
			}
		});
	}

	private void showEmptyState() {
		// On page 1 the whole list container is hidden and the adapter data cleared, so the empty
		// view shows alone.
		if (pageIndex == 1) {
			listContainer.setVisibility(View.GONE);
			fansAdapter.setNewData(null);
			fansAdapter.getEmptyView().setVisibility(View.VISIBLE);
		} else {
			fansAdapter.loadMoreEnd();
		}
	}

	@Override
	protected void onDestroy() {
		// Posted each time this screen is destroyed, to any subscribers of CommonEvent.
		EventBus.getDefault().post(new CommonEvent(2));
		super.onDestroy();
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onEditClick(View view) {

	}

	@Override
	public void onRefresh() {
		// Resets to page 1 after a 1500 ms delay. The spinner stays visible, so loadFans skips the
		// loading dialog.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 1;
				loadFans();
			}
		}, 1500);
	}
}

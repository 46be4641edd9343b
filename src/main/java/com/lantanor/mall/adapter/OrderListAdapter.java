/*
 * Renders order line items, each row with the long order id, a status label, the formatted price
 * and quantity, the product picture and name, and a click target on the whole item. Status codes
 * "0" to "4" map to their own labels and any other value shows as cancelled. Next to the adapter's
 * own data, cachedOrders keeps the first non-empty batch received, from the constructor or from
 * the first setNewData call while the cache is still empty.
 */
package com.lantanor.mall.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单适配器
 */

public class OrderListAdapter extends BaseQuickRCVAdapter<OrderJson.OrderGoodsList, BaseViewHolder> {

	/**
	 * Once it holds items, later setNewData calls leave it unchanged, so it keeps the earliest
	 * non-empty data set.
	 */
	private ArrayList<OrderJson.OrderGoodsList> cachedOrders = new ArrayList<>();

	public OrderListAdapter(List<OrderJson.OrderGoodsList> data) {
		super(R.layout.recycle_item_order_list, data);
		// 启用上划加载变种样式
		setLoadMoreView(new LoadMoreViewVariantB());
		if (!ListUtils.isListEmpty(data)) {
			cachedOrders.clear();
			cachedOrders.addAll(data);
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, OrderJson.OrderGoodsList item) {
		helper.setText(R.id.tv_order_id, mContext.getString(R.string.order_detail_order_id) +item.getLongId());
		if (TextUtils.equals("0", item.getStatus())) {
			helper.setText(R.id.tv_order_status, "待付款");
		} else if (TextUtils.equals("1", item.getStatus())) {
			helper.setText(R.id.tv_order_status, "待发货");
		} else if (TextUtils.equals("2", item.getStatus())) {
			helper.setText(R.id.tv_order_status, "待收货");
		} else if (TextUtils.equals("3", item.getStatus())) {
			helper.setText(R.id.tv_order_status, "已完成");
		} else if (TextUtils.equals("4", item.getStatus())) {
			helper.setText(R.id.tv_order_status, "已关闭");
		} else {
			helper.setText(R.id.tv_order_status, "已取消");
		}
		helper.setText(R.id.tv_order_price, "¥" + StringUtils.formatPrice(item.getSkuActualPrice()));
		helper.setText(R.id.tv_order_number, "x" + StringUtils.formatNumber(item.getNum()));
		ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.iv_product), item.getPic());
		helper.setText(R.id.tv_product_name, item.getSkuName());
		// Clicks on the whole item layout go to the adapter's child-click callback rather than the
		// plain item-click one.
		helper.addOnClickListener(R.id.layout_order_item);
	}

	@Override
	public void setNewData(List<OrderJson.OrderGoodsList> data) {
		super.setNewData(data);
		// The cache fills only while empty: after a first page A, a refresh with B leaves
		// cachedOrders holding A.
		if(cachedOrders.size() == 0 && !ListUtils.isListEmpty(data)){
			cachedOrders.addAll(data);
		}
	}
}

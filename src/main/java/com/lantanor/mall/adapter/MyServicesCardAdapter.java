/*
 * Lists service cards, one row per RoleEntityBean, showing its roleName as the card name and its
 * number, unformatted, as the bought count.
 */
package com.lantanor.mall.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.RoleEntityBean;

import java.util.List;

public class MyServicesCardAdapter extends BaseQuickRCVAdapter<RoleEntityBean, BaseViewHolder> {

	public MyServicesCardAdapter(List<RoleEntityBean> data) {
		super(R.layout.recycle_item_my_services_card, data);
	}

	@Override protected void convert(BaseViewHolder helper, RoleEntityBean item) {
		helper.setText(R.id.tv_card_name, item.getRoleName());
		helper.setText(R.id.tv_buy_count, item.getNumber());
	}
}

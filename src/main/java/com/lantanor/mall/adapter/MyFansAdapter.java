/*
 * Shows one fan-count cell per RoleEntityBean: the formatted number, and a label that uses the
 * entry's roleName or, when that is null or empty, the level tag MemberLevelUtils derives from
 * roleId.
 */
package com.lantanor.mall.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.RoleEntityBean;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.List;

public class MyFansAdapter extends BaseQuickRCVAdapter<RoleEntityBean, BaseViewHolder> {

	public MyFansAdapter(List<RoleEntityBean> data) {
		super(R.layout.recycle_item_my_mall_fans, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, RoleEntityBean item) {
		helper.setText(R.id.tv_fans_count, StringUtils.formatNumber(item.getNumber()));
        helper.setText(R.id.tv_flag_name, TextUtils.isEmpty(item.getRoleName()) ? MemberLevelUtils
                .getMemberLevelTag(item.getRoleId()) : item.getRoleName());
	}
}

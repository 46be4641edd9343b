/*
 * Shows a total and a role name for each role entry.
 */
package com.lantanor.mall.adapter.vip;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.RoleEntityBean;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.List;

public class MyUnderAdapter extends BaseQuickRCVAdapter<RoleEntityBean, BaseViewHolder> {

    public MyUnderAdapter(List<RoleEntityBean> data) {
        super(R.layout.item_my_under, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoleEntityBean item) {
        // A count of exactly "0" shows as "-". Any other string, including null, is passed to the
        // view unchanged.
        helper.setText(R.id.tv_total_num, TextUtils.equals("0", item.getNumber()) ? "-" : item.getNumber());
        // A null or empty role name falls back to the level tag looked up from the role id.
        helper.setText(R.id.tv_under_role_name, TextUtils.isEmpty(item.getRoleName()) ? MemberLevelUtils.getMemberLevelTag(item.getRoleId()) : item.getRoleName());
    }
}

/*
 * Shows one formatted count and role name per row, with a divider under every row except the last.
 */
package com.lantanor.mall.adapter.vip;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.RoleEntityBean;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.List;

public class MySubUnderAdapter extends BaseQuickRCVAdapter<RoleEntityBean, BaseViewHolder> {
    public MySubUnderAdapter(List<RoleEntityBean> data) {
        super(R.layout.item_my_sub_under, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoleEntityBean item) {
        helper.setText(R.id.tv_num, StringUtils.formatCount(item.getNumber()));
        // A null or empty role name falls back to the tag MemberLevelUtils derives from the role
        // id.
        helper.setText(R.id.tv_role_name, TextUtils.isEmpty(item.getRoleName()) ? MemberLevelUtils.getMemberLevelTag(item.getRoleId()) : item.getRoleName());
        // With three items, positions 0 and 1 show the divider and position 2 hides it.
        // setGone(id, true) makes the view visible.
        if (helper.getAdapterPosition() != getData().size() - 1) {
            helper.setGone(R.id.divider_line, true);
        } else {
            helper.setGone(R.id.divider_line, false);
        }
    }
}

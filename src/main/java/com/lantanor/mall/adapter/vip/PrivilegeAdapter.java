/*
 * Binds each privilege to a name label and an image whose drawable resource id comes from the item
 * itself.
 */
package com.lantanor.mall.adapter.vip;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.vip.PrivilegeItemBean;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class PrivilegeAdapter extends BaseQuickRCVAdapter<PrivilegeItemBean, BaseViewHolder> {
    public PrivilegeAdapter(List<PrivilegeItemBean> data) {
        super(R.layout.item_privilege, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivilegeItemBean item) {
        DpTextView textView = (DpTextView) helper.getView(R.id.tv_privilege_name);
        AppCompatImageView imgPrivilege = (AppCompatImageView) helper.getView(R.id.img_privilege);
        textView.setText(item.getPrivilegeName());
        // The item supplies the drawable id directly, so this adapter keeps no icon mapping of its
        // own.
        imgPrivilege.setImageResource(item.getResource());
    }
}

/*
 * Binds one invite record row: the nickname, the time string as received, and the avatar loaded
 * with a placeholder.
 */
package com.lantanor.mall.adapter.vip;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.vip.VipInviteRecordJson;
import com.lantanor.mall.util.ImageLoader;

public class VipInviteRecordAdapter extends BaseQuickRCVAdapter<VipInviteRecordJson.DataBean, BaseViewHolder> {
    protected VipInviteRecordAdapter() {
        // Like VIPRechargeAdapter, it passes layout id 0 and a null list. Its protected
        // constructor limits creation to subclasses and this package.
        super(0,null );
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInviteRecordJson.DataBean item) {
        helper.setText(R.id.tv_invite_name,item.getNickName());
        helper.setText(R.id.tv_date,item.getUpTime());
        ImageLoader.loadImageWithPlaceholder(mContext,(ImageView) helper.getView(R.id.iv_invite_avatar),item.getHeadPortraitUrl());
    }
}

/*
 * Lists fan entries, each row showing a nickname, a level icon chosen from the role id, the
 * registration time, an avatar loaded with a placeholder and a new tag. The shared infoBuilder is
 * cleared on every bind before the time line is rebuilt.
 */
package com.lantanor.mall.adapter.user.customer;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.FansDetailListJson;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.MemberLevelUtils;

import java.util.List;

/**
 * @描述 粉丝明细适配器
 */
public class FansListAdapter extends BaseQuickRCVAdapter<FansDetailListJson.DataBean.ListBean, BaseViewHolder> {

    /**
     * One builder serves all rows; it holds plain text only, so clear() is enough to reset it.
     */
    private SpannableStringBuilder infoBuilder;

    public FansListAdapter(List<FansDetailListJson.DataBean.ListBean> data) {
        super(R.layout.shop_item_fans_detailed, data);
        infoBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, FansDetailListJson.DataBean.ListBean item) {
        helper.setText(R.id.tv_item_fans_nickname, item.getNickName());
        helper.setImageResource(R.id.iv_item_fans_level, MemberLevelUtils.getMemberLevelIcon(item.getRoleId()));
        infoBuilder.clear();
        infoBuilder.append("注册时间:").append("\t").append(StringUtils.nullToEmpty(item.getCreated()));
        helper.setText(R.id.tv_item_fans_created, infoBuilder);
        ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.civ_item_fans_photo), item.getHeadPortraitUrl());
        // Only the exact string "true" shows the tag, while null or any other value hides it; both
        // branches are needed because holders are recycled.
        if (TextUtils.equals("true", item.getIsNew())) {
            helper.setGone(R.id.iv_item_new_tag, true);
        } else {
            helper.setGone(R.id.iv_item_new_tag, false);
        }
    }
}

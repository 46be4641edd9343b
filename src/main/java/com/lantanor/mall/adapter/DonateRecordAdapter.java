/*
 * Binds one donation record row as seen by the signed-in user: the other party's avatar and name,
 * and the device count with a sign showing whether the user gave or received it.
 */
package com.lantanor.mall.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.user.DonateRecordJson.DataBean.Records;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class DonateRecordAdapter extends BaseQuickRCVAdapter<Records, BaseViewHolder> {

    public DonateRecordAdapter(List<Records> list) {
        super(R.layout.item_rv_donate, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Records item) {
        helper.setText(R.id.tv_date_area, item.getCreated());
        // The direction is found by comparing the stored user id with the record's sender id as
        // text; when no user id is stored, only the date is bound.
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            // When the user is the sender, the recipient is shown with a negative count, so 3
            // devices shows -3 in the donate view and the receive view is hidden. The else branch
            // mirrors this with the sender and +3.
            if (UserManager.getInstance().getUserId().equals(String.valueOf(item.getFromUserId()))) {
                ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_user_avatar),
                        item.getToUserAvatarUrl());
                helper.setText(R.id.tv_user_name, item.getToUserName());
                helper.getView(R.id.tv_donate_number).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_receive_number).setVisibility(View.GONE);
                helper.setText(R.id.tv_donate_number, "-" + item.getMassageDeviceNum());
            } else {
                ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_user_avatar),
                        item.getFromUserAvatarUrl());
                helper.setText(R.id.tv_user_name, item.getFromUserName());
                helper.getView(R.id.tv_receive_number).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_donate_number).setVisibility(View.GONE);
                helper.setText(R.id.tv_receive_number, "+" + item.getMassageDeviceNum());
            }
        }
    }
}

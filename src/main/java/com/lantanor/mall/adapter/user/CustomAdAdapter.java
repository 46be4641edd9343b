/*
 * Binds each user-center ad entry to a row that shows its title and its picture, loaded as a
 * cropped preview into the row's image view.
 */
package com.lantanor.mall.adapter.user;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.UserPageAdJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class CustomAdAdapter extends BaseQuickRCVAdapter<UserPageAdJson.UserPageAdBean, BaseViewHolder> {

    public CustomAdAdapter(List<UserPageAdJson.UserPageAdBean> data) {
        super(R.layout.shop_item_user_center_bottom_ad, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserPageAdJson.UserPageAdBean item) {
        // nullToEmpty keeps a missing title from reaching setText as null.
        helper.setText(R.id.tv_item_ad_title, StringUtils.nullToEmpty(item.getTitle()));
        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.iv_item_ad_photo), item.getPic());
    }
}

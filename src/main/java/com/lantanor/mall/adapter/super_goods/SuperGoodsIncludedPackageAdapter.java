/*
 * Binds included packages as two row types, picked by the item type each bean reports. Type 1 uses
 * a bordered layout filled with an image, a formatted name and a price. Type 2 inflates a plain
 * layout that convert leaves as it is.
 */
package com.lantanor.mall.adapter.super_goods;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.goods.SuperWhaleJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class SuperGoodsIncludedPackageAdapter extends BaseMultiItemQuickRCVAdapter<SuperWhaleJson.PackageListBean, BaseViewHolder> {

    public SuperGoodsIncludedPackageAdapter(List<SuperWhaleJson.PackageListBean> dataBeans) {
        super(dataBeans);
        // Maps type 1 to the bordered layout and type 2 to the plain one; no layout is registered
        // here for any other type.
        addItemType(1, R.layout.layout_list_item_bordered);//value为这layoutRes，请注意是res
        addItemType(2,R.layout.layout_list_item_none);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperWhaleJson.PackageListBean item) {
        // Only bordered rows are filled; type 2 rows get no bound data.
        if(helper.getItemViewType() == 1){ //bordered
            ImageLoader.loadCroppedImage(mContext,(ImageView) helper.getView(R.id.iv_icon_small_good_package_item),item.getHeadPicUrl());

            helper.setText(R.id.tv_name_package_item,StringUtils.formatName(item.getName()));

            SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
            priceBuilder.append("¥");
            int start = priceBuilder.length();
            priceBuilder.append(StringUtils.formatPrice(item.getShowPrice()));
            // The span runs from after "¥" to three characters before the end, at 14dp. For
            // "¥8.00", start is 1 and end is 2, so only "8" is enlarged.
            int end = priceBuilder.length() - 3;
            priceBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPxWithContext(mContext, 14)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_price_normal_item, priceBuilder);
        }

    }
}

/*
 * Binds package detail items of two view types, each registered with its own layout in the
 * constructor. Type 1 rows show a preview image of one SKU. Type 2 rows show a "contains N goods"
 * line and a more arrow.
 */
package com.lantanor.mall.adapter.goods.channel;

import android.text.SpannableStringBuilder;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.goods.PackageDetailJson.PackageSkuList;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 组合商品列表
 */

public class PackagesGoodsAdapter extends BaseMultiItemQuickRCVAdapter<PackageSkuList, BaseViewHolder> {
    public PackagesGoodsAdapter(List<PackageSkuList> result) {
        super(result);
        addItemType(1, R.layout.item_package_goods);
        addItemType(2, R.layout.item_package_goods_num);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageSkuList item) {
        // View types other than 1 and 2 fall through the switch and bind nothing.
        switch (helper.getItemViewType()) {
            case 1:
                ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.iv_package_goods), item.getPic());
                break;
            case 2:
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("包含")
                        .append(String.valueOf(item.getTotalCount()))
                        .append("种商品");
                helper.setText(R.id.tv_goods_num, builder);
                // The more arrow appears only for more than four goods: a count of 5 shows it and
                // a count of 4 removes it.
                if (item.getTotalCount() > 4) {
                    helper.setGone(R.id.iv_goods_more, true);
                } else {
                    helper.setGone(R.id.iv_goods_more, false);
                }
                break;
        }
    }
}

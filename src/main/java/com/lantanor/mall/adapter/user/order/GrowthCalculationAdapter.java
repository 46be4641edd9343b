/*
 * Binds each goods row of a growth-value calculation: image, quantity, name, brief, price, a
 * profit-type tag, a growth-type label, the rate and the growth value. A single builder is cleared
 * and refilled first for the quantity and then for the price, each handed to its view before the
 * next use.
 */
package com.lantanor.mall.adapter.user.order;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.order.GrowthCalculationData;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 成长值计算的商品adapter
 */
public class GrowthCalculationAdapter extends BaseQuickRCVAdapter<GrowthCalculationData, BaseViewHolder> {

    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public GrowthCalculationAdapter(List<GrowthCalculationData> data) {
        super(R.layout.growth_calculation_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowthCalculationData growthCalculationData) {

        // This uses the preview variant of the image loader, where the other order adapters here
        // use loadCroppedImage.
        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.iv_growth_goods), growthCalculationData.getPic());
        //商品数量
        builder.clear();
        builder.append("x");
        builder.append(StringUtils.nullToEmpty(growthCalculationData.getNum()));
        helper.setText(R.id.tv_growth_number, builder);

        //商品名称
        helper.setText(R.id.tv_growth_goods_name, growthCalculationData.getName());
        //商品描述信息
        helper.setText(R.id.tv_goods_desc, growthCalculationData.getBrief());

        builder.clear();
        builder.append("¥");
        builder.append(StringUtils.formatNumber(growthCalculationData.getPrice()));
        helper.setText(R.id.tv_growth_price, builder);

        // Profit types "3" and "4" set a tag image. Any other value clears the tag image.
        if (TextUtils.equals("3", growthCalculationData.getProfitType())) {
            helper.setImageResource(R.id.iv_goods_tag, R.drawable.left_top_icon_mark);
        } else if (TextUtils.equals("4", growthCalculationData.getProfitType())) {
            helper.setImageResource(R.id.iv_goods_tag, R.drawable.left_top_icon_allied_mark);
        } else {
            helper.setImageDrawable(R.id.iv_goods_tag, null);
        }

        // Growth value types "1", "2" and "3" get the labels 标准, 固定 and 比例. Any other value leaves
        // the text the recycled row already showed.
        if (TextUtils.equals("1", growthCalculationData.getGrowthValueType())) {
            helper.setText(R.id.tv_growth_value_type, "标准");
        } else if (TextUtils.equals("2", growthCalculationData.getGrowthValueType())) {
            helper.setText(R.id.tv_growth_value_type, "固定");
        } else if (TextUtils.equals("3", growthCalculationData.getGrowthValueType())) {
            helper.setText(R.id.tv_growth_value_type, "比例");
        }

        // The formatted rate goes into the view with id tv_buy_number, and the formatted growth
        // value into tv_growth_value.
        helper.setText(R.id.tv_buy_number, StringUtils.formatRate(growthCalculationData.getGrowthValueRate()));
        helper.setText(R.id.tv_growth_value, StringUtils.formatNumber(growthCalculationData.getGrowthValue()));
    }
}

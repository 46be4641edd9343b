/*
 * Binds each goods row of an order on the screen where the user picks goods for an after-sale
 * request: image, quantity, name, a paid-price line, and an eligibility tag or checkbox. convert
 * also writes an after-sale level back onto the item it binds, so an item's level is only set once
 * its row has been bound. The mode from setAfterSaleMode is read on every bind, so it has to be
 * set before rows are bound, or be followed by a refresh, to take effect.
 */
package com.lantanor.mall.adapter.user.order;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

/**
 * 描述：申请售后, 选择申请售后的商品
 */
public class AfterSaleChooseGoodsAdapter extends BaseQuickRCVAdapter<OrderJson.OrderGoodsList,BaseViewHolder> {
    private String afterSaleMode;//售后模式
    /**
     * One builder is reused for every text this adapter builds, and each use clears it first.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public AfterSaleChooseGoodsAdapter(List<OrderJson.OrderGoodsList> datas) {
        super(R.layout.after_sale_choose_goods_item,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderJson.OrderGoodsList item) {
        //商品图片
        ImageLoader.loadCroppedImage(mContext,(ImageView) helper.getView(R.id.iv_goods), item.getPic());
        //商品数量
        builder.clear();
        builder.append("x").append(item.getNum());
        helper.setText(R.id.tv_number,builder);
        //商品名称
        helper.setText(R.id.tv_goods_name, StringUtils.nullToEmpty(item.getSkuName()));

        //商品实付价格
        builder.clear();
        builder.append("实付 ");
        // firstEnd marks where the amount starts, so both spans cover only the ¥ sign and the
        // price: for "实付 ¥12.50", firstEnd is 3 and the spans run from 3 to the end.
        int firstEnd = builder.length();
        builder.append("¥").append(StringUtils.formatPrice(item.getSkuActualPrice()));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.colorThemeBlue));
        //设置颜色
        builder.setSpan(colorSpan, firstEnd, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(builder.toString(), Typeface.SERIF);
        builder.setSpan(typefaceSpan, firstEnd, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_pay_money, builder);

        //设置是否可申请售后
        boolean flag = !TextUtils.equals("2", item.getOrdinaryPackageType()) && !"1".equals(item.getProfitType()) && ("1".equals(afterSaleMode) || "2".equals(afterSaleMode));
        if (flag) {
            //已经在售后申请了
            if (TextUtils.equals("1", item.getIsAfterSale())) {
                helper.setVisible(R.id.tv_goods_tag, true);
                helper.setText(R.id.tv_goods_tag,R.string.after_sale_ing);
                helper.setGone(R.id.cb_choose_tag,false);
                // Level "0" marks goods that are already in an after-sale request, and the
                // checkbox is hidden so they cannot be picked.
                item.setAfterSaleLevel("0");
            } else {
                // Level "1" marks goods the user can select; the tag left from a recycled row is
                // hidden and the checkbox is shown.
                item.setAfterSaleLevel("1");
                helper.setVisible(R.id.tv_goods_tag, false);
                helper.setGone(R.id.cb_choose_tag,true);
            }
        } else {
            // Level "-1" marks goods that are not eligible at all, and the tag shows the
            // no-after-sale text instead of a checkbox.
            item.setAfterSaleLevel("-1");
            helper.setVisible(R.id.tv_goods_tag,true);
            helper.setText(R.id.tv_goods_tag,R.string.text_no_after_sale);
            helper.setGone(R.id.cb_choose_tag,false);
        }
    }


    public void setAfterSaleMode(String afterSaleMode) {
        this.afterSaleMode = afterSaleMode;
    }
}

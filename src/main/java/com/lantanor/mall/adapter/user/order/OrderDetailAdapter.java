/*
 * Binds each goods row in an order detail: image, name with a corner tag chosen from the profit or
 * package type, properties, a retail price whose integer part is sized to 13sp, and the quantity.
 * One builder is shared by convert and bindRetailPrice. The price is built and set first, then the
 * builder is cleared and reused for the quantity.
 */
package com.lantanor.mall.adapter.user.order;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends BaseQuickRCVAdapter<OrderJson.OrderGoodsList,BaseViewHolder> {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public OrderDetailAdapter(List<OrderJson.OrderGoodsList> datas) {
        super(R.layout.order_detail_list_item,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderJson.OrderGoodsList item) {
        //商品图片
        ImageLoader.loadCroppedImage(mContext,(ImageView) helper.getView(R.id.iv_detail_goods), item.getPic());
        //商品名称
        bindGoodsTags(item.getProfitType(), item.getOrdinaryPackageType(), item.getSkuName(), (DpTextView) helper.getView(R.id.tv_detail_goods_name), (AppCompatImageView) helper.getView(R.id.iv_detail_goods_tag));
        helper.setText(R.id.tv_detail_goods_desc,item.getProperties());
        //商品价格
        bindRetailPrice((TextView) helper.getView(R.id.tv_detail_price),item.getSkuRetailPrice());
        //商品数量
        builder.clearSpans();
        builder.clear();
        builder.append("x");
        builder.append(StringUtils.nullToEmpty(item.getNum()));
        helper.setText(R.id.tv_detail_buy_number,builder);
    }

    /**
     * The profit type wins over the package type. A non-empty profit type shows the mark for "1"
     * and the allied mark for anything else, and the package type is only looked at when the
     * profit type is empty. Package types "0", "1" and "2" pick their icons. Any other non-empty
     * value hides the tag, as does having both types empty.
     */
    private void bindGoodsTags(String profitType,String ordinaryType, String skuName, DpTextView tvName, AppCompatImageView ivTag) {
        //add Goods name
        tvName.setText(skuName);
        //add ProfitType or ordinaryType special icon
        if (TextUtils.isEmpty(profitType) && TextUtils.isEmpty(ordinaryType)) {
            ivTag.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(profitType)){
            ivTag.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1",profitType)){
                ivTag.setImageResource(R.drawable.left_top_icon_mark);
            }else {
                ivTag.setImageResource(R.drawable.left_top_icon_allied_mark);
            }
        }else if ( !TextUtils.isEmpty(ordinaryType)) {
            ivTag.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0",ordinaryType)){//普通
                ivTag.setImageResource(R.drawable.left_top_icon_normal_order);
            }else if (TextUtils.equals("1",ordinaryType)){//VIP礼包
                ivTag.setImageResource(R.drawable.left_top_icon_vip_member_order);
            }else if (TextUtils.equals("2",ordinaryType)){//SVIP
                ivTag.setImageResource(R.drawable.left_top_icon_svip_member_order);
            }else { //隐藏Tag标签
                ivTag.setVisibility(View.GONE);
            }
        }
    }

    private void bindRetailPrice(TextView view,String orderPrice){
        builder.clearSpans();
        builder.clear();
        builder.append("¥");
        int start = builder.length();
        builder.append(StringUtils.formatPrice(orderPrice));
        // The size span ends three characters from the end, leaving the point and two decimals at
        // the default size. For "¥12.50", start is 1 and end is 3, so "12" is drawn at 13sp. This
        // relies on the formatted price ending in a point and two digits.
        int end = builder.length() - 3;
        builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 13)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(builder);
    }
}

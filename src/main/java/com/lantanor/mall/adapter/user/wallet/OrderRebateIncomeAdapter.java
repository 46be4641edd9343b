/*
 * Renders order-based profit or payback bill rows, plus a separator hint row, by item type. For an
 * order row, convert fills order, product and time fields, picks a package badge, and builds the
 * amount, the fee and deduction line and the styled price. One reused SpannableStringBuilder is
 * cleared before each of these. The constructor's type decides whether rebate (1) or payback (2)
 * wording and values are used.
 */
package com.lantanor.mall.adapter.user.wallet;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.entity.vip.ProfitBillForOrderJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class OrderRebateIncomeAdapter extends BaseMultiItemQuickRCVAdapter<ProfitBillForOrderJson.ProfitBillForOrderData.ListBean, BaseViewHolder> {

    /**
     * Read on every bind: 1 selects rebate wording and values, 2 selects payback and stock
     * wording.
     */
    private int type;
    private  SpannableStringBuilder builder;

    public OrderRebateIncomeAdapter(List<ProfitBillForOrderJson.ProfitBillForOrderData.ListBean> data,int type) {
        super(data);
        // Type 1 is an order row and type 2 the separator showing the hint text.
        addItemType(1, R.layout.item_profit_order_list);
        addItemType(2, R.layout.item_order_pager_separate);
        setLoadMoreView(new LoadMoreViewVariantB());
        this.type = type;
        builder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitBillForOrderJson.ProfitBillForOrderData.ListBean item) {
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.item_order_id, item.getOrderNo());

            helper.setText(R.id.item_order_create_time, item.getCreated());

            helper.setText(R.id.item_delivery_time, item.getReceiveTime());

            helper.setText(R.id.item_product_name, item.getSkuName());

            ImageView view = helper.getView(R.id.item_product_image);
            ImageLoader.loadCroppedPreview(mContext,view,item.getSkuPic());

            builder.clear();
            builder.append("共").append(item.getNum()).append("件商品");
            helper.setText(R.id.item_product_count, builder);
            helper.setText(R.id.item_product_price,builder);

            // isIsA swaps which of the two alternative blocks is visible. Exactly one of
            // item_order_ll and item_order_rl is shown.
            if (item.isIsA()) {
                helper.setGone(R.id.item_order_ll,true);
                helper.setGone(R.id.item_order_rl,false);
            }else {
                helper.setGone(R.id.item_order_rl,true);
                helper.setGone(R.id.item_order_ll,false);
            }

            // package type badge; unknown types hide it
            if (item.getPackageType() == 0) {
                helper.setGone(R.id.item_pack_icon, true);
                helper.setImageResource(R.id.item_pack_icon, R.drawable.img_product_packtypeg);
            }else if (1 == item.getPackageType()){
                helper.setGone(R.id.item_pack_icon, true);
                helper.setImageResource(R.id.item_pack_icon, R.drawable.img_product_packtypez);
            }else if (2 == item.getPackageType()){
                helper.setGone(R.id.item_pack_icon, true);
                helper.setImageResource(R.id.item_pack_icon, R.drawable.img_product_packtypes);
            }else if (3 == item.getPackageType()){
                helper.setGone(R.id.item_pack_icon, true);
                helper.setImageResource(R.id.item_pack_icon, R.drawable.img_product_packtypes7);
            }else if (4 == item.getPackageType()){
                helper.setGone(R.id.item_pack_icon, true);
                helper.setImageResource(R.id.item_pack_icon, R.drawable.img_product_packtyper);
            }else if (5 == item.getPackageType()){
                helper.setGone(R.id.item_pack_icon, true);
                helper.setImageResource(R.id.item_pack_icon, R.drawable.img_product_packtypey);
            } else {
                helper.setGone(R.id.item_pack_icon, false);
            }

            builder.clear();
            // Type 1 shows getRebate and every other type getPayBack, under the matching label,
            // with two tabs between label and amount.
            builder.append(type == 1 ? "分润金额:" : "回款金额:").append("\t\t")
                    .append("¥").append(StringUtils.formatMoney(type == 1 ? item.getRebate() : item.getPayBack()));
            helper.setText(R.id.item_shop_rebate, builder);

            // Each part is appended only when its source string is non-empty. If tax is empty but
            // freight is present, the line starts with the tab separator, and if all are empty the
            // view gets empty text.
            builder.clear();
            if (!TextUtils.isEmpty(item.getTaxPrice())) {
                builder.append("含税费:\t").append("¥").append(StringUtils.formatMoney(item.getTaxPrice()));
            }
            if (!TextUtils.isEmpty(item.getFreight())) {
                builder.append("\t\t邮费:\t").append("¥").append(StringUtils.formatMoney(item.getFreight()));
            }
            if (!TextUtils.isEmpty(item.getPointsDeduction())) {
                // Points are listed for type 1 only when the row isn't flagged "true" as new data,
                // and for type 2 always as stock. Any other case appends nothing.
                if (type == 1 && !TextUtils.equals("true",item.getIsNewData())){
                    builder.append("\t\t消耗积分:\t").append(item.getPointsDeduction());
                }else if (type == 2){
                    builder.append("\t\t消耗库存:\t").append(item.getPointsDeduction());
                }else {
                    builder.append("");
                }
            }
            helper.setText(R.id.item_deduction, builder);

            // "成交价:\t" is 5 characters, so start is 5. Appending "¥128.50" gives length 12 and
            // enlargedEnd 9. The colour spans 5 to 12, and the 16sp size spans 6 to 9, which is
            // just "128". The sign and ".50" keep the default size.
            builder.clear();
            builder.append("成交价:").append("\t");
            int start = builder.length();
            builder.append("¥").append(StringUtils.formatMoney(item.getPrice()));
            // This relies on the formatted price ending in a three-character decimal part such as
            // ".50"; if it were shorter, the size span's end could fall before its start.
            int enlargedEnd = builder.length() - 3;
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_ff236d)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(16.0F)), start + 1, enlargedEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.item_product_price, builder);

            helper.addOnClickListener(R.id.item_review);

            // The new-rule marker appears only for profit-share rows flagged as fixed rebate. It
            // is made invisible otherwise, so recycled rows don't keep it.
            if(type == 1 && TextUtils.equals("true",item.getIsFixedRebate())){
                helper.setVisible(R.id.item_new_rule, true);
            }else {
                helper.setVisible(R.id.item_new_rule, false);
            }
        } else if (helper.getItemViewType() == 2) {
            helper.setText(R.id.item_tip_text, "以下账单为制度改版前数据");
        }
    }
}

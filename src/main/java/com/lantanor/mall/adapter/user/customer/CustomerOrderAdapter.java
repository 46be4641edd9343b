/*
 * Renders a flat list of sold-order entries as four kinds of row, chosen by each item's view type:
 * an order header (type 1), a goods line (type 2), an order summary (type 3) and a fixed footer
 * note (type 4). Goods rows decide which rebate, seller, buyer and expanded-history sections
 * appear from the item's fields and the current user's role id, and role "0" hides several of
 * them. One SpannableStringBuilder is shared by every bind that builds styled text, so each use
 * clears it first. Expansion is per-item state: toggleExpand flips the flag and asks for that row
 * to be rebound, and convert reads it back.
 */
package com.lantanor.mall.adapter.user.customer;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.vip.RetailRebateJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class CustomerOrderAdapter extends BaseMultiItemQuickRCVAdapter<RetailRebateJson.DataBean.SoldOrderItemDtoListBean, BaseViewHolder> {

    /**
     * Loaded once from the assets and applied through CustomTypefaceSpan to the growth value and
     * the paid amount in summary rows.
     */
    private Typeface typeface;

    /**
     * Reused across binds and by bindTimeText; every user clears both its text and its spans
     * before appending, so nothing from an earlier row remains.
     */
    private SpannableStringBuilder spanBuilder;

    public CustomerOrderAdapter(List<RetailRebateJson.DataBean.SoldOrderItemDtoListBean> list, Context context) {
        super(list);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
        spanBuilder = new SpannableStringBuilder();
        // These numbers are the view types that convert switches on; a new kind of row needs both
        // a layout here and a case there.
        addItemType(1, R.layout.shop_item_customer_order_top);
        addItemType(2, R.layout.shop_item_customer_order_goods);
        addItemType(3, R.layout.shop_item_customer_order_bottom);
        addItemType(4, R.layout.shop_item_customer_foot);
    }

    @Override
    protected void convert(BaseViewHolder helper, RetailRebateJson.DataBean.SoldOrderItemDtoListBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_customer_order, StringUtils.nullToEmpty(item.getLongId()));
                // bindTimeText fills the shared builder and sets it on the view directly.
                bindTimeText(helper.getView(R.id.tv_item_create_time), item.getCreatedTime(), item.getConfirmReceiptTime());
                helper.setText(R.id.tv_item_customer_order_status, item.getOrderStatus());
                helper.addOnClickListener(R.id.iv_customer_order);
                ConstraintLayout topContainer = helper.getView(R.id.cl_item_container);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) topContainer.getLayoutParams();
                // The first row sits flush at the top while later headers get a 16dp gap above
                // them; both branches set the margin because the holder may be recycled from
                // another position.
                if (helper.getAdapterPosition() == 0) {
                    params.topMargin = 0;
                } else {
                    params.topMargin = ScreenUtils.dpToPxInt(mContext, 16);
                }
                topContainer.setLayoutParams(params);
                break;
            case 2:
                // -1 means the goods line has no number; any other value is shown as text in the
                // badge view.
                if (item.getPosition() != -1) {
                    // In this view holder, setGone(id, true) makes the view visible and false
                    // makes it GONE, so true here shows the badge.
                    helper.setGone(R.id.iv_item_order_no, true);
                    helper.setText(R.id.iv_item_order_no, String.valueOf(item.getPosition()));
                } else {
                    helper.setGone(R.id.iv_item_order_no, false);
                }
                ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.iv_item_goods_photo), item.getSkuImg());
                helper.setText(R.id.tv_item_goods_name, StringUtils.nullToEmpty(item.getSkuName()));
                spanBuilder.clear();
                spanBuilder.clearSpans();
                // The price text is ¥ followed by the formatted actual price; tv_in_total_price
                // below receives the quantity.
                spanBuilder.append("¥").append(StringUtils.formatPrice(item.getActuallyPrice()));
                helper.setText(R.id.tv_item_goods_price, spanBuilder);
                helper.setText(R.id.tv_in_total_price, String.valueOf(item.getNum()));
                if (1 == item.getRebateCalculationType()) {
                    // setVisible hides with INVISIBLE, so the freight note keeps its space when it
                    // is hidden.
                    helper.setVisible(R.id.tv_exclude_freight, true);
                } else {
                    helper.setVisible(R.id.tv_exclude_freight, false);
                }

                // profitType 1 selects the environment-friendly icon; every other value uses the
                // default goods tag.
                if (item.getProfitType() == 1) {
                    helper.setImageResource(R.id.iv_item_goods_tag, R.drawable.shop_environment_friendly_icon);
                } else {
                    helper.setImageResource(R.id.iv_item_goods_tag, R.drawable.shop_goods_tag);
                }

                helper.setText(R.id.tv_item_goods_vat, new StringBuilder()
                        .append("含税费: ").append("¥")
                        .append(StringUtils.formatPrice(item.getTaxPrice()))
                        .append("\t含邮费: ").append("¥")
                        .append(StringUtils.formatPrice(item.getFreightPrice()))
                );
                // An empty status or "0" hides the label, "1" to "4" map to four fixed labels (for
                // example "2" shows 已结算), and any other value also hides it.
                if (!TextUtils.isEmpty(item.getSettlementStatus()) && !TextUtils.equals("0", item.getSettlementStatus())) {
                    helper.setGone(R.id.tv_item_goods_settlement_status, true);
                    if (TextUtils.equals("1", item.getSettlementStatus())) {
                        helper.setText(R.id.tv_item_goods_settlement_status, "未结算");
                    } else if (TextUtils.equals("2", item.getSettlementStatus())) {
                        helper.setText(R.id.tv_item_goods_settlement_status, "已结算");
                    } else if (TextUtils.equals("3", item.getSettlementStatus())) {
                        helper.setText(R.id.tv_item_goods_settlement_status, "未到账");
                    } else if (TextUtils.equals("4", item.getSettlementStatus())) {
                        helper.setText(R.id.tv_item_goods_settlement_status, "已到账");
                    } else {
                        helper.setGone(R.id.tv_item_goods_settlement_status, false);
                    }
                } else {
                    helper.setGone(R.id.tv_item_goods_settlement_status, false);
                }
                TextTextArrowLayout liStock = helper.getView(R.id.tiatal_stock);
                TextTextArrowLayout liCashBack = helper.getView(R.id.tiatal_cashBack);
                TextTextArrowLayout liResidue = helper.getView(R.id.tiatal_residue_bonus);
                TextTextArrowLayout liBonus = helper.getView(R.id.tiatal_bonus);
                // After-sale state 2 shows the hint block and hides all four rebate rows;
                // otherwise each rebate-type branch below sets the visibility of all four rows, so
                // recycled holders do not show stale rows.
                if (item.getIsAfterSale() == 2) {
                    helper.setGone(R.id.cl_item_goods_hint, true);
                    helper.setGone(R.id.tiatal_cashBack, false);
                    helper.setGone(R.id.tiatal_stock, false);
                    helper.setGone(R.id.tiatal_residue_bonus, false);
                    helper.setGone(R.id.tiatal_bonus, false);
                } else {
                    helper.setGone(R.id.cl_item_goods_hint, false);
                    // Rebate type 3 always shows the bonus. Role "0" sees only the bonus; other
                    // roles also see stock and cash-back, plus the points row unless the item is
                    // new data. The texts are filled even for hidden rows.
                    if (3 == item.getRebateType()) {
                        liBonus.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                            liResidue.setVisibility(View.GONE);
                            liStock.setVisibility(View.GONE);
                            liCashBack.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.equals("true", item.getIsNewData())) {
                                liResidue.setVisibility(View.GONE);
                            } else {
                                liResidue.setVisibility(View.VISIBLE);
                                liResidue.setArrowText(StringUtils.nullToEmpty(item.getPointsDeduction()));
                            }
                            liStock.setVisibility(View.VISIBLE);
                            liCashBack.setVisibility(View.VISIBLE);
                        }
                        liStock.setArrowText(StringUtils.nullToEmpty(item.getStocksDeduction()));
                        liCashBack.setArrowText("¥" + StringUtils.nullToEmpty(item.getRebatePayBack()));
                        // The cash-back row draws a bottom border only in this branch; the default
                        // branch turns it off again for recycled holders.
                        liCashBack.setHasBottomBorder(true);
                        liBonus.setArrowText("¥" + StringUtils.nullToEmpty(item.getRebateAmount()));
                    } else if (2 == item.getRebateType()) {
                        liBonus.setArrowText("¥" + StringUtils.nullToEmpty(item.getRebateAmount()));
                        if (TextUtils.equals("0", UserManager.getInstance().getRoleId()) || TextUtils.equals("true", item.getIsNewData())) {
                            liResidue.setVisibility(View.GONE);
                        } else {
                            liResidue.setVisibility(View.VISIBLE);
                            liResidue.setArrowText(StringUtils.nullToEmpty(item.getPointsDeduction()));
                        }
                        liBonus.setVisibility(View.VISIBLE);
                        liStock.setVisibility(View.GONE);
                        liCashBack.setVisibility(View.GONE);
                    } else {
                        // Any other rebate type shows cash-back without a border and, unless the
                        // role is "0", the stock row; the points and bonus rows are hidden.
                        if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
                            liStock.setVisibility(View.GONE);
                        } else {
                            liStock.setVisibility(View.VISIBLE);
                            liStock.setArrowText(StringUtils.nullToEmpty(item.getStocksDeduction()));
                        }
                        liCashBack.setVisibility(View.VISIBLE);
                        liCashBack.setHasBottomBorder(false);
                        liCashBack.setArrowText("¥" + StringUtils.nullToEmpty(item.getRebatePayBack()));
                        liResidue.setVisibility(View.GONE);
                        liBonus.setVisibility(View.GONE);
                    }

                }
                // The seller panel appears only when the role is not "0" and the seller object
                // exists with a non-empty role name; a null role id also passes the first test,
                // because "0".equals(null) is false.
                if (!"0".equals(UserManager.getInstance().getRoleId()) && item.getSellerUser() != null
                        && !TextUtils.isEmpty(item.getSellerUser().getRoleName())) {
                    helper.setGone(R.id.cl_seller, true);
                    helper.setText(R.id.tv_seller, item.getSellerUser().getNickName());
                    helper.setText(R.id.tv_item_goods_seller_level, item.getSellerUser().getRoleName());
                    ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.civ_seller_icon), item.getSellerUser().getHeadImg());
                } else {
                    helper.setGone(R.id.cl_seller, false);
                }
                // The buyer panel follows the same rule as the seller panel.
                if (!"0".equals(UserManager.getInstance().getRoleId()) && item.getBuyUser() != null
                        && !TextUtils.isEmpty(item.getBuyUser().getRoleName())) {
                    helper.setGone(R.id.cl_buyer, true);
                    helper.setText(R.id.tv_buyer, item.getBuyUser().getNickName());
                    helper.setText(R.id.tv_item_goods_buyer_level, item.getBuyUser().getRoleName());
                    ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.civ_buyer_icon), item.getBuyUser().getHeadImg());
                } else {
                    helper.setGone(R.id.cl_buyer, false);
                }
                ConstraintLayout old_container = helper.getView(R.id.cl_item_past);
                // isExpand drives both the past-record block and the arrow icon; tv_hint clicks,
                // registered below, go to the child-click listener, which can call toggleExpand to
                // flip the flag.
                if (item.isExpand()) {
                    helper.setImageResource(R.id.tv_hint, R.drawable.gray_down_arrow);
                    old_container.setVisibility(View.VISIBLE);
                } else {
                    old_container.setVisibility(View.GONE);
                    helper.setImageResource(R.id.tv_hint, R.drawable.shop_icon_arrow_toward_down);
                }
                helper.addOnClickListener(R.id.tv_hint);
                break;
            case 3:
                DpTextView packageTagView = helper.getView(R.id.tv_item_order_package);
                String packageName;
                Drawable packageDrawable;
                // Package types 0 to 5 each pick an icon and a label, with types 2 and 4 sharing
                // the gold icon; any other value hides the tag.
                switch (item.getOrdinaryPackageType()) {
                    case 0:
                        packageDrawable = ContextCompat.getDrawable(mContext, R.drawable.shop_icon_package_ordinary);
                        helper.setGone(R.id.tv_item_order_package, true);
                        packageName = "普通套餐";
                        break;
                    case 1:
                        packageDrawable = ContextCompat.getDrawable(mContext, R.drawable.shop_icon_package_vip);
                        helper.setGone(R.id.tv_item_order_package, true);
                        packageName = "VIP礼包";
                        break;
                    case 2:
                        packageDrawable = ContextCompat.getDrawable(mContext, R.drawable.shop_icon_package_gold);
                        helper.setGone(R.id.tv_item_order_package, true);
                        packageName = "SVIP礼包";
                        break;
                    case 3:
                        packageDrawable = ContextCompat.getDrawable(mContext, R.drawable.shop_icon_package_entrepreneur);
                        helper.setGone(R.id.tv_item_order_package, true);
                        packageName = "创业礼包";
                        break;
                    case 4:
                        packageDrawable = ContextCompat.getDrawable(mContext, R.drawable.shop_icon_package_gold);
                        helper.setGone(R.id.tv_item_order_package, true);
                        packageName = "金鲸礼包";
                        break;
                    case 5:
                        packageDrawable = ContextCompat.getDrawable(mContext, R.drawable.shop_icon_package_black);
                        helper.setGone(R.id.tv_item_order_package, true);
                        packageName = "黑鲸礼包";
                        break;
                    default:
                        helper.setGone(R.id.tv_item_order_package, false);
                        packageName = "";
                        packageDrawable = null;
                        break;
                }
                // Skipped in the default case, where the tag is hidden, so its earlier text and
                // icon stay on the view.
                if (!TextUtils.isEmpty(packageName)) {
                    packageTagView.setText(packageName);
                }
                if (packageDrawable != null) {
                    packageTagView.setCompoundDrawablesWithIntrinsicBounds(packageDrawable, null, null, null);
                }
                // The summary text is rebuilt from empty on every bind and may hold a growth part,
                // a paid part, both or neither.
                spanBuilder.clear();
                spanBuilder.clearSpans();
                // The growth value shows only for new data with a non-empty value. Example: values
                // G and T give 成长值G, two tabs, then 实付款¥T, with the formatted numbers in the
                // custom typeface.
                if (TextUtils.equals("true", item.getIsNewData())) {
                    if (!TextUtils.isEmpty(item.getGrowthValue())) {
                        helper.setGone(R.id.group_growth_value, true);
                        spanBuilder.append("成长值");
                        int start = spanBuilder.length();
                        spanBuilder.append(StringUtils.formatNumber(item.getGrowthValue()));
                        // start is taken after the label, so the span covers only the formatted
                        // number.
                        spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), typeface), start, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanBuilder.append("\t\t");
                    } else {
                        helper.setGone(R.id.group_growth_value, false);
                    }
                } else {
                    helper.setGone(R.id.group_growth_value, false);
                }
                if (!TextUtils.isEmpty(item.getTotalPrice())) {
                    spanBuilder.append("实付款¥");
                    int start = spanBuilder.length();
                    spanBuilder.append(StringUtils.formatNumber(item.getTotalPrice()));
                    spanBuilder.setSpan(new CustomTypefaceSpan(spanBuilder.toString(), typeface), start, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // An empty builder means neither part applied, so the price view is hidden instead
                // of showing blank text.
                if (spanBuilder.length() != 0) {
                    helper.setGone(R.id.tv_item_order_price, true);
                    helper.setText(R.id.tv_item_order_price, spanBuilder);
                } else {
                    helper.setGone(R.id.tv_item_order_price, false);
                }
                break;
            case 4:
                helper.setText(R.id.tv_foot, "以下订单为制度改版前数据");
                break;
        }

    }

    /**
     * Writes the 下单时间 label with the created time, then the confirm-receipt label and time only
     * when that time is non-empty; a null created time shows as empty.
     */
    private void bindTimeText(TextView view, String createdTime, String confirmReceiptTime) {
        spanBuilder.clearSpans();
        spanBuilder.clear();
        spanBuilder.append("下单时间:\t").append(StringUtils.nullToEmpty(createdTime));
        if (!TextUtils.isEmpty(confirmReceiptTime)) {
            spanBuilder.append("\t\t确认收货:\t").append(StringUtils.nullToEmpty(confirmReceiptTime));
        }
        view.setText(spanBuilder);
    }

    /**
     * position indexes getData() directly, and the flag is stored on the item, so it survives
     * rebinding and scrolling.
     */
    public void toggleExpand(int position) {
        getData().get(position).setExpand(!getData().get(position).isExpand());
        refreshNotifyItemChanged(position);
    }


}

/*
 * Binds the goods rows of an order-submit list. Each row shows an image, a line with optional tax
 * price and quantity, the name, the SKU properties, a price and a profit-type icon. Only the first
 * row also shows the warehouse header and a package badge chosen by giftType. Callers set the vip
 * and giftType flags through the setters; they are read on every bind. One SpannableStringBuilder
 * is shared by the quantity text and the price text, so each use clears it first.
 */
package com.lantanor.mall.adapter.user.order;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.user.order.OrderCreateJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;

public class OrderSubmitAdapter
    extends BaseQuickRCVAdapter<OrderCreateJson.OrderCreateGoods, BaseViewHolder> {

  //价格
  private final SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
  /**
   * Chooses which price the row shows and hides the tax line when true. It is read on every bind,
   * so a change shows only on rows bound after it.
   */
  private boolean vip;
  /**
   * Package code compared with "0"–"5" to pick the badge icon and label. It is only read when
   * binding adapter position 0.
   */
  private String giftType;

  public void setGiftType(String giftType) {
    this.giftType = giftType;
  }

  public OrderSubmitAdapter(List<OrderCreateJson.OrderCreateGoods> lsit) {
    super(R.layout.item_order_submit, lsit);

  }

  /**
   * Writes "¥" plus the formatted price. It shares priceBuilder with the quantity text built in
   * convert, so it wipes both spans and text before appending.
   */
  private void setPriceText(TextView textview, String price) {
    priceBuilder.clearSpans();
    priceBuilder.clear();
    priceBuilder.append("¥");
    priceBuilder.append(StringUtils.formatPrice(price));
    textview.setText(priceBuilder);
  }

  @Override
  protected void convert(BaseViewHolder helper, OrderCreateJson.OrderCreateGoods item) {

    // The warehouse header, divider and gift badge belong to the first row only. Every other row
    // hides them explicitly, because a recycled holder may still show them from position 0.
    if (helper.getAdapterPosition() == 0) {
      //  仓库
      helper.setGone(R.id.ll_warehour, true);
      helper.setGone(R.id.divider_line_2, true);
      helper.setText(R.id.tv_warehour, item.getWarehouse());

      //套餐类型
      if (!TextUtils.isEmpty(giftType)) {
        // In this view holder, setGone(id, true) makes the view visible and setGone(id, false)
        // sets it GONE.
        helper.setGone(R.id.tv_gift_flag, true);
        DpTextView textView = helper.getView(R.id.tv_gift_flag);
        // A non-empty code that fails these bounds hides the badge. A code inside them makes it
        // visible, and then one of the six exact matches below sets its icon and label.
        if (!TextUtils.isEmpty(giftType) && StringUtils.isGreaterOrEqual(giftType, "0")
            && StringUtils.isGreaterOrEqual("5", giftType)) {
          textView.setVisibility(View.VISIBLE);
          if (TextUtils.equals("0", giftType)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.drawable.img_web_pwt_normal),
                null,
                null,
                null);
            textView.setText("普通套餐");
          } else if (TextUtils.equals("1", giftType)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.drawable.img_web_pwt_jgbz),
                null,
                null,
                null);
            textView.setText(mContext.getString(R.string.jinguibaozi));
          } else if (TextUtils.equals("2", giftType)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.drawable.img_web_pwt_tp),
                null,
                null,
                null);
            textView.setText(mContext.getString(R.string.inheritor));
          } else if (TextUtils.equals("3", giftType)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.drawable.img_web_pwt_pt),
                null,
                null,
                null);
            textView.setText("创业礼包");
          } else if (TextUtils.equals("4", giftType)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.drawable.img_web_pwt_tp),
                null,
                null,
                null);
            textView.setText("金鲸礼包");
          } else if (TextUtils.equals("5", giftType)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.drawable.img_web_pwt_djgbz),
                null,
                null,
                null);
            textView.setText("黑鲸礼包");
          }
        } else {
          // Code is outside the accepted bounds, so the badge is hidden.
          helper.setGone(R.id.tv_gift_flag, false);
        }
      } else {
        // No package type was set, so the badge is hidden.
        helper.setGone(R.id.tv_gift_flag, false);
      }
    } else {
      helper.setGone(R.id.ll_warehour, false);
      helper.setGone(R.id.divider_line_2, false);
    }

    //图片
    ImageView tvPic = helper.getView(R.id.tv_pic);
    ImageLoader.loadCroppedPreview(mContext, tvPic, item.getPic());

    //商品名称  数量
    //价格
    priceBuilder.clearSpans();
    priceBuilder.clear();
    // The tax line is added only for non-VIP users whose tax price is present and above "0.00".
    // With no tax and a quantity of 2, the builder holds just "x2"; with tax it holds "含税¥…", a
    // line break, then "x2".
    if (!vip && !TextUtils.isEmpty(item.getTaxPrice()) && StringUtils.isGreaterThan(
        item.getTaxPrice(), "0.00")) {
      priceBuilder.append("含税¥").append(StringUtils.formatAmount(item.getTaxPrice()))
          .append("\n");
    }
    priceBuilder.append("x")
        .append(StringUtils.safeString(item.getNum()));
    helper.setText(R.id.tv_num, priceBuilder);
    helper.setText(R.id.tv_goods_name, item.getSkuName());

    //sku
    helper.setText(R.id.tv_gg, item.getProperties());

    TextView price = helper.getView(R.id.tv_price);
    // VIP users see getPrice; everyone else sees the SKU retail price.
    setPriceText(price, vip ? item.getPrice() : item.getSkuRetailPrice());

    //标识
    if (TextUtils.equals("1", item.getProfitType())) {
      helper.setImageResource(R.id.iv_desc, R.drawable.img_web_backmoney);
    } else {
      helper.setImageResource(R.id.iv_desc, R.drawable.img_web_zygz);
    }
  }

  /**
   * Only rows bound after this call use the new value.
   */
  public void setVip(boolean vip) {
    this.vip = vip;
  }
}

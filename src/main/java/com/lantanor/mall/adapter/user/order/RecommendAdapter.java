/*
 * Binds recommended-goods cards. Each card shows a name, an image, a current price with enlarged
 * integer digits and an original price. An optional "最高分润" line shows an amount taken from the
 * item's profit tips, drawn in a bold font loaded from assets. One SpannableStringBuilder is
 * shared by the current price and the profit line; each helper clears it before use.
 */
package com.lantanor.mall.adapter.user.order;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.user.order.RecommendGoodsJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;

import java.util.List;

public class RecommendAdapter
    extends BaseQuickRCVAdapter<RecommendGoodsJson.RecommendGoodsData, BaseViewHolder> {

  /**
   * Reused scratch builder for the current-price and max-profit texts.
   */
  private final SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
  private int textSize;
  private Typeface typeface;

  public RecommendAdapter(Context context, List<RecommendGoodsJson.RecommendGoodsData> dataList) {
    super(R.layout.item_recommend, dataList);

    // Pixel size for the integer part of the current price, computed once from 16sp.
    textSize = ScreenUtils.spToPxWithContext(context, 16);
    // Font loaded once per adapter from the app's assets and used for the max-profit amount.
    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSans_B.ttf");
  }

  /**
   * Builds "¥" plus the formatted price, with the digits before the decimals drawn at the given
   * size.
   */
  private void applyPrice(TextView tv, String price, int size) {
    priceBuilder.clearSpans();
    priceBuilder.clear();
    priceBuilder.append("¥");

    int priceStart = priceBuilder.length();
    priceBuilder.append(StringUtils.formatPrice(price));
    // Drops the last three characters, the dot and two decimals, from the span. For "¥128.00" the
    // length is 7, so the span is [1, 4), which is "128". This needs formatPrice to end with a dot
    // and two digits.
    int priceEnd = priceBuilder.length() - 3;
    priceBuilder.setSpan(new AbsoluteSizeSpan(size), priceStart, priceEnd,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    tv.setText(priceBuilder);
  }

  /**
   * Builds "最高分润 ¥amount" and applies the bold font from the "¥" to the end; the five-character
   * prefix keeps the default font.
   */
  private void applyMaxProfit(TextView tv, String profit) {
    priceBuilder.clearSpans();
    priceBuilder.clear();
    priceBuilder.append("最高分润 ");
    int priceStart = priceBuilder.length();
    priceBuilder.append("¥").append(StringUtils.formatPrice(profit));
    int priceEnd = priceBuilder.length();

    CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(priceBuilder.toString(),
        typeface);

    priceBuilder.setSpan(customTypefaceSpan, priceStart, priceEnd,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tv.setText(priceBuilder);
  }

  @Override
  protected void convert(BaseViewHolder helper, RecommendGoodsJson.RecommendGoodsData item) {
    //商品名
    helper.setText(R.id.tv_recommend_name, item.getSpuName());
    //商品图
    ImageLoader.loadCroppedThumbnail(mContext, helper.getView(R.id.iv_pic), item.getSpuPic());

    //现价
    applyPrice(helper.getView(R.id.tv_new_price), item.getPrice(), textSize);
    //原价
    helper.setText(R.id.tv_old_price, "¥" + StringUtils.formatPrice(item.getOriPrice()));

    //标识
    helper.setImageResource(R.id.iv_recommend_desc, R.drawable.img_web_backmoney);
    // A row without profit tips hides the profit line.
    if (!TextUtils.isEmpty(item.getProfitTips())) {
      helper.setGone(R.id.tv_profit, true);
      // Full-width yen signs are normalised so a single lastIndexOf finds the last amount. From
      // "¥1.00-￥3.50" it takes "3.50". If no sign exists, lastIndexOf returns -1 and substring(0)
      // keeps the whole string.
      String profitTips = item.getProfitTips().replace("￥", "¥");

      int lastPriceIndex = profitTips.lastIndexOf("¥");
      String maxProfit = profitTips.substring(lastPriceIndex + 1);
      applyMaxProfit(helper.getView(R.id.tv_profit), maxProfit);
    } else {
      helper.setGone(R.id.tv_profit, false);
    }
  }
}

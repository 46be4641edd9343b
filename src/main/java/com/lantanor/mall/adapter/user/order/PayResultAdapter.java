/*
 * Binds a staggered-grid list of recommended goods by view type. Every cell is kept out of full
 * span. Type 1 loads an image into the first ad slot. Type 2 fills an image, a name, a
 * description, a sale price and a market price from fixed literals rather than from the item. Both
 * type-2 prices are built in one shared builder, with the digits before the decimals enlarged.
 */
package com.lantanor.mall.adapter.user.order;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.user.order.RecommendGoodsJson;

import java.math.BigDecimal;

public class PayResultAdapter extends
    BaseMultiItemQuickRCVAdapter<RecommendGoodsJson.RecommendGoodsData, BaseViewHolder> {

  /**
   * Shared scratch state for building the two price strings in a type-2 cell; it is overwritten on
   * each bind.
   */
  private SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
  private int primarySize;
  private int secondarySize;
  private BigDecimal price;
  private int priceStart;
  private int priceEnd;

  /**
   * Passes null data to the base adapter. It converts the 16sp and 12sp price sizes to pixels
   * once, so binding does no conversion.
   */
  protected PayResultAdapter() {
    super(null);
    primarySize = ScreenUtils.spToPx(16);
    secondarySize = ScreenUtils.spToPx(12);
  }

  @Override
  protected void convert(BaseViewHolder helper, RecommendGoodsJson.RecommendGoodsData item) {
    // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; any other layout
    // manager makes it throw ClassCastException.
    StaggeredGridLayoutManager.LayoutParams layoutParams =
        (StaggeredGridLayoutManager.LayoutParams) helper
            .itemView
            .getLayoutParams();
    switch (helper.getItemViewType()) {
      case 1: //广告位1
        layoutParams.setFullSpan(false);
        ImageLoader.loadCroppedThumbnail(mContext,
            helper.getView(R.id.iv_ad_pos1), "");
        break;
      case 2: //广告位2
        layoutParams.setFullSpan(false);
        ImageLoader.loadCroppedThumbnail(mContext,
            helper.getView(R.id.iv_ad_pos2), "");
        //名称
        helper.setText(R.id.tv_name, "血橙小黄泥面膜70g去");
        //描述
        helper.setText(R.id.tv_desc, "宠物专用");

        //价格
        price = new BigDecimal(StringUtils.toNumberString("58.85"));
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        // Position 1 starts the digits, just after the "¥".
        priceStart = priceBuilder.length();
        // setScale(2) always leaves two decimals, so the "- 2" offset below lands just after the
        // dot.
        priceBuilder.append(price.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        // For "¥58.85" the length is 6, so priceEnd is 4. The size span covers "58." and leaves
        // "85" at the default size.
        priceEnd = priceBuilder.length() - 2;
        priceBuilder.setSpan(new AbsoluteSizeSpan(primarySize), priceStart, priceEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_sale_price, priceBuilder);

        price = new BigDecimal(StringUtils.toNumberString("85.58"));
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        priceStart = priceBuilder.length();
        priceBuilder.append(price.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        priceEnd = priceBuilder.length() - 2;
        // The market price gets the same layout with the smaller secondary size.
        priceBuilder.setSpan(new AbsoluteSizeSpan(secondarySize), priceStart, priceEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_market_price, priceBuilder);

        break;
      default:
        layoutParams.setFullSpan(false);
        break;
    }
  }
}

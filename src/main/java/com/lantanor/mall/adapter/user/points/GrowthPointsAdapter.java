/*
 * Binds growth-value records. Type 1 rows are labelled as converted legacy data with a plain time.
 * Other rows show the order number and a time line whose label depends on whether an order id
 * exists. Types 2 and 3 get their own source labels. Every row ends with the growth value prefixed
 * by "+". One builder is reused for each composed line.
 */
package com.lantanor.mall.adapter.user.points;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.vip.MyGrowthRecordJson;

import java.util.List;

public class GrowthPointsAdapter
    extends BaseQuickRCVAdapter<MyGrowthRecordJson.DataBean.ContentBean, BaseViewHolder> {

  private SpannableStringBuilder textBuilder = new SpannableStringBuilder();

  public GrowthPointsAdapter(List<MyGrowthRecordJson.DataBean.ContentBean> list) {
    super(R.layout.item_growth_points, list);
  }

  @Override
  protected void convert(BaseViewHolder helper, MyGrowthRecordJson.DataBean.ContentBean item) {
    // Type 1 sets its own title and type label. Among other types, only 2 and 3 set tv_type, so
    // any other type leaves whatever text the view already has.
    if (item.getType() == 1) {
      helper.setText(R.id.tv_order_id, "旧版本数据转化");
      helper.setText(R.id.tv_type, "成长值");
      // The builder only ever holds plain text, so clear() alone resets it between lines.
      textBuilder.clear();
      textBuilder.append("时间：").append(StringUtils.safeString(item.getTime()));
      helper.setText(R.id.tv_time, textBuilder);
    } else {
      textBuilder.clear();
      textBuilder.append("订单编号：").append(StringUtils.safeString(item.getOrderLongId()));
      helper.setText(R.id.tv_order_id, textBuilder);

      textBuilder.clear();
      // Rows with an order id label the time as a confirmation time; without one it is a plain
      // time.
      if (!TextUtils.isEmpty(item.getOrderLongId())) {
        textBuilder.append("确认时间：");
      } else {
        textBuilder.append("时间：");
      }

      textBuilder.append(StringUtils.safeString(item.getTime()));
      helper.setText(R.id.tv_time, textBuilder);
      if (item.getType() == 2) {
        helper.setText(R.id.tv_type, "个人产出");
      } else if (item.getType() == 3) {
        helper.setText(R.id.tv_type, "其他产出");
      }
    }
    // The value goes through formatPrice and then formatAmount before "+" is prepended.
    helper.setText(R.id.tv_point,
        "+" + StringUtils.formatAmount(StringUtils.formatPrice(item.getGrowthValue())));
  }
}

/*
 * Lists settlement options, one row per SettleStyleList, with an icon marking the row that equals
 * selectedPosition and a label built from the option's name and its goods count. A single
 * SpannableStringBuilder is emptied and rebuilt on every bind, then handed to the row's TextView
 * with two ranges colored in the primary color. Callers read and set the choice through
 * getSelectedPosition and setSelectedPosition.
 */
package com.lantanor.mall.adapter.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.user.order.SettleStyleList;

import java.util.List;

public class SettleStyleAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;
  private List<SettleStyleList> items;
  private int selectedPosition = -1; //当前选中位置
  private SettleStyleList currentItem; //当前Item
  private Drawable normalDrawable;
  private Drawable selectedDrawable;
  private SpannableStringBuilder text; //构建中间文本
  /**
   * selectedNameEnd and summaryEnd are offsets into text, recomputed on each bind and meaningful
   * only within that getView call.
   */
  private int selectedNameEnd;
  private int summaryEnd;
  private int highlightColor;
  
  public SettleStyleAdapter(Context context, List<SettleStyleList> items) {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    // -1 for selectedPosition leaves every row on normalDrawable until a position is set.
    this.normalDrawable = ContextCompat.getDrawable(context, R.drawable.delivery_normal);
    this.selectedDrawable = ContextCompat.getDrawable(context, R.drawable.delivery_selected);
    this.text = new SpannableStringBuilder();
    this.highlightColor = ColorUtils.getColor(context, R.color.primary_color);
    
  }
  
  public int getSelectedPosition() {
    return selectedPosition;
  }
  
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }
  
  @Override
  public int getCount() {
    return ListUtils.getListSize(items);
  }
  
  @Override
  public Object getItem(int position) {
    return null;
  }
  
  @Override
  public long getItemId(int position) {
    return 0;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_settle_style, null);
      viewHolder.imageView = convertView.findViewById(R.id.iv_settle_style);
      viewHolder.textView = convertView.findViewById(R.id.tv_settle_style);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    currentItem = items.get(position);
    if (selectedPosition == position) {
      viewHolder.imageView.setImageDrawable(selectedDrawable);
    } else {
      viewHolder.imageView.setImageDrawable(normalDrawable);
    }
    
    // Spans and characters are both cleared so each row starts from an empty, unstyled buffer
    // instead of inheriting the previous row's text or color ranges.
    text.clearSpans();
    text.clear();
    text.append(StringUtils.nullToEmpty(currentItem.getName()));
    text.append("发货");
    // Marks the end of the name plus the two-character suffix appended above; for an empty or null
    // name this is 2.
    selectedNameEnd = text.length();
    text.append("(含").append(String.valueOf(ListUtils.getListSize(currentItem.getGoodsList())))
      .append("件商品)");
    summaryEnd = text.length();
    // The spans cover the two characters right after selectedNameEnd and the last two characters.
    // For name "A" and 3 goods, "A" plus the suffix ends at 3 and the full text has length 10, so
    // the colored ranges are [3,5) and [8,10).
    text.setSpan(new ForegroundColorSpan(highlightColor), selectedNameEnd, selectedNameEnd + 2,
      Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    text.setSpan(new ForegroundColorSpan(highlightColor), summaryEnd - 2, summaryEnd,
      Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    
    viewHolder.textView.setText(text);
    
    return convertView;
  }
  
  class ViewHolder {
    ImageView imageView;
    TextView textView;
  }
}

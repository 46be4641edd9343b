/*
 * Shows StringPair values as a vertical list of text rows separated by lines. getView reads only
 * each pair's second value, colors the row at selectedPosition with the highlight color, and hides
 * the separator under the last row.
 */
package com.lantanor.mall.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrovel.library.model.StringPair;
import com.melrovel.library.ui.widget.view.LineView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;

import java.util.List;

public class LineTextAdapter extends BaseAdapter {
  /**
   * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
   */
  private int selectedPosition = 0;
  private Context context;
  private LayoutInflater inflater;
  private List<StringPair> items;
  private final int primaryTextColor;
  private final int normalColor;
  private final int selectedColor;
  
  public LineTextAdapter(Context context, List<StringPair> items) {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    // Colors are resolved once here rather than on each bind.
    primaryTextColor = ColorUtils.getColor(context, R.color.color_333333);
    normalColor = ColorUtils.getColor(context, R.color.color_ebebeb);
    selectedColor = ColorUtils.getColor(context, R.color.color_ff6400);
  }
  
  /**
   * Only stores the index; the list must rebind its rows, e.g. through notifyDataSetChanged,
   * before the new highlight shows.
   */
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
      convertView = inflater.inflate(R.layout.item_line_text, null);
      viewHolder.textView = convertView.findViewById(R.id.tv_line_text);
      viewHolder.lineView = convertView.findViewById(R.id.line);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    viewHolder.textView.setText(items.get(position).getSecond());
    // Unselected rows use primaryTextColor. Both colors are set every bind because recycled views keep
    // the old one.
    viewHolder.textView.setTextColor(selectedPosition == position ? selectedColor : primaryTextColor);
    // INVISIBLE rather than GONE hides the last row's bottom line while keeping its height equal
    // to the others. For example, with 4 items only position 3 hides it.
    viewHolder.lineView.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    return convertView;
  }
  
  class ViewHolder {
    TextView textView;
    LineView lineView;
  }
}

/*
 * Backs a single-choice list of IdNameItem options. getView binds each item's text into a recycled
 * TextView and puts the selected or the normal drawable at its right edge, depending on whether
 * the row's position equals selectedPosition.
 */
package com.lantanor.mall.adapter.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrovel.library.entity.common.IdNameItem;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;

import java.util.List;

public class CheckedTextAdapter extends BaseAdapter {
  /**
   * -1 matches no row position, so every row starts with the normal drawable.
   */
  private int selectedPosition = -1;
  private LayoutInflater inflater;
  private List<IdNameItem> items;
  private Drawable normalDrawable;
  private Drawable selectedDrawable;
  
  public CheckedTextAdapter(Context context, List<IdNameItem> items) {
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    this.selectedDrawable = ContextCompat.getDrawable(context, R.drawable.delivery_selected);
    this.normalDrawable = ContextCompat.getDrawable(context, R.drawable.delivery_normal);
  }
  
  /**
   * Only stores the index; nothing here refreshes the list, so the caller must have the list
   * rebind its rows, e.g. through notifyDataSetChanged, before the new marker shows.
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
      convertView = inflater.inflate(R.layout.item_checked_text, null);
      viewHolder.textView = convertView.findViewById(R.id.text);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    IdNameItem checkedTextItem = items.get(position);
    viewHolder.textView.setText(checkedTextItem.getText());
    // The right-hand drawable is set on every bind, so a recycled row drops the marker it kept
    // from an earlier position; both Drawable instances are shared by all rows.
    viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedPosition == position ? selectedDrawable : normalDrawable, null);
    
    return convertView;
  }
  
  static class ViewHolder {
    TextView textView;
  }
}

/*
 * Binds StringPair values into bordered tag views, showing each pair's second value and turning on
 * the view's selected state only for the tag at selectedPosition.
 */
package com.lantanor.mall.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrovel.library.model.StringPair;
import com.melrovel.library.ui.widget.textview.BorderTextView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;

import java.util.List;

public class TextTagAdapter extends BaseAdapter {
  /**
   * -1 matches no position, so no tag starts selected.
   */
  private int selectedPosition = -1;
  private Context context;
  private LayoutInflater inflater;
  private List<StringPair> items;
  private StringPair currentItem;
  
  public TextTagAdapter(Context context, List<StringPair> items) {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
  }
  
  /**
   * Only stores the index; the list must rebind its rows before the new selection shows.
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
      convertView = inflater.inflate(R.layout.item_text_tag, null);
      viewHolder.textView = convertView.findViewById(R.id.text_tag);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // currentItem is overwritten on every bind and only read within it.
    currentItem = items.get(position);
    viewHolder.textView.setText(currentItem.getSecond());
    // The state is set both ways on each bind because a recycled view keeps whatever selected
    // state its previous row had.
    if (selectedPosition == position) {
      viewHolder.textView.setSelected(true);
    } else {
      viewHolder.textView.setSelected(false);
    }
    
    return convertView;
  }
  
  class ViewHolder {
    BorderTextView textView;
  }
}

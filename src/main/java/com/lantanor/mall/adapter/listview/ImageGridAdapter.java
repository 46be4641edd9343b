/*
 * Feeds a photo-picker grid in which each path becomes a thumbnail cell with a remove button, plus
 * one trailing cell for adding another image. getCount and getItemViewType together decide whether
 * that extra cell exists, and getView picks a layout per type. Remove taps reach the listener
 * given to setOnListItemClickListener, together with the row position.
 */
package com.lantanor.mall.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.OnItemChildClickListener;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;
  private List<String> imagePaths;
  /**
   * 1 selects the append layout for the add cell; any other value selects the replace layout.
   */
  private int layoutMode; //布局状态
  private final int TYPE_ADD = 0;
  private final int TYPE_PHOTO = 1;
  private final int TYPE_OTHER = 2;
  /**
   * 0 or less means no cap, so the add cell is always counted.
   */
  private int maxCount = 0;
  private OnItemChildClickListener listener;
  
  public ImageGridAdapter(Context context, List<String> imagePaths, int layoutMode) {
    this.context = context;
    this.imagePaths = imagePaths;
    this.layoutMode = layoutMode;
    inflater = LayoutInflater.from(context);
    
  }
  
  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }
  
  @Override
  public int getCount() {
    // The add cell is dropped only when the cap is exactly reached. With maxCount 9, 9 paths give
    // 9 cells, and 8 paths also give 9 cells, the last being the add cell.
    if (maxCount > 0 && ListUtils.getListSize(imagePaths) == maxCount) {
      return ListUtils.getListSize(imagePaths);
    } else {
      return ListUtils.getListSize(imagePaths) + 1;
    }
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
  public int getItemViewType(int position) {
    // Only the position just past the last path is the add cell, and that position exists only
    // when getCount counted the extra cell.
    if (position == ListUtils.getListSize(imagePaths)) {
      return TYPE_ADD;
    }
    return TYPE_PHOTO;
  }
  
  @Override
  public int getViewTypeCount() {
    // Must cover the values getItemViewType returns (0 and 1), so that ListView only passes back a
    // convertView of the same type.
    return 2;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    int itemType = getItemViewType(position);
    if (itemType == TYPE_ADD) {
      if (layoutMode == 1) {
        // The add cell is inflated anew on every bind rather than reusing convertView.
        convertView = inflater.inflate(R.layout.item_choose_image_append, null);
      } else {
        convertView = inflater.inflate(R.layout.item_choose_image_replace, null);
      }
    } else if (itemType == TYPE_PHOTO) {
      ViewHolder viewHolder;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_choose_grid_image, null);
        viewHolder.thumbnail = convertView.findViewById(R.id.image);
        viewHolder.removeButton = convertView.findViewById(R.id.remove_btn);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      ImageLoader.loadCroppedPreview(context, viewHolder.thumbnail, imagePaths.get(position));
      if (listener != null) {
        // The listener is attached on every bind, so its captured position matches the row this
        // recycled view now shows.
        viewHolder.removeButton.setOnClickListener(new DebouncedClickListener() {
          @Override
          public void onDebouncedClick(View v) {
            listener.onItemChildClick(v, position);
          }
        });
      }
    }
    return convertView;
  }
  
  class ViewHolder {
    RatioRoundImageView thumbnail;
    ImageView removeButton;
  }
  
  public void setOnListItemClickListener(OnItemChildClickListener listener) {
    this.listener = listener;
  }
}

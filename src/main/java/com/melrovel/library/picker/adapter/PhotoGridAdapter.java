/*
 * Shows the photos of one album as square grid cells a quarter of the screen width wide, each with
 * an optional selection box. Tapping the box toggles the photo's choose flag, keeps selectedCount
 * within maxSelect, redraws only that cell through refreshItem, and then reports the photo to the
 * hosting context. setSelectedCount lets the host overwrite the running count.
 */
package com.melrovel.library.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrovel.library.R;
import com.melrovel.library.picker.ui.ImageGridFragment;
import com.melrovel.library.core.cache.ThumbnailCache;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.pickerimage.model.loader.ImageLoader;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;

import java.util.List;

/**
 * @description: 展示相册下所有图片的适配器
 */

public class PhotoGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PhotoInfo> photos;
    private GridView gridView;
    private ImageGridFragment.OnImageSelectListener listener;
    private int selectedCount = 0;
    private boolean showSelect;//显示选择框
    private Context context;

    public PhotoGridAdapter(Context context, List<PhotoInfo> photos, GridView gridView, boolean showSelect, int selectedCount, int maxSelect) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.gridView = gridView;
        this.showSelect = showSelect;
        this.selectedCount = selectedCount;
        this.maxSelect = maxSelect;
        // The context becomes the listener, so it must implement
        // ImageGridFragment.OnImageSelectListener or the cast throws ClassCastException.
        if (listener == null) {
            listener = (ImageGridFragment.OnImageSelectListener) context;
        }
    }

    @Override
    public int getCount() {
        return ListUtils.getListSize(photos);
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.item_picker_photo_grid, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.picker_photo_grid_item_img);
            holder.selectView = (ImageView) convertView.findViewById(R.id.picker_photo_grid_item_select);
            holder.selectContainer = (RelativeLayout) convertView.findViewById(R.id.picker_photo_grid_item_select_hotpot);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        //选中框
        if (showSelect) {
            holder.selectContainer.setVisibility(View.VISIBLE);
        } else {
            holder.selectContainer.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams paramsContainer = holder.selectContainer.getLayoutParams();
        // The tap area is half a cell in each direction: with a 1080 px screen width, itemSize is
        // 270 and the box is 135 by 135.
        paramsContainer.width = itemSize / 2;
        paramsContainer.height = itemSize / 2;
        holder.selectContainer.setLayoutParams(paramsContainer);

        // A new listener is attached on every bind and captures this call's position, so a
        // recycled cell acts on the photo it now shows.
        holder.selectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoInfo photoInfo = photos.get(position);
                // Unchecking is always allowed and lowers the count; checking is refused with a
                // toast once the count has reached maxSelect.
                if (photoInfo.isChoose()) {
                    photoInfo.setChoose(false);
                    selectedCount--;
                } else {
                    // With maxSelect 9 and selectedCount 9, a further tap shows the toast and
                    // returns before the flag, the count, the cell or the listener change.
                    if (selectedCount >= maxSelect) {
                        Toast.makeText(context, String.format(context.getResources()
                                .getString(R.string.picker_image_exceed_max_image_select), maxSelect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    photoInfo.setChoose(true);
                    selectedCount++;
                }
                //刷新UI
                refreshItem(position);
                // The listener gets the same PhotoInfo for a check or an uncheck, so the new state
                // is carried in its choose flag.
                listener.onImageChosen(photoInfo);
            }
        });

        // The check icon is set from the photo's state on every bind, so a recycled cell does not
        // keep the icon of the photo it showed before.
        if (photos.get(position).isChoose()) {
            holder.selectView.setImageResource(R.mipmap.picker_orignal_checked);
        } else {
            holder.selectView.setImageResource(R.mipmap.picker_orignal_normal);
        }

        //图片布局
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        holder.imageView.setLayoutParams(params);
        PhotoInfo photoInfo = photos.get(position);
        if (photoInfo != null) {
            ImageLoader.load(ThumbnailCache.forKey(photoInfo.getImageId(), photoInfo.getFilePath()), photoInfo.getAbsolutePath(), holder.imageView, R.mipmap.bkg_square_placeholder);
        }
        return convertView;
    }


    private int maxSelect;
    /**
     * Computed once when the adapter is created, with integer division: a width of 1081 px also
     * gives 270.
     */
    private int itemSize = ScreenUtils.screenWidth / 4;

    //刷新每一行Item
    public void refreshItem(int position) {
        //先获取第一个可以显示的位置的下标
        int first = gridView.getFirstVisiblePosition();
        //获得指定位置的子View，子View的下标相对于第一个可见位置
        View view = gridView.getChildAt(position - first);
        // Child indices count from the first visible cell: with first visible position 8, position
        // 10 is child 2, so position must be on screen, since an off-screen position has no child
        // view.
        PhotoViewHolder clearAnim = (PhotoViewHolder) view.getTag();
        if (photos.get(position).isChoose()) {
            clearAnim.selectView.setImageResource(R.mipmap.picker_orignal_checked);
        } else {
            clearAnim.selectView.setImageResource(R.mipmap.picker_orignal_normal);
        }
    }

    /**
     * Replaces the running count used by the maxSelect check.
     */
    public void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    public class PhotoViewHolder {
        public ImageView imageView;
        public ImageView selectView;
        public RelativeLayout selectContainer;
    }

}

/*
 * Feeds a list of AlbumInfo folders to a list view, where each row shows the folder's cover
 * thumbnail, name and photo count. Row views are recycled, with their child views cached in a
 * FolderViewHolder kept in the view's tag. The list is held by reference, so changes to it show
 * after notifyDataSetChanged.
 */
package com.melrovel.library.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.core.cache.ThumbnailCache;
import com.melrovel.library.pickerimage.model.AlbumInfo;
import com.melrovel.library.pickerimage.model.loader.ImageLoader;

import java.util.List;

/**
 * Description: 相册文件夹列表的适配器
 */

public class FolderAdapter extends BaseAdapter {
    private LayoutInflater inflater;//视图容器
    private List<AlbumInfo> folders;
    private Context context;

    public FolderAdapter(Context context, List<AlbumInfo> folders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with a folder when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // Inflation and findViewById run only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new FolderViewHolder();
            convertView = inflater.inflate(R.layout.item_picker_photofolder, null);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.picker_photofolder_cover);
            holder.infoText = (TextView) convertView.findViewById(R.id.picker_photofolder_info);
            holder.numText = (TextView) convertView.findViewById(R.id.picker_photofolder_num);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        AlbumInfo folder = folders.get(position);
        // The thumbnail key is built from the folder's image id and file path, and the placeholder
        // resource is passed along with it.
        ImageLoader.load(ThumbnailCache.forKey(folder.getImageId(), folder.getFilePath()), folder.getAbsolutePath(), holder.coverImage, R.mipmap.bkg_square_placeholder);
        holder.infoText.setText(folder.getAlbumName());
        // The count is the size of the folder's photo list, so a folder of 12 photos fills the
        // format argument with 12.
        holder.numText.setText(String.format(context.getResources().getString(R.string.picker_image_folder_info), folders.get(position).getList().size()));
        return convertView;
    }

    public class FolderViewHolder {
        public ImageView coverImage;//图片的缩略图
        public TextView infoText;
        public TextView numText;
    }
}

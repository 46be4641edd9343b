/*
 * Shows local videos as a grid of square covers, each with its duration, and reports taps to an
 * optional listener. The list passed in is kept by reference, and updateVideos swaps it and
 * redraws every cell. Covers are loaded by Glide from the video path after VideoUtils turns it
 * into a playable URI, and each cover's side is a quarter of the screen width.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantanor.mall.R;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.util2.LocalVideoModel;
import com.lantanor.mall.util2.VideoUtils;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.GridViewHolder> {

    private Context context;
    private List<LocalVideoModel> videos;

    private OnItemClickListener itemClickListener;

    public VideoGridAdapter(Context context, List<LocalVideoModel> videos) {
        this.context = context;
        this.videos = videos;
    }

    private void onItemClicked(int position, LocalVideoModel videoItem, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, videoItem);
        }
    }

    @Override
    public void onBindViewHolder(GridViewHolder gridViewHolder, int position) {
        // The click listener captures this position and item at bind time.
        LocalVideoModel item = videos.get(position);
        Glide.with(context).load(VideoUtils.toPlayableUri(item.getVideoPath()))
                .into(gridViewHolder.coverImage);
        // The duration is divided by 1000 before formatting, so 65000 becomes 65.
        gridViewHolder.durationText.setText(VideoUtils.formatDuration(item.getDuration() / 1000L));
        gridViewHolder.itemView.setOnClickListener((view) -> {
            onItemClicked(position, item, view);
        });
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent leaves the layout's root params unapplied; RecyclerView
        // gives the item default params.
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_grid, null, false));
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView durationText;

        GridViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.image_view);
            durationText = itemView.findViewById(R.id.duration_view);
            // four square covers per screen width
            int itemWidth = ScreenUtils.getScreenWidth(itemView.getContext()) / 4;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            coverImage.setLayoutParams(params);
        }
    }

    /**
     * Keeps the given list by reference rather than copying it; null gives an empty grid.
     */
    public void updateVideos(List<LocalVideoModel> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LocalVideoModel videoItem);
    }
}

/*
 * Fills a grid-style list with local video thumbnails and durations, and forwards a tap on an item
 * to an optional listener together with its position and model. The list is held by reference: the
 * constructor and updateData store the caller's list as it is, and getItemCount treats null as
 * empty.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantanor.mall.R;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.util2.LocalVideoModel;
import com.lantanor.mall.util2.VideoUtils;

import java.util.List;

public class VideoThumbAdapter extends RecyclerView.Adapter<VideoThumbAdapter.VideoThumbViewHolder> {

    private Context context;

    private List<LocalVideoModel> videoList;

    private OnVideoItemClickListener listener;

    public VideoThumbAdapter(Context context, List<LocalVideoModel> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    /**
     * Glide loads the thumbnail from the URI that VideoUtils builds from the video path. The
     * duration is divided by 1000 before formatting, so 65000 becomes 65. The click lambda
     * captures the position and bean from the time of binding.
     */
    @Override
    public void onBindViewHolder(VideoThumbViewHolder viewHolder, int position) {
        final LocalVideoModel bean = videoList.get(position);
        Glide.with(context)
                .load(VideoUtils.toPlayableUri(bean.getVideoPath()))
                .into(viewHolder.thumbView);
        viewHolder.durationView.setText(VideoUtils.formatDuration(bean.getDuration() / 1000));
        viewHolder.itemView.setOnClickListener(v -> onItemClicked(position, bean, v));
    }

    @Override
    public VideoThumbViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_thumb, null, false);
        return new VideoThumbViewHolder(itemView);
    }

    /**
     * Swaps in the caller's list without copying it and redraws every item.
     */
    public void updateData(List<LocalVideoModel> videos) {
        videoList = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoList == null ? 0 : videoList.size();
    }

    static class VideoThumbViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;

        TextView durationView;

        VideoThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb_view);
            durationView = (TextView) itemView.findViewById(R.id.duration_view);

            // 缩略图为正方形，边长为屏幕宽度的四分之一
            int size = ScreenUtils.getScreenWidth(itemView.getContext()) / 4;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) thumbView.getLayoutParams();
            lp.width = size;
            lp.height = size;
            thumbView.setLayoutParams(lp);
        }
    }

    public interface OnVideoItemClickListener {

        void onVideoItemClick(int position, LocalVideoModel videoModel);
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onItemClicked(int index, LocalVideoModel videoModel, View view) {
        if (listener != null)
            listener.onVideoItemClick(index, videoModel);
    }

    public void setOnItemClickListener(OnVideoItemClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Feeds a banner carousel. It holds a list of banner entries and reports a huge item count when
 * there are two or more, so the list can scroll without end while each position is folded back
 * onto a real banner by modulo. In the base adapter's create/bind flow, onCreateViewHolder wraps
 * the layout from getItemLayoutId in a BannerViewHolder, and bindBanner loads that banner's
 * picture into the holder's image view with Glide.
 */
package com.lantanor.mall.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melrovel.library.adapter.BaseItemAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.category.CategoryHeaderInfoJson;

import java.util.ArrayList;
import java.util.List;

public class CategoryBannerAdapter extends BaseItemAdapter<CategoryBannerAdapter.BannerViewHolder> {

    private List<CategoryHeaderInfoJson.DataBean.BannerBean> banners;

    public CategoryBannerAdapter(Context context, List<CategoryHeaderInfoJson.DataBean.BannerBean> banners) {
        super(context);
        // A null or empty input gets a fresh list. A non-empty list is kept by reference, so later
        // setBanners calls clear and refill the caller's own list object.
        this.banners = ListUtils.isListEmpty(banners) ? new ArrayList<CategoryHeaderInfoJson.DataBean.BannerBean>() : banners;
    }

    @Override
    public int getRealItemCount() {
        return ListUtils.getListSize(banners);
    }

    // 多于一张时无限循环
    @Override
    public int getItemCount() {
        int itemCount = getRealItemCount();
        // With 3 banners the count is Integer.MAX_VALUE, and position 7 shows banner 7 % 3 = 1.
        // With one banner or none, the real count is returned and nothing loops.
        return itemCount > 1 ? Integer.MAX_VALUE : itemCount;
    }

    public void setBanners(List<CategoryHeaderInfoJson.DataBean.BannerBean> banners) {
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        }
        // Passing the held list back would clear it and then copy from the now empty list, leaving
        // no banners, so the same reference returns early. Nothing is notified here, so the caller
        // must refresh the view.
        if (banners == this.banners) {
            return;
        }
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
    }

    public CategoryHeaderInfoJson.DataBean.BannerBean getBanner(int pos) {
        // Maps a virtual position to a real index by modulo, so getRealItemCount must be above
        // zero whenever this runs.
        return ListUtils.isIndexOutOfBounds(banners, pos % getRealItemCount()) ? null : banners.get(pos % getRealItemCount());
    }

    @Override
    public BannerViewHolder createViewHolder(View itemView, int viewType) {
        return new BannerViewHolder(itemView);
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(convertView, viewType);
    }

    @Override
    public void bindBanner(BannerViewHolder holder, int position) {
        // The position is folded here and folded again in getBanner, and both steps give the same
        // index. The same placeholder shows while loading and on error.
        Glide.with(holder.bannerImage).load(getBanner(position % getRealItemCount()).getPic())
            .placeholder(R.drawable.placeholder_rect)
            .error(R.drawable.placeholder_rect)
            .into(holder.bannerImage);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.recent_list_item_view;
    }

    class BannerViewHolder extends BaseItemAdapter.ItemViewHolder {

        RatioRoundImageView bannerImage;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.recentItem);
        }
    }

}

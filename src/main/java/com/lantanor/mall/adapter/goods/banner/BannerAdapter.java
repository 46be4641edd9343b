/*
 * Feeds image URLs to a banner. When there are at least two images it reports a huge item count,
 * so the banner can scroll without end, and each position is mapped back to a real image with the
 * modulo of the real count. setItems copies the given list into the adapter's own list and
 * refreshes the banner.
 */
package com.lantanor.mall.adapter.goods.banner;

import android.content.Context;
import android.view.View;

import com.melrovel.library.adapter.BaseItemAdapter;
import com.melrovel.library.ui.widget.image.SquareImageView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseItemAdapter<BannerAdapter.BannerViewHolder> {

    private List<String> items;
    private Context context;

    public BannerAdapter(Context context) {
        super(context);
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getRealItemCount() {
        return ListUtils.getListSize(items);
    }

    /**
     * 多于一张时无限循环
     */
    @Override
    public int getItemCount() {
        int count = getRealItemCount();
        // With one image, or none, the real count is returned, so the banner does not loop.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    public void setItems(List<String> items) {

        // The given list's elements are copied rather than the list kept, and a null argument just
        // empties the banner.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }

    public String getItemAt(int position) {
        // With three images, position 7 maps to index 1, the second image. An index out of range
        // yields null instead of throwing.
        return ListUtils.isIndexOutOfBounds(this.items, position % getRealItemCount()) ? null :
                items.get(position % getRealItemCount());
    }


    @Override
    public BannerViewHolder createViewHolder(View rootView, int viewType) {
        return new BannerViewHolder(rootView);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_banner;
    }

    @Override
    public void bindItem(BannerViewHolder holder, int position) {
        ImageLoader.loadCroppedImage(context, holder.image, getItemAt(position % getRealItemCount()));
    }

    class BannerViewHolder extends BaseItemAdapter.ItemViewHolder {

        SquareImageView image;

        BannerViewHolder(View rootView) {
            super(rootView);
            image = rootView.findViewById(R.id.item_banner_iv);
        }

    }
}

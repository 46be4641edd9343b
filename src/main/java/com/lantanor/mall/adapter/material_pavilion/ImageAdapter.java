/*
 * Shows each string in the list as a cropped preview image, loaded through ImageLoader into the
 * row's image view.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageAdapter(List<String> data) {
        super(R.layout.item_preview_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The string item is passed unchanged as the image source.
        ImageLoader.loadCroppedPreview(mContext, (ImageView) helper.getView(R.id.image_preview), item);
    }
}

/*
 * Binds a photo grid where type 1 rows use the add-photo layout and type 2 rows display a picked
 * or uploaded photo. Only type 2 rows get data bound; type 1 rows keep their layout as inflated.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.material.AddPhotoBean;
import com.lantanor.mall.util.ImageLoader;

import java.io.File;
import java.util.List;

public class MaterialAddPhotoAdapter extends BaseMultiItemQuickAdapter<AddPhotoBean, BaseViewHolder> {

    /**
     * Package-private, so only classes in this package can create it; the view type of each row
     * comes from its AddPhotoBean item.
     */
    MaterialAddPhotoAdapter(List<AddPhotoBean> data) {
        super(data);
        addItemType(1, R.layout.item_image_media_add);
        addItemType(2, R.layout.item_image_media_display);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddPhotoBean item) {
        String imagePickerPath;
        switch (helper.getItemViewType()) {
            case 2:
                // A local file path takes precedence over a URL: the file is loaded by Glide with
                // center-crop, while a URL goes through ImageLoader.
                if (!TextUtils.isEmpty(item.getImagePath())) {
                    imagePickerPath = item.getImagePath();
                    Glide.with(mContext)
                            .load(new File(imagePickerPath))
                            .apply(new RequestOptions().centerCrop())
                            .into((RatioRoundImageView) helper.getView(R.id.image_photo));
                } else if (!TextUtils.isEmpty(item.getImageUrl())) {
                    ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.image_photo), item.getImageUrl());
                } else {
                    ImageLoader.loadCroppedImage(mContext, (ImageView) helper.getView(R.id.image_photo), item.getImageUrl());
                }
                break;
            default:
                break;
        }
    }
}

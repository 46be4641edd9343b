/*
 * Supplies ViewPager pages for previewing a list of PhotoInfo: each page is an inflated
 * zoomable-image layout tagged with its position, and the page view itself serves as the page
 * object. Images are not loaded here. setPrimaryItem reports the current position to the activity,
 * which must be a PickerAlbumPreviewActivity. getItemPosition returning POSITION_NONE makes every
 * page be rebuilt on notifyDataSetChanged.
 */
package com.melrovel.library.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.activity.PickerAlbumPreviewActivity;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.pickerimage.widget.image.BaseZoomableImageView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ScreenUtils;

import java.util.List;

/**
 * Description: 预览图片的ViewPager适配器
 */

public class PreviewPagerAdapter extends PagerAdapter {

    private List<PhotoInfo> items;
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;
    private BaseTranBarActivity activity;
    private Context context;

    public PreviewPagerAdapter(Context context, List<PhotoInfo> items, LayoutInflater inflater, int screenWidth, int screenHeight, BaseTranBarActivity activity) {
        this.context = context;
        this.items = items;
        this.inflater = inflater;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Each page layout must hold a BaseZoomableImageView with id imageView, which is reset
        // before its page is removed.
        BaseZoomableImageView imageView = (BaseZoomableImageView) view.findViewById(R.id.imageView);
        imageView.reset();
        container.removeView(view);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // On API levels from FROYO onward the multi-touch layout is inflated, otherwise the
        // zoom-control one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            view = inflater.inflate(R.layout.item_preview_image_layout_multi_touch, null);
        } else {
            view = inflater.inflate(R.layout.item_preview_image_layout_zoom_control, null);
        }

        container.addView(view);
        view.setTag(position);

        // Each page creation overwrites the sizes passed to the constructor with ScreenUtils'
        // current values.
        screenWidth = ScreenUtils.screenWidth;
        screenHeight = ScreenUtils.screenHeight;
        return view;
    }

    //通知预览界面当前显示的位置
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        ((PickerAlbumPreviewActivity) activity).showPreviewAt(position);
    }

    //返回POSITION_NONE，数据刷新时重新创建所有页面
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}

/*
 * Feeds a ViewPager of image previews built from a list of PhotoInfo, inflating one zoomable image
 * page per position and removing it again when the pager discards it. Each page view is also its
 * own key object, and every page is reported as changed so the pager rebuilds them all on a data
 * refresh. Whenever the pager settles on a page, the adapter passes its position on to the hosting
 * preview activity.
 */
package com.melrovel.library.pickerimage.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.activity.PickerAlbumPreviewActivity;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.pickerimage.widget.image.BaseZoomableImageView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ScreenUtils;

import java.util.List;

public class PickerPreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<PhotoInfo> imageList;
    private BaseTranBarActivity activity;
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;

    public PickerPreviewPagerAdapter(Context context, List<PhotoInfo> imageList, LayoutInflater inflater, int screenWidth, int screenHeight, BaseTranBarActivity activity) {
        this.context = context;
        this.imageList = imageList;
        this.inflater = inflater;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View convertView = (View) object;
        // The page layout must contain a BaseZoomableImageView with this id; its clear() runs
        // before the view leaves the container.
        BaseZoomableImageView image = (BaseZoomableImageView) convertView.findViewById(R.id.imageView);
        image.clear();
        container.removeView(convertView);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the pager shows no pages instead of failing.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        // On FROYO and newer the multi-touch layout is used; older platforms get the zoom-control
        // layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            convertView = inflater.inflate(R.layout.item_preview_image_layout_multi_touch, null);
        } else {
            convertView = inflater.inflate(R.layout.item_preview_image_layout_zoom_control, null);
        }
        // Inflated with a null root, so the view takes the container's default layout params when
        // it is added here.
        container.addView(convertView);
        // The tag stores the page position, letting the page view be matched to its index later.
        convertView.setTag(position);

        // Every new page overwrites the stored screen size with ScreenUtils' values, replacing
        // what the constructor received.
        screenWidth = ScreenUtils.screenWidth;
        screenHeight = ScreenUtils.screenHeight;
        return convertView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so an edited image list is fully redrawn.
        return PagerAdapter.POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    /**
     * The activity passed to the constructor must be a PickerAlbumPreviewActivity, or this cast
     * throws.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // Tell the preview activity which page is currently shown
        ((PickerAlbumPreviewActivity) activity).updateCurrentPosition(position);
    }
}

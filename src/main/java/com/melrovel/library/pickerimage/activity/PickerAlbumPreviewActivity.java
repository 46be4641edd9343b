/*
 * start copies the photo list and the tapped position into the intent. initData reads them back
 * and gives the pager adapter the list, the screen size and this activity, then moves the pager to
 * that position. updateCurrentPosition is the only step that loads an image or changes the title.
 * It does so for a page only once that page's view can be found by its tag.
 */
package com.melrovel.library.pickerimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melrovel.library.R;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pickerimage.adapter.PickerPreviewPagerAdapter;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.pickerimage.widget.image.BaseZoomableImageView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.viewpager.HackyViewPager;
import com.melrovel.library.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of an album's images, opened at the tapped one. The pager reports the page in
 * front; its image is loaded then and the title shows "position/count".
 */
public class PickerAlbumPreviewActivity extends BaseTranBarActivity implements ToolbarListener {

    private NavigationBarLayout navBar;
    private HackyViewPager viewPager;
    private List<PhotoInfo> photos;
    /**
     * -1 means no page is loaded yet, so the first reported page, 0 included, counts as a change.
     */
    private int currentPosition = -1;

    public static void start(Activity activity, List<PhotoInfo> photos, int position) {
        Intent intent = new Intent(activity, PickerAlbumPreviewActivity.class);
        // The list is copied into an ArrayList so the extra is Serializable whatever list type the
        // caller passes.
        intent.putExtra("photo_list", new ArrayList<>(photos));
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_picker_album_preview;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_picker_preview);
        viewPager = (HackyViewPager) findViewById(R.id.picker_preview_viewpager);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        ScreenUtils.initScreenMetrics(this);
        photos = (List<PhotoInfo>) getIntent().getSerializableExtra("photo_list");
        // A missing extra gives an empty pager instead of a null list.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        viewPager.setAdapter(new PickerPreviewPagerAdapter(this, photos, getLayoutInflater(),
                ScreenUtils.screenWidth, ScreenUtils.screenHeight, this));
        // The adapter must be set first so the pager has pages to move to.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    /**
     * Called by the pager for the page in front, also repeatedly for the same one; only a change
     * of page loads anything.
     */
    public void updateCurrentPosition(int position) {
        // Positions outside the list are dropped, and so is a repeat of the page already loaded.
        if (position == currentPosition || position < 0 || position >= photos.size()) {
            return;
        }
        // Pages are looked up by a tag equal to their position. If the page is not built yet, the
        // method returns before recording the position, so a later call for the same position
        // tries again.
        View page = viewPager.findViewWithTag(position);
        if (page == null) {
            return;
        }
        currentPosition = position;
        // The title is 1-based: position 2 of 5 photos shows "3/5".
        navBar.setNavBarTitle((position + 1) + "/" + photos.size());
        BaseZoomableImageView imageView = (BaseZoomableImageView) page.findViewById(R.id.imageView);
        // Loads the full image file from disk, not the thumbnail, into the page's image view.
        Glide.with(this).load(photos.get(position).getAbsolutePath()).fitCenter().into(imageView);
    }

    public void showPreviewAt(int position) {
        updateCurrentPosition(position);
    }
}

/*
 * Shows a swipeable pager of image previews built from the URL list in the launching intent, with
 * a "current/total" counter that follows the visible page. initData reads the intent extras and
 * creates one PhotoPreviewFragment per URL. It relies on the views that initView looks up, so
 * initView must run first. The inner adapter serves fragments straight from pickerItems, which is
 * kept index-aligned with imageUrls. When the top bar is shown, its "more" button opens an action
 * sheet that either asks the subclass to reselect or deletes the current image from both lists and
 * refreshes the pager. Saving, finishing, reselecting and reacting to a removal are left to
 * subclasses.
 */
package com.melrovel.library.pickerimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.R;
import com.melrovel.library.picker.ui.PhotoPreviewFragment;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.viewpager.HackyViewPager;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 */
public abstract class BasePicturePreviewActivity extends BaseTranBarActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout bottomLayout;              // 底部布局
    /**
     * Index of the visible page, valid for both imageUrls and pickerItems; save and delete both
     * act on it.
     */
    private int currentPosition = 0;                // 当前页面
    private TextView tvIndicator;                   // 预览页面的图片显示计数器
    private TextView tvSave;                        // 保存图片
    /**
     * Holds one fragment per URL at the same index as imageUrls; the adapter reads this list
     * directly, so both lists must always be changed together.
     */
    private List<PhotoPreviewFragment> pickerItems; // 数据源
    protected List<String> imageUrls;               // 获取图片的url地址
    private FrameLayout topFrame;                   // 顶部操作控件容器
    /**
     * When true, the top bar with back and more buttons is shown and the bottom layout with the
     * save button is hidden.
     */
    private boolean showTop = false;                // 是否显示topFrame
    private HackyViewPager viewPager;               // viewPage
    /**
     * Read from the "type" extra; 1 makes the more button offer reselection, and any other value
     * offers deletion of the current image.
     */
    private int previewType = -1;                   // 查看图片的类型

    @Override
    protected void initData(Bundle savedInstanceState) {
        activity = this;

        Intent intent = getIntent();
        if (intent != null) {
            // If "keyUrl" is absent, imageUrls stays null and all setup below is skipped, leaving
            // the pager without an adapter.
            imageUrls = getIntent().getStringArrayListExtra("keyUrl"); // 图片url地址
            currentPosition = getIntent().getIntExtra("keyPos", 0);    // 当前页面位置
            showTop = getIntent().getBooleanExtra("showTop", false);   // 是否显示顶部操作控件
            previewType = getIntParam("type", -1);
        }
        if (imageUrls != null && imageUrls.size() > 0) {
            if (showTop) {
                topFrame.setVisibility(View.VISIBLE);  // 配合topFrame是否显示
                // The back and more buttons live only in the top bar, so they get click listeners
                // only when it is shown.
                findViewById(R.id.img_back_preview_pics).setOnClickListener(this);
                findViewById(R.id.img_more_action).setOnClickListener(this);
                bottomLayout.setVisibility(View.GONE);
            } else {
                topFrame.setVisibility(View.GONE);
            }

            // Creating every fragment up front makes pickerItems.size() equal imageUrls.size()
            // from the start.
            pickerItems = new ArrayList<>();
            for (int i = 0; i < imageUrls.size(); i++) {
                PhotoPreviewFragment fragment = PhotoPreviewFragment.newInstance(imageUrls.get(i));
                pickerItems.add(fragment);
            }

            PreviewPagerAdapter previewPagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(previewPagerAdapter);
            // For example, keyPos 2 with five URLs opens the third image, and the counter below
            // reads 3/5.
            viewPager.setCurrentItem(currentPosition);

            updateIndicator(currentPosition);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void initView() {
        tvIndicator = (TextView) findViewById(R.id.tv_preview_indicator);
        // The size is given in dp, so the 14sp value is first converted to dp.
        tvIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));

        tvSave = (TextView) findViewById(R.id.tv_preview_save);
        tvSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(14));

        viewPager = (HackyViewPager) findViewById(R.id.vp_pics_preview);

        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
    }

    @Override
    protected void initListener() {
        tvSave.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // 保存图片
        if (v.getId() == R.id.tv_preview_save) {
            // Skips saving when ListUtils reports currentPosition as outside imageUrls, for
            // example after deletions have shortened the list.
            if (ListUtils.isIndexOutOfBounds(imageUrls, currentPosition)) {
                return;
            }

            saveImage(imageUrls.get(currentPosition));
        } else if (v.getId() == R.id.img_back_preview_pics) {
            finishPreview();
        } else if (v.getId() == R.id.img_more_action) {
            if (previewType == 1) {
                new ActionSheetDialog(BasePicturePreviewActivity.this).build()
                        .addSheetItem("重新选择", new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                onReselect();
                            }
                        }).show();
            } else {
                new ActionSheetDialog(BasePicturePreviewActivity.this).build()
                        .addColorSheetItem("确认删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                removeCurrentImage();
                            }
                        }).setTitle("确认删除该张图片?")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
            }
        }
    }

    protected abstract void finishPreview();

    protected abstract void onImageRemoved(int position);

    protected abstract void onReselect();

    protected abstract void saveImage(String imageUrl);

    /**
     * Removes the same index from both lists, then notifies the adapter so getItemPosition and
     * destroyItem drop the stale fragment. It refreshes the counter and reports the removed index
     * to the subclass, or -1 when the list was already empty.
     */
    private void removeCurrentImage() {
        int removedPosition = currentPosition;
        if (!ListUtils.isListEmpty(imageUrls)) {
            imageUrls.remove(removedPosition);
            pickerItems.remove(removedPosition);
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
            }
            // The total shrinks by one here; for example, deleting the second of five images
            // leaves currentPosition at 1 and shows 2/4.
            updateIndicator(currentPosition);
        } else {
            removedPosition = -1;
        }
        onImageRemoved(removedPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPosition in step with the pager so that save and delete act on the image
        // the user sees.
        currentPosition = position;
        updateIndicator(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateIndicator(int position) {
        if (imageUrls != null) {
            // Positions are zero-based, so position 0 of 3 images shows "1/3".
            tvIndicator.setText((position + 1) + "/" + imageUrls.size());
        }
    }

    /**
     * 预览图片的适配器，不在数据源中的fragment会被移除
     */
    class PreviewPagerAdapter extends FragmentPagerAdapter {

        PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pickerItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pickerItems.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment.isAdded() && pickerItems.contains(object)) {
                return pickerItems.indexOf(object);
            }

            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (pickerItems.contains(fragment)) {
                super.destroyItem(container, position, object);
            } else {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            Fragment needFragment = pickerItems.get(position);
            if (fragment == needFragment) {
                return fragment;
            } else {
                getSupportFragmentManager().beginTransaction().add(container.getId(), needFragment).commitNowAllowingStateLoss();
                return needFragment;
            }
        }
    }
}

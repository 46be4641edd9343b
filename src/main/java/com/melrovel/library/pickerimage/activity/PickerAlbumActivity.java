/*
 * Runs the picker in one container: initData reads the mode and limit from the starting intent,
 * restores any ticked photos from saved state and adds the album list only on a fresh start. A
 * tapped album replaces the list with an image fragment on the back stack. Tick changes from
 * either fragment keep selectedPhotos to one entry per image id. The result is handed back through
 * PickerDataHelper, either by the edit button or by a single tap in single-select mode.
 */
package com.melrovel.library.pickerimage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.picker.ui.ImageGridFragment;
import com.melrovel.library.pickerimage.fragment.PickerAlbumFragment;
import com.melrovel.library.pickerimage.fragment.PickerImageFragment;
import com.melrovel.library.pickerimage.model.AlbumInfo;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.pickerimage.model.PickerDataHelper;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gallery picker started by PickImageActivity: the album list first, then the images of the
 * tapped album. In single-select mode a tapped image is the result; in multi-select mode images
 * are ticked (at most "muti_select_size_limit") and the nav bar's edit button returns them. The
 * result intent carries the photos under "photo_list".
 */
public class PickerAlbumActivity extends BaseTranBarActivity implements ToolbarListener,
        PickerAlbumFragment.AlbumSelectListener, PickerImageFragment.ImageActionListener,
        ImageGridFragment.OnImageSelectListener {

    private NavigationBarLayout navBar;
    private boolean multiSelectMode;
    private int sizeLimit;
    /**
     * Ticked photos in the order they were ticked. onImageChecked keeps at most one entry per
     * image id. The list outlives recreation through the "selected_photos" bundle entry.
     */
    private final List<PhotoInfo> selectedPhotos = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_picker_album;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_picker_album);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The image grid sizes its cells from the cached screen width.
        ScreenUtils.initScreenMetrics(this);
        multiSelectMode = getIntent().getBooleanExtra("muti_select_mode", false);
        // Falls back to 9 when the starter sets no limit. The value is used for the counter text
        // and passed on to the image fragment.
        sizeLimit = getIntent().getIntExtra("muti_select_size_limit", 9);
        navBar.setNavBarEditTextVisibility(multiSelectMode);
        // The selection is restored before updateDoneText runs, so the counter shows the restored
        // count straight away.
        if (savedInstanceState != null) {
            @SuppressWarnings("unchecked")
            List<PhotoInfo> saved = (List<PhotoInfo>) savedInstanceState.getSerializable("selected_photos");
            if (saved != null) {
                selectedPhotos.addAll(saved);
            }
        }
        updateDoneText();
        // On recreation the fragment manager brings back the shown fragments itself, so adding the
        // album list again would put a second fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.picker_album_fragment, new PickerAlbumFragment())
                    .commit();
        }
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is copied into an ArrayList because putSerializable needs a Serializable
        // object, and the List type alone does not guarantee one.
        outState.putSerializable("selected_photos", new ArrayList<>(selectedPhotos));
    }

    @Override
    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onEditClick(View view) {
        // With nothing ticked the button does nothing, so this path never returns an empty result.
        if (!selectedPhotos.isEmpty()) {
            finishWith(selectedPhotos);
        }
    }

    @Override
    public void onAlbumSelected(AlbumInfo album) {
        Bundle args = new Bundle();
        args.putSerializable("photo_list", new ArrayList<>(album.getList()));
        args.putBoolean("muti_select_mode", multiSelectMode);
        args.putInt("muti_select_size_limit", sizeLimit);
        PickerImageFragment fragment = new PickerImageFragment();
        fragment.setArguments(args);
        // The album list is kept on the back stack, so back returns to it instead of closing the
        // picker.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.picker_album_fragment, fragment)
                .addToBackStack(null)
                .commit();
        navBar.setNavBarTitle(album.getAlbumName());
    }

    /**
     * A tap on an image: the result in single-select mode, a full-screen look in multi-select
     * mode.
     */
    @Override
    public void onImagePreview(List<PhotoInfo> imgdata, int index) {
        if (!multiSelectMode) {
            List<PhotoInfo> picked = new ArrayList<>();
            picked.add(imgdata.get(index));
            finishWith(picked);
        } else {
            PickerAlbumPreviewActivity.start(this, imgdata, index);
        }
    }

    @Override
    public void onImageChecked(PhotoInfo imgdata) {
        // Any entry with the same id is removed first and then added back only if the photo is
        // ticked. For example, ticking image 42 adds it, unticking removes it, and ticking again
        // adds it once at the end.
        for (Iterator<PhotoInfo> it = selectedPhotos.iterator(); it.hasNext(); ) {
            if (it.next().getImageId() == imgdata.getImageId()) {
                it.remove();
            }
        }
        if (imgdata.isChoose()) {
            selectedPhotos.add(imgdata);
        }
        updateDoneText();
    }

    @Override
    public void onImageChosen(PhotoInfo info) {
        // Choices from the image grid take the same path as checks from the picker fragment.
        onImageChecked(info);
    }

    private void updateDoneText() {
        // With 3 ticked and the limit 9 the label shows "完成(3/9)". An empty selection shows the
        // plain label.
        navBar.setNavBarEditText(selectedPhotos.isEmpty() ? "完成" : "完成(" + selectedPhotos.size() + "/" + sizeLimit + ")");
    }

    private void finishWith(List<PhotoInfo> photos) {
        // The caller reads the list under "photo_list" from its activity result with
        // PickerDataHelper.getSelectedPhotos.
        setResult(Activity.RESULT_OK, PickerDataHelper.makeDataIntent(photos));
        finish();
    }
}

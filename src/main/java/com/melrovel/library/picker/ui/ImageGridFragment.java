/*
 * Shows one album's photos in a grid and keeps their chosen state in step with other screens. The
 * photo list, the multi-select flag and the selection limit (default 9) come from the fragment
 * arguments. Tapping a cell hands the whole list and the position to the host's
 * OnImageSelectListener for preview. The host can replace the contents with updateAdapter, copy
 * chosen flags over by image id with syncChosenState, or push a new selected count with
 * refreshItem.
 */
package com.melrovel.library.picker.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrovel.library.R;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.picker.adapter.PhotoGridAdapter;
import com.melrovel.library.pickerimage.model.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片选择
 *
 */

public class ImageGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public interface OnImageSelectListener {

        void onImagePreview(List<PhotoInfo> photos, int position);
        void onImageChosen(PhotoInfo info);
    }

    private boolean multiSelectMode;
    private int selectSizeLimit;
    private GridView gridView;
    /**
     * Owned list that every adapter built here wraps; it is refilled in place rather than
     * reassigned.
     */
    private List<PhotoInfo> photos;
    private PhotoGridAdapter adapter;
    private OnImageSelectListener callback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picker_images;
    }

    @Override
    protected void initView(View view) {

        gridView = (GridView) view.findViewById(R.id.picker_images_gridview);
    }

    @Override
    protected void initData() {
        // Arguments are required and must hold a List under "photo_list"; a missing list makes
        // addAll throw NullPointerException.
        final Bundle data = getArguments();
        photos = new ArrayList<>();
        photos.addAll(readPhotoList(data));
        multiSelectMode = data.getBoolean("muti_select_mode");
        selectSizeLimit = data.getInt("muti_select_size_limit", 9);
        // The initial selected count is 0; later counts arrive through updateAdapter or
        // refreshItem.
        adapter = new PhotoGridAdapter(getActivity(), photos, gridView, multiSelectMode, 0, selectSizeLimit);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onViewClick(View view) {

    }

    private List<PhotoInfo> toPhotoList(Serializable ser) {
        // Only the container type is checked; the elements are cast unchecked to PhotoInfo.
        if (ser != null && ser instanceof List) {
            return (List<PhotoInfo>) ser;
        }
        return null;
    }

    public List<PhotoInfo> readPhotoList(Bundle savedInstanceState) {
        return toPhotoList(savedInstanceState.getSerializable("photo_list"));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback == null)
            callback = (OnImageSelectListener) context;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        callback.onImagePreview(photos, position);
    }

    public void updateAdapter(final List<PhotoInfo> tempList, final int selectedCount) {
        // Detaching the old adapter before clearing the list stops it from drawing from a list
        // that is being refilled. A null tempList leaves an empty grid.
        gridView.setAdapter(null);
        if (this.photos == null)
            photos = new ArrayList<>();
        else
            this.photos.clear();
        if (tempList != null)
            this.photos.addAll(tempList);
        adapter = new PhotoGridAdapter(getActivity(), photos, gridView, multiSelectMode, selectedCount, selectSizeLimit);
        gridView.setAdapter(adapter);
    }

    /**
     * 同步图片选择状态
     */
    public void syncChosenState(List<PhotoInfo> photos) {
        // The parameter shadows the field: photos is the incoming state and this.photos is the
        // grid's own list. Each incoming flag goes to the first grid photo with the same image id,
        // and unmatched ids are ignored.
        if (photos == null)
            return;
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            int imageId = photo.getImageId();
            boolean isChosen = photo.isChoose();
            for (int j = 0; j < this.photos.size(); j++) {
                PhotoInfo mine = this.photos.get(j);
                if (mine.getImageId() == imageId) {
                    mine.setChoose(isChosen);
                    break;
                }
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    public void refreshItem(int selectedCount) {
        // Does nothing until initData has created an adapter.
        if (adapter != null)
            adapter.setSelectedCount(selectedCount);
    }

}

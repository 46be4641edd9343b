/*
 * Shows a grid of PhotoInfo images in a PhotoGridAdapter, first from the fragment arguments and
 * later from lists pushed in by the host. The fragment keeps one images list that the adapter is
 * built on; showImages refills it and rebuilds the adapter, while updateSelection copies chosen
 * flags into it and refreshes the grid. A tap on a cell hands the whole list and the tapped
 * position to the host, which must implement ImageActionListener.
 */
package com.melrovel.library.pickerimage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrovel.library.R;
import com.melrovel.library.picker.adapter.PhotoGridAdapter;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickerImageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private List<PhotoInfo> images;
    private PhotoGridAdapter adapter;

    private boolean multiSelectMode;
    private int sizeLimit;

    private ImageActionListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picker_images;
    }

    @Override
    protected void initView(View view) {
        gridView = view.findViewById(R.id.picker_images_gridview);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        images = new ArrayList<>();
        // The arguments must hold a List under "photo_list"; otherwise getImagesFromBundle returns
        // null and addAll throws a NullPointerException.
        images.addAll(getImagesFromBundle(bundle));
        multiSelectMode = bundle.getBoolean("muti_select_mode");
        // With no "muti_select_size_limit" argument the selection limit defaults to 9.
        sizeLimit = bundle.getInt("muti_select_size_limit", 9);
        adapter = new PhotoGridAdapter(getActivity(), images, gridView, multiSelectMode, 0, sizeLimit);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onWidgetClick(View view) {
    }

    /**
     * 从Bundle中提取出选图列表
     */
    public List<PhotoInfo> getImagesFromBundle(Bundle data) {
        return toImageList(data.getSerializable("photo_list"));
    }

    private List<PhotoInfo> toImageList(Serializable serializable) {
        // Anything other than a List gives null; the cast below is unchecked, so element types are
        // not verified here.
        if (serializable == null || !(serializable instanceof List)) {
            return null;
        }
        return (List<PhotoInfo>) serializable;
    }

    /**
     * 从外部设置需要展示的列表
     *
     * @param images           需要展示的图片列表
     */
    public void showImages(List<PhotoInfo> images, int indexOfAdditional) {
        // The grid is detached from the old adapter before the list it shares is cleared and
        // refilled.
        gridView.setAdapter(null);
        if (this.images == null) {
            this.images = new ArrayList<>();
        } else {
            this.images.clear();
        }
        if (images != null) {
            this.images.addAll(images);
        }
        adapter = new PhotoGridAdapter(getActivity(), this.images, gridView, multiSelectMode, indexOfAdditional, sizeLimit);
        gridView.setAdapter(adapter);
    }

    /**
     * 更新选中情况
     */
    public void updateSelection(List<PhotoInfo> imgdata) {
        if (imgdata == null) {
            return;
        }

        int size = imgdata.size();
        for (int i = 0; i < size; i++) {
            PhotoInfo img = imgdata.get(i);
            int imgId = img.getImageId();
            boolean selected = img.isChoose();

            // Images are matched by id, and the first match takes the new chosen flag; incoming
            // ids with no grid match are ignored. Example: incoming {id 7, chosen} sets the grid
            // item with id 7 to chosen and leaves the rest untouched.
            for (int j = 0; j < images.size(); j++) {
                PhotoInfo gridImage = images.get(j);
                if (gridImage.getImageId() == imgId) {
                    gridImage.setChoose(selected);
                    break;
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新指定位置的View
     *
     * @param position
     */
    public void refreshItem(int position) {
        if (adapter != null) {
            adapter.refreshItem(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            // Only the first attach sets the listener, and the cast fails if the host does not
            // implement ImageActionListener.
            listener = (ImageActionListener) context;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The live list is passed, so the receiver sees any later selection changes made to it.
        listener.onImagePreview(images, position);
    }


    public interface ImageActionListener {
        public void onImagePreview(List<PhotoInfo> imgdata, int index);

        public void onImageChecked(PhotoInfo imgdata);
    }
}

/*
 * Lists the device's image folders: after the activity is created, a background task rebuilds a
 * thumbnail cache and then groups every image in MediaStore by its bucket name into AlbumInfo
 * entries. Back on the main thread the grouped list goes into a FolderAdapter, and the loading
 * area switches either to hidden or to an empty notice. Tapping a folder passes its AlbumInfo to
 * the host, which must implement AlbumSelectListener. Both queries swallow exceptions and close
 * their cursor, so a failed query yields an empty or partial list rather than a crash.
 */
package com.melrovel.library.pickerimage.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.core.cache.ThumbnailCache;
import com.melrovel.library.core.media.MediaStoreQuery;
import com.melrovel.library.picker.adapter.FolderAdapter;
import com.melrovel.library.pickerimage.model.AlbumInfo;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerAlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout loadingLayout;
    private TextView loadingTips;
    private TextView emptyTips;

    private FolderAdapter adapter;
    private List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * Taken from the attaching context, so the host activity must implement AlbumSelectListener or
     * onAttach throws a ClassCastException.
     */
    private AlbumSelectListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picker_image_folder;
    }

    @Override
    protected void initView(View view) {
        loadingLayout = view.findViewById(R.id.picker_image_folder_loading);
        loadingTips = view.findViewById(R.id.picker_image_folder_loading_tips);
        emptyTips = view.findViewById(R.id.picker_image_folder_loading_empty);
        listView = view.findViewById(R.id.picker_image_folder_listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onWidgetClick(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts only once the view exists, because onPostExecute writes to the list view
        // and loading widgets found in initView.
        startLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            listener = (AlbumSelectListener) context;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions line up with albumList because the adapter is built directly on that same
        // list.
        listener.onAlbumSelected(albumList.get(position));
    }

    private class AlbumLoadTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... voids) {
            // Thumbnails are cached first, so the cache is filled by the time the album list
            // reaches the adapter.
            PickerAlbumFragment.this.loadImages();
            PickerAlbumFragment.this.loadAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // If the fragment was detached while loading, getActivity() is null and the result is
            // dropped instead of touching the views.
            if (getActivity() == null || albumList == null) {
                return;
            }

            adapter = new FolderAdapter(getActivity(), albumList);
            listView.setAdapter(adapter);

            if (albumList.size() > 0) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingTips.setVisibility(View.GONE);
                emptyTips.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startLoading() {
        new AlbumLoadTask().execute();
    }

    private void loadAlbums() {
        // The list is cleared in place rather than replaced, keeping the same instance that any
        // existing adapter still holds.
        if (albumList == null) {
            albumList = new ArrayList<>();
        } else {
            albumList.clear();
        }

        Cursor cursor = null;
        try {
            cursor = MediaStoreQuery.queryImages(getActivity());
            // Maps bucket name to its AlbumInfo, so later rows of the same folder are appended to
            // the existing album instead of creating a new one.
            HashMap<String, AlbumInfo> mAlbumMap = new HashMap<>();

            if (cursor != null && cursor.moveToFirst()) {
                List<PhotoInfo> imgList = null;
                do {
                    int imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                    if (!isValidPath(path)) {
                        LogUtils.log("PICKER", "it is not a vaild path:" + path);
                        // Inside a do-while, continue jumps to the moveToNext() condition, so
                        // skipped rows still advance the cursor.
                        continue;
                    }

                    // endsWith is case-sensitive, so only paths ending in lowercase ".gif" are
                    // left out.
                    if (path.endsWith(".gif")) {
                        continue;
                    }

                    imgList = new ArrayList<>();
                    PhotoInfo image = new PhotoInfo();

                    // Example: rows Camera/1.jpg, Shots/2.jpg, Camera/3.jpg give albumList
                    // [Camera{1,3}, Shots{2}], with Camera keeping the position where it was first
                    // added.
                    if (mAlbumMap.containsKey(albumName)) {
                        AlbumInfo album = mAlbumMap.remove(albumName);
                        int index = 0;
                        if (albumList.contains(album)) {
                            index = albumList.indexOf(album);
                        } else {
                            index = 0;
                        }
                        image.setImageId(imgId);
                        image.setFilePath("file://" + path);
                        image.setAbsolutePath(path);
                        image.setSize(size);
                        album.getList().add(image);
                        albumList.set(index, album);
                        mAlbumMap.put(albumName, album);
                    } else {
                        // The first image seen in a bucket also becomes the album's cover id and
                        // path.
                        AlbumInfo album = new AlbumInfo();
                        imgList.clear();
                        image.setImageId(imgId);
                        image.setFilePath("file://" + path);
                        image.setAbsolutePath(path);
                        image.setSize(size);
                        imgList.add(image);

                        album.setImageId(imgId);
                        album.setFilePath("file://" + path);
                        album.setAbsolutePath(path);
                        album.setAlbumName(albumName);
                        album.setList(imgList);
                        albumList.add(album);
                        mAlbumMap.put(albumName, album);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    private void loadImages() {
        // The cache is emptied first so entries for images deleted since the last load do not
        // survive.
        ThumbnailCache.clear();

        Cursor cursor = null;
        try {
            cursor = MediaStoreQuery.queryThumbnails(getActivity());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    ThumbnailCache.put(imageId, "file://" + path);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * A path counts as valid only when it is non-empty and the file currently exists on disk,
     * which filters out MediaStore rows whose files have been removed.
     */
    private boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (new File(path).exists()) {
            return true;
        } else {
            return false;
        }
    }

    public interface AlbumSelectListener {
        public void onAlbumSelected(AlbumInfo album);
    }
}

/*
 * Scans the device's image store on a background task, groups every image that still exists on
 * disk and is not a .gif into albums keyed by bucket display name, and shows them in a list.
 * Before grouping, the task refills the shared ThumbnailCache from the thumbnail table. It shows
 * the list, or the empty text, once the task finishes and the fragment still has an activity. A
 * tapped row is passed to the host context, which must implement OnFolderSelectedListener.
 */
package com.melrovel.library.picker.ui;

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
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.picker.adapter.FolderAdapter;
import com.melrovel.library.core.cache.ThumbnailCache;
import com.melrovel.library.core.media.MediaStoreQuery;
import com.melrovel.library.pickerimage.model.AlbumInfo;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件列表显示
 *
 */

public class AlbumFolderFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private OnFolderSelectedListener listener;
    /**
     * Album rows in first-seen order; the adapter receives this same list instance, so a list
     * position indexes straight into it.
     */
    private List<AlbumInfo> folders = new ArrayList<>();
    private FolderAdapter adapter;
    private ListView listView;
    private LinearLayout loadingLayout;
    private TextView loadingTips, loadingEmpty;

    public interface OnFolderSelectedListener {
        void onFolderSelected(AlbumInfo folder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picker_image_folder;
    }

    @Override
    protected void initView(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.picker_image_folder_loading);
        loadingTips = (TextView) view.findViewById(R.id.picker_image_folder_loading_tips);
        loadingEmpty = (TextView) view.findViewById(R.id.picker_image_folder_loading_empty);
        listView = (ListView) view.findViewById(R.id.picker_image_folder_listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View view) {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFolderSelectedListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        if (listener == null)
            listener = (OnFolderSelectedListener) context;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        listener.onFolderSelected(folders.get(position));
    }

    private void startLoading() {
        LoadAlbumTask task = new LoadAlbumTask();
        // Runs once per activity creation; both queries run off the main thread and the UI is
        // touched only in onPostExecute.
        task.execute();
    }

    private class LoadAlbumTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... voids) {
            // Thumbnail paths are cached before the albums are built, so the cache is already
            // filled when the list appears.
            cacheImagePaths();
            loadFolders();
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // The fragment may have been detached while the query ran, and getActivity() then
            // returns null; in that case the result is dropped.
            if (getActivity() != null && folders != null) {
                adapter = new FolderAdapter(getActivity(), folders);
                listView.setAdapter(adapter);
                if (folders.size() > 0) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingTips.setVisibility(View.GONE);
                    loadingEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 载入文件夹列表
     */
    private void loadFolders() {
        // The list is cleared in place rather than replaced, so a reload does not leave stale rows
        // in the list the adapter shares.
        if (this.folders == null)
            this.folders = new ArrayList<>();
        else
            this.folders.clear();
        Cursor cursor = null;
        try {
            cursor = MediaStoreQuery.queryImages(getActivity());
            // The map finds an existing album by bucket name in constant time, while the folders
            // list keeps the display order. Example rows /a/1.jpg (Camera), /b/2.gif, /a/3.jpg
            // (Camera), /c/4.jpg (Shots) give folders [Camera{1,3}, Shots{4}], with 1.jpg as
            // Camera's cover.
            Map<String, AlbumInfo> folderMap = new HashMap<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // Rows with an empty path or a file that no longer exists on disk are skipped.
                    if (!isValidImagePath(absolutePath)) {
                        LogUtils.debugWithTag("PICKER", "it is not a vaild path:" + absolutePath);
                        continue;
                    }
                    //过滤GIF显示
                    if (absolutePath.endsWith(".gif")){
                        continue;
                    }
                    List<PhotoInfo> tempPhotoList = new ArrayList<>();
                    PhotoInfo info = new PhotoInfo();
                    if (folderMap.containsKey(folderName)) {
                        // The existing album keeps its position. The photo is appended to its
                        // list, and the album is written back at the index found and reinserted in
                        // the map.
                        AlbumInfo oldFolder = folderMap.remove(folderName);
                        int index = 0;
                        if (folders.contains(oldFolder)) {
                            index = folders.indexOf(oldFolder);
                        }
                        info.setImageId(_id);
                        info.setFilePath("file://" + absolutePath);
                        info.setAbsolutePath(absolutePath);
                        info.setSize(fileSize);
                        oldFolder.getList().add(info);
                        folders.set(index, oldFolder);
                        folderMap.put(folderName, oldFolder);
                    } else {
                        AlbumInfo newFolder = new AlbumInfo();
                        tempPhotoList.clear();
                        info.setImageId(_id);
                        info.setFilePath("file://" + absolutePath);
                        info.setAbsolutePath(absolutePath);
                        info.setSize(fileSize);
                        tempPhotoList.add(info);
                        // The first valid image met in a bucket becomes that album's cover id and
                        // path.
                        newFolder.setImageId(_id);
                        newFolder.setFilePath("file://" + absolutePath);
                        newFolder.setAbsolutePath(absolutePath);
                        newFolder.setAlbumName(folderName);
                        newFolder.setList(tempPhotoList);
                        folders.add(newFolder);
                        folderMap.put(folderName, newFolder);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the scan early, but albums already collected stay in folders and
            // are still shown.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 图片路径
     */
    private void cacheImagePaths() {
        // Cleared first so thumbnails of deleted images do not survive between loads.
        ThumbnailCache.clear();
        Cursor cursor = null;
        try {
            cursor = MediaStoreQuery.queryThumbnails(getActivity());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    ThumbnailCache.put(imageId, "file://" + filePath);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 验证文件路径有效性
     */
    private boolean isValidImagePath(String path) {
        // Null or empty paths are rejected before the file is checked on disk.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        if (file.exists())
            return true;
        return false;
    }

}

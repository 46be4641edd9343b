// Stand-in for the lmx video-list library (com.lmx.library.media), written from this app's calls:
// the library is not served here. An adapter for VideoPlayRecyclerView whose pages are filled
// only when they become the page on screen.
package com.lmx.library.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMediaAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The page at position (its root view is view) has come to rest on screen. */
    public abstract void onPageSelected(int position, View view);
}

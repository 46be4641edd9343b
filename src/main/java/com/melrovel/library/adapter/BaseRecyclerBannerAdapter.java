/*
 * Defines a generic RecyclerView adapter base for banner-style lists, where each ViewHolder
 * reports its clicks and long clicks back to listeners held by the adapter. Subclasses supply the
 * holder type, a layout per view type and the binding; onCreateViewHolder inflates the layout and
 * hands it to newViewHolder, and onBindViewHolder forwards to bindItem. The click and long-click
 * listeners can be set at any time, because holders read them only when a gesture happens.
 */
package com.melrovel.library.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.callback.ViewHolderPredicate;

public abstract class BaseRecyclerBannerAdapter<VH extends BaseRecyclerBannerAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final Context context;

    private ViewHolderCallback itemClickListener;
    private ViewHolderPredicate itemLongClickListener;

    public BaseRecyclerBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the root's layout params are resolved against it, while
        // attachToRoot is false because RecyclerView attaches the view itself.
        return newViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false), viewType);
    }

    public abstract VH newViewHolder(View view, int viewType);

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindItem(VH holder, int position);

    /**
     * A separate data count from getItemCount, which RecyclerView.Adapter keeps abstract, so
     * subclasses must still implement that as well.
     */
    public abstract int getDataCount();

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * An inner, non-static class, so each holder reads the adapter's current listener fields
         * at click time; a listener set after holders exist still takes effect.
         */
        public ViewHolder(final View view) {
            super(view);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onViewHolderSelected(ViewHolder.this);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        return itemLongClickListener.canDrag(ViewHolder.this);
                    }
                    // With no predicate set the long click is reported as consumed; with one, its
                    // canDrag result decides whether the gesture is consumed.
                    return true;
                }
            });
        }
    }

    public void setOnItemClickListener(ViewHolderCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ViewHolderPredicate itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}

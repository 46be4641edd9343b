/*
 * Base RecyclerView adapter whose subclasses supply a layout id per view type and build their own
 * holder from the inflated view. onCreateViewHolder inflates through the stored context and hands
 * the view to createViewHolder. onBindViewHolder forwards to bindItem, which by default forwards
 * to bindBanner, so a subclass overrides either one. The item count follows a similar chain, from
 * getItemCount2 to getRealItemCount. Each ItemViewHolder wires debounced click and long-click
 * handlers when built, and they read the adapter's listener fields.
 */
package com.melrovel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.callback.ViewHolderPredicate;

public abstract class BaseItemAdapter<VH extends BaseItemAdapter.ItemViewHolder> extends RecyclerView.Adapter<VH> {


    public final Context context;

    /**
     * Read at click time rather than captured when the holder is built, so setting it later also
     * affects existing holders; when null, clicks do nothing.
     */
    private ViewHolderCallback onItemClickListener;

    /**
     * Its canDrag result becomes the long-click result; when null, long clicks are consumed
     * anyway.
     */
    private ViewHolderPredicate onItemLongClickListener;

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because parent only supplies layout params here; RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    public void setOnItemClickListener(ViewHolderCallback onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(ViewHolderPredicate onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * The real number of items (an endless banner reports a larger getItemCount); subclasses
     * override this or getRealItemCount.
     */
    public int getItemCount2() {
        // The default chain ends in getRealItemCount, which reports 0 unless a subclass overrides
        // one of the two.
        return getRealItemCount();
    }

    public int getRealItemCount() {
        return 0;
    }

    public abstract VH createViewHolder(View itemView, int viewType);

    public abstract int getItemLayoutId(int viewType);

    /**
     * Binds the item; subclasses override this or bindBanner.
     */
    public void bindItem(VH holder, int position) {
        bindBanner(holder, position);
    }

    public void bindBanner(VH holder, int position) {
    }

    /**
     * Non-static inner class, so its handlers reach the adapter's listener fields; instances need
     * an enclosing adapter and come from createViewHolder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onViewHolderSelected(ItemViewHolder.this);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        // Passed straight back to Android: true consumes the long press, false
                        // lets it continue as an unhandled long press.
                        return onItemLongClickListener.canDrag(ItemViewHolder.this);
                    }
                    // Without a listener the long click is still consumed
                    return true;
                }
            });

        }
    }

}

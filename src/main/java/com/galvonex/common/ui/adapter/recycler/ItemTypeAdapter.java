/*
 * Base adapter that keeps the item list and one click listener. It binds position n by passing
 * item n to the subclass's convert, and reports taps with the holder's current adapter position.
 * Subclasses create the holders and must call setListeners on each new one; CommonRecyclerAdapter
 * does this after onViewHolderCreated. The list given to the constructor is used directly, so
 * edits through getDataList show on the next bind, once the adapter is notified.
 */
package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvonex.common.ui.adapter.recycler.holder.RecyclerViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter base over a list, dispatching row clicks and long clicks with the holder's adapter position.
 */
public abstract class ItemTypeAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;
    /**
     * Not copied. getItemCount and every bind read this same list, so it must not be null.
     */
    private final List<T> dataList;
    /**
     * Read at click time, so a listener set or replaced later also applies to rows created
     * earlier.
     */
    private OnItemClickListener onItemClickListener;

    public ItemTypeAdapter(Context context, List<T> data) {
        this.context = context;
        this.dataList = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Puts the click listeners on a newly created row. */
    protected void setListeners(final RecyclerViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens, not captured at creation, so a
                    // reused holder reports where it is now. It is -1 (NO_POSITION) while the row
                    // has no adapter position.
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener, this returns false, so the long press is not consumed.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    /** Called once per new holder, before its first bind. */
    public void onViewHolderCreated(RecyclerViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // position must be inside dataList; the holder goes along so convert can use its cached
        // view lookups.
        convert(holder, dataList.get(position), position);
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** The adapter's own, live list. */
    public List<T> getDataList() {
        // Not a copy. Clearing or adding here changes what the adapter shows after the next
        // notify.
        return dataList;
    }

    public Context getContext() {
        return context;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
    }
}

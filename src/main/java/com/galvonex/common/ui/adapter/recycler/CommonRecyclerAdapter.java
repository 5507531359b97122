/*
 * Supplies ItemTypeAdapter's holder creation for lists whose rows all use one layout. Every view
 * type inflates layoutResId, so subclasses implement only convert.
 */
package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.common.ui.adapter.recycler.holder.RecyclerViewHolder;

import java.util.List;

/**
 * A list adapter with one row layout; each item is bound through convert.
 */
public abstract class CommonRecyclerAdapter<T> extends ItemTypeAdapter<T> {

    private final int layoutResId;

    public CommonRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        super(context, data);
        this.layoutResId = layoutResId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only provides
        // the layout params.
        View itemView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
        // The creation hook runs before the click listeners are set, so subclass setup sees the
        // bare row.
        onViewHolderCreated(holder, itemView);
        setListeners(holder);
        return holder;
    }
}

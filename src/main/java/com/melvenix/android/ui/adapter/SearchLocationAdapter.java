/*
 * Adapts its own copy of a location list for a ListView, showing each place's feature name and
 * address and marking one selected row with an icon. setLocations replaces the copy and
 * setSelectedIndex moves the mark; both call notifyDataSetChanged so the list redraws.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvonex.checkin.domain.KDLocation;
import com.jdyyy.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places as rows (name and address), the selected one marked.
 */
public class SearchLocationAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Copied from the caller's list, so later changes to that list are not seen until setLocations
     * runs again.
     */
    private final List<KDLocation> locations = new ArrayList<>();
    /**
     * -1 marks no row; an index past the end also marks none.
     */
    private int selectedIndex = -1;

    public SearchLocationAdapter(Context context) {
        this.context = context;
    }

    public void setLocations(List<KDLocation> list) {
        locations.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            locations.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public KDLocation getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; views are looked up on each bind rather than
        // kept in a holder.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_search_location, parent, false);
        KDLocation location = locations.get(position);
        ((TextView) row.findViewById(R.id.tv_location_name)).setText(location.getFeatureName());
        ((TextView) row.findViewById(R.id.tv_location_address)).setText(location.getAddress());
        // INVISIBLE keeps the icon's space, so rows line up whether or not they are selected.
        row.findViewById(R.id.iv_location_selected).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}

/*
 * Keeps a list of sign records and shows it in a ListView through a BaseAdapter that reads that
 * same list. Every change to the list is followed by notifyDataSetChanged so the view redraws from
 * it. Rows reuse CheckinRecordListController.bindRecord for time, kind and place, with the point
 * heading always hidden.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.checkin.data.CheckinSignFinalData;
import com.jdyyy.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's sign records in the older screen's ListView, in the order given, new ones appended.
 */
public class CheckinListController {

    /**
     * The adapter reads this list directly, so the list must only change together with a
     * notifyDataSetChanged call, as reset, setItems and addItem do.
     */
    private final List<CheckinSignFinalData> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CheckinSignFinalData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when the list is replaced and identify a row only
            // for the current contents.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their earlier text and background; bindRecord overwrites all of
            // them, the highlight background included.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkin_record, parent, false);
            // The group heading is hidden on every row, new or recycled, since this list has no
            // per-point heading.
            row.findViewById(R.id.tv_record_group).setVisibility(View.GONE);
            CheckinRecordListController.bindRecord(row, (TextView) row.findViewById(R.id.tv_record_time),
                    (TextView) row.findViewById(R.id.tv_record_type), (TextView) row.findViewById(R.id.tv_record_place),
                    getItem(position));
            return row;
        }
    };

    public void init(Activity activity, ListView listView) {
        listView.setAdapter(adapter);
    }

    public void reset() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the given list's elements, so later changes to the caller's list do not show until
     * setItems is called again.
     */
    public void setItems(List<CheckinSignFinalData> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void addItem(CheckinSignFinalData item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }
}

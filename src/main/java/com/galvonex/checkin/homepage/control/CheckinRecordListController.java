/*
 * Holds the day's sign records in one sorted list that a RecyclerView adapter reads by position.
 * updateRecords replaces the whole list and updateRecord merges one record into it; both re-sort
 * with the records' own ordering and then notify the adapter, while onPullRefresh only clears
 * highlight flags. Rows are drawn by the static bindRecord, which CheckinListController also uses.
 * A point heading shows on a row only when its point id differs from the previous row's.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.homepage.CheckinHomePagePresenter;
import com.jdyyy.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Today's sign records in the RecyclerView, in the records' order (by point, then time), each point's name heading
 * its first record. The record last added or changed is highlighted until the next pull.
 */
public class CheckinRecordListController {

    /**
     * Kept sorted after every change, because the heading rule in onBindViewHolder compares each
     * record only with the one before it.
     */
    private final List<CheckinSignFinalData> records = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();

    public void init(Activity activity, RecyclerView recyclerView, CheckinHomePagePresenter presenter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    /** A pull clears the highlight. */
    public void onPullRefresh() {
        for (CheckinSignFinalData record : records) {
            record.setHighLight(false);
        }
        adapter.notifyDataSetChanged();
    }

    /** Inserts the record, or replaces the one with the same record id (or token), and highlights it. */
    public void updateRecord(CheckinSignFinalData record) {
        // Stops at the first match, so at most one stored record is replaced per call.
        for (int i = 0; i < records.size(); i++) {
            // A stored record matches when it has a non-empty record id equal to the new one's, or
            // a non-empty token equal to it; a record first added with only a token is therefore
            // replaced when it comes back with that token and a record id.
            if (sameRecord(records.get(i), record)) {
                records.remove(i);
                break;
            }
        }
        // The flag is set on the caller's object, which is the one stored, so the highlight lasts
        // until onPullRefresh clears it or updateRecords replaces the list.
        record.setHighLight(true);
        records.add(record);
        Collections.sort(records);
        adapter.notifyDataSetChanged();
    }

    public void updateRecords(List<CheckinSignFinalData> list) {
        records.clear();
        records.addAll(list);
        // The caller's order is not kept; sorting here keeps the heading rule working for any
        // input order.
        Collections.sort(records);
        adapter.notifyDataSetChanged();
    }

    private static boolean sameRecord(CheckinSignFinalData a, CheckinSignFinalData b) {
        return (!TextUtils.isEmpty(a.getRecordId()) && a.getRecordId().equals(b.getRecordId()))
                || (!TextUtils.isEmpty(a.getToken()) && a.getToken().equals(b.getToken()));
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView group;
        final TextView time;
        final TextView type;
        final TextView place;

        RecordHolder(View itemView) {
            super(itemView);
            group = (TextView) itemView.findViewById(R.id.tv_record_group);
            time = (TextView) itemView.findViewById(R.id.tv_record_time);
            type = (TextView) itemView.findViewById(R.id.tv_record_type);
            place = (TextView) itemView.findViewById(R.id.tv_record_place);
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_checkin_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            CheckinSignFinalData record = records.get(position);
            // With point ids A, A, B the heading shows on rows 0 and 2 only.
            boolean first = position == 0
                    || !TextUtils.equals(records.get(position - 1).getPointId(), record.getPointId());
            holder.group.setVisibility(first ? View.VISIBLE : View.GONE);
            // The text is set even when the heading is hidden, so a recycled holder never keeps
            // another point's name.
            holder.group.setText(record.getName());
            bindRecord(holder.itemView, holder.time, holder.type, holder.place, record);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /** Fills one record's row: time, kind (in range or outside) and place; highlighted rows are tinted. */
    public static void bindRecord(View row, TextView time, TextView type, TextView place, CheckinSignFinalData record) {
        time.setText(record.getTime());
        // Type 0 reads as in range; every other value reads as outside.
        type.setText(record.getType() == 0 ? R.string.checkin_record_inner : R.string.checkin_record_outer);
        // With feature "Gate" and detail "North" the place reads "Gate North"; an empty detail
        // leaves the feature alone.
        place.setText(TextUtils.isEmpty(record.getFeatureDetail()) ? record.getFeature()
                : record.getFeature() + " " + record.getFeatureDetail());
        row.setBackgroundResource(record.isHighLight() ? R.color.checkin_record_highlight : R.color.white);
    }
}

/*
 * Lists the user's check-in points on a screen started for a result, with REQUEST_CODE as the tag.
 * onCreate attaches the adapter and calls load, which fetches the check-in config, replaces points
 * with its companies and refreshes the list. emptyText shows the empty message or the network
 * error. The screen that opens it watches for REQUEST_CODE in its activity result and reloads its
 * points when this screen closes.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.networksdk.request.JsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.jdyyy.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's check-in points (name, address, radius) from the check-in config. Started for a result, so the
 * screen that opened it reloads the points when it closes.
 */
public class MobileCheckInManageActivity extends SwipeBackActivity {

    /**
     * Public because the opening screen compares its onActivityResult request code with it.
     */
    public static final int REQUEST_CODE = 0x3102;
    private static final String EXTRA_MANAGE = "checkin_manage";

    /**
     * Filled only by load's success, which replaces the whole list; the adapter reads it by
     * position.
     */
    private final List<CheckinUserSignConfig.CompanyInfo> points = new ArrayList<>();
    private TextView emptyText;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return points.size();
        }

        @Override
        public CheckinUserSignConfig.CompanyInfo getItem(int position) {
            return points.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new one only otherwise.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkin_point, parent, false);
            CheckinUserSignConfig.CompanyInfo point = getItem(position);
            ((TextView) row.findViewById(R.id.tv_point_name)).setText(point.mCompanyName);
            ((TextView) row.findViewById(R.id.tv_point_address)).setText(getString(R.string.checkin_point_address,
                    point.mCompanyLatLng.getAddress(), (int) point.mCompanyRadius));
            return row;
        }
    };

    /** manage: opened to manage the points (titled so) rather than as the check-in settings. */
    public static void start(Activity activity, boolean manage) {
        Intent intent = new Intent(activity, MobileCheckInManageActivity.class);
        intent.putExtra(EXTRA_MANAGE, manage);
        // Started for a result so the caller's onActivityResult runs with REQUEST_CODE when this
        // screen closes.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_checkin_manage);
        initActionBar(this);
        emptyText = (TextView) findViewById(R.id.tv_checkin_points_empty);
        ((ListView) findViewById(R.id.lv_checkin_points)).setAdapter(adapter);
        load();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // In the code shown, the manage extra only picks the title; it defaults to the settings
        // title when absent.
        titleBar.setTopTitle(getIntent().getBooleanExtra(EXTRA_MANAGE, false)
                ? R.string.checkin_manage_points : R.string.checkin_settings_title);
    }

    private void load() {
        // Sends a GET request for the same config the check-in home screen loads, for the current
        // user.
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.GET, "/checkin/config.json",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        points.clear();
                        points.addAll(CheckinUserSignConfig.fromJson(result).companies);
                        adapter.notifyDataSetChanged();
                        // The text is reset here because a failed earlier load may have left an
                        // error message in it.
                        emptyText.setText(R.string.checkin_points_empty);
                        // The empty message shows only when the answer has no points.
                        emptyText.setVisibility(points.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        // Shows the server's message, or a generic network error when that message
                        // is empty; the list keeps whatever it held before.
                        emptyText.setText(TextUtils.isEmpty(exception.getErrorMessage())
                                ? getString(R.string.checkin_network_error) : exception.getErrorMessage());
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }).param("userId", Me.get().id));
    }
}

/*
 * Debug screen that lists a fixed set of activities in a RecyclerView and shows the device's Build
 * identifiers in a text view. Tapping a row either runs a click listener registered for that
 * activity class or starts the activity with the row's context. Rows come from the nested adapter,
 * which keeps the classes in insertion order in a list and keeps optional listeners in a map keyed
 * by class. A separate handler opens the system battery-optimization screens for this package.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.im.group.GroupInviteDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DebugActivity_yimin extends SwipeBackActivity {

    AppCompatActivity activity = this;
    TextView infoText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("devtag", "111");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_yimin);
        infoText = findViewById(R.id.tv);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size is fine here because the list is filled once in onCreate, before any later
        // changes.
        recyclerView.setHasFixedSize(true); //优化
        ActivityListAdapter adapter = new ActivityListAdapter();
        recyclerView.setAdapter(adapter);

        // Rows appear in the order added; each is registered with no listener, so a tap starts the
        // activity itself.
        adapter.addActivity(DesktopLoginStatusActivity.class);
        adapter.addActivity(DebugMeFragmentActivity_yimin.class);
        adapter.addActivity(SelectLocationActivityV2.class);
        adapter.addActivity(GroupInviteDetailActivity.class);


        adapter.notifyDataSetChanged();

        String manu = Build.MANUFACTURER;
        String board = Build.BOARD;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String hardware = Build.HARDWARE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // Locale.US keeps the format independent of the device language.
        String info = String.format(Locale.US, "manu=%s, board=%s, brand=%s, device=%s, hardware=%s, model=%s, product=%s", manu, board, brand, device, hardware, model, product);
        infoText.setText(info);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onClickTopButton(View v) {

    }

    public void onClickTopButton2(View v) {

    }

    public void onClickX(View v) {


    }

    /**
     * Rows are indexed through data, while clickListeners is looked up by class. If a class is
     * added twice, it gets two rows that share one map entry, and the listener added last wins.
     */
    static class ActivityListAdapter extends RecyclerView.Adapter {

        List<Class<?>> data = new ArrayList<>();
        //key: class of activity, value: onClickListener
        Map<Class<?>, View.OnClickListener> clickListeners = new HashMap<>();

        public ActivityListAdapter() {
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subtitleView;

            ItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(android.R.id.text1);
                subtitleView = itemView.findViewById(android.R.id.text2);

                // getLayoutPosition maps the tapped row back to its class. A registered listener
                // is called with a null view, so it must not use its argument; without one, the
                // class is started as an activity.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Class<?> klass = data.get(getLayoutPosition());
                        View.OnClickListener l = clickListeners.get(klass);
                        if (l != null) {
                            l.onClick(null);
                        } else {
                            Context ctx = v.getContext();
                            Intent intent = new Intent(ctx, klass);
                            ctx.startActivity(intent);
                        }
                    }
                });
            }
        }

        //创建View
        public ItemViewHolder inflateViewHolder(ViewGroup parent, int layout) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            return new ItemViewHolder(rootView);
        }

        // 获取数据 设置值
        public void bindViewHolder(ItemViewHolder holder, int pos) {
            // The title is the simple class name; the subtitle is the same fixed text on every
            // row.
            holder.titleView.setText(data.get(pos).getSimpleName());
            holder.subtitleView.setText("hello sucker :)");
        }

        /**
         * A null listener is stored as well, and the click handler treats it the same as no entry
         * at all, so the activity is launched.
         */
        public void addItem(Class<?> klass, View.OnClickListener l) {
            data.add(klass);
            clickListeners.put(klass, l);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public void addActivity(Class<?> klass) {
            addItem(klass, null);
        }
    }

    /**
     * If this package is already exempt, opens the general battery-optimization settings list.
     * Otherwise it sends the request-exemption action with a package: URI so the system asks about
     * this app. PowerManager.isIgnoringBatteryOptimizations exists only from API 23.
     */
    public void onClickRequestBattOpti(View v) {
        Intent intent;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }
}

/*
 * Runs a manual location test screen: TrisomicLocator is started when the screen resumes or the
 * start button is pressed, and stopped when it pauses or the stop button is pressed, with TAG
 * passed on every call. The locator's result and error callbacks do nothing here. Only its log
 * lines are used: each is posted to a main-looper Handler that prepends it to a scrolling
 * TextView, and the clean button clears that text through the same Handler. The activity also
 * registers with CheckinStateNotifier under TAG.
 */
package com.galvonex.checkin.locationtrisomic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.checkin.homepage.presenter.CheckinStateNotifier;
import com.galvonex.location.LocationData;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;

public class TrisomicTestActivity extends SwipeBackActivity implements CheckinStateNotifier.Listener {
    /**
     * The simple class name, used both as the notifier registration key and as the tag for every
     * start and stop call on the locator.
     */
    private final String TAG = this.getClass().getSimpleName();
    private TextView locationText = null;
    private Button startButton = null;
    private Button stopButton = null;
    private Button cleanButton = null;
    private TrisomicLocator locator = new TrisomicLocator();
    /**
     * Bound to the main looper so the TextView is touched only on the UI thread, whichever thread
     * delivers the log lines. A what of 1 prepends msg.obj, a what of 2 clears the text, and other
     * codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The newest line goes on top: old text a and line b give b, a newline, then
                    // a. The first line on an empty view keeps a trailing newline, and a null obj
                    // is shown as "null" by String.valueOf.
                    String oldText = locationText.getText().toString();
                    String newText = String.valueOf(msg.obj);
                    locationText.setText(newText + "\n" + oldText);
                    break;
                case 2:
                    locationText.setText("");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_trisomic_test);
        CheckinStateNotifier.getInstance().register(TAG, this);
        locationText = (TextView) findViewById(R.id.tv_trisomic_location);
        // Makes the TextView itself scrollable as the log grows.
        locationText.setMovementMethod(ScrollingMovementMethod.getInstance());
        startButton = (Button) findViewById(R.id.btn_start_location);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same TAG and an equivalent empty callback pair as onResume, with logs
                // routed to the same Handler.
                locator.startLocation(TAG, new TrisomicLocator.LocationCallback() {
                    @Override
                    public void onLocationError(@NonNull LocationType locationType, int timeoutSeconds,
                                            @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                    }

                    @Override
                    public void onLocationResult(@NonNull LocationType locationType, @NonNull LocationData result) {
                    }

                }, new TrisomicLocator.OnLogListener() {
                    @Override
                    public void onLog(String line) {
                        mHandler.obtainMessage(1, line).sendToTarget();
                    }
                });
            }
        });
        stopButton = (Button) findViewById(R.id.btn_stop_location);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locator.stopLocation(TAG);
            }
        });
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also goes through the Handler, so it runs after any log lines already
                // queued.
                mHandler.obtainMessage(2).sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the locator whenever the screen is paused, whether it was started by onResume or
        // by the start button.
        locator.stopLocation(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts with fresh callbacks each time the screen returns to the foreground, pairing with
        // the stop in onPause.
        locator.startLocation(TAG, new TrisomicLocator.LocationCallback() {
            @Override
            public void onLocationError(@NonNull LocationType locationType, int timeoutSeconds,
                                    @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
            }

            @Override
            public void onLocationResult(@NonNull LocationType locationType, @NonNull LocationData result) {
            }

        }, new TrisomicLocator.OnLogListener() {
            @Override
            public void onLog(String line) {
                mHandler.obtainMessage(1, line).sendToTarget();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStateChanged(boolean needOrNot) {
    }
}

/*
 * Keeps, per tag, one ProviderRun for each LocationType value. Each run asks LocationManager for
 * updates on the main looper and posts itself on a main-looper Handler as its timeout. A fix
 * resets that run's timeout, a timeout reports and re-arms itself, and a failed start reports one
 * error and leaves the run idle. startLocation always stops the tag's earlier runs before making
 * new ones, so each tag has at most one set running.
 */
package com.galvonex.checkin.locationtrisomic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;
import com.galvonex.location.LocationData;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.Logger;
import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the host's location providers (GPS, network, passive) side by side for each tag. Every fix and every
 * silent period of {@link #TIMEOUT_SECONDS} is written to the log listener and reported to the callback, on the
 * main thread, until the tag is stopped.
 */
public class TrisomicLocator {
    private static final String TAG = "TrisomicLocator";
    /**
     * Both the silent period before a TIMEOUT error and the value passed as timeoutSeconds in
     * every error callback, timeout or not.
     */
    public static final int TIMEOUT_SECONDS = 15;
    /**
     * Minimum time between updates asked of each provider; the minimum distance is zero, so any
     * movement may be reported.
     */
    private static final long MIN_TIME_MS = 1000;

    public interface LocationCallback {
        void onLocationError(@NonNull LocationType locationType, int timeoutSeconds,
                             @NonNull LocationErrorType errorType, @Nullable String errorMessage);

        void onLocationResult(@NonNull LocationType locationType, @NonNull LocationData result);
    }

    public interface OnLogListener {
        void onLog(String line);
    }

    /**
     * Maps a tag to the runs started for it; a run no longer held here can no longer be stopped
     * through stopLocation.
     */
    private final Map<String, List<ProviderRun>> runs = new HashMap<>();
    /**
     * Timeouts come through this main-looper handler and fixes through requestLocationUpdates with
     * the main looper, so one run's timer and its updates never run at the same time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Starts every provider for the tag, stopping what ran under it before. */
    public void startLocation(String tag, LocationCallback callback, OnLogListener logListener) {
        // Without this, starting a tag twice would leave the first set of runs listening and
        // timing out with nothing able to stop them.
        stopLocation(tag);
        LocationManager manager = (LocationManager) MelvenixApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        List<ProviderRun> list = new ArrayList<>();
        // One run per LocationType, each with its own provider; a run that fails to start is still
        // listed, and its stop then has nothing to cancel.
        for (LocationType type : LocationType.values()) {
            ProviderRun run = new ProviderRun(manager, type, callback, logListener);
            list.add(run);
            run.start();
        }
        runs.put(tag, list);
    }

    public void stopLocation(String tag) {
        List<ProviderRun> list = runs.remove(tag);
        if (list != null) {
            for (ProviderRun run : list) {
                run.stop();
            }
        }
    }

    /** One provider for one tag: its updates and its timeout. */
    private class ProviderRun implements LocationListener, Runnable {
        private final LocationManager manager;
        private final LocationType type;
        private final LocationCallback callback;
        private final OnLogListener logListener;

        ProviderRun(LocationManager manager, LocationType type, LocationCallback callback, OnLogListener logListener) {
            this.manager = manager;
            this.type = type;
            this.callback = callback;
            this.logListener = logListener;
        }

        void start() {
            try {
                // Either fine or coarse permission lets the run go on; with neither, the run
                // reports NO_PERMISSION once and never posts a timeout.
                if (!hasPermission()) {
                    error(LocationErrorType.NO_PERMISSION, "location permission not granted");
                    return;
                }
                if (manager == null || !manager.isProviderEnabled(type.getProvider())) {
                    error(LocationErrorType.PROVIDER_DISABLED, "provider disabled");
                    return;
                }
                manager.requestLocationUpdates(type.getProvider(), MIN_TIME_MS, 0f, this, Looper.getMainLooper());
                // The timer is armed only after updates were requested, so a run that failed above
                // never reports TIMEOUT.
                handler.postDelayed(this, TIMEOUT_SECONDS * 1000L);
            } catch (SecurityException e) {
                error(LocationErrorType.NO_PERMISSION, e.getMessage());
            } catch (IllegalArgumentException e) {
                error(LocationErrorType.PROVIDER_DISABLED, e.getMessage());
            }
        }

        private boolean hasPermission() {
            Context context = MelvenixApplication.getContext();
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        void stop() {
            // Cancels the pending timeout so no TIMEOUT follows the stop, then drops the
            // provider's updates.
            handler.removeCallbacks(this);
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }

        private void log(String text) {
            // Each line is the current time, the LocationType constant's name and the text, and
            // goes both to the Logger and to the log listener.
            String line = DateFormatUtil.format(new Date(), "HH:mm:ss") + " " + type.name() + " " + text;
            Logger.i(TAG, line);
            if (logListener != null) {
                logListener.onLog(line);
            }
        }

        private void error(LocationErrorType errorType, String errorMessage) {
            // A timeout logs "TIMEOUT 15s"; any other error logs its name, a colon and the
            // message, for example "PROVIDER_DISABLED: provider disabled".
            log(errorType.name() + (errorType == LocationErrorType.TIMEOUT ? " " + TIMEOUT_SECONDS + "s" : ": " + errorMessage));
            if (callback != null) {
                callback.onLocationError(type, TIMEOUT_SECONDS, errorType, errorMessage);
            }
        }

        /** The timeout: no fix for TIMEOUT_SECONDS; waits for the next period. */
        @Override
        public void run() {
            error(LocationErrorType.TIMEOUT, null);
            // Re-arming makes the timeout repeat every 15 seconds while the provider stays silent,
            // until a fix arrives or the run is stopped.
            handler.postDelayed(this, TIMEOUT_SECONDS * 1000L);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Removing before posting keeps one pending timeout, so the next TIMEOUT comes 15
            // seconds after the latest fix.
            handler.removeCallbacks(this);
            handler.postDelayed(this, TIMEOUT_SECONDS * 1000L);
            LocationData data = new LocationData(location);
            log(data.toString());
            if (callback != null) {
                callback.onLocationResult(type, data);
            }
        }

        /**
         * Status changes and the provider being turned on or off are ignored; a provider turned
         * off after start shows up only through repeated timeouts.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}

// Stand-in for the Baidu location SDK (a device, not rebuilt). It reports the platform LocationManager's
// last known fix (which a run or a test sets through Robolectric) to its listeners, on the main
// looper: the first half a second after start (a device takes a moment to get a fix), then every
// scan span. No fix, no report.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final long FIRST_FIX_DELAY = 500;

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            Location fix = lastFix();
            // No fix means no call at all, where the real client still calls back with an error
            // location type.
            if (fix != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(new BDLocation(fix.getLatitude(), fix.getLongitude()));
                }
            }
            // Any positive span repeats here; the real client repeats only for spans of at least
            // 1000 ms and locates once below that.
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastFix() {
        try {
            Location fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return fix != null ? fix : locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.postDelayed(report, FIRST_FIX_DELAY);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}

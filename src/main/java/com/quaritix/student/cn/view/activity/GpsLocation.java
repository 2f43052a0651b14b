/*
 * Gets one position fix and stores it, so the caller reads the getters after onSuccess.
 * getLocation first tries the last known GPS location, then the network one. If neither exists, it
 * asks the first enabled provider for a single update on the main looper. With no enabled
 * provider, or without permission, it reports onFailure.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 类描述：从系统 LocationManager 取一次位置
 */
public class GpsLocation {

    private LocationManager locationManager;
    /**
     * Both values stay 0.0 until the first fix arrives.
     */
    private double latitude;
    private double longitude;

    public GpsLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 有最近的位置时立即回调，否则等待一次新的定位；没有可用的定位方式或没有权限时 onFailure
     */
    public void getLocation(final OnGetLocationListener listener) {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    onFix(location, listener);
                    return;
                }
            }
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Only one provider is asked, GPS before network. Neither callback runs until that
                // provider delivers a fix.
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestSingleUpdate(provider, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            onFix(location, listener);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限
        }
        // Reached when there is no last location and no provider is enabled, or when a permission
        // check throws.
        listener.onFailure();
    }

    private void onFix(Location location, OnGetLocationListener listener) {
        // The coordinates are stored before onSuccess, so the listener can read them through the
        // getters.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        listener.onSuccess();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public interface OnGetLocationListener {
        void onSuccess();

        void onFailure();
    }
}

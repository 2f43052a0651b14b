// Stand-in for the AMap search SDK (a geocoding service, not rebuilt). There is no address database here, so a
// reverse-geocoding query is answered, on the main looper with code 1000, with an address
// computed from the point itself: its latitude and longitude in words.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final double lat = query.point.getLatitude();
        final double lon = query.point.getLongitude();
        // Unlike the real search, which looks up a street address, this spells out the point:
        // 22.5431, 114.0579 gives 北纬22.5431° 东经114.0579°附近.
        final String address = String.format(Locale.US, "%s%.4f° %s%.4f°附近", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
                lon >= 0 ? "东经" : "西经", Math.abs(lon));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

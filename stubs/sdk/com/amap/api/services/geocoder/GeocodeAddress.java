// Stand-in for the AMap search SDK (a geocoding service, not rebuilt): a point found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private LatLonPoint latLonPoint;
    private String formatAddress;

    /**
     * Nothing fills these fields here, so both getters give null.
     */
    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}

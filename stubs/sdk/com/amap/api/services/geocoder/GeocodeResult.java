// Stand-in for the AMap search SDK (a geocoding service, not rebuilt): the answer to a geocoding query (the app sends none).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private List<GeocodeAddress> geocodeAddressList;

    /**
     * Always null in this stub.
     */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}

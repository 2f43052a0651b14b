// Stand-in for the AMap 3D map SDK (a renderer, not rebuilt): makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        // The zoom is dropped; only the target reaches the map.
        return new CameraUpdate(target);
    }
}

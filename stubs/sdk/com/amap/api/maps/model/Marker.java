// Stand-in for the AMap 3D map SDK (a renderer, not rebuilt): a marker on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public String getTitle() {
        return options.title;
    }

    /**
     * Ignored; the real marker turns its icon by this angle.
     */
    public void setRotateAngle(float angle) {
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}

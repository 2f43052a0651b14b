// Stand-in for the AMap 3D map SDK (a renderer, not rebuilt): the map's controls.
package com.amap.api.maps;

public class UiSettings {
    /**
     * Ignored: no location button is drawn.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

// Stand-in for the AMap 3D map SDK (a renderer, not rebuilt): the source of the my-location layer.
package com.amap.api.maps;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Empty here, unlike the real listener with onLocationChanged, so nothing a source reports can
     * reach the map.
     */
    interface OnLocationChangedListener {
    }
}

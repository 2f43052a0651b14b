// Stand-in for the AMap 3D map SDK (a renderer, not rebuilt): a marker icon.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}

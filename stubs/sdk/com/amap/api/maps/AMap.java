// Stand-in for the AMap 3D map SDK (a renderer, not rebuilt): the map's markers, camera and settings.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * moveToCenter is ignored; the real map moves its camera to show the markers.
     */
    public void addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        for (MarkerOptions option : options) {
            addMarker(option);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Only the target is kept, at once, with no animation.
        cameraTarget = update.target;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Turning the location layer on activates the location source, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(new LocationSource.OnLocationChangedListener() { });
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Opens the marker's info window: the adapter's window, else its contents. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(marker);
            mapView.showInfoWindow(window != null ? window : infoWindowAdapter.getInfoContents(marker));
        }
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}

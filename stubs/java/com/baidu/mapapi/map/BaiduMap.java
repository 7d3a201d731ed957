// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status, overlays, info window, my-location data
// and listeners it is given, readable back through getters; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private LatLng target;
    private float zoom = 12f;

    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;

    /**
     * These listeners are only stored for the getters and nothing here calls them, whereas the
     * Baidu SDK calls them when the user touches the map.
     */
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    BaiduMap() {
    }

    public synchronized void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    /** Applied at once, as setMapStatus. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** The centre, or null before any update gave one. */
    public synchronized LatLng getTarget() {
        return target;
    }

    public synchronized float getZoom() {
        return zoom;
    }

    public synchronized Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    synchronized void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** A copy of the overlays on the map, in the order added. */
    public synchronized List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** Removes every overlay. */
    public synchronized void clear() {
        // Only the overlays are dropped and the info window stays set, whereas the Baidu SDK's
        // clear also takes the info window down.
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public synchronized void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public synchronized void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window shown, or null. */
    public synchronized InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public synchronized void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public synchronized boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public synchronized void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public synchronized MyLocationData getMyLocationData() {
        return myLocationData;
    }

    public synchronized void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public synchronized OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public synchronized OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public synchronized void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public synchronized OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }
}

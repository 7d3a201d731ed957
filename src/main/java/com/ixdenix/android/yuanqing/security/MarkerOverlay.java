/*
 * Puts one marker per location on a Baidu map through OverlayManager, which takes the marker list
 * from getOverlayOptions when addToMap runs. Callers set the data with setData, which also pans
 * the map to the first location, then call drawOverlay to clear the map and draw.
 */
package com.ixdenix.android.yuanqing.security;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.models.Location;

import java.util.ArrayList;
import java.util.List;

public class MarkerOverlay extends OverlayManager {

    private static final String LOG_TAG = MarkerOverlay.class.getName();
    private static final int MAX_MARKER = 200;

    /**
     * Replaced by reference in setData, so later changes to the caller's list show up at the next
     * draw.
     */
    private List<Location> locations = new ArrayList<>();

    private BaiduMap mBaiduMap;

    /**
     * 通过一个BaiduMap 对象构造
     *
     * @param baiduMap
     */
    public MarkerOverlay(BaiduMap baiduMap) {
        super(baiduMap);
        mBaiduMap = baiduMap;
    }

    public void setData(List<Location> locations) {
        this.locations = locations;
        if (locations != null && locations.size() > 0) {
            LatLng latLng = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitute());
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(update);
        }
    }

    public void drawOverlay() {
        // clear removes every overlay on the map, not only these markers, and it runs even when
        // there is nothing to draw.
        mBaiduMap.clear();
        if (locations == null || locations.isEmpty()) {
            return;
        }
        addToMap();
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> markerOptions = null;
        if (locations != null && locations.size() >= 1) {
            markerOptions = new ArrayList<>();
            for (Location location : locations) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitute());
                MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_location_img)).zIndex(20);
                markerOptions.add(options);
            }

        }

        return markerOptions;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker and polyline clicks unconsumed.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}

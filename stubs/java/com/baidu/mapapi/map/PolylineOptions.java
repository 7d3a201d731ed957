// Stand-in for the Baidu Map SDK's PolylineOptions: keeps what it is given; BaiduMap.addOverlay makes a Polyline of it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int width;
    private int color;
    private int zIndex;

    public PolylineOptions points(List<LatLng> points) {
        // Any list is kept here, even null or one with fewer than two points, whereas the Baidu
        // SDK throws IllegalArgumentException for those.
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public int getZIndex() {
        return zIndex;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(this);
    }
}

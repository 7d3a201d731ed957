// Stand-in for the Baidu Map SDK's Marker: keeps its position, which can move after it is added.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private volatile LatLng position;

    Marker(MarkerOptions options) {
        super(options);
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}

// Stand-in for the Baidu Map SDK's Polyline: the overlay made from PolylineOptions (read them with getOptions()).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    Polyline(PolylineOptions options) {
        super(options);
    }
}

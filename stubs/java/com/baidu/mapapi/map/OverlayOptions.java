// Stand-in for the Baidu Map SDK's OverlayOptions: base of the option builders BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay object BaiduMap.addOverlay keeps and returns. */
    abstract Overlay newOverlay();
}

// Stand-in for the Baidu Map SDK's Overlay: an entry in its BaiduMap's overlay list; remove() takes it out.
package com.baidu.mapapi.map;

public class Overlay {

    private final OverlayOptions options;
    BaiduMap map;
    private volatile boolean visible = true;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    /** The options this overlay was added with. */
    public OverlayOptions getOptions() {
        return options;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }
}

// Stand-in for the Baidu Map SDK's MapView: a FrameLayout holding one BaiduMap and the map's own
// child views (surface, logo, zoom controls, scale), which screens look up by index; renders nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private ZoomControls zoomControls;
    private View scaleView;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // child 0: map surface, 1: logo, 2: zoom controls, 3: scale
        addView(new View(context));
        addView(new ImageView(context));
        zoomControls = new ZoomControls(context);
        addView(zoomControls);
        scaleView = new View(context);
        addView(scaleView);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

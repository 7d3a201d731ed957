/*
 * Shows a Baidu map zoomed to level 17 and draws a route overlay over a generated track of 51
 * points, with four buttons driving the overlay's playback. onCreate wires the buttons, then
 * builds the map and then the overlay. The overlay needs mBaiduMap, so initBaiduMap must run
 * before generateRouteOverlay. The map view's own lifecycle calls are forwarded from onPause,
 * onResume and onDestroy.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.LocusInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LocusPlayActivity extends Activity implements View.OnClickListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private LocusOverlay routeOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locus_play);
        mMapView = (MapView) findViewById(R.id.locus_map_view);

        findViewById(R.id.locus_play_btn).setOnClickListener(this);
        findViewById(R.id.locus_stop_btn).setOnClickListener(this);
        findViewById(R.id.locus_pause_btn).setOnClickListener(this);
        findViewById(R.id.locus_resume_btn).setOnClickListener(this);

        initBaiduMap();
        generateRouteOverlay();
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Nulled after destroy so the activity no longer holds the view.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Data is set before addToMap so the overlay has its points when it is put on the map.
     */
    private void generateRouteOverlay() {
        routeOverlay = new LocusOverlay(mBaiduMap);
        routeOverlay.setData(fakeData());
        routeOverlay.addToMap();
    }

    /**
     * Builds 51 points as a random walk from the base point. Each step raises latitude and
     * longitude by nextInt(100) times 0.00005, so 0 to 0.00495 degrees each, and moves the
     * timestamp on by 10 to 199 seconds (nextInt(190)+10, times 1000 ms). Example: draws of 20, 40
     * and 0 give +0.001 latitude, +0.002 longitude and +10 s.
     */
    private List<LocusInfo> fakeData() {
        double baseLat = 31.980597;
        double baseLng = 118.783444;
        double step = 0.00005;
        List<LocusInfo> fakeDatas = new ArrayList<>();
        fakeDatas.add(new LocusInfo(baseLat, baseLng, new Date()));
        for (int i = 0; i < 50; i++) {
            LocusInfo info = new LocusInfo(
                    fakeDatas.get(i).getLatitude() + new Random().nextInt(100) * step,
                    fakeDatas.get(i).getLongitude() + new Random().nextInt(100) * step,
                    new Date(fakeDatas.get(i).getDate().getTime() + (new Random().nextInt(190)+10)*1000));
            fakeDatas.add(info);
        }
        return fakeDatas;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.locus_play_btn == id) {
            routeOverlay.play();
        } else if (R.id.locus_stop_btn == id) {
            routeOverlay.stop();
        } else if (R.id.locus_pause_btn == id) {
            routeOverlay.pause();
        } else if (R.id.locus_resume_btn == id) {
            routeOverlay.jumpTo(60);
        }
    }
}

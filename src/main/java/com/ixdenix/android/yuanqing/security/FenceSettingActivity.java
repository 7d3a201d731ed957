/*
 * Lets the user draw a fence polygon on a Baidu map by placing draggable markers, and draws any
 * fence passed in through the vertexes extra. In edit mode a map tap adds a marker, a marker tap
 * offers a delete popup, and a drag closes that popup. Leaving edit mode detaches these listeners
 * and builds the polygon from the current marker positions. markerList is the only source of
 * vertices, mInfoWindow records whether a popup is open, and fenceOverlay holds the drawn polygon
 * so it can be removed when editing resumes.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.ixdenix.android.yuanqing.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FenceSettingActivity extends Activity
        implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMarkerDragListener, View.OnClickListener {

    /**
     * EXTRA_IS_EDIT_MODE defaults to true when absent. EXTRA_VERTEXES must hold a serialized
     * ArrayList of LatLng.
     */
    public static final String EXTRA_IS_EDIT_MODE = "is_edit_mode";
    public static final String EXTRA_VERTEXES = "vertexes";

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Button editBtn;
    private InfoWindow mInfoWindow;
    /**
     * One icon shared by every vertex marker, recycled in onDestroy.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    /**
     * Vertex markers in the order they were placed. Their positions, not this order, shape the
     * polygon, because generatePolygon sorts them.
     */
    private List<Marker> markerList;
    private Overlay fenceOverlay;
    private boolean isEditMode;
    private LocationClient mLocClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_setting);
        markerList = new ArrayList<>();
        boolean isEditEnable = getIntent().getBooleanExtra(EXTRA_IS_EDIT_MODE, true);
        mMapView = (MapView) findViewById(R.id.fence_map_view);
        // editBtn must be found before initBaiduMap runs, because switching edit mode on or off
        // sets its text.
        editBtn = (Button) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);
        initBaiduMap(isEditEnable);
    }

    private void initBaiduMap(boolean isEditEnable) {
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        // Edit mode is set before the passed vertices are drawn because generatePolygon turns edit
        // mode back on when there are fewer than three. Setting it afterwards would undo that.
        if (isEditEnable) {
            enableEditMode();
        } else {
            disableEditMode();
        }
        // 记录坐标点集合
        ArrayList<LatLng> vertexes = (ArrayList<LatLng>) getIntent().getSerializableExtra(EXTRA_VERTEXES);
        if (vertexes != null) {
            // 根据坐标的点集合来绘制电子围栏
            for (LatLng vertex : vertexes) {
                addVertexOverlay(vertex);
            }
            generatePolygon();
        }
        // The zoom of 17 is applied after any overlays are added. The location fix later recenters
        // the map but keeps this zoom.
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
        // 初始化定位数据
        initLocation();
    }

    private void initLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(mLocListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates, so fixes are in the same coordinate system
        // the Baidu map draws in.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        mLocClient.start();  //注意要调用，否则无定位结果回调
    }

    public BDLocationListener mLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // onDestroy sets mMapView to null, so a fix that arrives after destruction is dropped.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);

            LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLocation);
            mBaiduMap.animateMapStatus(u);
            // Only the first fix is used: after the map is centered on it, the client is stopped
            // and the listener removed.
            closeLocationRequest();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    };

    private void closeLocationRequest() {
        // The isStarted check lets this run twice without harm, once after the first fix and again
        // from onDestroy.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(mLocListener);
        }
    }

    public void clearOverlay(View view) {
        mBaiduMap.clear();
    }

    public void addVertexOverlay(LatLng vertex) {
        // 通过marker 记录边界点的位置
        OverlayOptions ooVertex = new MarkerOptions().position(vertex)
                .icon(markerIcon).zIndex(markerList.size() + 1).draggable(true);
        markerList.add((Marker) mBaiduMap.addOverlay(ooVertex));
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
        closeLocationRequest();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        markerIcon.recycle();
        super.onDestroy();
    }

    private void handleMapClick(LatLng latLng) {
        // A tap while the delete popup is open only closes it. A vertex is added only when no
        // popup is showing.
        if (mInfoWindow != null) {
            mBaiduMap.hideInfoWindow();
            mInfoWindow = null;
        } else {
            addVertexOverlay(latLng);
        }
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        handleMapClick(latLng);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        handleMapClick(mapPoi.getPosition());
        return false;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // A new delete button is built on each tap. Its click removes the marker from both
        // markerList and the map, so the next polygon leaves it out.
        Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.map_popup);
        button.setText(getString(R.string.delete));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markerList.remove(marker);
                marker.remove();
                mBaiduMap.hideInfoWindow();
                mInfoWindow = null;
            }
        });
        mInfoWindow = new InfoWindow(button, marker.getPosition(),
                getResources().getDimensionPixelOffset(R.dimen.map_popup_margin));
        mBaiduMap.showInfoWindow(mInfoWindow);
        return true;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Starting a drag closes any open delete popup and clears mInfoWindow, so the next map tap
        // adds a vertex instead of just closing a popup.
        mBaiduMap.hideInfoWindow();
        mInfoWindow = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_btn:
                // Leaving edit mode builds the polygon. Entering it removes the old polygon so
                // markers can be changed without the previous outline on screen.
                if (isEditMode) {
                    disableEditMode();
                    generatePolygon();
                } else {
                    if (fenceOverlay != null) {
                        fenceOverlay.remove();
                    }
                    enableEditMode();
                }
                break;
            default:
                break;
        }
    }

    private void enableEditMode() {
        isEditMode = true;
        editBtn.setText(getString(R.string.complete));
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMarkerDragListener(this);
    }

    private void disableEditMode() {
        isEditMode = false;
        editBtn.setText(getString(R.string.edit));
        mBaiduMap.setOnMapClickListener(null);
        mBaiduMap.setOnMarkerClickListener(null);
        mBaiduMap.setOnMarkerDragListener(null);
    }

    private void generatePolygon() {
        // With fewer than three markers no polygon is drawn and edit mode turns back on, so a
        // press meant to finish editing leaves the user still editing.
        if (markerList.size() < 3) {
            Toast.makeText(this, getString(R.string.error_vertex_size), Toast.LENGTH_SHORT).show();
            enableEditMode();
        } else {
            List<LatLng> vertexPoints = new ArrayList<>();
            // 这里的 basePoint 取纬度最小的点
            LatLng minLatPoint = markerList.get(0).getPosition();
            for (Marker marker : markerList) {
                if (marker.getPosition().latitude < minLatPoint.latitude) {
                    minLatPoint = marker.getPosition();
                }
                vertexPoints.add(marker.getPosition());
            }
            sortPoints(vertexPoints, minLatPoint);
            OverlayOptions ooPolygon = new PolygonOptions().points(vertexPoints)
                    .zIndex(1).fillColor(getResources().getColor(R.color.fence_bg_color))
                    .stroke(new Stroke(
                            getResources().getDimensionPixelSize(R.dimen.fence_stroke_width),
                            getResources().getColor(R.color.fence_bg_stroke)));
            fenceOverlay = mBaiduMap.addOverlay(ooPolygon);
        }
    }

    private void sortPoints(List<LatLng> points, final LatLng basePoint) {
        // Orders points by their angle from the pivot, with latitude as y and longitude as x in
        // atan2, running counterclockwise from due east; the pivot compares greater and ends up
        // last. Example with pivot (0,0): point lat 1, lng 1 has angle π/4 and point lat 1, lng -1
        // has 3π/4, so the order is those two, then the pivot.
        Collections.sort(points, new Comparator<LatLng>() {
            @Override
            public int compare(LatLng lhs, LatLng rhs) {
                if (lhs.latitude == basePoint.latitude && lhs.longitude == basePoint.longitude) {
                    return 1;
                } else if (rhs.latitude == basePoint.latitude && rhs.longitude == basePoint.longitude) {
                    return -1;
                } else {
                    return Math.atan2(lhs.latitude - basePoint.latitude, lhs.longitude - basePoint.longitude)
                            > Math.atan2(rhs.latitude - basePoint.latitude, rhs.longitude - basePoint.longitude) ? 1 : -1;
                }
            }
        });
    }
}

/*
 * Lets the user edit a geographic fence (a "pen") on a Baidu map and check it before it is used. A
 * fence is a circle when the pen type is 1 (one centre marker plus a radius typed into a field) or
 * a polygon when the type is 2 (exactly six markers). onCreate reads the pen being edited and the
 * list of saved pens from JSON intent extras. It then builds the views and the map, starts a
 * single location request, and places the stored points as markers. Map taps, drags, deletes and
 * radius edits change markerList. Each change removes the drawn fence with removePen and redraws
 * it with drawPen, which draws only when the marker count suits the type. Subclasses call
 * getSetting to check the form and write its values into mPenInfo.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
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
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.PenInfo;
import com.ixdenix.android.yuanqing.models.PointInfo;
import com.ixdenix.android.yuanqing.ui.DropDownListView;
import com.ixdenix.android.yuanqing.ui.DropDownView;
import com.ixdenix.android.yuanqing.ui.MapToastManager;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One instance serves as the map click, marker click and drag, view click, geocoder and both
 * drop-down listeners, so shared callbacks such as onClick and onDropItemClick tell their sources
 * apart by view id.
 */
public class BasePenActivity extends BaseActivity implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener, View.OnClickListener, TitleBar.TitleBarActionListener, DropDownView.OnDropItemClickListener, OnGetGeoCoderResultListener, DropDownListView.OnDropItemClickListener {

    private EditText mPositionEt;

    private EditText mRadiusEt;
    private DropDownListView mShapeDdv;

    protected Button mSureBt;
    protected Button mCancelBt;

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    protected boolean mMoveToPosition = true; // move the map to the current location once it is received

    /**
     * Holds only the fence shape drawn last. generateCircle and generatePolygon replace this
     * reference, so drawing again without removePen first would leave the earlier shape on the map
     * with nothing able to remove it.
     */
    private Overlay fenceOverlay;

    private BitmapDescriptor circleIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_sign);
    private BitmapDescriptor polygonIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_item_img);
    /**
     * Icon for markers added from now on. loadPenInfoToView and the shape drop-down set it to
     * circleIcon or polygonIcon; markers already on the map keep the icon they were given.
     */
    private BitmapDescriptor mCurrentIcon;

    /**
     * Latest location fix, read by the address search for its city. It stays null until the first
     * fix arrives, and while it is null a search does nothing.
     */
    private BDLocation mCurrentLocation;

    private LocationClient mLocClient;

    public BDLocationListener mLocListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // mMapView is set to null in onDestroy, so a fix that arrives after the activity is
            // destroyed is dropped here.
            if (location == null || mMapView == null) {
                return;
            }
            mCurrentLocation = location;
            // Feeds the fix into the map's my-location layer, which initBaiduMap enabled, with the
            // fix radius as its accuracy circle.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (mMoveToPosition) {
                LatLng currentLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLng);
                mBaiduMap.animateMapStatus(u);
            }
            // Stops the client after the first usable fix, so location is fetched once per
            // activity and not tracked.
            closeLocationRequest();
        }

        public void onReceivePoi(final BDLocation poiLocation) {
        }
    };

    /**
     * Markers in the order they were placed; zIndex also follows this order. Its size decides
     * whether a fence is drawn and whether getSetting passes: 1 for a circle and 6 for a polygon.
     * For a circle, index 0 is the centre.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    private GeoCoder mGeoSearch = null;
    protected Context mContext;

    protected TitleBar mTitileBar;
    /**
     * Pen names in the same order as mAllPens, so a position picked in mMarkDdv indexes both. It
     * stays null when no pens extra is given.
     */
    private String[] mMarkArray;
    private EditText mMarkEt;
    private DropDownListView mMarkDdv;
    protected EditText mPhoneEt;
    private TextView mRightTv;

    private List<PenInfo> mAllPens;
    protected PenInfo mPenInfo;
    private String mChildName;
    protected String mImei;

    protected Gson mGson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen);
        mContext = this;
        mGson = new Gson();
        Intent intent = getIntent();
        mChildName = intent.getStringExtra("extra_beguard_name");
        mImei = intent.getStringExtra("extra_imei_num");
        String pen = intent.getStringExtra("extra_pen_info");
        // A missing or empty pen extra starts editing from a fresh PenInfo rather than failing.
        if (pen != null && !pen.isEmpty()) {
            mPenInfo = mGson.fromJson(pen, PenInfo.class);
        } else {
            mPenInfo = new PenInfo();
        }

        String pensStr = intent.getStringExtra("extra_pens_array");
        if (pensStr != null && !pensStr.isEmpty()) {
            Type type = new TypeToken<List<PenInfo>>() {
            }.getType();
            mAllPens = mGson.fromJson(pensStr, type);
            // Built in the same loop order as mAllPens, which keeps the drop-down positions
            // aligned with the pen list.
            mMarkArray = new String[mAllPens.size()];
            for (int index = 0; index < mAllPens.size(); index++) {
                mMarkArray[index] = mAllPens.get(index).getPen_name();
            }
        } else {
            mAllPens = new ArrayList<PenInfo>();
        }
        // The order matters: initView assigns mMapView, initBaiduMap needs it, and
        // loadPenInfoToView adds markers to mBaiduMap. Setting the radius text in
        // loadPenInfoToView also fires the radius watcher, which draws on the map.
        initTitleBar();
        initView();
        initBaiduMap();
        loadPenInfoToView();
    }

    private void initTitleBar() {
        mTitileBar = (TitleBar) findViewById(R.id.title_bar);
        mTitileBar.setTitle(getString(R.string.pen_setting));
        mRightTv = (TextView) mTitileBar.findViewById(R.id.tv_right);
        Drawable head = getResources().getDrawable(R.drawable.head);
        // setCompoundDrawables uses the drawable's bounds, so they must be set first or the head
        // icon would not show. Placing it in the top slot puts it above the child's name.
        head.setBounds(0, 0, head.getMinimumWidth(), head.getMinimumHeight());
        mRightTv.setCompoundDrawables(null, head, null, null);
        mTitileBar.setRightText(mChildName);
        mTitileBar.setTitleBarActionListener(this);
    }

    private void initBaiduMap() {

        // hide baidu maps ui
        View child = mMapView.getChildAt(1);
        // Hides the map's second child when it is an image or zoom control. This removes the map's
        // own UI along with the scale and zoom controls turned off below.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();

        // Zoom level 17 is the starting zoom; a later location fix or a fence fit only moves or
        // refits the view.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);

        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMarkerDragListener(this);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);

        initLocation();
        initSearch();
    }

    private void initLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(mLocListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Asks for coordinates in the bd09ll system, which are the coordinates the map and the
        // fence markers use.
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void closeLocationRequest() {
        // The isStarted guard makes a second call harmless. That matters because both the first
        // fix and onDestroy call this method.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
            mLocClient.unRegisterLocationListener(mLocListener);
        }
    }

    private void initSearch() {
        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(this);
    }

    private void initView() {
        mShapeDdv = (DropDownListView) findViewById(R.id.shape_ddv);
        mRadiusEt = (EditText) findViewById(R.id.radius_et);
        mPositionEt = (EditText) findViewById(R.id.position_et);
        ImageView mSearchImg = (ImageView) findViewById(R.id.search_img);
        mMarkEt = (EditText) findViewById(R.id.mark_et);
        mMarkDdv = (DropDownListView) findViewById(R.id.mark_ddv);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);

        mShapeDdv.setOnDropItemClickListener(this);
        mShapeDdv.setParent((View) mShapeDdv.getParent());

        mMarkDdv.setOnDropItemClickListener(this);
        mMarkDdv.setParent((View) mMarkDdv.getParent());

        mRadiusEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each valid edit stores the radius and redraws at once. Typing "350" stores 3,
                // then 35, then 350, and redraws the circle each time. The radius is stored for
                // either pen type, but drawPen only draws a circle for type 1 with one marker.
                String radiusStr = s.toString().trim();
                // Skips empty input and a lone "-" so that partial typing does not throw. Any
                // other text that is not an integer, or one that overflows int, is ignored.
                if (radiusStr == null || radiusStr.isEmpty() || radiusStr.equals("-")) {
                    return;
                }
                Integer radius;
                try {
                    radius = Integer.parseInt(radiusStr);
                } catch (NumberFormatException e) {
                    return;
                }
                mPenInfo.setRadius(radius);
                // The old circle must be removed before drawing with the new radius, since
                // fenceOverlay tracks just one shape.
                removePen();
                drawPen();
            }
        });

        mSearchImg.setOnClickListener(this);
        mSureBt = (Button) findViewById(R.id.sure_bt);
        mCancelBt = (Button) findViewById(R.id.quit_bt);
        mSureBt.setOnClickListener(this);
        mCancelBt.setOnClickListener(this);

        // fenceMap
        mMapView = (MapView) findViewById(R.id.fence_map_view);
    }

    private void loadPenInfoToView() {
        // A type other than 1 or 2 leaves the shape drop-down without a selection but still uses
        // the circle icon, so a map tap then asks the user to choose a shape.
        switch (mPenInfo.getPen_type()) {
        case 1:
            mShapeDdv.setSelect(0);
            mCurrentIcon = circleIcon;
            break;
        case 2:
            mShapeDdv.setSelect(1);
            mCurrentIcon = polygonIcon;
            break;
        default:
            mCurrentIcon = circleIcon;
            break;
        }
        // This setText fires the radius watcher, which stores the same radius again and redraws.
        mRadiusEt.setText(String.valueOf(mPenInfo.getRadius()));
        mPositionEt.setText(mPenInfo.getAddress());
        mMarkEt.setText(mPenInfo.getPen_name());
        if (mMarkArray != null) {
            mMarkDdv.setArray(mMarkArray);
        }
        mPhoneEt.setText(mPenInfo.getRec_number());
        // Clears the markers and the fence before loading, so switching to another saved pen in
        // the mark drop-down does not stack its points on the old ones.
        removeAllPoints();
        List<LatLng> vertexes = new ArrayList<LatLng>();
        if (mPenInfo.getPoints() != null) {
            for (PointInfo pointInfo : mPenInfo.getPoints()) {
                LatLng latLng = new LatLng(pointInfo.getLatitude(), pointInfo.getLongitute());
                vertexes.add(latLng);
            }
        }
        if (vertexes != null && !vertexes.isEmpty()) {
            for (LatLng vertex : vertexes) {
                // Each call goes through drawPen, so the fence appears as soon as the marker count
                // reaches the type's required number.
                addVertexOverlay(vertex);
            }
        }

        // When the map should not follow the device's location, the camera is fitted to the stored
        // fence instead.
        if (!mMoveToPosition) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (mPenInfo.getPen_type() == 1) {
                PointInfo pos = mPenInfo.getPoints().get(0);
                LatLng c = new LatLng(pos.getLatitude(), pos.getLongitute());
                // The radius is turned into a rough degree offset: radius 500 gives 0.005. The
                // bounds then run from the centre minus 0.005 to the centre plus 0.005 in both
                // latitude and longitude.
                double degree = mPenInfo.getRadius() / 100000.0;
                LatLng latLng = new LatLng(c.latitude - degree, c.longitude - degree);
                Log.v("fence", "circle:" + latLng.latitude + "," + latLng.longitude);
                builder.include(latLng);
                latLng = new LatLng(c.latitude + degree, c.longitude + degree);
                Log.v("fence", "circle:" + latLng.latitude + "," + latLng.longitude);
                builder.include(latLng);
            } else if (mPenInfo.getPen_type() == 2 && mPenInfo.getPoints() != null) {
                for (PointInfo pointInfo : mPenInfo.getPoints()) {
                    LatLng latLng = new LatLng(pointInfo.getLatitude(), pointInfo.getLongitute());
                    Log.v("fence", "corner:" + latLng.latitude + "," + latLng.longitude);
                    builder.include(latLng);
                }
            }
            // With a polygon, the bounds cover all of its stored corners.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build());
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Returns true only when every check passes; each failure shows a toast and returns false.
     * Values are written into mPenInfo as they pass, so a failed call can leave the radius,
     * points, address or name already updated. The checks run in this order: the shape's own
     * rules, then address, mark, and phone.
     */
    protected boolean getSetting() {
        boolean result = false;

        switch (mPenInfo.getPen_type()) {
        case 1:
            String radiusStr = mRadiusEt.getEditableText().toString().trim();
            if (radiusStr == null || radiusStr.isEmpty()) {
                ToastManager.getInstance().showFail(getString(R.string.please_input_radius));
                return result;
            }
            // A radius that is not an integer or overflows int is refused like a missing one.
            try {
                mPenInfo.setRadius(Integer.parseInt(radiusStr));
            } catch (NumberFormatException e) {
                ToastManager.getInstance().showFail(getString(R.string.please_input_radius));
                return result;
            }
            // check
            if (markerList.size() != 1) {
                ToastManager.getInstance().showFail(getString(R.string.error_circle_size));
                return result;
            }
            mPenInfo.refreshPoints(markerList);
            break;
        case 2:
            // check
            if (markerList.size() != 6) {
                ToastManager.getInstance().showFail(getString(R.string.error_polygon_size));
                return result;
            }
            mPenInfo.refreshPoints(markerList);
            break;
        default:
            ToastManager.getInstance().showFail(getString(R.string.please_choose_pen_shape));
            return result;
        }

        String position = mPositionEt.getEditableText().toString().trim();
        if (position == null || position.isEmpty()) {
            ToastManager.getInstance().showFail(getString(R.string.please_input_address));
            return result;
        }
        mPenInfo.setAddress(position);
        // The mark is not trimmed, so a name made only of spaces passes this check.
        String mark = mMarkEt.getEditableText().toString();
        if (mark == null || mark.isEmpty()) {
            ToastManager.getInstance().showFail(getString(R.string.please_input_mark));
            return result;
        }
        mPenInfo.setPen_name(mark);
        String phone = mPhoneEt.getEditableText().toString().trim();
        if (phone == null || phone.isEmpty()) {
            ToastManager.getInstance().showFail(getString(R.string.please_input_receive_phone));
            return result;
        }
        // A phone number must be non-empty after trimming and must also pass
        // StringUtils.isPhoneNumber before it is stored.
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastManager.getInstance().showFail(getString(R.string.input_valid_phone_Number));
            return result;
        }

        mPenInfo.setRec_number(phone);
        result = true;
        return result;
    }

    /**
     * Draws the fence only when the marker count is complete: 1 for a circle, 6 for a polygon.
     * Otherwise it draws nothing. Callers that change an existing fence run removePen first.
     */
    private void drawPen() {
        switch (mPenInfo.getPen_type()) {
        case 1:
            if (1 == markerList.size()) {
                generateCircle();
            }
            break;
        case 2:
            if (6 == markerList.size()) {
                generatePolygon();
            }
            break;

        default:
            break;
        }
    }

    public void clearOverlay(View view) {
        mBaiduMap.clear();
    }

    public void addVertexOverlay(LatLng vertex) {
        // The marker is centred on the tapped point with its anchor at 0.5, 0.5, and it is
        // draggable, so onMarkerDragEnd can reshape the fence. Its zIndex is its 1-based position
        // in markerList.
        OverlayOptions ooVertex = new MarkerOptions().position(vertex).icon(mCurrentIcon).zIndex(markerList.size() + 1).draggable(true).anchor(0.5f, 0.5f);
        markerList.add((Marker) (mBaiduMap.addOverlay(ooVertex)));
        drawPen();
    }

    @Override
    protected void onPause() {
        // The MapView must be told of pause and resume so its rendering follows the activity's
        // lifecycle.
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
        // Location is stopped before mMapView is set to null, and the bitmap icons are recycled
        // only after the map is destroyed, since markers may still reference them.
        closeLocationRequest();
        mGeoSearch.destroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        circleIcon.recycle();
        polygonIcon.recycle();
        super.onDestroy();
    }

    private void handleMapClick(final LatLng latLng) {
        // A tap while the delete popup is open only closes the popup and adds no point.
        if (mInfoWindow != null) {
            mBaiduMap.hideInfoWindow();
            mInfoWindow = null;
        } else {
            switch (mPenInfo.getPen_type()) {
            case 1:
                // A circle has a single centre, so a tap moves it by clearing all markers and
                // placing a new one.
                removeAllPoints();
                addVertexOverlay(latLng);
                // The reverse geocode is asynchronous; its address is delivered to
                // onGetReverseGeoCodeResult.
                mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                break;
            case 2:
                // Refuses a seventh point with a toast, so markerList never grows past six through
                // taps.
                if (markerList.size() >= 6) {
                    ToastManager.getInstance().showFail(getString(R.string.can_not_add_point));
                    break;
                }
                addVertexOverlay(latLng);
                mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                break;
            default:
                ToastManager.getInstance().showFail(getString(R.string.please_choose_pen_shape));
                break;
            }
        }
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        handleMapClick(latLng);
    }

    @Override
    public boolean onMapPoiClick(final MapPoi mapPoi) {
        handleMapClick(mapPoi.getPosition());
        // Returning false leaves the map's own POI handling in place after the point is treated
        // like a plain tap.
        return false;
    }

    private InfoWindow mInfoWindow;

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Builds a one-button "delete" popup above the tapped marker, offset by map_popup_margin
        // pixels.
        Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.map_popup);
        button.setText(getString(R.string.delete));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The fence is removed and not redrawn; it needs the full marker count, so it
                // comes back when a new marker completes the set.
                removePen();
                markerList.remove(marker);
                marker.remove();
                mBaiduMap.hideInfoWindow();
                mInfoWindow = null;
            }
        });
        // Storing the window in mInfoWindow lets the next map tap just close it, and a drag start
        // hides it.
        mInfoWindow = new InfoWindow(button, marker.getPosition(), getResources().getDimensionPixelOffset(R.dimen.map_popup_margin));
        mBaiduMap.showInfoWindow(mInfoWindow);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onMarkerDrag(final Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(final Marker marker) {
        removePen();
        drawPen();
    }

    @Override
    public void onMarkerDragStart(final Marker marker) {
        mBaiduMap.hideInfoWindow();
        mInfoWindow = null;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
        case R.id.search_img:
            String searchStr = mPositionEt.getEditableText().toString().trim();
            // Blank text is refused with a toast. A search then runs only when the location fix
            // has supplied a city, since the geocoder search is scoped to that city.
            if ("".equals(searchStr) || searchStr == null) {
                ToastManager.getInstance().showFail(getString(R.string.please_input_search_address));
                break;
            }
            if (mCurrentLocation != null && (mCurrentLocation.getCity() != null && !mCurrentLocation.getCity().isEmpty())) {
                mGeoSearch.geocode(new GeoCodeOption().city(mCurrentLocation.getCity()).address(searchStr));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Safe to call when nothing is drawn. The reference is not cleared, so calling it again
     * removes the same overlay a second time.
     */
    private void removePen() {
        if (fenceOverlay != null) {
            fenceOverlay.remove();
        }
    }

    @Override
    public void onGetGeoCodeResult(final GeoCodeResult geoCodeResult) {
        // A failed or empty search shows "no result" and leaves the map where it was. On success
        // the address field and the camera move to the match.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastManager.getInstance().showFail(getString(R.string.no_search_result));
        } else {
            mPositionEt.setText(geoCodeResult.getAddress());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation());
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastManager.getInstance().showFail(getString(R.string.no_search_result));
        } else {
            mPositionEt.setText(reverseGeoCodeResult.getAddress());
            // The address is stored in mPenInfo as well as in the field, and showCircleNote and
            // showPolygonNote read it back from there.
            mPenInfo.setAddress(reverseGeoCodeResult.getAddress());
            switch (mPenInfo.getPen_type()) {
            case 1:
                showCircleNote(reverseGeoCodeResult.getLocation());
                break;
            case 2:
                showPolygonNote(reverseGeoCodeResult.getLocation());
                break;
            default:
                break;
            }
        }
    }

    private void removeAllPoints() {
        removePen();
        // The index is never incremented, because removing element 0 shifts the next marker into
        // its place; the loop ends when the list is empty.
        for (int index = 0; index < markerList.size();) {
            Marker marker = markerList.get(index);
            markerList.remove(index);
            marker.remove();
        }
    }

    private void generateCircle() {
        if (1 != markerList.size()) {
            Toast.makeText(this, getString(R.string.error_circle_size), Toast.LENGTH_SHORT).show();
            return;
        }
        // The circle's radius comes from mPenInfo, not the text field, so it follows the last
        // value the radius watcher parsed.
        LatLng centerLatPoint = markerList.get(0).getPosition();
        CircleOptions options = new CircleOptions();
        options.center(centerLatPoint);
        options.radius(mPenInfo.getRadius());
        options.fillColor(getResources().getColor(R.color.fence_bg_color));
        options.stroke(new Stroke(getResources().getDimensionPixelSize(R.dimen.fence_stroke_width), getResources().getColor(R.color.fence_bg_stroke)));
        fenceOverlay = mBaiduMap.addOverlay(options);
    }

    private void generatePolygon() {
        if (6 != markerList.size()) {
            Toast.makeText(this, getString(R.string.error_polygon_size), Toast.LENGTH_SHORT).show();
            return;
        }

        // draw polygonMap
        List<LatLng> vertexPoints = new ArrayList<LatLng>();
        // Starts from the first marker and ends with the marker of lowest latitude, which becomes
        // the pivot for ordering the polygon's vertices.
        LatLng minLatPoint = markerList.get(0).getPosition();
        // get minLatPoint

        for (Marker marker : markerList) {
            if (marker.getPosition().latitude < minLatPoint.latitude) {
                minLatPoint = marker.getPosition();
            }
            vertexPoints.add(marker.getPosition());
        }

        // Markers are in tap order, which could make the edges cross. Sorting by angle around the
        // lowest point gives a polygon outline that runs around the pivot without crossing.
        sortPoints(vertexPoints, minLatPoint);

        PolygonOptions po = new PolygonOptions().points(vertexPoints).zIndex(1).fillColor(getResources().getColor(R.color.fence_bg_color))
                .stroke(new Stroke(getResources().getDimensionPixelSize(R.dimen.fence_stroke_width), getResources().getColor(R.color.fence_bg_stroke)));
        fenceOverlay = mBaiduMap.addOverlay(po);
    }

    private void showCircleNote(LatLng centerLatPoint) {
        if (mPenInfo.getAddress() == null || mPenInfo.getAddress().isEmpty()) {
            return;
        }
        // The note is shown only when an address is known, with the centre coordinates on the
        // first line and the address on the second.
        String str = getString(R.string.center_latitude) + String.valueOf(centerLatPoint.latitude);
        str = str + "  " + getString(R.string.center_longitude) + String.valueOf(centerLatPoint.longitude);
        str = str + "\n" + mPenInfo.getAddress();
        MapToastManager.getInstance().showNoImg(str);
    }

    private void showPolygonNote(LatLng latPoint) {
        if (mPenInfo.getAddress() == null || mPenInfo.getAddress().isEmpty()) {
            return;
        }
        String str = getString(R.string.latitude) + ":" + String.valueOf(latPoint.latitude);
        str = str + "  " + getString(R.string.longitude) + ":" + String.valueOf(latPoint.longitude);
        str = str + "\n" + mPenInfo.getAddress();
        MapToastManager.getInstance().showNoImg(str);
    }

    /**
     * Sorts points by the angle from basePoint, atan2 of latitude difference over longitude
     * difference, from smallest to largest, and puts basePoint last. With base (0,0), point A at
     * (lat 1, lon 1) has angle π/4 and point B at (lat 1, lon −1) has 3π/4, so the order is A, B,
     * base.
     */
    private void sortPoints(List<LatLng> points, final LatLng basePoint) {
        Collections.sort(points, new Comparator<LatLng>() {

            @Override
            public int compare(final LatLng lhs, final LatLng rhs) {
                if (lhs.latitude == basePoint.latitude && lhs.longitude == basePoint.longitude) {
                    return 1;
                }
                if (rhs.latitude == basePoint.latitude && rhs.longitude == basePoint.longitude) {
                    return -1;
                }
                return Math.atan2(lhs.latitude - basePoint.latitude, lhs.longitude - basePoint.longitude) > Math.atan2(rhs.latitude - basePoint.latitude, rhs.longitude - basePoint.longitude)
                        ? 1
                        : -1;
            }
        });
    }

    @Override
    public void onDropItemClick(final View view, final int position) {
        int currentType;
        switch (view.getId()) {
        case R.id.shape_ddv:
            currentType = mPenInfo.getPen_type();
            // Position 0 means circle and 1 means polygon; any other position keeps the current
            // type.
            if (position == 0) {
                currentType = 1;
                mCurrentIcon = circleIcon;
            } else if (1 == position) {
                currentType = 2;
                mCurrentIcon = polygonIcon;
            }
            // Changing shape clears the markers, because a circle's centre and polygon corners are
            // not interchangeable. Choosing the same shape again keeps them.
            if (currentType != mPenInfo.getPen_type()) {
                removeAllPoints();
            }
            mPenInfo.setPen_type(currentType);
            break;
        case R.id.mark_ddv:
            mMarkEt.setText(mMarkDdv.getArray()[position]);
            // Copies the chosen saved pen's type, points, radius, address and name into the pen
            // being edited. The phone is taken from the field so the number already typed is kept
            // through the reload.
            PenInfo samplePen = mAllPens.get(position);

            mPenInfo.setPen_type(samplePen.getPen_type());
            mPenInfo.setPoints(samplePen.getPoints());
            mPenInfo.setRadius(samplePen.getRadius());
            mPenInfo.setAddress(samplePen.getAddress());
            // loadPenInfoToView refills the name and phone fields from mPenInfo.
            mPenInfo.setPen_name(samplePen.getPen_name());
            mPenInfo.setRec_number(mPhoneEt.getEditableText().toString().trim());
            loadPenInfoToView();
            break;
        default:
            break;
        }
    }

}

/*
 * Shows one guarded device's recorded track for a chosen day on a Baidu map and replays it as an
 * animated marker. On start it centres the map once on the phone's own position, then waits for a
 * date from the date dialog. onLeftButtonClick stores the day, and getRoutes fetches that day's
 * locations. notifyChange fills the summary and enables the watch button, and generateRouteOverlay
 * turns the first record's points into a LocusOverlay path. The play, pause, slow and fast
 * controls drive that overlay, and playEnd resets the play button.
 */
package com.ixdenix.android.yuanqing.security;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.LocusInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.DLocation;
import com.ixdenix.android.yuanqing.net.models.Location;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.CustomLoadingDialog;
import com.ixdenix.android.yuanqing.ui.MessageShowManager;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TrackSearchActivity extends BaseActivity implements View.OnClickListener,
        CustomDateDialog.OnCompleteClickListener, LocusOverlay.PlayEndListener {

    private TitleBar titleBar;

    /**
     * 日期
     */
    private Calendar selectedCalendar;
    private TextView dateTxt;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private Button watchBtn;
    private ImageView mPlayBtn;
    private TextView slowFast;
    private TextView fastTxt;
    /**
     * Last response from getAllLocations; only element 0 is ever shown or drawn.
     */
    private List<DLocation> mLocations;
    private LinearLayout controlLayout;

    private LocusOverlay routeOverlay;
    private ImageView playImg;

    private String guardedName;
    private String guardedImei;
    private String headImg;

    /**
     * Record currently shown and drawn, or null when the day had none; the play click checks it
     * before playing.
     */
    private DLocation curDLocation;

    private CustomLoadingDialog loadingDialog;
    private LocationClient locClient;
    /**
     * Head marker snapshot, built once on first use and reused for every later overlay.
     */
    private Bitmap headMarkerBitmap;

    private View headMarkerView;

    /**
     * Labels keyed by sub mode 1 to 3; key 2 is the fallback for empty results and unknown modes.
     */
    private Map<Integer, String> subModeMap;

    private ImageView panelSwitch;

    /**
     * Tracks whether the search panel is shown, starting true to match the arrow drawn when it is
     * open.
     */
    private boolean panelShowing = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_search);

        // Sets the process-wide default zone, so Calendar.getInstance below and the midnight
        // stored from the date dialog are measured in GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

        selectedCalendar = Calendar.getInstance();

        guardedName = getIntent().getStringExtra("extra_beguard_name");
        guardedImei = getIntent().getStringExtra("extra_imei_num");
        headImg = getIntent().getStringExtra("extra_head_img");

        subModeMap = new HashMap<>();
        subModeMap.put(1, getString(R.string.location_sub_mode));
        subModeMap.put(2, getString(R.string.inertia_sub_mode));
        subModeMap.put(3, getString(R.string.sos_sub_mode));

        // initView must run before initBaiduMap, because it fills mMapView, which initBaiduMap
        // reads.
        initView();
        initHeadMarkerView();
        MessageShowManager.initManager(this);
        MessageShowManager.getInstance().showFail(getString(R.string.track_notify));

        initBaiduMap();

        panelSwitch = (ImageView) findViewById(R.id.panel_switch);
        panelSwitch.setOnClickListener(this);
    }

    /**
     * 初始化地图相关
     */
    private void initBaiduMap() {

        mBaiduMap = mMapView.getMap();
        // Zoom level 17 is set before the location fix arrives, so the later newLatLng update only
        // pans.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);

        mMapView.showScaleControl(false);
        // Hides the map's built-in zoom buttons by finding the first ZoomControls child.
        int childCount = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
        // Also removes the map view's child at index 1.
        mMapView.removeViewAt(1);

        initLocation();
    }

    private void initLocation() {
        locClient = new LocationClient(this);
        locClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");// 设置百度经纬度坐标系格式

        locClient.setLocOption(option);
        // Starts one high-accuracy request in BD09LL coordinates, which are the coordinates the
        // map expects; the listener stops it after the first fix.
        locClient.start();
    }


    private void closeLocationRequest() {
        // Guarded by isStarted because both the listener and onDestroy call this, and the listener
        // may already have stopped the client.
        if (locClient.isStarted()) {
            locClient.stop();
            locClient.unRegisterLocationListener(locListener);
        }
    }

    public BDLocationListener locListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // mMapView is set to null in onDestroy, so a fix arriving after destruction is ignored
            // here.
            if (location != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();

                mBaiduMap.setMyLocationData(locData);
                LatLng currentLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLng);
                mBaiduMap.animateMapStatus(u);
                // Stops after one fix, so the map is centred once and does not follow the phone
                // while a track is viewed.
                closeLocationRequest();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    };

    private void getRoutes() {

        getLoadingDialog().show();

        long selectTime = selectedCalendar.getTime().getTime();
        // Converts the midnight stored in selectedCalendar from milliseconds to seconds for the
        // request.
        Long beginTime = selectTime / 1000;
        // The window spans one whole day, inclusive: 86400 - 1 gives the end as beginTime + 86399,
        // the last second before the next midnight.
        long endTime = selectTime / 1000 + 1 * 3600 * 24 - 1;

        SecurityService.getInstance().getAllLocations(guardedImei, beginTime, endTime,
                new NetCallback<List<DLocation>>() {

                    @Override
                    public void success(List<DLocation> responseData) {
                        Log.i("location ", "--------------success---------");
                        mLocations = responseData;

                        // notifyChange runs before the dialog closes, so the summary is already
                        // filled when the spinner goes away.
                        notifyChange();
                        if (getLoadingDialog().isShowing()) {
                            getLoadingDialog().dismiss();
                        }
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        if (getLoadingDialog().isShowing()) {
                            getLoadingDialog().dismiss();
                        }
                        ToastManager.getInstance().showFail(errorMsg);
                    }

                    @Override
                    public void internalFailure() {
                        if (getLoadingDialog().isShowing()) {
                            getLoadingDialog().dismiss();
                        }
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                });
    }

    /**
     * Creates the loading dialog lazily, so every callback shows and dismisses the same instance.
     */
    private CustomLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CustomLoadingDialog(this);
        }

        return loadingDialog;
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(guardedName);

        mMapView = (MapView) findViewById(R.id.locus_map_view);

        dateTxt = (TextView) findViewById(R.id.id_date_txt);
        dateTxt.setOnClickListener(this);

        watchBtn = (Button) findViewById(R.id.id_watch_track);
        watchBtn.setOnClickListener(this);
        // The watch button stays disabled until the first fetch succeeds and notifyChange enables
        // it.
        watchBtn.setClickable(false);
        mPlayBtn = (ImageView) findViewById(R.id.id_play_img);

        findViewById(R.id.id_slow_txt).setOnClickListener(this);

        findViewById(R.id.id_fast_txt).setOnClickListener(this);

        // The play image's tag holds the play state: 0 is not playing, 1 is playing.
        findViewById(R.id.id_play_img).setTag(0);

        findViewById(R.id.id_play_img).setOnClickListener(this);

        controlLayout = (LinearLayout) findViewById(R.id.id_control_layout);
        // The playback controls stay hidden until generateRouteOverlay has built an overlay and
        // shows them.
        controlLayout.setVisibility(View.GONE);
    }

    private static final int SELECTED_TIME = 2;

    /**
     * Starts at -1 so that onLeftButtonClick only acts on dates coming from the date text's
     * dialog.
     */
    private int currentTimeMode = -1;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.id_date_txt:

                currentTimeMode = SELECTED_TIME;

                CustomDateDialog dialog = getDialog();
                dialog.setCalendar(selectedCalendar);
                dialog.show();

                break;
            case R.id.id_watch_track:

                // Redraws the path from whatever curDLocation holds, including null, which yields
                // an empty route.
                generateRouteOverlay(curDLocation);

                break;
            case R.id.id_slow_txt:
                // 点击慢进
                if (routeOverlay.getCurrentState() == LocusOverlay.PLAYING) {
                    try {
                        // Lowers the factor in steps of 100 only while it is above 100, so a
                        // factor of 200 drops to 100 and then stays there.
                        if (routeOverlay.getSpeedFactor() > 100) {
                            routeOverlay.setSpeedFactor(routeOverlay.getSpeedFactor() - 100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.id_fast_txt:
                // 点击快进
                if (routeOverlay.getCurrentState() == LocusOverlay.PLAYING) {
                    try {
                        // Raises the factor in steps of 100 with no upper bound; like slowing, it
                        // only takes effect while playing.
                        routeOverlay.setSpeedFactor(routeOverlay.getSpeedFactor() + 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.id_play_img:
                // 点击播放
                // 1==playing state , 0 == none playing state.

                if (view.getTag() == Integer.valueOf(1)) {
                    // 播放状态，点击后进入暂停状态
                    routeOverlay.pause();
                    view.setTag(0);

                    ((ImageView) view).setImageResource(R.drawable.play);
                } else {
                    // 非播放状态
                    if (routeOverlay.getCurrentState() == LocusOverlay.PAUSED) {
                        // 暂停状态进入播放状态
                        routeOverlay.resume();
                        view.setTag(1);

                        ((ImageView) view).setImageResource(R.drawable.pause_img);
                    } else {
                        // 开始状态进入播放
                        routeOverlay.setMarkerIcon(BitmapDescriptorFactory.fromBitmap(getHeadMarkerBitmap()));
                        if (curDLocation == null) {
                            ToastManager.getInstance().showFail(getString(R.string.null_positions));
                            return;
                        }

                        // Needs more than two raw points, counted before duplicates are removed;
                        // with two or fewer a toast is shown and the tag stays 0.
                        if (curDLocation.getLocations().size() > 2) {
                            routeOverlay.play();
                            view.setTag(1);
                            ((ImageView) view).setImageResource(R.drawable.pause_img);
                        } else {
                            ToastManager.getInstance().showFail(getString(R.string.not_enough_positions));
                        }

                    }
                }

                break;
            case R.id.panel_switch:

                // Flips the flag first, so the panel visibility and the arrow both follow the new
                // value; the down arrow is shown while the panel is open.
                panelShowing = !panelShowing;
                View searchPanel = findViewById(R.id.search_panel);
                searchPanel.setVisibility(panelShowing ? View.VISIBLE : View.GONE);
                panelSwitch.setImageResource(panelShowing?R.drawable.arrow_down:R.drawable.arrow_up);

                break;
            default:
                break;
        }
    }

    /**
     * Inflates the marker layout once, and ImageLoader then loads headImg into its round image.
     */
    private void initHeadMarkerView() {
        if (null == headMarkerView) {
            headMarkerView = LayoutInflater.from(this).inflate(R.layout.info_marker_item, null);

            CircleImageView imageView = (CircleImageView) headMarkerView.findViewById(R.id.id_img);
            ImageLoader.getInstance().displayImage(headImg, imageView);
        }
    }

    /**
     * Measures with UNSPECIFIED so the view takes its natural size, lays it out at the origin,
     * then returns its drawing cache as the bitmap.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /**
     * The bitmap is taken from headMarkerView on first call and cached; later changes to that view
     * are not reflected.
     */
    private Bitmap getHeadMarkerBitmap() {

        if (headMarkerBitmap == null) {
            headMarkerBitmap = convertViewToBitmap(headMarkerView);
        }

        return headMarkerBitmap;
    }

    private CustomDateDialog getDialog() {
        // A new dialog is built on every date click, with this activity as its completion
        // listener.
        CustomDateDialog customDateDialog = new CustomDateDialog(this, 0);
        customDateDialog.setOnCompleteClickListenerr(this);

        if (currentTimeMode == SELECTED_TIME) {

        }
        return customDateDialog;
    }

    @Override
    public void onLeftButtonClick(String date) {
        // Expects a year-month-day string split on '-'; a string with fewer than three parts
        // throws at dates[1] or dates[2].
        String[] dates = date.split("-");

        if (currentTimeMode == SELECTED_TIME) {
            // 开始

            int selectedYear = Integer.valueOf(dates[0]);
            int selectedMonth = Integer.valueOf(dates[1]);
            int selectedDay = Integer.valueOf(dates[2]);
            // Calendar months are zero-based, so a month field of 3 becomes 2, Calendar's March;
            // time is set to midnight for the day window in getRoutes.
            selectedCalendar.set(selectedYear, selectedMonth - 1, selectedDay, 0, 0, 0);

            dateTxt.setText(date);

            getRoutes();
        }

    }

    private void notifyChange() {

        // With no data the counts read zero and curDLocation becomes null, but the watch button is
        // still enabled, so watching draws an empty route.
        if (mLocations == null || mLocations.isEmpty()) {

            ((TextView) findViewById(R.id.id_sub_mode)).setText("" + subModeMap.get(2));
            ((TextView) findViewById(R.id.id_count)).setText("0");
            ((TextView) findViewById(R.id.id_inner_count)).setText("0");
            ((TextView) findViewById(R.id.id_outer_count)).setText("0");

            watchBtn.setBackgroundResource(R.drawable.blue_button_selector);
            watchBtn.setClickable(true);
            curDLocation = null;
            return;
        }

        DLocation dLocation = mLocations.get(0);

        // A sub mode outside keys 1 to 3 gives null here and falls back to the key 2 label.
        String subModeStr = subModeMap.get(dLocation.getSub_mode());

        if (subModeStr == null) {
            subModeStr = subModeMap.get(2);
        } else {
            subModeStr = subModeMap.get(dLocation.getSub_mode());
        }

        ((TextView) findViewById(R.id.id_sub_mode)).setText("" + subModeStr);
        ((TextView) findViewById(R.id.id_count)).setText("" + dLocation.getCount());
        ((TextView) findViewById(R.id.id_inner_count)).setText("" + dLocation.getInner_count());
        ((TextView) findViewById(R.id.id_outer_count)).setText("" + dLocation.getOuter_count());

        watchBtn.setBackgroundResource(R.drawable.blue_button_selector);
        watchBtn.setClickable(true);
        curDLocation = dLocation;
    }

    private void generateRouteOverlay(DLocation dLocation) {

        // The overlay is created once, and later calls only replace its data.
        if (routeOverlay == null) {
            routeOverlay = new LocusOverlay(mBaiduMap); // 初始化
            routeOverlay.setListener(this);
            routeOverlay.setContext(this);
        }

        List<LocusInfo> routeLine = new ArrayList<>();

        if (dLocation != null && dLocation.getLocations().size() > 0) {

            for (Location location : dLocation.getLocations()) {
                LocusInfo route = new LocusInfo(//
                        new LatLng(location.getLatitude(), location.getLongitute()), //
                        new Date(location.getUploaded_at() * 1000L));
                routeLine.add(route);
            }
        }

        // Removes repeated coordinates before the overlay animates between points.
        routeLine = handleRouteData(routeLine);

        routeOverlay.setData(routeLine);
        routeOverlay.setMarkerIcon(BitmapDescriptorFactory.fromBitmap(getHeadMarkerBitmap()));
        // Resets the play tag and icon to match routeOverlay.reset, so the next play click starts
        // a new playback instead of resuming.
        mPlayBtn.setTag(0);
        mPlayBtn.setImageResource(R.drawable.play);
        routeOverlay.reset();

        // Makes the control bar's background partly transparent, alpha 100 out of 255, then
        // reveals it.
        controlLayout.getBackground().setAlpha(100);
        controlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 去除路由中的重复点
     */
    private List<LocusInfo> handleRouteData(List<LocusInfo> routeLine) {
        List<LocusInfo> routeList = new ArrayList<>();

        if (routeLine == null || routeLine.isEmpty()) {
            return routeList;
        }

        LocusInfo locusInfo = routeLine.get(0);

        routeList.add(locusInfo);

        // Each point is compared with the last kept point, so only consecutive repeats are
        // dropped: A, A, B, A becomes A, B, A.
        for (int index = 1; index < routeLine.size(); index++) {

            LocusInfo currentLocus = routeLine.get(index);

            // Uses exact double equality, so only identical coordinates count as repeats.
            if (locusInfo.getLatitude() == currentLocus.getLatitude() // 过滤经纬度重合的点，防止动画出现问题
                    && locusInfo.getLongitude() == currentLocus.getLongitude()) {
                continue;
            }

            routeList.add(currentLocus);
            locusInfo = currentLocus;
        }


        return routeList;
    }


    @Override
    public void playEnd() {
        // Posted with runOnUiThread so the button changes run on the main thread, whichever thread
        // the overlay calls from.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.id_play_img).setTag(0);
                        ((ImageView) findViewById(R.id.id_play_img)).setImageResource(R.drawable.play);
                    }
                }
        );
    }


    @Override
    protected void onDestroy() {
        // The location client is stopped first, and mMapView is nulled last so that any late
        // location callback hits the null check and returns.
        closeLocationRequest();

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (routeOverlay != null) {
            routeOverlay.reset();
        }
        mMapView.onDestroy();
        mMapView = null;

        super.onDestroy();
    }

}

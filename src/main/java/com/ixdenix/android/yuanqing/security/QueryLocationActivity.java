/*
 * Screen for one watched device, identified by the IMEI and name passed in the intent extras.
 * onCreate sets up the title bar and map, then starts two requests: getFamilyNum fills
 * familyNumbers, and getLocations(false) draws today's points. Each click goes to exactly one
 * path. The phone row opens chooseMonitorPhone, which writes the chosen number into
 * tvMonitorPhone; the submit button runs listen, which sends that text. The query button runs
 * locate, which asks the server for a report and then posts a delayed getLocations(true) on the
 * shared handler. onDestroy cancels that pending reload before the map is torn down.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.DLocation;
import com.ixdenix.android.yuanqing.net.models.Location;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 立即定位和监听. 打开时在地图上标出被监护人今天上报的位置(最新的位置居中);
 * "立即定位"请求设备上报位置, 稍后重新读取位置; "立即监听"让设备回拨所选的亲情号码.
 */
public class QueryLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 请求定位后等待设备上报的时间
     */
    private static final long LOCATE_WAIT_MILLIS = 10 * 1000;

    /**
     * Both extras are read once in onCreate and are null if the starting intent lacks them; the
     * IMEI is passed to every SecurityService call.
     */
    private String beguardName;
    private String beguardImei;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Built on mBaiduMap in onCreate, so it must come after getMap(); each successful location
     * load replaces its data.
     */
    private MarkerOverlay markerOverlay;

    private TextView tvMonitorPhone;
    /**
     * Empty until getFamilyNum succeeds; it is cleared on each success, so a repeated fetch
     * replaces the list rather than appending to it.
     */
    private List<String> familyNumbers = new ArrayList<>();

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so the delayed
     * reload runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quary_location);

        beguardName = getIntent().getStringExtra("extra_beguard_name");
        beguardImei = getIntent().getStringExtra("extra_imei_num");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(beguardName);

        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        // The zoom is set once here; nothing else in this class changes it.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
        markerOverlay = new MarkerOverlay(mBaiduMap);

        tvMonitorPhone = (TextView) findViewById(R.id.tv_phone);
        tvMonitorPhone.setOnClickListener(this);
        findViewById(R.id.btn_query).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The two requests run independently; the first location load shows no loading dialog and
        // stays silent when the list is empty.
        getFamilyNum();
        getLocations(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the three views registered in onCreate send clicks here; any other id is ignored.
        if (id == R.id.btn_query) {
            locate();
        } else if (id == R.id.tv_phone) {
            chooseMonitorPhone();
        } else if (id == R.id.btn_submit) {
            listen();
        }
    }

    /**
     * 亲情号码 qing1..qing4 中已设置的号码可选为监听号码
     */
    private void getFamilyNum() {
        SecurityService.getInstance().getFamilyNum(beguardImei, new NetCallback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> responseData) {
                // Cleared only on success; on failure the previous numbers, if any, stay
                // selectable.
                familyNumbers.clear();
                if (responseData != null) {
                    // Keys are checked in order, and empty or missing values are skipped, e.g.
                    // qing1 = "a", qing2 = "", qing4 = "b" gives ["a", "b"].
                    for (String key : new String[]{"qing1", "qing2", "qing3", "qing4"}) {
                        if (!TextUtils.isEmpty(responseData.get(key))) {
                            familyNumbers.add(responseData.get(key));
                        }
                    }
                }
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // No retry is made; with nothing loaded, chooseMonitorPhone later reports that
                // there is no number.
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    private void chooseMonitorPhone() {
        // Empty if the fetch has not returned yet, has failed, or all four numbers were blank.
        if (familyNumbers.isEmpty()) {
            ToastManager.getInstance().showFail(getString(R.string.no_phone_number));
            return;
        }
        // Takes a snapshot, so the index that the click handler receives matches what the dialog
        // showed even if familyNumbers is reloaded meanwhile.
        final String[] numbers = familyNumbers.toArray(new String[familyNumbers.size()]);
        new AlertDialog.Builder(this).setTitle(R.string.please_choose_monitor_phone)
                .setItems(numbers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice lives only in this TextView's text; listen reads it back from
                        // there.
                        tvMonitorPhone.setText(numbers[which]);
                    }
                }).show();
    }

    private void listen() {
        // Reads the number that chooseMonitorPhone put into the view.
        String number = tvMonitorPhone.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastManager.getInstance().showFail(getString(R.string.please_choose_monitor_phone));
            return;
        }
        // Every callback branch below closes this dialog.
        showLoadingDialog(getString(R.string.command_sending));
        SecurityService.getInstance().monitorListen(beguardImei, number, new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                dismissLoadingDialog();
                ToastManager.getInstance().showSuc(getString(R.string.submit_succeed));
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    /**
     * 请求设备上报当前位置; 设备上报需要时间, 等待 LOCATE_WAIT_MILLIS 后再读取位置
     */
    private void locate() {
        // The dialog stays open through the wait; failure closes it here, and after a successful
        // request getLocations(true) closes it.
        showLoadingDialog(getString(R.string.locating));
        SecurityService.getInstance().getCurrentLocation(beguardImei, new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                // Posted on the shared handler so onDestroy can cancel it if the screen closes
                // during the wait.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLocations(true);
                    }
                }, LOCATE_WAIT_MILLIS);
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    /**
     * 读取今天(零点到现在)上报的位置并标在地图上, 最新的位置排在最前, 地图移到那里.
     * locating 为 true 时由"立即定位"发起, 关闭定位中的对话框, 没有位置时提示定位失败.
     */
    private void getLocations(final boolean locating) {
        Calendar calendar = Calendar.getInstance();
        // Read before the fields below are changed, so endTime is the current moment in epoch
        // seconds.
        long endTime = calendar.getTimeInMillis() / 1000;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // MILLISECOND is not reset, but dividing by 1000 drops it, so beginTime is exactly local
        // midnight; at 14:30:15 the window covers the last 52215 seconds.
        long beginTime = calendar.getTimeInMillis() / 1000;
        SecurityService.getInstance().getAllLocations(beguardImei, beginTime, endTime,
                new NetCallback<List<DLocation>>() {
                    @Override
                    public void success(List<DLocation> responseData) {
                        // Only a locate-started load opened a dialog; the first load has none to
                        // close.
                        if (locating) {
                            dismissLoadingDialog();
                        }
                        // Flattens every DLocation's points into one list in server order; null
                        // groups are skipped, so a null or empty reply yields an empty list.
                        List<Location> locations = new ArrayList<>();
                        if (responseData != null) {
                            for (DLocation dLocation : responseData) {
                                if (dLocation.getLocations() != null) {
                                    locations.addAll(dLocation.getLocations());
                                }
                            }
                        }
                        // 服务器按上报时间升序返回
                        Collections.reverse(locations);
                        // After the reversal, index 0 is the latest point, e.g. uploads at 08:00,
                        // 09:00 and 10:00 become [10:00, 09:00, 08:00].
                        markerOverlay.setData(locations);
                        markerOverlay.drawOverlay();
                        // Empty results are reported only after a user-started locate; the first
                        // load stays silent.
                        if (locating && locations.isEmpty()) {
                            ToastManager.getInstance().showFail(getString(R.string.locate_failed));
                        }
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        if (locating) {
                            dismissLoadingDialog();
                        }
                        // Unlike the empty-list case, a server error is shown in both modes.
                        ToastManager.getInstance().showFail(errorMsg);
                    }

                    @Override
                    public void internalFailure() {
                        if (locating) {
                            dismissLoadingDialog();
                        }
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is driven through the activity lifecycle: resumed and paused here,
        // destroyed in onDestroy.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed reload first, so it cannot run against a destroyed map view.
        handler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
        super.onDestroy();
    }
}

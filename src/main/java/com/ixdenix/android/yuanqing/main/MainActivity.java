/*
 * Home screen that shows cached weather and news at once, refreshes both from the network, and
 * routes taps to the app's feature screens. Weather goes from the stored copy to a location fix
 * (last known or a fresh one) to a weather request, whose first result is saved and shown. News
 * goes from the local database to the network list, which replaces the table in the background
 * before the flipper is rebuilt. The newsInfos list is shared by the flipper, the page index and
 * item clicks. Login state, re-read on two broadcasts, decides the title bar buttons and which
 * buttons ask the user to log in first.
 */
package com.ixdenix.android.yuanqing.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.database.daos.NewsInfoDao;
import com.ixdenix.android.yuanqing.health.HealthKnowledgeActivity;
import com.ixdenix.android.yuanqing.health.MainHealthActivity;
import com.ixdenix.android.yuanqing.health.NearbyHospitalActivity;
import com.ixdenix.android.yuanqing.home.HomeSecurityActivity;
import com.ixdenix.android.yuanqing.models.MainWeatherInfo;
import com.ixdenix.android.yuanqing.models.NewsInfo;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.WeatherService;
import com.ixdenix.android.yuanqing.net.models.WeatherResponse;
import com.ixdenix.android.yuanqing.query.MainQueryActivity;
import com.ixdenix.android.yuanqing.security.AddBeguardActivity;
import com.ixdenix.android.yuanqing.setting.MainSettingActivity;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.sp.WeatherUtils;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.ui.AutoViewFlipper;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.PageIndexView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 主页 界面
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, AutoViewFlipper.PageChangeListener, AutoViewFlipper.OnItemClickListener {

    private static final String LOG_TAG = MainActivity.class.getName();

    private TitleBar titleBar;
    private PageIndexView indexView;
    private AutoViewFlipper newsFlipper;
    /**
     * News items behind the flipper pages, the page index and item clicks; filled from the
     * database first, then replaced by the network list.
     */
    private List<NewsInfo> newsInfos;

    /**
     * Created in loadWeatherInfo, which onCreate calls, so it is set before closeLocation can run
     * from onDestroy or the listener.
     */
    private LocationClient mLocClient;

    /**
     * Acts only while the client is started. When the last known location was used the client was
     * never started, so this does nothing.
     */
    private void closeLocation() {
        if (mLocClient.isStarted()) {
            mLocClient.unRegisterLocationListener(mLocListener);
            mLocClient.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The message is handled after onCreate returns, so scrollView has been assigned by
        // initViews before the handler reads it.
        mHandler.sendEmptyMessage(0);
        initViews();
        loadWeatherInfo();
        loadNewsInfo();

        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLocation();
    }

    @Override
    public String[] getBroadcastAction() {
        return new String[]{
                "com.ixdenix.android.yuanqing.login_success",
                "com.ixdenix.android.yuanqing.main_layout_changed"
        };
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        String action = intent.getAction();
        // Both actions lead to the same title bar refresh from the current login state.
        if ("com.ixdenix.android.yuanqing.login_success".equals(action)) {
            changeViews();
        } else if ("com.ixdenix.android.yuanqing.main_layout_changed".equals(action)) {
            changeViews();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        newsFlipper = (AutoViewFlipper) findViewById(R.id.news_view_flipper);
        scrollView = (ScrollView) findViewById(R.id.scollView);
        newsFlipper.setPageChangeListener(this);
        newsFlipper.setItemClickListener(this);

        findViewById(R.id.btn_security).setOnClickListener(this);
        findViewById(R.id.btn_health).setOnClickListener(this);
        findViewById(R.id.btn_home_security).setOnClickListener(this);
        findViewById(R.id.btn_health_query).setOnClickListener(this);
        findViewById(R.id.btn_health_knowledge).setOnClickListener(this);
        findViewById(R.id.btn_forum).setOnClickListener(this);
        findViewById(R.id.btn_nearby_hospital).setOnClickListener(this);
        findViewById(R.id.btn_store).setOnClickListener(this);

        indexView = (PageIndexView) findViewById(R.id.page_index_view);

        // Sets the title bar once for the login state at start; broadcasts repeat this later.
        changeViews();
    }

    private void changeViews() {
        // Logged in shows only a right image; logged out shows login on the right and register on
        // the left. The left button is therefore only reachable while logged out.
        if (UserUtils.getInstance().isLogin()) {
            titleBar.setRightImg(R.drawable.personal_info_img);
            titleBar.setLeftVisibility(View.GONE);
        } else {
            titleBar.setRightText(getString(R.string.login));
            titleBar.setLeftText(getString(R.string.register));
            titleBar.setLeftVisibility(View.VISIBLE);
        }
    }

    private void loadWeatherInfo() {
        // 获取首页天气相关信息
        MainWeatherInfo weatherInfo = WeatherUtils.loadWeather();
        if (weatherInfo != null) {
            freshWeatherInfo(weatherInfo);
        }

        // 开启百度定位，定位成功后，开始加载天气
        mLocClient = new LocationClient(this);
        // A known last location skips live positioning. Otherwise the listener receives the next
        // fix, queries the weather and then stops the client.
        if (mLocClient.getLastKnownLocation() != null) {
            startWeatherQuery(mLocClient.getLastKnownLocation().getLongitude(),
                    mLocClient.getLastKnownLocation().getLatitude());
        } else {
            mLocClient.registerLocationListener(mLocListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    private void startWeatherQuery(double lng, double lat) {
        WeatherService.loadWeatherInfo(lng, lat, new retrofit.Callback<WeatherResponse>() {
            @Override
            public void success(WeatherResponse weatherResponse, Response response) {
                // Only error code 0 with at least one result is used, and only the first result is
                // shown and cached. Every other case is only logged and the cached display stays.
                if ((weatherResponse.getError() == 0) &&
                        weatherResponse.getResults() != null && weatherResponse.getResults().size() > 0) {
                    MainWeatherInfo weatherInfo = MainWeatherInfo.parseFromWeather(weatherResponse.getResults().get(0));
                    // Saved so the next loadWeatherInfo can show it before locating again.
                    WeatherUtils.saveWeather(weatherInfo);
                    freshWeatherInfo(weatherInfo);
                } else {
                    Log.v(LOG_TAG, "weather get failed:" + weatherResponse.getStatus());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.v(LOG_TAG, "weather get failed(network error)");
            }
        });
    }

    private void loadNewsInfo() {
        // 先从本地获取新闻信息
        newsInfos = DataBaseManager.getInstance().getDaoSession().getNewsInfoDao().loadAll();
        freshNewsImgs();

        // 再从网络获取新闻信息
        AppService.getInstance().getNewsInfos(new NetCallback<List<NewsInfo>>() {
            @Override
            public void success(List<NewsInfo> responseData) {
                // The visible list is swapped now, but the flipper is redrawn only after the
                // database write finishes.
                newsInfos = responseData;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        NewsInfoDao newsInfoDao = DataBaseManager.getInstance().getDaoSession().getNewsInfoDao();
                        // The whole table is replaced, so the stored news always mirrors the last
                        // network list.
                        newsInfoDao.deleteAll();
                        newsInfoDao.insertInTx(newsInfos);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // onPostExecute runs on the UI thread, so the flipper can be changed here.
                        freshNewsImgs();
                        super.onPostExecute(aVoid);
                    }
                }.execute();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
            }

            @Override
            public void internalFailure() {
            }
        });
    }

    private void freshWeatherInfo(MainWeatherInfo weatherInfo) {
        ImageView ivWeahter = (ImageView) findViewById(R.id.iv_weather_pic);
        TextView tvWeather = (TextView) findViewById(R.id.tv_weather);
        TextView tvTemperature = (TextView) findViewById(R.id.tv_temperature);
        TextView tvWind = (TextView) findViewById(R.id.tv_wind);
        TextView tvCity = (TextView) findViewById(R.id.tv_location);
        TextView tvUvNum = (TextView) findViewById(R.id.tv_uv_num);
        TextView tvColdNum = (TextView) findViewById(R.id.tv_cold_num);
        TextView tvSportNum = (TextView) findViewById(R.id.tv_sport_num);

        tvWeather.setText(weatherInfo.getWeatherType());
        ivWeahter.setImageResource(MainWeatherInfo.parseWeatherPic(weatherInfo.getWeatherType(), this));

        // The temperature text is parsed into integers, which drive both the shown text and its
        // color.
        List<Integer> temps = CheckUtils.parseTemperature(weatherInfo.getTemperature());
        tvTemperature.setText(CheckUtils.composeTemperature(temps));
        tvTemperature.setTextColor(CheckUtils.getTemperatureColor(temps, this));

        tvWind.setText(weatherInfo.getWind());
        tvCity.setText(weatherInfo.getCity());
        tvUvNum.setText(weatherInfo.getUv());
        tvColdNum.setText(weatherInfo.getCold());
        tvSportNum.setText(weatherInfo.getSport());
    }

    private void freshNewsImgs() {
        // With no news the existing pages and index are left unchanged.
        if (newsInfos == null || newsInfos.size() == 0) {
            return;
        }

        int childCount = newsFlipper.getChildCount();
        // Views are reused by position: extra pages are removed from the end, and missing ones are
        // appended. Example: 3 pages and 2 items remove 1 view at index 2 and reload 2; 1 page and
        // 3 items reload 1 and add 2.
        if (childCount > newsInfos.size()) {
            newsFlipper.removeViews(newsInfos.size(), childCount - newsInfos.size());
            childCount = newsFlipper.getChildCount();
        }
        for (int i = 0; i < newsInfos.size(); i++) {
            if (i < childCount) {
                ImageLoader.getInstance().displayImage(
                        newsInfos.get(i).getPicUrl(), (ImageView) newsFlipper.getChildAt(i));
            } else {
                ImageView view = new ImageView(this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                newsFlipper.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.getInstance().displayImage(newsInfos.get(i).getPicUrl(), view);
            }
        }
        // The index is rebuilt for the new count, keeping the page currently shown.
        indexView.resetIndexGroup(newsInfos.size(), newsFlipper.getDisplayedChild());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.btn_security == id) {
            // Security, home security and forum ask for login first through a dialog instead of
            // opening.
            if (!UserUtils.getInstance().isLogin()) {
                needLogin();
            } else {
                startActivity(new Intent(this, AddBeguardActivity.class));
            }
        } else if (R.id.btn_health == id) {
            startActivity(new Intent(this, MainHealthActivity.class));
        } else if (R.id.btn_home_security == id) {
            if (!UserUtils.getInstance().isLogin()) {
                needLogin();
            } else {
                startActivity(new Intent(this, HomeSecurityActivity.class));
            }
        } else if (R.id.btn_health_query == id) {
            startActivity(new Intent(this, MainQueryActivity.class));
        } else if (R.id.btn_forum == id) {
            if (!UserUtils.getInstance().isLogin()) {
                needLogin();
            } else {
                // The forum address needs a credential from the server, put into its query string,
                // so the screen opens only after that request succeeds.
                AppService.getInstance().getCredential(new NetCallback<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> responseData) {
                        Intent intent = new Intent(MainActivity.this, ForumActivity.class);
                        intent.putExtra("url", String.format(
                                "https://bbs.example/bbs?credential=%1$s", responseData.get("credential")));
                        startActivity(intent);
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        ToastManager.getInstance().showFail(errorMsg);
                    }

                    @Override
                    public void internalFailure() {
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                });
            }
        } else if (R.id.btn_health_knowledge == id) {
            startActivity(new Intent(this, HealthKnowledgeActivity.class));
        } else if (R.id.btn_nearby_hospital == id) {
            startActivity(new Intent(this, NearbyHospitalActivity.class));
        } else if (R.id.btn_store == id) {

            // Logged-out users get the shop page without a credential; logged-in users get it only
            // after fetching one.
            if (!UserUtils.getInstance().isLogin()) {
                Intent intent = new Intent(this, ForumActivity.class);
                intent.putExtra("url", "http://store.example/index.php");
                intent.putExtra("type", ForumActivity.TYPE_SHOP);
                startActivity(intent);

            } else {
                AppService.getInstance().getCredential(new NetCallback<Map<String, String>>() {
                    @Override
                    public void success(Map<String, String> responseData) {
                        Intent intent = new Intent(MainActivity.this, ForumActivity.class);
                        intent.putExtra("url", String.format(
                                "https://store.example/index.php?credential=%1$s", responseData.get("credential")));

                        Log.e("url值，，，，，", "zhizhii" + "http://store.example/index.php");

                        intent.putExtra("type", ForumActivity.TYPE_SHOP);
                        startActivity(intent);
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        ToastManager.getInstance().showFail(errorMsg);
                    }

                    @Override
                    public void internalFailure() {
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                });
            }
        }
    }

    @Override
    public void onPageChange(int page) {
        indexView.resetIndexGroup(newsInfos.size(), page);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Guards against a position beyond the current list, for example when the list was just
        // replaced.
        if (newsInfos != null && position < newsInfos.size()) {
            Intent intent = new Intent(MainActivity.this, ForumActivity.class);
            intent.putExtra("url", newsInfos.get(position).getNewsLink());
            intent.putExtra("type", ForumActivity.TYPE_NOTIF);
            startActivity(intent);
        }
    }

    @Override
    public void leftButtonClick() {
        // Reachable only while logged out, since changeViews hides the left button after login.
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void rightButtonClick() {
        // The right button opens settings when logged in and login otherwise, matching the image
        // or text set by changeViews.
        if (UserUtils.getInstance().isLogin()) {
            startActivity(new Intent(this, MainSettingActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Used only when no last known location existed. The first non-null fix starts the weather
     * query and then stops positioning, so one fix leads to one query.
     */
    public BDLocationListener mLocListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                startWeatherQuery(location.getLongitude(), location.getLatitude());
                closeLocation();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    };

    private void needLogin() {
        // Dialog shown by gated buttons: the left choice opens registration, the right choice
        // opens login.
        showAlertDialog(getString(R.string.alert_login), getString(R.string.no_account),
                getString(R.string.login), new CustomAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onAlertLeftClick() {
                        startActivity(new Intent(MainActivity.this, RegisterActivity.class));
                    }

                    @Override
                    public void onAlertRightClick() {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                });
    }

    /**
     * Scrolls the page so its last child's bottom edge, plus bottom padding, meets the visible
     * bottom. Example: bottom 2000, scrollY 0, height 1200 gives delta 800, scrolling down 800
     * pixels. Work is posted to the ScrollView so it runs after the current main-thread work, once
     * the view has been laid out.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int bottom = lastChild.getBottom() + scrollView.getPaddingBottom();
                    int sy = scrollView.getScrollY();
                    int sh = scrollView.getHeight();
                    int delta = bottom - (sy + sh);
                    scrollView.smoothScrollBy(0, delta);
                }
            });
        }
    };

    /**
     * Assigned in initViews and read later by mHandler.
     */
    private ScrollView scrollView = null;

}

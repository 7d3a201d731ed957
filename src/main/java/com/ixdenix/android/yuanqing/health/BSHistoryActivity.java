/*
 * Shows one person's blood-sugar history for a month or a single day, either as a line chart with
 * low and high limit lines or as a table with count and percentage breakdowns. changeUser picks
 * whose data is shown and starts a load. getSummaryFromNet and getDetailFromNet then either fetch
 * from HealthService or reuse maps keyed first by phone and then by period, and finish by calling
 * the matching load*Data methods and updateTimeView. Every load that completes sets one of
 * currentMonth or currentDay and nulls the other, and the navigation, header labels and table
 * toggle all branch on which one is set. The limits from HealthUtils are compared against readings
 * in tenths.
 */
package com.ixdenix.android.yuanqing.health;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.adapter.AssociatedAccountAdapter;
import com.ixdenix.android.yuanqing.health.adapter.BSHistoryMonthTableAdapter;
import com.ixdenix.android.yuanqing.health.adapter.BSHistoryTableAdapter;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.GDetail;
import com.ixdenix.android.yuanqing.models.GSummary;
import com.ixdenix.android.yuanqing.models.GSummaryDetail;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.net.models.BSResponse;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.TableFixHeaders;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖历史
 */
public class BSHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Value of currentMode while the chart summary block is visible and both tables are hidden; it
     * is the starting mode because an int field defaults to 0.
     */
    private static final int MODE_CHART = 0;

    /**
     * Value of currentMode while one of the two tables and its count row are visible in place of
     * the chart summary block.
     */
    private static final int MODE_TABLE = 1;
    private View headerLayout;
    private DrawerLayout drawerLayout;
    private ListView lvDrawer;
    private TextView tvSuggest;
    private TextView tvName;
    private TextView tvAge;
    private CircleImageView ivAvatar;

    private TextView tvBsTitle;
    private TextView tvBsHighTitle;
    private TextView tvBsHighAver;
    private TextView tvBsLowTitle;
    private TextView tvBsLowAver;
    private TextView tvBsAver;
    private TextView tvPre;
    private TextView tvCurrent;
    private TextView tvNext;
    private TextView btnDay;
    private TextView btnMonth;
    private View dateLayout;
    private View dateDivider;
    private LineChart mChart;
    private TableFixHeaders mTable;
    private BSHistoryTableAdapter adapter;
    private View layoutBsInfo;
    private View layoutBsMonthDetail;
    private View layoutBSDayDetail;
    private Button btnMode;
    private TableFixHeaders mMonthTable;
    private BSHistoryMonthTableAdapter monthAdapter;
    /**
     * Only the btn_detail_change branch of onClick changes this; updateTimeView reads it so the
     * visible table follows a switch between month and day.
     */
    private int currentMode;
    private TextView tvTime;

    /**
     * Phone, then month key, then summary. A month is stored only when its summary list is
     * non-null, so a month with no data is requested again on every visit.
     */
    private Map<String, Map<String, GSummary>> monthSummaryMap = new HashMap<String, Map<String, GSummary>>();
    /**
     * Phone, then month key, then day key from formatToNetDay, then period, then reading. Within
     * one day a later reading with the same period replaces the earlier one. This map feeds
     * monthAdapter.
     */
    private Map<String, Map<String, Map<String, Map<Integer, GDetail>>>> monthDetailMap = new HashMap<String, Map<String, Map<String, Map<Integer, GDetail>>>>();
    /**
     * Phone, then month key, then the raw detail list, which is used for the month counts. The
     * list is stored even when it is null or empty, so readers check both.
     */
    private Map<String, Map<String, List<GDetail>>> monthDetailInfo = new HashMap<String, Map<String, List<GDetail>>>();
    /**
     * Phone, then day key, then that day's readings; only non-empty responses are stored.
     */
    private Map<String, Map<String, List<GDetail>>> dayDetailMap = new HashMap<String, Map<String, List<GDetail>>>();
    private String currentMonth;
    private String currentDay;
    /**
     * Built once, on the first day chart, and reused for every later day. The month chart builds
     * its own local label list instead.
     */
    private ArrayList<String> xVals;
    /**
     * Index 0 is always the signed-in user under the "self" label, followed by the associated
     * accounts, so drawer position p maps to index p - 1.
     */
    private List<AssociatedUser> associatedUsers = new ArrayList<AssociatedUser>();
    private AssociatedAccountAdapter associatedAccountAdapter;
    /**
     * Its phone is the first key of every cache map and picks the data that each load method
     * reads.
     */
    private AssociatedUser currentUser;
    private UserInfo userInfo;
    private TextView tvMonthCount;
    private TextView tvMonthHighPercent;
    private TextView tvMonthHighCount;
    private TextView tvMonthNormalPercent;
    private TextView tvMonthNormalCount;
    private TextView tvMonthLowPercent;
    private TextView tvMonthLowCount;
    private TextView tvDayCount;
    private TextView tvDayHighPercent;
    private TextView tvDayHighCount;
    private TextView tvDayNormalPercent;
    private TextView tvDayNormalCount;
    private TextView tvDayLowPercent;
    private TextView tvDayLowCount;

    /**
     * initViews does all of the setup, including the first data load through
     * initAssociateAccounts, initData and changeUser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_history);
        initViews();
    }

    /**
     * Fills the account list from local storage, self first, and selects the account passed in the
     * "associated_user" extra, or the signed-in user when there is none. It must run after the
     * views are bound, because changeUser writes to them and starts a load.
     */
    private void initData() {
        AssociatedUser associatedUser = (AssociatedUser) getIntent().getSerializableExtra("associated_user");
        userInfo = UserUtils.getInstance().loadUser();
        associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
        associatedUsers.addAll(UserUtils.getInstance().getAssociatedUsers());
        if (associatedUser == null) {
            associatedUser = associatedUsers.get(0);
        }
        changeUser(associatedUser);
    }

    /**
     * Binds every view and listener, configures the chart, adds the drawer header and only then
     * loads the accounts. This order means the chart is set up and the header is in the list
     * before setAdapter is called in initAssociateAccounts.
     */
    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImg(R.drawable.switch_account);
        lvDrawer = (ListView) findViewById(R.id.right_drawer);
        lvDrawer.setOnItemClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; rightButtonClick opens and closes it
        // from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);
        tvBsTitle = (TextView) findViewById(R.id.tv_bs_title);
        tvBsHighTitle = (TextView) findViewById(R.id.tv_bs_high_title);
        tvBsLowTitle = (TextView) findViewById(R.id.tv_bs_low_title);
        tvBsAver = (TextView) findViewById(R.id.tv_bs_aver);
        tvPre = (TextView) findViewById(R.id.tv_pre_month);
        tvPre.setOnClickListener(this);
        tvCurrent = (TextView) findViewById(R.id.tv_current_month);
        tvNext = (TextView) findViewById(R.id.tv_next_month);
        tvNext.setOnClickListener(this);
        btnMonth = (TextView) findViewById(R.id.btn_month);
        btnMonth.setOnClickListener(this);
        // Preselected to match the month view that changeUser starts with on the first load.
        btnMonth.setSelected(true);
        btnDay = (TextView) findViewById(R.id.btn_day);
        btnDay.setOnClickListener(this);
        dateDivider = findViewById(R.id.date_divider);

        mChart = (LineChart) findViewById(R.id.bp_chart);
        mTable = (TableFixHeaders) findViewById(R.id.form_style_table);
        // Both adapters start with no data and are filled later through updateData by the load
        // methods.
        adapter = new BSHistoryTableAdapter(this, null);
        mTable.setAdapter(adapter);

        layoutBsInfo = findViewById(R.id.layout_bs_info);
        layoutBsMonthDetail = findViewById(R.id.layout_bs_month_detail);
        layoutBSDayDetail = findViewById(R.id.layout_bs_day_detail);

        tvMonthCount = (TextView) findViewById(R.id.tv_test_count);
        tvMonthHighPercent = (TextView) findViewById(R.id.tv_bs_high_percent);
        tvMonthHighCount = (TextView) findViewById(R.id.tv_bs_high_count);
        tvMonthNormalPercent = (TextView) findViewById(R.id.tv_bs_normal_percent);
        tvMonthNormalCount = (TextView) findViewById(R.id.tv_bs_normal_count);
        tvMonthLowPercent = (TextView) findViewById(R.id.tv_bs_low_percent);
        tvMonthLowCount = (TextView) findViewById(R.id.tv_bs_low_count);

        tvDayCount = (TextView) findViewById(R.id.tv_bs_day_count);
        tvDayHighPercent = (TextView) findViewById(R.id.tv_bs_day_high_percent);
        tvDayHighCount = (TextView) findViewById(R.id.tv_bs_day_high_count);
        tvDayNormalPercent = (TextView) findViewById(R.id.tv_bs_day_normal_percent);
        tvDayNormalCount = (TextView) findViewById(R.id.tv_bs_day_normal_count);
        tvDayLowPercent = (TextView) findViewById(R.id.tv_bs_day_low_percent);
        tvDayLowCount = (TextView) findViewById(R.id.tv_bs_day_low_count);

        mMonthTable = (TableFixHeaders) findViewById(R.id.form_style_month_table);
        monthAdapter = new BSHistoryMonthTableAdapter(this, null);
        mMonthTable.setAdapter(monthAdapter);

        tvBsHighAver = (TextView) findViewById(R.id.tv_bs_high_aver);
        tvBsLowAver = (TextView) findViewById(R.id.tv_bs_low_aver);

        dateLayout = findViewById(R.id.layout_date);
        tvTime = (TextView) findViewById(R.id.tv_detail_date);
        tvTime.setOnClickListener(this);
        findViewById(R.id.btn_detail_pre).setOnClickListener(this);
        findViewById(R.id.btn_detail_next).setOnClickListener(this);

        btnMode = (Button) findViewById(R.id.btn_detail_change);
        btnMode.setOnClickListener(this);

        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        initChart();
        // This header occupies list position 0, which is why onItemClick ignores that position and
        // subtracts one from the others.
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.change_associate_account));
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.font_green));
        textView.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        lvDrawer.addHeaderView(textView);

        initAssociateAccounts();

    }

    /**
     * Shows the locally stored accounts at once, then asks the server for a fresh list. On success
     * it saves the list and rebuilds associatedUsers in place, so the adapter, which holds the
     * same list, only needs notifyDataSetChanged. Failures are ignored, so the stored list stays
     * on screen.
     */
    private void initAssociateAccounts() {
        initData();
        associatedAccountAdapter = new AssociatedAccountAdapter(this, associatedUsers);
        lvDrawer.setAdapter(associatedAccountAdapter);
        // userInfo is assigned in initData, so this request must come after that call.
        UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(), new NetCallback<List<AssociatedUser>>() {
            @Override
            public void success(List<AssociatedUser> responseData) {
                UserUtils.getInstance().saveAssociatedUsers(responseData);
                // Clearing and re-adding self first keeps index 0 as the signed-in user, which the
                // drawer position arithmetic depends on.
                associatedUsers.clear();
                associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
                associatedUsers.addAll(responseData);
                associatedAccountAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String message) {

            }

            @Override
            public void internalFailure() {

            }
        });

    }

    /**
     * Shows the month view for currentUser. Months not before the bound are refused. If the
     * month's summary is cached, it redraws the chart and the table from the maps. Otherwise it
     * sends two independent requests, one for the summary and one for the detail, and each sets
     * currentMonth and redraws its own part when it returns.
     */
    private void getSummaryFromNet(final String month) {
        // The map is created here because the success callback below reaches it with a plain get
        // and no null check.
        Map<String, GSummary> summaryMap = monthSummaryMap.get(currentUser.getPhone());
        if (summaryMap == null) {
            summaryMap = new HashMap<String, GSummary>();
            monthSummaryMap.put(currentUser.getPhone(), summaryMap);
        }
        Date nextMonth = TimeRender.dateToMonthDay(1);
        // A month whose parsed time is not before the date from TimeRender.dateToMonthDay(1) is
        // refused with a toast and nothing changes (as in the other histories).
        if (TimeRender.parseMonth(month).getTime() >= nextMonth.getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
            return;
        }
        // Only the summary map decides whether the month is cached; the detail map is not
        // consulted.
        if (summaryMap.get(month) == null) {
            showLoadingDialog(getString(R.string.history_searching));
            // Sends the current user's phone only when it differs from the signed-in user's phone,
            // and null otherwise.
            HealthService.getInstance().searchBsHistoryMonth(!currentUser.getPhone().equals(userInfo.getPhone()) ? currentUser.getPhone() : null, month, new NetCallback<BSResponse>() {
                @Override
                public void success(BSResponse responseData) {
                    // currentMonth and currentDay are only switched once a month response arrives,
                    // so failed requests leave the previous view in place.
                    currentMonth = month;
                    currentDay = null;
                    dismissLoadingDialog();
                    if (responseData.getSummaries() != null && responseData.getSummaries().getGSummaries() != null) {
                        // When nothing is stored here, loadSummaryChartData finds no entry and
                        // clears the chart instead of drawing it.
                        monthSummaryMap.get(currentUser.getPhone()).put(month, responseData.getSummaries());
                    }
                    updateTimeView();
                    loadSummaryChartData();
                }

                @Override
                public void failure(int errorCode, String message) {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(message);
                }

                @Override
                public void internalFailure() {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.network_failed));
                }
            });

            // Runs alongside the summary request, without a loading dialog of its own, and ignores
            // failures, so the month table keeps whatever it showed before.
            HealthService.getInstance().searchBsHistoryMonthDetail(!currentUser.getPhone().equals(userInfo.getPhone()) ? currentUser.getPhone() : null, month, new NetCallback<BSResponse>() {
                @Override
                public void success(BSResponse responseData) {
                    currentMonth = month;
                    currentDay = null;
                    updateTimeView();
                    // Groups readings by day key and then by period for the month table; an empty
                    // response skips this step and leaves any earlier grouping in place.
                    if (responseData.getDetails() != null && responseData.getDetails().size() > 0) {
                        Map<String, Map<String, Map<Integer, GDetail>>> monthMap = monthDetailMap.get(currentUser.getPhone());
                        if (monthMap == null) {
                            monthMap = new HashMap<String, Map<String, Map<Integer, GDetail>>>();
                            monthDetailMap.put(currentUser.getPhone(), monthMap);
                        }
                        Map<String, Map<Integer, GDetail>> dayMap = monthMap.get(month);
                        if (dayMap == null) {
                            dayMap = new HashMap<String, Map<Integer, GDetail>>();
                            monthMap.put(month, dayMap);
                        }
                        for (GDetail detailInfo : responseData.getDetails()) {
                            String time = TimeRender.formatToNetDay(detailInfo.getMeasuredAt());
                            Map<Integer, GDetail> periodMap = dayMap.get(time);
                            if (periodMap == null) {
                                periodMap = new HashMap<Integer, GDetail>();
                                dayMap.put(time, periodMap);
                            }
                            // If two readings share a day and a period, the one later in the
                            // response list wins.
                            periodMap.put(detailInfo.getPeriod(), detailInfo);
                        }
                    }
                    Map<String, List<GDetail>> detailList = monthDetailInfo.get(currentUser.getPhone());
                    if (detailList == null) {
                        detailList = new HashMap<String, List<GDetail>>();
                        monthDetailInfo.put(currentUser.getPhone(), detailList);
                    }
                    // Stored even when null, which loadDetailMonthTableData allows for with its
                    // null and size checks.
                    detailList.put(month, responseData.getDetails());
                    loadDetailMonthTableData();
                }

                @Override
                public void failure(int errorCode, String message) {

                }

                @Override
                public void internalFailure() {

                }
            });
        } else {
            // Cached path: no request is made, and both the chart and the table are redrawn from
            // stored data right away.
            currentMonth = month;
            currentDay = null;
            updateTimeView();
            loadSummaryChartData();
            loadDetailMonthTableData();
        }
    }


    /**
     * Day counterpart of getSummaryFromNet, with a single request. It refuses days not before the
     * date from TimeRender.dateToDay(new Date(), 1), uses the per-phone cache when it can, and on
     * success switches to day mode and redraws the day chart and the day table.
     */
    private void getDetailFromNet(final String day) {
        Map<String, List<GDetail>> detailMap = dayDetailMap.get(currentUser.getPhone());
        if (detailMap == null) {
            detailMap = new HashMap<String, List<GDetail>>();
            dayDetailMap.put(currentUser.getPhone(), detailMap);
        }
        Date nextDay = TimeRender.dateToDay(new Date(), 1);
        if (TimeRender.parseToDay(day).getTime() >= nextDay.getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
            return;
        }
        // Only non-empty responses are cached, so a day with no readings is fetched again each
        // time it is shown.
        if (detailMap.get(day) == null) {
            showLoadingDialog(getString(R.string.history_searching));
            HealthService.getInstance().searchBsHistoryDetail(!currentUser.getPhone().equals(userInfo.getPhone()) ? currentUser.getPhone() : null, day, new NetCallback<BSResponse>() {
                @Override
                public void success(BSResponse responseData) {
                    currentDay = day;
                    currentMonth = null;
                    dismissLoadingDialog();
                    if (responseData.getDetails() != null && responseData.getDetails().size() > 0) {
                        dayDetailMap.get(currentUser.getPhone()).put(day, responseData.getDetails());
                    }
                    updateTimeView();
                    loadDetailChartData();
                    loadDetailTableData();
                }

                @Override
                public void failure(int errorCode, String message) {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(message);
                }

                @Override
                public void internalFailure() {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.network_failed));
                }
            });
        } else {
            currentDay = day;
            currentMonth = null;
            updateTimeView();
            loadDetailChartData();
            loadDetailTableData();
        }
    }

    /**
     * Dispatches every click. The date text and the two tab buttons open a picker whose result
     * goes to the matching fetch method. The arrow buttons step one month or one day from the
     * current key. The mode button toggles between chart and table. Each new key still passes the
     * future-date check inside the fetch methods.
     */
    @Override
    public void onClick(View v) {
        if (R.id.tv_detail_date == v.getId()) {
            // A picker built with the extra argument 1 is used for months; the one-argument form
            // is used for days, in this branch and in the two tab branches below.
            if (currentMonth != null) {
                CustomDateDialog dateDialog = new CustomDateDialog(this, 1);
                dateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                    @Override
                    public void onLeftButtonClick(String date) {
                        getSummaryFromNet(date);
                    }
                });
                dateDialog.show();
            } else {
                CustomDateDialog dateDialog = new CustomDateDialog(this);
                dateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                    @Override
                    public void onLeftButtonClick(String date) {
                        getDetailFromNet(date);
                    }
                });
                dateDialog.show();
            }

        } else if (R.id.btn_month == v.getId()) {
            CustomDateDialog dateDialog = new CustomDateDialog(this, 1);
            dateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    getSummaryFromNet(date);
                }
            });
            dateDialog.show();
        } else if (R.id.btn_day == v.getId()) {
            CustomDateDialog dateDialog = new CustomDateDialog(this);
            dateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    getDetailFromNet(date);
                }
            });
            dateDialog.show();
        } else if (R.id.tv_pre_month == v.getId() || R.id.btn_detail_pre == v.getId()) {
            if (currentMonth != null) {
                Date date = TimeRender.parseMonth(currentMonth);
                getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(date, -1)));
            } else if (currentDay != null) {
                Date date = TimeRender.parseToDay(currentDay);
                // The stepped day is formatted with formatToBirthDay and passed as the new day
                // key, which getDetailFromNet parses again with parseToDay.
                getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(date, -1)));
            }
        } else if (R.id.tv_next_month == v.getId() || R.id.btn_detail_next == v.getId()) {
            if (currentMonth != null) {
                Date date = TimeRender.parseMonth(currentMonth);
                getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(date, 1)));
            } else if (currentDay != null) {
                Date date = TimeRender.parseToDay(currentDay);
                getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(date, 1)));
            }
        } else if (R.id.btn_detail_change == v.getId()) {
            // Entering table mode hides the chart summary, shows the table that matches the
            // current period and reveals the date bar.
            if (currentMode == MODE_CHART) {
                showPeriodTable(currentMonth != null);
                layoutBsInfo.setVisibility(View.GONE);

                currentMode = MODE_TABLE;
                btnMode.setText(getString(R.string.back_to_chart));
                dateLayout.setVisibility(View.VISIBLE);
            } else if (currentMode == MODE_TABLE) {
                layoutBsInfo.setVisibility(View.VISIBLE);
                layoutBsMonthDetail.setVisibility(View.GONE);
                layoutBSDayDetail.setVisibility(View.GONE);
                mTable.setVisibility(View.GONE);
                mMonthTable.setVisibility(View.GONE);

                currentMode = MODE_CHART;
                btnMode.setText(getString(R.string.view_detail));
                dateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Shows the month table and its detail row, or the day table and its row, hiding the other. */
    private void showPeriodTable(boolean month) {
        // Called from the toggle and from updateTimeView, so in table mode the visible table
        // follows each switch between month and day.
        mMonthTable.setVisibility(month ? View.VISIBLE : View.GONE);
        layoutBsMonthDetail.setVisibility(month ? View.VISIBLE : View.GONE);
        mTable.setVisibility(month ? View.GONE : View.VISIBLE);
        layoutBSDayDetail.setVisibility(month ? View.GONE : View.VISIBLE);
    }

    /**
     * Configures the chart once, before any data exists: limit lines, a fixed top for the y axis,
     * no right axis, a bottom x axis and a border. The load methods later only replace its data.
     */
    private void initChart() {

        mChart.setDescription("");
        mChart.setNoDataTextDescription(getString(R.string.no_history_data));
        mChart.setNoDataText(getString(R.string.no_data));
        // enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);


        // Thresholds from HealthUtils are held in tenths, so a stored value of 70 draws the line
        // at 7.0.
        LimitLine downLimit = new LimitLine(HealthUtils.getDefaultBsLow() / 10.0f);
        downLimit.setLineWidth(3f);
        downLimit.setLineColor(getResources().getColor(R.color.down_limit));
        LimitLine upLimit = new LimitLine(HealthUtils.getDefaultBsHigh() / 10.0f);
        upLimit.setLineWidth(3f);
        upLimit.setLineColor(getResources().getColor(R.color.up_limit));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.addLimitLine(downLimit);
        leftAxis.addLimitLine(upLimit);
        // A fixed top of 15 keeps the scale steady between periods; setStartAtZero(false) lets the
        // bottom of the axis follow the data.
        leftAxis.setAxisMaxValue(15f);
        leftAxis.setStartAtZero(false);

        XAxis bottomAxis = mChart.getXAxis();
        bottomAxis.setTextColor(getResources().getColor(R.color.font_gray));
        mChart.getAxisRight().setEnabled(false);

        mChart.setGridBackgroundColor(Color.TRANSPARENT);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.setBorderWidth(1.5f);
        mChart.setBorderColor(getResources().getColor(R.color.gray_border));
        mChart.setDrawBorders(true);

        mChart.invalidate();
    }


    /**
     * Draws the month chart from the cached summary. It adds one point per summary day, and hollow
     * circle sets on top for averages outside the limits. It then scrolls to the latest point and
     * shows the month average and a suggestion. With no cached summary, it clears the chart and
     * the texts.
     */
    private void loadSummaryChartData() {

        // The per-phone map always exists here, because getSummaryFromNet creates it before any
        // path can reach this method.
        GSummary monthData = monthSummaryMap.get(currentUser.getPhone()).get(currentMonth);
        if (monthData != null) {
            ArrayList<String> xVals = new ArrayList<String>();
            // Index 0 gets a blank label and the days follow as two-digit labels; if getMonthDays
            // gives 30, the list has 31 labels, "" and then "01" to "30", so day n sits at index
            // n.
            for (int i = 0; i <= TimeRender.getMonthDays(currentMonth); i++) {
                if (i == 0) {
                    xVals.add("");
                } else if (i < 10) {
                    xVals.add("0" + i);
                } else {
                    xVals.add(i + "");
                }
            }
            ArrayList<Entry> bsVals = new ArrayList<Entry>();
            ArrayList<Entry> downVals = new ArrayList<Entry>();
            ArrayList<Entry> upVals = new ArrayList<Entry>();
            List<GSummaryDetail> details = monthData.getGSummaries();
            if (details != null && details.size() > 0) {
                for (GSummaryDetail detail : details) {
                    // The x index is the getDayDiv offset from the month start plus one, so an
                    // offset of 0 lands on label "01".
                    bsVals.add(new Entry(detail.getAverageGv(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    // Both comparisons are strict, so an average exactly on a limit only appears
                    // in the main line and gets no warning circle.
                    if (detail.getAverageGv() < HealthUtils.getDefaultBsLow() / 10.0f) {
                        downVals.add(new Entry(detail.getAverageGv(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    } else if (detail.getAverageGv() > HealthUtils.getDefaultBsHigh() / 10.0f) {
                        upVals.add(new Entry(detail.getAverageGv(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    }
                }
            }
            LineDataSet bs = new LineDataSet(bsVals, "");
            bs.setColor(getResources().getColor(R.color.bs_line));
            bs.setCircleColor(getResources().getColor(R.color.bs_line));
            bs.setLineWidth(1.6f);
            bs.setCircleSize(3.5f);
            bs.setDrawCircleHole(false);
            bs.setDrawValues(false);

            // Transparent, zero-width lines leave only the larger hollow circles visible, marking
            // out-of-range points on top of the main line.
            LineDataSet downBs = new LineDataSet(downVals, "");
            downBs.setColor(Color.TRANSPARENT);
            downBs.setCircleColor(getResources().getColor(R.color.alert_yellow));
            downBs.setLineWidth(0);
            downBs.setCircleSize(4.5f);
            downBs.setDrawCircleHole(true);
            downBs.setDrawValues(false);

            LineDataSet upBs = new LineDataSet(upVals, "");
            upBs.setColor(Color.TRANSPARENT);
            upBs.setCircleColor(getResources().getColor(R.color.alert_yellow));
            upBs.setLineWidth(0);
            upBs.setCircleSize(4.5f);
            upBs.setDrawCircleHole(true);
            upBs.setDrawValues(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(bs); // add the datasets
            dataSets.add(downBs);
            dataSets.add(upBs);

            LineData data = new LineData(xVals, dataSets);

            // set data
            mChart.setData(data);

            Legend l = mChart.getLegend();
            l.setEnabled(false);
            // Shows 16 day slots at a time; the remaining days are reached by dragging.
            mChart.setVisibleXRange(16);
            mChart.invalidate();
            if (!bsVals.isEmpty()) {
                // Scrolls so the last point sits about 8 slots from the left edge; a last index of
                // 20 moves the view to 12, while an index of 8 or less leaves it at the start.
                int index = bsVals.get(bsVals.size() - 1).getXIndex();
                if (index > 8) {
                    index -= 8;
                    mChart.moveViewToX(index);
                }
            }
            // The average comes from the summary object and is not computed from the points.
            tvBsAver.setText(String.format("%.1fMmol/L", monthData.getAverageGv()));
            updateSuggestion(monthData.getAverageGv());
        } else {
            // Old values are cleared only when the chart holds data.
            if (mChart.getData() != null) {
                mChart.clearValues();
            }
            clearSuggestion();
            tvBsAver.setText(getString(R.string.empty));
        }


    }

    /**
     * Fills the day table and the day counts. The day's readings go to the adapter, then the
     * adapter's getDetailMap grouping is read back. The count is the number of non-empty groups,
     * and only the first reading in each group is classified and used for the max and min.
     */
    private void loadDetailTableData() {

        List<GDetail> details = null;
        if (dayDetailMap.get(currentUser.getPhone()) != null) {
            details = dayDetailMap.get(currentUser.getPhone()).get(currentDay);
        }
        adapter.updateData(details);
        if (details != null && details.size() > 0) {
            Map<String, List<GDetail>> tmpDetailMap = adapter.getDetailMap();
            List<String> keys = new ArrayList<String>();
            for (Map.Entry<String, List<GDetail>> entry : tmpDetailMap.entrySet()) {
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    keys.add(entry.getKey());
                }
            }
            int count = keys.size();
            tvDayCount.setText(String.valueOf(count));
            int high = 0;
            int low = 0;
            int normal = 0;

            // The max and min start from the first kept group's first reading before the loop
            // compares the rest.
            float maxValue = tmpDetailMap.get(keys.get(0)).get(0).getGlucosemeterValue();
            float minValue = maxValue;

            for (String key : keys) {
                GDetail detail = tmpDetailMap.get(key).get(0);
                if (detail.getGlucosemeterValue() > maxValue) {
                    maxValue = detail.getGlucosemeterValue();
                }
                if (detail.getGlucosemeterValue() < minValue) {
                    minValue = detail.getGlucosemeterValue();
                }
                // A value above the high limit counts as high and one below the low limit counts
                // as low; a value equal to either limit counts as normal.
                if (detail.getGlucosemeterValue() > HealthUtils.getDefaultBsHigh() / 10.0f) {
                    high++;
                } else if (detail.getGlucosemeterValue() < HealthUtils.getDefaultBsLow() / 10.0f) {
                    low++;
                } else {
                    normal++;
                }
            }
            // Each percentage is the share of counted groups, for example 2 high out of 5 gives
            // 40.0, formatted by the resource string with "%" appended.
            tvDayHighPercent.setText(getString(R.string.format_high_percent, high * 100f / count) + "%");
            tvDayNormalPercent.setText(getString(R.string.format_normal_percent, normal * 100f / count) + "%");
            tvDayLowPercent.setText(getString(R.string.format_low_percent, low * 100f / count) + "%");

            tvDayHighCount.setText(getString(R.string.format_count, high));
            tvDayNormalCount.setText(getString(R.string.format_count, normal));
            tvDayLowCount.setText(getString(R.string.format_count, low));
            // These two texts are shared with the month counts, so whichever load ran last decides
            // what they show; updateTimeView sets their titles.
            tvBsHighAver.setText(String.format("%.1fMmol/L", maxValue));
            tvBsLowAver.setText(String.format("%.1fMmol/L", minValue));
        } else {
            tvDayCount.setText("0");
            tvDayHighPercent.setText(getString(R.string.format_high_percent, 0f) + "%");
            tvDayNormalPercent.setText(getString(R.string.format_normal_percent, 0f) + "%");
            tvDayLowPercent.setText(getString(R.string.format_low_percent, 0f) + "%");

            tvDayHighCount.setText(getString(R.string.format_count, 0));
            tvDayNormalCount.setText(getString(R.string.format_count, 0));
            tvDayLowCount.setText(getString(R.string.format_count, 0));
            tvBsHighAver.setText(getString(R.string.empty));
            tvBsLowAver.setText(getString(R.string.empty));
        }
    }

    /**
     * Fills the month table from the grouped map and the month counts from the raw list. Unlike
     * the day counts, every reading is counted here, so several readings on one day each add to
     * the total and to the percentages.
     */
    private void loadDetailMonthTableData() {
        if (monthDetailMap.get(currentUser.getPhone()) != null) {
            monthAdapter.updateData(monthDetailMap.get(currentUser.getPhone()).get(currentMonth));
        } else {
            monthAdapter.updateData(null);
        }

        Map<String, List<GDetail>> detailMap = monthDetailInfo.get(currentUser.getPhone());
        if (detailMap != null && detailMap.get(currentMonth) != null && detailMap.get(currentMonth).size() > 0) {
            List<GDetail> detailInfos = detailMap.get(currentMonth);
            // For example, 3 readings on one day and 2 on another give a count of 5.
            int count = detailInfos.size();

            tvMonthCount.setText(String.valueOf(count));
            int high = 0;
            int low = 0;
            int normal = 0;

            float maxGV = detailInfos.get(0).getGlucosemeterValue();
            float minGv = maxGV;
            for (GDetail detail : detailInfos) {
                if (detail.getGlucosemeterValue() > maxGV) {
                    maxGV = detail.getGlucosemeterValue();
                }
                if (detail.getGlucosemeterValue() < minGv) {
                    minGv = detail.getGlucosemeterValue();
                }
                if (detail.getGlucosemeterValue() > HealthUtils.getDefaultBsHigh() / 10.0f) {
                    high++;
                } else if (detail.getGlucosemeterValue() < HealthUtils.getDefaultBsLow() / 10.0f) {
                    low++;
                } else {
                    normal++;
                }
            }
            tvMonthHighPercent.setText(getString(R.string.format_high_percent, high * 100f / count) + "%");
            tvMonthNormalPercent.setText(getString(R.string.format_normal_percent, normal * 100f / count) + "%");
            tvMonthLowPercent.setText(getString(R.string.format_low_percent, low * 100f / count) + "%");

            tvMonthHighCount.setText(getString(R.string.format_count, high));
            tvMonthNormalCount.setText(getString(R.string.format_count, normal));
            tvMonthLowCount.setText(getString(R.string.format_count, low));
            tvBsHighAver.setText(String.format("%.1fMmol/L", maxGV));
            tvBsLowAver.setText(String.format("%.1fMmol/L", minGv));
        } else {
            tvMonthCount.setText("0");
            tvMonthHighPercent.setText(getString(R.string.format_high_percent, 0f) + "%");
            tvMonthNormalPercent.setText(getString(R.string.format_normal_percent, 0f) + "%");
            tvMonthLowPercent.setText(getString(R.string.format_low_percent, 0f) + "%");

            tvMonthHighCount.setText(getString(R.string.format_count, 0));
            tvMonthNormalCount.setText(getString(R.string.format_count, 0));
            tvMonthLowCount.setText(getString(R.string.format_count, 0));
            tvBsHighAver.setText(getString(R.string.empty));
            tvBsLowAver.setText(getString(R.string.empty));
        }
    }


    /**
     * Draws the day chart. Each point's x index is getMinDiv from the start of the day, the
     * overlays mark readings outside the limits, and the view scrolls toward the last reading. The
     * average shown and passed to updateSuggestion is computed here from the readings.
     */
    private void loadDetailChartData() {
        // This relies on getDetailFromNet having created the per-phone map before any path reaches
        // this method.
        List<GDetail> details = dayDetailMap.get(currentUser.getPhone()).get(currentDay);
        if (details != null && details.size() > 0) {
            if (xVals == null) {
                // one label per minute of the day, "HH:mm"
                xVals = new ArrayList<String>();
                // Builds 24 × 60 = 1440 labels, so index 0 is "00:00" and index 90 is "01:30".
                for (int i = 0; i < 24; i++) {
                    String time = null;
                    if (i < 10) {
                        time = "0" + i + ":";
                    } else {
                        time = i + ":";
                    }
                    for (int j = 0; j < 60; j++) {
                        String val = null;
                        if (j < 10) {
                            val = time + "0" + j;
                        } else {
                            val = time + j;
                        }
                        xVals.add(val);
                    }
                }
            }

            ArrayList<Entry> bsVals = new ArrayList<Entry>();
            ArrayList<Entry> downVals = new ArrayList<Entry>();
            ArrayList<Entry> upVals = new ArrayList<Entry>();
            float svSum = 0f;
            for (GDetail detail : details) {
                bsVals.add(new Entry(detail.getGlucosemeterValue(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                if (detail.getGlucosemeterValue() < HealthUtils.getDefaultBsLow() / 10.0f) {
                    downVals.add(new Entry(detail.getGlucosemeterValue(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                } else if (detail.getGlucosemeterValue() > HealthUtils.getDefaultBsHigh() / 10.0f) {
                    upVals.add(new Entry(detail.getGlucosemeterValue(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                }
                svSum += detail.getGlucosemeterValue();
            }
            LineDataSet bs = new LineDataSet(bsVals, "");
            bs.setColor(getResources().getColor(R.color.bs_line));
            bs.setCircleColor(getResources().getColor(R.color.bs_line));
            bs.setLineWidth(1.6f);
            bs.setCircleSize(3.5f);
            bs.setDrawCircleHole(false);
            bs.setDrawValues(false);

            LineDataSet downBs = new LineDataSet(downVals, "");
            downBs.setColor(Color.TRANSPARENT);
            downBs.setCircleColor(getResources().getColor(R.color.alert_yellow));
            downBs.setLineWidth(0);
            downBs.setCircleSize(4.5f);
            downBs.setDrawCircleHole(true);
            downBs.setDrawValues(false);

            LineDataSet upBs = new LineDataSet(upVals, "");
            upBs.setColor(Color.TRANSPARENT);
            upBs.setCircleColor(getResources().getColor(R.color.alert_yellow));
            upBs.setLineWidth(0);
            upBs.setCircleSize(4.5f);
            upBs.setDrawCircleHole(true);
            upBs.setDrawValues(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(bs); // add the datasets
            dataSets.add(downBs);
            dataSets.add(upBs);

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);

            // set data
            mChart.setData(data);

            Legend l = mChart.getLegend();
            l.setEnabled(false);

            // Shows 720 minute slots, twelve hours, at once. The view is moved so the last point
            // sits 360 slots from the left edge; a last reading at index 900 ("15:00") moves the
            // view to 540 ("09:00").
            mChart.setVisibleXRange(720);
            mChart.invalidate();
            int index = bsVals.get(bsVals.size() - 1).getXIndex();
            if (index > 360) {
                index -= 360;
                mChart.moveViewToX(index);
            }

            // Mean of all readings, for example 5.0, 6.0 and 7.0 give 6.0.
            tvBsAver.setText(String.format("%.1fMmol/L", svSum / details.size()));
            updateSuggestion(svSum / details.size());
        } else if (mChart.getData() != null) {
            mChart.clearValues();
            clearSuggestion();
            tvBsAver.setText(getString(R.string.empty));
        } else {
            clearSuggestion();
            tvBsAver.setText(getString(R.string.empty));
        }
    }

    /**
     * Rewrites the period labels, the summary titles, the tab selection, the divider and the
     * detail date text for whichever key is set, checking the day first. The next label is hidden
     * while the current time falls inside the shown period, so the current day or month shows no
     * label after it.
     */
    private void updateTimeView() {
        if (currentDay != null) {
            Date date = TimeRender.parseToDay(currentDay);
            Date preDate = TimeRender.dateToDay(date, -1);
            Date nextDate = TimeRender.dateToDay(date, 1);
            // For example, when today is shown the current time is after its start and before the
            // next day's start, so the next label is hidden; for yesterday it shows the following
            // day's label.
            if (new Date().getTime() > date.getTime() && new Date().getTime() < nextDate.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayDay(nextDate));
            }
            tvCurrent.setText(TimeRender.formatToDisplayDay(date));
            tvPre.setText(TimeRender.formatToDisplayDay(preDate));

            tvBsTitle.setText(getString(R.string.bs_day_average));
            tvBsHighTitle.setText(getString(R.string.bs_day_average_high));
            tvBsLowTitle.setText(getString(R.string.bs_day_average_low));
            btnDay.setSelected(true);
            btnMonth.setSelected(false);
            dateDivider.setBackgroundResource(R.drawable.date_divider_2);
            tvTime.setText(currentDay);
            // In table mode this also swaps the visible table to match the new period.
            if (currentMode == MODE_TABLE) {
                showPeriodTable(false);
            }
        } else if (currentMonth != null) {
            Date date = TimeRender.parseMonth(currentMonth);
            Date preMonth = TimeRender.dateToMonth(date, -1);
            Date nextMonth = TimeRender.dateToMonth(date, 1);
            if (new Date().getTime() > date.getTime() && new Date().getTime() < nextMonth.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayMonth(nextMonth));
            }
            tvCurrent.setText(TimeRender.formatToDisplayMonth(date));
            tvPre.setText(TimeRender.formatToDisplayMonth(preMonth));

            tvBsTitle.setText(getString(R.string.bs_month));
            tvBsLowTitle.setText(getString(R.string.bs_month_low));
            tvBsHighTitle.setText(getString(R.string.bs_month_high));
            btnMonth.setSelected(true);
            btnDay.setSelected(false);
            tvTime.setText(currentMonth);
            if (currentMode == MODE_TABLE) {
                showPeriodTable(true);
            }
            dateDivider.setBackgroundResource(R.drawable.date_divider_1);
        }

    }

    /**
     * Resets the suggestion to the normal icon with empty text, for periods with no data.
     */
    private void clearSuggestion() {
        tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
        tvSuggest.setText(getString(R.string.empty));
    }

    /**
     * Compares the value times ten against the limits, which are in tenths, and counts both ends
     * as normal. With a high limit of 70, a value of 7.5 gives 75 and shows the "high" text.
     */
    private void updateSuggestion(float bs) {

        if (bs * 10 >= HealthUtils.getDefaultBsLow() && bs * 10 <= HealthUtils.getDefaultBsHigh()) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bs_normal_hint));
        } else if (bs * 10 < HealthUtils.getDefaultBsLow()) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bs_little_low));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bs_little_high));
        }
    }

    /**
     * Called by the title bar's right icon and by onItemClick; it toggles the drawer, which is
     * locked against swiping.
     */
    @Override
    public void rightButtonClick() {
        if (drawerLayout.isDrawerOpen(lvDrawer)) {
            drawerLayout.closeDrawer(lvDrawer);
        } else {
            drawerLayout.openDrawer(lvDrawer);
        }
    }

    /**
     * Marks the chosen account in the adapter, switches to it and closes the drawer, which is open
     * whenever an item can be clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        if (position > 0) {
            associatedAccountAdapter.setCurrentUser(associatedUsers.get(position - 1));
            changeUser(associatedUsers.get(position - 1));
            rightButtonClick();
        }

    }

    /**
     * Does nothing when the chosen phone matches the current one. Otherwise it updates the profile
     * header: the signed-in user gets avatar, nickname, age and gender icon, and an associated
     * account gets avatar and name with the age hidden. It then reloads the current period for the
     * new person, or this month on the first call.
     */
    private void changeUser(AssociatedUser associatedUser) {
        if (currentUser == null || !currentUser.getPhone().equals(associatedUser.getPhone())) {
            currentUser = associatedUser;
            if (associatedUser.getPhone().equals(userInfo.getPhone())) {
                ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(userInfo.getNickName());
                tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
                // Gender 0 sets the male icon and 1 the female icon; any other value leaves the
                // previous drawable unchanged.
                if (userInfo.getGender() == 0) {
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
                } else if (userInfo.getGender() == 1) {
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
                }
                tvAge.setVisibility(View.VISIBLE);
            } else {
                ImageManager.getInstance().displayImage(associatedUser.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(associatedUser.getNickName());
                tvAge.setVisibility(View.INVISIBLE);
            }
            // On the first call both keys are null, so the current month is chosen from today.
            // updateTimeView runs at once, so the header is labelled even while the request is
            // still running.
            if (currentMonth == null && currentDay == null) {
                currentMonth = TimeRender.formatToMonth(new Date());
                getSummaryFromNet(currentMonth);
                updateTimeView();
            } else if (currentMonth != null) {
                getSummaryFromNet(currentMonth);
            } else if (currentDay != null) {
                getDetailFromNet(currentDay);
            }
        }
    }
}

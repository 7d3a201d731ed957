/*
 * Shows the weight history of the signed-in user or of one of their associated accounts, either as
 * a month chart of daily average weights or as the body-composition readings of a single day.
 * Start-up runs onCreate, initViews, initAssociateAccounts, initData and then changeUser, which
 * loads the current month. After that, the date buttons, the previous/next labels and the account
 * drawer all go through getSummaryFromNet or getDetailFromNet. Those two methods call
 * HealthService only on a miss in monthSummaryMap or dayDetailMap. Then updateTimeView relabels
 * the date bar, and loadSummaryChartData or loadDetailChartData redraws from the cache.
 * currentMonth and currentDay share the display mode: each successful load sets one and nulls the
 * other.
 */
package com.ixdenix.android.yuanqing.health;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.FDetail;
import com.ixdenix.android.yuanqing.models.FSummary;
import com.ixdenix.android.yuanqing.models.FSummaryDetail;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.net.models.WeightResponse;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.CustomHalfProgress;
import com.ixdenix.android.yuanqing.ui.CustomWeightMeter;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the title bar's action listener through rightButtonClick, as the click listener for the
 * mode buttons and the previous/next labels, and as the item listener for the account drawer.
 */
public class WeightHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener {
    /**
     * Shows the BMI level text with a normal or abnormal icon; updateSuggestion writes it and
     * clearSuggestion resets it.
     */
    private TextView tvSuggest;
    private TextView tvWeightTitle;
    private TextView tvWeightAver;
    /**
     * The previous and next labels show the neighbouring month or day, and tapping one steps to
     * it; tvCurrent only displays the period being shown.
     */
    private TextView tvPre;
    private TextView tvCurrent;
    private TextView tvNext;
    /**
     * Each mode button opens a date picker; its selected state, set in updateTimeView, marks which
     * mode is on screen.
     */
    private TextView btnMonth;
    private TextView btnDay;
    /**
     * Its background switches between two divider drawables to match the selected mode.
     */
    private View dateDivider;

    /**
     * Month chart; initChart configures it once and loadSummaryChartData replaces its data.
     */
    private LineChart mChart;
    private ArrayList<String> xVals;

    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvAge;
    private DrawerLayout drawerLayout;
    private ListView lvDrawer;
    /**
     * Holds the same associatedUsers list object, so the list can be edited in place and
     * notifyDataSetChanged then refreshes the drawer.
     */
    private AssociatedAccountAdapter associatedAccountAdapter;

    /**
     * Account whose data is shown; changeUser compares accounts by phone, and the caches below are
     * keyed by that phone.
     */
    private AssociatedUser currentUser;
    /**
     * Cache keyed by account phone, then by the month string passed to getSummaryFromNet. A month
     * is stored only when its summary and summary list are non-null, so a month that came back
     * empty is requested again on every visit.
     */
    private Map<String, Map<String, FSummary>> monthSummaryMap = new HashMap<>();
    /**
     * Cache keyed by account phone, then by day string. A day is stored only when it returned at
     * least one reading.
     */
    private Map<String, Map<String, List<FDetail>>> dayDetailMap = new HashMap<>();
    /**
     * Index 0 is always an entry for the signed-in user built from the profile, followed by the
     * associated accounts. Drawer row n maps to index n − 1 because of the header row.
     */
    private List<AssociatedUser> associatedUsers = new ArrayList<>();
    /**
     * Non-null in month mode. A successful day load nulls it, so at most one of currentMonth and
     * currentDay is set after any load.
     */
    private String currentMonth;
    /**
     * Non-null in day mode; cleared when a month is shown.
     */
    private String currentDay;
    private View layoutAverWeight;

    private TextView tvTime;
    private CustomWeightMeter weightMeter;
    private TextView tvWeight;
    private TextView tvTargetDiv;
    private TextView tvBmi;
    private TextView tvBmiDesc;
    private CustomHalfProgress pbFat;
    private TextView tvFat;
    private TextView tvFatDesc;
    private CustomHalfProgress pbCalorie;
    private TextView tvCalorie;
    private TextView tvCalorieDesc;
    private CustomHalfProgress pbWater;
    private TextView tvWater;
    private TextView tvWaterDesc;
    private CustomHalfProgress pbMuscle;
    private TextView tvMuscle;
    private TextView tvMuscleDesc;
    private CustomHalfProgress pbInnerFat;
    private TextView tvInnerFat;
    private TextView tvInnerFatDesc;
    private CustomHalfProgress pbBone;
    private TextView tvBone;
    private TextView tvBoneDesc;
    /**
     * loadSummaryChartData and loadDetailChartData toggle these layouts: the detail panel is shown
     * only in day mode, and the average row and chart info only in month mode.
     */
    private View layoutDayDetail;
    private View layoutChatInfo;

    /**
     * Profile of the signed-in user, loaded in initData. Its phone identifies the self entry, and
     * its weight and target weight are divided by 10 before being used as kilograms.
     */
    private UserInfo userInfo;

    /**
     * Grades the readings inside the get*Desc helpers.
     */
    private HealthJudgement mJudgement;

    /**
     * The layout must be set before initViews looks up views. initViews also starts the first data
     * load, so mJudgement is created first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_history);
        mJudgement = new HealthJudgement(this);
        initViews();
    }

    /**
     * Rebuilds associatedUsers from the stored profile and the locally saved accounts, then
     * switches to the account passed in the intent, or to self. It is reached only through
     * initAssociateAccounts, after ivAvatar, tvName and tvAge have been found, because changeUser
     * writes to them.
     */
    private void initData() {
        AssociatedUser user = (AssociatedUser) getIntent().getSerializableExtra("associated_user");
        this.userInfo = UserUtils.getInstance().loadUser();
        associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
        associatedUsers.addAll(UserUtils.getInstance().getAssociatedUsers());
        // With no account in the intent, the signed-in user at index 0 is shown.
        if (user == null) user = associatedUsers.get(0);
        changeUser(user);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImg(R.drawable.switch_account);
        this.lvDrawer = (ListView) findViewById(R.id.right_drawer);
        lvDrawer.setOnItemClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so the drawer opens only through the title bar button, not by a swipe.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tvSuggest = (TextView) findViewById(R.id.test_suggestion);

        tvWeightTitle = (TextView) findViewById(R.id.tv_weight_title);
        tvWeightAver = (TextView) findViewById(R.id.tv_weight_aver);
        tvPre = (TextView) findViewById(R.id.tv_pre_month);
        tvPre.setOnClickListener(this);
        tvCurrent = (TextView) findViewById(R.id.tv_current_month);
        tvNext = (TextView) findViewById(R.id.tv_next_month);
        tvNext.setOnClickListener(this);

        btnMonth = (TextView) findViewById(R.id.btn_month);
        this.btnMonth.setOnClickListener(this);
        // Month mode is marked selected before any data arrives; updateTimeView keeps both buttons
        // in step afterwards.
        btnMonth.setSelected(true);
        btnDay = (TextView) findViewById(R.id.btn_day);
        this.btnDay.setOnClickListener(this);
        this.dateDivider = findViewById(R.id.date_divider);

        mChart = (LineChart) findViewById(R.id.bp_chart);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        // Runs before the first load, so the limit lines and axis settings are in place when
        // loadSummaryChartData sets data.
        initChart();

        TextView tvTitle = new TextView(this);
        tvTitle.setText(getString(R.string.change_associate_account));
        tvTitle.setTextSize(14);
        tvTitle.setTextColor(getResources().getColor(R.color.font_green));
        tvTitle.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        // The header occupies list position 0, which is why onItemClick ignores that position and
        // subtracts one from the others.
        lvDrawer.addHeaderView(tvTitle);
        // This call already loads data through changeUser, so the avatar, name and age views are
        // found above it; the detail views below are looked up afterwards.
        initAssociateAccounts();

        tvTime = (TextView) findViewById(R.id.tv_time);
        weightMeter = (CustomWeightMeter) findViewById(R.id.weight_meter);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvTargetDiv = (TextView) findViewById(R.id.tv_target_div);
        tvBmi = (TextView) findViewById(R.id.tv_bmi);
        tvBmiDesc = (TextView) findViewById(R.id.tv_bmi_desc);
        pbFat = (CustomHalfProgress) findViewById(R.id.pb_fat);
        tvFat = (TextView) findViewById(R.id.tv_fat);
        tvFatDesc = (TextView) findViewById(R.id.tv_fat_desc);
        pbCalorie = (CustomHalfProgress) findViewById(R.id.pb_calorie);
        tvCalorie = (TextView) findViewById(R.id.tv_calorie);
        tvCalorieDesc = (TextView) findViewById(R.id.tv_calorie_desc);
        pbWater = (CustomHalfProgress) findViewById(R.id.pb_water);
        tvWater = (TextView) findViewById(R.id.tv_water);
        tvWaterDesc = (TextView) findViewById(R.id.tv_water_desc);
        pbMuscle = (CustomHalfProgress) findViewById(R.id.pb_muscle);
        tvMuscle = (TextView) findViewById(R.id.tv_muscle);
        tvMuscleDesc = (TextView) findViewById(R.id.tv_muscle_desc);
        pbInnerFat = (CustomHalfProgress) findViewById(R.id.pb_inner);
        tvInnerFat = (TextView) findViewById(R.id.tv_inner);
        tvInnerFatDesc = (TextView) findViewById(R.id.tv_inner_desc);
        pbBone = (CustomHalfProgress) findViewById(R.id.pb_bone);
        tvBone = (TextView) findViewById(R.id.tv_bone);
        tvBoneDesc = (TextView) findViewById(R.id.tv_bone_desc);
        layoutAverWeight = findViewById(R.id.layout_aver_weight);
        layoutDayDetail = findViewById(R.id.layout_weight_detail);
        this.layoutChatInfo = findViewById(R.id.chart_info);
    }

    /**
     * Fills the drawer at once from the locally stored accounts, then refreshes it from
     * UserService. On success the server list is saved and the shared list is rebuilt with the
     * self entry first. Both failure callbacks do nothing, so the stored list stays shown.
     */
    private void initAssociateAccounts() {
        initData();
        this.associatedAccountAdapter = new AssociatedAccountAdapter(this, associatedUsers);
        lvDrawer.setAdapter(associatedAccountAdapter);

        UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(), new NetCallback<List<AssociatedUser>>() {
            @Override
            public void success(List<AssociatedUser> responseData) {
                UserUtils.getInstance().saveAssociatedUsers(responseData);
                associatedUsers.clear();
                associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo
                        .getAvatarUrl()));
                associatedUsers.addAll(responseData);
                associatedAccountAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String msg) {
            }

            @Override
            public void internalFailure() {
            }
        });
    }

    /**
     * Validates the month, then shows it from the cache or fetches it. currentMonth and currentDay
     * change only when the month is actually shown. A refused month or a failed request leaves the
     * previous period and its labels in place, so previous/next still step from that period.
     */
    private void getSummaryFromNet(final String month) {
        Map<String, FSummary> summaryMap = monthSummaryMap.get(this.currentUser.getPhone());
        // Creates the per-account map on first use, so the success callback and
        // loadSummaryChartData can call get on it directly.
        if (summaryMap == null) {
            summaryMap = new HashMap<>();
            monthSummaryMap.put(this.currentUser.getPhone(), summaryMap);
        }

        // A month starting at or after the same day next month (dateToMonthDay(1)) is refused,
        // so the current month can be requested.
        if (TimeRender.parseMonth(month).getTime() >= TimeRender.dateToMonthDay(1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
            return;
        }

        // A miss also covers months fetched earlier that came back empty, since those are never
        // stored.
        if (summaryMap.get(month) == null) {
            showLoadingDialog(getString(R.string.history_searching));
            // The phone argument is null for the signed-in user's own data and the associated
            // account's phone otherwise.
            HealthService.getInstance().searchWeightHistoryMonth(
                    currentUser.getPhone().equals(userInfo.getPhone())?null:currentUser.getPhone(), month,
                    new NetCallback<WeightResponse>() {
                        @Override
                        public void success(WeightResponse responseData) {
                            // The mode switches to month only here on success, before the cache
                            // write and the redraw, both of which read these fields.
                            currentMonth = month;
                            currentDay = null;
                            dismissLoadingDialog();
                            // An empty response is not cached, so loadSummaryChartData then finds
                            // null and clears the chart and the average.
                            if (responseData.getSummaries() != null
                                    && responseData.getSummaries().getFSummaries() != null)
                                monthSummaryMap.get(currentUser.getPhone()).put(month, responseData.getSummaries());
                            updateTimeView();
                            loadSummaryChartData();
                        }

                        @Override
                        public void failure(int errorCode, String msg) {
                            dismissLoadingDialog();
                            ToastManager.getInstance().showFail(msg);
                        }

                        @Override
                        public void internalFailure() {
                            dismissLoadingDialog();
                            ToastManager.getInstance().showFail(getString(R.string.network_failed));
                        }
                    });
        } else {
            currentMonth = month;
            currentDay = null;
            updateTimeView();
            loadSummaryChartData();
        }
    }

    /**
     * Same flow as getSummaryFromNet for one day, using dayDetailMap and the detail endpoint. A
     * refused day or a failed request leaves the current period unchanged.
     */
    private void getDetailFromNet(final String day) {
        Map<String, List<FDetail>> detailMap = dayDetailMap.get(this.currentUser.getPhone());
        if (detailMap == null) {
            detailMap = new HashMap<>();
            dayDetailMap.put(this.currentUser.getPhone(), detailMap);
        }

        // A day whose parsed start is at or after TimeRender.dateToDay(now, 1) is refused with a
        // toast, and nothing else changes.
        if (TimeRender.parseToDay(day).getTime() >= TimeRender.dateToDay(new Date(), 1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
            return;
        }

        if (detailMap.get(day) == null) {
            showLoadingDialog(getString(R.string.history_searching));
            HealthService.getInstance().searchWeightHistoryDetail(
                    currentUser.getPhone().equals(userInfo.getPhone())?null:currentUser.getPhone(), day,
                    new NetCallback<WeightResponse>() {
                        @Override
                        public void success(WeightResponse responseData) {
                            currentDay = day;
                            currentMonth = null;
                            dismissLoadingDialog();
                            // Missing or empty detail lists are not stored, so loadDetailChartData
                            // clears the detail views for that day.
                            if (responseData.getDetails() != null && responseData.getDetails().size() > 0)
                                dayDetailMap.get(currentUser.getPhone()).put(day, responseData.getDetails());
                            updateTimeView();
                            loadDetailChartData();
                        }

                        @Override
                        public void failure(int errorCode, String msg) {
                            dismissLoadingDialog();
                            ToastManager.getInstance().showFail(msg);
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
        }
    }

    /**
     * The mode buttons open a picker and load the chosen value. The previous/next labels step one
     * month or one day, depending on which of currentMonth and currentDay is set, and do nothing
     * if neither is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_month == id) {
            CustomDateDialog dialog = new CustomDateDialog(this, 1);
            dialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String result) {
                    getSummaryFromNet(result);
                }
            });
            dialog.show();
        } else if (R.id.btn_day == id) {
            CustomDateDialog dialog = new CustomDateDialog(this);
            dialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String result) {
                    getDetailFromNet(result);
                }
            });
            dialog.show();
        } else if (R.id.tv_pre_month == id) {
            // Month mode takes precedence here; in updateTimeView, day mode is checked first. The
            // two orders agree because loads never leave both fields set.
            if (this.currentMonth != null) {
                Date currDate = TimeRender.parseMonth(this.currentMonth);
                Date preDate = TimeRender.dateToMonth(currDate, -1);
                getSummaryFromNet(TimeRender.formatToMonth(preDate));
            } else if (this.currentDay != null) {
                Date currDate = TimeRender.parseToDay(this.currentDay);
                Date preDate = TimeRender.dateToDay(currDate, -1);
                // Day strings here are formatted with formatToBirthDay, and that string becomes
                // the key stored in dayDetailMap.
                getDetailFromNet(TimeRender.formatToBirthDay(preDate));
            }
        } else if (R.id.tv_next_month == id) {
            if (this.currentMonth != null) {
                Date currDate = TimeRender.parseMonth(this.currentMonth);
                Date nextDate = TimeRender.dateToMonth(currDate, 1);
                // Stepping past the allowed range is caught by the date check in
                // getSummaryFromNet, which shows the invalid-time toast.
                getSummaryFromNet(TimeRender.formatToMonth(nextDate));
            } else if (this.currentDay != null) {
                Date currDate = TimeRender.parseToDay(this.currentDay);
                Date nextDate = TimeRender.dateToDay(currDate, 1);
                getDetailFromNet(TimeRender.formatToBirthDay(nextDate));
            }
        }
    }

    /**
     * Configures the chart once: touch, drag and pinch zoom, a left axis capped at 150 that does
     * not start at zero, and two limit lines at the default low and high weights. The same two
     * limits decide which points loadSummaryChartData highlights.
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataTextDescription(getString(R.string.no_history_data));
        mChart.setNoDataText(getString(R.string.no_data));

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        LimitLine downLimit = new LimitLine(HealthUtils.getDefaultWeightLow());
        downLimit.setLineWidth(3f);
        downLimit.setLineColor(getResources().getColor(R.color.weight_down_limit));
        LimitLine upLimit = new LimitLine(HealthUtils.getDefaultWeightHigh());
        upLimit.setLineWidth(3f);
        upLimit.setLineColor(getResources().getColor(R.color.weight_up_limit));
        YAxis leftAxis = mChart.getAxisLeft();
        // Clearing first leaves exactly the two limit lines on the axis.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(downLimit);
        leftAxis.addLimitLine(upLimit);
        leftAxis.setAxisMaxValue(150);
        leftAxis.setStartAtZero(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.font_gray));

        // Only the left axis is drawn, with x labels along the bottom and a bordered plot area.
        mChart.getAxisRight().setEnabled(false);
        mChart.setGridBackgroundColor(Color.TRANSPARENT);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.setBorderWidth(1.5f);
        mChart.setBorderColor(getResources().getColor(R.color.gray_border));
        mChart.setDrawBorders(true);

        mChart.invalidate();
    }

    /**
     * Draws month mode from the cache for currentUser and currentMonth. The first get relies on
     * getSummaryFromNet having created the per-account map.
     */
    private void loadSummaryChartData() {
        layoutDayDetail.setVisibility(View.GONE);
        layoutAverWeight.setVisibility(View.VISIBLE);
        layoutChatInfo.setVisibility(View.VISIBLE);
        FSummary summary = this.monthSummaryMap.get(this.currentUser.getPhone()).get(this.currentMonth);
        if (summary != null) {
            ArrayList<String> xVals = new ArrayList<>();
            // Label 0 is blank and labels 1..n are zero-padded day numbers. Each entry's x index
            // is the day offset from the month start plus 1, so day 1 lands on x 1.
            for (int i = 0; i <= TimeRender.getMonthDays(this.currentMonth); i++) {
                // If getMonthDays returns 30, the loop runs 31 times and produces "", then "01" to
                // "09", then "10" to "30".
                if (i == 0) {
                    xVals.add("");
                } else if (i < 10) {
                    xVals.add("0" + i);
                } else {
                    xVals.add(i + "");
                }
            }
            ArrayList<Entry> yVals = new ArrayList<>();
            ArrayList<Entry> downVals = new ArrayList<>();
            ArrayList<Entry> upVals = new ArrayList<>();
            List<FSummaryDetail> details = summary.getFSummaries();
            if (details != null && details.size() > 0) {
                // A reading whose getDayDiv from the month start is 4 gets x index 5, which is
                // labelled "05".
                for (FSummaryDetail detail : details) {
                    yVals.add(new Entry(detail.getAverageWeight(), TimeRender.getDayDiv(
                            TimeRender.parseMonth(this.currentMonth), detail.getMeasuredAt()) + 1));
                    // Averages strictly below the low limit are copied into downVals, and those
                    // strictly above the high limit into upVals. A value exactly equal to a limit
                    // stays unmarked.
                    if (detail.getAverageWeight() < HealthUtils.getDefaultWeightLow()) {
                        downVals.add(new Entry(detail.getAverageWeight(), TimeRender.getDayDiv(
                                TimeRender.parseMonth(this.currentMonth), detail.getMeasuredAt()) + 1));
                    } else if (detail.getAverageWeight() > HealthUtils.getDefaultWeightHigh()) {
                        upVals.add(new Entry(detail.getAverageWeight(), TimeRender.getDayDiv(
                                TimeRender.parseMonth(this.currentMonth), detail.getMeasuredAt()) + 1));
                    }
                }
            }

            LineDataSet set1 = new LineDataSet(yVals, "");
            set1.setColor(getResources().getColor(R.color.weight_line));
            set1.setCircleColor(getResources().getColor(R.color.weight_line));
            set1.setLineWidth(1.6f);
            set1.setCircleSize(3.5f);
            set1.setDrawCircleHole(false);
            set1.setDrawValues(false);

            // The two alert sets draw no line, only larger hollow yellow circles. They sit on top
            // of the main series at the same x positions, flagging out-of-range days.
            LineDataSet downSet = new LineDataSet(downVals, "");
            downSet.setColor(Color.TRANSPARENT);
            downSet.setCircleColor(getResources().getColor(R.color.alert_yellow));
            downSet.setLineWidth(0);
            downSet.setCircleSize(4.5f);
            downSet.setDrawCircleHole(true);
            downSet.setDrawValues(false);

            LineDataSet upSet = new LineDataSet(upVals, "");
            upSet.setColor(Color.TRANSPARENT);
            upSet.setCircleColor(getResources().getColor(R.color.alert_yellow));
            upSet.setLineWidth(0);
            upSet.setCircleSize(4.5f);
            upSet.setDrawCircleHole(true);
            upSet.setDrawValues(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(downSet);
            dataSets.add(upSet);

            // All three sets share the same xVals, so their x indexes refer to the same day
            // labels.
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
            Legend legend = mChart.getLegend();
            legend.setEnabled(false);
            // At most 16 day positions are visible at once; the rest of the month is reached by
            // dragging.
            mChart.setVisibleXRange(16);
            mChart.invalidate();

            // Scrolls so the last entry sits about 8 positions into the window. For example, a
            // last x index of 20 moves the view to start at 12. An index of 8 or less leaves the
            // view at the start of the month.
            if (!yVals.isEmpty()) {
                int xIndex = yVals.get(yVals.size() - 1).getXIndex();
                if (xIndex > 8) {
                    xIndex = xIndex - 8;
                    mChart.moveViewToX(xIndex);
                }
            }
            // The average weight is shown with one decimal, and the suggestion is graded from the
            // month's average BMI.
            tvWeightAver.setText(String.format("%.1fkg", summary.getAverageWeight()));
            updateSuggestion(summary.getAverageBmi());
        } else {
            // clearValues is called only when the chart already holds data. The suggestion and the
            // average text are reset as well.
            if (mChart.getData() != null) mChart.clearValues();
            clearSuggestion();
            tvWeightAver.setText(getString(R.string.empty));
        }
    }

    /**
     * Draws day mode. It hides the chart area and the average row, then shows the last reading in
     * the cached list for currentDay, or empties the detail views when there is none.
     */
    private void loadDetailChartData() {
        layoutDayDetail.setVisibility(View.VISIBLE);
        layoutAverWeight.setVisibility(View.GONE);
        layoutChatInfo.setVisibility(View.GONE);
        List<FDetail> detailList = this.dayDetailMap.get(this.currentUser.getPhone()).get(this.currentDay);
        if (detailList != null && detailList.size() > 0) {
            FDetail detail = detailList.get(detailList.size() - 1);
            showDetail(detail);
            updateSuggestion(detail.getBmiValue());
        } else {
            clearDetailValues();
            clearSuggestion();
            tvWeightAver.setText(getString(R.string.empty));
        }
    }

    /**
     * Relabels the date bar for whichever mode is set, with day mode checked first, and sets the
     * mode buttons and the divider to match. The next label is hidden while the shown period
     * contains the current time, so the user cannot step forward from it.
     */
    private void updateTimeView() {
        if (this.currentDay != null) {
            Date currDate = TimeRender.parseToDay(this.currentDay);
            Date preDate = TimeRender.dateToDay(currDate, -1);
            Date nextDate = TimeRender.dateToDay(currDate, 1);
            // The current time must lie strictly after the period start and before the next period
            // start. Viewing today hides the next label; viewing yesterday shows it labelled with
            // today.
            if (new Date().getTime() > currDate.getTime() && new Date().getTime() < nextDate.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayDay(nextDate));
            }
            tvCurrent.setText(TimeRender.formatToDisplayDay(currDate));
            tvPre.setText(TimeRender.formatToDisplayDay(preDate));
            tvWeightTitle.setText(getString(R.string.weight_day_average));
            btnDay.setSelected(true);
            btnMonth.setSelected(false);
            dateDivider.setBackgroundResource(R.drawable.date_divider_2);
        } else if (this.currentMonth != null) {
            Date currDate = TimeRender.parseMonth(this.currentMonth);
            Date preDate = TimeRender.dateToMonth(currDate, -1);
            Date nextDate = TimeRender.dateToMonth(currDate, 1);
            if (new Date().getTime() > currDate.getTime() && new Date().getTime() < nextDate.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayMonth(nextDate));
            }

            tvCurrent.setText(TimeRender.formatToDisplayMonth(currDate));
            tvPre.setText(TimeRender.formatToDisplayMonth(preDate));
            tvWeightTitle.setText(getString(R.string.weight_month));
            btnMonth.setSelected(true);
            btnDay.setSelected(false);
            dateDivider.setBackgroundResource(R.drawable.date_divider_1);
        }
    }

    /**
     * Restores the normal icon with empty text; used when a period has no data.
     */
    private void clearSuggestion() {
        tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null,
                null, null);
        tvSuggest.setText(getString(R.string.empty));
    }

    /**
     * BMI bands: below 18.5 is low, 18.5 up to 25 is normal, 25 up to 30 is slightly high, and 30
     * or more is high. Only the normal band uses the normal icon. For example, 24.9 is normal,
     * while 25.0 is slightly high.
     */
    private void updateSuggestion(float bmi) {
        String levelString;
        int levelIcon;
        if (bmi < 18.5) {
            levelIcon = R.drawable.abnormal_icon;
            levelString = getString(R.string.bmi_low);
        } else if (bmi < 25) {
            levelIcon = R.drawable.normal_icon;
            levelString = getString(R.string.bmi_normal);
        } else if (bmi < 30) {
            levelIcon = R.drawable.abnormal_icon;
            levelString = getString(R.string.bmi_little_high);
        } else {
            levelIcon = R.drawable.abnormal_icon;
            levelString = getString(R.string.bmi_high);
        }
        tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(levelIcon), null, null, null);
        tvSuggest.setText(levelString);
    }

    /**
     * Toggles the account drawer. onItemClick calls it after a pick, when the drawer is open, so
     * the call closes the drawer.
     */
    @Override
    public void rightButtonClick() {
        if (drawerLayout.isDrawerOpen(lvDrawer)) {
            drawerLayout.closeDrawer(lvDrawer);
        } else {
            drawerLayout.openDrawer(lvDrawer);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header title and is ignored; row n maps to associatedUsers index n −
        // 1.
        if (position > 0) {
            // The adapter is told the new selection before the data switch.
            this.associatedAccountAdapter.setCurrentUser(associatedUsers.get(position - 1));
            changeUser(associatedUsers.get(position - 1));
            rightButtonClick();
        }
    }

    /**
     * Switches the shown account and reloads the current period for it.
     */
    private void changeUser(AssociatedUser associatedUser) {
        // Accounts are compared by phone, so picking the account already shown does nothing, not
        // even a reload.
        if (this.currentUser == null || !this.currentUser.getPhone().equals(associatedUser.getPhone())) {
            this.currentUser = associatedUser;
            // The self entry gets name, age and gender icon from the profile. Other accounts show
            // only their own avatar and nickname.
            if (associatedUser.getPhone().equals(userInfo.getPhone())) {
                ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(userInfo.getNickName());
                tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
                // Gender 0 uses the male icon and gender 1 the female icon; any other value leaves
                // whatever icon was there before.
                if (userInfo.getGender() == 0) {
                    this.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                            .male_icon), null, null, null);
                } else if (userInfo.getGender() == 1) {
                    this.tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                            .female_icon), null, null, null);
                }
                this.tvAge.setVisibility(View.VISIBLE);
            } else {
                ImageManager.getInstance().displayImage(associatedUser.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                this.tvName.setText(associatedUser.getNickName());
                // INVISIBLE keeps the age view's space in the layout while hiding it.
                this.tvAge.setVisibility(View.INVISIBLE);
            }

            // On the first call, the month is set to now before fetching, and the date bar is
            // relabelled at once, since a network fetch updates the labels only when it completes.
            // Later switches reload the same month or day for the new account.
            if (this.currentMonth == null && this.currentDay == null) {
                this.currentMonth = TimeRender.formatToMonth(new Date());
                getSummaryFromNet(this.currentMonth);
                updateTimeView();
            } else if (this.currentMonth != null) getSummaryFromNet(this.currentMonth);
            else if (this.currentDay != null) getDetailFromNet(this.currentDay);
        }
    }

    /**
     * Empties the day panel. BMI, BMI description and target difference get "", the other texts
     * get R.string.empty, and all bars are set to 0.
     */
    private void clearDetailValues() {
        tvTime.setText(getString(R.string.empty));
        tvWeight.setText(getString(R.string.empty));
        tvBmi.setText("");
        tvBmiDesc.setText("");
        tvTargetDiv.setText("");
        pbFat.setProgress(0);
        tvFat.setText(getString(R.string.empty));
        tvFatDesc.setText(getString(R.string.empty));
        pbCalorie.setProgress(0);
        tvCalorie.setText(getString(R.string.empty));
        tvCalorieDesc.setText(getString(R.string.empty));
        pbWater.setProgress(0);
        tvWater.setText(getString(R.string.empty));
        tvWaterDesc.setText(getString(R.string.empty));
        pbMuscle.setProgress(0);
        tvMuscle.setText(getString(R.string.empty));
        tvMuscleDesc.setText(getString(R.string.empty));
        pbInnerFat.setProgress(0);
        tvInnerFat.setText(getString(R.string.empty));
        tvInnerFatDesc.setText(getString(R.string.empty));
        pbBone.setProgress(0);
        tvBone.setText(getString(R.string.empty));
        tvBoneDesc.setText(getString(R.string.empty));
    }

    /**
     * Metrics equal to 0 are treated as not measured and their views are left unchanged.
     * loadDetailChartData only calls clearDetailValues when there is no data, so a metric missing
     * on a later day can keep the previous day's value. Progress scaling: fat ×2 (for example 25%
     * gives 50), calories /30, visceral fat ×5, and bone as twice its percentage of the profile
     * weight (kept in tenths of a kg).
     */
    private void showDetail(FDetail result) {
        // A null reading changes nothing. The target difference is the profile target weight
        // divided by 10, minus the measured weight. For example, a stored target of 600 and a
        // reading of 62.3 shows -2.3kg.
        if (result != null) {
            tvTime.setText(TimeRender.formatToSecond(result.getMeasuredAt()));
            weightMeter.setValue(result.getWeight());
            tvWeight.setText(String.valueOf(result.getWeight()));
            tvTargetDiv.setText(getString(R.string.target_weight_div) + String.format
                    ("%.1fkg", userInfo.getTargetWeight() / 10f - result.getWeight()));
            tvBmi.setText(String.format("%.1f", result.getBmiValue()));
            tvBmiDesc.setText(getBmiDesc(result.getBmiValue()));
            if (result.getFatValue() != 0) {
                this.pbFat.setProgress((int) (result.getFatValue() * 2));
                tvFat.setText(String.format("%.1f", result.getFatValue()));
                tvFatDesc.setText(getFatDesc(result.getFatValue()));
            }
            if (result.getCalorieValue() != 0) {
                pbCalorie.setProgress(result.getCalorieValue() / 30);
                tvCalorie.setText(String.valueOf(result.getCalorieValue()));
                tvCalorieDesc.setText(getEnergyDesc(result.getCalorieValue()));
            }
            if (result.getMoistureValue() != 0) {
                // The water and muscle bars use the whole-number part of the reading, so 55.7
                // gives 55.
                pbWater.setProgress((int) result.getMoistureValue());
                tvWater.setText(String.format("%.1f", result.getMoistureValue()));
                tvWaterDesc.setText(getWaterDesc(result.getMoistureValue()));
            }
            if (result.getMuscleValue() != 0) {
                pbMuscle.setProgress((int) result.getMuscleValue());
                tvMuscle.setText(String.format("%.1f", result.getMuscleValue()));
                tvMuscleDesc.setText(getMuscleDesc(result.getMuscleValue()));
            }
            if (result.getVisceralFatValue() != 0) {
                pbInnerFat.setProgress((int) (result.getVisceralFatValue() * 5));
                tvInnerFat.setText(String.format("%.1f", result.getVisceralFatValue()));
                tvInnerFatDesc.setText(getInnerFatDesc(result.getVisceralFatValue()));
            }
            // The bone bar is the bone value × 100, divided by the profile weight ÷ 10, then
            // doubled. For example, a bone value of 2.5 with a stored weight of 600 gives 2.5 ×
            // 100 / 60 ≈ 4.17, doubled to 8.33 and truncated to 8.
            if (result.getBoneValue() != 0) {
                // The profile weight is used here without dividing by 10, while getEnergyDesc
                // divides it. The bone percentage therefore uses a different unit from that of the
                // measured weight (kept in tenths of a kg).
                pbBone.setProgress((int) ((result.getBoneValue() * 100 / (userInfo.getWeight() / 10f)) * 2));
                tvBone.setText(String.format("%.1f", result.getBoneValue()));
                tvBoneDesc.setText(getBoneDesc(result.getBoneValue()));
            }
            updateSuggestion(result.getBmiValue());
        }
    }

    /**
     * Returns only the judgement message; no bar colour is involved.
     */
    private String getBmiDesc(float bmi) {
        HealthJudgement.Judgement judgement = mJudgement.judgeBmi(bmi);
        return judgement.message;
    }

    /**
     * Grades body fat using the profile gender and age. As a side effect, pbFat is coloured by the
     * score: low is dark green, high is yellow, too high is orange, and any other score is green.
     */
    private String getFatDesc(float fatResult) {
        int age = TimeRender.parseIntAge(userInfo.getBirthday());
        int sex = userInfo.getGender();
        HealthJudgement.Judgement judgement = mJudgement.judgeFat(sex, age, fatResult);
        int pbColorId;
        switch (judgement.score) {
            case HealthJudgement.JUDGE_LOW:
                pbColorId = R.color.pb_dark_green;
                break;
            case HealthJudgement.JUDGE_HIGH:
                pbColorId = R.color.pb_yellow;
                break;
            case HealthJudgement.JUDGE_TOO_HIGH:
                pbColorId = R.color.pb_orange;
                break;
            default:
                pbColorId = R.color.pb_green;
                break;
        }

        pbFat.setProgressColor(getResources().getColor(pbColorId));
        return judgement.message;
    }

    /**
     * Grades water using the profile gender and age and colours pbWater. Low is dark green, high
     * is yellow, and every other score, including too high, is green.
     */
    private String getWaterDesc(float waterResult) {
        int age = TimeRender.parseIntAge(userInfo.getBirthday());
        int sex = userInfo.getGender();
        HealthJudgement.Judgement judgement = mJudgement.judgeWater(sex, age, waterResult);
        int pbColorId;
        switch (judgement.score) {
            case HealthJudgement.JUDGE_LOW:
                pbColorId = R.color.pb_dark_green;
                break;
            case HealthJudgement.JUDGE_HIGH:
                pbColorId = R.color.pb_yellow;
                break;
            default:
                pbColorId = R.color.pb_green;
                break;
        }

        pbWater.setProgressColor(getResources().getColor(pbColorId));
        return judgement.message;
    }

    /**
     * Passes the profile weight divided by 10, together with age and gender. Unlike the other
     * helpers, it sets no bar colour.
     */
    private String getEnergyDesc(int calResult) {
        int age = TimeRender.parseIntAge(userInfo.getBirthday());
        float weight = userInfo.getWeight() / 10f;
        int sex = userInfo.getGender();
        return mJudgement.getEnergyDesc(sex, age, weight, calResult);
    }

    /**
     * Grades muscle on the reading alone and colours pbMuscle: low is dark green, high is yellow,
     * anything else is green.
     */
    private String getMuscleDesc(float muscleResult) {
        HealthJudgement.Judgement judgement = mJudgement.judgeMuscle(muscleResult);
        int pbColorId;
        switch (judgement.score) {
            case HealthJudgement.JUDGE_LOW:
                pbColorId = R.color.pb_dark_green;
                break;
            case HealthJudgement.JUDGE_HIGH:
                pbColorId = R.color.pb_yellow;
                break;
            default:
                pbColorId = R.color.pb_green;
                break;
        }

        pbMuscle.setProgressColor(getResources().getColor(pbColorId));
        return judgement.message;
    }

    /**
     * Only a high score turns pbInnerFat yellow; every other score leaves it green.
     */
    private String getInnerFatDesc(float innerFatResult) {
        HealthJudgement.Judgement judgement = mJudgement.judgeInnerFat(innerFatResult);
        int pbColorId;
        switch (judgement.score) {
            case HealthJudgement.JUDGE_HIGH:
                pbColorId = R.color.pb_yellow;
                break;
            default:
                pbColorId = R.color.pb_green;
                break;
        }

        pbInnerFat.setProgressColor(getResources().getColor(pbColorId));
        return judgement.message;
    }

    /**
     * Whatever the value, it colours the bone bar green and returns the normal description.
     */
    private String getBoneDesc(float boneResult) {
        pbBone.setProgressColor(getResources().getColor(R.color.pb_green));
        return getString(R.string.desc_normal);
    }

}

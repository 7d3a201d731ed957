/*
 * Shows one user's sleep history for a calendar month as a line chart with monthly averages, and
 * lets the viewer switch between their own account and associated accounts from a right-hand
 * drawer. At start the user comes from the intent or the self entry, and changeUser then calls
 * getSummaryFromNet for the first month. Answers are cached per phone and month in
 * monthSummaryMap, so returning to a month skips the network. When a month's data is in hand,
 * currentMonth is set, updateTimeView relabels the month controls and loadSummaryChartData redraws
 * the chart, averages and hint.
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.adapter.AssociatedAccountAdapter;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.EDetail;
import com.ixdenix.android.yuanqing.models.ESummary;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.net.models.WristbandsResponse;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the month controls and the item listener for the account drawer,
 * and the title bar's right button reaches rightButtonClick.
 */
public class SleepHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lvDrawer;
    private TextView tvNext;
    private TextView tvCurrent;
    private TextView tvPre;
    private TextView tvSleepAver;
    private TextView tvDeepSleepAver;
    private TextView tvShallowSleepAver;
    private TextView tvSuggest;
    private TextView tvName;
    private TextView tvAge;

    private CircleImageView ivAvatar;

    private DrawerLayout drawerLayout;

    private LineChart mChart;

    private AssociatedAccountAdapter associatedAccountAdapter;

    /**
     * Cache of monthly summaries: the outer key is the user's phone and the inner key is the month
     * string passed to getSummaryFromNet. The inner map is created before any request, so the
     * success callback and loadSummaryChartData can look it up without a null check.
     */
    private Map<String, Map<String, ESummary>> monthSummaryMap = new HashMap<>();
    /**
     * Drawer contents, with the signed-in user at index 0 under the self label and associated
     * accounts after it. Because of the header view, drawer positions are one higher than indexes
     * in this list.
     */
    private List<AssociatedUser> associatedUsers = new ArrayList<>();

    /**
     * User whose history is shown; changeUser compares users by phone, not by reference.
     */
    private AssociatedUser currentUser;
    private UserInfo userInfo;
    /**
     * Month on screen, as a string TimeRender.parseMonth accepts. It stays null until changeUser
     * first sets it, and the previous and next labels do nothing while it is null.
     */
    private String currentMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sleep_history);

        // initData must run first, because initViews ends by selecting a user, which reads
        // userInfo and associatedUsers.
        initData();
        initViews();
    }

    private void initData() {
        userInfo = UserUtils.getInstance().loadUser();

        // The self entry is built from the stored profile, so the drawer has content before the
        // server list arrives.
        associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
        associatedUsers.addAll(UserUtils.getInstance().getAssociatedUsers());
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImg(R.drawable.switch_account);

        lvDrawer = (ListView) findViewById(R.id.right_drawer);
        lvDrawer.setOnItemClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped open; only rightButtonClick opens and
        // closes it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tvSuggest = (TextView) findViewById(R.id.test_suggestion);
        tvSleepAver = (TextView) findViewById(R.id.tv_sleep_month);
        tvDeepSleepAver = (TextView) findViewById(R.id.tv_deep_sleep_month);
        tvShallowSleepAver = (TextView) findViewById(R.id.tv_shallow_sleep_month);
        tvPre = (TextView) findViewById(R.id.tv_pre_month);
        tvPre.setOnClickListener(this);
        tvCurrent = (TextView) findViewById(R.id.tv_current_month);
        tvNext = (TextView) findViewById(R.id.tv_next_month);
        tvNext.setOnClickListener(this);

        findViewById(R.id.btn_month).setOnClickListener(this);

        mChart = (LineChart) findViewById(R.id.sleep_chart);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);

        initChart();

        TextView textView = new TextView(this);
        textView.setText(getString(R.string.change_associate_account));
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.font_green));
        textView.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The header takes list position 0, which is why onItemClick ignores position 0 and
        // subtracts one from the others.
        lvDrawer.addHeaderView(textView);

        initAssociateAccounts();
    }

    private void initAssociateAccounts() {
        // Picking the chosen user (or self) before the adapter exists starts the first month request.
        AssociatedUser associatedUser = (AssociatedUser) getIntent().getSerializableExtra("associated_user");
        changeUser(associatedUser != null ? associatedUser : associatedUsers.get(0));

        // The adapter gets the same list object that the refresh below clears and refills, so
        // notifyDataSetChanged is enough to show the new accounts.
        associatedAccountAdapter = new AssociatedAccountAdapter(this, associatedUsers);
        lvDrawer.setAdapter(associatedAccountAdapter);

        // Refreshes the associated accounts from the server. On success the list is saved and
        // rebuilt with the self entry first. On either kind of failure the list loaded from
        // UserUtils stays as it is.
        UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(), new NetCallback<List<AssociatedUser>>() {
            @Override
            public void success(List<AssociatedUser> responseData) {
                UserUtils.getInstance().saveAssociatedUsers(responseData);

                associatedUsers.clear();
                associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
                associatedUsers.addAll(responseData);
                associatedAccountAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {

            }

            @Override
            public void internalFailure() {

            }
        });
    }

    /**
     * Shows a month for currentUser, from the cache if present, otherwise after a network request.
     * Either path ends in updateTimeView and loadSummaryChartData once data exists.
     */
    private void getSummaryFromNet(final String month) {
        Map<String, ESummary> summaryMap = monthSummaryMap.get(currentUser.getPhone());
        if (summaryMap == null) {
            summaryMap = new HashMap<>();
            monthSummaryMap.put(currentUser.getPhone(), summaryMap);
        }

        // Months whose start is at or after the time TimeRender.dateToMonthDay(1) returns are
        // refused with a toast, and currentMonth and the chart are left unchanged.
        if (TimeRender.parseMonth(month).getTime() >= TimeRender.dateToMonthDay(1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
        } else {
            if (summaryMap.get(month) == null) {
                showLoadingDialog(getString(R.string.history_searching));
                // The signed-in user's own history is requested with a null phone; any associated
                // account passes its phone.
                HealthService.getInstance().searchWristbandsHistoryMonth(currentUser.getPhone().equals(userInfo.getPhone()) ? null : currentUser.getPhone(), month, new NetCallback<WristbandsResponse>() {
                    @Override
                    public void success(WristbandsResponse responseData) {
                        // currentMonth changes only once data for the month is in hand. A failed
                        // request leaves the previous month on screen, and previous and next keep
                        // working from it.
                        currentMonth = month;
                        dismissLoadingDialog();

                        monthSummaryMap.get(currentUser.getPhone()).put(month, responseData.getSummaries());

                        updateTimeView();
                        loadSummaryChartData();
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
            } else {
                // Cache hit: no dialog or request, just the same redraw steps as a successful
                // answer.
                currentMonth = month;
                updateTimeView();
                loadSummaryChartData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.btn_month == id) {
            // The date picked in this dialog goes straight to getSummaryFromNet as the month
            // string, so it goes through the same range check and cache.
            CustomDateDialog dialog = new CustomDateDialog(SleepHistoryActivity.this, 1);
            dialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    getSummaryFromNet(date);
                }
            });
            dialog.show();
        } else if (R.id.tv_pre_month == id) {
            if (currentMonth != null) {
                // One month back from currentMonth, converted to a Date, shifted and formatted
                // again as a month string.
                getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(TimeRender.parseMonth(currentMonth), -1)));
            }
        } else if (R.id.tv_next_month == id) {
            if (currentMonth != null) {
                Date date = TimeRender.parseMonth(currentMonth);
                getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(date, 1)));
            }
        }
    }

    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataTextDescription(getString(R.string.no_history_data));
        mChart.setNoDataText(getString(R.string.no_data));

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        YAxis leftAxis = mChart.getAxisLeft();
        // Y values are hours, since durations are divided by 3600 when plotted, so the left axis
        // runs from 0 to 12; the right axis is turned off below.
        leftAxis.setAxisMaxValue(12);
        leftAxis.setStartAtZero(true);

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

    private void loadSummaryChartData() {
        ESummary monthData = monthSummaryMap.get(currentUser.getPhone()).get(currentMonth);
        // No summary, a null list or an empty list all clear the chart and show placeholder
        // averages. clearValues is only called when the chart already holds data.
        if (monthData == null || monthData.getESummaries() == null || monthData.getESummaries().size() <= 0) {
            if (mChart.getData() != null) {
                mChart.clearValues();
            }

            tvDeepSleepAver.setText(getString(R.string.time_empty));
            tvShallowSleepAver.setText(getString(R.string.time_empty));
            tvSleepAver.setText(getString(R.string.time_empty));
        } else {
            ArrayList<String> xVals = new ArrayList<>();
            // One label per day count of the month, with index 0 left blank. For a 30-day month
            // this gives "", "01" … "30". Entry x values below are the day offset plus one.
            for (int i = 0; i <= TimeRender.getMonthDays(currentMonth); i++) {
                if (i == 0) {
                    xVals.add("");
                } else if (i < 10) {
                    xVals.add("0" + i);
                } else {
                    xVals.add(i + "");
                }
            }

            // Summaries beyond the label count (days plus one) are dropped before sorting; for a
            // 30-day month with 33 entries, only the first 31 are kept.
            if (monthData.getESummaries().size() > xVals.size()) {
                monthData.setESummaries(monthData.getESummaries().subList(0, xVals.size()));
            }

            // Ordered by measuredAt ascending so each data set's entries run in time order along
            // the x axis.
            Collections.sort(monthData.getESummaries(), new Comparator<EDetail>() {
                @Override
                public int compare(EDetail lhs, EDetail rhs) {
                    return lhs.getMeasuredAt().compareTo(rhs.getMeasuredAt());
                }
            });

            ArrayList<Entry> sleepVals = new ArrayList<>();
            ArrayList<Entry> deepSleepVals = new ArrayList<>();
            ArrayList<Entry> shallowSleepVals = new ArrayList<>();
            ArrayList<Entry> downVals = new ArrayList<>();   /*异常深睡时长展示点*/

            List<EDetail> details = monthData.getESummaries();
            if (details != null && details.size() > 0) {
                for (EDetail detail : details) {
                    // Durations are in seconds and become hours here; for example, 9000 s deep
                    // plus 18000 s shallow plots 7.5 on the total line. The x index is
                    // TimeRender.getDayDiv from the month start plus one, which lines up with the
                    // blank label at index 0.
                    sleepVals.add(new Entry((detail.getDeepDuration() + detail.getShallowDuration()) / 3600.0f, TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    deepSleepVals.add(new Entry(detail.getDeepDuration() / 3600.0f, TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    shallowSleepVals.add(new Entry(detail.getShallowDuration() / 3600.0f, TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));

                    // deep sleep under three hours is marked as abnormal
                    if (detail.getDeepDuration() < HealthUtils.DEFAULT_DEEP_SLEEP_TIME) {
                        downVals.add(new Entry(detail.getDeepDuration() / 3600.0f, TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    }
                }
            }

            // Deep, shallow and total share line width, circle size and hidden values, and differ
            // only in colour.
            LineDataSet deepSleep = new LineDataSet(deepSleepVals, "");
            deepSleep.setColor(getResources().getColor(R.color.deep_sleep_line));
            deepSleep.setCircleColor(getResources().getColor(R.color.deep_sleep_line));
            deepSleep.setLineWidth(1.6f);
            deepSleep.setCircleSize(3.5f);
            deepSleep.setDrawCircleHole(false);
            deepSleep.setDrawValues(false);

            LineDataSet shallowSleep = new LineDataSet(shallowSleepVals, "");
            shallowSleep.setColor(getResources().getColor(R.color.shallow_sleep_line));
            shallowSleep.setCircleColor(getResources().getColor(R.color.shallow_sleep_line));
            shallowSleep.setLineWidth(1.6f);
            shallowSleep.setCircleSize(3.5f);
            shallowSleep.setDrawCircleHole(false);
            shallowSleep.setDrawValues(false);

            LineDataSet sleep = new LineDataSet(sleepVals, "");
            sleep.setColor(getResources().getColor(R.color.sleep_line));
            sleep.setCircleColor(getResources().getColor(R.color.sleep_line));
            sleep.setLineWidth(1.6f);
            sleep.setCircleSize(3.5f);
            sleep.setDrawCircleHole(false);
            sleep.setDrawValues(false);

            // Uses a transparent, zero-width line so only larger, hollow yellow circles appear,
            // placed over the deep-sleep points that fall below the threshold.
            LineDataSet abnormalSleep = new LineDataSet(downVals, "");
            abnormalSleep.setColor(Color.TRANSPARENT);
            abnormalSleep.setCircleColor(getResources().getColor(R.color.alert_yellow));
            abnormalSleep.setLineWidth(0f);
            abnormalSleep.setCircleSize(4.5f);
            abnormalSleep.setDrawCircleHole(true);
            abnormalSleep.setDrawValues(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(deepSleep);
            dataSets.add(shallowSleep);
            dataSets.add(sleep);
            dataSets.add(abnormalSleep);
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);

            Legend l = mChart.getLegend();
            // All four sets have empty labels, so the legend is turned off.
            l.setEnabled(false);

            // Shows 16 x positions at once; the rest of the month is reached by dragging, which
            // initChart enabled.
            mChart.setVisibleXRange(16);
            mChart.invalidate();

            // Averages are seconds split into hours and minutes with integer division; for
            // example, 27000 becomes 7 hours and 30 minutes, and 5400 becomes 1 hour and 30
            // minutes.
            tvDeepSleepAver.setText(String.format(getString(R.string.sleep_time_complete), monthData.getAvgDeep() / 3600, monthData.getAvgDeep() % 3600 / 60));
            tvShallowSleepAver.setText(String.format(getString(R.string.sleep_time_complete), monthData.getAvgShallow() / 3600, monthData.getAvgShallow() % 3600 / 60));
            tvSleepAver.setText(String.format(getString(R.string.sleep_time_complete), (monthData.getAvgDeep() + monthData.getAvgShallow()) / 3600, (monthData.getAvgDeep() + monthData.getAvgShallow()) % 3600 / 60));

            // updateSuggestion needs strictly more than the threshold for the normal hint, while
            // the colour check below turns orange only strictly under it. An average exactly at
            // the threshold therefore shows the abnormal hint with black text.
            updateSuggestion(monthData.getAvgDeep());

            if (monthData.getAvgDeep() < HealthUtils.DEFAULT_DEEP_SLEEP_TIME) {
                tvDeepSleepAver.setTextColor(getResources().getColor(R.color.font_orange));
            } else {
                tvDeepSleepAver.setTextColor(getResources().getColor(R.color.font_black));
            }
        }
    }

    private void updateTimeView() {
        Date date = TimeRender.parseMonth(currentMonth);

        Date preMonth = TimeRender.dateToMonth(date, -1);
        Date nextMonth = TimeRender.dateToMonth(date, 1);

        // Next is hidden when now lies after the start of the shown month and before the start of
        // the following one, so the viewer cannot step forward from the present month.
        if (new Date().getTime() > date.getTime() && new Date().getTime() < nextMonth.getTime()) {
            tvNext.setVisibility(View.INVISIBLE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            tvNext.setText(TimeRender.formatToDisplayMonth(nextMonth));
        }
        tvCurrent.setText(TimeRender.formatToDisplayMonth(date));
        tvPre.setText(TimeRender.formatToDisplayMonth(preMonth));
    }

    @SuppressWarnings("deprecation")
    private void clearSuggestion() {
        tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
        tvSuggest.setText(getString(R.string.empty));
    }

    @SuppressWarnings("deprecation")
    private void updateSuggestion(int deepSleep) {
        // Only deep sleep drives the hint; shallow and total averages play no part.
        if (deepSleep > HealthUtils.DEFAULT_DEEP_SLEEP_TIME) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.normal_sleep_hint));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.abnormal_sleep_hint));
        }
    }

    @Override
    public void rightButtonClick() {
        // Title-bar toggle, and the only way to open the drawer since swiping is locked.
        if (drawerLayout.isDrawerOpen(lvDrawer)) {
            drawerLayout.closeDrawer(lvDrawer);
        } else {
            drawerLayout.openDrawer(lvDrawer);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header text view and is ignored.
        if (position > 0) {
            // Marks the chosen entry in the adapter before switching.
            associatedAccountAdapter.setCurrentUser(associatedUsers.get(position - 1));

            changeUser(associatedUsers.get(position - 1));

            // Reuses the toggle to close the drawer after a pick, since it is open at that point.
            rightButtonClick();
        }
    }

    private void changeUser(AssociatedUser associatedUser) {
        // Picking the account already shown (same phone) does nothing, so no request or redraw
        // happens.
        if (currentUser == null || !currentUser.getPhone().equals(associatedUser.getPhone())) {
            currentUser = associatedUser;
            // The signed-in user's avatar, nickname and age come from the stored profile, not from
            // the drawer entry.
            if (associatedUser.getPhone().equals(userInfo.getPhone())) {
                ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(userInfo.getNickName());
                tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));

                // Gender 0 gets the male icon and 1 the female icon; any other value leaves the
                // age view's drawable as it was.
                if (userInfo.getGender() == 0) {
                    //noinspection deprecation
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
                } else if (userInfo.getGender() == 1) {
                    //noinspection deprecation
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
                }

                tvAge.setVisibility(View.VISIBLE);
            } else {
                ImageManager.getInstance().displayImage(associatedUser.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(associatedUser.getNickName());
                // No age is shown for associated accounts, only avatar and nickname.
                tvAge.setVisibility(View.INVISIBLE);
            }

            // First selection: the current month is set before the request so updateTimeView can
            // label the controls straight away, even if the request fails.
            if (currentMonth == null) {
                currentMonth = TimeRender.formatToMonth(new Date());
                getSummaryFromNet(currentMonth);
                updateTimeView();
            } else {
                // On a later switch the shown month is kept. If it is cached, getSummaryFromNet
                // has already redrawn. If not, the new user's map has no entry for it yet, so
                // loadSummaryChartData blanks the chart and averages while the request runs.
                getSummaryFromNet(currentMonth);
                loadSummaryChartData();
            }
        }
    }
}

/*
 * Shows a user's history of oximeter readings as a line chart, either one month of daily averages
 * or one day of individual readings. The month and day buttons open date dialogs and the
 * previous/next labels step the period; every path ends in getSummaryFromNet or getDetailFromNet.
 * Those methods reject future dates, query HealthService only when the per-period cache misses,
 * set currentMonth or currentDay while clearing the other, and then call updateTimeView and the
 * matching chart loader. The loaders build a main line plus a ring-only set for readings below
 * HealthUtils.getBoDefault(), and fill in the average and hint text.
 */
package com.ixdenix.android.yuanqing.health;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.ixdenix.android.yuanqing.models.ODetail;
import com.ixdenix.android.yuanqing.models.OSummary;
import com.ixdenix.android.yuanqing.models.OSummaryDetail;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.models.BOResponse;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles the month/day buttons and both step labels, so each listener registered in
 * initViews passes this activity.
 */
public class BOHistoryActivity extends BaseActivity implements View.OnClickListener {

    private LineChart mChart;
    private TextView btnMonth, btnDay;
    private TextView tvPre, tvNext, tvCurrent;
    private TextView tvSuggest;
    private TextView tvBoAver, tvBoTitle;
    private View dateDivider;
    /**
     * currentDay and currentMonth together encode the view mode: after any successful load exactly
     * one is non-null, and onClick and updateTimeView branch on which one is set.
     */
    private String currentDay;
    private String currentMonth;

    /**
     * Caches responses keyed by the same month string that is sent to the server, so revisiting a
     * month redraws without a request; months with no summaries are not stored and are fetched
     * again next time.
     */
    private Map<String, OSummary> monthSummaryMap = new HashMap<>();
    /**
     * Day cache keyed by the requested day string; only non-empty detail lists are stored, so an
     * empty day is requested again on each visit.
     */
    private Map<String, List<ODetail>> dayDetailMap = new HashMap<>();
    private UserInfo userInfo;
    /**
     * Per-minute x labels for the day chart, built once on first use and reused for every day
     * since they never change.
     */
    private ArrayList<String> xVals;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is loaded before the layout and initViews, because initViews reads the avatar,
        // name, birthday and gender from it.
        userInfo = UserUtils.getInstance().loadUser();
        setContentView(R.layout.activity_bo_history);
        initViews();
    }

    private void initViews() {

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        tvSuggest = (TextView) findViewById(R.id.test_suggestion);

        tvBoTitle = (TextView) findViewById(R.id.tv_bo_title);
        tvBoAver = (TextView) findViewById(R.id.tv_bo_aver);

        tvPre = (TextView) findViewById(R.id.tv_pre_month);
        tvPre.setOnClickListener(this);

        tvCurrent = (TextView) findViewById(R.id.tv_current_month);
        tvNext = (TextView) findViewById(R.id.tv_next_month);
        tvNext.setOnClickListener(this);

        btnMonth = (TextView) findViewById(R.id.btn_month);
        btnMonth.setOnClickListener(this);
        // Month mode is the starting mode, so its button is selected before any data arrives.
        btnMonth.setSelected(true);
        btnDay = (TextView) findViewById(R.id.btn_day);
        btnDay.setOnClickListener(this);
        dateDivider = findViewById(R.id.date_divider);

        mChart = (LineChart) findViewById(R.id.bp_chart);

        CircleImageView ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvAge = (TextView) findViewById(R.id.tv_age);

        tvName.setText(userInfo.getNickName());
        tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
        // Gender 0 gets the male icon and 1 the female icon; any other value leaves the age text
        // without a drawable.
        if (userInfo.getGender() == 0) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
        } else if (userInfo.getGender() == 1) {
            tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
        }

        // The chart is styled before the first request so that the data loaders only need to set
        // data sets.
        initChart();

        // currentMonth is set before the request, so updateTimeView below can draw the month
        // labels even while the fetch is pending or if it fails.
        currentMonth = TimeRender.formatToMonth(new Date());
        getSummaryFromNet(currentMonth);
        updateTimeView();
    }

    private void getSummaryFromNet(final String month) {


        // Months starting at or after the same day next month (dateToMonthDay(1)) are rejected
        // here, as in the other histories, and no request is sent for them.
        if (TimeRender.parseMonth(month).getTime() >= TimeRender.dateToMonthDay(1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
            return;
        }

        // A cache miss shows the loading dialog and fetches; a hit skips the network and does the
        // same state change and redraw as a successful response.
        if (monthSummaryMap.get(month) == null) {
            showLoadingDialog(getString(R.string.history_searching));
            HealthService.getInstance().searchBoHistoryMonth(null, month, new NetCallback<BOResponse>() {
                @Override
                public void success(BOResponse responseData) {

                    // State is switched only on success, so after a failure or a rejected date the
                    // previous period stays current and on screen.
                    currentMonth = month;
                    currentDay = null;
                    dismissLoadingDialog();

                    // Both levels are checked because the chart loader reads getOSummaries(); a
                    // response without them is left uncached and the loader then takes its empty
                    // branch.
                    if (responseData.getSummaries() != null && responseData.getSummaries().getOSummaries() != null) {
                        monthSummaryMap.put(month, responseData.getSummaries());
                    }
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
            currentMonth = month;
            currentDay = null;
            updateTimeView();
            loadSummaryChartData();
        }
    }

    /**
     * Mirrors getSummaryFromNet for a single day: date guard, cache lookup, fetch on miss, then
     * switch to day mode and redraw.
     */
    private void getDetailFromNet(final String day) {

        // Rejects a day whose parsed time is at or after the time dateToDay(new Date(), 1)
        // returns, so the request is never sent and the mode does not change.
        if (TimeRender.parseToDay(day).getTime() >= TimeRender.dateToDay(new Date(), 1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
            return;
        }

        if (dayDetailMap.get(day) == null) {
            showLoadingDialog(getString(R.string.history_searching));
            HealthService.getInstance().searchBoHistoryDetail(null, day, new NetCallback<BOResponse>() {
                @Override
                public void success(BOResponse responseData) {
                    currentDay = day;
                    currentMonth = null;

                    dismissLoadingDialog();

                    // An empty or null list is not cached; loadDetailChartData then finds nothing
                    // for currentDay and clears the chart and hint.
                    if (responseData.getDetails() != null && responseData.getDetails().size() > 0) {
                        dayDetailMap.put(day, responseData.getDetails());
                    }

                    updateTimeView();
                    loadDetailChartData();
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
            currentDay = day;
            currentMonth = null;
            updateTimeView();
            loadDetailChartData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_month:

                // The string chosen in this dialog goes to getSummaryFromNet, which parses it with
                // parseMonth, so it must be in the month format used as cache key.
                CustomDateDialog monthDialog = new CustomDateDialog(this, 1);
                monthDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                    @Override
                    public void onLeftButtonClick(String date) {
                        getSummaryFromNet(date);
                    }
                });
                monthDialog.show();

                break;

            case R.id.btn_day:

                // The day dialog's result goes to getDetailFromNet and becomes the dayDetailMap
                // key as it is.
                CustomDateDialog dayDialog = new CustomDateDialog(this);
                dayDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                    @Override
                    public void onLeftButtonClick(String date) {
                        getDetailFromNet(date);
                    }
                });
                dayDialog.show();

                break;

            case R.id.tv_pre_month:
                // Steps by one month or one day depending on the current mode; if neither field is
                // set the click does nothing. Stepping past today is caught by the date guard in
                // the fetch methods.
                if (currentMonth != null) {
                    Date month = TimeRender.parseMonth(currentMonth);
                    getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(month, -1)));
                } else if (currentDay != null) {
                    Date day = TimeRender.parseToDay(currentDay);
                    // The neighbouring day is formatted with formatToBirthDay and parsed again
                    // with parseToDay, so both use the same day string format that serves as
                    // request value and cache key.
                    getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(day, -1)));
                }
                break;

            case R.id.tv_next_month:
                if (currentMonth != null) {
                    Date month = TimeRender.parseMonth(currentMonth);
                    getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(month, 1)));
                } else if (currentDay != null) {
                    Date day = TimeRender.parseToDay(currentDay);
                    getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(day, 1)));
                }

                break;
        }
    }

    /**
     * Sets one-time chart styling; data is attached later by loadSummaryChartData or
     * loadDetailChartData.
     */
    private void initChart() {
        mChart.setDescription("");
        mChart.setNoDataTextDescription(getString(R.string.no_history_data));
        mChart.setNoDataText(getString(R.string.no_data));
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        // The limit line marks HealthUtils.getBoDefault(), the same threshold the loaders use to
        // pick ringed points and updateSuggestion uses for the hint.
        LimitLine ll = new LimitLine(HealthUtils.getBoDefault());
        ll.setLineWidth(3f);
        ll.setLineColor(getResources().getColor(R.color.down_limit));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll);
        // The left axis is fixed at 85 to 100 instead of scaling to the data, so month and day
        // charts share one vertical scale.
        leftAxis.setAxisMaxValue(100);
        leftAxis.setAxisMinValue(85);
        leftAxis.setStartAtZero(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(getResources().getColor(R.color.font_gray));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setGridBackgroundColor(Color.TRANSPARENT);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mChart.setBorderWidth(1.5f);
        mChart.setBorderColor(getResources().getColor(R.color.gray_border));
        mChart.setDrawBorders(true);

        mChart.invalidate();

    }

    /**
     * Draws the month chart from the cache entry for currentMonth, or clears the chart, average
     * and hint when nothing is cached for it.
     */
    private void loadSummaryChartData() {

        OSummary monthData = monthSummaryMap.get(currentMonth);

        if (monthData != null) {
            ArrayList<String> xVals = new ArrayList<>();
            // Slot 0 has a blank label, so day d of the month sits at index d. The loop runs
            // through getMonthDays, so the last day of the month gets a label of its own.
            for (int i = 0; i <= TimeRender.getMonthDays(currentMonth); i++) {
                if (i == 0) {
                    xVals.add("");
                } else if (i < 10) {
                    xVals.add("0" + i);
                } else {
                    xVals.add(i + "");
                }
            }

            // Each daily average is placed at getDayDiv(month start, measuredAt) + 1; a value with
            // getDayDiv 0 lands at index 1, labelled "01".
            ArrayList<Entry> boVals = new ArrayList<Entry>();
            ArrayList<Entry> downVals = new ArrayList<>();
            List<OSummaryDetail> details = monthData.getOSummaries();
            if (details != null && details.size() > 0) {
                for (OSummaryDetail detail : details) {
                    boVals.add(new Entry(detail.getAverageOv(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth),
                            detail.getMeasuredAt()) + 1));

                    // The test is strict, so a value equal to the limit is drawn on the main line
                    // only, without a ring.
                    if (detail.getAverageOv() < HealthUtils.getBoDefault()) {
                        downVals.add(new Entry(detail.getAverageOv(), TimeRender.getDayDiv(
                                TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    }
                }
            }

            LineDataSet bo = new LineDataSet(boVals, "");
            bo.setColor(getResources().getColor(R.color.oximeter_line));
            bo.setCircleColor(getResources().getColor(R.color.oximeter_line));
            bo.setLineWidth(1.6f);
            bo.setCircleSize(3.5f);
            bo.setDrawCircleHole(false);
            bo.setDrawValues(false);

            // Highlights values below the default limit with circles only
            LineDataSet downBo = new LineDataSet(downVals, "");
            downBo.setColor(Color.TRANSPARENT);
            downBo.setCircleColor(getResources().getColor(R.color.alert_yellow));
            downBo.setLineWidth(0f);
            downBo.setCircleSize(4.5f);
            downBo.setDrawCircleHole(true);
            downBo.setDrawValues(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(bo);
            dataSets.add(downBo);

            // In this chart API entries carry an x index into xVals, so both data sets share the
            // day labels built above.
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);

            Legend l = mChart.getLegend();
            l.setEnabled(false);

            // Sixteen day slots are visible at once; the rest of the month is reached by dragging.
            mChart.setVisibleXRange(16);
            mChart.invalidate();

            // The month average comes straight from the server summary instead of being recomputed
            // from the daily entries.
            tvBoAver.setText(String.valueOf(monthData.getAverageOv()));
            updateSuggestion(monthData.getAverageOv());
        } else {
            // clearValues is only called when the chart already holds data, such as when moving
            // from a month with readings to one without.
            if (mChart.getData() != null) {
                mChart.clearValues();
            }
            clearSuggestion();
            tvBoAver.setText(getString(R.string.empty));
        }

    }

    /**
     * Draws the day chart from the cached readings for currentDay, using the same two-set layout
     * as the month chart but on a per-minute axis.
     */
    private void loadDetailChartData() {

        List<ODetail> details = dayDetailMap.get(currentDay);

        if (details != null && details.size() > 0) {
            // The loops build 24 times 60 = 1440 labels "00:00" to "23:59", so label index h*60+m
            // is that minute; for example, 08:30 sits at index 510.
            if (xVals == null) {
                xVals = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    String timeVal;
                    if (i < 10) {
                        timeVal = "0" + i + ":";
                    } else {
                        timeVal = i + ":";
                    }

                    for (int j = 0; j < 60; j++) {
                        String timeVal2;
                        if (j < 10) {
                            timeVal2 = timeVal + "0" + j;
                        } else {
                            timeVal2 = timeVal + j;
                        }
                        xVals.add(timeVal2);
                    }
                }
            }

            ArrayList<Entry> boVals = new ArrayList<Entry>();
            ArrayList<Entry> downVals = new ArrayList<>();
            // ovSum is an int and the average below uses integer division, so readings 97 and 96
            // give 193 / 2 = 96.
            int ovSum = 0;
            for (ODetail detail : details) {
                // The x index comes from TimeRender.getMinDiv between the start of currentDay and
                // measuredAt, and is matched against the 1440 minute labels.
                boVals.add(new Entry(detail.getOximeterValue(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay),
                        detail.getMeasuredAt())));

                if (detail.getOximeterValue() < HealthUtils.getBoDefault()) {
                    downVals.add(new Entry(detail.getOximeterValue(), TimeRender.getMinDiv(
                            TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                }
                ovSum += detail.getOximeterValue();
            }

            LineDataSet bo = new LineDataSet(boVals, "");
            bo.setColor(getResources().getColor(R.color.oximeter_line));
            bo.setCircleColor(getResources().getColor(R.color.oximeter_line));
            bo.setLineWidth(1.6f);
            bo.setCircleSize(3.5f);
            bo.setDrawCircleHole(false);
            bo.setDrawValues(false);

            LineDataSet downBo = new LineDataSet(downVals, "");
            downBo.setColor(Color.TRANSPARENT);
            downBo.setCircleColor(getResources().getColor(R.color.alert_yellow));
            downBo.setLineWidth(0f);
            downBo.setCircleSize(4.5f);
            downBo.setDrawCircleHole(true);
            downBo.setDrawValues(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(bo);
            dataSets.add(downBo);

            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);

            Legend l = mChart.getLegend();
            l.setEnabled(false);

            // 720 visible slots is half of the 1440 minute labels, so twelve hours show at once.
            mChart.setVisibleXRange(720);
            mChart.invalidate();

            // The computed average is both displayed and passed to updateSuggestion, so the text
            // and hint always agree.
            tvBoAver.setText(String.valueOf(ovSum / details.size()));
            updateSuggestion(ovSum / details.size());

        } else {

            if (mChart.getData() != null) {
                mChart.clearValues();
            }
            clearSuggestion();
            tvBoAver.setText(getString(R.string.empty));
        }
    }


    /**
     * Updates the date labels, the average title, the selected mode button and the divider to
     * match whichever of currentDay or currentMonth is set.
     */
    private void updateTimeView() {
        if (currentDay != null) {
            Date date = TimeRender.parseToDay(currentDay);
            Date preDate = TimeRender.dateToDay(date, -1);
            Date nextDate = TimeRender.dateToDay(date, 1);

            // The next label is hidden only when now lies strictly between the start of this day
            // and the next, i.e. when today is shown; otherwise it shows the following day.
            if (new Date().getTime() > date.getTime() && new Date().getTime() < nextDate.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayDay(nextDate));
            }
            tvCurrent.setText(TimeRender.formatToDisplayDay(date));
            tvPre.setText(TimeRender.formatToDisplayDay(preDate));

            tvBoTitle.setText(getString(R.string.bo_day_average));
            btnDay.setSelected(true);
            btnMonth.setSelected(false);
            dateDivider.setBackgroundResource(R.drawable.date_divider_2);

        } else if (currentMonth != null) {
            Date date = TimeRender.parseMonth(currentMonth);
            Date preMonth = TimeRender.dateToMonth(date, -1);
            Date nextMonth = TimeRender.dateToMonth(date, 1);

            // Same rule per month: the current month hides the next label, and any earlier month
            // shows the following month's name.
            if (new Date().getTime() > date.getTime() && new Date().getTime() < nextMonth.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayMonth(nextMonth));
            }
            tvCurrent.setText(TimeRender.formatToDisplayMonth(date));
            tvPre.setText(TimeRender.formatToDisplayMonth(preMonth));

            tvBoTitle.setText(getString(R.string.bo_month));
            btnMonth.setSelected(true);
            btnDay.setSelected(false);
            dateDivider.setBackgroundResource(R.drawable.date_divider_1);
        }
    }

    /**
     * Resets the hint to the normal icon with empty text, used when a period has no data.
     */
    private void clearSuggestion() {
        tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null,
                null, null);
        tvSuggest.setText(getString(R.string.empty));
    }

    private void updateSuggestion(int bo) {
        // Only a value strictly above the limit counts as normal; a value equal to
        // HealthUtils.getBoDefault() gets the abnormal icon and the low hint.
        if (bo > HealthUtils.getBoDefault()) {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null,
                    null, null);
            tvSuggest.setText(getString(R.string.bo_normal_hint));
        } else {
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null,
                    null, null);
            tvSuggest.setText(getString(R.string.bo_little_low));
        }
    }

}

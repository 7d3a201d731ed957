/*
 * Shows blood pressure and heart rate history for the signed-in user or an associated account, as
 * one point per day over a month or one point per reading over a single day. Setup ends in
 * changeUser, and the month and day pickers, the previous/next labels and the account drawer all
 * lead to getSummaryFromNet or getDetailFromNet. These ask HealthService only on a cache miss,
 * cache non-empty results per phone and period, then fill both charts, the averages and the
 * suggestion. currentMonth and currentDay record the period on screen, and updateTimeView reads
 * them to relabel the navigation row.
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
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.SDetail;
import com.ixdenix.android.yuanqing.models.SSummary;
import com.ixdenix.android.yuanqing.models.SSummaryDetail;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.net.models.BPResponse;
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
 * Acts as the click listener for the period and mode buttons and as the item listener for the
 * account drawer, so every user action arrives through onClick or onItemClick.
 */
public class BPHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Average values and their titles; updateTimeView switches the titles between day and month
     * wording, and the load methods or clearValues set the values.
     */
    private TextView tvSuggest, tvHpAver, tvHpTitle, tvLpAver, tvLpTitle, tvHbAver, tvHbTitle;
    /**
     * tvPre and tvNext are tappable labels that step one period back or forward, while tvCurrent
     * names the period on screen.
     */
    private TextView tvPre, tvCurrent, tvNext, tvName, tvAge;
    private TextView btnMonth, btnDay;
    /**
     * mChart plots pressure and heartChart plots heart rate; both are filled on every load, and
     * mode decides which one is visible.
     */
    private LineChart mChart, heartChart;
    private CircleImageView ivAvatar;
    private Button btnMode;
    private View dateDivider;

    private DrawerLayout drawerLayout;
    private ListView lvDrawer;

    /**
     * Mode values compared against the mode field; only btn_mode_change switches between them.
     */
    private static final int MODE_BP = 0;

    private static final int MODE_HEART_RATE = 1;

    private AssociatedAccountAdapter associatedAccountAdapter;

    /**
     * Starts at 0, which is MODE_BP, so the pressure chart is the one first visible.
     */
    private int mode;

    /**
     * Index 0 is always the signed-in user, followed by the associated accounts; drawer positions
     * are one higher because of the header row.
     */
    private List<AssociatedUser> associatedUsers = new ArrayList<>();
    /**
     * Phone, then month string, to that month's summary; only months whose response held at least
     * one summary are stored, so an empty month is requested again on each visit.
     */
    private Map<String, Map<String, SSummary>> monthSummaryMap = new HashMap<>();
    /**
     * Phone, then day string, to that day's readings; as with months, only non-empty results are
     * stored.
     */
    private Map<String, Map<String, List<SDetail>>> dayDetailMap = new HashMap<>();

    /**
     * Each successful load sets one of these and clears the other, so they tell onClick whether to
     * step by month or by day; both are null only before the first load.
     */
    private String currentMonth;
    private String currentDay;

    private UserInfo userInfo;
    /**
     * The person whose data is on screen; changeUser compares people by phone, not by object.
     */
    private AssociatedUser currentUser;

    /**
     * Minute labels built on the first day load and reused by every later day chart; the month
     * chart builds its own local label list instead.
     */
    private ArrayList<String> xVals;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_history);
        // initViews does all remaining setup, including the first data request.
        initViews();
    }

    private void initData() {
        // Person chosen by the launching screen, if any; this local is separate from the field of
        // the same name, which changeUser assigns.
        AssociatedUser currentUser = (AssociatedUser) getIntent().getSerializableExtra("associated_user");

        userInfo = UserUtils.getInstance().loadUser();
        // The signed-in user is added first from the stored profile, with the localized "self"
        // string as its display name.
        associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
        associatedUsers.addAll(UserUtils.getInstance().getAssociatedUsers());

        // With no extra, the signed-in user's own history is shown.
        if (currentUser == null) {
            currentUser = associatedUsers.get(0);
        }
        // Because the currentUser field is still null here, changeUser always goes on to load
        // data.
        changeUser(currentUser);
    }

    private void initViews() {
        // The title bar's right image opens the account drawer through rightButtonClick.
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImg(R.drawable.switch_account);

        lvDrawer = (ListView)findViewById(R.id.right_drawer);
        lvDrawer.setOnItemClickListener(this);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Locked closed stops the user from swiping the drawer open; it still opens when
        // rightButtonClick calls openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tvSuggest = (TextView)findViewById(R.id.test_suggestion);
        tvHpAver = (TextView)findViewById(R.id.tv_bp_month_high);
        tvHpTitle = (TextView)findViewById(R.id.tv_bp_high_title);
        tvLpAver = (TextView)findViewById(R.id.tv_bp_month_low);
        tvLpTitle = (TextView)findViewById(R.id.tv_bp_low_title);
        tvHbAver = (TextView)findViewById(R.id.tv_bp_month_hb);
        tvHbTitle = (TextView)findViewById(R.id.tv_heart_beat_title);

        btnMonth = (TextView)findViewById(R.id.btn_month);
        tvPre = (TextView)findViewById(R.id.tv_pre_month);
        tvPre.setOnClickListener(this);
        tvCurrent = (TextView)findViewById(R.id.tv_current_month);
        tvNext = (TextView)findViewById(R.id.tv_next_month);
        tvNext.setOnClickListener(this);
        btnMonth.setOnClickListener(this);
        // The month button starts selected to match the default month view.
        btnMonth.setSelected(true);

        btnDay = (TextView)findViewById(R.id.btn_day);
        btnDay.setOnClickListener(this);
        dateDivider = findViewById(R.id.date_divider);

        mChart = (LineChart)findViewById(R.id.bp_chart);
        heartChart = (LineChart)findViewById(R.id.heart_rate_chart);
        btnMode = (Button)findViewById(R.id.btn_mode_change);
        btnMode.setOnClickListener(this);

        ivAvatar = (CircleImageView)findViewById(R.id.iv_user_avatar);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvAge = (TextView)findViewById(R.id.tv_age);

        // Charts and views must be configured before initAssociateAccounts, because that call ends
        // in changeUser, which writes the avatar, name and chart data.
        initChart();

        TextView textView = new TextView(this);
        textView.setText(getString(R.string.change_associate_account));
        textView.setTextSize(14f);
        textView.setTextColor(getResources().getColor(R.color.font_green));
        textView.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The header takes list position 0, which onItemClick skips; it is added before
        // setAdapter, which older platform versions require for header views.
        lvDrawer.addHeaderView(textView);
        initAssociateAccounts();
    }

    private void initAssociateAccounts() {
        // initData must run first: it fills associatedUsers, which the adapter wraps, and sets
        // userInfo, whose token the request below uses.
        initData();
        associatedAccountAdapter = new AssociatedAccountAdapter(this, associatedUsers);
        lvDrawer.setAdapter(associatedAccountAdapter);
        // Refreshes the account list from the server while the stored list is already on screen.
        UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(), new NetCallback<List<AssociatedUser>>() {
            @Override
            public void success(List<AssociatedUser> responseData) {
                // Saved so the next initData starts from it, and the list is rebuilt with the
                // signed-in user first, as in initData, so drawer positions still map to indices.
                UserUtils.getInstance().saveAssociatedUsers(responseData);
                associatedUsers.clear();
                associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
                associatedUsers.addAll(responseData);
                associatedAccountAdapter.notifyDataSetChanged();
            }

            // On either failure the stored list stays in place with no message.
            @Override
            public void failure(int errorCode, String errorMsg) {

            }

            @Override
            public void internalFailure() {

            }
        });
    }

    private void getSummaryFromNet(final String month) {
        // Creates this person's month map on first use so the success callback below can always
        // put into it.
        Map<String, SSummary> summaryMap = monthSummaryMap.get(currentUser.getPhone());
        if(summaryMap == null) {
            summaryMap = new HashMap<>();
            monthSummaryMap.put(currentUser.getPhone(), summaryMap);
        }

        // A month starting at or after the time TimeRender.dateToMonthDay(1) returns is refused
        // with a toast, leaving currentMonth, the labels and the charts as they were.
        if(TimeRender.parseMonth(month).getTime() >= TimeRender.dateToMonthDay(1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
        }else if (summaryMap.get(month) == null) {
            // The loading dialog stays until one of the three callbacks dismisses it.
            showLoadingDialog(getString(R.string.history_searching));

            // The signed-in user's own history is requested with a null target phone; an
            // associated account's with its phone.
            HealthService.getInstance().searchBpHistoryMonth(currentUser.getPhone().equals(userInfo.getPhone())?null:currentUser.getPhone(), month, new NetCallback<BPResponse>() {
                @Override
                public void success(BPResponse responseData) {
                    // Period state changes only on success, so a failed request leaves the
                    // previous period on screen.
                    currentMonth = month;
                    currentDay = null;
                    dismissLoadingDialog();
                    // An empty response is not cached; loadSummaryChartData then finds no summary
                    // and clears the charts and values.
                    if (responseData.getSummaries() != null && responseData.getSummaries().getSSummaries() != null && responseData.getSummaries().getSSummaries().size() > 0) {
                        monthSummaryMap.get(currentUser.getPhone()).put(month, responseData.getSummaries());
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
            // Cache hit: the same steps as the success path, without a request or dialog.
            currentMonth = month;
            currentDay = null;
            updateTimeView();
            loadSummaryChartData();
        }
    }

    private void getDetailFromNet(final String day) {
        // Creates this person's day map on first use so the success callback can put into it.
        Map<String, List<SDetail>> detailMap = dayDetailMap.get(currentUser.getPhone());
        if(detailMap == null) {
            detailMap = new HashMap<>();
            dayDetailMap.put(currentUser.getPhone(), detailMap);
        }

        // Compared with TimeRender.dateToDay(new Date(), 1), the same one-day shift updateTimeView
        // uses for the next-day label; any day at or after it is refused with a toast.
        if(TimeRender.parseToDay(day).getTime() >= TimeRender.dateToDay(new Date(), 1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
        }else if (detailMap.get(day) == null) {
            // Dialog dismissed by whichever callback runs.
            showLoadingDialog(getString(R.string.history_searching));

            // Same target rule as the month request: null for the signed-in user, otherwise the
            // associated phone.
            HealthService.getInstance().searchBpHistoryDetail(currentUser.getPhone().equals(userInfo.getPhone())?null:currentUser.getPhone(), day, new NetCallback<BPResponse>() {
                @Override
                public void success(BPResponse responseData) {
                    currentDay = day;
                    currentMonth = null;
                    dismissLoadingDialog();
                    // Days with no readings are not cached, and loadDetailChartData then clears
                    // the display.
                    if (responseData.getDetails() != null && responseData.getDetails().size() > 0) {
                        dayDetailMap.get(currentUser.getPhone()).put(day, responseData.getDetails());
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
            // Cache hit: the period switches to this day straight away.
            currentDay = day;
            currentMonth = null;
            updateTimeView();
            loadDetailChartData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_month == id) {
            // The month picker is built with an extra argument of 1, the day picker without one;
            // each picked string is passed straight on, so it must be in the form parseMonth or
            // parseToDay reads.
            CustomDateDialog dialog = new CustomDateDialog(this, 1);
            dialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    getSummaryFromNet(date);
                }
            });
            dialog.show();

        } else if (R.id.btn_day == id) {
            CustomDateDialog dialog = new CustomDateDialog(this);
            dialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    getDetailFromNet(date);
                }
            });
            dialog.show();

        } else if (R.id.tv_pre_month == id) {
            // Month takes priority when deciding the step; the shown month is parsed, shifted back
            // one with dateToMonth and formatted again with formatToMonth.
            if (currentMonth != null) {
                Date date = TimeRender.parseMonth(currentMonth);
                getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(date, -1)));
            } else if (currentDay != null) {
                Date date = TimeRender.parseToDay(currentDay);
                // Day strings are built with formatToBirthDay, which must produce the form
                // parseToDay reads when the day is later loaded.
                getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(date, -1)));
            }
        } else if (R.id.tv_next_month == id) {
            // Stepping forward passes through the same date check in the fetch methods, so going
            // past the allowed limit only shows a toast.
            if (currentMonth != null) {
                Date date = TimeRender.parseMonth(currentMonth);
                getSummaryFromNet(TimeRender.formatToMonth(TimeRender.dateToMonth(date, 1)));
            } else if (currentDay != null) {
                Date date = TimeRender.parseToDay(currentDay);
                getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(date, 1)));
            }
        } else if (R.id.btn_mode_change == id) {
            // Only visibility, hint blocks and button text change; both charts already hold data,
            // so switching needs no reload.
            if (mode == MODE_BP) {
                mode = MODE_HEART_RATE;
                findViewById(R.id.heart_hint_info).setVisibility(View.VISIBLE);
                findViewById(R.id.bp_hint_info).setVisibility(View.GONE);
                btnMode.setText(getString(R.string.return_to_bp));
                mChart.setVisibility(View.GONE);
                heartChart.setVisibility(View.VISIBLE);
            } else if (mode == MODE_HEART_RATE) {
                mode = MODE_BP;
                findViewById(R.id.bp_hint_info).setVisibility(View.VISIBLE);
                findViewById(R.id.heart_hint_info).setVisibility(View.GONE);
                btnMode.setText(getString(R.string.view_heart_detail));
                mChart.setVisibility(View.VISIBLE);
                heartChart.setVisibility(View.GONE);
            }
        }
    }

    private void initChart() {
        // An empty description removes the chart's own corner text.
        mChart.setDescription("");
        mChart.setNoDataTextDescription(getString(R.string.no_history_data));
        mChart.setNoDataText(getString(R.string.no_data));

        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        mChart.setPinchZoom(true);

        // Limit lines sit at the default pressure thresholds, the same values used to flag alert
        // points and choose the suggestion.
        LimitLine upLimit = new LimitLine(HealthUtils.getDefaultBpHigh());
        upLimit.setLineWidth(3f);
        upLimit.setLineColor(getResources().getColor(R.color.up_limit));
        LimitLine downLimit = new LimitLine(HealthUtils.getDefaultBpLow());
        downLimit.setLineWidth(3f);
        downLimit.setLineColor(getResources().getColor(R.color.down_limit));

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(upLimit);
        leftAxis.addLimitLine(downLimit);
        // Pressure is plotted on a fixed scale from 0 to 200.
        leftAxis.setAxisMaxValue(200f);
        leftAxis.setStartAtZero(true);

        XAxis bottomAxis = mChart.getXAxis();
        bottomAxis.setTextColor(getResources().getColor(R.color.font_gray));

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is drawn.
        rightAxis.setEnabled(false);

        mChart.setGridBackgroundColor(Color.TRANSPARENT);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mChart.setBorderWidth(1.5f);
        mChart.setBorderColor(getResources().getColor(R.color.gray_border));
        mChart.setDrawBorders(true);
        mChart.invalidate();


        // The heart chart gets the same setup, but with the heart rate thresholds and a 0 to 150
        // scale.
        heartChart.setDescription("");
        heartChart.setNoDataTextDescription(getString(R.string.no_history_data));
        heartChart.setNoDataText(getString(R.string.no_data));

        heartChart.setTouchEnabled(true);

        heartChart.setDragEnabled(true);
        heartChart.setScaleEnabled(true);

        heartChart.setPinchZoom(true);

        LimitLine heartUpLimit = new LimitLine(HealthUtils.getDefaultHeartBeatHigh());
        heartUpLimit.setLineWidth(3f);
        heartUpLimit.setLineColor(getResources().getColor(R.color.heart_up_limit));
        LimitLine heartDownLimit = new LimitLine(HealthUtils.getDefaultHeartBeatLow());
        heartDownLimit.setLineWidth(3f);
        heartDownLimit.setLineColor(getResources().getColor(R.color.heart_down_limit));

        YAxis heartLeftAxis = heartChart.getAxisLeft();
        heartLeftAxis.removeAllLimitLines();
        heartLeftAxis.addLimitLine(heartUpLimit);
        heartLeftAxis.addLimitLine(heartDownLimit);
        heartLeftAxis.setAxisMaxValue(150f);
        heartLeftAxis.setStartAtZero(true);

        XAxis heartBottomAxis = heartChart.getXAxis();
        heartBottomAxis.setTextColor(getResources().getColor(R.color.font_gray));

        YAxis heartRightAxis = heartChart.getAxisRight();
        heartRightAxis.setEnabled(false);

        heartChart.setGridBackgroundColor(Color.TRANSPARENT);
        heartChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        heartChart.setBorderWidth(1.5f);
        heartChart.setBorderColor(getResources().getColor(R.color.gray_border));
        heartChart.setDrawBorders(true);
        heartChart.invalidate();
    }

    private void loadSummaryChartData() {
        // The person's month map exists here because getSummaryFromNet created it before any load.
        SSummary summary = monthSummaryMap.get(currentUser.getPhone()).get(currentMonth);

        // Null means the month was empty or has no cached data, and the display is cleared.
        if (summary != null) {

            ArrayList<String> xVals = new ArrayList<>();
            // There is one x label per index from 0 to monthDays. Index 0 is blank, and index
            // i is labelled with the day number padded to two digits. For a 30-day month that
            // gives "", "01" … "30".
            for(int i=0; i<=TimeRender.getMonthDays(currentMonth); i++) {
                if(i==0) {
                    xVals.add("");
                }else if(i<10) {
                    xVals.add("0"+i);
                }else {
                    xVals.add(i+"");
                }
            }

            // Four sets: the systolic line, the diastolic line, and two sets of alert points for
            // readings outside the limits.
            ArrayList<Entry> lowBpVals = new ArrayList<>();

            ArrayList<Entry> upBpVals = new ArrayList<>();
            ArrayList<Entry> hVals = new ArrayList<>();
            ArrayList<Entry> downBpVals = new ArrayList<>();

            List<SSummaryDetail> details = summary.getSSummaries();
            if (details != null && details.size() > 0) {

                for(SSummaryDetail detail: details) {
                    // The x index is the day difference from the month start plus one, so a
                    // reading on the first day (difference 0) lands on index 1, labelled "01",
                    // leaving index 0 blank.
                    hVals.add(new Entry(detail.getAverageSp(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    // Flagged only when strictly above the high limit or below the low one; both
                    // the systolic and the diastolic values are checked against the same pair of
                    // pressure limits.
                    if (detail.getAverageSp() > HealthUtils.getDefaultBpHigh() || detail.getAverageSp() < HealthUtils.getDefaultBpLow()) {
                        upBpVals.add(new Entry(detail.getAverageSp(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    }
                    lowBpVals.add(new Entry(detail.getAverageDp(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    if (detail.getAverageDp() > HealthUtils.getDefaultBpHigh() || detail.getAverageDp() < HealthUtils.getDefaultBpLow()) {
                        downBpVals.add(new Entry(detail.getAverageDp(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    }
                }
            }

            // Empty labels, since the legend is disabled below.
            LineDataSet highBp = new LineDataSet(hVals, "");
            highBp.setColor(getResources().getColor(R.color.bp_high));
            highBp.setCircleColor(getResources().getColor(R.color.bp_high));
            highBp.setLineWidth(1.6f);
            highBp.setCircleSize(3.5f);
            highBp.setDrawCircleHole(false);
            highBp.setDrawValues(false);

            LineDataSet lowBp = new LineDataSet(lowBpVals, "");
            lowBp.setColor(getResources().getColor(R.color.bp_low));
            lowBp.setCircleColor(getResources().getColor(R.color.bp_low));
            lowBp.setLineWidth(1.6f);
            lowBp.setCircleSize(3.5f);
            lowBp.setDrawCircleHole(false);
            lowBp.setDrawValues(false);

            // A transparent, zero-width line with larger hollow circles draws only rings on the
            // alert points, over the points of the main line.
            LineDataSet upBp = new LineDataSet(upBpVals, "");
            upBp.setColor(Color.TRANSPARENT);
            upBp.setCircleColor(getResources().getColor(R.color.alert_yellow));
            upBp.setLineWidth(0f);
            upBp.setCircleSize(4.5f);
            upBp.setDrawCircleHole(true);
            upBp.setDrawValues(false);

            LineDataSet downBp = new LineDataSet(downBpVals, "");
            downBp.setColor(Color.TRANSPARENT);
            downBp.setCircleColor(getResources().getColor(R.color.alert_yellow));
            downBp.setLineWidth(0f);
            downBp.setCircleSize(4.5f);
            downBp.setDrawCircleHole(true);
            downBp.setDrawValues(false);

            // Alert sets are listed after the main lines, so their rings are drawn after them.
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(highBp);
            dataSets.add(lowBp);
            dataSets.add(upBp);
            dataSets.add(downBp);
            LineData data = new LineData(xVals, dataSets);

            mChart.setData(data);
            Legend l = mChart.getLegend();
            l.setEnabled(false);
            // Sixteen day indices are visible at a time; the rest is reached by dragging.
            mChart.setVisibleXRange(16);
            mChart.invalidate();
            // Uses the last entry in list order; past index 8 the view is scrolled so it sits near
            // the middle, e.g. a last reading on day 20 has index 20 and moves the left edge to
            // 12. Summaries are cached only when non-empty, so the list has at least one entry
            // here.
            int count = hVals.get(hVals.size()-1).getXIndex();
            if(count>8) {
                count = count - 8;
                mChart.moveViewToX(count);
            }

            // Heart rate points come from the same summaries, with high and low alerts kept in
            // separate sets.
            ArrayList<Entry> hrVals = new ArrayList<>();
            ArrayList<Entry> hhrVals = new ArrayList<>();
            ArrayList<Entry> lhrVals = new ArrayList<>();

            if (details != null && details.size() > 0) {

                for(SSummaryDetail detail: details) {
                    hrVals.add(new Entry(detail.getAverageHeartRate(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    // Strictly above the high heart rate threshold counts as high, strictly below
                    // the low one as low; values equal to a threshold are not flagged.
                    if (detail.getAverageHeartRate() > HealthUtils.getDefaultHeartBeatHigh()) {
                        hhrVals.add(new Entry(detail.getAverageHeartRate(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    }
                    if (detail.getAverageHeartRate() < HealthUtils.getDefaultHeartBeatLow()) {
                        lhrVals.add(new Entry(detail.getAverageHeartRate(), TimeRender.getDayDiv(TimeRender.parseMonth(currentMonth), detail.getMeasuredAt()) + 1));
                    }
                }
            }
            LineDataSet lineSet = new LineDataSet(hrVals, "");
            lineSet.setColor(getResources().getColor(R.color.heart_line_limit));
            lineSet.setCircleColor(getResources().getColor(R.color.heart_line_limit));
            lineSet.setLineWidth(1.6f);
            lineSet.setCircleSize(3.5f);
            lineSet.setDrawCircleHole(false);
            lineSet.setDrawValues(false);

            LineDataSet hSet = new LineDataSet(hhrVals, "");
            hSet.setColor(Color.TRANSPARENT);
            hSet.setCircleColor(getResources().getColor(R.color.alert_yellow));
            hSet.setLineWidth(0f);
            hSet.setCircleSize(4.5f);
            hSet.setDrawCircleHole(true);
            hSet.setDrawValues(false);

            LineDataSet lSet = new LineDataSet(lhrVals, "");
            lSet.setColor(Color.TRANSPARENT);
            lSet.setCircleColor(getResources().getColor(R.color.alert_yellow));
            lSet.setLineWidth(0f);
            lSet.setCircleSize(4.5f);
            lSet.setDrawCircleHole(true);
            lSet.setDrawValues(false);

            ArrayList<LineDataSet> heartSets = new ArrayList<LineDataSet>();
            heartSets.add(lineSet);
            heartSets.add(hSet);
            heartSets.add(lSet);
            // Both charts share the same x labels, so day indices line up between them.
            LineData heartData = new LineData(xVals, heartSets);

            heartChart.setData(heartData);
            Legend chatLegend = heartChart.getLegend();
            chatLegend.setEnabled(false);
            heartChart.setVisibleXRange(16);
            heartChart.invalidate();
            int heartCount = hrVals.get(hrVals.size()-1).getXIndex();
            if(heartCount>8) {
                heartCount = heartCount - 8;
                heartChart.moveViewToX(heartCount);
            }

            // These averages come from the summary itself, not from the plotted points.
            tvLpAver.setText(String.valueOf(summary.getAverageDp()));
            tvHpAver.setText(String.valueOf(summary.getAverageSp()));
            tvHbAver.setText(String.valueOf(summary.getAverageHeartRate()));

            // Diastolic first, then systolic, matching the (pl, ph) order of updateSuggestion.
            updateSuggestion(summary.getAverageDp(), summary.getAverageSp());
        } else {
            clearValues();
        }
    }

    private void loadDetailChartData() {
        // The day map exists because getDetailFromNet created it before any load.
        List<SDetail> details = dayDetailMap.get(currentUser.getPhone()).get(currentDay);
        if (details != null && details.size() > 0) {

            // Built once: 24 times 60 gives 1440 labels from "00:00" to "23:59", so index n names
            // minute n of the day, e.g. index 615 is "10:15".
            if(xVals == null) {
                xVals = new ArrayList<>();
                String hourMin;
                String xMin;
                for (int i = 0; i < 24; i++) {
                    if (i < 10)
                        hourMin = "0" + i + ":";
                    else
                        hourMin = i + ":";
                    for (int j = 0; j < 60; j++) {
                        if (j < 10)
                            xMin = hourMin + "0" + j;
                        else
                            xMin = hourMin + j;
                        xVals.add(xMin);
                    }
                }
            }

            ArrayList<Entry> lowBpVals = new ArrayList<>();

            ArrayList<Entry> upBpVals = new ArrayList<>();
            ArrayList<Entry> hVals = new ArrayList<>();
            ArrayList<Entry> downBpVals = new ArrayList<>();

            // Running integer sums used for the day averages below.
            int hTotal = 0, lTotal = 0, hrTotal = 0;

            for (SDetail detail: details) {
                // The x index is the offset getMinDiv returns between the day start and the
                // reading time, used as a position in the minute labels.
                hVals.add(new Entry(detail.getSystolicPressure(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                // Same alert rule as the month chart: strictly outside the default pressure
                // limits, with both pressures checked against the same pair.
                if (detail.getSystolicPressure() > HealthUtils.getDefaultBpHigh() || detail.getSystolicPressure() < HealthUtils.getDefaultBpLow()) {
                    upBpVals.add(new Entry(detail.getSystolicPressure(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                }
                lowBpVals.add(new Entry(detail.getDiastolicPressure(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                if (detail.getDiastolicPressure() > HealthUtils.getDefaultBpHigh() || detail.getDiastolicPressure() < HealthUtils.getDefaultBpLow()) {
                    downBpVals.add(new Entry(detail.getDiastolicPressure(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                }
                hTotal = hTotal + detail.getSystolicPressure();
                lTotal = lTotal + detail.getDiastolicPressure();
                hrTotal = hrTotal + detail.getHeartRate();
            }

            LineDataSet highBp = new LineDataSet(hVals, "");
            highBp.setColor(getResources().getColor(R.color.bp_high));
            highBp.setCircleColor(getResources().getColor(R.color.bp_high));
            highBp.setLineWidth(1.6f);
            highBp.setCircleSize(3.5f);
            highBp.setDrawCircleHole(false);
            highBp.setDrawValues(false);

            LineDataSet lowBp = new LineDataSet(lowBpVals, "");
            lowBp.setColor(getResources().getColor(R.color.bp_low));
            lowBp.setCircleColor(getResources().getColor(R.color.bp_low));
            lowBp.setLineWidth(1.6f);
            lowBp.setCircleSize(3.5f);
            lowBp.setDrawCircleHole(false);
            lowBp.setDrawValues(false);

            LineDataSet upBp = new LineDataSet(upBpVals, "");
            upBp.setColor(Color.TRANSPARENT);
            upBp.setCircleColor(getResources().getColor(R.color.alert_yellow));
            upBp.setLineWidth(0f);
            upBp.setCircleSize(4.5f);
            upBp.setDrawCircleHole(true);
            upBp.setDrawValues(false);

            LineDataSet downBp = new LineDataSet(downBpVals, "");
            downBp.setColor(Color.TRANSPARENT);
            downBp.setCircleColor(getResources().getColor(R.color.alert_yellow));
            downBp.setLineWidth(0f);
            downBp.setCircleSize(4.5f);
            downBp.setDrawCircleHole(true);
            downBp.setDrawValues(false);

            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(highBp);
            dataSets.add(lowBp);
            dataSets.add(upBp);
            dataSets.add(downBp);
            LineData data = new LineData(xVals, dataSets);

            mChart.setData(data);
            Legend l = mChart.getLegend();
            l.setEnabled(false);
            // 720 minute indices, twelve hours, are visible at a time.
            mChart.setVisibleXRange(720);
            mChart.invalidate();
            // If the last reading in list order is past index 360 the view scrolls so it sits
            // mid-screen, e.g. a 15:00 reading has index 900 and moves the left edge to 540, which
            // is 09:00.
            int count = hVals.get(hVals.size()-1).getXIndex();
            if(count>360) {
                count = count - 360;
                mChart.moveViewToX(count);
            }

            ArrayList<Entry> hrVals = new ArrayList<>();
            ArrayList<Entry> hhrVals = new ArrayList<>();
            ArrayList<Entry> lhrVals = new ArrayList<>();

            if (details != null && details.size() > 0) {

                for(SDetail detail: details) {
                    // Heart rate points use the same minute index as the pressure points, so both
                    // charts align.
                    hrVals.add(new Entry(detail.getHeartRate(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                    if (detail.getHeartRate() > HealthUtils.getDefaultHeartBeatHigh()) {
                        hhrVals.add(new Entry(detail.getHeartRate(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                    }
                    if (detail.getHeartRate() < HealthUtils.getDefaultHeartBeatLow()) {
                        lhrVals.add(new Entry(detail.getHeartRate(), TimeRender.getMinDiv(TimeRender.parseToDay(currentDay), detail.getMeasuredAt())));
                    }
                }
            }
            LineDataSet lineSet = new LineDataSet(hrVals, "");
            lineSet.setColor(getResources().getColor(R.color.heart_line_limit));
            lineSet.setCircleColor(getResources().getColor(R.color.heart_line_limit));
            lineSet.setLineWidth(1.6f);
            lineSet.setCircleSize(3.5f);
            lineSet.setDrawCircleHole(false);
            lineSet.setDrawValues(false);

            LineDataSet hSet = new LineDataSet(hhrVals, "");
            hSet.setColor(Color.TRANSPARENT);
            hSet.setCircleColor(getResources().getColor(R.color.alert_yellow));
            hSet.setLineWidth(0f);
            hSet.setCircleSize(4.5f);
            hSet.setDrawCircleHole(true);
            hSet.setDrawValues(false);

            LineDataSet lSet = new LineDataSet(lhrVals, "");
            lSet.setColor(Color.TRANSPARENT);
            lSet.setCircleColor(getResources().getColor(R.color.alert_yellow));
            lSet.setLineWidth(0f);
            lSet.setCircleSize(4.5f);
            lSet.setDrawCircleHole(true);
            lSet.setDrawValues(false);

            ArrayList<LineDataSet> heartSets = new ArrayList<LineDataSet>();
            heartSets.add(lineSet);
            heartSets.add(hSet);
            heartSets.add(lSet);
            LineData heartData = new LineData(xVals, heartSets);

            heartChart.setData(heartData);
            Legend chatLegend = heartChart.getLegend();
            chatLegend.setEnabled(false);
            heartChart.setVisibleXRange(720);
            heartChart.invalidate();
            int heartCount = hrVals.get(hrVals.size()-1).getXIndex();
            if(heartCount>360) {
                heartCount = heartCount - 360;
                heartChart.moveViewToX(heartCount);
            }

            // Integer division truncates, e.g. systolic readings of 121 and 124 sum to 245 and
            // show 122; the enclosing check guarantees at least one reading, so there is no
            // division by zero.
            tvLpAver.setText(String.valueOf(lTotal/details.size()));
            tvHpAver.setText(String.valueOf(hTotal/details.size()));
            tvHbAver.setText(String.valueOf(hrTotal/details.size()));

            // Same argument order as the month path: diastolic average, then systolic average.
            updateSuggestion(lTotal/details.size(), hTotal/details.size());
        } else {
            clearValues();
        }
    }

    private void clearValues() {
        // Each chart is cleared only if it has data set on it.
        if (mChart.getData() != null) {
            mChart.clearValues();
        }
        if (heartChart.getData() != null) {
            heartChart.clearValues();
        }
        // The suggestion returns to the normal icon with empty text, and the averages get the
        // empty string resource.
        clearSuggestion();
        tvLpAver.setText(getString(R.string.empty));
        tvHpAver.setText(getString(R.string.empty));
        tvHbAver.setText(getString(R.string.empty));
    }

    /**
     * 更新时间显示
     */
    private void updateTimeView() {
        // Day wins when both are set, though each load leaves only one set.
        if(currentDay != null) {
            Date date = TimeRender.parseToDay(currentDay);

            Date pre = TimeRender.dateToDay(date, -1);

            Date next = TimeRender.dateToDay(date, 1);

            // The next label is hidden when now lies strictly between the start of the shown day
            // and the start of the next one, that is while today is shown; otherwise it names the
            // next day.
            if(new Date().getTime()>date.getTime()&&new Date().getTime()<next.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            }else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayDay(next));
            }

            tvCurrent.setText(TimeRender.formatToDisplayDay(date));
            tvPre.setText(TimeRender.formatToDisplayDay(pre));

            // Titles switch to the day wording, and the day button becomes the selected one.
            tvHpTitle.setText(getString(R.string.bp_day_high));
            tvLpTitle.setText(getString(R.string.bp_day_low));
            tvHbTitle.setText(getString(R.string.bp_day_hb));

            btnDay.setSelected(true);
            btnMonth.setSelected(false);
            // The divider drawable differs between day and month so it matches the selected
            // button.
            dateDivider.setBackgroundResource(R.drawable.date_divider_2);
        } else if (currentMonth != null) {
            Date date = TimeRender.parseMonth(currentMonth);

            Date pre = TimeRender.dateToMonth(date, -1);

            Date next = TimeRender.dateToMonth(date, 1);

            // Same rule for months: the next label is hidden while the shown month contains now.
            if(new Date().getTime()>date.getTime()&&new Date().getTime()<next.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            }else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayMonth(next));
            }

            tvCurrent.setText(TimeRender.formatToDisplayMonth(date));
            tvPre.setText(TimeRender.formatToDisplayMonth(pre));

            // Titles switch to the month wording and the month button becomes the selected one.
            tvHpTitle.setText(getString(R.string.bp_month_high));
            tvLpTitle.setText(getString(R.string.bp_month_low));
            tvHbTitle.setText(getString(R.string.bp_month_hb));

            btnMonth.setSelected(true);
            btnDay.setSelected(false);
            dateDivider.setBackgroundResource(R.drawable.date_divider_1);
        }
    }

    /**
     * 清除建议
     */
    private void clearSuggestion() {
        // Same icon as the normal state, with the text emptied.
        tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
        tvSuggest.setText(getString(R.string.empty));
    }

    private void updateSuggestion(int pl, int ph) {
        // Normal needs both strictly inside: pl above the low limit and ph below the high limit.
        // If ph equals the high limit exactly, the reading counts as abnormal and analyseResult
        // returns the high text.
        if(pl > HealthUtils.getDefaultBpLow() && ph < HealthUtils.getDefaultBpHigh()){
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
            tvSuggest.setText(getString(R.string.bp_normal_hint));
        }else{
            tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
            tvSuggest.setText(analyseResult(pl, ph));
        }
    }

    /**
     * 默认血压标准下的分析提示
     */
    private String analyseResult(int pl, int ph) {
        String result;

        // A high value at or above the upper limit gives the "high" text. Every other abnormal case,
        // including a low value at or below the lower limit, gives the "low" text.
        if (ph >= HealthUtils.getDefaultBpHigh()) {
            result = getString(R.string.pb_little_high);
        } else {
            result = getString(R.string.pb_little_low);
        }
        return result;
    }

    @Override
    public void rightButtonClick() {
        if(drawerLayout.isDrawerOpen(lvDrawer)) {
            drawerLayout.closeDrawer(lvDrawer);
        }else {
            drawerLayout.openDrawer(lvDrawer);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header text and does nothing; other positions are one more than their
        // index in associatedUsers.
        if(position>0) {
            // The adapter is told of the new selection before the data reload, and the open drawer
            // is then closed through the same toggle.
            associatedAccountAdapter.setCurrentUser(associatedUsers.get(position-1));
            changeUser(associatedUsers.get(position-1));
            rightButtonClick();
        }
    }

    private void changeUser(AssociatedUser associatedUser) {
        // Choosing the person already shown does nothing, so no data is reloaded; the first call
        // passes because currentUser is still null.
        if(currentUser == null || !currentUser.getPhone().equals(associatedUser.getPhone())) {
            currentUser = associatedUser;

            // The signed-in user is recognized by phone, and only then are the full profile, age
            // and gender shown.
            if (associatedUser.getPhone().equals(userInfo.getPhone())) {
                ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(userInfo.getNickName());
                tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
                // Gender 0 shows the male icon and 1 the female icon; any other value leaves the
                // current drawable unchanged.
                if (userInfo.getGender() == 0) {
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
                } else if (userInfo.getGender() == 1) {
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
                }
                tvAge.setVisibility(View.VISIBLE);
            } else {
                ImageManager.getInstance().displayImage(associatedUser.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(associatedUser.getNickName());
                // Associated accounts show only avatar and name; the age view is hidden but keeps
                // its space.
                tvAge.setVisibility(View.INVISIBLE);
            }

            // On the first load the month containing now is used, and updateTimeView runs at once
            // so the labels appear while the request is running, since getSummaryFromNet sets them
            // only on success.
            if(currentMonth == null && currentDay == null) {
                currentMonth = TimeRender.formatToMonth(new Date());
                getSummaryFromNet(currentMonth);
                updateTimeView();
            } else if(currentMonth != null){
                getSummaryFromNet(currentMonth);
            } else if(currentDay != null) {
                getDetailFromNet(currentDay);
            }
        }
    }
}

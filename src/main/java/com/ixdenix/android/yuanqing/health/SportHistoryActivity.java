/*
 * Shows one day of wristband activity (distance, steps, calories and progress toward the distance
 * target) for the signed-in user or one of their associated accounts. The page has previous, next
 * and date-picker navigation, and a right-hand drawer for switching accounts. Setup runs onCreate
 * → initViews → initAssociateAccounts → initData → changeUser, so every view must be looked up
 * before the first account is selected. Day lookups go through getDetailFromNet, which fetches a
 * whole month per account from HealthService and caches each day in dayDetailMap. updateTimeView
 * and loadWristbandsData then redraw from currentDay and currentUser, the shared state that every
 * navigation and account switch reads and rewrites.
 */
package com.ixdenix.android.yuanqing.health;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ixdenix.android.yuanqing.ui.RoundProgress;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 历史运动记录
 */
public class SportHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvAge;
    private RoundProgress rpDistance;
    private TextView tvPre;
    private TextView tvCurrent;
    private TextView tvNext;
    private TextView btnDay;

    private TextView tvDistance;
    private TextView tvDistanceProgress;
    private TextView tvWalkDistance;
    private TextView tvRunDistance;

    private TextView tvStep;
    private TextView tvWalkStep;
    private TextView tvRunStep;
    private TextView tvEnergy;
    private TextView tvWalkEnergy;
    private TextView tvRunEnergy;

    private DrawerLayout drawerLayout;
    private ListView lvDrawer;
    //手环数据缓存 key是用户手机号 -> Map<String key 是天,EDetail>
    private Map<String, Map<String, EDetail>> dayDetailMap = new HashMap<>();
    //已查询月的缓存 key是用户手机号 -> Set<month>
    private Map<String, Set<String>> queryMonth = new HashMap<>();

    //当前的时间
    private String currentDay;

    /**
     * Read once in onCreate, so a target changed elsewhere shows here only after this screen is
     * recreated; zero or below turns the progress percentage off.
     */
    private int targetDistance;

    /**
     * Index 0 is always the signed-in user's own entry and the rest are associated accounts;
     * onItemClick relies on this when it maps a list position to an entry.
     */
    private List<AssociatedUser> associatedUsers = new ArrayList<AssociatedUser>();
    /**
     * Account whose data is shown; its phone is the key into both caches and is compared with
     * userInfo's phone to tell the user's own account apart.
     */
    private AssociatedUser currentUser;
    private UserInfo userInfo;
    private AssociatedAccountAdapter associatedAccountAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_history);

        //获取运动目标距离
        targetDistance = HealthUtils.getTargetDistance();

        //初始化视图
        initViews();

    }

    //初始化数据
    private void initData() {
        // The account passed in by the caller is later compared with currentUser by phone, not by
        // object identity.
        AssociatedUser associatedUser = (AssociatedUser) getIntent().getSerializableExtra("associated_user");

        //本人用户信息
        userInfo = UserUtils.getInstance().loadUser();

        // The self entry is built from the saved profile, so loadUser must return a user here; its
        // phone later decides whether requests send a phone or null.
        associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
        //关联的用户
        associatedUsers.addAll(UserUtils.getInstance().getAssociatedUsers());
        //未指定用户时默认选中本人
        if (associatedUser == null) {
            associatedUser = associatedUsers.get(0);
        }
        // Runs before the drawer adapter exists and starts the first day lookup, so the view
        // fields assigned in initViews must already be set.
        changeUser(associatedUser);
    }

    //初始化视图
    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImg(R.drawable.switch_account);

        lvDrawer = (ListView) findViewById(R.id.right_drawer);
        lvDrawer.setOnItemClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking closed turns off swipe gestures; the title bar's right button still opens the
        // drawer through rightButtonClick.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tvPre = (TextView) findViewById(R.id.tv_pre_day);
        tvPre.setOnClickListener(this);
        tvCurrent = (TextView) findViewById(R.id.tv_current_day);
        tvNext = (TextView) findViewById(R.id.tv_next_day);
        tvNext.setOnClickListener(this);
        btnDay = (TextView) findViewById(R.id.btn_day);
        btnDay.setOnClickListener(this);

        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvWalkDistance = (TextView) findViewById(R.id.tv_walk_distance);
        tvRunDistance = (TextView) findViewById(R.id.tv_run_distance);

        tvStep = (TextView) findViewById(R.id.tv_step);
        tvWalkStep = (TextView) findViewById(R.id.tv_walk_step);
        tvRunStep = (TextView) findViewById(R.id.tv_run_step);
        tvEnergy = (TextView) findViewById(R.id.tv_energy);
        tvWalkEnergy = (TextView) findViewById(R.id.tv_walk_energy);
        tvRunEnergy = (TextView) findViewById(R.id.tv_run_energy);

        tvDistanceProgress = (TextView) findViewById(R.id.tv_distance_progress);
        rpDistance = (RoundProgress) findViewById(R.id.rp_distance_progress);

        ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);

        TextView headView = new TextView(this);
        headView.setText(getString(R.string.change_associate_account));
        headView.setTextSize(14);
        headView.setTextColor(getResources().getColor(R.color.font_green));
        headView.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
        headView.setGravity(Gravity.CENTER_VERTICAL);
        // Added before initAssociateAccounts sets the adapter; the header takes list position 0,
        // which is why onItemClick ignores 0 and subtracts one from other positions.
        lvDrawer.addHeaderView(headView);

        // Must stay after every findViewById above, because it selects the first account and
        // writes into those views.
        initAssociateAccounts();
    }


    //初始化关联账户
    private void initAssociateAccounts() {
        // Fills associatedUsers from the local cache so the drawer shows accounts at once, before
        // the server list arrives.
        initData();

        associatedAccountAdapter = new AssociatedAccountAdapter(this, associatedUsers);
        lvDrawer.setAdapter(associatedAccountAdapter);


        // Refreshes the account list from the server; on failure the cached list stays as it is.
        UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(), new NetCallback<List<AssociatedUser>>() {

            @Override
            public void success(List<AssociatedUser> responseData) {
                //更新关联用户
                UserUtils.getInstance().saveAssociatedUsers(responseData);

                // Rebuilt with the self entry first again so the position mapping in onItemClick
                // stays valid; currentUser keeps pointing at the object it already held.
                associatedUsers.clear();
                associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo
                        .getAvatarUrl()));
                associatedUsers.addAll(responseData);
                associatedAccountAdapter.notifyDataSetChanged();
            }

            // Errors are ignored and the drawer keeps the cached accounts.
            @Override
            public void failure(int errorCode, String errorMsg) {

            }

            @Override
            public void internalFailure() {

            }
        });
    }

    //获取查询的天数据,先从缓存中拿
    private void getDetailFromNet(final String day) {
        // Both per-phone containers are created up front, so the success callback and
        // loadWristbandsData can call get on them for the current phone without a null check.
        Set<String> monthData = queryMonth.get(currentUser.getPhone());
        if (monthData == null) {
            monthData = new HashSet<>();
            queryMonth.put(currentUser.getPhone(), monthData);
        }

        Map<String, EDetail> map = dayDetailMap.get(currentUser.getPhone());
        if (map == null) {
            Map<String, EDetail> monthMap = new HashMap<>();
            dayDetailMap.put(currentUser.getPhone(), monthMap);
        }

        // Months are keyed by TimeRender.formatToMonth of the parsed day, so all days of one month
        // share a single request.
        final String month = TimeRender.formatToMonth(TimeRender.parseToDay(day));
        // Days at or after the date TimeRender.dateToDay returns for one day past now are rejected
        // with a toast, and currentDay and the display stay as they were.
        if (TimeRender.parseToDay(day).getTime() >= TimeRender.dateToDay(new Date(), 1).getTime()) {
            ToastManager.getInstance().showFail(getString(R.string.invalid_time));
        } else if (!monthData.contains(month)) {//不能在缓存中找到，去网络查询
            showLoadingDialog(getString(R.string.history_searching));
            // For the user's own account null is sent as the phone; any other account is requested
            // by its phone.
            String phone = currentUser.getPhone().equals(userInfo.getPhone()) ? null : currentUser.getPhone();
            HealthService.getInstance().searchWristbandsHistoryMonth(phone, month, new NetCallback<WristbandsResponse>
                    () {
                @Override
                public void success(WristbandsResponse responseData) {
                    // currentDay only moves on success, so a failed request leaves the previous
                    // day on screen.
                    currentDay = day;
                    //记录查询月
                    queryMonth.get(currentUser.getPhone()).add(month);
                    dismissLoadingDialog();
                    ESummary summary = responseData.getSummaries();
                    if (summary != null && summary.getESummaries() != null) {
                        //保存手环数据
                        for (EDetail detail : summary.getESummaries()) {
                            Date date = detail.getMeasuredAt();
                            // Each record is keyed by its measuredAt date in formatToBirthDay
                            // form, the same form as currentDay; a later record for the same day
                            // replaces an earlier one.
                            dayDetailMap.get(currentUser.getPhone()).put(TimeRender.formatToBirthDay(date), detail);
                        }
                    }

                    //更新时间视图
                    updateTimeView();
                    //加载手环数据
                    loadWristbandsData();
                }

                @Override
                public void failure(int errorCode, String errorMsg) {
                    // The month is not recorded here, so a later lookup in it retries the request.
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(errorMsg);
                }

                @Override
                public void internalFailure() {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.network_failed));
                }
            });
        } else {//缓存中能找到
            // Month already fetched: a day missing from the map is shown as empty rather than
            // requested again.
            currentDay = day;
            updateTimeView();
            loadWristbandsData();
        }
    }


    //按钮点击事件
    public void onClick(View v) {
        // The previous and next buttons shift currentDay by one day and reformat it with
        // formatToBirthDay; they do nothing until a first day has been set.
        int id = v.getId();
        if (R.id.btn_day == id) {
            //日期选择对话框
            CustomDateDialog customDateDialog = new CustomDateDialog(this);
            // The text returned by the dialog goes straight to getDetailFromNet, so it must be in
            // a form TimeRender.parseToDay can read.
            customDateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {

                @Override
                public void onLeftButtonClick(String text) {
                    //缓存中没有时从服务器拿数据
                    getDetailFromNet(text);
                }
            });
            customDateDialog.show();
        } else if (R.id.tv_pre_day == id) {
            //前一天
            if (currentDay != null) {
                //缓存中没有时从服务器拿数据
                getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(TimeRender.parseToDay(currentDay),
                        -1)));
            }
        } else if (R.id.tv_next_day == id) {
            //后一天
            if (currentDay != null) {
                //缓存中没有时从服务器拿数据
                getDetailFromNet(TimeRender.formatToBirthDay(TimeRender.dateToDay(TimeRender.parseToDay(currentDay),
                        1)));
            }
        }
    }

    //更新手环数据
    private void loadWristbandsData() {
        // The outer map always exists here, because every caller runs getDetailFromNet for the
        // current phone first, and that creates it.
        EDetail detail = dayDetailMap.get(currentUser.getPhone()).get(currentDay);
        // No record for the day, whether its month is still loading or had no data, resets every
        // figure to the empty placeholder.
        if (detail == null) {
            tvDistance.setText(getString(R.string.empty));
            tvWalkDistance.setText(getString(R.string.empty));
            tvRunDistance.setText(getString(R.string.empty));

            tvStep.setText(getString(R.string.empty));
            tvWalkStep.setText(getString(R.string.empty));
            tvRunStep.setText(getString(R.string.empty));

            tvEnergy.setText(getString(R.string.empty));
            tvWalkEnergy.setText(getString(R.string.empty));
            tvRunEnergy.setText(getString(R.string.empty));

            rpDistance.setProgress(0);
            tvDistanceProgress.setText("-");
        } else {
            // Stored distances and calories are divided by 10.0f for display, so a stored 12345
            // shows as 1234.5.
            tvDistance.setText(detail.getDistance() / 10.0f + " m");
            tvWalkDistance.setText(detail.getWalkDistance() / 10.0f + " m");
            tvRunDistance.setText(detail.getRunDistance() / 10.0f + " m");

            tvStep.setText(detail.getStepCount() + " step");
            tvWalkStep.setText(detail.getWalkCount() + " step");
            tvRunStep.setText(detail.getRunCount() + " step");

            tvEnergy.setText(detail.getCalories() / 10.0f + " cal");
            tvWalkEnergy.setText(detail.getWalkCalories() / 10.0f + " cal");
            tvRunEnergy.setText(detail.getRunCalories() / 10.0f + " cal");

            // A target of zero or below would divide by zero, so a dash is shown instead of a
            // percentage.
            if (targetDistance <= 0) {
                tvDistanceProgress.setText("-");
                rpDistance.setProgress(0);
            } else {
                // Integer arithmetic truncates: a stored distance of 25000 with a target of 5000
                // gives 250000 / 5000 = 50, and a stored 60000 gives 120, which is capped to 100
                // below.
                int progress = detail.getDistance() * 10 / targetDistance;
                if (progress > 100) {
                    progress = 100;
                }

                rpDistance.setProgress(progress);
                tvDistanceProgress.setText(String.valueOf(progress));
            }
        }
    }

    //更新时间视图
    private void updateTimeView() {
        // Nothing is drawn until currentDay has been set.
        if (currentDay != null) {
            Date curDate = TimeRender.parseToDay(currentDay);

            Date preDate = TimeRender.dateToDay(curDate, -1);
            Date nextDate = TimeRender.dateToDay(curDate, 1);

            // When now falls strictly between curDate and the following day, the shown day is
            // today, so the next-day button is hidden; otherwise it shows the following date.
            if (new Date().getTime() > curDate.getTime() && new Date().getTime() < nextDate.getTime()) {
                tvNext.setVisibility(View.INVISIBLE);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(TimeRender.formatToDisplayDay(nextDate));
            }

            tvCurrent.setText(TimeRender.formatToDisplayDay(curDate));
            tvPre.setText(TimeRender.formatToDisplayDay(preDate));
        }
    }

    @Override
    public void rightButtonClick() {
        // Toggles the drawer; onItemClick also calls this to close the drawer after a choice.
        if (drawerLayout.isDrawerOpen(lvDrawer)) {
            drawerLayout.closeDrawer(lvDrawer);
        } else {
            drawerLayout.openDrawer(lvDrawer);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header text, so it is ignored, and other positions are shifted down by
        // one into associatedUsers.
        if (position > 0) {
            associatedAccountAdapter.setCurrentUser(associatedUsers.get(position - 1));
            changeUser(associatedUsers.get(position - 1));
            rightButtonClick();
        }
    }

    //切换用户
    private void changeUser(AssociatedUser associatedUser) {
        // Choosing the account already shown does nothing, since accounts are compared by phone.
        if (currentUser == null || !currentUser.getPhone().equals(associatedUser.getPhone())) {
            currentUser = associatedUser;
            // The user's own account shows profile details from userInfo; associated accounts show
            // only avatar and nickname and hide the age line.
            if (associatedUser.getPhone().equals(userInfo.getPhone())) {
                ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(userInfo.getNickName());
                tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));

                //设置性别
                if (userInfo.getGender() == 0) {
                    // Gender 0 uses the male icon and 1 the female icon; any other value keeps
                    // whatever icon was set before.
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon),
                            null, null, null);
                } else if (userInfo.getGender() == 1) {
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon),
                            null, null, null);
                }
                tvAge.setVisibility(View.VISIBLE);
            } else {
                ImageManager.getInstance().displayImage(associatedUser.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
                tvName.setText(associatedUser.getNickName());
                tvAge.setVisibility(View.INVISIBLE);
            }

            // On the first selection the date bar is filled right away, even while the month
            // request is still running.
            if (currentDay == null) {
                //获取当前日期
                currentDay = TimeRender.formatToBirthDay(new Date());
                getDetailFromNet(currentDay);
                updateTimeView();
            } else {//切换用户重新查询数据
                // On a switch the same day is requested for the new account; loadWristbandsData
                // then shows that account's cached record, or empty figures until the response
                // redraws them.
                getDetailFromNet(currentDay);
                loadWristbandsData();
            }
        }
    }
}

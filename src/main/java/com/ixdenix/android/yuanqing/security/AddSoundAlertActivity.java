/*
 * Lets the user build one sound reminder for a guarded device and add it on the server. initViews
 * wires the widgets. Tapping the grid updates the event name in addSoundAlertInfo straight away.
 * On confirm, getSoundSetting copies the days, start time, message, interval, times and voice flag
 * into that same object, and getAlertInfoFromNet sends it with the user's token. A successful
 * reply's eventid is written back into the object before it is returned to the caller, and the
 * screen closes.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.AddSoundAlertInfo;
import com.ixdenix.android.yuanqing.models.SoundAlertResponse;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.adapter.GridViewAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.DropDownListView;
import com.ixdenix.android.yuanqing.ui.DropDownView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.ui.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AddSoundAlertActivity extends BaseActivity implements DropDownView.OnDropItemClickListener, View.OnClickListener, DropDownListView.OnDropItemClickListener {

    private TitleBar titleBar;
    private String beguardName;
    private String beguardImei;
    EditText alert_content;
    CheckBox enable_use;
    private GridView gview;
    GridViewAdapter gridViewAdapter;
    /**
     * A single request object filled in stages: the event name on each grid tap, everything else
     * in getSoundSetting on confirm, and the server's eventid after a successful add.
     */
    AddSoundAlertInfo addSoundAlertInfo = new AddSoundAlertInfo();
    private Gson mGson = new Gson();
    long l_start;
    /**
     * 周重复
     **/
    public List<CheckBox> mDayBts;
    public WheelView mBeginHour;
    public WheelView mBeginMinute;

    private DropDownListView dvInterval_number;
    private DropDownListView dvInterval_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sound_alert);
        beguardName = getIntent().getStringExtra("extra_beguard_name");
        beguardImei = getIntent().getStringExtra("extra_imei_num");
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(beguardName);

        /***设置星期**/
        mDayBts = new ArrayList<>();
        CheckBox monday_bt = (CheckBox) findViewById(R.id.monday_bt);
        mDayBts.add(monday_bt);
        CheckBox tuesday_bt = (CheckBox) findViewById(R.id.tuesday_bt);
        mDayBts.add(tuesday_bt);
        CheckBox wednesday_bt = (CheckBox) findViewById(R.id.wednesday_bt);
        mDayBts.add(wednesday_bt);
        CheckBox thursday_bt = (CheckBox) findViewById(R.id.thursday_bt);
        mDayBts.add(thursday_bt);
        CheckBox friday_bt = (CheckBox) findViewById(R.id.friday_bt);
        mDayBts.add(friday_bt);
        CheckBox saturday_bt = (CheckBox) findViewById(R.id.saturday_bt);
        mDayBts.add(saturday_bt);
        CheckBox sunday_bt = (CheckBox) findViewById(R.id.sunday_bt);
        mDayBts.add(sunday_bt);
        // The day boxes mirror the weeks bitmask, with bit i for the box at index i (Monday is bit
        // 0, Sunday bit 6). For example, weeks 5 checks Monday and Wednesday. Here the mask is
        // read from the freshly constructed info object.
        int weekInfo = addSoundAlertInfo.getWeeks();
        for (int i = 0; i < mDayBts.size(); i++) {
            int b = weekInfo & (1 << i);
            if (b > 0) {
                mDayBts.get(i).setChecked(true);
            } else {
                mDayBts.get(i).setChecked(false);
            }
        }

        findViewById(R.id.quit_btn).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);

        alert_content = (EditText) findViewById(R.id.alert_content);
        enable_use = (CheckBox) findViewById(R.id.enable_use);

        //音频提醒的GridView
        gview = (GridView) findViewById(R.id.gridview_radio);
        gridViewAdapter = new GridViewAdapter(this, false);
        gview.setAdapter(gridViewAdapter);
        // Selects the first grid item up front and records its event name, so the name is set even
        // if the user never taps the grid.
        gridViewAdapter.changeState(0);
        addSoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridViewAdapter.changeState(position);
                // The name is looked up only after changeState runs, so it reflects the label the
                // adapter holds once the tapped position is applied.
                addSoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
            }
        });


        /** * 下面是间隔数字的下拉框*/
        dvInterval_number = (DropDownListView) findViewById(R.id.interval_number);
        dvInterval_number.setOnDropItemClickListener(this);
        dvInterval_number.setParent((View) dvInterval_number.getParent());

        // Preselects index 2, which getSoundSetting turns into an interval of 3 if the user leaves
        // it unchanged.
        dvInterval_number.setSelect(2);
        /** * 下面是间隔时间的下拉框 */
        dvInterval_time = (DropDownListView) findViewById(R.id.interval_time);
        dvInterval_time.setOnDropItemClickListener(this);
        dvInterval_time.setParent((View) dvInterval_time.getParent());
        dvInterval_time.setSelect(1);

        mBeginHour = (WheelView) findViewById(R.id.hour);
        mBeginHour.setMaxValue(23);
        mBeginMinute = (WheelView) findViewById(R.id.minute);
        mBeginMinute.setMaxValue(59);
    }

    /**
     * Maps the five fixed grid labels to the event codes sent to the server. Any other label, null
     * included, gives an empty string, because each comparison calls equals on the literal.
     */
    private String getEventName(String label) {
        if ("定时闹钟".equals(label)) {
            return "alarm";
        }
        if ("服药提醒".equals(label)) {
            return "pills";
        }
        if ("运动提醒".equals(label)) {
            return "sport";
        }
        if ("睡眠提醒".equals(label)) {
            return "sleep";
        }
        if ("健康检测".equals(label)) {
            return "jiankang";
        }

        return "";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.quit_btn == id) {
            finish();
        } else if (R.id.sure_btn == id) {
            // Order matters: getSoundSetting copies the widgets into addSoundAlertInfo, and
            // getAlertInfoFromNet then sends that object as it is.
            getSoundSetting();

            getAlertInfoFromNet();

        }
    }

    /**
     * 获取设置数据
     **/
    public void getSoundSetting() {
        // Does nothing until initViews has built mDayBts. With Monday and Thursday checked, week
        // is 1 | 8 = 9.
        if (mDayBts != null) {
            int week = 0;
            for (int i = 0; i < mDayBts.size(); i++) {
                //获取设置值
                if (mDayBts.get(i).isChecked()) {
                    week |= (1 << i);
                }
            }

            addSoundAlertInfo.setWeeks(week);

            // Builds HH:MM:SS by padding each value to width 2 with spaces and then turning the
            // spaces into zeros. Hour 7 and minute 5 give "07:05:00", and the seconds are always
            // 00.
            String start = String.format("%2d", mBeginHour.getValue()).replace(" ", "0") + ":" + String.format("%2d", mBeginMinute.getValue()).replace(" ", "0") + ":"
                    + String.format("%2d", 0).replace(" ", "0");
            addSoundAlertInfo.setStart(start);
            addSoundAlertInfo.setImei(beguardImei);
            addSoundAlertInfo.setMsg(alert_content.getText().toString());
            // A negative selection means nothing is chosen and is sent as 0. Otherwise the index
            // becomes a count starting at 1, so index 2 gives interval 3.
            if (dvInterval_number.getCurrentSelection() < 0) {
                addSoundAlertInfo.setInterval(0);
            } else {
                addSoundAlertInfo.setInterval(dvInterval_number.getCurrentSelection() + 1);
            }

            if (dvInterval_time.getCurrentSelection() < 0) {
                addSoundAlertInfo.setTimes(0);
            } else {
                addSoundAlertInfo.setTimes((dvInterval_time.getCurrentSelection() * dvInterval_time.getCurrentSelection()) + 1);
            }

            // The checkbox is sent as a 1/0 flag in playvoice_en.
            if (enable_use.isChecked()) {
                addSoundAlertInfo.setPlayvoice_en(1);
            } else {
                addSoundAlertInfo.setPlayvoice_en(0);
            }

        }
    }

    /**
     * Sends the filled info with the stored user's token, and each of the three callbacks
     * dismisses the loading dialog. Only success closes the screen with RESULT_OK. On either
     * failure the screen stays open with its inputs, so confirm can be pressed again.
     */
    private void getAlertInfoFromNet() {
        showLoadingDialog(getString(R.string.hard_loading));

        SecurityService.getInstance().addAlertInfo(UserUtils.getInstance().loadUser().getToken(), addSoundAlertInfo,
                new NetCallback<SoundAlertResponse>() {
                    @Override
                    public void success(SoundAlertResponse responseData) {
                        dismissLoadingDialog();
                        ToastManager.getInstance().showSuc(getString(R.string.add_sound_alert_success));
                        addSoundAlertInfo.setEventid(responseData.getEventid());
                        Intent intent = new Intent();
                        // The caller gets back the object that was sent, with the server's
                        // eventid, serialized with Gson.
                        intent.putExtra("extra_soundalert_info", mGson.toJson(addSoundAlertInfo));
                        setResult(RESULT_OK, intent);
                        finish();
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


    @Override
    public void onDropItemClick(View parent, int mPostion) {
        parent.getId();
    }
}

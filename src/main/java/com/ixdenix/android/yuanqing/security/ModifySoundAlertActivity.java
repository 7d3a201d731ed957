/*
 * Lets the user edit an existing voice reminder for a guarded device and upload the change.
 * onCreate reads the current reminder from the Intent extras, and initViews loads those values
 * into the weekday boxes, content field, type grid, two drop-down lists and hour/minute wheels.
 * Tapping confirm runs getSoundSetting, which copies the widgets back into modifySoundAlertInfo,
 * and then getAlertInfoFromNet, which sends that object and on success returns it as JSON in the
 * result Intent. The event id is set once in onCreate and the event name on each grid change, so
 * both live only in the shared info object.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.ModifySoundAlertInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.adapter.GridViewAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.DropDownListView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.ui.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改语音提醒界面
 */
public class ModifySoundAlertActivity extends BaseActivity implements
		DropDownListView.OnDropItemClickListener, View.OnClickListener {

	TitleBar titleBar; // 标题栏
	Button quit_btn, sure_btn;

	private String beguardName;
	private String beguardImei;
	EditText alert_content; // 提醒内容
	CheckBox enable_use; // 启用/停用
	GridViewAdapter gridViewAdapter;
	private GridView gview;

	/**
	 * The one object that gets uploaded: eventid is written in onCreate, eventname on grid
	 * changes, and every other field in getSoundSetting.
	 */
	ModifySoundAlertInfo modifySoundAlertInfo = new ModifySoundAlertInfo();

	private DropDownListView dvInterval_number, dvInterval_time;

	public WheelView mBeginHour, mBeginMinute; // 开始时刻的时和分
	public List<CheckBox> mDayBts; // 重复：周一至周日

	private String msg, start, eventname; // 消息、开始时刻、事件类型名称
	/**
	 * weeks is a bitmask where bit i matches the i-th entry of mDayBts; for example 5 (binary 101)
	 * means Monday and Wednesday.
	 */
	private int times, interval, weeks, playvoice_en; // 发生次数、发生间隔、重复（周数）、是否播放语音

	private Gson mGson = new Gson();
	private int eventid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sound_alert);
		
		beguardName = getIntent().getStringExtra("extra_beguard_name");
		beguardImei = getIntent().getStringExtra("extra_imei_num");
		msg = getIntent().getStringExtra("extra_msg");// 消息内容
		start = getIntent().getStringExtra("extra_start");// 开始时刻

		eventname = getIntent().getStringExtra("extra_eventname");// 事件类型名称

		// Int extras that are absent read as 0, which the later index math turns into selection -1
		// for interval and, because (int) of sqrt(-1) is 0, index 0 for times.
		times = getIntent().getExtras().getInt("extra_times"); // 发生次数
		interval = getIntent().getExtras().getInt("extra_interval"); // 发生间隔
		weeks = getIntent().getExtras().getInt("extra_weeks"); // 重复（周数）
		playvoice_en = getIntent().getExtras().getInt("extra_playvoice_en"); // 是否播放语音
		eventid = getIntent().getExtras().getInt("extra_eventid"); // 事件ID

		// Nothing on the screen changes eventid afterwards, so the upload always carries the id
		// that was received.
		modifySoundAlertInfo.setEventid(eventid);

		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		titleBar.setTitle(getString(R.string.modify_sound_alert));
		titleBar.setRightImgText(beguardName);

		mDayBts = new ArrayList<CheckBox>();
		CheckBox mMondayBt = (CheckBox) findViewById(R.id.monday_bt);
		mDayBts.add(mMondayBt);
		CheckBox mTuesdayBt = (CheckBox) findViewById(R.id.tuesday_bt);
		mDayBts.add(mTuesdayBt);
		CheckBox mWednesdayBt = (CheckBox) findViewById(R.id.wednesday_bt);
		mDayBts.add(mWednesdayBt);
		CheckBox mThursdayBt = (CheckBox) findViewById(R.id.thursday_bt);
		mDayBts.add(mThursdayBt);
		CheckBox mFridayBt = (CheckBox) findViewById(R.id.friday_bt);
		mDayBts.add(mFridayBt);
		CheckBox mSaturdayBt = (CheckBox) findViewById(R.id.saturday_bt);
		mDayBts.add(mSaturdayBt);
		CheckBox mSunDayBt = (CheckBox) findViewById(R.id.sunday_bt);
		mDayBts.add(mSunDayBt);

		// Tests bits 0 to 6 one at a time; for example weeks = 65 (binary 1000001) checks only
		// Monday and Sunday.
		for (int i = 0; i < mDayBts.size(); i++) { // 重复：周一至周日，每天占一位
			int value = weeks & (1 << i);
			if (value > 0) {
				mDayBts.get(i).setChecked(true); // 设定为选中
			} else {
				mDayBts.get(i).setChecked(false); // 否则为未选中
			}
		}
		/*********** 返回、确定修改 ***********/
		quit_btn = (Button) findViewById(R.id.quit_btn);
		quit_btn.setText(getString(R.string.quit_modify));
		quit_btn.setOnClickListener(this);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setText(getString(R.string.sure_modify));
		sure_btn.setOnClickListener(this);

		alert_content = (EditText) findViewById(R.id.alert_content); // 提醒内容
		alert_content.setText(msg);
		enable_use = (CheckBox) findViewById(R.id.enable_use);
		if (playvoice_en == 1) { // 是否播放语音
			enable_use.setChecked(true);
		} else {
			enable_use.setChecked(false);
		}

		/**
		 * 提醒类型选择
		 */
		gridViewAdapter = new GridViewAdapter(ModifySoundAlertActivity.this,
				false);
		gview = (GridView) findViewById(R.id.gridview_radio);
		gview.setAdapter(gridViewAdapter);
		// Maps the incoming key to grid positions 0 to 4, then reads the adapter's Alert_Info
		// label back through getEventName; an unknown key leaves eventname unset until the user
		// taps the grid.
		if ("alarm".equals(eventname)) { // 定时闹钟
			gridViewAdapter.changeState(0);
			modifySoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
		} else if ("pills".equals(eventname)) { // 服药提醒
			gridViewAdapter.changeState(1);
			modifySoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
		} else if ("sport".equals(eventname)) { // 运动提醒
			gridViewAdapter.changeState(2);
			modifySoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
		} else if ("sleep".equals(eventname)) { // 睡眠提醒
			gridViewAdapter.changeState(3);
			modifySoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
		} else if ("jiankang".equals(eventname)) { // 健康检测
			gridViewAdapter.changeState(4);
			modifySoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
		}
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gridViewAdapter.changeState(position);
				modifySoundAlertInfo.setEventname(getEventName(GridViewAdapter.Alert_Info));
			}
		});

		/***** 发生间隔 *****/
		dvInterval_number = (DropDownListView) findViewById(R.id.interval_number);
		dvInterval_number.setOnDropItemClickListener(this);
		dvInterval_number.setParent((View) dvInterval_number.getParent());
		// interval is stored as list index plus one, which matches the +1 added in
		// getSoundSetting.
		dvInterval_number.setSelect(interval - 1);

		/***** 发生次数 *****/
		dvInterval_time = (DropDownListView) findViewById(R.id.interval_time);
		dvInterval_time.setOnDropItemClickListener(this);
		dvInterval_time.setParent((View) dvInterval_time.getParent());
		// For example times = 10 gives sqrt(9) = 3, so index 3 is selected and saving writes 3*3+1
		// = 10 again. A value that is not of that form, such as 7, truncates sqrt(6) to index 2
		// and is saved back as 5.
		double d_times = times - 1; // 次数按 n*n+1 保存，反推选项下标 n
		int i_times = (int) Math.sqrt(d_times);
		dvInterval_time.setSelect(i_times);

		/**** 控制时分 ****/
		mBeginHour = (WheelView) findViewById(R.id.hour);
		mBeginHour.setMaxValue(23);
		// start must hold a two-digit hour at characters 0-1 and minutes at 3-4, for example
		// "07:30:00" gives 7 and 30; a null or shorter string throws here.
		mBeginHour.setValue(Integer.parseInt(start.substring(0, 2)));

		mBeginMinute = (WheelView) findViewById(R.id.minute);
		mBeginMinute.setMaxValue(59);
		mBeginMinute.setValue(Integer.parseInt(start.substring(3, 5)));
	}

	/**
	 * Turns a grid label into the key sent to the server, the reverse of the mapping in initViews;
	 * any other label yields an empty string.
	 */
	private String getEventName(String label) {
		String rst = "";
		if ("定时闹钟".equals(label)) {
			rst = "alarm";
		} else if ("服药提醒".equals(label)) {
			rst = "pills";
		} else if ("运动提醒".equals(label)) {
			rst = "sport";
		} else if ("睡眠提醒".equals(label)) {
			rst = "sleep";
		} else if ("健康检测".equals(label)) {
			rst = "jiankang";
		}
		return rst;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/***** 返回 *****/
		case R.id.quit_btn:
			finish();
			break;
		/****** 确定修改 ******/
		case R.id.sure_btn:
			// Order matters: the info object has to be filled from the widgets before it is
			// uploaded.
			getSoundSetting();
			getAlertInfoFromNet();
			break;
		}
	}

	public void getSoundSetting() {
		if (mDayBts != null) {
			int weekDays = 0;
			for (int i = 0; i < mDayBts.size(); i++) { // 重复：周一至周日，每天占一位
				if (mDayBts.get(i).isChecked()) {
					// Sets bit i for each checked day; for example Monday and Friday give 1 | 16 =
					// 17.
					weekDays = weekDays | (1 << i);
				}
			}
			modifySoundAlertInfo.setWeeks(weekDays);
			
			// Each field is formatted to width 2 with spaces turned into zeros, and seconds are
			// always 00; for example hour 7 and minute 5 give "07:05:00".
			String beginTime = String.format("%2d", mBeginHour.getValue())
					.replace(" ", "0")
					+ ":"
					+ String.format("%2d", mBeginMinute.getValue()).replace(
							" ", "0")
					+ ":"
					+ String.format("%2d", 0).replace(" ", "0");
			modifySoundAlertInfo.setStart(beginTime); // 开始时刻
			modifySoundAlertInfo.setImei(beguardImei);
			modifySoundAlertInfo.setMsg(alert_content.getText().toString()); // 消息
			// A negative selection means nothing is chosen and is sent as 0; otherwise the index
			// is stored plus one.
			if (dvInterval_number.getCurrentSelection() < 0) {
				modifySoundAlertInfo.setInterval(0); // 获取用户选择的发生间隔
			} else {
				modifySoundAlertInfo.setInterval(dvInterval_number.getCurrentSelection() + 1);
			}
			if (dvInterval_time.getCurrentSelection() < 0) {
				modifySoundAlertInfo.setTimes(0);
			} else {
				// Stores index squared plus one; for example index 2 is saved as 5.
				modifySoundAlertInfo.setTimes(dvInterval_time.getCurrentSelection()
								* dvInterval_time.getCurrentSelection() + 1);
			}
			if (enable_use.isChecked()) {
				modifySoundAlertInfo.setPlayvoice_en(1);
			} else {
				modifySoundAlertInfo.setPlayvoice_en(0);
			}
		}
	}

	/**
	 * 网络获取，上传用户修改好的语音提醒设置信息
	 */
	private void getAlertInfoFromNet() {
		showLoadingDialog(getString(R.string.hard_loading));
		// Sends the stored user's token. Each of the three callbacks dismisses the loading dialog,
		// so it is closed whatever the outcome.
		SecurityService.getInstance().modifyAlertInfo(
				UserUtils.getInstance().loadUser().getToken(),
				modifySoundAlertInfo, new NetCallback<Void>() {

					@Override
					public void success(Void responseData) {
						dismissLoadingDialog();
						ToastManager.getInstance().showSuc(
								getString(R.string.modify_sound_alert_success));
						Intent dataBack = new Intent();
						// Returns exactly the object that was sent, as JSON under
						// "extra_soundalert_info".
						dataBack.putExtra("extra_soundalert_info",
								mGson.toJson(modifySoundAlertInfo));
						setResult(RESULT_OK, dataBack);
						finish();
					}

					@Override
					public void failure(int errorCode, String errorMsg) {
						dismissLoadingDialog();
						// On failure the screen stays open with the user's edits, so confirm can
						// be tapped again.
						ToastManager.getInstance().showFail(errorMsg);
					}

					@Override
					public void internalFailure() {
						dismissLoadingDialog();
						ToastManager.getInstance().showFail(
								getString(R.string.network_failed));
					}
				});

	}

	@Override
	public void onDropItemClick(View v, int position) {
		v.getId();

	}

}

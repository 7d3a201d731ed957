/*
 * Edits one time period for a device: the days of the week it covers plus a start and a stop time.
 * onCreate reads the name, IMEI and an optional JSON period from the intent, decoding it with Gson
 * or starting from an empty ModePeriod. initView then builds the seven day boxes and four time
 * wheels and loads the period into them. getSetting does the reverse, writing the controls back
 * into mPeroidInfo, so it has an effect only after initView has run.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.net.models.ModePeriod;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.WheelView;

import java.util.ArrayList;
import java.util.List;

public class BaseTimeZoneActivity extends BaseActivity {
	public Context mContext;
	public TitleBar mTitileBar;
	public TextView mRightTv;

	public WheelView mBeginHourWv; // 可能为空
	public WheelView mBeginMinuteWv; // 可能为空
	public WheelView mStopHourWv; // 可能为空
	public WheelView mStopMinuteWv; // 可能为空

	public String mImei;
	public String mChildName;
	public Gson mGson = new Gson();
	public ModePeriod mPeroidInfo;
	/**
	 * Day check boxes in Monday-to-Sunday order; the index of each box is its bit in the weeks
	 * mask.
	 */
	public List<CheckBox> mDayBts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_time_zone);
		mContext = this;
		initTitleBar();

		final Intent i = getIntent();
		mChildName = i.getStringExtra("extra_beguard_name");
		mImei = i.getStringExtra("extra_imei_num");
		final String zoneInfo = i.getStringExtra("extra_timezone_info");
		if (zoneInfo == null) {
			mPeroidInfo = new ModePeriod();
		} else {
			mPeroidInfo = mGson.fromJson(zoneInfo, ModePeriod.class);
		}
		// Called again now that mChildName is set, so the title bar's right text shows the name;
		// the earlier call ran while mChildName was still null.
		initTitleBar();
		initView();
	}

	public void initView() {
		// The order boxes are added here fixes the bit mapping used both when loading and when
		// saving the mask.
		mDayBts = new ArrayList<CheckBox>();
		final CheckBox cbMon = (CheckBox) findViewById(R.id.monday_bt);
		mDayBts.add(cbMon);
		final CheckBox cbTus = (CheckBox) findViewById(R.id.tuesday_bt);
		mDayBts.add(cbTus);
		final CheckBox cbWns = (CheckBox) findViewById(R.id.wednesday_bt);
		mDayBts.add(cbWns);
		final CheckBox cbThs = (CheckBox) findViewById(R.id.thursday_bt);
		mDayBts.add(cbThs);
		final CheckBox cbFri = (CheckBox) findViewById(R.id.friday_bt);
		mDayBts.add(cbFri);
		final CheckBox cbSat = (CheckBox) findViewById(R.id.saturday_bt);
		mDayBts.add(cbSat);
		final CheckBox cbSun = (CheckBox) findViewById(R.id.sunday_bt);
		mDayBts.add(cbSun);

		mBeginHourWv = (WheelView) findViewById(R.id.begin_hour);
		mBeginHourWv.setMaxValue(23);
		mBeginMinuteWv = (WheelView) findViewById(R.id.begin_minute);
		mBeginMinuteWv.setMaxValue(59);
		mStopHourWv = (WheelView) findViewById(R.id.stop_hour);
		mStopHourWv.setMaxValue(23);
		mStopMinuteWv = (WheelView) findViewById(R.id.stop_minute);
		mStopMinuteWv.setMaxValue(59);

		final int weeks = mPeroidInfo.getWeeks();
		//星期位掩码，第0位表示星期一，第1位表示星期二...第6位表示星期天
		int step = 0x01;
		for (int i = 0; i < mDayBts.size(); i++) {
			// Example: weeks = 65 (binary 1000001) sets bits 0 and 6, so only Monday and Sunday
			// are checked.
			if ((weeks & (step << i)) > 0) {
				mDayBts.get(i).setChecked(true);
			} else {
				mDayBts.get(i).setChecked(false);
			}
		}
		// A string of at least five characters is parsed, e.g. "08:30" or "08:30:00" gives hour 8
		// from chars 0-1 and minute 30 from chars 3-4; shorter values leave the wheel at its default.
		if (mPeroidInfo.getStart().length() >= 5) {
			mBeginHourWv.setValue(Integer.parseInt(mPeroidInfo.getStart()
					.substring(0, 2)));
			mBeginMinuteWv.setValue(Integer.parseInt(mPeroidInfo.getStart()
					.substring(3, 5)));
		}
		if (mPeroidInfo.getStop().length() >= 5) {
			mStopHourWv.setValue(Integer.parseInt(mPeroidInfo.getStop()
					.substring(0, 2)));
			mStopMinuteWv.setValue(Integer.parseInt(mPeroidInfo.getStop()
					.substring(3, 5)));
		}
	}
	
	public void initTitleBar() {
		mTitileBar = (TitleBar) findViewById(R.id.title_bar);
		mTitileBar.setTitle(getString(R.string.add_time_zone));
		mRightTv = (TextView) mTitileBar.findViewById(R.id.tv_right);
		final Drawable drawable = getResources().getDrawable(
				R.drawable.head);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mRightTv.setCompoundDrawables(null, drawable, null, null);
		mTitileBar.setRightText(mChildName);
		mTitileBar.setTitleBarActionListener(this);
	}
	
	public void getSetting() {   
		// Before initView has built the boxes this does nothing, leaving mPeroidInfo unchanged.
		if (mDayBts != null) {
			//星期位掩码，第0位表示星期一，第1位表示星期二...第6位表示星期天
			int weeks = 0;
			for (int i = 0; i < mDayBts.size(); i++) {
				if (mDayBts.get(i).isChecked()) {
					// Example: Monday and Friday checked gives 1 | 16 = 17.
					weeks |= (0x01 << i);
				}
			}
			mPeroidInfo.setWeeks(weeks);
			// "%2d" pads a single digit with a space, which is then turned into a zero, e.g. hour
			// 7 and minute 5 become "07:05".
			mPeroidInfo.setStart(String.format("%2d",
					mBeginHourWv.getValue()).replace(" ", "0")
					+ ":"
					+ String.format("%2d",
							mBeginMinuteWv.getValue()).replace(" ", "0"));
			mPeroidInfo.setStop(String.format("%2d",
					mStopHourWv.getValue()).replace(" ", "0")
					+ ":"
					+ String.format("%2d",
							mStopMinuteWv.getValue()).replace(" ", "0"));
		} 
	}
}

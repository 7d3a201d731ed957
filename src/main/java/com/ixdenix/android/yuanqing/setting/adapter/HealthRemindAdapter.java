/*
 * Lists health reminders, each row showing a title coloured by reminder type, a time, an on/off
 * image and seven weekday check boxes. Every row control carries its RemindAlarm in the view tag,
 * and the handlers change that alarm in place. The image toggles its status, the time text opens a
 * CustomTimeDialog bound to the alarm, and the check boxes add or remove day numbers in its repeat
 * list. Each of these edits also sets the alarm's changed flag on the objects in the caller's own
 * list.
 */
package com.ixdenix.android.yuanqing.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.RemindAlarm;
import com.ixdenix.android.yuanqing.setting.HealthRemindActivity;
import com.ixdenix.android.yuanqing.ui.CustomTimeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康提醒适配器
 * 
 */
public class HealthRemindAdapter extends BaseAdapter implements View.OnClickListener {
	private List<RemindAlarm> mLists = new ArrayList<RemindAlarm>();
	private Context mContext;
	private CustomTimeDialog timePickDialog;

	public HealthRemindAdapter(Context context, List<RemindAlarm> list) {
		super();
		mContext = context;
		// The caller's list is held as given, so every edit below lands on the caller's alarm
		// objects.
		mLists = list;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HealthViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_health_remind, null);
			holder = new HealthViewHolder();
			holder.mTimeTxt = (TextView) convertView
					.findViewById(R.id.id_time_txt);
			// Click listeners are attached once, at inflation; the adapter itself handles both the
			// time text and the status image.
			holder.mTimeTxt.setOnClickListener(this);
			holder.mStatueImg = (ImageView) convertView
					.findViewById(R.id.id_statue_img);
			holder.mStatueImg.setOnClickListener(this);
			holder.mTitleTxt = (TextView) convertView
					.findViewById(R.id.id_title_txt);
			holder.mSun = (CheckBox) convertView
					.findViewById(R.id.id_sunday_bt);
			holder.mMon = (CheckBox) convertView
					.findViewById(R.id.id_monday_bt);
			holder.mTue = (CheckBox) convertView
					.findViewById(R.id.id_tuesday_bt);
			holder.mWed = (CheckBox) convertView
					.findViewById(R.id.id_wednesday_bt);
			holder.mThu = (CheckBox) convertView
					.findViewById(R.id.id_thursday_bt);
			holder.mFir = (CheckBox) convertView
					.findViewById(R.id.id_friday_bt);
			holder.mSat = (CheckBox) convertView
					.findViewById(R.id.id_saturday_bt);
			convertView.setTag(holder);

		} else {
			holder = (HealthViewHolder) convertView.getTag();
		}

		RemindAlarm alarm = mLists.get(position);
		int type = alarm.getType();

		holder.mTitleTxt.setText(alarm.getTitle());
		// Types other than these four leave the colour unchanged, so a recycled row keeps the
		// colour of the alarm it showed before.
		switch (type) {
		case HealthRemindActivity.REMIND_TYPE_PRESSURE:
			holder.mTitleTxt.setTextColor(mContext.getResources().getColor(
					R.color.font_rose));
			break;
		case HealthRemindActivity.REMIND_TYPE_SPORT:
			holder.mTitleTxt.setTextColor(mContext.getResources().getColor(
					R.color.font_green));
			break;
		case HealthRemindActivity.REMIND_TYPE_SUGAR:
			holder.mTitleTxt.setTextColor(mContext.getResources().getColor(
					R.color.font_pink));
			break;
		case HealthRemindActivity.REMIND_TYPE_WEIGHT:
			holder.mTitleTxt.setTextColor(mContext.getResources().getColor(
					R.color.font_blue));
			break;
		}

		CheckBox[] checkBoxes = { holder.mSun, holder.mMon, holder.mTue,
				holder.mWed, holder.mThu, holder.mFir, holder.mSat };
		// Status 0 means off and any other value shows as on. The keyed tag under
		// remind_closed_statue is separate from the plain tag, which holds the alarm.
		if (alarm.getStatue() == 0) {
			holder.mStatueImg.setImageResource(R.drawable.partner_closed_img);
			holder.mStatueImg.setTag(R.id.remind_closed_statue, Integer.valueOf(0));
		} else {
			holder.mStatueImg.setImageResource(R.drawable.partner_opened_img);
			holder.mStatueImg.setTag(R.id.remind_closed_statue, Integer.valueOf(1));
		}
		// Hour and minute are zero-padded to two digits: hour 7 and minute 5 give "07:05", while
		// 12 and 30 give "12:30".
		holder.mTimeTxt
				.setText((alarm.getHour() < 10 ? "0" + alarm.getHour() : alarm
						.getHour())
						+ ":"
						+ (alarm.getMinute() < 10 ? "0" + alarm.getMinute()
								: alarm.getMinute()));
		// The plain tags are reset to the bound alarm because a recycled row would otherwise still
		// point at its previous alarm.
		holder.mStatueImg.setTag(alarm);
		holder.mTimeTxt.setTag(alarm);
		holder.mSun.setTag(alarm);
		holder.mMon.setTag(alarm);
		holder.mTue.setTag(alarm);
		holder.mWed.setTag(alarm);
		holder.mThu.setTag(alarm);
		holder.mFir.setTag(alarm);
		holder.mSat.setTag(alarm);
		// This must come after the tags are set, because initDay re-attaches the listener that
		// reads them.
		initDay(checkBoxes, alarm.getRepeatDays());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		RemindAlarm alarm = (RemindAlarm) v.getTag();
		// Every click marks the alarm as changed, even opening the time dialog when no new time is
		// then picked.
		alarm.setIsChanged(true);
		if (R.id.id_statue_img == id) {
			// The image and the model status are flipped together, so the list need not be
			// refreshed.
			if (alarm.getStatue() == 0) {
				((ImageView) v).setImageResource(R.drawable.partner_opened_img);
				alarm.setStatue(1);
				v.setTag(alarm);
			} else {
				((ImageView) v).setImageResource(R.drawable.partner_closed_img);
				alarm.setStatue(0);
				v.setTag(alarm);
			}

		} else if (R.id.id_time_txt == v.getId()) {
			getTimePickDialog((TextView) v, alarm).show();
		}
	}

	public CustomTimeDialog getTimePickDialog(TextView textView,
			RemindAlarm alarm) {
		// A new dialog is built for each tap, bound to the tapped text view and its alarm; the
		// previous instance is dropped.
		timePickDialog = null;
		timePickDialog = new CustomTimeDialog(mContext, textView);
		timePickDialog.setAlarm(alarm);
		return timePickDialog;
	}

	private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			RemindAlarm alarm = (RemindAlarm) buttonView.getTag();
			alarm.setIsChanged(true);
			// The day comes from the box's label, so the labels in the layout must match these
			// texts exactly. An unmatched label leaves day 0, which is then added or removed like
			// any other day.
			String txt = buttonView.getText().toString();
			int day = 0;
			if (txt.equals("日")) {
				day = 1;
			} else if (txt.equals("一")) {
				day = 2;
			} else if (txt.equals("二")) {
				day = 3;
			} else if (txt.equals("三")) {
				day = 4;
			} else if (txt.equals("四")) {
				day = 5;
			} else if (txt.equals("五")) {
				day = 6;
			} else if (txt.equals("六")) {
				day = 7;
			}

			// Checking adds the day only once, and unchecking removes it. The Integer object makes
			// remove work by value rather than by index: unchecking the box labelled 二 removes the
			// value 3, not the element at index 3.
			if (isChecked) {
				if (!alarm.getRepeatDays().contains(day)) {
					alarm.getRepeatDays().add(day);
				}
			} else {
				if (alarm.getRepeatDays().contains(day)) {
					alarm.getRepeatDays().remove(Integer.valueOf(day));
				}
			}

		}
	};

	/**
	 * 日：1 一：2 二：3 三：4 四：5 五：6 六：7
	 */
	private void initDay(CheckBox[] checkBoxes, List<Integer> repeatDays) {
		// The case-to-index mapping below assumes the seven boxes come in Sunday-to-Saturday
		// order.
		if (checkBoxes.length != 7) {
			return;
		}
		// The listener is detached while the boxes are reset and checked, so restoring a row's
		// state does not mark its alarm changed or rewrite its days. It is re-attached at the end.
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(false);
		}
		// Values outside 1 to 7 match no case and are skipped; a duplicate value just checks the
		// same box again.
		for (int i = 0; i < repeatDays.size(); i++) {
			switch (repeatDays.get(i)) {
			case 1:
				checkBoxes[0].setChecked(true);
				break;
			case 2:
				checkBoxes[1].setChecked(true);
				break;
			case 3:
				checkBoxes[2].setChecked(true);
				break;
			case 4:
				checkBoxes[3].setChecked(true);
				break;
			case 5:
				checkBoxes[4].setChecked(true);
				break;
			case 6:
				checkBoxes[5].setChecked(true);
				break;
			case 7:
				checkBoxes[6].setChecked(true);
				break;
			}
		}
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setOnCheckedChangeListener(checkBoxListener);
		}
	}

	public class HealthViewHolder {
		public TextView mTimeTxt;
		public ImageView mStatueImg;
		public TextView mTitleTxt;
		public CheckBox mSun;
		public CheckBox mMon;
		public CheckBox mTue;
		public CheckBox mWed;
		public CheckBox mThu;
		public CheckBox mFir;
		public CheckBox mSat;
		public int hour;
		public int minute;

	}
}

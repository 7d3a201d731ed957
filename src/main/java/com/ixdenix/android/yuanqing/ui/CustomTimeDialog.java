/*
 * Dialog for picking a time of day with an hour wheel (0–23) and a minute wheel (0–59), both shown
 * zero-padded. It is opened on a TextView whose text must look like "H:M": that text seeds the
 * wheels during construction. The OK button writes the chosen hour and minute into the RemindAlarm
 * given by setAlarm, and writes the same time back to the TextView as "HH:MM". Any other click
 * just closes the dialog.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.RemindAlarm;

public class CustomTimeDialog extends Dialog implements View.OnClickListener {

	private WheelView hourView;
	private WheelView minuteView;
	private RemindAlarm alarm;
	private TextView timeTxt;

	public void setAlarm(RemindAlarm alarm) {
		this.alarm = alarm;
	}

	/**
	 * timeTxt is read in createView, so it must not be null here, and its text must split on ':'
	 * into two integers.
	 */
	public CustomTimeDialog(Context context, TextView timeTxt) {
		super(context, R.style.AlertDialogTheme);
		this.timeTxt = timeTxt;
		createView();
	}

	private void createView() {

		setContentView(R.layout.dialog_pick_time);
		findViewById(R.id.id_ok_txt).setOnClickListener(this);
		findViewById(R.id.id_no_txt).setOnClickListener(this);
		hourView = (WheelView) findViewById(R.id.begin_hour);
		hourView.setMaxValue(23);

		minuteView = (WheelView) findViewById(R.id.begin_minute);
		minuteView.setMaxValue(59);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290);
		lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_280);
		getWindow().setAttributes(lp);
		// Pads single digits with a leading zero, for example 7 shows as "07".
		NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return value < 10 ? "0"+value : ""+value;
			}
		};

		hourView.setFormatter(formatter);
		minuteView.setFormatter(formatter);

		String time = timeTxt.getText().toString();
		String[] times = time.split(":");
		// The wheels are set only after their maxima and formatter, from the two parts of the
		// current text.
		hourView.setValue(Integer.valueOf(times[0]));
		minuteView.setValue(Integer.valueOf(times[1]));
	}

	@Override
	public void onClick(View v) {
		if (v.getId()== R.id.id_ok_txt) {
			// setAlarm must have been called before OK is pressed, since alarm is used without a
			// null check.
			alarm.setHour(hourView.getValue());
			alarm.setMinute(minuteView.getValue());
			// Same padding as the formatter, done by hand: hour 9 and minute 5 give "09:05".
			String time = (hourView.getValue() < 10 ? "0"+hourView.getValue() : hourView.getValue())+":"
					+ (minuteView.getValue() < 10 ? "0"+minuteView.getValue() : minuteView.getValue());

			if (timeTxt != null) {
				timeTxt.setText(time);
			}
			dismiss();
		} else {
			dismiss();
		}
	}
}

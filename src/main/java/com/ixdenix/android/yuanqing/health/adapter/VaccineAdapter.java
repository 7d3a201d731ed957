/*
 * Lists vaccination entries given as maps, one per row, showing each entry's date, age and vaccine
 * name. The date comes from the birthday stored under "bairthday" in the first entry, shifted by
 * the entry's "time" value through TimeRender.getBeforeAfterDate and formatted as yyyy-MM-dd. Rows
 * dated today or earlier are drawn in the hint color and later ones in the regular text color.
 */
package com.ixdenix.android.yuanqing.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VaccineAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Rewritten on every getView call, so it holds the date of the most recently drawn row.
	 */
	private String birthday_time;
	private List<Map<String, Object>> vaccines;

	public VaccineAdapter(Context context, List<Map<String, Object>> vaccines) {
		this.mContext = context;
		this.vaccines = vaccines;
	}

	@Override
	public int getCount() {
		return vaccines.size();
	}

	@Override
	public Object getItem(int i) {
		return vaccines.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.vaccine_item, null);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.age = (TextView) view.findViewById(R.id.age);
			holder.vaccine = (TextView) view.findViewById(R.id.vaccine);
			holder.vaccine_false = (ImageView) view.findViewById(R.id.vaccine_false);
			holder.vaccine_true = (ImageView) view.findViewById(R.id.vaccine_true);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every row reads the birthday from entry 0, so only the first map needs this key.
		String babybirthday = (String) vaccines.get(0).get("bairthday");
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// The "time" value may be any object whose string form parses as an int; anything else
		// throws NumberFormatException.
		birthday_time = sd.format(TimeRender.getBeforeAfterDate(babybirthday,
				Integer.parseInt(String.valueOf(vaccines.get(i).get("time")))));
		String nowDate = sd.format(new Date(System.currentTimeMillis()));
		holder.time.setText(birthday_time);
		holder.age.setText(vaccines.get(i).get("age").toString());
		holder.vaccine.setText(vaccines.get(i).get("vaccine").toString());

		// past vaccination dates are shown greyed out
		int res = nowDate.compareTo(birthday_time);
		int black = view.getResources().getColor(R.color.edit_text_color);
		int color = view.getResources().getColor(R.color.edit_text_hint);
		if (res >= 0) {
			holder.time.setTextColor(color);
			holder.vaccine.setTextColor(color);
			holder.age.setTextColor(color);
		} else {
			holder.time.setTextColor(black);
			holder.vaccine.setTextColor(black);
			holder.age.setTextColor(black);
		}
		return view;
	}

	class ViewHolder {
		TextView time;
		TextView age;
		TextView vaccine;
		ImageView vaccine_false;
		ImageView vaccine_true;
	}

}

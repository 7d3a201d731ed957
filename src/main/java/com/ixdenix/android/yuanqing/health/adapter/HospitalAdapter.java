/*
 * Lists hospitals with name, phone and address, reusing row views through a ViewHolder kept in
 * each row's tag. A hospital with a non-empty homepage gets a green name with a right arrow, and
 * any other hospital gets a black name with no drawable.
 */
package com.ixdenix.android.yuanqing.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.Hospital;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {

	private Context mContext;
	private List<Hospital> hospitalList;

	public HospitalAdapter(Context context, List<Hospital> hospitalList) {
		this.mContext = context;
		this.hospitalList = hospitalList;
	}

	@Override
	public int getCount() {
		return hospitalList == null ? 0 : hospitalList.size();
	}

	@Override
	public Hospital getItem(int i) {
		return hospitalList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0 whatever its position.
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_hospital_item, viewGroup, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_hospital_phone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Hospital hospital = getItem(i);
		holder.tvName.setText(hospital.getName());
		// A null homepage and an empty one are both treated as having no homepage.
		if (hospital.getHomepage() != null && !"".equals(hospital.getHomepage())) {
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.font_green));
			holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		} else {
			// Both branches set color and drawable because a recycled row may still show the
			// previous hospital's styling.
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.font_black));
			holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Phone and address are each passed as the argument to a format string read from
		// resources.
		holder.tvPhone.setText(String.format(mContext.getString(R.string.phone_complete), hospital.getPhone()));
		holder.tvAddress.setText(String.format(mContext.getString(R.string.address_complete), hospital.getAddress()));
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		TextView tvAddress;
	}
}

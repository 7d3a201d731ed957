/*
 * Shows one row per CamDeviceInfo, with a snapshot, name, status and a "more" button. An entry
 * with an empty NickName is drawn as an add-camera placeholder instead. The "more" button calls
 * back into the hosting activity with the row position, so the adapter must be created with a
 * HomeSecurityActivity as its context.
 */
package com.ixdenix.android.yuanqing.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.home.HomeSecurityActivity;
import com.ixdenix.android.yuanqing.models.CamDeviceInfo;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {
	private List<CamDeviceInfo> deviceInfos;
	private LayoutInflater mInflater;
	private Context context;
	
	/**
	 * Keeps the caller's list by reference, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public CameraListAdapter(Context context, List<CamDeviceInfo> list) {
		deviceInfos = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return deviceInfos.size();
	}

	@Override
	public CamDeviceInfo getItem(int position) {
		return deviceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final CamDeviceInfo camDeviceInfo = getItem(position);		
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cam_main_item, null);
			holder = new ViewHolder();		
			holder.ivSnapshot = (ImageView) convertView.findViewById(R.id.ivSnapshot);
			holder.btnMore = (ImageButton) convertView.findViewById(R.id.btnMore);
			holder.tvCameraName = (TextView) convertView.findViewById(R.id.tvCameraName);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set in both branches, so a recycled row does not keep another camera's
		// snapshot, visibility or status. For example, a row moved from a named camera to an
		// empty-name entry gets the placeholder image and blank info.
		if(!TextUtils.isEmpty(camDeviceInfo.NickName)) {
			holder.ivSnapshot.setImageBitmap(camDeviceInfo.Snapshot);
			holder.btnMore.setVisibility(View.VISIBLE);
			holder.tvCameraName.setVisibility(View.VISIBLE);
			holder.tvCameraName.setText(camDeviceInfo.NickName);
			holder.tvInfo.setText(camDeviceInfo.Status);
		}  else {
			holder.ivSnapshot.setImageDrawable(context.getResources().getDrawable(R.drawable.add_camera_bg));
			holder.btnMore.setVisibility(View.INVISIBLE);
			holder.tvCameraName.setVisibility(View.INVISIBLE);
			holder.tvInfo.setText("");
		}
		
		// A new listener is attached on each bind so that it captures the current position, not
		// the position the recycled view was first created for.
		holder.btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeSecurityActivity) context).initMoreDialog(position);
			}
		});
		
		return convertView;
	}
	
	public final class ViewHolder {
		private ImageView ivSnapshot;
		private ImageButton btnMore;
		private TextView tvCameraName;
		private TextView tvInfo;
	}
}

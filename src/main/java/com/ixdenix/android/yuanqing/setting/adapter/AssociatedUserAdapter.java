/*
 * Shows associated users in a list, one row each with avatar, nickname, phone, and modify and
 * delete controls. The owner passes the list to update, which holds that same list and refreshes
 * the view, and registers an AssociatedListener. A single click listener serves both controls of
 * every row. Each control carries its row position as its tag, and the listener uses that position
 * to look up the user and forward it to the matching callback.
 */
package com.ixdenix.android.yuanqing.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.ui.CircleImageView;

import java.util.List;

public class AssociatedUserAdapter extends BaseAdapter {

	public AssociatedListener getListener() {
		return listener;
	}

	public void setListener(AssociatedListener listener) {
		this.listener = listener;
	}

	private Context mContext;
	private List<AssociatedUser> mList;
	private AssociatedListener listener;

	public AssociatedUserAdapter(Context context) {
		mContext = context;
	}

	public void update(List<AssociatedUser> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first update the list is null, and the adapter reports no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AssociatedUser getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when no recycled view is given. The holder stored in the tag lets
		// reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_associated_user, parent, false);
			holder = new ViewHolder();
			holder.circleImageView = (CircleImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.nickNameTxt = (TextView) convertView
					.findViewById(R.id.id_name_txt);
			holder.phoneTxt = (TextView) convertView
					.findViewById(R.id.id_phone_txt);
			holder.modifyLayout = convertView
					.findViewById(R.id.id_modify_layout);
			holder.deleteLayout = convertView
					.findViewById(R.id.id_delete_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AssociatedUser info = mList.get(position);
		ImageManager.getInstance().displayImage(info.getAvatarUrl(),
				holder.circleImageView, ImageManager.TYPE_AVATAR);
		holder.nickNameTxt.setText(info.getNickName());
		holder.phoneTxt.setText(info.getPhone());
		holder.deleteLayout.setOnClickListener(customListener);
		holder.modifyLayout.setOnClickListener(customListener);
		// The position tags are set on every bind, because a recycled row now stands for a
		// different position and the listener reads these tags back.
		holder.deleteLayout.setTag(position);
		holder.modifyLayout.setTag(position);
		return convertView;
	}

	private View.OnClickListener customListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			int position = (Integer) view.getTag();
			// The position is resolved against the current list when the click happens, so the
			// list must still hold that index.
			AssociatedUser info = mList.get(position);
			if (R.id.id_modify_layout == id) {
				// With no listener registered, taps on either control are ignored.
				if (getListener() != null) {
					getListener().modifyAssociatedUser(info);
				}
			} else if (R.id.id_delete_layout == id) {
				if (getListener() != null) {
					getListener().deleteAssociatedUser(info);
				}
			}
		}
	};

	class ViewHolder {
		public CircleImageView circleImageView;
		public TextView nickNameTxt;
		public TextView phoneTxt;
		public View modifyLayout;
		public View deleteLayout;
	}

	public interface AssociatedListener {

		public void deleteAssociatedUser(AssociatedUser info);

		public void modifyAssociatedUser(AssociatedUser info);

	}

}

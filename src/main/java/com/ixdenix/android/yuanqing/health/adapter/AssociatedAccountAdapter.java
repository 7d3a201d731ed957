/*
 * Lists associated users by nickname in a ListView and reuses row views through a ViewHolder kept
 * in each row's tag. The row whose phone matches the current user is drawn in black and every
 * other row in gray. The current user starts as the first list entry and can be replaced with
 * setCurrentUser, which does not redraw the list itself.
 */
package com.ixdenix.android.yuanqing.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.AssociatedUser;

import java.util.List;

public class AssociatedAccountAdapter extends BaseAdapter {

	private Context mContext;
	private List<AssociatedUser> associatedUsers;
	/**
	 * getView compares this by phone with each row; it stays null when the constructor gets a null
	 * or empty list.
	 */
	private AssociatedUser curUser;

	public AssociatedAccountAdapter(Context context, List<AssociatedUser> associatedUsers) {
		this.mContext = context;
		this.associatedUsers = associatedUsers;
		if (associatedUsers != null && associatedUsers.size() > 0) {
			this.curUser = associatedUsers.get(0);
		}
	}

	public void setCurrentUser(AssociatedUser associatedUser) {
		curUser = associatedUser;
	}

	@Override
	public int getCount() {
		return associatedUsers == null ? 0 : associatedUsers.size();
	}

	@Override
	public AssociatedUser getItem(int i) {
		return associatedUsers.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row's position doubles as its id.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_associated_item, viewGroup, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_associated_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AssociatedUser associatedUser = getItem(i);
		holder.tvName.setText(associatedUser.getNickName());
		// Both branches set a color because a recycled row may still carry the other one.
		if (curUser.getPhone().equals(associatedUser.getPhone())) {
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.font_black));
		} else {
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.font_gray));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}

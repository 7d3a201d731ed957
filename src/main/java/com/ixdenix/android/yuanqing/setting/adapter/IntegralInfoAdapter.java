/*
 * Lists tasks that earn points, each row with a title, a "+count" award, and a done or not-done
 * status with a matching icon. The list comes from update and is held as given. Tapping a row's
 * action area for a task with status 0 opens a screen chosen by the task's type: LoginActivity,
 * InfoSettingActivity, MainHealthActivity, or the forum. For the forum, a credential is first
 * fetched from AppService and placed in the forum URL. Tapping a task with any other status does
 * nothing.
 */
package com.ixdenix.android.yuanqing.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.health.MainHealthActivity;
import com.ixdenix.android.yuanqing.main.ForumActivity;
import com.ixdenix.android.yuanqing.main.LoginActivity;
import com.ixdenix.android.yuanqing.models.IntegralInfoModel;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.setting.InfoSettingActivity;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.List;
import java.util.Map;

public class IntegralInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<IntegralInfoModel> mList;

	public IntegralInfoAdapter(Context context) {
		mContext = context;
	}

	public void update(List<IntegralInfoModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list is null before the first update, which gives no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public IntegralInfoModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_integral, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.id_title_txt);
			holder.count = (TextView) convertView
					.findViewById(R.id.id_integral_txt);
			holder.statueTxt = (TextView) convertView
					.findViewById(R.id.id_statue_txt);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.id_action_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IntegralInfoModel model = mList.get(position);
		holder.title.setText(model.getTitle());
		// The award is shown with a plus sign, so a count of 5 reads "+5".
		holder.count.setText("+" + model.getCount());
		if (model.getStatue() == 0) {
			holder.statueTxt.setText(mContext.getResources()
					.getString(R.string.complete_no));
			// setCompoundDrawables draws only drawables whose bounds are set, so the bounds are
			// set to the icon's minimum size first; the same holds in the other branch.
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.un_complete_img);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.statueTxt.setCompoundDrawables(null, null, drawable, null);
		} else {
			holder.statueTxt.setText(mContext.getResources()
					.getString(R.string.complete_ok));
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.complete_ok_img);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.statueTxt.setCompoundDrawables(null, null, drawable, null);
		}
		// The model travels in the tag so the shared listener knows which task was tapped, even
		// after rows are recycled.
		holder.layout.setTag(model);
		holder.layout.setOnClickListener(customListener);
		return convertView;
	}

	private View.OnClickListener customListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			IntegralInfoModel model = (IntegralInfoModel) view.getTag();
			// Only tasks with status 0 react, and types outside 0 to 3 fall through the switch and
			// do nothing.
			if (model.getStatue() == 0) {
				switch (model.getType()) {
				case 0:
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					break;
				case 1:
					mContext.startActivity(new Intent(mContext, InfoSettingActivity.class));
					break;
				case 2:
					mContext.startActivity(new Intent(mContext, MainHealthActivity.class));
					break;
				case 3:
					// The request is asynchronous, and the forum screen opens only on success,
					// with the credential placed through the first format argument into the "url"
					// extra. A failure shows the server's message, and an internal failure shows
					// the generic network message instead.
					AppService.getInstance().getCredential(new NetCallback<Map<String, String>>() {
						@Override
						public void success(Map<String, String> responseData) {
							Intent intent = new Intent(mContext, ForumActivity.class);
							intent.putExtra("url", String.format(
									"https://bbs.example/bbs?credential=%1$s", responseData.get("credential")));
							mContext.startActivity(intent);
						}

						@Override
						public void failure(int errorCode, String errorMsg) {
							ToastManager.getInstance().showFail(errorMsg);
						}

						@Override
						public void internalFailure() {
							ToastManager.getInstance().showFail(mContext.getString(R.string.network_failed));
						}
					});
					break;
				}
			}
		}
	};

	class ViewHolder {
		public TextView title;
		public TextView count;
		public TextView statueTxt;
		public LinearLayout layout;

	}

}

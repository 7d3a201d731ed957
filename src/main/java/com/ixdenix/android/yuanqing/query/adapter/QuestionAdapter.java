/*
 * Binds a list of Consultation records to ListView rows. Each row is inflated once, and its child
 * views are cached in a ViewHolder kept as the view's tag, so recycled rows skip the lookups. Each
 * row shows the question text, the creation day, a masked phone number, the score, and a status
 * label. The label's colour, its alert icon and whether the rating is visible all follow the
 * numeric status.
 */
package com.ixdenix.android.yuanqing.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.ExpertTeam;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

	private Context mContext;
	private List<Consultation> consultationList;

	public QuestionAdapter(Context ctx, List<Consultation> data) {
		mContext = ctx;
		this.consultationList = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can exist before data arrives. getItem still
		// indexes the list directly.
		return consultationList == null ? 0 : consultationList.size();
	}

	@Override
	public Consultation getItem(int i) {
		return consultationList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	// 状态颜色，按状态值索引
	private static final int[] colors = { R.color.font_shallow_gray,
			R.color.font_shallow_gray, R.color.font_shallow_gray,
			R.color.font_green, R.color.font_orange };

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A null view means there is no recycled row. The row is inflated with attachToRoot false
		// so it gets the parent's layout params while ListView adds it itself.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_question_item, viewGroup, false);
			holder = new ViewHolder();
			holder.tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.rateBar = (RatingBar) view.findViewById(R.id.rating_bar);
			holder.tvState = (TextView) view.findViewById(R.id.tv_state);
			holder.rateName = (TextView) view.findViewById(R.id.rate_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Consultation ques = getItem(i);
		holder.tvContent.setText(String.format(
				mContext.getString(R.string.question), ques.getContent()));
		// Both branches set the text because a recycled row still shows the previous item's date.
		if (ques.getCreatedAt() != null) {
			holder.tvDate.setText(TimeRender.formatToDay(ques.getCreatedAt()));
		} else {
			holder.tvDate.setText("");
		}
		// Only an 11-character phone string is masked and shown. Null or any other length leaves
		// the field blank.
		if (ques.getPhone() != null && ques.getPhone().length() == 11) {
			holder.tvMobile.setText(CheckUtils.hideMobileNum(ques.getPhone()));
		} else {
			holder.tvMobile.setText("");
		}
		holder.rateBar.setRating(ques.getScore());
		holder.tvState.setText(ExpertTeam.getStateName(ques.getStatus()));
		// The status indexes colors directly, so it must be 0 to 4. Statuses 0 to 2 are gray, 3 is
		// green and 4 is orange.
		holder.tvState.setTextColor(mContext.getResources().getColor(
				colors[ques.getStatus()]));
		// colors.length - 1 is 4, so only status 4 gets the left alert icon. The else branch
		// clears the icon left by a recycled row.
		if (ques.getStatus() == colors.length - 1) {
			holder.tvState.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.alert_icon, 0, 0, 0);
		} else {
			holder.tvState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Only status 3 shows the rating. INVISIBLE keeps the row's layout space unchanged.
		if (ques.getStatus() == 3) {
			holder.rateBar.setVisibility(View.VISIBLE);
			holder.rateName.setVisibility(View.VISIBLE);
		} else {
			holder.rateBar.setVisibility(View.INVISIBLE);
			holder.rateName.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class ViewHolder {
		TextView tvMobile;
		TextView tvDate;
		TextView tvContent;
		RatingBar rateBar;
		TextView tvState;
		TextView rateName;
	}
}

/*
 * Binds a user's consultations to list rows showing district, department, status, content and
 * creation time. The status both indexes the colour table and decides whether an alert icon is
 * shown. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.ixdenix.android.yuanqing.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.Consultation;
import com.ixdenix.android.yuanqing.models.ExpertTeam;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.util.List;

public class MyQueryAdapter extends BaseAdapter {
    /**
     * Status colours indexed directly by consultation status, so status must lie in 0 to 4: the
     * first three are gray, 3 is green and 4 is orange.
     */
    private static final int[] colors = { R.color.font_shallow_gray, R.color.font_shallow_gray,
        R.color.font_shallow_gray, R.color.font_green, R.color.font_orange };

    private Context mContext;
    private List<Consultation> queryList;

    public MyQueryAdapter(Context context, List<Consultation> queryList) {
        mContext = context;
        this.queryList = queryList;
    }

    @Override
    public int getCount() {
        return queryList == null ? 0 : queryList.size();
    }

    @Override
    public Consultation getItem(int position) {
        return queryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are consultation ids rather than positions.
        return queryList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and cached in the tag; reused rows read
        // them back.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_question, parent,
                    false);
            holder = new ViewHolder();
            holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
            holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_query_content);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_query_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Consultation consultation = getItem(position);
        holder.tvArea.setText(ExpertTeam.getTeamDistrict(consultation.getDistrictId()));
        holder.tvSection.setText(ExpertTeam.getSectionName(consultation.getDepartmentId()));
        holder.tvState.setText(ExpertTeam.getStateName(consultation.getStatus()));
        holder.tvState.setTextColor(mContext.getResources().getColor(colors[consultation.getStatus()]));
        // Only the last status (colors.length - 1, which is 4) gets the alert icon. Other statuses
        // clear it explicitly because a recycled view may still carry the icon from an earlier
        // row.
        if (consultation.getStatus() == colors.length - 1) {
            holder.tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alert_icon, 0, 0, 0);
        } else {
            holder.tvState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.tvContent.setText(consultation.getContent());
        holder.tvDate.setText(TimeRender.formatToSecond(consultation.getCreatedAt()));
        return convertView;
    }

    class ViewHolder {
        TextView tvArea;
        TextView tvSection;
        TextView tvState;
        TextView tvContent;
        TextView tvDate;
    }
}

/*
 * Lists a fixed set of six district expert teams and fills gaps with empty teams, so every
 * district still gets a row. Positions 0 to 5 map to district ids 1 to 6 in the supplied map. Each
 * row shows the district name, a description prefixed with a label, and the query count.
 */
package com.ixdenix.android.yuanqing.query.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.ExpertTeam;

import java.util.Map;

public class ExpertTeamAdapter extends BaseAdapter {

    private Context mContext;
    private Map<Integer, ExpertTeam> expertTeams;

    public ExpertTeamAdapter(Context context, Map<Integer, ExpertTeam> expertTeams) {
        this.mContext = context;
        this.expertTeams = expertTeams;
    }

    @Override
    public int getCount() {
        // The row count is fixed; map entries with keys outside 1 to 6 are never shown.
        return 6;
    }

    @Override
    public ExpertTeam getItem(int position) {
        // A missing team is replaced by a new ExpertTeam for that district id; e.g. position 2
        // with no key 3 yields new ExpertTeam(3).
        ExpertTeam team = expertTeams.get(position + 1);
        if (team == null) {
            team = new ExpertTeam(position + 1);
        }
        return team;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_expert_team, parent,
                    false);
            holder = new ViewHolder();
            holder.areaName = (TextView) convertView.findViewById(R.id.tv_area_name);
            holder.teamDesc = (TextView) convertView.findViewById(R.id.tv_team_desc);
            holder.queryCount = (TextView) convertView.findViewById(R.id.tv_query_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpertTeam expertTeam = getItem(position);
        holder.areaName.setText(ExpertTeam.getTeamDistrict(expertTeam.getDistrictId()));
        holder.teamDesc.setText(generateDesc(expertTeam.getProfile()));
        // A null query count is shown as 0.
        holder.queryCount.setText(String.valueOf(expertTeam.getQueryCount() == null ? 0 : expertTeam.getQueryCount()));
        return convertView;
    }

    private Spannable generateDesc(String desc) {
        // 默认有一个空字符串占位
        SpannableStringBuilder spannable = new SpannableStringBuilder(mContext.getString(R.string.expert_desc) +
                (desc == null ? "" : desc));
        // Colours characters 0 to 7 of the label-plus-description text; setSpan throws if that
        // text is shorter than seven characters. SPAN_EXCLUSIVE_INCLUSIVE makes the span also
        // cover text inserted right at its end.
        ForegroundColorSpan color = new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.font_black));
        spannable.setSpan(color, 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    class ViewHolder {
        TextView areaName;
        TextView teamDesc;
        TextView queryCount;
    }
}

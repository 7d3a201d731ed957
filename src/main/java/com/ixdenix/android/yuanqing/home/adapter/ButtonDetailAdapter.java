/*
 * Feeds a list of button-press events to a list view. getCount and getItem read the list given to
 * the constructor, which is kept by reference. getView fills one recycled row per event with its
 * formatted time and contact phone.
 */
package com.ixdenix.android.yuanqing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.models.Event;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.util.List;

/**
 * 按钮的按下记录，每行显示发生时间和联系电话。
 */
public class ButtonDetailAdapter extends BaseAdapter {

    private Context context;
    private List<Event> events;

    public ButtonDetailAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return events == null ? 0 : events.size();
    }

    @Override
    public Event getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder is stored as the
        // row's tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_button_device, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Event event = getItem(position);
        // A null happened_at shows as empty text; formatToSecond is called only with a non-null
        // value.
        holder.tvTime.setText(event.getHappened_at() == null ? "" : TimeRender.formatToSecond(event.getHappened_at()));
        holder.tvPhone.setText(event.getContact_phone());
        return convertView;
    }

    /**
     * Caches the two text views of one row and lives on that row as its tag.
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvPhone;
    }
}

/*
 * Shows a read-only list of Command.CommandInfo entries. Each row holds the entry's send time and
 * its command text, and no click handling is attached.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.Command;

import java.util.List;

public class CommandAdapter extends BaseAdapter {

    private Context mContext;
    private List<Command.CommandInfo> commandInfosList;

    public CommandAdapter(Context context, List<Command.CommandInfo> commandInfosList) {
        mContext = context;
        this.commandInfosList = commandInfosList;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty one.
        return commandInfosList == null ? 0 : commandInfosList.size();
    }

    @Override
    public Command.CommandInfo getItem(int i) {
        return commandInfosList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates a row only when no recycled view is given; otherwise reuses the ViewHolder kept
        // in its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_command_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_send_time = (TextView) view.findViewById(R.id.send_time);
            viewHolder.tv_send_content = (TextView) view.findViewById(R.id.send_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Command.CommandInfo commandInfo = getItem(i);
        // Shows the time string exactly as getHappended_at returns it, with no formatting.
        viewHolder.tv_send_time.setText(commandInfo.getHappended_at());
        viewHolder.tv_send_content.setText(commandInfo.getCommand());
        return view;
    }

    class ViewHolder {
        TextView tv_send_time;
        TextView tv_send_content;
    }
}

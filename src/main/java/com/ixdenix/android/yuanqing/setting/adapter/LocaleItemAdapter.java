/*
 * List adapter that shows one string per row from a caller-owned list. It reuses recycled rows and
 * replaces the text on each bind. A null list gives zero rows, and the position doubles as the
 * item id. Nothing here copies or changes the list.
 */
package com.ixdenix.android.yuanqing.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

import java.util.List;

/**
 * 省、市、区选择列表，每行显示一个地名。
 */
public class LocaleItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public LocaleItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is not reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only for a new row; recycled rows have their text replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_locale_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(getItem(position));
        return convertView;
    }
}

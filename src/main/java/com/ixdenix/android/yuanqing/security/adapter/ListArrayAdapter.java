/*
 * List adapter over a caller-owned list of strings. Each row is inflated once and recycled, and
 * its text and color are set on every bind. A row is orange when its text equals selected and
 * black otherwise. selected is fixed at construction, so changing the highlight means building a
 * new adapter.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

import java.util.ArrayList;

/**
 * 右侧弹出的称呼列表，每行一个 TextView（R.id.text1）；与当前已选称呼相同的一行高亮显示。
 */
public class ListArrayAdapter extends BaseAdapter {

    private Context context;
    private String selected;
    private ArrayList<String> items;

    public ListArrayAdapter(Context context, String selected, ArrayList<String> items) {
        this.context = context;
        this.selected = selected;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, so getItem is then never called.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; rows have no separate key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; attachToRoot is false because the ListView
        // attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_pop_list_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text1);
        String item = getItem(position);
        textView.setText(item);
        // The color is set on every bind because a recycled row keeps the color of its previous
        // item.
        textView.setTextColor(context.getResources().getColor(
                item.equals(selected) ? R.color.font_orange : R.color.font_black));
        return convertView;
    }
}

/*
 * Shows mode entries, each with an icon, a name, a detail text and a checkbox, all read from
 * ModeInfo objects. The checked state lives in the model list, and getView only mirrors it onto
 * the checkbox. A row tap, once the adapter is set as the list's item click listener, clears the
 * flag on every entry, sets it on the tapped one and redraws.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.ModeInfo;

import java.util.List;

public class SingleModeAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    private List<ModeInfo> dataList;
    private Context        context;

    public SingleModeAdapter(Context context, List<ModeInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public ImageView img;
        public TextView  name;
        public TextView  detail;
        public CheckBox  checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position is read from the Integer tag on the checkbox that changed.
        int position = (Integer) buttonView.getTag();
        // Only a check event changes the model. An uncheck leaves every flag as it is.
        if (isChecked) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setChecked(false);
            }
            dataList.get(position).setChecked(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setChecked(false);
        }
        // The index from the AdapterView selects the entry: tapping row 2 of 4 leaves entries 0, 1
        // and 3 unchecked and entry 2 checked.
        dataList.get(index).setChecked(true);

        // Redraw so every visible checkbox picks up the new flags through getView.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_single_mode_item, null);
            vh.img = (ImageView) view.findViewById(R.id.mode_img);
            vh.name = (TextView) view.findViewById(R.id.mode_name_tv);
            vh.detail = (TextView) view.findViewById(R.id.mode_detail_tv);
            vh.checkBox = (CheckBox) view.findViewById(R.id.mode_checkbox);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        ModeInfo info = dataList.get(i);
        vh.img.setImageResource(info.getImgId());
        // Name and detail are string resource ids, resolved against the context on each bind.
        vh.name.setText(context.getString(info.getNameId()));
        vh.detail.setText(context.getString(info.getDetailId()));
        // Always set from the model, because a recycled row still shows the previous row's
        // checkbox state.
        vh.checkBox.setChecked(info.isChecked());
        return view;
    }
}

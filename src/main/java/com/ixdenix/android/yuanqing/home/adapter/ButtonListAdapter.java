/*
 * Lists ButtonDevice rows, each showing the device name with a detail control and a delete
 * control. The adapter itself is the click listener for both controls. It finds the row's device
 * from the view tag and passes it to a ButtonActionListener chosen by the view id. Clicks are
 * ignored until setButtonActionListener has supplied a listener.
 */
package com.ixdenix.android.yuanqing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.ButtonDevice;

import java.util.List;

public class ButtonListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ButtonDevice> buttonDevices;

    public ButtonListAdapter(Context context, List<ButtonDevice> buttonDevices) {
        this.context = context;
        // The list may be null; getCount then reports 0, so getItem is never asked for a row.
        this.buttonDevices = buttonDevices;
    }
    public void setButtonDevices(List<ButtonDevice> buttonDevices) {
        this.buttonDevices = buttonDevices;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return buttonDevices==null?0:buttonDevices.size();
    }

    @Override
    public ButtonDevice getItem(int i) {
        return buttonDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the device's own id, not the row position, as the stable item id.
        return buttonDevices.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_button,viewGroup,false);
            holder = new ViewHolder();
            holder.tvBtnName = (TextView) view.findViewById(R.id.tv_name);
            holder.btnDetail = (TextView) view.findViewById(R.id.btn_detail);
            holder.btnDel = (TextView) view.findViewById(R.id.btn_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ButtonDevice button = getItem(i);
        holder.tvBtnName.setText(button.getName());
        holder.btnDel.setOnClickListener(this);
        // The tag is reset on every bind, because a recycled row view must report the device it
        // now shows, not the one it showed before.
        holder.btnDel.setTag(button);
        holder.btnDetail.setOnClickListener(this);
        holder.btnDetail.setTag(button);
        return view;
    }
    private ButtonActionListener listener;
    @Override
    public void onClick(View view) {
        if(listener != null) {
            int id = view.getId();
            // Works because both controls carry the row's ButtonDevice in their tag, set in
            // getView.
            ButtonDevice bd=(ButtonDevice) view.getTag();
            if(R.id.btn_detail==id){
                listener.viewDetail(bd);
            } else if(R.id.btn_delete==id) {
                listener.deleteButton(bd);
            }
        }
    }
    public void setButtonActionListener(ButtonActionListener listener) {
        this.listener = listener;
    }
    public interface ButtonActionListener {
        void viewDetail(ButtonDevice bd);
        void deleteButton(ButtonDevice bd);
    }
    class ViewHolder {
        TextView tvBtnName;
        TextView btnDetail;
        TextView btnDel;
    }
}

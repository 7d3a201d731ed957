/*
 * Backs a list view with scanned Bluetooth devices, one inflated layout_device row per entry
 * showing name and address. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ixdenix.android.yuanqing.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

import java.util.List;

/**
 * 扫描到的蓝牙设备列表，每行显示设备名和地址。列表由调用方持有，变化后调用 notifyDataSetChanged()。
 */
public class DevicesAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;

    public DevicesAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the list order rather than the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_device, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            // Keeping the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice device = getItem(position);
        // getName can be null for a device that advertises no name, and the TextView then shows
        // empty text.
        holder.tvName.setText(device.getName());
        holder.tvAddress.setText(device.getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvAddress;
    }
}

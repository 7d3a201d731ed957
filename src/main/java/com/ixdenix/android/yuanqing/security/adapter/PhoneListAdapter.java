/*
 * Shows a list of named phone numbers, each row with a modify and a delete button, inside a
 * BaseListSettingActivity host. The adapter is the click listener for both buttons of every row,
 * and getView stores the row position as each button's tag so onClick can find the entry. Modify
 * encodes the entry as JSON with Gson and starts AddPhoneActivity for a result with request code
 * 1003. Delete asks for confirmation in a CustomInfoDialog and, on the left button, removes the
 * entry from the held list and redraws. The list is held by reference, so removals also change the
 * caller's list.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.NumberInfo;
import com.ixdenix.android.yuanqing.security.AddPhoneActivity;
import com.ixdenix.android.yuanqing.security.BaseListSettingActivity;
import com.ixdenix.android.yuanqing.security.WhiteListSettingActivity;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private String childName;
    private String imei;
    private View.OnClickListener listener;
    private List<NumberInfo> data;
    /**
     * Title passed to AddPhoneActivity; fixed once in the constructor from the host's title bar.
     */
    private String title;

    public PhoneListAdapter(Context context, String childName, String imei, List<NumberInfo> data) {
        this.context = context;
        this.childName = childName;
        this.imei = imei;
        this.data = data;
        // The context must be a BaseListSettingActivity, or this cast throws ClassCastException.
        String listTitle = ((BaseListSettingActivity) context).getTitleBarTitle();
        // Maps a setting title to its modify title: a host titled with the white_list_setting
        // string yields white_list_modify, and black_list_setting yields black_list_modify. Any
        // other title is passed through unchanged.
        if (context.getString(R.string.white_list_setting).equals(listTitle)) {
            this.title = context.getString(R.string.white_list_modify);
        } else if (context.getString(R.string.black_list_setting).equals(listTitle)) {
            this.title = context.getString(R.string.black_list_modify);
        } else {
            this.title = ((BaseListSettingActivity) context).getTitleBarTitle();
        }
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference before redrawing; later clicks and deletes then act on this
     * list.
     */
    public void refreshView(List<NumberInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_bt) {
            // The tag is the Integer set in getView for the row last bound to this button.
            int p = (Integer) v.getTag();
            Intent intent = new Intent();
            Gson gson = new Gson();
            intent.putExtra("extra_title", title);
            intent.putExtra("extra_beguard_name", childName);
            intent.putExtra("extra_imei_num", imei);
            // The index and the JSON-encoded entry go along so the result can be matched to the
            // row that was edited.
            intent.putExtra("extra_number_index", p);
            intent.putExtra("extra_number_info", gson.toJson(data.get(p)));
            // The context must also be an Activity, since the result comes back to it through
            // startActivityForResult.
            intent.setClass(context, AddPhoneActivity.class);
            ((Activity) context).startActivityForResult(intent,
                    1003);
        } else if (v.getId() == R.id.delete_bt) {
            // Captured as final so the dialog callback deletes the row that was tapped.
            final int position = (Integer) v.getTag();
            CustomInfoDialog dialog = new CustomInfoDialog(context);
            // Exact class comparison: only a WhiteListSettingActivity host gets the white-list
            // text, and every other class, subclasses included, gets the black-list text.
            if (context.getClass().equals(WhiteListSettingActivity.class)) {
                dialog.setContent(context.getString(R.string.delete_white_list),
                        context.getString(R.string.delete_white_list_ensure),
                        context.getString(R.string.delete),
                        context.getString(R.string.cancel));
            } else {
                dialog.setContent(context.getString(R.string.delete_black_list),
                        context.getString(R.string.delete_black_list_ensure),
                        context.getString(R.string.delete),
                        context.getString(R.string.cancel));
            }
            dialog.setOnAlertClickListener(new CustomAlertDialog.OnAlertClickListener() {
                @Override
                public void onAlertLeftClick() {
                    // Removes the captured position from the shared list and redraws; the
                    // right-button callback does nothing, so the dialog only dismisses.
                    data.remove(position);
                    refreshView();
                }

                @Override
                public void onAlertRightClick() {

                }
            });
            dialog.show();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates and wires a row only when the ListView offers no recycled view; otherwise the
        // holder is read back from the view's tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_list_item, null);
            vh.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
            vh.phoneTV = (TextView) convertView.findViewById(R.id.phone_num_tv);
            vh.modifyBt = (TextView) convertView.findViewById(R.id.modify_bt);
            vh.deleteBt = (TextView) convertView.findViewById(R.id.delete_bt);
            // Listeners are attached once per inflated row; only the position tags change when a
            // row is reused.
            vh.modifyBt.setOnClickListener(this);
            vh.deleteBt.setOnClickListener(this);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Tags are reset on every bind because a recycled row may carry the position it showed
        // before.
        vh.modifyBt.setTag(position);
        vh.deleteBt.setTag(position);
        NumberInfo numberInfo = data.get(position);
        vh.nameTV.setText(numberInfo.getName());
        vh.phoneTV.setText(numberInfo.getNumber());
        return convertView;
    }

    class ViewHolder {
        public TextView nameTV;
        public TextView phoneTV;
        public TextView modifyBt;
        public TextView deleteBt;
    }
}

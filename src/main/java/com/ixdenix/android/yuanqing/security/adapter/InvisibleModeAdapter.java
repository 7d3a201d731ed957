/*
 * Binds a list of ModePeriod time slots to list rows, each showing a numbered label, a start–stop
 * time and seven weekday markers read from a bitmask. The adapter is the click listener for every
 * row's modify and delete buttons, and each button carries its row position as a tag that is reset
 * on every bind. Modify turns the period into JSON and starts ModifyTimeZoneActivity for a result
 * from the hosting Activity. Delete asks for confirmation, calls SecurityService, and on success
 * removes the entry from the list and posts what=2 to the caller's Handler.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.ModePeriod;
import com.ixdenix.android.yuanqing.security.ModifyTimeZoneActivity;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 禁音时间区域段的适配器
 * 
 */
public class InvisibleModeAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Must be an Activity, because onClick casts it to start the modify screen for a result; it
     * also supplies strings and the inflater.
     */
    private Context context;
    /**
     * Holds the caller's list by reference, since the constructor assigns it directly, so a
     * removal after a delete also shows in the caller's list.
     */
    private List<ModePeriod> data;
    /**
     * Gets a message with what=2 after a successful delete; what follows is up to its owner.
     */
    private Handler handler;
    /**
     * Passed through unchanged as an extra to the modify screen.
     */
    private String childName;
    /**
     * Sent to the modify screen and used to address the device in the delete request.
     */
    private String imei;

    public InvisibleModeAdapter(Context context, Handler handler, String childName, String imei,
            List<ModePeriod> data) {
        this.context = context;
        this.childName = childName;
        this.imei = imei;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The row count is read live from the list, but the ListView only picks up a change after
        // notifyDataSetChanged.
        return data.size();
    }

    public void refreshView() {
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in a new list, so later clicks and deletes act on it and not on the list given to the
     * constructor.
     */
    public void refreshView(List<ModePeriod> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zone_modify_bt) {//修改
            // The row position set by the latest getView for this button; it is read at click time
            // to index data.
            int position = (Integer) v.getTag();
            Intent it = new Intent();
            Gson g = new Gson();
            it.putExtra("extra_beguard_name", childName);
            it.putExtra("extra_imei_num", imei);
            // The whole period goes as a Gson JSON string, so the modify screen must parse the
            // same ModePeriod shape.
            it.putExtra("extra_timezone_info", g.toJson(data.get(position)));
            // Request code 1001 sends the result to the hosting Activity's onActivityResult; this
            // adapter never sees it.
            it.setClass(context, ModifyTimeZoneActivity.class);
            ((Activity) context).startActivityForResult(it, 1001);

        } else if (v.getId() == R.id.zone_delete_bt) {//删除

            // Only the position is captured here; it is turned into a period when the user
            // confirms.
            final int position = (Integer) v.getTag();
            CustomInfoDialog customAlertDialog = new CustomInfoDialog(context);
            customAlertDialog.setContent(context.getString(R.string.delete_time_zone),
                    context.getString(R.string.delete_time_zone_ensure),
                    context.getString(R.string.delete), context.getString(R.string.cancel));
            customAlertDialog.setOnAlertClickListener(new CustomAlertDialog.OnAlertClickListener() {
                @Override
                public void onAlertLeftClick() {
                    // The left button confirms the delete; the right one only closes the dialog.
                    deletePeriodFromNet(position);
                }

                @Override
                public void onAlertRightClick() {//取消

                }
            });
            customAlertDialog.show();
        }
    }

    /**
     * 网络访问去删除时间段
     * @param position
     */
    private void deletePeriodFromNet(final int position) {
        // Read from the list at confirm time, so position must still be in range then.
        final ModePeriod period = data.get(position);
        // The request is keyed by imei and the period's server id; the list is left alone until
        // success, so a failure keeps the row.
        SecurityService.getInstance().deleteModePeriod(imei, period.getPeriod_id(),
                new NetCallback<Void>() {
                    @Override
                    public void success(Void result) {
                        //删除成功
                        ToastManager.getInstance().showSuc(
                                context.getString(R.string.delete_time_zone_success));
                        // The entry captured when the request was sent is removed by reference, so
                        // earlier removals that shift the list do not change which entry goes.
                        data.remove(period);//删除一个域
                        // Posted after the removal so the handler sees the shorter list; this path
                        // does not call notifyDataSetChanged itself.
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void failure(int errorCode, String failCause) {
                        ToastManager.getInstance().showFail(failCause);
                    }

                    @Override
                    public void internalFailure() {
                        ToastManager.getInstance().showFail(
                                context.getString(R.string.network_failed));
                    }
                });
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated and wired only once; a recycled row reuses the holder kept in its tag,
        // so listeners are not attached again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_invisible_mode_item, null);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.zone_name_tv);
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.zone_time_tv);
            viewHolder.modeNameTV = (TextView) convertView.findViewById(R.id.zone_mode_name);
            // Order matters: index k here is bit k of the weeks mask, with Monday at bit 0 through
            // Sunday at bit 6.
            List<TextView> weekTVs = new ArrayList<TextView>();
            weekTVs.add((TextView) convertView.findViewById(R.id.monday));
            weekTVs.add((TextView) convertView.findViewById(R.id.tuesday));
            weekTVs.add((TextView) convertView.findViewById(R.id.wednesday));
            weekTVs.add((TextView) convertView.findViewById(R.id.thursday));
            weekTVs.add((TextView) convertView.findViewById(R.id.friday));
            weekTVs.add((TextView) convertView.findViewById(R.id.saturday));
            weekTVs.add((TextView) convertView.findViewById(R.id.sunday));
            viewHolder.weekTVs = weekTVs;
            viewHolder.modifyBt = (TextView) convertView.findViewById(R.id.zone_modify_bt);
            viewHolder.deleteBt = (TextView) convertView.findViewById(R.id.zone_delete_bt);

            viewHolder.modifyBt.setOnClickListener(this);
            viewHolder.deleteBt.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Re-tagged on every bind, because a recycled view may last have shown another position.
        viewHolder.modifyBt.setTag(i);
        viewHolder.deleteBt.setTag(i);
        
        //显示界面
        ModePeriod peroidInfo = data.get(i);
        // Labels number from the current position, i + 1, so rows renumber after a delete.
        viewHolder.nameTV.setText(context.getString(R.string.time_zone)
                + String.valueOf(i + 1));
        // Keeps the first five characters of each time, e.g. "08:30:00" becomes "08:30"; a string
        // shorter than five characters throws.
        viewHolder.timeTV.setText(peroidInfo.getStart().substring(0, 5)
                + "-"
                + peroidInfo.getStop().substring(0, 5));
        //设置星期显示
        int weekInfo = peroidInfo.getWeeks();
        for (int k = 0; k < viewHolder.weekTVs.size(); k++) {
            // Example: weeks 31 (binary 0011111) selects Monday to Friday and clears Saturday and
            // Sunday; only bits 0 to 6 are read, so the result is never negative.
            int value = weekInfo & (1 << k);
            if (value > 0) {
                viewHolder.weekTVs.get(k).setSelected(true);
            } else {
                viewHolder.weekTVs.get(k).setSelected(false);
            }
        }
        
        return convertView;
    }

    /**
     * Caches a row's subviews so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        public TextView nameTV;
        public TextView timeTV;
        public TextView modeNameTV;
        public List<TextView> weekTVs;// 星期列表
        public TextView modifyBt;
        public TextView deleteBt;
    }
}

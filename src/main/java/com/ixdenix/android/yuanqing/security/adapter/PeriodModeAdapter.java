/*
 * Binds a list of RoutePeriod upload periods to list rows, each with an enable checkbox, a
 * start–stop time and seven weekday markers from a bitmask. The adapter listens to every row's
 * checkbox, modify button and delete button, and it finds the row through the position stored in
 * each view's tag. A checkbox change that differs from the period's set_en flips the flag and
 * sends the period with modifyRoutePeriod, putting the old value back if that fails. Delete
 * confirms, calls deleteRoutePeriod, and on success removes the period and posts what=2 to the
 * caller's Handler. Modify sends the period as JSON to ModifyRouteTimeZoneActivity for a result.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.RoutePeriod;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.ModifyRouteTimeZoneActivity;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 移动模式中沿途上传适配器
 *
 */
public class PeriodModeAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Must be an Activity, because onClick casts it to start the modify screen for a result.
     */
    private Context context;
    /**
     * The caller's list, held by reference, so deletes and set_en changes show in the caller's
     * objects.
     */
    private List<RoutePeriod> data;
    /**
     * Gets what=2 after a successful delete.
     */
    private Handler handler;
    private String childName;
    private String imei;

    public PeriodModeAdapter(Context context, Handler handler, String childName, String imei, List<RoutePeriod> data) {
        this.context = context;
        this.childName = childName;
        this.imei = imei;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // Read live from the list; the view changes only after notifyDataSetChanged.
        return data.size();
    }

    public void refreshView() {
        this.notifyDataSetChanged();
    }

    public void refreshView(List<RoutePeriod> data) {
        // Replaces the list that later clicks, toggles and deletes index.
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
            // The row position from the latest bind, stored as the button's tag.
            final int position = (Integer) v.getTag();
            Intent it = new Intent();
            Gson g = new Gson();
            it.putExtra("extra_beguard_name", childName);
            it.putExtra("extra_imei_num", imei);
            // The whole period goes as a Gson JSON string, so the modify screen must parse the
            // same RoutePeriod shape.
            it.putExtra("extra_timezone_info", g.toJson(data.get(position)));
            // Request code 1001 sends the result to the host Activity's onActivityResult.
            it.setClass(context, ModifyRouteTimeZoneActivity.class);
            ((Activity) context).startActivityForResult(it, 1001);
        } else if (v.getId() == R.id.zone_delete_bt) {//删除
            // Only the position is captured; the period is read from the list once the user
            // confirms.
            final int position = (Integer) v.getTag();
            CustomInfoDialog customInfoDialog = new CustomInfoDialog(context);
            customInfoDialog.setContent(context.getString(R.string.delete_upload_time_zone),
                    context.getString(R.string.delete_upload_time_zone_ensure),
                    context.getString(R.string.delete), context.getString(R.string.cancel));
            customInfoDialog.setOnAlertClickListener(new CustomAlertDialog.OnAlertClickListener() {
                @Override
                public void onAlertLeftClick() {
                    // The left button confirms; the right one only closes the dialog.
                    deletePeriodFromNet(position);
                }

                @Override
                public void onAlertRightClick() {//取消

                }
            });
            customInfoDialog.show();
        }
    }

    /**
     * 网络访问去删除时间段
     *
     * @param position
     */
    private void deletePeriodFromNet(final int position) {
        // Resolved at confirm time, so position must still be in range then.
        final RoutePeriod period = data.get(position);
        // Keyed by imei and route_period_id; on failure only a toast shows and the row stays.
        SecurityService.getInstance().deleteRoutePeriod(imei, period.getRoute_period_id(), new NetCallback<Void>() {
            @Override
            public void success(Void result) {
                //删除成功
                ToastManager.getInstance().showSuc(
                        context.getString(R.string.delete_time_zone_success));
                // The period is taken from the dialog that was opened; the row is removed only
                // after the server confirms, and then the handler gets what value 2.
                data.remove(period);//删除一个域
                // Sent after the removal so the handler sees the shorter list; no
                // notifyDataSetChanged is made here.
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
                ToastManager.getInstance().showFail(context.getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The tag was set in getView before setChecked, so even a bind-time call reads the right
        // row.
        int position = (Integer) compoundButton.getTag();
        // setEn becomes what the data says now, true when set_en is 1.
        boolean setEn = false;
        if (1 == data.get(position).getSet_en()) {//设置状态 1:开启 0:关闭
            setEn = true;
        } else {
            setEn = false;
        }
        // Example: binding a row with set_en 1 calls setChecked(true), so checked equals setEn and
        // nothing is sent; a tap that unchecks it sets set_en to 0 and sends.
        if (setEn != checked) {//改变状态
            if (checked) {
                data.get(position).setSet_en(1);
            } else {
                data.get(position).setSet_en(0);
            }
            // On failure the local set_en is restored and the checkbox is redrawn.
            modifyRoutePeriodToNet(data.get(position));
        }
    }

    private void modifyRoutePeriodToNet(final RoutePeriod period) {
        // set_en was flipped by onCheckedChanged just before; this is the value to restore.
        final int previousSetEn = period.getSet_en() == 1 ? 0 : 1;
        // The period is sent whole, carrying the set_en value already changed.
        SecurityService.getInstance().modifyRoutePeriod(imei, period, new NetCallback<Void>() {
            @Override
            public void success(Void result) {
                //设置成功
                ToastManager.getInstance().showSuc(
                        context.getString(R.string.modify_time_zone_success));
            }

            @Override
            public void failure(int errorCode, String failCause) {
                ToastManager.getInstance().showFail(failCause);
                period.setSet_en(previousSetEn);
                // refreshView re-runs getView, whose setChecked now matches the restored value, so
                // onCheckedChanged sends nothing a second time.
                PeriodModeAdapter.this.refreshView();
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(context.getString(R.string.network_failed));
                period.setSet_en(previousSetEn);
                PeriodModeAdapter.this.refreshView();
            }
        });
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and wires a row once; recycled rows reuse the holder stored in the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_period_mode_item, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.mode_checkbox);
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.zone_time_tv);
            // Order matters: index k is bit k of the weeks mask, Monday at bit 0 through Sunday at
            // bit 6.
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

            // Attached once per inflated view; setChecked in later binds also invokes it when the
            // state changes.
            viewHolder.checkBox.setOnCheckedChangeListener(this);//设置监听
            viewHolder.modifyBt.setOnClickListener(this);
            viewHolder.deleteBt.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set before setChecked below, because a state change there invokes onCheckedChanged,
        // which reads this tag to find the row.
        viewHolder.checkBox.setTag(i);
        viewHolder.modifyBt.setTag(i);
        viewHolder.deleteBt.setTag(i);

        //显示界面
        RoutePeriod periodInfo = data.get(i);
        //设置复选
        if (periodInfo.getSet_en() == 0) {//设置状态 1:开启 0:关闭
            viewHolder.checkBox.setChecked(false);
        } else {
            viewHolder.checkBox.setChecked(true);
        }

        // Keeps the first five characters of each time, e.g. "08:30:00" becomes "08:30"; a shorter
        // string throws.
        viewHolder.timeTV.setText(periodInfo.getStart().substring(0, 5) + "-" + periodInfo.getStop().substring(0, 5));
        //设置星期显示
        int weekInfo = periodInfo.getWeeks();
        for (int k = 0; k < viewHolder.weekTVs.size(); k++) {
            // Example: weeks 65 (binary 1000001) selects Monday and Sunday only; bits above 6 are
            // never read.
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
     * Caches the row's checkbox, time text, weekday markers and buttons so lookups happen only at
     * inflation.
     */
    class ViewHolder {
        public CheckBox checkBox;// 复选
        public TextView timeTV;// 时间
        public List<TextView> weekTVs;// 星期
        public TextView modifyBt;// 修改
        public TextView deleteBt;// 删除
    }
}

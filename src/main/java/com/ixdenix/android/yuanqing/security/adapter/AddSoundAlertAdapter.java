/*
 * Lists the sound alerts of one device, whose name and IMEI are given when the adapter is built.
 * Each row shows the start time, a label picked by event name, weekday markers decoded from a
 * bitmask, and an enable checkbox. Ticking the checkbox changes the item first and then sends
 * modifyAlertInfo; modifySoundAlertFromNet reverses the flag if the request fails. Modify opens
 * ModifySoundAlertActivity for a result with the item's fields. Delete confirms, then calls
 * deleteAlertInfo and removes the item only after the server succeeds. The caller's list reference
 * is kept, so these changes also show up in the caller's list.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.ModifySoundAlertInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.ModifySoundAlertActivity;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class AddSoundAlertAdapter extends BaseAdapter {

    private Context mContext;
    private List<ModifySoundAlertInfo> playVoiceList;
    /**
     * Applies to every row; passed to the modify screen so it can show which device the alert
     * belongs to.
     */
    private String name;
    /**
     * Sent with every delete request and written into each item as it is bound.
     */
    private String imei;

    public AddSoundAlertAdapter(Context context, String name, String imei, List<ModifySoundAlertInfo> playVoiceList) {
        mContext = context;
        this.name = name;
        this.imei = imei;
        this.playVoiceList = playVoiceList;
    }

    @Override
    public int getCount() {
        return playVoiceList == null ? 0 : playVoiceList.size();
    }

    @Override
    public ModifySoundAlertInfo getItem(int i) {
        return playVoiceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0; rows are identified only by position.
        return 0;
    }

    /**
     * Identifies the alert to the server by the user's token, the adapter's IMEI, and the item's
     * event name and event id at the time of the call.
     */
    private void deleteSoundAlertFromNet(final int position) {
        final ModifySoundAlertInfo deleteItem = playVoiceList.get(position);
        SecurityService.getInstance().deleteAlertInfo(UserUtils.getInstance().loadUser().getToken(), imei, playVoiceList.get(position).getEventname(), playVoiceList.get(position).getEventid(), new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                // Removes the item captured when the request was sent, so earlier removals do not
                // shift which alert is removed.
                playVoiceList.remove(deleteItem);
                notifyDataSetChanged();
                ToastManager.getInstance().showSuc(mContext.getString(R.string.delete_success));
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(mContext.getString(R.string.network_failed));
            }
        });
    }

    private void modifySoundAlertFromNet(final int position) {
        // Sends the whole item, including the play-voice flag just changed by the caller; the
        // flag is restored if the request fails.
        final ModifySoundAlertInfo modifyItem = playVoiceList.get(position);
        // Assumes the caller has already flipped the flag. If the item now holds 1, the previous
        // value was 0; any other value, including 0, is taken to mean the previous value was 1.
        final int previousPlayvoiceEn = modifyItem.getPlayvoice_en() == 1 ? 0 : 1;
        // Sends the same object that modifyItem refers to, so the request carries the new flag and
        // the IMEI set in getView.
        SecurityService.getInstance().modifyAlertInfo(UserUtils.getInstance().loadUser().getToken(), playVoiceList.get(position), new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                // On success the item already holds the new flag and the checkbox already shows
                // it, so no redraw is needed.
                ToastManager.getInstance().showSuc(mContext.getString(R.string.modify_sound_alert_success));
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // Puts the old flag back and redraws so that the checkbox matches the model again.
                modifyItem.setPlayvoice_en(previousPlayvoiceEn);
                notifyDataSetChanged();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                modifyItem.setPlayvoice_en(previousPlayvoiceEn);
                notifyDataSetChanged();
                ToastManager.getInstance().showFail(mContext.getString(R.string.network_failed));
            }
        });
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_sound_alert_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.begintime = (TextView) view.findViewById(R.id.begintime);
            viewHolder.alert_info = (TextView) view.findViewById(R.id.alert_info);
            viewHolder.weekTVs = new ArrayList<TextView>();
            viewHolder.weekTVs.add((TextView) view.findViewById(R.id.monday));
            viewHolder.weekTVs.add((TextView) view.findViewById(R.id.tuesday));
            viewHolder.weekTVs.add((TextView) view.findViewById(R.id.wednesday));
            viewHolder.weekTVs.add((TextView) view.findViewById(R.id.thursday));
            viewHolder.weekTVs.add((TextView) view.findViewById(R.id.friday));
            viewHolder.weekTVs.add((TextView) view.findViewById(R.id.saturday));
            viewHolder.weekTVs.add((TextView) view.findViewById(R.id.sunday));
            viewHolder.enable_use = (CheckBox) view.findViewById(R.id.enable_use);
            viewHolder.modify_tv = (TextView) view.findViewById(R.id.modify_tv);
            viewHolder.delete_tv = (TextView) view.findViewById(R.id.delete_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ModifySoundAlertInfo playVoice = getItem(i);
        // Stamps the adapter's IMEI onto the item each time it is bound, so a later modify request
        // carries it.
        playVoice.setImei(imei);
        // Keeps the first five characters of the start time, so "08:30:00" is shown as "08:30".
        // The start string needs at least five characters.
        viewHolder.begintime.setText(playVoice.getStart().substring(0, 5));
        // Any event name other than these five leaves the label text unchanged.
        if ("alarm".equals(playVoice.getEventname())) {
            viewHolder.alert_info.setText(mContext.getString(R.string.time_alert));
        } else if ("pills".equals(playVoice.getEventname())) {
            viewHolder.alert_info.setText(mContext.getString(R.string.medicine_alert));
        } else if ("sport".equals(playVoice.getEventname())) {
            viewHolder.alert_info.setText(mContext.getString(R.string.sport_alert));
        } else if ("sleep".equals(playVoice.getEventname())) {
            viewHolder.alert_info.setText(mContext.getString(R.string.sleep_alert));
        } else if ("jiankang".equals(playVoice.getEventname())) {
            viewHolder.alert_info.setText(mContext.getString(R.string.health_detect));
        }

        //周信息：
        int weekInfo = playVoice.getWeeks();
        // Bit n marks the weekday at index n of weekTVs, so bit 0 is Monday and bit 6 is Sunday.
        // For example, weeks = 21 (binary 10101) sets bits 0, 2 and 4, which selects Monday,
        // Wednesday and Friday. Bits above 6 are ignored.
        for (int index = 0; index < viewHolder.weekTVs.size(); index++) {
            int value = weekInfo & (1 << index);
            if (value > 0) {
                viewHolder.weekTVs.get(index).setSelected(true);
            } else {
                viewHolder.weekTVs.get(index).setSelected(false);
            }
        }

        // Only the exact value 1 counts as enabled.
        if (1 == playVoice.getPlayvoice_en()) {
            viewHolder.enable_use.setChecked(true);
        } else {
            viewHolder.enable_use.setChecked(false);
        }

        // A click listener is used because setChecked above does not fire it, so binding a row
        // never sends a request. By the time onClick runs, the checkbox has already toggled; a
        // request goes out only when its new state differs from the model.
        viewHolder.enable_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isEnable = false;
                if (1 == playVoice.getPlayvoice_en()) {
                    isEnable = true;
                } else {
                    isEnable = false;
                }
                if (isEnable != ((CheckBox) view).isChecked()) {
                    if (((CheckBox) view).isChecked()) {
                        // The model is updated before the request and is rolled back if the
                        // request fails.
                        playVoice.setPlayvoice_en(1);
                        // Uses the position captured when this row was bound.
                        modifySoundAlertFromNet(i);
                    } else {
                        playVoice.setPlayvoice_en(0);
                        modifySoundAlertFromNet(i);
                    }
                }
            }
        });

        viewHolder.modify_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                Intent intent = new Intent();
                intent.putExtra("extra_beguard_name", name);
                intent.putExtra("extra_imei_num", imei);
                intent.putExtra("extra_start", playVoice.getStart());
                intent.putExtra("extra_msg", playVoice.getMsg());
                intent.putExtra("extra_eventname", playVoice.getEventname());
                intent.putExtra("extra_eventid", playVoice.getEventid());
                intent.putExtra("extra_times", playVoice.getTimes());
                intent.putExtra("extra_interval", playVoice.getInterval());
                intent.putExtra("extra_weeks", playVoice.getWeeks());
                intent.putExtra("extra_playvoice_en", playVoice.getPlayvoice_en());
                intent.setClass(mContext, ModifySoundAlertActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 1004);
            }
        });
        viewHolder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomInfoDialog customInfoDialog = new CustomInfoDialog(mContext);
                customInfoDialog.setContent(mContext.getString(R.string.delete_sound_alert), mContext.getString(R.string.delete_sound_alert_ensure), mContext.getString(R.string.delete), mContext.getString(R.string.cancel));
                customInfoDialog.setOnAlertClickListener(new CustomAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onAlertLeftClick() {
                        // Deletes by the position this row was bound to, not by a captured item.
                        deleteSoundAlertFromNet(i);
                    }

                    @Override
                    public void onAlertRightClick() {

                    }
                });
                customInfoDialog.show();
            }
        });

        return view;
    }

    class ViewHolder {
        TextView begintime;
        TextView alert_info;
        /**
         * Holds seven views in Monday-to-Sunday order; each list index equals its bit index in
         * weeks.
         */
        public List<TextView> weekTVs;
        CheckBox enable_use;
        TextView modify_tv;
        TextView delete_tv;
    }
}

/*
 * Binds a list of Pupil records to rows that show each one's avatar, name, IMEI and run-mode text,
 * and wires four actions per row. Tapping the info area opens BeguardInfoActivity for a result.
 * The set and guard buttons first fire a fastRequest for that row's IMEI, then open their settings
 * screens. Delete asks for confirmation, calls deleteBeguardData and drops the pupil once the
 * server succeeds. A receiver built in the constructor updates the mode of matching pupils and
 * redraws. The adapter keeps the caller's list reference, so every removal or mode change here
 * also changes the caller's list.
 */
package com.ixdenix.android.yuanqing.security.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.Pupil;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.BeguardInfoActivity;
import com.ixdenix.android.yuanqing.security.BeguardSettingActivity;
import com.ixdenix.android.yuanqing.security.GuardSettingActivity;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddBeguardAdapter extends BaseAdapter {

    private Context mContext;
    private List<Pupil> beguardList;
    /**
     * Static, so other classes can reach it without an adapter instance; each new adapter replaces
     * the receiver held here with one bound to its own list.
     */
    public static BroadcastReceiver mBroadcastReceiver;

    public AddBeguardAdapter(Context context, List<Pupil> beguardList) {
        mContext = context;
        this.beguardList = beguardList;
        // One receiver per list, registered by ModeSettingActivity while it is open.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only this exact action string is handled; any other action leaves the list and
                // the rows unchanged.
                if (action.equals("发送广播")) {
                    // The new mode is kept on the watch it was set for.
                    String imei = intent.getStringExtra("imei");
                    // Every pupil whose IMEI matches gets the mode, not just the first one; if
                    // none matches, nothing changes, but the rows are still redrawn.
                    for (Pupil pupil : beguardList) {
                        if (pupil.getImei().equals(imei)) {
                            // Bundle.getInt returns 0 when "modeExtra" is absent, so a broadcast
                            // without it sets the mode to 0.
                            pupil.setRun_mode_id(intent.getExtras().getInt("modeExtra"));
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty one rather than throwing.
        return beguardList == null ? 0 : beguardList.size();
    }

    @Override
    public Pupil getItem(int i) {
        return beguardList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_beguard_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_User_avatar = (CircleImageView) view.findViewById(R.id.iv_user_avatar);
            viewHolder.tv_Name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_Imei = (TextView) view.findViewById(R.id.tv_imei);
            viewHolder.tv_Mode = (TextView) view.findViewById(R.id.tv_mode);
            viewHolder.btn_set = (TextView) view.findViewById(R.id.btn_set);
            viewHolder.btn_guard = (TextView) view.findViewById(R.id.btn_guard);
            viewHolder.btn_delete = (TextView) view.findViewById(R.id.btn_delete);
            viewHolder.linearlayout_beguard_info = (LinearLayout) view.findViewById(R.id.linearlayout_beguard_info);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Final so that each listener below acts on the pupil this row was bound to.
        final Pupil pupil = getItem(i);
        ImageLoader.getInstance().displayImage(pupil.getAvatar_url(), viewHolder.iv_User_avatar);
        viewHolder.tv_Name.setText(pupil.getName());
        viewHolder.tv_Imei.setText(pupil.getImei());
        // The boxed run-mode id is unboxed and passed to Pupil.getBeguard_Run_mode_id, which
        // supplies the text shown.
        viewHolder.tv_Mode.setText(Pupil.getBeguard_Run_mode_id(pupil.getRun_mode_id().intValue()));

        viewHolder.linearlayout_beguard_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, BeguardInfoActivity.class);
                intent.putExtra("extra_beguard_head", pupil.getAvatar_url());
                intent.putExtra("extra_beguard_name", pupil.getName());
                intent.putExtra("extra_imei_num", pupil.getImei());
                intent.putExtra("extra_run_mode_id", pupil.getRun_mode_id());
                ((Activity) mContext).startActivityForResult(intent, 1006);
            }
        });
        viewHolder.btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is not awaited: the settings screen opens at once, and the request's
                // toast appears whenever it completes. The IMEI is looked up by position here,
                // while the intent uses the captured pupil.
                fastBeguardImeiFromNet(i);
                Intent intent = new Intent();
                intent.setClass(mContext, BeguardSettingActivity.class);
                intent.putExtra("extra_beguard_name", pupil.getName());
                intent.putExtra("extra_imei_num", pupil.getImei());
                mContext.startActivity(intent);
            }
        });
        viewHolder.btn_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fastBeguardImeiFromNet(i);
                Intent intent = new Intent();
                intent.setClass(mContext, GuardSettingActivity.class);
                intent.putExtra("extra_head_img", pupil.getAvatar_url());
                intent.putExtra("extra_beguard_name", pupil.getName());
                intent.putExtra("extra_imei_num", pupil.getImei());
                mContext.startActivity(intent);
            }
        });
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomInfoDialog customInfoDialog = new CustomInfoDialog(mContext);
                // onAlertLeftClick below performs the deletion; onAlertRightClick does nothing, so
                // that choice leaves the list unchanged.
                customInfoDialog.setContent(mContext.getString(R.string.delete_beguard), mContext.getString(R.string.delete_beguard_ensure), mContext.getString(R.string.delete), mContext.getString(R.string.cancel));
                customInfoDialog.setOnAlertClickListener(new CustomAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onAlertLeftClick() {
                        // The server delete is keyed by IMEI alone, with no user token, unlike
                        // fastRequest.
                        SecurityService.getInstance().deleteBeguardData(pupil.getImei(), new NetCallback<Void>() {
                            @Override
                            public void success(Void responseData) {
                                // Removes the pupil this row was bound to, so earlier removals do
                                // not shift which entry is dropped.
                                beguardList.remove(pupil);
                                notifyDataSetChanged();
                                ToastManager.getInstance().showSuc(mContext.getString(R.string.delete_success));
                            }

                            @Override
                            public void failure(int errorCode, String errorMsg) {
                                // On a server error the list stays as it was and the server's
                                // message is shown.
                                ToastManager.getInstance().showFail(errorMsg);
                            }

                            @Override
                            public void internalFailure() {
                                ToastManager.getInstance().showFail(mContext.getString(R.string.network_failed));
                            }
                        });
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

    /**
     * Reads the IMEI at the given position when it is called and sends it along with the logged-in
     * user's token. It only shows a toast for each outcome and never changes the list.
     */
    private void fastBeguardImeiFromNet(int position) {
        Gson gson = new Gson();
        SecurityService.getInstance().fastRequest(UserUtils.getInstance().loadUser().getToken(), beguardList.get(position).getImei(), new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                ToastManager.getInstance().showSuc(mContext.getString(R.string.fast_imei_success));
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

    /**
     * Caches a row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        CircleImageView iv_User_avatar;
        TextView tv_Name;
        TextView tv_Imei;
        TextView tv_Mode;
        TextView btn_set;
        TextView btn_guard;
        TextView btn_delete;
        LinearLayout linearlayout_beguard_info;
    }

}

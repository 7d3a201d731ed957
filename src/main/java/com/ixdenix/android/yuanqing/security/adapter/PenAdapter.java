/*
 * Binds a list of PenInfo geofences to list rows showing name, sign-in count, shape, radius,
 * address and the first point's coordinates, with a divider above the first row only. Clicks on
 * each row's modify and delete buttons come to the adapter, which finds the row from the position
 * stored in the button's tag. Modify sends the pen and the host's full pen list as JSON to
 * ModifyPenActivity for a result. Delete confirms, calls SecurityService.deletePen, and on success
 * removes the pen and posts what=2 to the caller's Handler. onCheckedChanged turns a checked state
 * into the pen's deleted flag and sends the whole pen with modifyPen.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.models.PenInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.ModifyPenActivity;
import com.ixdenix.android.yuanqing.security.PenSettingActivity;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomInfoDialog;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.List;
import java.util.Map;

/**
 * function: 围栏电子围栏适配器
 *
 */
public class PenAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Must be a PenSettingActivity, because modify casts it both to fetch all pens and to start
     * the modify screen for a result.
     */
    private Context context;
    /**
     * The caller's list, held by reference; deletes and flag changes alter the caller's objects in
     * place.
     */
    private List<PenInfo> data;
    /**
     * Gets what=2 after a successful delete.
     */
    private Handler handler;
    private String childName;
    private String imei;

    public PenAdapter(Context context, Handler handler, String childName, String imei, List<PenInfo> data) {
        this.context = context;
        this.childName = childName;
        this.imei = imei;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The count is read live from the list; the view updates only after notifyDataSetChanged.
        return data.size();
    }

    public void refreshView() {
        this.notifyDataSetChanged();
    }

    public void refreshView(List<PenInfo> data) {
        // Replaces the list, so later clicks and deletes index this one.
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
        if (v.getId() == R.id.pen_modify_bt) {//修改
            // The row position from the latest bind, stored as the button's tag.
            final int position = (Integer) v.getTag();
            Intent it = new Intent();
            Gson g = new Gson();
            it.putExtra("extra_beguard_name", childName);
            it.putExtra("extra_imei_num", imei);
            // The edited pen goes as a Gson JSON string, so the modify screen must parse the same
            // PenInfo shape.
            it.putExtra("extra_pen_info", g.toJson(data.get(position)));
            List<PenInfo> penList = ((PenSettingActivity) context).getAllPens();
            // The list of all pens is added only when the host returns one, so the modify screen
            // must cope with the extra being absent.
            if (null != penList) {
                it.putExtra("extra_pens_array", g.toJson(penList));
            }
            // Request code 1005 sends the result to the host Activity's onActivityResult.
            it.setClass(context, ModifyPenActivity.class);
            ((Activity) context).startActivityForResult(it, 1005);
        } else if (v.getId() == R.id.pen_delete_bt) {//删除
            // Only the position is captured; the pen is read from the list once the user confirms.
            final int position = (Integer) v.getTag();
            CustomInfoDialog customInfoDialog = new CustomInfoDialog(context);
            customInfoDialog.setContent(context.getString(R.string.delete_pen),
                    context.getString(R.string.delete_pen_ensure),
                    context.getString(R.string.delete), context.getString(R.string.cancel));
            customInfoDialog.setOnAlertClickListener(new CustomAlertDialog.OnAlertClickListener() {
                @Override
                public void onAlertLeftClick() {
                    // The left button confirms; the right one only closes the dialog.
                    deletePenFromNet(position);
                }

                @Override
                public void onAlertRightClick() {//取消

                }
            });
            customInfoDialog.show();
        }
    }

    /**
     * 网络访问去删除围栏
     *
     * @param position
     */
    private void deletePenFromNet(final int position) {
        // Resolved at confirm time from the current list, so position must still be in range then.
        final PenInfo pen = data.get(position);
        // Keyed by imei and the pen's server id; on failure only a toast is shown and the list
        // stays as it was.
        SecurityService.getInstance().deletePen(imei, pen.getPen_id(), new NetCallback<Void>() {
            @Override
            public void success(Void result) {
                //删除成功
                ToastManager.getInstance().showSuc(
                        context.getString(R.string.delete_pen_success));
                // The pen was captured when the delete was sent; the list is only
                // changed after the server confirms the delete.
                data.remove(pen);//删除一个域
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
        // Needs an Integer tag on the button that carries the row position.
        int position = (Integer) compoundButton.getTag();
        // setEn becomes the enabled state the data holds now, which is true when deleted is 0.
        boolean setEn = false;
        if (0 == data.get(position).getDeleted()) {//删除状态 0:开启 1:关闭
            setEn = true;
        } else {
            setEn = false;
        }
        // Only a real change is sent, e.g. deleted 0 with checked true does nothing, while deleted
        // 0 with checked false sets deleted to 1 and sends the pen.
        if (setEn != checked) {//改变状态
            if (checked) {
                data.get(position).setDeleted(0);
            } else {
                data.get(position).setDeleted(1);
            }
            // The local flag is set before the request, and the callbacks below only show a toast.
            modifyPenToNet(data.get(position));
        }
    }

    private void modifyPenToNet(PenInfo pen) {
        // Sends the whole pen, so any other local edits to it go too; the returned map is not
        // read.
        SecurityService.getInstance().modifyPen(imei, pen, new NetCallback<Map<String, Integer>>() {
            @Override
            public void success(Map<String, Integer> result) {
                //设置成功
                ToastManager.getInstance().showSuc(
                        context.getString(R.string.modify_pen_success));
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and wires a row once; recycled rows reuse the holder stored in the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_pen_item, null);
            viewHolder.headView = convertView.findViewById(R.id.head_divider_view);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.pen_name_tv);
            viewHolder.singNumTv = (TextView) convertView.findViewById(R.id.pen_sing_tv);
            viewHolder.positionTv = (TextView) convertView.findViewById(R.id.position_tv);
            viewHolder.markTv = (TextView) convertView.findViewById(R.id.mark_tv);


            viewHolder.modifyBt = (TextView) convertView.findViewById(R.id.pen_modify_bt);
            viewHolder.deleteBt = (TextView) convertView.findViewById(R.id.pen_delete_bt);

            viewHolder.modifyBt.setOnClickListener(this);
            viewHolder.deleteBt.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //显示头部
        if (i == 0) {
            // The else branch is needed because a recycled view may last have been row 0 with the
            // divider shown.
            viewHolder.headView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headView.setVisibility(View.GONE);
        }

        // Re-tagged on every bind, since a recycled view may have shown another position.
        viewHolder.modifyBt.setTag(i);
        viewHolder.deleteBt.setTag(i);

        //显示界面
        PenInfo info = data.get(i);
        viewHolder.nameTV.setText(info.getPen_name());
        // A null or blank sign-in count shows as " 0" followed by the times text; otherwise the
        // raw string is shown.
        if (null == info.getSign_in() || info.getSign_in().trim().equals("")) {
            viewHolder.singNumTv.setText(" " + "0" + context.getString(R.string.times));
        } else {
            viewHolder.singNumTv.setText(" " + info.getSign_in() + context.getString(R.string.times));
        }

        String typeDesc = "";
        // Type 1 shows circle and 2 polygon; any other value leaves the shape text empty, and the
        // radius is shown whatever the type.
        if (info.getPen_type() == 1) {
            typeDesc = context.getString(R.string.circle);
        } else if (info.getPen_type() == 2) {
            typeDesc = context.getString(R.string.polygon);
        }
        String positionText = typeDesc + " " + context.getString(R.string.radius) + ": " + String.valueOf(info.getRadius()) + context.getString(R.string.meter) + " "
                + context.getString(R.string.address) + ": " + info.getAddress();
        viewHolder.positionTv.setText(positionText);

        // Reads the first entry of points, so a pen with no points fails here while its row binds.
        String markText = context.getString(R.string.latitude) + ": " + String.valueOf(info.getPoints().get(0).getLatitude())
                + " " + context.getString(R.string.longitude) + ": " + String.valueOf(info.getPoints().get(0).getLongitute());
        viewHolder.markTv.setText(markText);
        
        return convertView;
    }

    /**
     * Caches the row's subviews and the head divider so lookups happen only at inflation.
     */
    class ViewHolder {
        public TextView nameTV;//名称
        public TextView singNumTv;//签到次数
        public TextView positionTv;//定位描述:半径、地址
        public TextView markTv;//坐标描述
        public TextView modifyBt;//修改按钮
        public TextView deleteBt;//删除按钮
        public View headView;
    }
}

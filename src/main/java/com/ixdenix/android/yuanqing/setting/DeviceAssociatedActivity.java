/*
 * Lists the devices linked to the signed-in user and lets the user add more. getData fetches the
 * list with the user's token and copies it into associatedDevices, which the adapter reads
 * directly. The add button opens AddAssociatedDeviceActivity; when that activity returns
 * RESULT_OK, getData runs again to refresh the list.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.AssociatedDevice;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAssociatedActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Inner adapter that reads the activity's associatedDevices list instead of keeping a copy of
     * its own.
     */
    private AssociatedDeviceAdapter adapter;//适配器
    private UserInfo userInfo;
    /**
     * Owned by the activity and never reassigned; getData replaces its contents in place so the
     * adapter keeps reading the same instance.
     */
    private List<AssociatedDevice> associatedDevices = new ArrayList<>();

    /**
     * Request code that onActivityResult checks before reloading the list.
     */
    public static final int ADD_ASSOCIATED_DEVICE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_associated_device);
        // Works on a clone of the stored user; only its token is read here, for the device query.
        userInfo = UserUtils.getInstance().loadUser().clone();
        initView();
        getData();

    }

    private void initView() {
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setTitleBarActionListener(this);
        ListView mListView = (ListView) findViewById(R.id.id_accounts_list);
        ImageView mAddImg = (ImageView) findViewById(R.id.id_add_device);
        mAddImg.setOnClickListener(this);
        adapter = new AssociatedDeviceAdapter(this);
        mListView.setAdapter(adapter);
    }

    private void getData() {
        showLoadingDialog("");
        // Each callback dismisses the loading dialog before it does anything else.
        UserService.getInstance().inquiryAssociatedDevices(userInfo.getToken(), new NetCallback<List<AssociatedDevice>>() {
            @Override
            public void success(List<AssociatedDevice> responseData) {
                dismissLoadingDialog();
                // Clearing and then adding replaces the list contents while keeping the same list
                // object, so the adapter sees the new data without rebinding.
                associatedDevices.clear();
                associatedDevices.addAll(responseData);
                // Triggers a redraw; the rows are rebuilt from associatedDevices.
                adapter.update(associatedDevices);
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_add_device:
                startActivityForResult(new Intent(this, AddAssociatedDeviceActivity.class), ADD_ASSOCIATED_DEVICE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ADD_ASSOCIATED_DEVICE && resultCode == RESULT_OK){
            // Any other result, including a cancelled add, leaves the current list unchanged.
            getData();
        }
    }

    /**
     * 关联设备的适配器
     */
    public class AssociatedDeviceAdapter extends BaseAdapter {

        private View.OnClickListener customListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_delete_layout:
                        // Reads the row position from the tag set in getView and looks up the
                        // device at that position in the shared list.
                        int position = (int) v.getTag();
                        AssociatedDevice device = associatedDevices.get(position);

                        break;
                    default:
                        break;
                }
            }
        };
        private Context mContext;

        public AssociatedDeviceAdapter(Context context) {
            mContext = context;
        }

        public void update(List<AssociatedDevice> mList) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return associatedDevices.size();
        }

        @Override
        public AssociatedDevice getItem(int i) {
            return associatedDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_associated_device, parent, false);
                holder = new ViewHolder();
                holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tvManufactory = (TextView) convertView.findViewById(R.id.id_name_txt);
                holder.tvTerminal = (TextView) convertView.findViewById(R.id.id_terminal_txt);
                holder.deleteLayout = convertView.findViewById(R.id.id_delete_layout);
                // Visibility is set only when a row is first inflated, so recycled rows keep the
                // delete area hidden as well.
                holder.deleteLayout.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AssociatedDevice info = associatedDevices.get(position);
            holder.tvManufactory.setText(info.getManufactory());
            holder.tvTerminal.setText(info.getProductName());
            // One listener is shared by all rows, and the position tag is rewritten on every bind
            // so that a recycled row reports its current position.
            holder.deleteLayout.setOnClickListener(customListener);
            holder.deleteLayout.setTag(Integer.valueOf(position));
            return convertView;
        }

        class ViewHolder {
            public CircleImageView circleImageView;
            public TextView tvManufactory;
            public TextView tvTerminal;
            public View deleteLayout;
        }

    }

}

/*
 * Builds the health home screen, where each measurement row either opens a test screen or connects
 * to a Bluetooth device of a chosen model. initViews reads the saved default device category for
 * each type through HealthUtils to label the rows. onClick puts every action except health
 * knowledge behind a login check and a profile-completeness check. For blood pressure, blood
 * sugar, weight and bracelet, a saved default leads straight to BLE device selection; otherwise
 * showCategoryDialog fetches models from HealthService and shows a picker. One Dialog and one
 * CategoryAdapter are created on first use and shared by all device types; confirming a pick saves
 * it and refreshes that row through updateDefaultCategory.
 */
package com.ixdenix.android.yuanqing.health;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.base.Constants;
import com.ixdenix.android.yuanqing.bluetooth.BLESelectActivity;
import com.ixdenix.android.yuanqing.main.LoginActivity;
import com.ixdenix.android.yuanqing.main.RegisterActivity;
import com.ixdenix.android.yuanqing.models.DeviceCategory;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.setting.InfoSettingActivity;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.List;
import java.util.Map;

public class MainHealthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so it can be registered for title bar actions.
     */
    private TitleBar titleBar;
    /**
     * Created on the first successful category fetch and reused for every later fetch and device
     * type; categoryAdapter is created in the same step, so it is non-null whenever this dialog
     * is.
     */
    private Dialog deviceDialog;
    private CategoryAdapter categoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_health);
        // Labels are set only here, at creation; later picks update the rows through
        // updateDefaultCategory instead.
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        findViewById(R.id.btn_history).setOnClickListener(this);
        findViewById(R.id.btn_bp).setOnClickListener(this);
        findViewById(R.id.btn_bs).setOnClickListener(this);
        findViewById(R.id.btn_weight).setOnClickListener(this);
        findViewById(R.id.btn_sport).setOnClickListener(this);
        findViewById(R.id.btn_bo).setOnClickListener(this);
        findViewById(R.id.btn_tp).setOnClickListener(this);
        findViewById(R.id.btn_ecg).setOnClickListener(this);
        findViewById(R.id.btn_health_knowledge).setOnClickListener(this);

        TextView tvBpCategory = (TextView) findViewById(R.id.tv_bp_category);
        findViewById(R.id.btn_bp_category).setOnClickListener(this);
        // A null default leaves the button with its layout text and colour; a saved one switches
        // it to the green change label.
        DeviceCategory bpCategory = HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_BP);
        tvBpCategory.setText(getDeviceCategoryName(bpCategory));
        if (bpCategory != null) {
            ((Button) findViewById(R.id.btn_bp_category)).setText(getString(R.string.change));
            ((Button) findViewById(R.id.btn_bp_category)).setTextColor(getResources().getColor(R.color.font_green));
        }

        TextView tvBsCategory = (TextView) findViewById(R.id.tv_bs_category);
        findViewById(R.id.btn_bs_category).setOnClickListener(this);
        DeviceCategory bsCategory = HealthUtils
                .getDefaultDeviceCategory(Constants.DEVICE_TYPE_BS);
        tvBsCategory.setText(getDeviceCategoryName(bsCategory));
        if (bsCategory != null) {
            ((Button) findViewById(R.id.btn_bs_category)).setText(getString(R.string.change));
            ((Button) findViewById(R.id.btn_bs_category)).setTextColor(getResources().getColor(R.color.font_green));
        }

        TextView tvWeightCategory = (TextView) findViewById(R.id.tv_weight_category);
        findViewById(R.id.btn_weight_category).setOnClickListener(this);
        DeviceCategory weightCategory = HealthUtils
                .getDefaultDeviceCategory(Constants.DEVICE_TYPE_WEIGHT);
        tvWeightCategory.setText(getDeviceCategoryName(weightCategory));
        if (weightCategory != null) {
            ((Button) findViewById(R.id.btn_weight_category)).setText(getString(R.string.change));
            ((Button) findViewById(R.id.btn_weight_category)).setTextColor(getResources().getColor(R.color.font_green));
        }

        TextView tvSportCategory = (TextView) findViewById(R.id.tv_sport_category);
        findViewById(R.id.btn_sport_category).setOnClickListener(this);
        DeviceCategory sportCategory = HealthUtils
                .getDefaultDeviceCategory(Constants.DEVICE_TYPE_BRACELET);
        tvSportCategory.setText(getDeviceCategoryName(sportCategory));
        if (sportCategory != null) {
            ((Button) findViewById(R.id.btn_sport_category)).setText(getString(R.string.change));
            ((Button) findViewById(R.id.btn_sport_category)).setTextColor(getResources().getColor(R.color.font_green));
        }

        TextView tvBoCategory = (TextView) findViewById(R.id.tv_bo_category);
        findViewById(R.id.btn_bo_category).setOnClickListener(this);
        // Blood oxygen, temperature and ECG rows start with a fixed string resource rather than
        // the saved category name, but still switch their button to the change style when a
        // default is saved.
        tvBoCategory.setText(getString(R.string.jiexun));
        if (HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_BO) != null) {
            ((Button) findViewById(R.id.btn_bo_category)).setText(getString(R.string.change));
            ((Button) findViewById(R.id.btn_bo_category)).setTextColor(getResources().getColor(R.color.font_green));
        }

        TextView tvTpCategory = (TextView) findViewById(R.id.tv_tp_category);
        findViewById(R.id.btn_tp_category).setOnClickListener(this);
        tvTpCategory.setText(getString(R.string.jiexun));
        if (HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_TP) != null) {
            ((Button) findViewById(R.id.btn_tp_category)).setText(getString(R.string.change));
            ((Button) findViewById(R.id.btn_tp_category)).setTextColor(getResources().getColor(R.color.font_green));
        }

        TextView tvEcgCategory = (TextView) findViewById(R.id.tv_ecg_category);
        findViewById(R.id.btn_ecg_category).setOnClickListener(this);
        tvEcgCategory.setText(getString(R.string.jiexun));
        if (HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_ECG) != null) {
            ((Button) findViewById(R.id.btn_ecg_category)).setText(getString(R.string.change));
            ((Button) findViewById(R.id.btn_ecg_category)).setTextColor(getResources().getColor(R.color.font_green));
        }
    }

    @Override
    public void onClick(View view) {
        // Health knowledge is tested first so it opens without login; every later branch runs only
        // for a logged-in user with a complete profile.
        int id = view.getId();

        if (R.id.btn_health_knowledge == id) {
            // 健康百科
            startActivity(new Intent(this, HealthKnowledgeActivity.class));

        } else if (!UserUtils.getInstance().isLogin()) {
            // Not logged in: shows an alert offering register or login instead of acting on the
            // button.
            needLogin();
        } else if (!UserUtils.getInstance().isComplete()) {
            // Profile incomplete: shows a failure toast and opens profile settings with a flag
            // asking it to come back to the health flow.
            ToastManager.getInstance().showFail(getString(R.string.health_info_complete));
            Intent intent = new Intent(this, InfoSettingActivity.class);
            intent.putExtra("jump_to_health", true);
            startActivity(intent);

        } else if (R.id.btn_history == id) {
            // 数据记录
            startActivity(new Intent(this, MainHistoryActivity.class));

        } else if (R.id.btn_bp == id) {
            // 血压
            if (HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_BP) != null) {
                // A saved default goes straight to BLE selection; without one the picker opens
                // with startConnect true, so confirming a model connects right away.
                startConnect(Constants.DEVICE_TYPE_BP);
            } else {
                showCategoryDialog(Constants.DEVICE_TYPE_BP, Constants.DEVICE_PROTO_BT, true);
            }

        } else if (R.id.btn_bs == id) {
            // 血糖
            if (HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_BS) != null) {
                startConnect(Constants.DEVICE_TYPE_BS);
            } else {
                showCategoryDialog(Constants.DEVICE_TYPE_BS, Constants.DEVICE_PROTO_BT, true);
            }

        } else if (R.id.btn_weight == id) {
            // 体重
            if (HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_WEIGHT) != null) {
                startConnect(Constants.DEVICE_TYPE_WEIGHT);
            } else {
                showCategoryDialog(Constants.DEVICE_TYPE_WEIGHT, Constants.DEVICE_PROTO_BT,
                        true);
            }

        } else if (R.id.btn_sport == id) {
            // 运动
            if (HealthUtils.getDefaultDeviceCategory(Constants.DEVICE_TYPE_BRACELET) != null) {
                startConnect(Constants.DEVICE_TYPE_BRACELET);
            } else {
                showCategoryDialog(Constants.DEVICE_TYPE_BRACELET, Constants.DEVICE_PROTO_BT, true);
            }

        } else if (R.id.btn_tp == id) {
            // Temperature, blood oxygen and ECG open their test screens directly, with no check
            // for a saved default category.
            Intent tpintent = new Intent();
            tpintent.setClass(MainHealthActivity.this, TpTestActivity.class);
            startActivity(tpintent);
        } else if (R.id.btn_bo == id) {
            Intent bointent = new Intent();
            bointent.setClass(MainHealthActivity.this, BOTestActivity.class);
            startActivity(bointent);
        } else if (R.id.btn_ecg == id) {
            Intent ecgintent = new Intent();
            ecgintent.setClass(MainHealthActivity.this, ECGTestActivity.class);
            startActivity(ecgintent);
        } else if (R.id.btn_tp_category == id) {
            // The change buttons open the picker with startConnect false, so a confirmed pick is
            // only saved and shown, not connected.
            showCategoryDialog(Constants.DEVICE_TYPE_TP, Constants.DEVICE_PROTO_BT, false);
        } else if (R.id.btn_bo_category == id) {
            showCategoryDialog(Constants.DEVICE_TYPE_BO, Constants.DEVICE_PROTO_BT, false);
        } else if (R.id.btn_ecg_category == id) {
            showCategoryDialog(Constants.DEVICE_TYPE_ECG, Constants.DEVICE_PROTO_BT, false);
        } else if (R.id.btn_bp_category == id) {
            showCategoryDialog(Constants.DEVICE_TYPE_BP, Constants.DEVICE_PROTO_BT, false);

        } else if (R.id.btn_bs_category == id) {
            showCategoryDialog(Constants.DEVICE_TYPE_BS, Constants.DEVICE_PROTO_BT, false);

        } else if (R.id.btn_weight_category == id) {
            showCategoryDialog(Constants.DEVICE_TYPE_WEIGHT, Constants.DEVICE_PROTO_BT, false);

        } else if (R.id.btn_sport_category == id) {
            showCategoryDialog(Constants.DEVICE_TYPE_BRACELET, Constants.DEVICE_PROTO_BT, false);
        }
    }

    /**
     * Passes the device type to BLESelectActivity under the extra key extra_device_type.
     */
    private void startConnect(int deviceType) {
        Intent intent = new Intent(this, BLESelectActivity.class);
        intent.putExtra("extra_device_type", deviceType);
        startActivity(intent);
    }

    /**
     * protocol is only forwarded to the server query; startConnect decides whether confirming a
     * pick also launches BLE selection.
     */
    public void showCategoryDialog(final int deviceType, int protocol, final boolean startConnect) {
        // Each of the three callback paths below dismisses this loading dialog, so none of them
        // leaves it showing.
        showLoadingDialog(getString(R.string.info_getting));
        HealthService.getInstance().getDeviceCategories(deviceType, protocol,
                new NetCallback<Map<String, List<DeviceCategory>>>() {
                    @Override
                    public void success(Map<String, List<DeviceCategory>> responseData) {
                        dismissLoadingDialog();
                        // The view tree, the close and right button handlers and the adapter are
                        // built once; they do not depend on this call's arguments.
                        if (deviceDialog == null) {
                            View rootView = LayoutInflater.from(MainHealthActivity.this)
                                    .inflate(R.layout.layout_category_dialog, null);
                            deviceDialog = new Dialog(MainHealthActivity.this,
                                    R.style.BaseDialogTheme);
                            deviceDialog.setContentView(rootView);
                            rootView.findViewById(R.id.btn_close)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Close and right buttons only dismiss; the current
                                            // selection stays in the adapter until the next init.
                                            if (deviceDialog != null && deviceDialog.isShowing()) {
                                                deviceDialog.dismiss();
                                            }
                                        }
                                    });
                            rootView.findViewById(R.id.btn_right)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (deviceDialog != null && deviceDialog.isShowing()) {
                                                deviceDialog.dismiss();
                                            }
                                        }
                                    });
                            ListView lvCategories = (ListView) rootView
                                    .findViewById(R.id.lv_categories);
                            categoryAdapter = new CategoryAdapter();
                            lvCategories.setAdapter(categoryAdapter);
                        }
                        // The left button handler is set again on every call because it captures
                        // this call's deviceType and startConnect; one set only on first build
                        // would keep the first caller's values.
                        deviceDialog.findViewById(R.id.btn_left)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (deviceDialog != null && deviceDialog.isShowing()) {
                                            // Confirming requires a selected category, which is
                                            // the saved default or a row the user checked; with
                                            // none, a toast asks the user to pick a manufacturer.
                                            if (categoryAdapter.getCurrentDeviceCategory() != null) {
                                                // 保存默认设备
                                                updateDefaultCategory(deviceType,
                                                        categoryAdapter.getCurrentDeviceCategory());

                                                // BLE selection is started before the dialog is
                                                // dismissed and before the MAC is cleared below;
                                                // startActivity only queues the launch.
                                                if (startConnect) {
                                                    startConnect(deviceType);
                                                }
                                                deviceDialog.dismiss();

                                                // Reads back the category that updateDefaultCategory
                                                // just saved and clears its last connected MAC, so a
                                                // newly picked model does not keep an earlier device
                                                // address. The result is dereferenced without a null
                                                // check, so it depends on that save.
                                                DeviceCategory category = HealthUtils
                                                        .getDefaultDeviceCategory(deviceType);
                                                category.setLastConnectedMac(null);
                                                HealthUtils.saveDeviceCategory(deviceType,
                                                        category);
                                            } else {
                                                ToastManager.getInstance().showFail(
                                                        getString(R.string.select_manufactory));
                                            }
                                        }
                                    }
                                });
                        TextView tvTitle = (TextView) deviceDialog.findViewById(
                                R.id.tv_device_type_info);
                        String title;
                        // Only blood sugar, weight and bracelet have their own titles; every other
                        // type, including blood pressure, temperature, blood oxygen and ECG, gets
                        // the bp_default_device string.
                        switch (deviceType) {
                            case Constants.DEVICE_TYPE_BS:
                                title = getString(R.string.bs_default_device);
                                break;
                            case Constants.DEVICE_TYPE_WEIGHT:
                                title = getString(R.string.weight_default_device);
                                break;
                            case Constants.DEVICE_TYPE_BRACELET:
                                title = getString(R.string.bracelet_default_device);
                                break;
                            default:
                                title = getString(R.string.bp_default_device);
                        }
                        tvTitle.setText(title);
                        // The saved default is preselected. The list comes from the response key
                        // catagories; if that key is missing the list is null and getCount shows
                        // no rows.
                        categoryAdapter.init(HealthUtils.getDefaultDeviceCategory(deviceType),
                                responseData.get("catagories"));
                        // The same Dialog instance is shown again on later calls, with the new
                        // title, list and handler applied above.
                        deviceDialog.show();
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

    private void updateDefaultCategory(int deviceType, DeviceCategory category) {
        // The category is saved before the row is refreshed. A type with no case below is still
        // saved, but no row changes.
        HealthUtils.saveDeviceCategory(deviceType, category);

        switch (deviceType) {
            case Constants.DEVICE_TYPE_BP:
                // 血压设备
                TextView tvBpCategory = (TextView) findViewById(R.id.tv_bp_category);
                tvBpCategory.setText(getDeviceCategoryName(category));
                ((Button) findViewById(R.id.btn_bp_category)).setText(getString(R.string.change));
                ((Button) findViewById(R.id.btn_bp_category)).setTextColor(getResources().getColor(R.color.font_green));
                break;

            case Constants.DEVICE_TYPE_BS:
                // 血糖设备
                TextView tvBsCategory = (TextView) findViewById(R.id.tv_bs_category);
                tvBsCategory.setText(getDeviceCategoryName(category));
                ((Button) findViewById(R.id.btn_bs_category)).setText(getString(R.string.change));
                ((Button) findViewById(R.id.btn_bs_category)).setTextColor(getResources().getColor(R.color.font_green));
                break;

            case Constants.DEVICE_TYPE_WEIGHT:
                // 体重设备
                TextView tvWeightCategory = (TextView) findViewById(R.id.tv_weight_category);
                tvWeightCategory.setText(getDeviceCategoryName(category));
                ((Button) findViewById(R.id.btn_weight_category)).setText(getString(R.string.change));
                ((Button) findViewById(R.id.btn_weight_category)).setTextColor(getResources().getColor(R.color.font_green));
                break;

            case Constants.DEVICE_TYPE_BRACELET:
                // 运动设备
                TextView tvSportCategory = (TextView) findViewById(R.id.tv_sport_category);
                tvSportCategory.setText(getDeviceCategoryName(category));
                ((Button) findViewById(R.id.btn_sport_category)).setText(getString(R.string.change));
                ((Button) findViewById(R.id.btn_sport_category)).setTextColor(getResources().getColor(R.color.font_green));
                break;

            // Unlike initViews, which shows a fixed string for temperature, blood oxygen and ECG,
            // these rows now show the picked category's name.
            case Constants.DEVICE_TYPE_TP:
                // 体温设备
                TextView tvTpCategory = (TextView) findViewById(R.id.tv_tp_category);
                tvTpCategory.setText(getDeviceCategoryName(category));
                ((Button) findViewById(R.id.btn_tp_category)).setText(getString(R.string.change));
                ((Button) findViewById(R.id.btn_tp_category)).setTextColor(getResources().getColor(R.color.font_green));
                break;

            case Constants.DEVICE_TYPE_BO:
                // 血氧设备
                TextView tvBoCategory = (TextView) findViewById(R.id.tv_bo_category);
                tvBoCategory.setText(getDeviceCategoryName(category));
                ((Button) findViewById(R.id.btn_bo_category)).setText(getString(R.string.change));
                ((Button) findViewById(R.id.btn_bo_category)).setTextColor(getResources().getColor(R.color.font_green));
                break;
            case Constants.DEVICE_TYPE_ECG:
                // ECG
                TextView tvEcgCategory = (TextView) findViewById(R.id.tv_ecg_category);
                tvEcgCategory.setText(getDeviceCategoryName(category));
                ((Button) findViewById(R.id.btn_ecg_category)).setText(getString(R.string.change));
                ((Button) findViewById(R.id.btn_ecg_category)).setTextColor(getResources().getColor(R.color.font_green));
                break;

        }
    }

    /**
     * Null gives the empty_info string; otherwise full manufacturer name, one space, then category
     * name, e.g. "A" and "B" give "A B".
     */
    private String getDeviceCategoryName(DeviceCategory category) {
        return category == null ? getString(R.string.empty_info) : category
                .getManufactoryFullName() + " " + category.getTerminalCatagoryName();
    }

    /**
     * Inner, non-static class, so it can inflate rows with MainHealthActivity.this. Keeps the
     * offered categories and a single current selection; selection is enforced by redrawing rows,
     * since each RadioButton sits in its own list row.
     */
    class CategoryAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        /**
         * Replaced on each init and null until the first init.
         */
        private List<DeviceCategory> deviceCategoryList;
        /**
         * Starts as the saved default passed to init and is replaced when a row is checked; the
         * confirm button reads it through getCurrentDeviceCategory.
         */
        private DeviceCategory curDevice;

        /**
         * Replaces both list and selection together, then redraws so the radio states match the
         * new selection.
         */
        public void init(DeviceCategory curDevice, List<DeviceCategory> deviceCategoryList) {
            this.deviceCategoryList = deviceCategoryList;
            this.curDevice = curDevice;
            notifyDataSetChanged();
        }

        public DeviceCategory getCurrentDeviceCategory() {
            return curDevice;
        }

        @Override
        public int getCount() {
            // Before the first init, or when the response has no list, the adapter reports zero
            // rows.
            return deviceCategoryList == null ? 0 : deviceCategoryList.size();
        }

        @Override
        public DeviceCategory getItem(int position) {
            return deviceCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the adapter does not rely on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: a new row is inflated and its views cached in a tag; a
            // recycled row takes its views from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MainHealthActivity.this)
                        .inflate(R.layout.layout_category_item, parent, false);
                holder = new ViewHolder();
                holder.tvManufactory = (TextView) convertView.findViewById(R.id.tv_manfactor_name);
                holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.rbSelector = (RadioButton) convertView.findViewById(R.id.rb_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DeviceCategory category = getItem(position);
            holder.tvManufactory.setText(category.getManufactoryFullName());
            holder.tvDevice.setText(category.getTerminalCatagoryName());
            // The position tag lets the single shared listener know which row's button changed.
            holder.rbSelector.setTag(Integer.valueOf(position));
            // The listener is removed before setChecked, so checking during binding does not fire
            // onCheckedChanged, which would change curDevice and trigger another redraw.
            holder.rbSelector.setOnCheckedChangeListener(null);
            // Matches by manufacturer id and category id rather than by object, because the saved
            // default and the server list entries are separate objects. Both ids of curDevice must
            // be non-null for equals to be called.
            if (curDevice != null && curDevice.getManufactoryId().equals(category.getManufactoryId())
                    && curDevice.getTerminalCatagoryId().equals(category.getTerminalCatagoryId())) {
                holder.rbSelector.setChecked(true);
            } else {
                holder.rbSelector.setChecked(false);
            }
            // Attached again only after the checked state is set, so only user taps reach
            // onCheckedChanged.
            holder.rbSelector.setOnCheckedChangeListener(this);
            return convertView;
        }

        class ViewHolder {
            TextView tvManufactory;
            TextView tvDevice;
            RadioButton rbSelector;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads the row position stored in the tag during getView.
            int position = (Integer) buttonView.getTag();
            // Only checks are handled; uncheck events are ignored. The redraw after a check makes
            // every other row render unchecked, because its ids no longer match curDevice.
            if (isChecked) {
                // 取消 之前选中的
                curDevice = getItem(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Left alert button opens registration and right button opens login; neither remembers which
     * button the user first tapped.
     */
    private void needLogin() {
        showAlertDialog(getString(R.string.alert_login), getString(R.string.no_account),
                getString(R.string.login), new CustomAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onAlertLeftClick() {
                        startActivity(new Intent(MainHealthActivity.this, RegisterActivity.class));
                    }

                    @Override
                    public void onAlertRightClick() {
                        startActivity(new Intent(MainHealthActivity.this, LoginActivity.class));
                    }
                });
    }
}

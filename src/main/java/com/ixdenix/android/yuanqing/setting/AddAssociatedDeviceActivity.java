/*
 * Lets the user register a device by typing or scanning its identifier and choosing its category,
 * then uploads both to the server. The scan button starts a scanner activity whose result fills
 * the text field. The category button fetches the category list and shows it in a dialog, which is
 * built once and then reused. Confirming a row in that dialog stores it in the device field, which
 * createAssociatedDevice reads before uploading. A successful upload returns RESULT_OK and closes
 * the screen; DeviceAssociatedActivity reloads its list when it sees that result.
 */
package com.ixdenix.android.yuanqing.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.base.Constants;
import com.ixdenix.android.yuanqing.models.DeviceCategory;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.ixdenix.android.yuanqing.zxing.qr_codeActivity;

import java.util.List;
import java.util.Map;

public class AddAssociatedDeviceActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code for the scanner; onActivityResult only handles results that carry this code
	 * together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 1;
    private EditText etImei;
    private TextView tvDevice;
    private Dialog deviceDialog;
	/**
	 * Category accepted with the dialog's left button; it stays null until then, and
	 * createAssociatedDevice refuses to upload while it is null.
	 */
	private DeviceCategory device;
    /**
     * Created together with the dialog on the first successful category fetch and reused after
     * that, so it is null before any fetch succeeds.
     */
    private CategoryAdapter categoryAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}
	private void setupView() {
		setContentView(R.layout.activity_add_associated_device);
		TitleBar tb = (TitleBar)findViewById(R.id.title_bar);
		tb.setTitleBarActionListener(this);
		etImei = (EditText)findViewById(R.id.et_uid);
		tvDevice = (TextView)findViewById(R.id.tv_device_name);
		findViewById(R.id.btn_ensure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.llScanQRcode).setOnClickListener(this);
		findViewById(R.id.btn_device).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
            case R.id.llScanQRcode:
                startActivityForResult(new Intent(this, qr_codeActivity.class),REQUEST_CODE_GETUID_BY_SCAN_BARCODE);
                break;
            case R.id.btn_device:
                // Always requests type 0, and the same value picks the default selection in
                // showCategoryDialog.
                showCategoryDialog(0);
                break;
		case R.id.btn_ensure:
			createAssociatedDevice();
			break;
		case R.id.btn_cancel:
		    finish();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE_GETUID_BY_SCAN_BARCODE && resultCode == RESULT_OK) {
			// The scanned text is read from the "SCAN_RESULT" extra first, with the "result" entry
			// of the extras bundle as a fallback.
			String imei = intent.getStringExtra("SCAN_RESULT");
			if(imei == null){
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					imei = bundle.getString("result");
				}
			}
			if(imei != null){
			    // long scan results keep only their upper-case letters and digits
			    if(imei.length() > 20){
			        String temp = "";
                    for(int i=0;i< imei.length(); i++){
                        // Each character is tested on its own. For example,
                        // "dev=abc-861234567890123" has 23 characters and is reduced to
                        // "861234567890123". Results of 20 characters or fewer are kept exactly as
                        // scanned, lower case and punctuation included.
                        if(imei.substring(i, i+1).matches("[A-Z0-9]{1}")){
                            temp += imei.substring(i, i+1);
                        }
                    }
                    imei = temp;
                }
                // Only a non-null result replaces the field, so a scan with no usable text leaves
                // the typed value as it was.
                etImei.setText(imei);
            }
		}
	}


	
	/**
	 * Checks run in order: an empty identifier is reported first, then a missing category. The
	 * upload starts only when both are present, and the loading dialog is shown only in that case.
	 */
	public void createAssociatedDevice() {
        String imei = etImei.getText().toString();
		if(TextUtils.isEmpty(imei)){
		    Toast.makeText(this, R.string.input_imei, Toast.LENGTH_SHORT).show();
		}else if(device == null){
            Toast.makeText(this, R.string.select_manufactory, Toast.LENGTH_SHORT).show();
        }else{
		    showLoadingDialog(getString(R.string.adding));
			// The device type id, manufactory code and terminal category code all come from the
			// selected category; the identifier is sent as typed or scanned.
			HealthService.getInstance().uploadGprsDeviceInfo(device.getDeviceTypeId(), device.getManufactoryCode(), device.getTerminalCatagoryCode()
                    ,imei, new NetCallback<DeviceInfo>() {
				@Override
				public void success(DeviceInfo responseData) {
					dismissLoadingDialog();
                    Intent intent = new Intent();
                    // An empty result intent is enough, because the caller only checks for
                    // RESULT_OK before it reloads.
                    setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void failure(int errorCode, String errorMsg) {
			        dismissLoadingDialog();
				    // On failure the screen stays open with its input kept, so the user can retry.
				    Toast.makeText(AddAssociatedDeviceActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void internalFailure() {
					dismissLoadingDialog();
                    Toast.makeText(AddAssociatedDeviceActivity.this, getString(R.string.network_failed), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


	/**
	 * Asks the server for categories each time it is called; on success it builds the dialog if it
	 * does not exist yet and then refreshes the dialog's list.
	 */
	public void showCategoryDialog(int deviceType) {
        showLoadingDialog(getString(R.string.info_getting));
        HealthService.getInstance().getDeviceCategories(deviceType, Constants.DEVICE_PROTO_GPRS, new NetCallback<Map<String, List<DeviceCategory>>>() {
            @Override
            public void success(final Map<String, List<DeviceCategory>> responseData) {
                dismissLoadingDialog();

                // Inflation, the close and right button wiring, and the creation of the adapter
                // happen only on the first success; later calls reuse all of them.
                if(deviceDialog == null){
                    //弹出对话框，选择设备的厂商
                    View deviceView = LayoutInflater.from(AddAssociatedDeviceActivity.this).inflate(R.layout.layout_category_dialog, null);
                    ((TextView) deviceView.findViewById(R.id.tv_device_type_info)).setText(R.string.gprs_device);
                    deviceView.findViewById(R.id.tv_device_category).setVisibility(View.GONE);
                    deviceDialog = new Dialog(AddAssociatedDeviceActivity.this,R.style.BaseDialogTheme);
                    deviceDialog.setContentView(deviceView);
                    // The close button and the right button both dismiss the dialog without
                    // changing the selected category.
                    View view = deviceDialog.findViewById(R.id.btn_close);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(deviceDialog != null && deviceDialog.isShowing()){
                                deviceDialog.dismiss();
                            }
                        }
                    });
                    view = deviceDialog.findViewById(R.id.btn_right);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(deviceDialog != null && deviceDialog.isShowing()){
                                deviceDialog.dismiss();
                            }
                        }
                    });

                    ListView lvManufactories = (ListView) deviceDialog.findViewById(R.id.lv_categories);
                    categoryAdapter = new CategoryAdapter();
                    lvManufactories.setAdapter(categoryAdapter);
                }
                // Rebound on every call. It copies the adapter's highlighted row into device; if
                // no row is highlighted, the dialog stays open and a message is shown.
                deviceDialog.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deviceDialog != null && deviceDialog.isShowing()) {
                            device = categoryAdapter.getCurrentDeviceCategory();
                            if (device != null) {
                                deviceDialog.dismiss();
                                tvDevice.setText(device.getTerminalCatagoryName());
                            } else {
                                ToastManager.getInstance().showFail(getString(R.string.select_manufactory));
                            }
                        }
                    }
                });
                // Resets the highlighted row to the default category for this type, so a category
                // chosen earlier is not preselected again. If the response has no "catagories"
                // entry, the list becomes null and shows as empty.
                categoryAdapter.init(HealthUtils.getDefaultDeviceCategory(deviceType), responseData.get("catagories"));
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


    /**
     * Single-choice list of categories. curDevice is only the highlighted row; the activity's
     * device field changes only when the left button is pressed.
     */
    class CategoryAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

        private List<DeviceCategory> deviceCategoryList;
        private DeviceCategory curDevice;
        /**
         * Replaces both the list and the highlighted row at once, then redraws.
         */
        public void init(DeviceCategory curDevice, List<DeviceCategory> deviceCategories){
            this.deviceCategoryList = deviceCategories;
            this.curDevice = curDevice;
            notifyDataSetChanged();
        }

        public DeviceCategory getCurrentDeviceCategory(){
            return this.curDevice;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView can bind before init is called.
            return deviceCategoryList == null ? 0 : deviceCategoryList.size();
        }

        @Override
        public DeviceCategory getItem(int position) {
            return deviceCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(AddAssociatedDeviceActivity.this).inflate(R.layout.layout_category_item, parent, false);
                holder = new ViewHolder();

                holder.tvManufactory = (TextView) convertView.findViewById(R.id.tv_manfactor_name);
                holder.tvDevice = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.rbSelector = (RadioButton) convertView.findViewById(R.id.rb_select);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            DeviceCategory category = getItem(position);
            holder.tvManufactory.setText(category.getManufactoryFullName());
            holder.tvDevice.setText(category.getTerminalCatagoryName());

            // The row position is stored on the radio button so that onCheckedChanged can find the
            // matching category.
            holder.rbSelector.setTag(Integer.valueOf(position));
            // The listener is removed before setChecked. Otherwise, setting the check state on a
            // recycled row would call onCheckedChanged and overwrite the selection with the wrong
            // row.
            holder.rbSelector.setOnCheckedChangeListener(null);
            // Rows are matched by manufactory id and terminal category id rather than by object,
            // so the default category from HealthUtils can match an entry in the server list.
            if(curDevice != null && curDevice.getManufactoryId() == category.getManufactoryId() && curDevice.getTerminalCatagoryId() == category.getTerminalCatagoryId()){
                holder.rbSelector.setChecked(true);
            }else{
                holder.rbSelector.setChecked(false);
            }
            holder.rbSelector.setOnCheckedChangeListener(this);
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            // Unchecking is ignored. Checking a row sets curDevice and redraws, which unchecks
            // every other row and keeps a single selection.
            if(isChecked){
                curDevice = getItem(position);
                notifyDataSetChanged();
            }
        }

        class ViewHolder{
            TextView tvManufactory;
            TextView tvDevice;
            RadioButton rbSelector;
        }
    }

}

/*
 * Runs one blood-pressure measurement against a Bluetooth LE cuff and shows, uploads or shares the
 * reading. Binding to BLEService picks the GATT service by the device name passed in the intent,
 * enables notifications and starts ParseThread. A broadcast receiver pushes each incoming byte
 * into a blocking queue. ParseThread drains that queue into packets and posts handler messages,
 * which update the screen on the UI thread. The button writes a command chosen by isTesting, and a
 * delayed runnable acts as a watchdog that reports a start error if the device goes silent.
 */
package com.ixdenix.android.yuanqing.health;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.SDetail;
import com.ixdenix.android.yuanqing.models.ShareInfo;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.ImageUtils;
import com.ixdenix.android.yuanqing.tools.ShareUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomWheelDialog;
import com.ixdenix.android.yuanqing.ui.DualProgressBar;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 血压监测界面
 */
public class BPTestActivity extends BaseActivity implements View.OnClickListener,
		CustomWheelDialog.OnButtonClickListener {

	private static final String LOG_TAG = BPTestActivity.class.getName();

	/**
	 * Bundle keys that carry the parsed high, low and heart-beat values from ParseThread to the
	 * DATA_RESULT handler case.
	 */
	private static final String EXTRA_BPH = "bp_high";
	private static final String EXTRA_BPL = "bp_low";
	private static final String EXTRA_HB = "bp_hb";

	/**
	 * Full-scale cuff pressure that maps to a full clip level; a reading of 125 gives level 125 *
	 * 10000 / 250 = 5000, half the image.
	 */
	private static final int MAX_PRESSURE = 250;
	/**
	 * Bounds handed to the threshold dialog: 180 and 90 for the high-pressure picker, 120 and 60
	 * for the low-pressure picker.
	 */
	private static final int MAX_PRESSURE_MAX = 180;
	private static final int MIN_PRESSURE_MAX = 120;
	private static final int MAX_PRESSURE_MIN = 90;
	private static final int MIN_PRESSURE_MIN = 60;

	/**
	 * Message.what codes that ParseThread and the receiver send to the handler, one per packet
	 * kind.
	 */
	private static final int DATA_START_SUCCESS = 0;
	private static final int DATA_RESULT = 1;
	private static final int DATA_ERROR = 2;
	private static final int DATA_POWER_OFF = 3;
	private static final int DATA_SHUT = 4;
	private static final int DATA_GAS_PRESSURE = 5;

	/**
	 * Codes compared against msg.arg1 in the DATA_ERROR case; arg1 comes straight from the
	 * device's error byte, so these values must match what the device sends.
	 */
	private static final int ERROR_START = 0;
	private static final int ERROR_NO_PRESSURE = 1;
	private static final int ERROR_DISTURB = 2;
	private static final int ERROR_GAS = 3;
	private static final int ERROR_MEASURE = 5;

	/**
	 * The top of the ClipDrawable level range, where the whole image is shown.
	 */
	private static final int MAX_PROGRESS = 10000;

	/**
	 * Bytes the parser matches in the incoming stream: 0xFF opens a result packet, 0xFE opens a
	 * command packet, and the next byte selects the command kind.
	 */
	private static final byte BP_RESULT_START = (byte) 0xFF;
	private static final byte BP_CMD_START = (byte) 0xFE;
	private static final byte BP_SHUT = (byte) 0x82;
	private static final byte BP_POWER_OFF = (byte) 0x85;
	private static final byte BP_ERROR = (byte) 0x83;
	private static final byte BP_START = (byte) 0x81;
	private static final byte BP_PRESSURE = (byte) 0x84;
	/**
	 * A one-byte notification holding this value is treated by the receiver as a shut-down once
	 * isStart is set.
	 */
	private static final byte BP_STOP = (byte) 0x00;

	private DualProgressBar barBp;
	private TextView tvBpHigh;
	private TextView tvBpLow;
	private TextView tvHeartBeat;
	private TextView tvSuggest;
	private TextView tvAge;
	private TextView tvName;
	private TextView tvTime;
	private Button btnTest;
	private ClipDrawable bpClip;
	private CircleImageView ivAvatar;

	private UserInfo userInfo;

	private String bp_name;

	/**
	 * True from the start-command write until endTest; it picks whether the test button sends the
	 * first or the second command string.
	 */
	private boolean isTesting = false;

	/**
	 * Set on the first handler message and never cleared, so the receiver ignores a lone zero byte
	 * before the device has sent anything.
	 */
	private boolean isStart = false;

	/**
	 * Last reading, kept so the suggestion can be recomputed when the thresholds change; all three
	 * stay 0 until a result arrives.
	 */
	private int bph;

	private int bpl;

	private int hb;

	/**
	 * Created with the activity but started only after the GATT service is found, so no bytes are
	 * parsed before notifications are on.
	 */
	private ParseThread parseDataTask = new ParseThread();

	/**
	 * Hands bytes from the broadcast receiver to ParseThread; created in onCreate before the
	 * receiver is registered, because both the receiver and endTest use it.
	 */
	private BlockingQueue<Byte> blockingQueue;

	private TitleBar titleBar;

	private SDetail result;

	/**
	 * Time the result was shown, used both for the stored SDetail and for the time label.
	 */
	private Date measureTime;

	private DeviceInfo deviceInfo;

	private BLEService mBluetoothLeService;

	private BluetoothGattService gattService;

	/**
	 * Watchdog that reports a start error. It is posted 8 s after the start command, cancelled by
	 * a start acknowledgement, and re-posted 3 s after each pressure packet, so a gap of 3 s
	 * between pressure readings ends the test.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = DATA_ERROR;
			msg.arg1 = ERROR_START;
			handler.sendMessage(msg);
		}
	};

	/**
	 * The handler is created on the UI thread with the activity, so every case below may touch
	 * views even though the messages come from ParseThread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			isStart = true;
			switch (what) {
			case DATA_START_SUCCESS:
				// Stops the 8 s start watchdog; the next pressure packet starts its own 3 s
				// timeout.
				handler.removeCallbacks(runnable);
				result = null;
				barBp.clearResult();
				btnTest.setText(getString(R.string.end_test));
				btnTest.setBackgroundResource(R.drawable.gray_button_selector);
				findViewById(R.id.layout_testing).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_test_result).setVisibility(View.GONE);
				findViewById(R.id.layout_test_end).setVisibility(View.GONE);
				findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
				tvTime.setText(getString(R.string.bp_messuring));
				dismissLoadingDialog();
				break;
			case DATA_RESULT:
				// Resets the button and clears any bytes still queued before the new result is
				// shown.
				endTest();
				Bundle bdl = msg.getData();
				bph = bdl.getInt(EXTRA_BPH);
				bpl = bdl.getInt(EXTRA_BPL);
				hb = bdl.getInt(EXTRA_HB);
				measureTime = new Date();
				result = new SDetail(measureTime, bph, bpl, hb);
				findViewById(R.id.layout_testing).setVisibility(View.GONE);
				findViewById(R.id.layout_test_result).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
				// Re-enabled on every new result because a successful upload disables it.
				findViewById(R.id.btn_save_info).setEnabled(true);
				tvBpLow.setText(String.valueOf(bpl));
				tvBpHigh.setText(String.valueOf(bph));
				tvHeartBeat.setText(String.valueOf(hb));
				barBp.setResult(new int[] { bpl, bph });
				tvTime.setText(TimeRender.formatToSecond(measureTime));
				updateSuggestion(bpl, bph);
				break;
			case DATA_ERROR:
				endTest();
				dismissLoadingDialog();
				int type = msg.arg1;
				switch (type) {
				case ERROR_START:
					ToastManager.getInstance().showFail(
							getString(R.string.bp_error_start));
					break;
				case ERROR_DISTURB:
					ToastManager.getInstance().showFail(
							getString(R.string.bp_error_disturb));
					break;
				case ERROR_GAS:
					ToastManager.getInstance().showFail(
								getString(R.string.bp_error_gas));
					break;
				case ERROR_NO_PRESSURE:
					ToastManager.getInstance().showFail(getString(R.string.bp_error_no_pressure));
					break;
				case ERROR_MEASURE:
					// An error code that matches none of these cases still ends the test through
					// endTest, but shows no toast.
					ToastManager.getInstance().showFail(getString(R.string.bp_error_messure));
				}
				break;
			case DATA_POWER_OFF:
				endTest();
				dismissLoadingDialog();
				ToastManager.getInstance().showFail(
						getString(R.string.error_no_power));
				break;
			case DATA_SHUT:
				endTest();
				dismissLoadingDialog();
				ToastManager.getInstance().showFail(getString(R.string.error_shut_down));
				break;
			case DATA_GAS_PRESSURE:
				handler.removeCallbacks(runnable);
				int value = msg.arg1;
				// Scales cuff pressure to a ClipDrawable level; for example 120 * 10000 / 250 =
				// 4800 reveals just under half the gauge image.
				bpClip.setLevel(value * MAX_PROGRESS / MAX_PRESSURE);
				handler.postDelayed(runnable, 3000);
				break;
			}
		}
	};

	/**
	 * Common teardown for every way a test ends: cancels the watchdog, drops unparsed bytes and
	 * restores the idle label and green start button; it does not reset ParseThread, which happens
	 * on the next start.
	 */
	private void endTest() {
		handler.removeCallbacks(runnable);
		blockingQueue.clear();
		isTesting = false;
		bpClip.setLevel(0);
		tvTime.setText(getString(R.string.wait_to_test));
		btnTest.setText(getString(R.string.start_test));
		btnTest.setBackgroundResource(R.drawable.green_button_selector);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bp_test);
		// Fetched before initViews because the header reads the avatar, nickname, birthday and
		// gender from it.
		userInfo = UserUtils.getInstance().loadUser();
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra(
				"extra_device_info");
		bp_name = getIntent().getStringExtra("BP_NAME");
		blockingQueue = new LinkedBlockingDeque<Byte>();
		initViews();
		Intent gattServiceIntent = new Intent(this, BLEService.class);
		// Parsing starts only in onServiceConnected, after this asynchronous bind completes.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
		registerAppReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		}
		// Teardown order: stop feeding bytes, drop pending messages, then interrupt the parser;
		// reset is false at this point, so the interrupt makes ParseThread return.
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
		blockingQueue.clear();
		parseDataTask.interrupt();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Broadcasts an end intent on every finish, including the one triggered when the device's
		// service is not found.
		sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
		super.finish();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		btnTest = (Button) findViewById(R.id.btn_start_test);
		btnTest.setOnClickListener(this);
		findViewById(R.id.btn_history).setOnClickListener(this);
		findViewById(R.id.hospital_info).setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTime.setText(getString(R.string.wait_to_test));
		bpClip = (ClipDrawable) ((ImageView) findViewById(R.id.iv_bp_measuring))
				.getDrawable();
		barBp = (DualProgressBar) findViewById(R.id.bar_bp);
		// The progress bar is drawn with the stored low and high thresholds so the result marks
		// can be compared with them.
		barBp.setValues(HealthUtils.getDefaultBpLow(),
				HealthUtils.getDefaultBpHigh());
		tvBpHigh = (TextView) findViewById(R.id.tv_bp_high);
		tvBpLow = (TextView) findViewById(R.id.tv_bp_low);
		tvHeartBeat = (TextView) findViewById(R.id.tv_heart_beat);
		tvSuggest = (TextView) findViewById(R.id.test_suggestion);
		findViewById(R.id.tv_standard_setting).setOnClickListener(this);
		findViewById(R.id.btn_retest).setOnClickListener(this);
		findViewById(R.id.btn_save_info).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
		ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(),
				ivAvatar, ImageManager.TYPE_AVATAR);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);

		tvName.setText(userInfo.getNickName());
		tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
		// Gender 0 shows the male icon and 1 the female icon; any other value leaves the age label
		// without an icon.
		if (userInfo.getGender().intValue() == 0) {
			tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.male_icon), null, null, null);
		} else if (userInfo.getGender().intValue() == 1) {
			tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.female_icon), null, null, null);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.hospital_info == id) {
			startActivity(new Intent(this, NearbyHospitalActivity.class));
		} else if (R.id.tv_standard_setting == id) {
			// The dialog calls back onLeftButtonClick with the chosen values; each picker starts
			// at the stored threshold.
			CustomWheelDialog dialog = new CustomWheelDialog(this);
			dialog.setHighValue(MAX_PRESSURE_MAX, MAX_PRESSURE_MIN,
					HealthUtils.getDefaultBpHigh());
			dialog.setLowValue(MIN_PRESSURE_MAX, MIN_PRESSURE_MIN,
					HealthUtils.getDefaultBpLow());
			dialog.setOnButtonClickListener(this);
			dialog.show();
		} else if (R.id.btn_history == id) {
			startActivity(new Intent(this, BPHistoryActivity.class));
		} else if (R.id.btn_save_info == id) {
			if (result != null) {
				showLoadingDialog(getString(R.string.bp_info_uploading));
				List<SDetail> uploadData = new ArrayList<SDetail>();
				// The upload API takes a list, so the single current result is wrapped in a
				// one-item list.
				uploadData.add(result);
				HealthService.getInstance().uploadBpInfo(
						deviceInfo.getManufactoryId(),
						deviceInfo.getTerminalId(),
						uploadData, new NetCallback<Void>() {

							@Override
							public void success(Void responseData) {
								dismissLoadingDialog();
								// Disabled after success so the same result is not uploaded twice;
								// a new DATA_RESULT enables it again.
								findViewById(R.id.btn_save_info).setEnabled(
										false);
								ToastManager.getInstance().showSuc(
										getString(R.string.bp_upload_success));
							}

							@Override
							public void failure(int errorCode, String errorMsg) {
								dismissLoadingDialog();
								ToastManager.getInstance().showFail(errorMsg);
							}

							@Override
							public void internalFailure() {
								dismissLoadingDialog();
								ToastManager.getInstance().showFail(
										getString(R.string.network_failed));
							}
						});
			} else {
				ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
			}
		} else if (R.id.btn_start_test == id || R.id.btn_retest == id) {
			// Both are set only after a successful bind whose device name matched a known GATT
			// service; otherwise the button does nothing.
			if (gattService == null || mBluetoothLeService == null) {
				return;
			}
			showLoadingDialog(getString(R.string.command_sending));
			if (!isTesting) {
				// Discards old bytes and interrupts the parser so it drops any half-read packet
				// and waits for a fresh packet header.
				blockingQueue.clear();
				parseDataTask.reset();
				isTesting = true;
				// The device name chosen on entry selects which TX characteristic receives the
				// command; a name matching neither branch sends nothing but still arms the
				// watchdog.
				if ("SZLSD SPPLE Module".equals(bp_name)) {
					BluetoothGattCharacteristic character = gattService
							.getCharacteristic(BLEService.UUID_BLE_BP_TX);
					character.setValue(ApplicationUtils.parseHexStringToBytes("0xfe8100000001"));
					mBluetoothLeService.writeCharacteristic(character);
				} else if ("BOLUTEK".equals(bp_name)) {
					BluetoothGattCharacteristic character = gattService
							.getCharacteristic(BLEService.UUID_BLE_XLBP_TX);
					character.setValue(ApplicationUtils.parseHexStringToBytes("0xfe8100000001"));
					mBluetoothLeService.writeCharacteristic(character);
				}
				// If no start acknowledgement arrives within 8 s, the runnable reports ERROR_START
				// and endTest resets the screen.
				handler.postDelayed(runnable, 8000);
			} else {
				// While a test runs, the same button writes the second command string; the screen
				// is not reset here but by the device's reply.
				if ("SZLSD SPPLE Module".equals(bp_name)) {
					BluetoothGattCharacteristic character = gattService
							.getCharacteristic(BLEService.UUID_BLE_BP_TX);
					character.setValue(ApplicationUtils.parseHexStringToBytes("0xfe8200000002"));
					mBluetoothLeService.writeCharacteristic(character);
				} else if ("BOLUTEK".equals(bp_name)) {
					BluetoothGattCharacteristic character = gattService
							.getCharacteristic(BLEService.UUID_BLE_XLBP_TX);
					character.setValue(ApplicationUtils.parseHexStringToBytes("0xfe8200000002"));
					mBluetoothLeService.writeCharacteristic(character);
				}
			}
		} else if (R.id.btn_share == id) {
			new AsyncTask<Void, Void, String>(){

				private Bitmap shareBitmap;

				@Override
				protected void onPreExecute() {
					showLoadingDialog(getString(R.string.data_generating));
					// The bitmap is captured in onPreExecute because views must be drawn on the UI
					// thread; only the file write runs in the background.
					shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
				}
				
				@Override
				protected String doInBackground(Void... params) {
					// Each share overwrites the same cache file name.
					String path = new File(getExternalCacheDir(),
							"image/share_cache.jpg")
							.getAbsolutePath();
					return ImageUtils.saveBitmap(
							shareBitmap,
							path);
				}
				
				@Override
				protected void onPostExecute(String result) {
					dismissLoadingDialog();
					ShareInfo shareInfo = new ShareInfo();
					// The path returned by saveBitmap becomes the image that is shared.
					shareInfo.setImgPath(result);
					shareInfo.setTitle(getString(R.string.share_bp_title));
					ShareUtils.share(BPTestActivity.this, shareInfo);
				}

			}.execute();
		}
	}

	@Override
	public void onLeftButtonClick(int leftValue, int rightValue) {
		// Stores the new thresholds, redraws the bar and re-judges the last reading; before any
		// test bpl and bph are 0, so the low hint is shown.
		HealthUtils.setBpDefault(leftValue, rightValue);
		barBp.setValues(leftValue, rightValue);
		updateSuggestion(bpl, bph);
	}

	@Override
	public void onRightButtonClick() {

	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The binder is the service's local binder, so the service object is used directly in
			// this process.
			mBluetoothLeService = ((BLEService.LocalBinder) service)
					.getService();
			if ("SZLSD SPPLE Module".equals(bp_name)) {
				gattService = mBluetoothLeService
						.getSupportedGattService(BLEService.UUID_BLE_BP_SERVICE);
				// An unknown service means this device cannot be measured, so the activity closes.
				if (gattService == null) {
					ToastManager.getInstance().showFail(
							getString(R.string.device_unsupported));
					finish();
				} else {
					// Notifications are enabled on both the characteristic and its descriptor
					// before the parser starts.
					mBluetoothLeService
							.setCharacteristicNotification(gattService
									.getCharacteristic(BLEService.UUID_BLE_BP_RX), true);
					mBluetoothLeService.setDescriptorNotification(
								gattService.getCharacteristic(BLEService.UUID_BLE_BP_RX), true);
					parseDataTask.start();
				}
			} else if ("BOLUTEK".equals(bp_name)) {
				gattService = mBluetoothLeService
						.getSupportedGattService(BLEService.UUID_BLE_XLBP_SERVICE);
				if (gattService == null) {
					ToastManager.getInstance().showFail(
							getString(R.string.device_unsupported));
					finish();
				} else {
					mBluetoothLeService
							.setCharacteristicNotification(gattService
									.getCharacteristic(BLEService.UUID_BLE_XLBP_TX), true);
					mBluetoothLeService.setDescriptorNotification(
							gattService.getCharacteristic(BLEService.UUID_BLE_XLBP_TX), true);
					parseDataTask.start();
				}
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_DATA_AVAILABLE".equals(action)) {
				byte[] datas = intent
						.getByteArrayExtra("EXTRA_DATA");
				// A single zero byte is a shut-down signal, not packet data; any other
				// notification is queued byte by byte in arrival order so packets split across
				// notifications rebuild correctly.
				if (datas.length == 1 && datas[0] == BP_STOP && isStart) {
					handler.sendEmptyMessage(DATA_SHUT);
				} else {
					for (byte data : datas) {
						blockingQueue.offer(Byte.valueOf(data));
					}
				}
			}
		}
	};

	/**
	 * Normal only when the low value is strictly above the low threshold and the high value
	 * strictly below the high threshold; with thresholds 60 and 140, 80/130 is normal while 60/130
	 * is abnormal.
	 */
	private void updateSuggestion(int pl, int ph) {
		if (pl > HealthUtils.getDefaultBpLow()
				&& ph < HealthUtils.getDefaultBpHigh()) {
			tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.normal_icon), null, null, null);
			tvSuggest.setText(getString(R.string.bp_normal_hint));
		} else {
			tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.abnormal_icon), null, null, null);
			tvSuggest.setText(analyseResult(pl, ph));
		}
	}

	private String analyseResult(int pl, int ph) {
		// A high value at or above the high threshold gives the high hint; any other abnormal
		// reading, such as 60/130 with thresholds 60 and 140, gives the low hint.
		return ph >= HealthUtils.getDefaultBpHigh() ? getString(R.string.pb_little_high)
				: getString(R.string.pb_little_low);
	}

	/**
	 * Reads the bytes received from the device and turns complete packets
	 * into handler messages. An interrupt after reset() restarts parsing.
	 */
	private class ParseThread extends Thread {

		/**
		 * Set by reset() just before the interrupt so the catch block can tell a restart from the
		 * shutdown in onDestroy.
		 */
		private boolean reset = false;

		public void reset() {
			reset = true;
			interrupt();
		}

		@Override
		public void run() {
			while (true) {
				try {

					// take() blocks until a byte arrives; any byte that is neither header is
					// skipped, which is how the parser resynchronises after noise.
					byte cmdH = blockingQueue.take();
					// Result packet: 0xFF, 0x01, 0x01, 0x00 0x00 0x00 0x01, a big-endian length,
					// one ignored byte, then high, low and heart-beat values. A mismatch drops the
					// bytes read so far and scanning resumes at the next byte.
					if (cmdH == BP_RESULT_START) {
						if (blockingQueue.take().byteValue() == 0x01) {
							if (blockingQueue.take().byteValue() == 0x01) {
								if (blockingQueue.take().byteValue() == 0x00
										&& blockingQueue.take().byteValue() == 0x00
										&& blockingQueue.take().byteValue() == 0x00
										&& blockingQueue.take().byteValue() == 0x01) {
									// Two bytes, high first; 0x00 and 0x03 give length 3.
									int length = ApplicationUtils.getByteValue(blockingQueue.take()) * 256
											+ ApplicationUtils.getByteValue(blockingQueue.take());
									blockingQueue.take();
									int bph = ApplicationUtils.getByteValue(blockingQueue.take());
									int bpl = ApplicationUtils.getByteValue(blockingQueue.take());
									int hb = ApplicationUtils.getByteValue(blockingQueue.take());
									// Consumes the rest of the packet body; with length 3 it skips
									// 2 more bytes after the three values.
									for (int i = 0; i < length - 1; i++) {
										blockingQueue.take();
									}
									Message msg = new Message();
									msg.what = DATA_RESULT;
									Bundle bundle = new Bundle();
									bundle.putInt(EXTRA_BPH, bph);
									bundle.putInt(EXTRA_BPL, bpl);
									bundle.putInt(EXTRA_HB, hb);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							}
						}
					} else if (cmdH == BP_CMD_START) {
						// Command packets: 0xFE, a kind byte, then kind-specific bytes with fixed
						// trailing bytes that must match before a message is sent.
						byte cmdL = blockingQueue.take();
						if (cmdL == BP_START) {
							// Three bytes are discarded here, then 0x01 and 0xFF must follow to
							// confirm the start acknowledgement.
							blockingQueue.take();
							blockingQueue.take();
							blockingQueue.take();
							if (blockingQueue.take().byteValue() == 0x01) {
								if (blockingQueue.take().byteValue() == (byte) 0xFF) {
									handler.sendEmptyMessage(DATA_START_SUCCESS);
								}
							}
						} else if (cmdL == BP_SHUT) {
							blockingQueue.take();
							blockingQueue.take();
							blockingQueue.take();
							if (blockingQueue.take().byteValue() == 0x02) {
								if (blockingQueue.take().byteValue() == (byte) 0xFF) {
									handler.sendEmptyMessage(DATA_SHUT);
								}
							}
						} else if (cmdL == BP_ERROR) {
							// The error code comes first, followed by 0x00 0x00 0x03; with &&
							// short-circuiting, a mismatch leaves the remaining bytes to be
							// scanned as new headers.
							int value = blockingQueue.take().byteValue();
							if (blockingQueue.take().byteValue() == 0x00
									&& blockingQueue.take().byteValue() == 0x00
									&& blockingQueue.take().byteValue() == 0x03) {
								Message msg = new Message();
								msg.what = DATA_ERROR;
								msg.arg1 = ApplicationUtils.getByteValue((byte) value);
								handler.sendMessage(msg);
							}
						} else if (cmdL == BP_PRESSURE) {
							byte dataH = blockingQueue.take();
							byte dataL = blockingQueue.take();
							// Big-endian cuff pressure; 0x00 then 0x78 gives 120.
							int value = ApplicationUtils.getByteValue(dataH) * 256 + ApplicationUtils.getByteValue(dataL);
							if (blockingQueue.take().byteValue() == 0x00) {
								if (blockingQueue.take().byteValue() == 0x04) {
									Message msg = new Message();
									msg.what = DATA_GAS_PRESSURE;
									msg.arg1 = value;
									handler.sendMessage(msg);
								}
							}
						} else if (cmdL == BP_POWER_OFF) {
							// The power-off packet is only fixed bytes after its kind byte: 0x01
							// 0x00 0x00 0x05.
							if (blockingQueue.take().byteValue() == 0x01
									&& blockingQueue.take().byteValue() == 0x00
									&& blockingQueue.take().byteValue() == 0x00
									&& blockingQueue.take().byteValue() == 0x05) {
								handler.sendEmptyMessage(DATA_POWER_OFF);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (reset) {
						reset = false;
					} else {
						return;
					}
				}
			}
		}
	}
}

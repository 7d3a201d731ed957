/*
 * Runs one blood-pressure measurement over Bluetooth LE and shows, judges, uploads and shares the
 * result. Binding to BLEService yields the device's GATT service; notifications are then enabled
 * on its RX characteristic, and the ParseThread is started. The broadcast receiver pushes every
 * received byte into blockingQueue. ParseThread takes bytes from that queue, matches them against
 * frame patterns and posts DATA_* messages to the main-thread handler, which updates the views. A
 * start command written to the TX characteristic begins a test, and a posted runnable acts as a
 * watchdog that reports a start error if the device goes quiet.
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
import android.util.Log;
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

public class BSXBPTestActivity extends BaseActivity implements
        View.OnClickListener, CustomWheelDialog.OnButtonClickListener {

	/**
	 * 数据
	 */
	private static final int DATA_START_SUCCESS = 0x00;// 测血压
	private static final int DATA_RESULT = 0x01;// 结果
	private static final int DATA_ERROR = 0x02;// 过程出错
	private static final int DATA_POWER_OFF = 0x03;// 关机
	private static final int DATA_SHUT = 0x04;// 关机
	private static final int DATA_GAS_PRESSURE = 0x05;// 气压

	/**
	 * 血压范围控制
	 */
	private static final int MIN_PRESSURE_MIN = 60;
	private static final int MIN_PRESSURE_MAX = 120;
	private static final int MAX_PRESSURE_MIN = 90;
	private static final int MAX_PRESSURE_MAX = 180;

	/**
	 * The ERROR_* values arrive as arg1 of a DATA_ERROR message; in a device error frame the first
	 * value byte is passed through as this code, so 1 to 7 select a toast and any other value only
	 * ends the test.
	 */
	private static final int ERROR_START = 0x00;
	private static final int ERROR_NO_PRESSURE = 1;
	private static final int ERROR_DISTURB = 2;
	private static final int ERROR_RESULT = 3;
	private static final int ERROR_GAS = 4;
	private static final int ERROR_MEASURE = 5;
	private static final int ERROR_INSTABILITY = 6;
	private static final int ERROR_BP_PASS = 7;
	/**
	 * Unlike the other codes, this one is set by ParseThread itself when a result frame's last
	 * byte is 1.
	 */
	private static final int IRREGULAR_HEART_RATE = 8;

	/**
	 * 气压能够达到的最大值
	 */
	private static final int MAX_PRESSURE = 250;

	/**
	 * 停止测量血压
	 */
	private static final byte BP_STOP = 0x00;
	
	private static final String LOG_TAG = BPTestActivity.class.getName();

	/**
	 * Matches the 0 to 10000 level range of ClipDrawable.
	 */
	private static final int MAX_PROGRESS = 10000;

	/**
	 * Bundle keys that carry the parsed values from ParseThread to the DATA_RESULT case.
	 */
	private static final String EXTRA_BPH = "bp_high";
	private static final String EXTRA_BPL = "bp_low";
	private static final String EXTRA_HB = "bp_hb";

	private TitleBar titleBar;
	private Button btnTest;
	private CircleImageView ivAvatar;
	private TextView tvTime;
	private DualProgressBar barBp;
	private TextView tvBpHigh;
	private TextView tvBpLow;
	private TextView tvHeartBeat;
	private TextView tvSuggest;
	private UserInfo userInfo;
	private TextView tvAge;
	private TextView tvName;

	private Date measureTime;

	/**
	 * Last measured values, kept so a threshold change in onLeftButtonClick can re-evaluate the
	 * suggestion text.
	 */
	private int bph;
	private int bpl;
	private int hb;
	
	private ClipDrawable bpClip;
	/**
	 * Non-null only from a DATA_RESULT until the next start success; Save reports "no result"
	 * while it is null.
	 */
	private SDetail result;
	/**
	 * Blocks a second start command while a measurement is running; endTest clears it.
	 */
	private boolean isTesting = false;
	/**
	 * Becomes true on the first handler message, and only then does the receiver treat a lone zero
	 * byte as a device shutdown.
	 */
	private boolean isStart = false;
	
	private DeviceInfo deviceInfo;

	/*
	 * 蓝牙核心服务
	 *
	 * */
	private BluetoothGattService gattService;
	private BLEService mBluetoothLeService;

	/**
	 * Unbounded queue written by the receiver on the main thread and drained by ParseThread, so
	 * frames may arrive split across notifications.
	 */
	private BlockingQueue<Byte> blockingQueue;
	private ParseThread parseDataTask = new ParseThread();

	/**
	 * Watchdog: if it runs, the test ends with a start error. It is posted 8 s after the start
	 * command and reposted 3 s after each pressure reading.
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
	 * Runs on the main thread, so all view changes from ParseThread go through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			isStart = true;
			switch (what) {

			// endTest runs first so the button and animation reset before the result views appear.
			case DATA_RESULT:
				endTest();
				Bundle data = msg.getData();
				bph = data.getInt(EXTRA_BPH);
				bpl = data.getInt(EXTRA_BPL);
				hb = data.getInt(EXTRA_HB);
				measureTime = new Date();
				// The measure time is the moment the message is handled, not a value from the
				// device.
				result = new SDetail(measureTime, bph, bpl, hb);
				findViewById(R.id.layout_testing).setVisibility(View.GONE);
				findViewById(R.id.layout_test_result).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
				// Re-enabled here because a successful upload disables it.
				findViewById(R.id.btn_save_info).setEnabled(true);
				tvBpLow.setText(String.valueOf(bpl));
				tvBpHigh.setText(String.valueOf(bph));
				tvHeartBeat.setText(String.valueOf(hb));
				barBp.setResult(new int[]{bpl, bph});
				tvTime.setText(TimeRender.formatToSecond(measureTime));
				updateSuggestion(bpl, bph);
				break;

			case DATA_POWER_OFF:
				endTest();
				ToastManager.getInstance().showFail(
						getString(R.string.error_no_power));
				break;

			case DATA_SHUT:
				endTest();
				dismissLoadingDialog();
				ToastManager.getInstance().showFail(
						getString(R.string.error_shut_down));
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
				case ERROR_NO_PRESSURE:
					ToastManager.getInstance().showFail(
							getString(R.string.abnormal_sensor));
					break;
				case ERROR_DISTURB:
					ToastManager.getInstance().showFail(
							getString(R.string.abnormal_heartbeat));
					break;
				case ERROR_RESULT:
					ToastManager.getInstance().showFail(
							getString(R.string.error_result));
					break;
				case ERROR_GAS:
					ToastManager.getInstance().showFail(
							getString(R.string.bp_error_gas));
					break;
				case ERROR_BP_PASS:
					ToastManager.getInstance().showFail(
							getString(R.string.error_bp_pass));
					break;
				case ERROR_MEASURE:
					ToastManager.getInstance().showFail(
							getString(R.string.block));
					break;
				case ERROR_INSTABILITY:
					ToastManager.getInstance().showFail(
							getString(R.string.bp_error_messure));
					break;
				case IRREGULAR_HEART_RATE:
					ToastManager.getInstance().showFail(
							getString(R.string.irregular_heart_rate));
					break;
				}
				break;

			case DATA_START_SUCCESS:
				// Once the device acknowledges the start, the 8 s start watchdog is cancelled; the
				// next one is armed by the first pressure reading.
				removeCallbacks(runnable);
				result = null;
				barBp.clearResult();
				btnTest.setText(getString(R.string.bp_messuring));
				findViewById(R.id.btn_start_test).setEnabled(false);
				btnTest.setBackgroundResource(R.drawable.gray_button_selector);
				findViewById(R.id.layout_testing).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_test_result).setVisibility(View.GONE);
				findViewById(R.id.layout_test_end).setVisibility(View.GONE);
				findViewById(R.id.btn_layout_test_end).setVisibility(View.GONE);
				tvTime.setText(getString(R.string.bp_messuring));
				dismissLoadingDialog();
				break;

			case DATA_GAS_PRESSURE:
				handler.removeCallbacks(runnable);
				// 控制图片
				int pressure = msg.arg1;
				// Scales pressure to the clip level, e.g. a pressure of 125 gives 125 * 10000 /
				// 250 = 5000, half the image.
				bpClip.setLevel(pressure * MAX_PROGRESS
						/ MAX_PRESSURE);
				// Rearming on every reading means a 3 s gap between readings ends the test with a
				// start error.
				handler.postDelayed(runnable, 3 * 1000);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bp_test);
		userInfo = UserUtils.getInstance().loadUser();
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");
		// Created before the receiver is registered, so the receiver never offers bytes to a null
		// queue.
		blockingQueue = new LinkedBlockingDeque<Byte>();
		initViews();
		Intent gattServiceIntent = new Intent(this, BLEService.class);
		bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
		registerAppReceiver(receiver, filter);
	}
	
	/**
	 * Shared teardown for results, errors and shutdown: it cancels the watchdog, discards unparsed
	 * bytes and restores the idle start button.
	 */
	private void endTest() {
		handler.removeCallbacks(runnable);
		blockingQueue.clear();
		findViewById(R.id.btn_start_test).setEnabled(true);
		isTesting = false;
		bpClip.setLevel(0);
		tvTime.setText(getString(R.string.wait_to_test));
		btnTest.setText(getString(R.string.start_test));
		btnTest.setBackgroundResource(R.drawable.green_button_selector);
	}

	@Override
	protected void onDestroy() {
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		}
		unregisterReceiver(receiver);
		// Drops a pending watchdog and any messages ParseThread already posted, so none touch
		// views after destruction.
		handler.removeCallbacksAndMessages(null);
		blockingQueue.clear();
		// Interrupting without reset() makes ParseThread leave its loop instead of restarting it.
		parseDataTask.interrupt();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Tells other components that this Bluetooth session has ended, whichever path leads to
		// finish.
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
		// Assumes the layout gives this ImageView a ClipDrawable; its level drives the inflation
		// animation.
		bpClip = (ClipDrawable) ((ImageView) findViewById(R.id.iv_bp_measuring))
				.getDrawable();
		barBp = (DualProgressBar) findViewById(R.id.bar_bp);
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
		// Gender 0 shows the male icon and 1 the female icon; any other value leaves no icon.
		if (userInfo.getGender().intValue() == 0) {
			tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.male_icon), null, null, null);
		} else if (userInfo.getGender().intValue() == 1) {
			tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.female_icon), null, null, null);
		}
	}

	@Override
	public void onClick(final View view) {
		int id = view.getId();

		if (R.id.hospital_info == id) {
			startActivity(new Intent(this, NearbyHospitalActivity.class));
		} else if (R.id.tv_standard_setting == id) {
			CustomWheelDialog dialog = new CustomWheelDialog(this);
			// Arguments are passed maximum first, so systolic ranges 90 to 180 and diastolic 60 to
			// 120, starting at the stored thresholds.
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
				uploadData.add(result);
				// Uploads a one-item list tagged with the device's manufacturer and terminal ids
				// taken from the launching intent.
				HealthService.getInstance().uploadBpInfo(deviceInfo.getManufactoryId(), deviceInfo.getTerminalId(), uploadData, new NetCallback<Void>() {

					@Override
					public void success(Void responseData) {
						dismissLoadingDialog();
						// Disabling Save stops the same result from being uploaded twice; the next
						// DATA_RESULT enables it again.
						findViewById(R.id.btn_save_info).setEnabled(false);
						ToastManager.getInstance().showSuc(getString(R.string.bp_upload_success));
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
			} else {
				ToastManager.getInstance().showFail(
						getString(R.string.no_bp_result));
			}
		} else if (R.id.btn_start_test == id || R.id.btn_retest == id) {
			// The loading dialog is dismissed by the handler on start success, error or shutdown,
			// or just below when the service is not ready.
			showLoadingDialog(getString(R.string.command_sending));
			if (!isTesting) {
				if (gattService == null || mBluetoothLeService == null) {
					dismissLoadingDialog();
					return;
				}
				// Clearing the queue and resetting the parser keeps leftover bytes and a half-read
				// frame out of the new measurement.
				blockingQueue.clear();
				parseDataTask.reset();
				isTesting = true;
				BluetoothGattCharacteristic character = gattService.getCharacteristic(BLEService.UUID_BLE_BSXBP_TX);
				character.setValue(ApplicationUtils.parseHexStringToBytes("0xbeb001c036"));
				mBluetoothLeService.writeCharacteristic(character);
				// If the device neither acknowledges nor reports pressure within 8 s, the watchdog
				// ends the test.
				handler.postDelayed(runnable, 8 * 1000);
			}
		} else if (R.id.btn_share == id) {
			new AsyncTask<Void, Void, String>() {

				private Bitmap shareBitmap;

				@Override
				protected void onPreExecute() {
					showLoadingDialog(getString(R.string.data_generating));
					// The view is captured here because drawing it must happen on the UI thread,
					// before doInBackground runs.
					shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
				}

				@Override
				protected String doInBackground(Void... params) {
					// The view is drawn to a bitmap on the UI thread, saved here, and the saved
					// file path is handed to the share call.
					String path = new File(getExternalCacheDir(),
							"image/share_cache.jpg").getAbsolutePath();
					return ImageUtils.saveBitmap(shareBitmap, path);
				}

				@Override
				protected void onPostExecute(String result) {
					dismissLoadingDialog();
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.setImgPath(result);
					shareInfo.setTitle(getString(R.string.share_bp_title));
					ShareUtils.share(BSXBPTestActivity.this, shareInfo);
				}

			}.execute();
		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
									   IBinder service) {
			// The binder cast works only because BLEService runs in this process and returns a
			// LocalBinder.
			mBluetoothLeService = ((BLEService.LocalBinder) service).getService();
			gattService = mBluetoothLeService.getSupportedGattService(BLEService.UUID_BLE_BSXBP_SERVICE);
			// Without the expected GATT service nothing can be measured, so the screen closes.
			if (gattService == null) {
				ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
				finish();
			} else {
				// Enabling the descriptor and local notification on RX makes incoming bytes reach
				// the receiver as ACTION_DATA_AVAILABLE broadcasts.
				mBluetoothLeService.setDescriptorNotification(
						gattService.getCharacteristic(BLEService.UUID_BLE_BSXBP_RX), true);
				mBluetoothLeService.setCharacteristicNotification(
						gattService.getCharacteristic(BLEService.UUID_BLE_BSXBP_RX), true);
				// Parsing starts only once notifications are set up; a start click before this
				// returns early because gattService is null.
				parseDataTask.start();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// gattService keeps its old value, but the start path also checks mBluetoothLeService,
			// so no command is sent after a disconnect.
			mBluetoothLeService = null;
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("ACTION_DATA_AVAILABLE".equals(action)) {
				byte[] datas = intent.getByteArrayExtra("EXTRA_DATA");
				if (datas == null) {
					return;
				}

				Log.e("接收设备发送的数据：", BLEService.byte2hex(datas));

				// A single zero byte after the session has started means the device shut down, and
				// it is not queued as frame data.
				if(datas.length == 1 && datas[0] == BP_STOP && isStart) {
					handler.sendEmptyMessage(DATA_SHUT);
					return;
				}

				// Bytes are queued in arrival order; framing is left entirely to ParseThread.
				for (byte data : datas) {
					blockingQueue.offer(data);
				}
			}
		}
	};


	/**
	 * Saves the thresholds picked in the wheel dialog, redraws the bar's normal band and re-judges
	 * the last reading.
	 */
	@Override
	public void onLeftButtonClick(int lowValue, int highValue) {
		HealthUtils.setBpDefault(lowValue, highValue);
		barBp.setValues(lowValue, highValue);
		updateSuggestion(bpl, bph);
	}

	@Override
	public void onRightButtonClick() {
		
	}

	/**
	 * The reading counts as normal only if both values fall strictly inside the thresholds. With
	 * thresholds 60/140, a reading of 80/120 is normal, while 80/140 is not, because bph equals
	 * the limit.
	 */
	private void updateSuggestion(int bpl, int bph) {
		if (bpl > HealthUtils.getDefaultBpLow() && bph < HealthUtils.getDefaultBpHigh()) {
			tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.normal_icon), null, null, null);
			tvSuggest.setText(getString(R.string.bp_normal_hint));
		} else {
			tvSuggest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.abnormal_icon), null, null, null);
			tvSuggest.setText(analyseResult(bpl, bph));
		}
	}

	/**
	 * The choice rests on ph alone: with a high threshold of 140, 150/95 gives the high hint and
	 * 50/110 the low hint.
	 */
	private String analyseResult(int pl, int ph) {
		return ph >= HealthUtils.getDefaultBpHigh() ? getString(R.string.pb_little_high) : getString(R.string.pb_little_low);
	}
	
	/**
	 * Reads one frame per loop pass, blocking on take() for each byte. After any byte that fails
	 * to match, the next pass treats the following byte as the start of a new frame.
	 */
	private class ParseThread extends Thread {

		/**
		 * Tells the catch block that an interrupt came from reset() and parsing should restart,
		 * not stop.
		 */
		private boolean reset = false;

		/**
		 * Interrupting wakes a thread blocked in take(), dropping any half-read frame.
		 */
		public void reset() {
			reset = true;
			interrupt();
		}

		@Override
		public void run() {

			while (true) {
				try {
					// The first two bytes of every frame are consumed without checks; the frame
					// type comes from the next two.
					blockingQueue.take();
					blockingQueue.take();
					byte cmdH = blockingQueue.take();
					byte cmdL = blockingQueue.take();
					// A start acknowledgement must continue with 0x00 and then 0x2F before
					// DATA_START_SUCCESS is posted.
					if (cmdH == 0x02) {
						// 请求各种状态码的处理
						if (cmdL == 0x00) {
							// 开始请求的响应
							byte xorH = blockingQueue.take();
							if (xorH == 0x00) {
								byte count = blockingQueue.take();
								if (count == 0x2F) {// 长度
									handler.sendEmptyMessage(DATA_START_SUCCESS);
								}
							}
						}
					} else if (cmdH == 0x04) {
						// A pressure frame carries two value bytes, high then low, e.g. 0x00 and
						// 0x7D give 0 * 256 + 125 = 125.
						if (cmdL == (byte) 0xCB) {
							byte dataH = blockingQueue.take();
							byte dataL = blockingQueue.take();

							// 传感器气压值
							int pressure = ApplicationUtils.getByteValue(dataH) * 256
									+ ApplicationUtils.getByteValue(dataL);
							// The two trailing bytes of a pressure frame are discarded so the next
							// pass starts at the next frame.
							blockingQueue.take();
							blockingQueue.take();
							// 发送信息
							Message msg = new Message();
							msg.what = DATA_GAS_PRESSURE;
							msg.arg1 = pressure;
							handler.sendMessage(msg);
						}
					} else {
						// Every other header is tested as a result frame, which needs the exact
						// byte sequence D0, C2, 05, CC before four value bytes.
						byte paramH = blockingQueue.take();
						if (paramH == (byte)0xD0) {// 最终结果
							byte paramL = blockingQueue.take();
							if (paramL == (byte)0xC2) {
								byte count = blockingQueue.take();// 长度
								if (count == 0x05) {
									byte xor = blockingQueue.take();
									if (xor == (byte)0xCC) {
										// The value bytes come in order: systolic, diastolic,
										// pulse, then a flag read into hr.
										byte high = blockingQueue.take();
										int bph = ApplicationUtils.getByteValue(high);
										xor = blockingQueue.take();
										int bpl = ApplicationUtils.getByteValue(xor);
										xor = blockingQueue.take();
										int hb = ApplicationUtils.getByteValue(xor);
										xor = blockingQueue.take();

										int hr = ApplicationUtils.getByteValue(xor);
										// Zero diastolic and pulse mark an error frame whose first
										// byte is the error code. Nonzero values with hr 0 form a
										// result and with hr 1 an irregular-rhythm error; any
										// other combination posts nothing and the watchdog, if
										// armed, ends the test.
										if (bpl == 0 && hb == 0) {
											Message msg = new Message();
											msg.what = DATA_ERROR;
											msg.arg1 = bph;
											handler.sendMessage(msg);
										} else if (bpl != 0 && hb != 0 && hr == 0) {
											// 该血压值正常
											Message msg = new Message();
											msg.what = DATA_RESULT;
											Bundle bundle = new Bundle();
											bundle.putInt(EXTRA_BPH, bph);
											bundle.putInt(EXTRA_BPL, bpl);
											bundle.putInt(EXTRA_HB, hb);
											msg.setData(bundle);
											handler.sendMessage(msg);
										} else if (bpl != 0 && hb != 0 && hr == 1) {
											//心率不齐
											Message msg = new Message();
											msg.what = DATA_ERROR;
											msg.arg1 = IRREGULAR_HEART_RATE;
											handler.sendMessage(msg);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An interrupt from reset() clears the flag and resumes reading; any other
					// exception, including the interrupt from onDestroy, ends the thread.
					if (reset) {
						reset = false;
						continue;
					}
					break;
				}
			}
		}
	}
}

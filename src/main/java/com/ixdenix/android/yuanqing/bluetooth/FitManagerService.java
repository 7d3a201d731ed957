/*
 * Runs as a bound Android service that owns one BleManager link to a bracelet: it scans, connects
 * and disconnects through a main-thread Handler, and sends bracelet commands only while
 * isBleConnected is true. Connection results arrive in onConnectionChanged; on connect the service
 * stores the address and id, asks for the hardware version, tells registered ServiceCallBack
 * listeners, starts a pedometer sync and pushes the sleep window. Pedometer chunks land in
 * onPedometerData, which stores them through ExerciseDao, moves the last-sync time forward and,
 * after the last chunk, builds per-day EDetail summaries and uploads them through HealthService.
 * Callers reach the instance through ServerBinder; the upload passes manufactoryId and terminalId
 * as they stand, null if the setters were never called.
 */
package com.ixdenix.android.yuanqing.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lannevel.pripheral.AnywayBracelet;
import com.lannevel.pripheral.AnywayEvent;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.database.daos.ExerciseDao;
import com.ixdenix.android.yuanqing.models.EDetail;
import com.ixdenix.android.yuanqing.models.SleepData;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.bleapi.BleManager;
import com.ixdenix.util.SleepDataCalculation;
import com.ixdenix.util.SportDataCalculation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 手环管理器，本类实现蓝牙连接断开
 */
public class FitManagerService extends Service implements BleManager.BleCallback, AnywayBracelet.AnywayCallback {
	/**
	 * Connect and disconnect requests are queued to mHandler instead of running in the caller, so
	 * they run one at a time and in order on the Handler's thread.
	 */
	private final static int MSG_CONNECT_DEVICE = 1;
	private final static int MSG_DISCONNECT_DEVICE = 2;
	private final ServerBinder m_service = new ServerBinder();
	private BleManager mBleManager;
	private String terminalId;
	private String manufactoryId;

	/**
	 * An empty string means no remembered device; onCreate, hasConnectedDevice and the forget path
	 * all rely on that.
	 */
	private String target_address = "";
	private AnywayBracelet bleBracelet = null;
	/**
	 * Set only in onBleDeviceConnected and cleared on disconnect; sendCmd and startSync check it
	 * before touching bleBracelet.
	 */
	private boolean isBleConnected = false;
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Listeners are called in registration order; registerServiceCallBack keeps out duplicates.
	 */
	private ArrayList<ServiceCallBack> mCallbacks = new ArrayList<ServiceCallBack>();
	private String hardwareVersion = "";
	/**
	 * A Handler built without a Looper argument binds to the thread that creates the service,
	 * normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_CONNECT_DEVICE:
					// Cleared first so a failed device lookup leaves no stale bracelet from an
					// earlier connection.
					bleBracelet = null;
					BluetoothDevice device = adapter.getRemoteDevice(target_address);
					if (device != null) {
						bleBracelet = AnywayBracelet.connectAnywayBracelet(mBleManager, device, FitManagerService.this);
					}
					break;
				case MSG_DISCONNECT_DEVICE:
					// arg1 of 1 means forget: the saved address is blanked, so after a restart
					// onCreate restores nothing and hasConnectedDevice returns false.
					boolean forget = msg.arg1 == 1;
					if (forget) {
						target_address = "";
						HealthUtils.saveDeviceAddress(target_address);
					}
					if (mBleManager != null) {
						mBleManager.disconnect();
					}
					// State is reset here at once rather than waiting for onConnectionChanged to
					// report the disconnect.
					isBleConnected = false;
					bleBracelet = null;
					break;
			}
		}


	};

	public IBinder onBind(Intent arg0) {
		return m_service;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		if (mBleManager != null) {
			mBleManager.disconnect();
		}
		isBleConnected = false;
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service passes itself as the BleCallback, then restores the remembered address so
		// getBluetoothDevice and hasConnectedDevice work before any new connect.
		mBleManager = BleManager.createBleManager(this, this);
		if (!"".equals(HealthUtils.getDeviceAddress())) {
			target_address = HealthUtils.getDeviceAddress();
		}
	}


	public boolean isDeviceConnected() {
		Log.v("zzz", "isDeviceConnected is " + isBleConnected);
		return isBleConnected;
	}

	public boolean startScan() {
		return mBleManager.scanBleDevice();
	}

	public void stopScan() {
		mBleManager.stopScan();
	}

	public void connectBleDevice(BluetoothDevice device) {
		// The handler reads target_address only when the message runs, so dropping a pending
		// connect means rapid calls connect only to the last device given.
		if (mHandler.hasMessages(MSG_CONNECT_DEVICE)) {
			mHandler.removeMessages(MSG_CONNECT_DEVICE);
		}
		target_address = device.getAddress();
		mHandler.sendEmptyMessage(MSG_CONNECT_DEVICE);
	}

	public void disconnectBleDevice(boolean forget) {
		// The boolean travels as arg1, 1 for forget and 0 otherwise.
		mHandler.obtainMessage(MSG_DISCONNECT_DEVICE, forget ? 1 : 0, 0).sendToTarget();
	}

	/**
	 * 设置睡眠时间
	 */
	public void saveSleep() {
		// Does nothing when not connected. The stored hour and minute become today's start and
		// end; when end is not after start, the window crosses midnight. Example: 22:00 to 07:00
		// at 02:00 moves start to yesterday 22:00, and 02:00 falls inside, so isNowInSleep is
		// true.
		if (isDeviceConnected()) {
			boolean isNowInSleep = false;
			boolean isNextDay = false;
			int[] start = HealthUtils.getStartTime();
			int[] end = HealthUtils.getEndTime();
			int startHour = start[0];
			int startMinute = start[1];
			int endHour = end[0];
			int endMinute = end[1];
			Calendar mStartTime = ApplicationUtils.getCustomCalendarDay(Calendar.getInstance());
			Calendar mEndTime = ApplicationUtils.getCustomCalendarDay(Calendar.getInstance());
			mStartTime.set(Calendar.HOUR_OF_DAY, startHour);
			mStartTime.set(Calendar.MINUTE, startMinute);
			mEndTime.set(Calendar.HOUR_OF_DAY, endHour);
			mEndTime.set(Calendar.MINUTE, endMinute);
			if (mEndTime.after(mStartTime)) {
			} else {
				mStartTime.add(Calendar.DAY_OF_MONTH, -1);
				isNextDay = true;
			}
			Calendar curr = Calendar.getInstance();
			if (curr.getTimeInMillis() >= mStartTime.getTimeInMillis() &&
					curr.getTimeInMillis() <= mEndTime.getTimeInMillis()) {
				isNowInSleep = true;
			}
			// Start is moved back to today, so the command always gets today's start and end, even
			// when start is later than end.
			if (isNextDay) {
				mStartTime.add(Calendar.DAY_OF_MONTH, 1);
			}
			curr = Calendar.getInstance();
			//秒设置为0
			curr.set(Calendar.SECOND, 0);
			curr.set(Calendar.MILLISECOND, 0);
			//已经在睡眠期内，或者睡眠开始时间已经过去
			if ((isNowInSleep) || (!mStartTime.after(curr))) {
				Log.i("FitManagerService", "手环已经进入睡眠模式，本次设置次日生效");
			}
			Log.v("ttt", "sleep start date is "
					+ getString(R.string.date_format2, mStartTime, mStartTime, mStartTime, mStartTime, mStartTime));
			Log.v("ttt", "sleep end date is "
					+ getString(R.string.date_format2, mEndTime, mEndTime, mEndTime, mEndTime, mEndTime));
			setSleepTime(mStartTime.getTimeInMillis(), mEndTime.getTimeInMillis());
		}
	}

	/**
	 * Returns false when no bracelet is connected, because it goes through sendCmd.
	 */
	public boolean setSleepTime(long sleep_time, long wake_time) {
		return sendCmd(AnywayEvent.createSleepCommand(sleep_time, wake_time));
	}

	private boolean startSync() {
		long sync = HealthUtils.getLastSync();
		// The stored last-sync time is read into a GMT calendar, the same zone onPedometerData
		// uses when it writes it.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis(sync);
		Log.v("ttt", "start  Sync last date is "
				+ getString(R.string.date_format2, cal, cal, cal, cal, cal));
		// Short-circuit: bleBracelet is only used once isBleConnected is true.
		return isBleConnected && bleBracelet.syncPedometerData(cal);

	}

	public boolean queryBattery() {
		return sendCmd(AnywayEvent.createBatteryCommand());
	}

	public boolean SyncExerciseDate() {
		return startSync();
	}

	public boolean resetRing() {
		return sendCmd(AnywayEvent.clearPedometerData());
	}

	/**
	 * Every command goes through here; the result is false when disconnected or when the bracelet
	 * rejects the send.
	 */
	private boolean sendCmd(byte[] cmd) {
		return isBleConnected && bleBracelet.sendCommand(cmd);
	}

	/***
	 * BleCallBack and  AnywayCallback implement
	 */
	@Override
	public void onFoundDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		for (ServiceCallBack callback : mCallbacks) {
			callback.onDeviceFound(device);
		}
	}

	@Override
	public void onConnectionChanged(boolean success, int status, boolean connected) {
		Log.v("www", "onConnectionChanged " + success + "   " + status + "  " + connected);
		Log.v("zzz", "onConnectionChanged " + success + "   " + status + "  " + connected);
		// Only status 0 is handled. Any other status, or success with connected false, leaves the
		// state unchanged.
		switch (status) {
			case 0:
				if (success) {
					onBleDeviceConnected(connected);
				} else {
					onBleDeviceDisConnect();
				}
				break;
		}
	}

	//连接成功了一个bracelet
	private void onBleDeviceConnected(boolean connected) {
		// isBleConnected must be true before sendCmd below, or the version query would be dropped.
		if (connected) {
			HealthUtils.saveDeviceAddress(target_address);
			HealthUtils.saveDeviceID(bleBracelet.getId() + "");
			isBleConnected = true;
			//发送读取硬件版本的命令
			hardwareVersion = "";
			sendCmd(AnywayEvent.queryHardWareVersion());
			for (ServiceCallBack callback : mCallbacks) {
				callback.onDeviceStatusChanged(true);
			}
			SyncExerciseDate();
			saveSleep();
		}
	}

	private void onBleDeviceDisConnect() {
		Log.v("ddd", "service isBleConnected " + isBleConnected);
		if (isBleConnected) {
			isBleConnected = false;
			for (ServiceCallBack callback : mCallbacks) {
				callback.onDeviceStatusChanged(false);
			}
		}
	}

	@Override
	public void onPedometerData(int progress, long date, int[] values) {
		if (values != null) {
			Log.v("ddd", "onPedometerData :" + values.length);
		}
		//无数据
		if (values != null && values.length == 1 && values[0] == -1) {
			values = null;
		}
		if (values != null) {
			Calendar save_time = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			save_time.setTimeInMillis(date);
			String save_str = getString(R.string.date_format2, save_time, save_time, save_time, save_time, save_time);
			// Each value covers five minutes: 12 values starting at date end at date + 3,600,000
			// ms, and that end becomes the next sync start.
			save_time.setTimeInMillis(date + values.length * 5 * 60 * 1000);
			String end_str = getString(R.string.date_format2, save_time, save_time, save_time, save_time, save_time);

			Log.v("ttt", "save syn time is " + save_str + "   " + end_str);
			DataBaseManager.getInstance().getDaoSession().getExerciseDao();
			ExerciseDao.addPedometerData(this, date, values);
			HealthUtils.saveLastSync(date + values.length * 5 * 60 * 1000);
		}
		for (ServiceCallBack callback : mCallbacks) {
			Log.v("ddd", "onPedometerData call back");
			// isFinish is false only when progress is -1.
			callback.onPedometerData(progress != -1);
		}

		//同步手环数据到服务器（同步结束后）
		if (progress != -1) {
			syncDataToNetwork(manufactoryId, terminalId);
		}
	}

	private boolean sendSmsEvent() {
		return sendCmd(AnywayEvent.createSMSEventCommand());
	}

	public boolean hasConnectedDevice() {
		return !"".equals(target_address);
	}

	public String getHardWare() {
		return hardwareVersion;
	}

	@Override
	public void onNotify(byte[] cmd) {
		// The first byte, read as unsigned, picks the reply type; ids other than 13, 16 and 15 are
		// ignored.
		int id = cmd[0] & 0xff;
		if (id == AnywayEvent.PERIPHERAL_ID) {
			HealthUtils.saveDeviceID(AnywayEvent.retrieveId(cmd) + "");
		} else if (id == AnywayEvent.HARDWARE_VERSION) {
			//获取手环的硬件版本
			hardwareVersion = AnywayEvent.retrieveHardVersion(cmd);
		} else if (id == AnywayEvent.BATTERY) {
			// 电量返回，发消息
			float battery = AnywayEvent.retrieveBattery(cmd);
			// The fraction is scaled to a whole percent by truncation, e.g. 0.857 becomes 85.
			int value = (int) (battery * 100);
			Log.v("ddd", "battery is " + value);
			for (ServiceCallBack callback : mCallbacks) {
				callback.onBatteryQuery(value);
			}
		}
	}


	public static interface ServiceCallBack {
		void onDeviceFound(BluetoothDevice device);

		void onDeviceStatusChanged(boolean connected);

		void onPedometerData(boolean isFinish);

		void onBatteryQuery(int percent);
	}


	public void registerServiceCallBack(ServiceCallBack callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void UnRegisterServiceCallBack(ServiceCallBack callback) {
		mCallbacks.remove(callback);
	}

	public class ServerBinder extends Binder {
		/**
		 * Returns the outer service instance itself, so bound clients call its public methods
		 * directly.
		 */
		public FitManagerService getServiceInterface() {
			return FitManagerService.this;
		}
	}

	public BluetoothDevice getBluetoothDevice() {
		// Uses the stored address whether or not a link is up.
		return adapter.getRemoteDevice(target_address);
	}

	/**
	 * Builds one EDetail per calendar day, from midnight of the last sync date through today. With
	 * no saved date (0) it starts three days back, giving four entries; with yesterday saved it
	 * sends yesterday and today.
	 */
	public void syncDataToNetwork(String manufactoryId, String terminalId) {
		Calendar curr = ApplicationUtils.getCustomCalendarDay(Calendar.getInstance());
		//如果为第一次同步，那么记录同步日期为3天之前
		long lastSyncDate = HealthUtils.getLastSyncDate();
		//第一次同步，同步三天的数据.
		if (lastSyncDate == 0) {
			Calendar calendar = (Calendar) curr.clone();
			calendar.add(Calendar.DAY_OF_MONTH, -3);
			lastSyncDate = calendar.getTimeInMillis();
		}
		Calendar lastSyncDateCalendar = Calendar.getInstance();
		lastSyncDateCalendar.setTimeInMillis(lastSyncDate);
		lastSyncDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
		lastSyncDateCalendar.set(Calendar.MINUTE, 0);
		lastSyncDateCalendar.set(Calendar.SECOND, 0);
		lastSyncDateCalendar.set(Calendar.MILLISECOND, 0);
		List<EDetail> eDetails = new ArrayList<EDetail>();

		String todayStr = getString(R.string.date_format2, curr, curr, curr, curr, curr);
		Log.i("todayStr", todayStr);
		while (!lastSyncDateCalendar.after(curr)) {
			eDetails.add(getData(lastSyncDateCalendar));
			String lastsync = getString(R.string.date_format2, lastSyncDateCalendar, lastSyncDateCalendar,
					lastSyncDateCalendar, lastSyncDateCalendar, lastSyncDateCalendar);
			Log.i("SyncDataToNetwork", lastsync);
			lastSyncDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		//把时间调回最后同步的一天
		lastSyncDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
		String lastStr = getString(R.string.date_format2,
				lastSyncDateCalendar, lastSyncDateCalendar, lastSyncDateCalendar, lastSyncDateCalendar, lastSyncDateCalendar);
		Log.i("lastStr", lastStr);
		HealthUtils.saveLastSyncDate(lastSyncDateCalendar.getTimeInMillis());
		HealthService.getInstance().uploadWristbandsInfo(manufactoryId, terminalId, eDetails, new NetCallback<Void>() {
			@Override
			public void success(Void responseData) {
				Log.i("FitManagerService", " 同步手环数据到网络上成功");
			}

			@Override
			public void failure(int errorCode, String msg) {
				Log.i("FitManagerService", " 同步手环数据到网络上失败" + msg);
			}

			@Override
			public void internalFailure() {
				Log.i("FitManagerService", " 同步手环数据到网络上失败，网络异常");
			}
		});
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * Reads the stored step data for the day and runs it through SportDataCalculation with the
	 * user's profile, passing weight divided by 10. The step fields are filled only when the step
	 * total is nonzero, and sleep whenever the sleep array does not start with -1.
	 */
	private EDetail getData(Calendar day) {
		EDetail eDetail = new EDetail();
		eDetail.setMeasuredAt(day.getTime());
		//查询数据库中的数据并分析，生成与服务器交互的对象
		DataBaseManager.getInstance().getDaoSession().getExerciseDao();
		int[] stepNum = ExerciseDao.querySportDataForUI(this, day);
		UserInfo info = UserUtils.getInstance().loadUser();
		int age = TimeRender.parseIntAge(info.getBirthday());
		SportDataCalculation dc = new SportDataCalculation(info.getHeight(), info.getWeight().intValue() / 10, age, info.getGender());
		SportDataCalculation.OutputData out = dc.calcuRunningData(stepNum);
		int[] start = HealthUtils.getStartTime();
		int[] end = HealthUtils.getEndTime();
		int startHour = start[0];
		int startMinute = start[1];
		int endHour = end[0];
		int endMinute = end[1];
		SleepData sd = new SleepData(startHour, startMinute, endHour, endMinute);
		int[] s = ExerciseDao.querySleepByday(FitManagerService.this, day, sd);
		if (s[0] != -1) {
			SleepDataCalculation sdc = new SleepDataCalculation();
			SleepDataCalculation.OutputData sleepData = sdc.calcuSleepData(s);
			// Sleep counts are divided by 12 and multiplied by 3600, so a count of 24 gives
			// 7200.
			float shallow = sleepData.num_shllow_sleep_time / 12.0F * 3600.0F;
			float deep = sleepData.num_deep_sleep_time / 12.0F * 3600.0F;
			eDetail.setShallowDuration(Float.valueOf(shallow).intValue());
			eDetail.setDeepDuration(Float.valueOf(deep).intValue());
		}
		if (out.total_count != 0) {
			eDetail.setStepCount(Float.valueOf(out.total_count).intValue());
			// Floats are sent as scaled integers, truncated: distances ×10000 and calories ×10, so
			// a distance of 1.25 becomes 12500.
			eDetail.setDistance(Float.valueOf(out.total_distance * 10000).intValue());
			eDetail.setCalories(Float.valueOf(out.total_calories * 10).intValue());
			eDetail.setWalkCount(Float.valueOf(out.walk_count).intValue());
			eDetail.setWalkDistance(Float.valueOf(out.walk_distance * 10000).intValue());
			eDetail.setWalkCalories(Float.valueOf(out.walk_calories * 10).intValue());
			eDetail.setRunCount(Float.valueOf(out.run_count).intValue());
			eDetail.setRunDistance(Float.valueOf(out.run_distance * 10000).intValue());
			eDetail.setRunCalories(Float.valueOf(out.run_calories * 10).intValue());
		}
		return eDetail;
	}

	public void setManufactoryId(String manufactoryId) {
		this.manufactoryId = manufactoryId;
	}


}

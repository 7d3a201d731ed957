/*
 * Shows one day of bracelet data: step count, distance, energy and progress towards a distance
 * target, plus sleep totals, with a toggle between the sport and sleep panels. On creation it
 * fills the views from the stored user and settings, binds to FitManagerService, and starts a
 * QueryThread. The thread reads step and sleep data for currentCalendar through ExerciseDao,
 * converts them with SportDataCalculation and SleepDataCalculation, and writes the results into
 * the shared EDetail. It then posts a message to the main-thread handler, which closes the loading
 * dialog and calls updateViews; both sides lock the activity, so the views never read a
 * half-written detail. Each pedometer callback from the bound service starts another query.
 */
package com.ixdenix.android.yuanqing.health;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.bluetooth.FitManagerService;
import com.ixdenix.android.yuanqing.bluetooth.FitServiceBindWrapper;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.database.daos.ExerciseDao;
import com.ixdenix.android.yuanqing.models.DeviceInfo;
import com.ixdenix.android.yuanqing.models.EDetail;
import com.ixdenix.android.yuanqing.models.ShareInfo;
import com.ixdenix.android.yuanqing.models.SleepData;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.ImageUtils;
import com.ixdenix.android.yuanqing.tools.ShareUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.BreakRoundProgress;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.HalfRoundProgress;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.util.SleepDataCalculation;
import com.ixdenix.util.SportDataCalculation;

import java.io.File;
import java.util.Calendar;

/**
 * Acts as the click listener for its own buttons and as the service callback, so the bound
 * FitManagerService can report pedometer data here.
 */
public class BraceletActivity extends BaseActivity implements View.OnClickListener,
		FitManagerService.ServiceCallBack {
	/**
	 * currentMode holds one of these two values; the history button reads it to choose between the
	 * sleep and sport history screens.
	 */
	private static final int MODE_SPORT = 0x1;
	private static final int MODE_SLEEP = 0x2;
	private int currentMode = MODE_SPORT;
	private TitleBar titleBar;
	private TextView tvName, tvAge, tvDistance, tvEnergy, tvStep, tvProgress, tvSleepTime, tvDeepTime, tvShallowTime,
			tvLargeDeepHour, tvLargeDeepMinute,
			tvLargeSleepHour, tvLargeSleepMinute;
	private CircleImageView ivAvatar;
	private BreakRoundProgress sleepProgress;
	private HalfRoundProgress targetProgress;
	private UserInfo userInfo;
	private DeviceInfo deviceInfo;

	// sleep setting
	private int sleepStartHour, sleepStartMinute, sleepEndHour, sleepEndMinute;

	/**
	 * Set by updateTargetView from HealthUtils, where -1 means no target. updateViews divides by
	 * it, but only when it is positive.
	 */
	private int targetDistance;

	/**
	 * Request codes for startActivityForResult, which onActivityResult uses to tell the two
	 * settings screens apart.
	 */
	private static final int SLEEP_TIME_SETTING = 0x2;
	private static final int TARGET_SETTING = 0x1;

	/**
	 * What codes QueryThread sends to the handler; both redraw the views, and only the empty case
	 * adds a toast.
	 */
	private static final int MSG_QUERY_FINISH = 0x1;
	private static final int MSG_QUERY_EMPTY = 0x2;

	/**
	 * Wraps the bind and unbind calls; it is bound in initViews and unbound in onDestroy.
	 */
	private FitService service_wapper;
	/**
	 * Created once in onCreate and reused by every query; QueryThread overwrites its fields and
	 * updateViews reads them, both under the activity lock.
	 */
	private EDetail detail;
	/**
	 * Null until serviceConnected and again after serviceDisconnected, so every use checks it
	 * first.
	 */
	private FitManagerService fit_service = null;
	private ExerciseDao exerciseDao;

	/**
	 * Computed once when the activity object is built, so every query in this screen's lifetime
	 * asks for the same day.
	 */
	Calendar currentCalendar = ApplicationUtils.getCustomCalendarDay(Calendar
			.getInstance());

	/**
	 * The no-argument Handler binds to the looper of the creating thread, which is the main thread
	 * during field setup, so messages sent from QueryThread are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each result message closes the loading dialog opened before the query started.
			dismissLoadingDialog();
			switch (msg.what) {
			case MSG_QUERY_FINISH:
				updateViews();
				break;
			case MSG_QUERY_EMPTY:
				updateViews();
				Toast.makeText(
						BraceletActivity.this,
						"您今天还没有运动哦，赶紧行动起来吧！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bracelet);
		// Loaded before initViews, which reads the avatar, nickname, birthday and gender from it.
		userInfo = UserUtils.getInstance().loadUser();

		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra(
				"extra_device_info");
		detail = new EDetail();
		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		titleBar.setTitle(getString(R.string.today_sport));

		targetProgress = (HalfRoundProgress) findViewById(R.id.round_progress);

		findViewById(R.id.btn_history).setOnClickListener(this);
		findViewById(R.id.btn_target_setting).setOnClickListener(this);
		findViewById(R.id.btn_sleep_setting).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		// user info
		ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
		ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(),
				ivAvatar, ImageManager.TYPE_AVATAR);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvName.setText(userInfo.getNickName());
		tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));

		// Gender 0 gets the male_icon drawable and 1 gets female_icon; any other value leaves the
		// age text without an icon.
		if (userInfo.getGender() == 0x0) {
			tvAge.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.male_icon), null,
					null, null);
		} else if (userInfo.getGender() == 0x1) {
			tvAge.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.female_icon), null,
					null, null);
		}

		// today sport
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		tvEnergy = (TextView) findViewById(R.id.tv_energy);
		tvStep = (TextView) findViewById(R.id.tv_step);
		tvProgress = (TextView) findViewById(R.id.tv_target);

		// action
		TextView btnSport = (TextView) findViewById(R.id.btn_sport);
		btnSport.setSelected(true);
		btnSport.setOnClickListener(this);
		findViewById(R.id.btn_sleep).setOnClickListener(this);

		// yesterday sleep
		tvSleepTime = (TextView) findViewById(R.id.tv_sleep);
		tvDeepTime = (TextView) findViewById(R.id.tv_deep_sleep);
		tvShallowTime = (TextView) findViewById(R.id.tv_shallow_sleep);
		tvLargeDeepHour = (TextView) findViewById(R.id.deep_hour);
		tvLargeDeepMinute = (TextView) findViewById(R.id.deep_minute);
		tvLargeSleepHour = (TextView) findViewById(R.id.sleep_hour);
		tvLargeSleepMinute = (TextView) findViewById(R.id.sleep_minute);
		sleepProgress = (BreakRoundProgress) findViewById(R.id.sleep_progress);

		// update target view
		updateTargetView();
		// update sleep time view
		updateSleepTimeView();

		exerciseDao = DataBaseManager.getInstance().getDaoSession()
				.getExerciseDao();

		// Binding is asynchronous; fit_service stays null until FitService.serviceConnected runs.
		service_wapper = new FitService();
		service_wapper.bindManagerService(this);

		// updateSleepTimeView has already filled the sleep window fields that QueryThread reads,
		// and the dialog stays up until the handler receives the thread's message.
		showLoadingDialog(getString(R.string.sync_bracelet_data));
		new QueryThread().start();

	}

	private void updateTargetView() {
		targetDistance = HealthUtils.getTargetDistance();
		// -1 shows the setting hint and a click_setting label instead of the target layout.
		if (targetDistance == -1) {
			findViewById(R.id.target_setting_hint).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_target).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_target_distance))
					.setText(getString(R.string.click_setting));
		} else {
			findViewById(R.id.layout_target).setVisibility(View.VISIBLE);
			findViewById(R.id.target_setting_hint).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_target_distance))
					.setText(targetDistance + "m");
		}
	}

	private void updateSleepTimeView() {
		// Each array is read as [hour, minute]; the four values become the window that QueryThread
		// passes to SleepData.
		int[] startTime = HealthUtils.getStartTime();
		int[] endTime = HealthUtils.getEndTime();
		sleepStartHour = startTime[0];
		sleepStartMinute = startTime[1];
		sleepEndHour = endTime[0];
		sleepEndMinute = endTime[1];

		((TextView) findViewById(R.id.tv_sleep_duration)).setText(String
				.format(getString(R.string.sleep_time_duration),
						sleepStartHour, sleepStartMinute, sleepEndHour,
						sleepEndMinute));
	}

	/**
	 * Synchronized on the activity, the same monitor QueryThread holds while it writes detail, so
	 * a redraw never sees a half-updated detail.
	 */
	private synchronized void updateViews() {
		// Distance is stored ×10000 and shown by integer /100 and then /100.0F. For example, 12345
		// becomes 123 and then 1.23, which truncates to two decimals.
		if (detail != null) {
			// today
			tvDistance.setText(String.valueOf(detail.getDistance()
					/ 100 / 100.0F));
			// Calories are stored ×10, so integer /10 shows whole units truncated: 527 shows as
			// 52.
			tvEnergy.setText(String.valueOf(detail.getCalories() / 10));
			tvStep.setText(String.valueOf(detail.getStepCount()));
			// target
			if (targetDistance <= 0) {
				targetProgress.setProgress(0);
				tvProgress.setText("0");
			} else {
				// Distance /10 gives the stored total_distance ×1000, on the same scale as the
				// target shown with "m". For example, 12345/10 = 1234, ×100 = 123400, and /2000 =
				// 61 percent; the result is capped at 100.
				int progress = detail.getDistance() / 10 * 100 / targetDistance;
				if (progress > 100) {
					progress = 100;
				}
				targetProgress.setProgress(progress);
				tvProgress.setText(String.valueOf(progress));
			}

			// sleep
			if (detail.getShallowDuration() != 0 || detail.getDeepDuration() != 0) {

				// Durations are seconds. Hours come from /3600 and minutes from %3600/60, so 27000
				// shows as 7 h 30 min.
				tvLargeSleepHour
						.setText(String
								.valueOf((detail.getShallowDuration() + detail
										.getDeepDuration()) / 3600));
				tvLargeSleepMinute
						.setText(String
								.valueOf((detail.getShallowDuration() + detail
										.getDeepDuration()) % 3600 / 60));
				tvLargeDeepHour.setText(String.valueOf(detail
						.getDeepDuration() / 3600));
				tvLargeDeepMinute.setText(String.valueOf(detail
						.getDeepDuration() % 3600 / 60));
				tvSleepTime
						.setText(String
								.format(getString(R.string.sleep_time_complete),
										(detail.getShallowDuration() + detail
												.getDeepDuration()) / 3600,
										(detail.getShallowDuration() + detail
												.getDeepDuration()) % 3600 / 60));
				tvDeepTime
						.setText(String
								.format(getString(R.string.sleep_time_complete),
										detail.getDeepDuration() / 3600,
										detail.getDeepDuration() % 3600 / 60));
				tvShallowTime.setText(String.format(
						getString(R.string.sleep_time_complete),
						detail.getShallowDuration() / 3600,
						detail.getShallowDuration() % 3600 / 60));
				// Shallow sleep as a percentage of total sleep, which the break-round progress
				// draws. This line is only reached when at least one duration is non-zero.
				sleepProgress.setProgress(detail.getShallowDuration() * 100
						/ (detail.getDeepDuration() + detail
								.getShallowDuration()));
			}
		} else {
			// today
			tvDistance.setText("0");
			tvEnergy.setText("0");
			tvStep.setText("0");
			tvProgress.setText("0");
			targetProgress.setProgress(0);

			// sleep
			tvLargeSleepHour.setText("0");
			tvLargeSleepMinute.setText("0");
			tvLargeDeepHour.setText("0");
			tvLargeDeepMinute.setText("0");

			tvSleepTime.setText(String.format(
					getString(R.string.sleep_time_complete), 0, 0));
			tvDeepTime.setText(String.format(
					getString(R.string.sleep_time_complete), 0, 0));
			tvShallowTime.setText(String.format(
					getString(R.string.sleep_time_complete), 0, 0));
			sleepProgress.setProgress(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; several buttons share this listener.
		int id = v.getId();
		if (R.id.btn_history == id) {
			// The mode is set by the sport and sleep toggle buttons below.
			if (currentMode == MODE_SLEEP) {
				startActivity(new Intent(BraceletActivity.this,
						SleepHistoryActivity.class));
			} else if (currentMode == MODE_SPORT) {
				startActivity(new Intent(BraceletActivity.this,
						SportHistoryActivity.class));
			}
		} else if (R.id.btn_target_setting == id) {
			// The result comes back in onActivityResult under TARGET_SETTING.
			startActivityForResult(new Intent(BraceletActivity.this,
					SportTargetActivity.class), TARGET_SETTING);
		} else if (R.id.btn_sleep_setting == id) {
			startActivityForResult(new Intent(BraceletActivity.this,
					SleepTimeSettingActivity.class), SLEEP_TIME_SETTING);
		} else if (R.id.btn_sleep == id) {
			// A tap on the already selected tab does nothing. Otherwise it swaps the panels,
			// divider, settings button and title, and sets currentMode for the history button.
			if (!v.isSelected()) {
				v.setSelected(true);
				findViewById(R.id.btn_sport).setSelected(false);
				findViewById(R.id.date_divider).setBackgroundResource(
						R.drawable.date_divider_2);
				findViewById(R.id.layout_sleep).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_sleep_progress).setVisibility(
						View.VISIBLE);
				findViewById(R.id.layout_sport).setVisibility(View.GONE);
				findViewById(R.id.layout_sport_progress)
						.setVisibility(View.GONE);
				findViewById(R.id.btn_target_setting).setVisibility(View.GONE);
				findViewById(R.id.btn_sleep_setting).setVisibility(
						View.VISIBLE);
				titleBar.setTitle(getString(R.string.yesterday_sleep));
				currentMode = MODE_SLEEP;
			}

		} else if (R.id.btn_sport == id) {
			if (!v.isSelected()) {
				v.setSelected(true);
				findViewById(R.id.btn_sleep).setSelected(false);
				findViewById(R.id.date_divider).setBackgroundResource(
						R.drawable.date_divider_1);
				findViewById(R.id.layout_sleep).setVisibility(View.GONE);
				findViewById(R.id.layout_sleep_progress).setVisibility(
						View.GONE);
				findViewById(R.id.layout_sport).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_sport_progress).setVisibility(
						View.VISIBLE);
				findViewById(R.id.btn_target_setting).setVisibility(
						View.VISIBLE);
				findViewById(R.id.btn_sleep_setting).setVisibility(View.GONE);
				titleBar.setTitle(getString(R.string.today_sport));
				currentMode = MODE_SPORT;
			}

		} else if (R.id.btn_share == id) {
			// 分享
					new AsyncTask<Void, Void, String>() {
						// Rendered from share_bg in onPreExecute, which runs on the UI thread
						// where views may be read, then saved in doInBackground.
						private Bitmap shareBitmap;

						@Override
						protected void onPreExecute() {
							showLoadingDialog(getString(R.string.data_generating));
							View shareView = findViewById(R.id.share_bg);
							shareBitmap = ImageUtils.convertViewToBitmap(shareView);
						};

						@Override
						protected String doInBackground(
								Void... params) {
							// Saves the share area, rendered in onPreExecute, into an image file
							// under the external cache directory; the path that comes back is
							// given to ShareUtils in onPostExecute.
							String shareImagePath = new File(getExternalCacheDir(),
									"image/share_cache.jpg").getAbsolutePath();
							return ImageUtils.saveBitmap(
									shareBitmap,
									shareImagePath);
						}

						@Override
						protected void onPostExecute(String result) {
							// The path returned by doInBackground becomes the image of the
							// ShareInfo handed to ShareUtils.
							dismissLoadingDialog();
							ShareInfo shareInfo = new ShareInfo();
							shareInfo.setImgPath(result);
							shareInfo.setTitle(getString(R.string.share_bp_title));
							ShareUtils.share(BraceletActivity.this, shareInfo);
						};
					}.execute();
		}
	}

	@Override
	protected void onDestroy() {
		// The callback is dropped before unbinding, so no sync reaches a closed screen; the
		// bracelet stays connected in the started service.
		if (fit_service != null) {
			fit_service.UnRegisterServiceCallBack(this);
		}
		service_wapper.unbindManagerService();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new target only needs the progress recomputed from the current detail, so no new query
		// is run.
		if (requestCode == TARGET_SETTING && resultCode == RESULT_OK) {
			updateTargetView();
			updateViews();
		} else if (requestCode == SLEEP_TIME_SETTING && resultCode == RESULT_OK) {
			updateSleepTimeView();
			// Only reached when the service is bound; the new window from updateSleepTimeView is
			// already in the fields.
			if (fit_service != null) {
				fit_service.saveSleep();
			}
		}
	}

	/**
	 * Runs the database reads and calculations off the main thread. It starts from initViews and
	 * from each onPedometerData, so several may run at once; the activity lock serializes their
	 * writes to detail.
	 */
	class QueryThread extends Thread {
		@Override
		public void run() {
			super.run();

			// The user is reloaded here, so height, weight, age and gender reflect the stored
			// profile at query time.
			int[] steps = ExerciseDao.querySportDataForUI(BraceletActivity.this,currentCalendar);
			// 更新详情
			UserInfo info = UserUtils.getInstance().loadUser();
			int age = TimeRender.parseIntAge(info.getBirthday());
			// Weight is passed divided by 10, as the calculation receives it.
			SportDataCalculation sportCal = new SportDataCalculation(
					info.getHeight(), info.getWeight() / 10, age,
					info.getGender());
			SportDataCalculation.OutputData out = sportCal
					.calcuRunningData(steps);
			// 更新睡眠详情
			SleepData sleep = new SleepData(sleepStartHour, sleepStartMinute,
					sleepEndHour, sleepEndMinute);
			int[] sleeps = ExerciseDao.querySleepByday(BraceletActivity.this,
					currentCalendar, sleep);
			// The activity lock is held while detail is written and the message is sent, matching
			// the synchronized updateViews.
			synchronized (BraceletActivity.this) {

				// A first element of -1 leaves the sleep fields of detail as they were.
				if (sleeps[0] != -1) {
					SleepDataCalculation sleepCal = new SleepDataCalculation();

					SleepDataCalculation.OutputData sleepData = sleepCal
							.calcuSleepData(sleeps);

					// Each 12 counts become one hour of seconds: 30 counts give 30/12×3600 = 9000
					// s, which is 2.5 h.
					float shallowTime = (float) sleepData.num_shllow_sleep_time
							/ 12 * 3600;
					float deepTime = (float) sleepData.num_deep_sleep_time
							/ 12 * 3600;

					detail.setShallowDuration((int) shallowTime);
					detail.setDeepDuration((int) deepTime);
				}

				// With no steps, only the sleep fields are written into detail and the user also
				// gets a toast.
				if (out.total_count == 0) {
					handler.sendEmptyMessage(MSG_QUERY_EMPTY);
					return;
				}

				// Float results are stored as ints, with distance ×10000 and calories ×10 to keep
				// fractions; updateViews reverses these scales for display.
				detail.setStepCount((int) out.total_count);
				detail.setDistance((int) (out.total_distance * 10000));
				detail.setCalories((int) (out.total_calories * 10));

				detail.setWalkCount((int) out.walk_count);
				detail.setWalkDistance((int) (out.walk_distance * 10000));
				detail.setWalkCalories((int) (out.walk_calories * 10));

				detail.setRunCount((int) out.run_count);
				detail.setRunDistance((int) (out.run_distance * 10000));
				detail.setRunCalories((int) (out.run_calories * 10));

				handler.sendEmptyMessage(MSG_QUERY_FINISH);
			}
		}
	}

	@Override
	public void finish() {
		// Announces the ble_end action to any registered receiver before the activity closes.
		sendBroadcast(new Intent("com.ixdenix.android.yuanqing.ble_end"));
		super.finish();
	}

	@Override
	public void onDeviceStatusChanged(boolean connected) {

	}

	@Override
	public void onDeviceFound(BluetoothDevice device) {

	}

	@Override
	public void onPedometerData(boolean isFinish) {

		// Each pedometer report triggers a fresh read and redraw of the stored data.
		new QueryThread().start();
	}

	@Override
	public void onBatteryQuery(int percent) {

	}

	/**
	 * Receives the service reference on bind and registers this activity for its callbacks.
	 */
	private class FitService extends FitServiceBindWrapper {
		@Override
		public void serviceConnected(FitManagerService fitService) {
			fit_service = fitService;
			fit_service.registerServiceCallBack(BraceletActivity.this);
		}

		@Override
		public void serviceDisconnected() {
			// Cleared so that onDestroy and onActivityResult skip calls on a service that is no
			// longer bound.
			fit_service = null;
		}
	}

}

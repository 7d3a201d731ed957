/*
 * Drives one blood-pressure measurement over Bluetooth LE and shows, saves and shares the result.
 * After the BLEService binding connects, notifications are enabled on the TX characteristic and
 * the ParseThread starts. The start button writes a command to that characteristic. The receiver
 * pushes every notified byte into blockingQueue, and ParseThread consumes them as frames and posts
 * typed messages to the main-thread handler, which updates the views. A watchdog runnable on the
 * same handler turns silence from the device into a start error, and endTest resets the shared
 * queue, flags and views after each outcome.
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

public class ZKBPTestActivity extends BaseActivity implements View.OnClickListener,
    CustomWheelDialog.OnButtonClickListener {

  private static final String LOG_TAG = BPTestActivity.class.getName();
  private static final String EXTRA_BPH = "bp_high";
  private static final String EXTRA_BPL = "bp_low";
  private static final String EXTRA_HB = "bp_hb";

  /**
   * A notification of exactly this single byte is treated as the device shutting down, but only
   * once the handler has seen any message.
   */
  private static final byte BP_STOP = 0x00;
  /**
   * Pressure that maps to a full clip level; MAX_PROGRESS is the ClipDrawable level for that full
   * state.
   */
  private static final int MAX_PRESSURE = 250;
  private static final int MAX_PROGRESS = 10000;

  /**
   * Handler message codes sent by ParseThread, the watchdog runnable and the receiver.
   */
  private static final int DATA_START_SUCCESS = 0;
  private static final int DATA_RESULT = 1;
  private static final int DATA_ERROR = 2;
  private static final int DATA_POWER_OFF = 3;
  private static final int DATA_SHUT = 4;
  private static final int DATA_GAS_PRESSURE = 5;

  /**
   * Error codes carried in arg1 of DATA_ERROR. ParseThread copies the device's first value byte
   * straight into arg1, so these numbers must match what the device sends.
   */
  private static final int ERROR_START = 0;
  private static final int ERROR_NO_PRESSURE = 1;
  private static final int ERROR_DISTURB = 2;
  private static final int ERROR_RESULT = 3;
  private static final int ERROR_GAS = 4;
  private static final int ERROR_MEASURE = 5;
  private static final int ERROR_INSTABILITY = 6;
  private static final int ERROR_BP_PASS = 7;
  private static final int IRREGULAR_HEART_RATE = 8;

  /**
   * Upper and lower bounds handed to the wheel dialog, for the high reading (180/90) and for the
   * low reading (120/60).
   */
  private static final int MAX_PRESSURE_MAX = 180;
  private static final int MIN_PRESSURE_MAX = 120;
  private static final int MAX_PRESSURE_MIN = 90;
  private static final int MIN_PRESSURE_MIN = 60;

  private TitleBar titleBar;
  private Button btnTest;
  private TextView tvTime;
  private ClipDrawable bpClip;
  private TextView tvBpHigh;
  private TextView tvBpLow;
  private TextView tvHeartBeat;
  private DualProgressBar barBp;
  private TextView tvSuggest;
  private CircleImageView ivAvatar;
  private TextView tvName;
  private TextView tvAge;
  private UserInfo userInfo;
  private DeviceInfo deviceInfo;
  /**
   * Filled by the broadcast receiver on the main thread and drained by ParseThread; the take calls
   * block until bytes arrive.
   */
  private BlockingQueue<Byte> blockingQueue;

  /**
   * Last successful reading. The fields start at 0 and are reused when the thresholds change.
   */
  private int bph;
  private int bpl;
  private int hb;
  private Date measureTime;

  private BLEService mBluetoothLeService;
  private BluetoothGattService gattService;

  /**
   * Started only once the GATT service is found. It is reset on each new test and interrupted for
   * good in onDestroy.
   */
  private ParseThread parseDataTask = new ParseThread();

  /**
   * Null until a result arrives and cleared again at a new start, so saving without a result shows
   * a hint instead of uploading.
   */
  private SDetail result;

  /**
   * Set when the start command is written and cleared by endTest, so repeated clicks during a test
   * do not resend the command.
   */
  private boolean isTesting = false;
  /**
   * Becomes true on the first handler message of any type and is never reset. It gates the
   * shutdown check in the receiver.
   */
  private boolean isStart = false;
  /**
   * Watchdog: if it runs before it is removed, the test ends as ERROR_START. It is posted 8 s
   * after the start command and re-posted 3 s after each pressure update.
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
   * Runs on the main thread and holds every view change caused by device data, so ParseThread
   * never touches views directly.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      int what = msg.what;
      isStart = true;

      switch (what) {
        case DATA_RESULT:
          // endTest runs first, so the watchdog is cancelled and the button restored before the
          // result is shown.
          endTest();
          Bundle data = msg.getData();
          bph = data.getInt(EXTRA_BPH);
          bpl = data.getInt(EXTRA_BPL);
          hb = data.getInt(EXTRA_HB);
          measureTime = new Date();

          // Kept for the save button; measureTime is the phone's time when the message is handled.
          result = new SDetail(measureTime, bph, bpl, hb);

          findViewById(R.id.layout_testing).setVisibility(View.GONE);
          findViewById(R.id.layout_test_result).setVisibility(View.VISIBLE);
          findViewById(R.id.layout_test_end).setVisibility(View.VISIBLE);
          findViewById(R.id.btn_layout_test_end).setVisibility(View.VISIBLE);
          // Re-enables saving, which a successful upload turns off.
          findViewById(R.id.btn_save_info).setEnabled(true);

          tvBpLow.setText(String.valueOf(bpl));
          tvBpHigh.setText(String.valueOf(bph));
          tvHeartBeat.setText(String.valueOf(hb));
          barBp.setResult(new int[] {bpl, bph});

          tvTime.setText(TimeRender.formatToSecond(measureTime));

          updateSuggestion(bpl, bph);
          break;
        case DATA_ERROR:
          endTest();
          dismissLoadingDialog();

          // arg1 is either ERROR_START from the watchdog or the device byte from ParseThread.
          // Codes not listed below end the test without a toast.
          int type = msg.arg1;
          switch (type) {
            case ERROR_BP_PASS:
              ToastManager.getInstance().showFail(getString(R.string.error_bp_pass));
              break;
            case ERROR_GAS:
              ToastManager.getInstance().showFail(getString(R.string.bp_error_gas));
              break;
            case ERROR_NO_PRESSURE:
              ToastManager.getInstance().showFail(getString(R.string.abnormal_sensor));
              break;
            case ERROR_RESULT:
              ToastManager.getInstance().showFail(getString(R.string.error_result));
              break;
            case ERROR_INSTABILITY:
              ToastManager.getInstance().showFail(getString(R.string.bp_error_messure));
              break;
            case ERROR_DISTURB:
              ToastManager.getInstance().showFail(getString(R.string.abnormal_heartbeat));
              break;
            case ERROR_START:
              ToastManager.getInstance().showFail(getString(R.string.bp_error_start));
              break;
            case ERROR_MEASURE:
              ToastManager.getInstance().showFail(getString(R.string.block));
              break;
            case IRREGULAR_HEART_RATE:
              ToastManager.getInstance().showFail(getString(R.string.irregular_heart_rate));
              break;
          }
          break;
        case DATA_POWER_OFF:
          endTest();
          ToastManager.getInstance().showFail(getString(R.string.error_no_power));
          break;
        case DATA_SHUT:
          endTest();
          dismissLoadingDialog();
          ToastManager.getInstance().showFail(getString(R.string.error_shut_down));
          break;
        case DATA_GAS_PRESSURE:
          // Each pressure frame restarts the 3 s watchdog, so the test only fails if the updates
          // stop.
          handler.removeCallbacks(runnable);
          int pressure = msg.arg1;
          // Integer scaling to the clip level, for example pressure 125 gives 125 * 10000 / 250 =
          // 5000, half the image.
          bpClip.setLevel(pressure * MAX_PROGRESS / MAX_PRESSURE);
          handler.postDelayed(runnable, 3000);
          break;

        case DATA_START_SUCCESS:
          // The device acknowledged the start. The 8 s watchdog is dropped, and none is active
          // again until the first pressure frame.
          handler.removeCallbacks(runnable);
          // Drops any earlier reading so an old result cannot be saved during the new measurement.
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
      }
    }
  };

  /**
   * Common cleanup for every terminal message. Clearing the queue discards leftover bytes of the
   * finished exchange so the next frame starts clean.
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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bp_test);
    // 得到用户信息
    userInfo = UserUtils.getInstance().loadUser();
    // 得到设备信息
    deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("extra_device_info");

    // Created before the service is bound and the receiver registered, since both paths lead to
    // code that uses the queue.
    blockingQueue = new LinkedBlockingDeque<Byte>();
    initViews();

    // 开启测量服务
    Intent gattServiceIntent = new Intent(this, BLEService.class);
    // The GATT setup and parser start happen asynchronously in
    // mServiceConnection.onServiceConnected.
    bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

    // 注册接收
    IntentFilter filter = new IntentFilter("ACTION_DATA_AVAILABLE");
    // Bytes can arrive before the service connects. They are queued, and parsing starts once the
    // parser thread runs.
    registerAppReceiver(receiver, filter);
  }

  /**
   * Pending handler messages and the watchdog are removed so nothing touches views after
   * destruction.
   */
  protected void onDestroy() {
    if (mServiceConnection != null) {
      unbindService(mServiceConnection);
    }
    unregisterReceiver(receiver);
    handler.removeCallbacksAndMessages(null);
    blockingQueue.clear();
    // The reset flag is false here, so the interrupted take makes ParseThread leave its loop and
    // end.
    parseDataTask.interrupt();
    super.onDestroy();
  }

  @Override
  public void finish() {
    // Broadcast before finishing; this also happens when finish is called because the device lacks
    // the GATT service.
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
    // Assumes the image's drawable is a ClipDrawable. Its level, from 0 to MAX_PROGRESS, shows the
    // cuff pressure.
    bpClip = (ClipDrawable) ((ImageView) findViewById(R.id.iv_bp_measuring)).getDrawable();
    barBp = (DualProgressBar) findViewById(R.id.bar_bp);
    // The bar shows the stored low and high thresholds that updateSuggestion also compares
    // against.
    barBp.setValues(HealthUtils.getDefaultBpLow(), HealthUtils.getDefaultBpHigh());
    tvBpHigh = (TextView) findViewById(R.id.tv_bp_high);
    tvBpLow = (TextView) findViewById(R.id.tv_bp_low);
    tvHeartBeat = (TextView) findViewById(R.id.tv_heart_beat);
    tvSuggest = (TextView) findViewById(R.id.test_suggestion);
    findViewById(R.id.tv_standard_setting).setOnClickListener(this);
    findViewById(R.id.btn_retest).setOnClickListener(this);
    findViewById(R.id.btn_save_info).setOnClickListener(this);
    findViewById(R.id.btn_share).setOnClickListener(this);

    ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
    ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
    tvName = (TextView) findViewById(R.id.tv_name);
    tvAge = (TextView) findViewById(R.id.tv_age);
    tvName.setText(userInfo.getNickName());
    tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
    // Gender 0 shows the male icon and 1 the female icon. Any other value leaves the age text
    // without an icon.
    if (userInfo.getGender() == 0) {
      tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
    } else if (userInfo.getGender() == 1) {
      tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (R.id.hospital_info == id){
      startActivity(new Intent(this, NearbyHospitalActivity.class));
    } else if (R.id.tv_standard_setting == id) {
      // The listener's onLeftButtonClick receives the chosen low and high values.
      CustomWheelDialog dialog = new CustomWheelDialog(this);
      dialog.setHighValue(MAX_PRESSURE_MAX, MAX_PRESSURE_MIN, HealthUtils.getDefaultBpHigh());
      dialog.setLowValue(MIN_PRESSURE_MAX, MIN_PRESSURE_MIN, HealthUtils.getDefaultBpLow());
      dialog.setOnButtonClickListener(this);
      dialog.show();
    } else if (R.id.btn_history == id) {
      startActivity(new Intent(this, BPHistoryActivity.class));
    } else if (R.id.btn_save_info == id) {
      // Uploads a one-element list for the device identified by the extra_device_info intent
      // extra.
      if (result != null) {
        showLoadingDialog(getString(R.string.bp_info_uploading));
        List<SDetail> uploadData = new ArrayList<SDetail>();
        uploadData.add(result);
        HealthService.getInstance().uploadBpInfo(deviceInfo.getManufactoryId(),
            deviceInfo.getTerminalId(), uploadData, new NetCallback<Void>() {

          @Override
          public void success(Void responseData) {
            dismissLoadingDialog();
            // Disabling save after success prevents uploading the same reading twice; the next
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
        ToastManager.getInstance().showFail(getString(R.string.no_bp_result));
      }
    } else if (R.id.btn_start_test == id || R.id.btn_retest == id) {
      // Both are set only after a successful service connection, so a click before that does
      // nothing.
      if (gattService == null || mBluetoothLeService == null) {
        return;
      }
      showLoadingDialog(getString(R.string.command_sending));
      if (!isTesting) {
        // Clearing the queue and resetting the parser make the next frame be read from its first
        // byte, even if a partial frame was pending.
        blockingQueue.clear();
        // Interrupts the blocked take, so the parser restarts its frame loop instead of exiting.
        parseDataTask.reset();
        isTesting = true;
        BluetoothGattCharacteristic character = gattService
            .getCharacteristic(BLEService.UUID_BLE_XLBP_TX);

        character.setValue(ApplicationUtils.parseHexStringToBytes("0xbeb001c036"));

        mBluetoothLeService.writeCharacteristic(character);
        // If neither a start acknowledgement nor a pressure frame arrives within 8 s, the watchdog
        // reports ERROR_START.
        handler.postDelayed(runnable, 8000);
      }
    } else if(R.id.btn_share == id) { //分享
      // The bitmap is captured in onPreExecute on the main thread, because view drawing must
      // happen there. Only the file write runs in the background.
      new AsyncTask<Void, Void, String>() {
        private Bitmap shareBitmap;
        @Override
        protected void onPreExecute() {
          showLoadingDialog(getString(R.string.data_generating));
          shareBitmap = ImageUtils.convertViewToBitmap(findViewById(R.id.share_bg));
        }
        @Override
        protected String doInBackground(Void... params) {
          // A fixed cache file, so each share overwrites the previous image. onPostExecute passes
          // whatever path saveBitmap returns.
          String path = new File(getExternalCacheDir(), "image/share_cache.jpg").getAbsolutePath();
          return ImageUtils.saveBitmap(shareBitmap, path);
        }
        @Override
        protected void onPostExecute(String result) {
          dismissLoadingDialog();
          ShareInfo shareInfo = new ShareInfo();
          shareInfo.setImgPath(result);
          shareInfo.setTitle(getString(R.string.share_bp_title));
          ShareUtils.share(ZKBPTestActivity.this, shareInfo);
        }
      }.execute();
    }
  }

  /**
   * Saves the new thresholds, redraws the bar and re-evaluates the stored reading against them.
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
   * A reading counts as normal only when the low value is strictly above the low threshold and the
   * high value strictly below the high threshold. With thresholds 60 and 140, 80/120 is normal,
   * but 80/140 or 60/120 is not.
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
   * Used only for abnormal readings. A high value at or above the high threshold reports "high",
   * and everything else "low", so a low value at or under its threshold with a normal high value
   * counts as low.
   */
  private String analyseResult(int pl, int ph) {
    if (ph >= HealthUtils.getDefaultBpHigh()) {
      return getString(R.string.pb_little_high);
    } else {
      return getString(R.string.pb_little_low);
    }
  }

  /**
   * Resolves the Bluetooth service and its measurement GATT service, and finishes the screen if
   * the device does not offer it.
   */
  private final ServiceConnection mServiceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
      mBluetoothLeService = ((BLEService.LocalBinder) service).getService();
      gattService = mBluetoothLeService.getSupportedGattService(
          BLEService.UUID_BLE_XLBP_SERVICE);
      if (gattService == null) {
        ToastManager.getInstance().showFail(getString(R.string.device_unsupported));
        finish();
      } else {
        // Notifications are enabled on the TX characteristic, the same one the start command is
        // written to, so device replies reach the receiver.
        mBluetoothLeService.setDescriptorNotification(
            gattService.getCharacteristic(BLEService.UUID_BLE_XLBP_TX), true);
        mBluetoothLeService.setCharacteristicNotification(
            gattService.getCharacteristic(BLEService.UUID_BLE_XLBP_TX), true);
        // The parser starts only on a supported device, so bytes stay queued until then.
        parseDataTask.start();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // gattService keeps its value, but the null check in onClick on mBluetoothLeService blocks
      // new tests.
      mBluetoothLeService = null;
    }
  };

  /**
   * Consumes blockingQueue as a stream of frames, blocking on each byte. A frame type is chosen by
   * its third and fourth bytes, and the frame's remaining bytes are read only for recognised
   * types.
   */
  private class ParseThread extends Thread {
    /**
     * Tells the catch block that an interrupt came from reset(), so the loop continues instead of
     * ending.
     */
    private boolean reset = false;

    public void reset() {
      reset = true;
      interrupt();
    }

    /**
     * Bytes of an unrecognised type are not consumed, so they are read as the start of the next
     * frame.
     */
    public void run() {
      while (true) {
        try {
          // the first two bytes of a frame are skipped, then a two-byte command follows
          blockingQueue.take();
          blockingQueue.take();
          // Byte values are compared as sign-extended ints, so -53 and 0xffffffcc below match the
          // byte patterns 0xcb and 0xcc.
          byte command = blockingQueue.take();
          byte next = blockingQueue.take();

          // Start acknowledgement: the two following bytes must also match, or the frame is
          // dropped silently.
          if (command == 0x02) {
            if (next == 0x00) {
              // The && short-circuits, so when the first byte does not match, the second take is
              // skipped and that byte begins the next frame.
              if (blockingQueue.take() == 0x00 && blockingQueue.take() == 0x2f) {
                handler.sendEmptyMessage(DATA_START_SUCCESS);
              }
            }
          } else if (command == 0x04) {
            if (next == -53) {
              byte byteH = blockingQueue.take();
              byte byteL = blockingQueue.take();
              // Two bytes combined high byte first, for example values 1 and 44 give 1 * 256 + 44
              // = 300.
              int pressura = ApplicationUtils.getByteValue(byteH) * 256 + ApplicationUtils.getByteValue(byteL);
              // The pressure frame's last two bytes are consumed and ignored.
              blockingQueue.take();
              blockingQueue.take();

              Message msg = new Message();
              msg.what = DATA_GAS_PRESSURE;
              msg.arg1 = pressura;
              handler.sendMessage(msg);
            }
          } else if (command == 0x05 && next == 0xffffffcc) {
            // Result frame with four value bytes: high, low, heart rate, and a fourth byte that is
            // read but not used.
            int bph = ApplicationUtils.getByteValue(blockingQueue.take());
            int bpl = ApplicationUtils.getByteValue(blockingQueue.take());

            int hb = ApplicationUtils.getByteValue(blockingQueue.take());
            int errorHb = ApplicationUtils.getByteValue(blockingQueue.take());

            // With low and heart rate both zero, the first byte is an error code sent as
            // DATA_ERROR's arg1, for example a byte of 7 shows the ERROR_BP_PASS message.
            if (bpl == 0 && hb == 0) {
              Message msg = new Message();
              msg.what = DATA_ERROR;
              msg.arg1 = bph;
              handler.sendMessage(msg);
            } else {
              // Readings where only one of low or heart rate is zero produce no message, and the
              // test waits for the watchdog or a later frame.
              if (bpl != 0 && hb != 0) {
                Message msg = new Message();
                msg.what = DATA_RESULT;
                Bundle data = new Bundle();
                data.putInt(EXTRA_BPH, bph);
                data.putInt(EXTRA_BPL, bpl);
                data.putInt(EXTRA_HB, hb);
                msg.setData(data);
                handler.sendMessage(msg);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          // An interrupt from reset() clears the flag and starts a fresh frame. Any other
          // exception, including the interrupt from onDestroy, ends the thread.
          if (reset) {
            reset = false;
          } else {
            break;
          }
        }
      }
    }
  }

  /**
   * Runs on the main thread. It only sorts bytes and never parses them, so frames split across
   * several notifications still reach ParseThread in order.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {

    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();

      if ("ACTION_DATA_AVAILABLE".equals(action)) {
        byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
        // A lone stop byte before any handler message is queued like normal data.
        if (data.length == 1 && data[0] == BP_STOP && isStart) {
          // 提示关机
          handler.sendEmptyMessage(DATA_SHUT);
        } else {
          // offer on the unbounded LinkedBlockingDeque does not block here.
          for (byte next : data) {
            blockingQueue.offer(next);
          }
        }
      }
    }
  };
}

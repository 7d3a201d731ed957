/*
 * Lets a user reset a forgotten password in two steps. The verification-code button checks the
 * phone number, asks AppService for a reset-type code, and keeps the phone and code returned in
 * two fields. A Timer then posts a message each second to verifyHandler, which counts down on the
 * button and keeps it unclickable until the count ends. The confirm button checks the typed code
 * and phone against those stored values and checks the new password fields. It then calls
 * UserService.resetPwd and closes the activity on success, while onDestroy cancels any running
 * timer.
 */
package com.ixdenix.android.yuanqing.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Seconds the code button stays locked after a code is sent, and the value the countdown
	 * restarts from.
	 */
	public static final int COUNT_DOWN_SECOND = 60;

	// widgets
	private EditText etPhone;
	private Button btnVerifyCode;
	private EditText etVerifyCode;
	private EditText etNewPwd;
	private EditText etAgainPwd;

	// data
	private Timer timer;
	/**
	 * Phone and code echoed back by the code request. Both stay null until a request succeeds, so
	 * until then the confirm checks stop at the code-mismatch toast.
	 */
	private String correctPhoneNumber;
	private String correctVerifyCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);

		initViews();
	}

	private void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);

		btnVerifyCode = (Button) findViewById(R.id.btn_verify_code);
		btnVerifyCode.setOnClickListener(this);
		findViewById(R.id.btn_ensure).setOnClickListener(this);

		etPhone = (EditText) findViewById(R.id.et_phone_num);
		etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etAgainPwd = (EditText) findViewById(R.id.et_new_pwd_again);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (R.id.btn_verify_code == id) {
			/*
			 * Get verification code
			 */
			String phone = etPhone.getText().toString();
			// An empty field gets its own message, and any other text must pass
			// CheckUtils.isPhoneNum before a request is sent.
			if ("".equals(phone)) {
				ToastManager.getInstance().showFail(
						getString(R.string.no_phone_number));
			} else if (CheckUtils.isPhoneNum(phone)) {
				showLoadingDialog(null);

				AppService.getInstance().getVerificationCode(phone,
						AppService.TYPE_RESET_PWD,
						new NetCallback<Map<String, String>>() {

							@Override
							public void success(Map<String, String> responseData) {
								dismissLoadingDialog();

								correctPhoneNumber = responseData.get("phone");
								correctVerifyCode = responseData
										.get("verification_code");

								// The button is locked before the timer starts, so a second
								// request can't begin during the countdown. The TimerTask runs on
								// the timer's own thread, so it only posts a message and leaves
								// all button updates to verifyHandler.
								btnVerifyCode.setClickable(false);
								timer = new Timer();
								// The first tick comes after 200 ms, then one every 1000 ms.
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										verifyHandler.sendEmptyMessage(0);
									}
								}, 200, 1000);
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
										getString(R.string.get_verify_code_error));
							}
						});
			} else {
				ToastManager.getInstance().showFail(
						getString(R.string.invalid_phone_number));
			}
		} else if (R.id.btn_ensure == id) {
			/*
			 * Reset password
			 */
			String phone = etPhone.getText().toString();
			String verifyCode = etVerifyCode.getText().toString();
			String newPwd = etNewPwd.getText().toString();
			String newPwdAgain = etAgainPwd.getText().toString();

			if ("".equals(phone)) {
				ToastManager.getInstance().showFail(
						getString(R.string.no_phone_number));
			} else if ("".equals(verifyCode)) {
				ToastManager.getInstance().showFail(
						getString(R.string.no_verification_code));
			} else if (!verifyCode.equals(correctVerifyCode)) {
				ToastManager.getInstance().showFail(
						getString(R.string.verification_code_error));
			} else if (!phone.equals(correctPhoneNumber)) {
				ToastManager.getInstance().showFail(
						getString(R.string.phone_num_changed));
			} else if ("".equals(newPwd)) {
				ToastManager.getInstance().showFail(
						getString(R.string.no_password));
			} else if (!CheckUtils.isValidPassword(newPwd)) {
				ToastManager.getInstance().showFail(
						getString(R.string.password_format_error));
			} else if (!newPwd.equals(newPwdAgain)) {
				ToastManager.getInstance().showFail(
						getString(R.string.password_ensure_error));
			} else {
				showLoadingDialog(getString(R.string.pwd_resetting));
				// Arguments go in the order phone, new password, code.
				UserService.getInstance().resetPwd(phone, newPwd, verifyCode,
						new NetCallback<Void>() {

							@Override
							public void success(Void responseData) {
								dismissLoadingDialog();
								ToastManager
										.getInstance()
										.showSuc(getString(R.string.password_reset_success));
								finish();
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
			}
		}
	}

	private Handler verifyHandler = new Handler() {
		private int countDown = COUNT_DOWN_SECOND;

		@Override
		public void handleMessage(Message msg) {
			// With COUNT_DOWN_SECOND at 60, the ticks show 60, 59 … 1, and the 61st tick finds 0.
			// That tick stops the timer, resets the counter for the next request and re-enables
			// the button, so the lock lasts about 61 seconds.
			if (0 == countDown) {
				timer.cancel();
				countDown = COUNT_DOWN_SECOND;
				btnVerifyCode.setClickable(true);
				btnVerifyCode.setText(getString(R.string.get_verify_code));
			} else {
				btnVerifyCode.setText(String.format(
						getString(R.string.verify_code_resend),
						String.valueOf(countDown)));
				countDown--;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// timer is null if no code was ever requested. Cancelling stops ticks from reaching the
		// handler after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}

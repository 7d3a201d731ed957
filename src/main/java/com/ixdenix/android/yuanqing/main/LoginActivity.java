/*
 * Signs a user in with a phone number and password. On success the returned UserInfo gets the
 * token, is saved through UserUtils, and a version check runs. MainActivity starts if the caller
 * set EXTRA_START_MAIN, then a login-success broadcast goes out, push binding starts, and the
 * activity closes. The other clickable views open registration and password recovery.
 */
package com.ixdenix.android.yuanqing.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A boolean extra. When it is absent, a successful login only finishes back to the previous
	 * screen.
	 */
	public static final String EXTRA_START_MAIN = "extra_start_main";

	// widgets
	private EditText etPhone;
	private EditText etPwd;

	// data
	private boolean needStartMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		/*
		 * If the Intent has this extra value, MainActivity should be started
		 * when login success.
		 */
		needStartMain = getIntent().getBooleanExtra(EXTRA_START_MAIN, false);

		initViews();
	}

	private void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);

		findViewById(R.id.btn_login_ensure).setOnClickListener(this);
		findViewById(R.id.tv_no_account).setOnClickListener(this);
		findViewById(R.id.ib_pwd_suggest).setOnClickListener(this);

		etPhone = (EditText) findViewById(R.id.et_phone_num);
		etPwd = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (R.id.btn_login_ensure == id) {
			/*
			 * Login
			 */
			String pwd = etPwd.getText().toString();
			String phone = etPhone.getText().toString();

			// Only emptiness is checked here, with no format check. A server failure is shown with
			// the message it returns.
			if ("".equals(phone)) {
				ToastManager.getInstance().showFail(
						getString(R.string.no_phone_number));
			} else if ("".equals(pwd)) {
				ToastManager.getInstance().showFail(
						getString(R.string.no_password));
			} else {
				showLoadingDialog(getString(R.string.login_ing));

				UserService.getInstance().login(phone, pwd,
						new NetCallback<UserInfo>() {

							@Override
							public void success(UserInfo responseData) {
								dismissLoadingDialog();

								// token is set before saving, so the stored user record includes
								// it.
								responseData.setToken(token);
								UserUtils.getInstance().saveUser(responseData);
								MainApplication.getInstance().checkVersion();

								if (needStartMain) {
									Log.i("Login", "Login success");
									startActivity(new Intent(LoginActivity.this,
											MainActivity.class));
								}

								// The broadcast is sent only after saveUser, so the stored user is
								// already in place when it goes out.
								sendBroadcast(new Intent("com.ixdenix.android.yuanqing.login_success"));
								UserService.getInstance().bindPushService();

								// The activity finishes on every success, whether or not
								// MainActivity was started.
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
		} else if (R.id.tv_no_account == id) {
			/*
			 * Start register page
			 */
			startActivity(new Intent(this, RegisterActivity.class));
		} else if (R.id.ib_pwd_suggest == id) {
			/*
			 * open find password page
			 */
			startActivity(new Intent(this, FindPwdActivity.class));
		}
	}
}

/*
 * Phone registration screen: the user requests a verification code, and the server returns that
 * code with the phone number it was sent to. Registration is submitted only when the typed code
 * and number match those values and both passwords agree. After a code arrives, the code button is
 * disabled and a Timer ticks once a second, posting to verifyHandler so the countdown text changes
 * on the main thread. When the countdown reaches zero the button works again. On success the login
 * screen opens with a flag and this screen finishes.
 */
package com.ixdenix.android.yuanqing.main;

import android.content.Intent;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of one-second ticks before a new code can be requested.
     */
    public static final int COUNT_DOWN_SECOND = 60;

    private EditText etPhone;
    private EditText etVerifyCode;
    private EditText etPwd;
    private EditText etPwdAgain;
    private EditText etDoctorId;

    private Button btnVerifyCode;

    /**
     * Both are null until a code request succeeds, so registering before that fails at the code
     * comparison.
     */
    private String correctVerifyCode;
    private String correctPhoneNumber;

    private Timer timer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        btnVerifyCode = (Button) findViewById(R.id.btn_verify_code);
        btnVerifyCode.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone_num);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        etPwd = (EditText) findViewById(R.id.et_new_pwd);
        etPwdAgain = (EditText) findViewById(R.id.et_new_pwd_again);
        etDoctorId = (EditText) findViewById(R.id.et_doctor_id);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.btn_verify_code == id) {
            String mobile = etPhone.getText().toString();
            // An empty number and a badly formed number get different messages, and neither sends
            // a request.
            if ("".equals(mobile)) {
                ToastManager.getInstance().showFail(getString(R.string.no_phone_number));
                return;
            } else if (!CheckUtils.isPhoneNum(mobile)) {
                ToastManager.getInstance().showFail(getString(R.string.invalid_phone_number));
                return;
            }
            showLoadingDialog(null);
            AppService.getInstance().getVerificationCode(mobile, AppService.TYPE_REGISTER,
                    new NetCallback<Map<String, String>>() {
                @Override
                public void success(Map<String, String> responseData) {
                    dismissLoadingDialog();
                    // The number and code come back from the server and are kept for the
                    // comparison made at registration.
                    correctPhoneNumber = responseData.get("phone");
                    correctVerifyCode = responseData.get("verification_code");
                    // Disabled here and re-enabled only by verifyHandler when the countdown ends.
                    btnVerifyCode.setClickable(false);
                    timer = new Timer();
                    // First tick after 200 ms, then every second. TimerTask runs off the main
                    // thread, so it only sends a message and the handler updates the button.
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
                    ToastManager.getInstance().showFail(getString(R.string.get_verify_code_error));
                }
            });

        } else if (R.id.btn_register == id) {

            String mobile = etPhone.getText().toString();
            String verifyCode = etVerifyCode.getText().toString();
            String pwd = etPwd.getText().toString();
            String againPwd = etPwdAgain.getText().toString();
            String doctorId = etDoctorId.getText().toString();

            if ("".equals(mobile)) {
                ToastManager.getInstance().showFail(getString(R.string.no_phone_number));
                return;
            } else if ("".equals(verifyCode)) {
                ToastManager.getInstance().showFail(getString(R.string.no_verification_code));
                return;
            } else if (!verifyCode.equals(correctVerifyCode)) {
                ToastManager.getInstance().showFail(getString(R.string.verification_code_error));
                return;
            } else if (!mobile.equals(correctPhoneNumber)) {
                ToastManager.getInstance().showFail(getString(R.string.phone_num_changed));
                return;
            } else if ("".equals(pwd)) {
                ToastManager.getInstance().showFail(getString(R.string.no_password));
                return;
            } else if (!pwd.equals(againPwd)) {
                ToastManager.getInstance().showFail(getString(R.string.password_ensure_error));
                return;
            }

            showLoadingDialog(getString(R.string.register_ing));
            UserService.getInstance().register(
                    mobile, verifyCode, pwd, doctorId, new NetCallback<Map<String, String>>() {
                @Override
                public void success(Map<String, String> responseData) {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showSuc(getString(R.string.register_success));
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    // Flag for LoginActivity; this screen finishes right after starting it.
                    intent.putExtra("extra_start_main", true);
                    startActivity(intent);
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
                    ToastManager.getInstance().showFail(getString(R.string.network_failed));
                }
            });
        }
    }

    /**
     * 处理验证码重发倒计时操作
     */
    private Handler verifyHandler = new Handler() {

        /** 倒计时时间 **/
        private int countDown = COUNT_DOWN_SECOND;

        @Override
        public void handleMessage(Message msg) {

            // With 60 the ticks show 60 down to 1, and the tick about 60.2 s in reaches 0. That
            // tick cancels the timer and resets the count, so the next request starts again from
            // 60.
            if (countDown == 0) {
                timer.cancel();
                countDown = COUNT_DOWN_SECOND;
                btnVerifyCode.setClickable(true);
                btnVerifyCode.setText(getString(R.string.get_verify_code));

            } else {
                btnVerifyCode.setText(String.format(getString(R.string.verify_code_resend),
                        String.valueOf(countDown)));
                countDown--;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops further ticks once the screen is destroyed; timer is null if no code was ever
        // received.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}

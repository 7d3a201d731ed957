/*
 * Collects a camera's UID, name and password, checks that none is empty, and sends them through
 * HomeSecurityService.addCamera. A loading dialog covers the request, and each callback dismisses
 * it. The screen closes only on success; a failure leaves the entered text in place for another
 * try.
 */
package com.ixdenix.android.yuanqing.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.net.HomeSecurityService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

/**
 * 输入摄像头的 UID, 名称和密码并添加到账户. 成功后以 RESULT_OK 返回, AddCameraActivity 再把结果传回.
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
    private EditText etUid;
    private EditText etName;
    private EditText etPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_add_device);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        etUid = (EditText) findViewById(R.id.uid);
        etName = (EditText) findViewById(R.id.tvDeviceName);
        etPwd = (EditText) findViewById(R.id.tvDevicePassword);
        // Only the ensure button is routed to onClick here, and onClick still filters by its id.
        findViewById(R.id.btn_ensure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ensure) {
            addCamera();
        }
    }

    private void addCamera() {
        // UID and name are trimmed, so whitespace alone counts as empty. The password is not
        // trimmed, so its spaces are sent and a password of only spaces passes the check.
        String uid = etUid.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        // 按 UID, 名称, 密码的顺序检查, 只提示第一个空项
        if (TextUtils.isEmpty(uid)) {
            ToastManager.getInstance().showFail(getString(R.string.tips_dev_uid));
        } else if (TextUtils.isEmpty(name)) {
            ToastManager.getInstance().showFail(getString(R.string.tips_camera_name));
        } else if (TextUtils.isEmpty(pwd)) {
            ToastManager.getInstance().showFail(getString(R.string.tips_dev_security_code));
        } else {
            showLoadingDialog(getString(R.string.adding));
            // 名称同时作为昵称(name)和设备名(dev_name)发送
            HomeSecurityService.getInstance().addCamera(name, uid, name, pwd, new NetCallback<Void>() {
                @Override
                public void success(Void responseData) {
                    dismissLoadingDialog();
                    ToastManager.getInstance().showSuc(getString(R.string.tips_add_camera_ok));
                    // The result Intent is empty, so the caller learns only that a camera was
                    // added, not which one.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

                @Override
                public void failure(int errorCode, String errorMsg) {
                    dismissLoadingDialog();
                    // The server's message is shown as given; errorCode is not used.
                    ToastManager.getInstance().showFail(errorMsg);
                }

                @Override
                public void internalFailure() {
                    dismissLoadingDialog();
                    // internalFailure carries no message of its own, so the fixed network_failed
                    // text is shown.
                    ToastManager.getInstance().showFail(getString(R.string.network_failed));
                }
            });
        }
    }
}

/*
 * Loads the current user's cameras and touch buttons from HomeSecurityService using the phone
 * number of the stored user, and lets the user edit, re-key, remove or add to them. deviceInfos is
 * rebuilt from cameras after each successful camera load. Dialog actions call the service with a
 * ChangeCallback. That callback dismisses the loading dialog, shows a toast and reloads either the
 * camera list or the button list.
 */
package com.ixdenix.android.yuanqing.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.base.Constants;
import com.ixdenix.android.yuanqing.home.adapter.ButtonListAdapter;
import com.ixdenix.android.yuanqing.home.adapter.CameraListAdapter;
import com.ixdenix.android.yuanqing.models.ButtonDevice;
import com.ixdenix.android.yuanqing.models.CamDeviceInfo;
import com.ixdenix.android.yuanqing.models.CameraInfo;
import com.ixdenix.android.yuanqing.net.HomeSecurityService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家庭安防: 摄像头列表和按钮列表. 摄像头列表最后一行是"添加摄像头"占位行, 点击进入 AddCameraActivity;
 * 每个摄像头的"更多"打开 initMoreDialog. 两个列表在每次 onResume 时重新加载, 所以从添加页面返回后即可看到新增项.
 */
public class HomeSecurityActivity extends BaseActivity implements ButtonListAdapter.ButtonActionListener {

    /**
     * 与 deviceInfos 按位置对应, deviceInfos 比它多一个占位行
     */
    private List<CameraInfo> cameras = new ArrayList<>();
    /**
     * Cleared and refilled in place and never reassigned, since this same list object is handed to
     * cameraAdapter.
     */
    private List<CamDeviceInfo> deviceInfos = new ArrayList<>();
    private CameraListAdapter cameraAdapter;
    /**
     * Starts with a null button list; loadButtons passes each fetched list to it through
     * setButtonDevices.
     */
    private ButtonListAdapter buttonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_main);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        ListView lvCamera = (ListView) findViewById(R.id.lv_camera);
        // The placeholder row is added before any load, so the add row shows even before the first
        // reply or after a failed one.
        deviceInfos.add(new CamDeviceInfo());
        cameraAdapter = new CameraListAdapter(this, deviceInfos);
        lvCamera.setAdapter(cameraAdapter);
        lvCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows below cameras.size() are cameras, and anything else is the placeholder. For
                // example, with 2 cameras, rows 0 and 1 open the menu and row 2 opens
                // AddCameraActivity.
                if (position >= cameras.size()) {
                    startActivity(new Intent(HomeSecurityActivity.this, AddCameraActivity.class));
                } else {
                    initMoreDialog(position);
                }
            }
        });

        ListView lvButton = (ListView) findViewById(R.id.lv_button);
        buttonAdapter = new ButtonListAdapter(this, null);
        buttonAdapter.setButtonActionListener(this);
        lvButton.setAdapter(buttonAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first load happens here. It runs again after
        // returning from AddCameraActivity or AddButtonActivity.
        loadCameras();
        loadButtons();
    }

    private String getPhone() {
        return UserUtils.getInstance().loadUser().getPhone();
    }

    private void loadCameras() {
        // Only the camera load shows a loading dialog; loadButtons runs without one.
        showLoadingDialog(getString(R.string.hard_loading));
        HomeSecurityService.getInstance().getCameras(getPhone(), new NetCallback<Map<String, List<CameraInfo>>>() {
            @Override
            public void success(Map<String, List<CameraInfo>> responseData) {
                dismissLoadingDialog();
                // Cleared first so a reload replaces the list. If the reply lacks a cameras entry,
                // the list ends empty and only the placeholder row remains.
                cameras.clear();
                if (responseData != null && responseData.get("cameras") != null) {
                    cameras.addAll(responseData.get("cameras"));
                }
                deviceInfos.clear();
                for (CameraInfo camera : cameras) {
                    CamDeviceInfo info = new CamDeviceInfo();
                    // The row's NickName gets the camera name, and its Status gets the device UID.
                    info.NickName = camera.getName();
                    info.Status = camera.getDev_uid();
                    deviceInfos.add(info);
                }
                // 空名称的一行是"添加摄像头"占位行
                deviceInfos.add(new CamDeviceInfo());
                cameraAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                // On failure neither cameras nor deviceInfos is touched, so the rows from the last
                // successful load stay on screen.
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    private void loadButtons() {
        HomeSecurityService.getInstance().getButtons(getPhone(), new NetCallback<Map<String, List<ButtonDevice>>>() {
            @Override
            public void success(Map<String, List<ButtonDevice>> responseData) {
                // A null reply or a missing touch_buttons entry hands null to the adapter.
                buttonAdapter.setButtonDevices(responseData == null ? null : responseData.get("touch_buttons"));
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    /**
     * 摄像头的更多操作: 编辑, 修改密码, 添加按钮, 相册, 删除
     */
    public void initMoreDialog(int position) {
        // The click handler calls this only for positions below cameras.size(), so the lookup
        // matches a real camera.
        final CameraInfo camera = cameras.get(position);
        String[] items = {getString(R.string.ctxEditCamera), getString(R.string.btnModifySecurityCode),
                getString(R.string.add_button), getString(R.string.ctxViewSnapshot), getString(R.string.ctxRemoveCamera)};
        new AlertDialog.Builder(this).setTitle(camera.getName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order of items: 0 edit, 1 password, 2 add button, 3
                        // album, 4 delete. Reordering items needs the same change here.
                        switch (which) {
                            case 0:
                                showEditDialog(camera);
                                break;
                            case 1:
                                showModifySecurityCodeDialog(camera);
                                break;
                            case 2:
                                Intent intent = new Intent(HomeSecurityActivity.this, AddButtonActivity.class);
                                // The extra named camera_id carries the device UID, not
                                // getCamera_id().
                                intent.putExtra("camera_id", camera.getDev_uid());
                                startActivity(intent);
                                break;
                            case 3:
                                // Both album folders are named by the device UID under the
                                // external storage root. For example, UID X gives root/Snapshot/X
                                // for images and root/Record/X for videos.
                                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                                Intent album = new Intent(HomeSecurityActivity.this, GridViewGalleryActivity.class);
                                album.putExtra("images_path", root + "/Snapshot/" + camera.getDev_uid());
                                album.putExtra("videos_path", root + "/Record/" + camera.getDev_uid());
                                startActivity(album);
                                break;
                            case 4:
                                deleteCamera(camera);
                                break;
                        }
                    }
                }).show();
    }

    private void showEditDialog(final CameraInfo camera) {
        View view = LayoutInflater.from(this).inflate(R.layout.cam_edit_device, null);
        final EditText etName = (EditText) view.findViewById(R.id.tvDeviceName);
        final EditText etUid = (EditText) view.findViewById(R.id.uid);
        final EditText etPwd = (EditText) view.findViewById(R.id.tvDevicePassword);
        // The fields start with the camera's current name, UID and stored password.
        etName.setText(camera.getName());
        etUid.setText(camera.getDev_uid());
        etPwd.setText(camera.getDev_pwd());
        // The null positive listener only creates the button; it is replaced once show() has made
        // getButton able to return it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_EditCamera).setView(view)
                .setPositiveButton(R.string.ensure, null).setNegativeButton(R.string.cancel, null).show();
        // 确定键自己处理点击, 输入不全时对话框不关闭
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike in AddDeviceActivity, these values are not trimmed, so a name of only
                // spaces passes.
                String name = etName.getText().toString();
                String uid = etUid.getText().toString();
                String pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastManager.getInstance().showFail(getString(R.string.tips_camera_name));
                } else if (TextUtils.isEmpty(uid)) {
                    ToastManager.getInstance().showFail(getString(R.string.tips_dev_uid));
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastManager.getInstance().showFail(getString(R.string.tips_dev_security_code));
                } else {
                    // The dialog closes before the request, so if the update fails the typed
                    // values are gone and only a toast remains.
                    dialog.dismiss();
                    updateCamera(camera, name, uid, pwd, getString(R.string.tips_edit_camera_ok));
                }
            }
        });
    }

    private void showModifySecurityCodeDialog(final CameraInfo camera) {
        final ModifySecurityCodeDialog dialog = new ModifySecurityCodeDialog(this, getString(R.string.dialog_ModifySecurityCode));
        // With a null listener the cancel button simply closes the dialog; the positive one is
        // given its checking listener below.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ensure), (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        // AlertDialog 的自定义视图和按钮在 show 之后才能查找
        dialog.show();
        final EditText etOld = (EditText) dialog.findViewById(R.id.tvDevicePassword);
        final EditText etNew = (EditText) dialog.findViewById(R.id.tvNewPassword);
        final EditText etSure = (EditText) dialog.findViewById(R.id.tvSurePassword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = etOld.getText().toString();
                String newPwd = etNew.getText().toString();
                String surePwd = etSure.getText().toString();
                // Checks run in order and stop at the first failure: any empty field, then the old
                // password against the locally stored dev_pwd, then the new password against its
                // confirmation. For example, a correct old password, new 1234 and confirm 1243
                // gives the mismatch toast, and the dialog stays open.
                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(surePwd)) {
                    ToastManager.getInstance().showFail(getString(R.string.tips_all_field_can_not_empty));
                } else if (!oldPwd.equals(camera.getDev_pwd())) {
                    ToastManager.getInstance().showFail(getString(R.string.tips_old_password_is_wrong));
                } else if (!newPwd.equals(surePwd)) {
                    ToastManager.getInstance().showFail(getString(R.string.tips_new_passwords_do_not_match));
                } else {
                    dialog.dismiss();
                    // Name and UID are passed unchanged, so only the password differs.
                    updateCamera(camera, camera.getName(), camera.getDev_uid(), newPwd,
                            getString(R.string.tips_modify_security_code_ok));
                }
            }
        });
    }

    private void updateCamera(CameraInfo camera, String name, String uid, String pwd, String okMsg) {
        showLoadingDialog(getString(R.string.upload_info));
        // dev_name is sent as the camera's existing value, so the edit dialog's name changes only
        // the name field. true reloads the camera list after success.
        HomeSecurityService.getInstance().updateCamera(camera.getCamera_id(), name, uid, camera.getDev_name(), pwd,
                new ChangeCallback(okMsg, true));
    }

    private void deleteCamera(final CameraInfo camera) {
        // The left button confirms the removal; the right one does nothing here.
        showAlertDialog(getString(R.string.tips_remove_camera_confirm), new CustomAlertDialog.OnAlertClickListener() {
            @Override
            public void onAlertLeftClick() {
                showLoadingDialog(getString(R.string.deleting));
                HomeSecurityService.getInstance().deleteCamera(camera.getCamera_id(), camera.getDev_uid(),
                        new ChangeCallback(getString(R.string.tips_remove_camera_ok), true));
            }

            @Override
            public void onAlertRightClick() {

            }
        });
    }

    @Override
    public void viewDetail(ButtonDevice bd) {
        Intent intent = new Intent(this, DeviceEventsActivity.class);
        // The whole ButtonDevice travels as an extra under Constants.EXTRA_BUTTON.
        intent.putExtra(Constants.EXTRA_BUTTON, bd);
        startActivity(intent);
    }

    @Override
    public void deleteButton(final ButtonDevice bd) {
        showAlertDialog(getString(R.string.alert_button_delete), new CustomAlertDialog.OnAlertClickListener() {
            @Override
            public void onAlertLeftClick() {
                showLoadingDialog(getString(R.string.button_deleting));
                // false makes ChangeCallback reload the button list instead of the cameras.
                HomeSecurityService.getInstance().deleteButton(bd.getId(), bd.getUid(), new ChangeCallback(getString(R.string.delete_success), false));
            }

            @Override
            public void onAlertRightClick() {

            }
        });
    }

    /**
     * 增删改之后：提示成功并重新加载摄像头或按钮列表；失败时提示原因
     */
    private class ChangeCallback extends NetCallback<Void> {
        private final String okMsg;
        /**
         * true after camera edits, password changes and camera removal; false after a button
         * removal.
         */
        private final boolean reloadCameras;

        ChangeCallback(String okMsg, boolean reloadCameras) {
            this.okMsg = okMsg;
            this.reloadCameras = reloadCameras;
        }

        @Override
        public void success(Void responseData) {
            // Each caller shows a loading dialog before the request, so every outcome dismisses it
            // first.
            dismissLoadingDialog();
            ToastManager.getInstance().showSuc(okMsg);
            if (reloadCameras) {
                // loadCameras opens its own loading dialog again right after this one closes;
                // loadButtons does not.
                loadCameras();
            } else {
                loadButtons();
            }
        }

        @Override
        public void failure(int errorCode, String errorMsg) {
            dismissLoadingDialog();
            // No reload happens on failure, so both lists keep what was last loaded.
            ToastManager.getInstance().showFail(errorMsg);
        }

        @Override
        public void internalFailure() {
            dismissLoadingDialog();
            ToastManager.getInstance().showFail(getString(R.string.network_failed));
        }
    }
}

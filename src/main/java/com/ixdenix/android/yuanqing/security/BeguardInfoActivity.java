/*
 * Lets the user change a watched person's name and avatar and sends the change to the server.
 * onCreate takes the name, IMEI, avatar URL and run mode id from the intent, and the current URL
 * seeds addBeguardInfo. Tapping the avatar opens a bottom popup for camera, gallery or cancel;
 * either image source goes through a square crop into targetImageFile, which is shown once
 * cropping succeeds. On confirm, a cropped file is uploaded first and its returned URL replaces
 * the avatar, then modifyBeguardInfo sends name, IMEI and run mode. A successful save returns the
 * info as JSON under "extra_beguard_info" with RESULT_OK and closes the screen.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.AddBeguardInfo;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.FileUtils;
import com.ixdenix.android.yuanqing.tools.MediaFile;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

public class BeguardInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBar titleBar;
	private CircleImageView user_avatar;
	private EditText et_name;
	private TextView tv_imei;
	private String beguardName;
	private String beguardImei;
	private String headUrl;
	private int runModeId;
	private String avatarUrl;
	/**
	 * Camera output file, kept only until its crop is started.
	 */
	private File tmpImageFile;
	/**
	 * Crop output; if it exists when confirming, it is uploaded as the new avatar.
	 */
	private File targetImageFile;
	private File cropImageFile;
	/**
	 * Holds the values sent on save; its avatar URL starts as the one passed in, so an unchanged
	 * avatar is sent again as-is.
	 */
	private AddBeguardInfo addBeguardInfo = new AddBeguardInfo();
	private Gson mGson = new Gson();
	private PopupWindow mWindow;
	public final static int CAREMA_CODE = 1;
	public static final int IMAGE_SELECT_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_beguard_info);
		beguardName = getIntent().getStringExtra("extra_beguard_name");
		beguardImei = getIntent().getStringExtra("extra_imei_num");
		headUrl = getIntent().getStringExtra("extra_beguard_head");
		// Bundle.getInt yields 0 when the extra is missing.
		runModeId = getIntent().getExtras()
				.getInt("extra_run_mode_id");
		addBeguardInfo.setAvatarUrl(headUrl);
		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		user_avatar = (CircleImageView) this.findViewById(R.id.user_avatar);
		user_avatar.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(headUrl, user_avatar);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_name.setText(beguardName);
		this.findViewById(R.id.btn_login_ensure).setOnClickListener(this);
		tv_imei = (TextView) this.findViewById(R.id.tv_imei);
		tv_imei.setText(beguardImei);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.user_avatar == id) {
			showPicPopup();
		} else if (R.id.take_btn == id) {
			// 拍照
			Intent intent_camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			tmpImageFile = FileUtils.getNewPicFile();
			// The camera writes the full image into tmpImageFile, which onActivityResult reads
			// instead of the returned intent.
			intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tmpImageFile));
			startActivityForResult(intent_camera, CAREMA_CODE);
			dismissPicPopup();
		} else if (R.id.select_btn == id) {
			// 相册选图
			Intent intent_select = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent_select.setType("image/*");
			startActivityForResult(intent_select, IMAGE_SELECT_CODE);
			dismissPicPopup();
		} else if (R.id.cancel_btn == id) {
			dismissPicPopup();
		} else if (R.id.btn_login_ensure == id) {
			// 确认修改
			if (targetImageFile != null && targetImageFile.exists()) {
				AppService.getInstance().uploadFile(
						UserUtils.getInstance().loadUser().getToken(),
						targetImageFile, new NetCallback<List<String>>() {

							@Override
							public void success(List<String> responseData) {
								// Only the first returned URL is used; an empty list is reported
								// as an avatar upload error and nothing is saved.
								if (responseData.size() > 0) {
									avatarUrl = responseData.get(0);
									addBeguardInfo.setAvatarUrl(avatarUrl);
									uploadModifyBeguardInfo();
								} else {
									dismissLoadingDialog();
									ToastManager
											.getInstance()
											.showFail(
													getString(R.string.avatar_upload_error));
								}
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
				uploadModifyBeguardInfo();
			}
		}
	}

	private void uploadModifyBeguardInfo() {
		// The name is read from the field at send time, so edits made while the upload ran are
		// included.
		addBeguardInfo.setName(et_name.getText().toString());
		addBeguardInfo.setImei(beguardImei);
		addBeguardInfo.setRun_mode_id(runModeId);
		SecurityService.getInstance().modifyBeguardInfo(
				UserUtils.getInstance().loadUser().getToken(), addBeguardInfo,
				new NetCallback<Void>() {

					@Override
					public void success(Void responseData) {
						dismissLoadingDialog();
						ToastManager.getInstance().showSuc(
								getString(R.string.modify_success));
						Intent in = new Intent();
						// The caller receives the full saved info, including any new avatar URL,
						// as JSON.
						in.putExtra("extra_beguard_info",
								mGson.toJson(addBeguardInfo));
						setResult(Activity.RESULT_OK, in);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAREMA_CODE:
			if (resultCode == Activity.RESULT_OK && tmpImageFile != null
					&& tmpImageFile.exists()) {
				// Each crop writes to a fresh file; tmpImageFile is cleared so a later result
				// can't crop the same capture again.
				cropImageFile = FileUtils.getNewPicFile();
				new Crop(Uri.fromFile(tmpImageFile))
						.output(Uri.fromFile(cropImageFile)).asSquare()
						.start(this);
				tmpImageFile = null;
			}
			break;
		case IMAGE_SELECT_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// The gallery URI is turned into a file path, and its type is checked before
				// cropping; unsupported types only show an error toast.
				String path = FileUtils.getPathByUri(this, uri);
				if (MediaFile.isSupportImageType(path)) {
					cropImageFile = FileUtils.getNewPicFile();
					new Crop(Uri.parse("file://" + path)).output(
							Uri.fromFile(cropImageFile)).asSquare()
							.start(this);
				} else {
					ToastManager.getInstance().showFail(
							getString(R.string.image_format_error));
				}
			}
			break;
		case Crop.REQUEST_CROP:
			if (resultCode == Activity.RESULT_OK) {
				// cropImageFile becomes targetImageFile only now, so a cancelled crop keeps the
				// previous one; the local cropped image is shown without uploading yet.
				targetImageFile = cropImageFile;
				ImageLoader.getInstance().displayImage(
						"file://" + targetImageFile.getAbsolutePath(),
						user_avatar);
			}
			break;
		default:
			break;
		}
		// Passed on to the base class for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPicPopup() {
		backgroundAlpha(0.4f);
		// The popup and its button listeners are built once and reused on later taps.
		if (mWindow == null) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.layout_bottom_headimage_dialog, null);
			mWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			v.findViewById(R.id.take_btn).setOnClickListener(this);
			v.findViewById(R.id.select_btn).setOnClickListener(this);
			v.findViewById(R.id.cancel_btn).setOnClickListener(this);
			// A background drawable together with outside-touchable and focusable lets a tap
			// outside or Back close the popup.
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setOutsideTouchable(true);
			mWindow.setFocusable(true);
		}
		mWindow.setAnimationStyle(R.style.bottom_dialog);
		mWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Whatever closes the popup, this listener restores full window opacity.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	private void dismissPicPopup() {
		if ((mWindow != null && mWindow.isShowing())) {
			mWindow.dismiss();
			backgroundAlpha(1f);
		}
	}

	/**
	 * 当PopupWindow出现时，背景变暗
	 * 
	 * @param bgAlpha 窗口透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the whole window's alpha: 0.4 while the popup is open, 1 to restore.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}

/*
 * Lets the user add a new associated account or edit an existing one, depending on whether the
 * starting intent carries an "associated_user" extra. In add mode the user requests a verification
 * code from the server, and a Timer drives a 60-second countdown on the request button through the
 * Handler. An avatar taken by camera or picked from the gallery is cropped to a square before it
 * is shown. On submit the form is checked first, the cropped avatar is uploaded if there is one,
 * and then the add or modify call runs. On success the activity hands the resulting AssociatedUser
 * back to its caller and finishes.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.tools.FileUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.MediaFile;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新增｜修改 绑定账号
 */
public class AddAssociatedAccountActivity extends BaseActivity implements
		View.OnClickListener {
	private CircleImageView circleImageView;
	private EditText nickNameEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button applyCodeBtn;
	private Button addBtn;

	/**
	 * Set to true only when the intent carried an existing user; it switches both the layout and
	 * the validation in submitAssociatedAccount.
	 */
	private boolean isModify;
	private AssociatedUser associatedUser;
	private PopupWindow mWindow;
	/**
	 * Image files pass along a chain: tmpImageFile holds the camera output, cropImageFile is where
	 * the crop is written, and targetImageFile is set only after a successful crop, so only a
	 * cropped image is ever uploaded.
	 */
	private File tmpImageFile;
	private File targetImageFile;
	private File cropImageFile;
	/**
	 * Holds the first URL returned by the upload; it stays null when no new avatar was uploaded.
	 */
	private String avatarUrl;
	/**
	 * The code the server returned, compared locally against the user's input on submit; it stays
	 * null until a request succeeds.
	 */
	private String correctVerifyCode;
	private Timer timer;

	public static final int CAREMA_CODE = 1;
	public static final int IMAGE_SELECT_CODE = 2;
	public static final int COUNT_DOWN_SECOND = 60;

	/**
	 * A Handler created this way is tied to the thread that builds the activity, so Timer ticks
	 * from the background thread update the button on the UI thread; count persists across
	 * countdowns and is reset to 60 when one ends.
	 */
	private Handler handler = new Handler() {
		int count = COUNT_DOWN_SECOND;

		@Override
		public void handleMessage(Message msg) {
			// Ticks show 60, 59 … 1, and the 61st tick sees count at 0, so the button re-enables
			// about 60 seconds after the first tick.
			if (count > 0) {
				applyCodeBtn.setText(String.format(
						getString(R.string.verify_code_resend),
						String.valueOf(count)));
				count--;
			} else {
				// Cancelling here stops further ticks so the next countdown starts from a fresh
				// Timer.
				if (timer != null) {
					timer.cancel();
				}
				count = COUNT_DOWN_SECOND;
				applyCodeBtn.setClickable(true);
				applyCodeBtn
						.setText(getString(R.string.apply_verification_code));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_account);
		associatedUser = (AssociatedUser) getIntent().getSerializableExtra(
				"associated_user");
		// The presence of the extra alone decides the mode; the edit fields are later filled from
		// this object.
		if (associatedUser != null) {
			isModify = true;
		}
		initView();
	}

	private void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		circleImageView = (CircleImageView) findViewById(R.id.iv_avatar);
		circleImageView.setOnClickListener(this);
		nickNameEdit = (EditText) findViewById(R.id.et_nickname);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_verify_code);
		applyCodeBtn = (Button) findViewById(R.id.id_apply_btn);
		applyCodeBtn.setOnClickListener(this);
		addBtn = (Button) findViewById(R.id.btn_submit);
		addBtn.setOnClickListener(this);
		// Add mode shows the notices and the verification-code row; edit mode hides them because
		// no code is checked when modifying.
		if (!isModify) {
			((TextView) findViewById(R.id.id_modify_account_txt))
					.setTextColor(getResources().getColor(R.color.font_black));
			titleBar.setTitle(getString(R.string.account_associated));
			((TextView) findViewById(R.id.id_associated_type))
					.setText(getString(R.string.add_account_associated));
			addBtn.setText(getString(R.string.account_add));
			findViewById(R.id.id_notify1).setVisibility(View.VISIBLE);
			findViewById(R.id.id_notify2).setVisibility(View.VISIBLE);
			findViewById(R.id.id_code_layout).setVisibility(View.VISIBLE);
		} else {
			titleBar.setTitle(getString(R.string.title_edit_account_associated));
			((TextView) findViewById(R.id.id_associated_type))
					.setText(getString(R.string.edit_account_associated));
			((TextView) findViewById(R.id.id_modify_account_txt))
					.setTextColor(getResources().getColor(R.color.font_gray));
			findViewById(R.id.id_notify1).setVisibility(View.GONE);
			findViewById(R.id.id_notify2).setVisibility(View.GONE);
			findViewById(R.id.id_code_layout).setVisibility(View.GONE);
			addBtn.setText(getString(R.string.commit));
			phoneEdit.setText(associatedUser.getPhone());
			nickNameEdit.setText(associatedUser.getNickName());
			// The phone is locked in edit mode, and modifyAssociatedUser never reads this field,
			// so only the nickname and avatar can change.
			phoneEdit.setEnabled(false);
			if (associatedUser.getAvatarUrl() != null) {
				ImageManager.getInstance().displayImage(
						associatedUser.getAvatarUrl(), circleImageView, ImageManager.TYPE_AVATAR);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// One listener serves the avatar, the three popup buttons (registered in showPicPopup),
		// submit and the code button.
		if (id == R.id.iv_avatar) {
			hideSoftInput();
			showPicPopup();
		} else if (R.id.take_btn == id) {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is kept in a field because the camera result does not return the path;
			// onActivityResult reads it back.
			tmpImageFile = FileUtils.getNewPicFile();
			camera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tmpImageFile));
			startActivityForResult(camera, CAREMA_CODE);
			dismissPicPopup();
		} else if (R.id.select_btn == id) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, IMAGE_SELECT_CODE);
			dismissPicPopup();
		} else if (R.id.cancel_btn == id) {
			dismissPicPopup();
		} else if (R.id.btn_submit == id) {
			submitAssociatedAccount();
		} else if (R.id.id_apply_btn == id) {
			String associatedPhone = phoneEdit.getText().toString();
			// Associating the logged-in user's own phone is refused before any request is sent.
			if (associatedPhone.equals(UserUtils.getInstance().loadUser()
					.getPhone())) {
				ToastManager.getInstance().showFail(
						getString(R.string.error_associate_self));
			} else {
				if (!CheckUtils.isPhoneNum(associatedPhone)) {
					ToastManager.getInstance().showFail(
							getString(R.string.invalid_phone_number));
				} else {
					// The button stays disabled after success until the countdown ends, and only
					// the failure paths re-enable it at once.
					v.setClickable(false);
					AppService.getInstance().getVerificationCode(
							phoneEdit.getText().toString(), AppService.TYPE_ASSOCIATED,
							new NetCallback<Map<String, String>>() {
								@Override
								public void success(
										Map<String, String> responseData) {
									// The code is taken from the response map so that submit can
									// check it without another request.
									correctVerifyCode = responseData
											.get("verification_code");
									timer = new Timer();
									// The first tick comes after 200 ms and then one every 1000
									// ms.
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}, 200, 1000);
								}

								@Override
								public void failure(int errorCode,
										String errorMsg) {
									v.setClickable(true);
									dismissLoadingDialog();
									ToastManager.getInstance().showFail(
											errorMsg);
								}

								@Override
								public void internalFailure() {
									v.setClickable(true);
									dismissLoadingDialog();
									ToastManager.getInstance().showFail(
											getString(R.string.get_verify_code_error));
								}
							});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Camera and gallery results both start a square crop into a new file, and only the crop
		// result sets the image that is displayed and later uploaded.
		switch (requestCode) {
		case Crop.REQUEST_CROP:
			if (resultCode == RESULT_OK) {
				// A cancelled crop leaves any earlier targetImageFile in place.
				targetImageFile = cropImageFile;
				ImageLoader.getInstance().displayImage(
						"file://" + targetImageFile.getAbsolutePath(),
						circleImageView);
			}
			break;

		case CAREMA_CODE:
			if (resultCode == RESULT_OK) {
				// The existence check skips cropping when the camera returned OK but wrote no
				// file.
				if (tmpImageFile != null && tmpImageFile.exists()) {
					cropImageFile = FileUtils.getNewPicFile();
					new Crop(Uri.fromFile(tmpImageFile))
							.output(Uri.fromFile(cropImageFile)).asSquare()
							.start(this);
					// Clearing the field means a repeated camera result cannot crop the same
					// temporary file again.
					tmpImageFile = null;
				}
			}
			break;

		case IMAGE_SELECT_CODE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// The URI is resolved to a file path so its type can be checked by extension and
				// handed to the cropper as a file URI; unsupported types only produce a toast.
				String path = FileUtils.getPathByUri(
						AddAssociatedAccountActivity.this, uri);
				if (MediaFile.isSupportImageType(path)) {
					cropImageFile = FileUtils.getNewPicFile();
					new Crop(Uri.parse("file://" + path))
							.output(Uri.fromFile(cropImageFile)).asSquare()
							.start(this);
				} else {
					ToastManager.getInstance().showFail(
							getString(R.string.image_format_error));
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPicPopup() {
		// The popup is inflated and wired once, then reused on every later avatar tap.
		if (mWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_bottom_dialog, null);
			mWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			view.setBackgroundColor(getResources().getColor(
					R.color.half_transparent_black));
			view.findViewById(R.id.take_btn).setOnClickListener(this);
			view.findViewById(R.id.select_btn).setOnClickListener(this);
			view.findViewById(R.id.cancel_btn).setOnClickListener(this);
			view.findViewById(R.id.sub_title).setVisibility(View.GONE);
			// A background drawable is required for the outside-touch and focus settings to
			// dismiss the popup on taps outside it.
			mWindow.setBackgroundDrawable(new BitmapDrawable());
			mWindow.setOutsideTouchable(true);
			mWindow.setFocusable(true);
		}
		mWindow.setAnimationStyle(R.style.bottom_dialog);
		mWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void dismissPicPopup() {
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		// Any failure while hiding the keyboard is swallowed so the picture popup still opens.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(circleImageView.getWindowToken(), 0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 提交绑定信息
	 */
	private void submitAssociatedAccount() {
		String nickName = nickNameEdit.getText().toString().trim();
		String associatedPhone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// Checks run in this order: nickname, phone format, and then, in add mode only, that a
		// code was entered and that it matches the stored one; if no code was ever requested,
		// correctVerifyCode is null and any entered code fails the equals check.
		if ("".equals(nickName)) {
			ToastManager.getInstance().showFail(
					getString(R.string.nickname_required));
		} else if (!CheckUtils.isPhoneNum(associatedPhone)) {
			ToastManager.getInstance().showFail(
					getString(R.string.no_phone_number));
		} else if (!isModify && "".equals(code)) {
			ToastManager.getInstance().showFail(
					getString(R.string.no_verification_code));
		} else if (!isModify && !code.equals(correctVerifyCode)) {
			ToastManager.getInstance().showFail(
					getString(R.string.verification_code_error));
		} else {
			// Each callback branch below dismisses this dialog, either directly or through the add
			// and modify callbacks.
			showLoadingDialog(getString(R.string.upload_info));
			// The upload happens only when a cropped file exists; otherwise avatarUrl stays as it
			// was and the save goes ahead directly.
			if (targetImageFile != null && targetImageFile.exists()) {
				AppService.getInstance().uploadFile(
						UserUtils.getInstance().loadUser().getToken(),
						targetImageFile, new NetCallback<List<String>>() {
							@Override
							public void success(List<String> responseData) {
								// An empty URL list is treated as a failed avatar upload, and no
								// account data is sent.
								if (responseData.size() > 0) {
									avatarUrl = responseData.get(0);
									if (isModify) {
										modifyAssociatedUser();
									} else {
										addAssociatedInfo();
									}
								} else {
									dismissLoadingDialog();
									ToastManager.getInstance().showFail(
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
			} else if (isModify) {
				modifyAssociatedUser();
			} else {
				addAssociatedInfo();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops countdown ticks from posting to a finished activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 增加绑定账号
	 */
	private void addAssociatedInfo() {
		// A new object is built from the form, with the phone trimmed here, unlike in the
		// validation step.
		associatedUser = new AssociatedUser();
		associatedUser.setNickName(nickNameEdit.getText().toString().trim());
		String phoneNum = phoneEdit.getText().toString().trim();
		associatedUser.setPhone(phoneNum);
		// The self-association check is repeated because the phone field can be edited after the
		// code was requested.
		if (phoneNum.equals(UserUtils.getInstance().loadUser().getPhone())) {
			ToastManager.getInstance().showFail(
					getString(R.string.error_associate_self));
		} else {
			// An empty string is sent when no avatar was uploaded.
			associatedUser.setAvatarUrl(avatarUrl == null ? "" : avatarUrl);
			associatedUser.setVerificationCode(codeEdit.getText().toString());
			UserService.getInstance().addAssociatedUsers(associatedUser,
					new NetCallback<Void>() {
						@Override
						public void success(Void responseData) {
							dismissLoadingDialog();
							Intent data = new Intent();
							// The same extra key used to receive a user is used to return it, so
							// the caller can read the result the same way.
							data.putExtra("associated_user", associatedUser);
							setResult(RESULT_OK, data);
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

	/**
	 * 修改绑定账号
	 */
	private void modifyAssociatedUser() {
		associatedUser.setNickName(nickNameEdit.getText().toString().trim());
		// The existing avatar URL is kept unless a new one was uploaded.
		associatedUser.setAvatarUrl(avatarUrl == null ? associatedUser.getAvatarUrl() : avatarUrl);
		UserService.getInstance().modifyAssociatedUser(associatedUser,
				new NetCallback<Void>() {
					@Override
					public void success(Void responseData) {
						dismissLoadingDialog();
						Intent data = new Intent();
						data.putExtra("associated_user", associatedUser);
						setResult(RESULT_OK, data);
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

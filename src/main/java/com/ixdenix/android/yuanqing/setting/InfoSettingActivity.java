/*
 * Edits the user's profile on a copy of the stored user and sends it to the server, after
 * uploading a new avatar first if one was cropped. onCreate clones the stored UserInfo and fills
 * the form, and onClick handles both the form views and the photo popup's buttons. Camera and
 * gallery results reach onActivityResult, which starts a square Crop into cropImageFile; it
 * becomes targetImageFile only when the crop succeeds. On submit, checkParameters writes the form
 * into userInfo only once every field passes. Any cropped image is then uploaded and its URL
 * handed to uploadPersonInfo, and only a successful server call saves userInfo locally and closes
 * the screen.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.health.MainHealthActivity;
import com.ixdenix.android.yuanqing.models.City;
import com.ixdenix.android.yuanqing.models.Province;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.models.Zone;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.HealthService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.tools.FileUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.MediaFile;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.CustomDateDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class InfoSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in onCreate; when true, a successful save also opens MainHealthActivity.
     */
    public static final String EXTRA_JUMP_TO_HEALTH = "jump_to_health";
    /**
     * Request codes told apart in onActivityResult, next to the crop library's Crop.REQUEST_CROP.
     */
    public static final int CAREMA_CODE = 1;
    public static final int IMAGE_SELECT_CODE = 2;
    public static final int AREA_SELECT_CODE = 3;

    private CircleImageView ivAvatar;
    private EditText etNickname;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etName;
    private EditText etTargetWeight;
    private EditText etAddress;
    private EditText etQq;
    private EditText etEmail;
    private TextView etPhone;
    private RadioGroup rgGender;

    private TextView birthdayPicker;
    private TextView tvArea;

    private PopupWindow mWindow;
    private UserInfo userInfo;
    private boolean jumpToHealth;

    /**
     * Starts as the stored avatar URL and is replaced by the uploaded image's URL;
     * uploadPersonInfo copies it into userInfo.
     */
    private String avatarUrl;

    /**
     * File the camera writes to; cleared once it has been handed to Crop.
     */
    private File tmpImageFile;
    /**
     * Last successfully cropped avatar, waiting for submit; submit uploads it only if the file
     * exists, and a cancelled crop leaves it unchanged.
     */
    private File targetImageFile;
    /**
     * Output of the crop in progress; it becomes targetImageFile only when the crop succeeds.
     */
    private File cropImageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_setting);
        // Works on a clone, so edits from checkParameters and area picking stay off the stored
        // user until the server accepts them and saveUser runs.
        userInfo = UserUtils.getInstance().loadUser().clone();
        avatarUrl = userInfo.getAvatarUrl();
        jumpToHealth = getIntent().getBooleanExtra(EXTRA_JUMP_TO_HEALTH, false);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);

        etNickname = (EditText) findViewById(R.id.et_nickname);
        etHeight = (EditText) findViewById(R.id.et_height);
        etWeight = (EditText) findViewById(R.id.et_weight);
        etName = (EditText) findViewById(R.id.et_name);
        etTargetWeight = (EditText) findViewById(R.id.et_target_weight);

        birthdayPicker = (TextView) findViewById(R.id.et_birthday);
        birthdayPicker.setOnClickListener(this);

        etAddress = (EditText) findViewById(R.id.et_address);
        etQq = (EditText) findViewById(R.id.et_qq);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPhone = (TextView) findViewById(R.id.tv_phone);
        rgGender = (RadioGroup) findViewById(R.id.rg_gender);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        etNickname.setText(userInfo.getNickName());

        etName.setText(userInfo.getFullName() == null ? "" : userInfo.getFullName());
        // Height is a whole number, while both weights are stored in tenths, so 655 shows as 65.5;
        // null values show as empty text.
        etHeight.setText(String.valueOf(userInfo.getHeight() == null ? "" : userInfo.getHeight()));
        etWeight.setText(String.valueOf(userInfo.getWeight() == null ? "" : userInfo.getWeight() / 10.0));
        etTargetWeight.setText(String.valueOf(userInfo.getTargetWeight() == null ? "" : userInfo.getTargetWeight() / 10.0));

        if (userInfo.getBirthday() != null) {
            birthdayPicker.setText(TimeRender.formatToBirthDay(TimeRender.parseNetDay(userInfo.getBirthday())));
        }
        etAddress.setText(userInfo.getAddress());
        etQq.setText(userInfo.getQq());
        etEmail.setText(userInfo.getEmail());
        etPhone.setText(userInfo.getPhone());
        // Gender 0 checks male and 1 checks female; any other value leaves the group unchecked,
        // and checkParameters then rejects the form.
        if (userInfo.getGender() != null) {
            switch (userInfo.getGender()) {
                case 0:
                    rgGender.check(R.id.rb_male);
                    break;
                case 1:
                    rgGender.check(R.id.rb_female);
                    break;
            }
        }

        tvArea = (TextView) findViewById(R.id.tv_area);
        updateAreaView();
        tvArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.btn_submit == id) {
            if (checkParameters()) {
                showLoadingDialog(getString(R.string.upload_info));
                // A new avatar is uploaded before the profile; the profile upload goes on only if
                // the response has at least one entry, and every failure path closes the loading
                // dialog opened above.
                if (targetImageFile != null && targetImageFile.exists()) {
                    AppService.getInstance().uploadFile(userInfo.getToken(), targetImageFile, new NetCallback<List<String>>() {
                        @Override
                        public void success(List<String> responseData) {
                            if (responseData.size() > 0) {
                                // The first returned entry is taken as the avatar URL.
                                avatarUrl = responseData.get(0);
                                uploadPersonInfo();
                            } else {
                                dismissLoadingDialog();
                                ToastManager.getInstance().showFail(getString(R.string.avatar_upload_error));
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
                            ToastManager.getInstance().showFail(getString(R.string.network_failed));
                        }
                    });
                } else {
                    uploadPersonInfo();
                }
            }
        } else if (R.id.et_birthday== id) {
            CustomDateDialog dateDialog = new CustomDateDialog(this);
            dateDialog.setTitle(getString(R.string.birthday));
            // The picked date text goes into the field as it is; checkParameters validates it on
            // submit.
            dateDialog.setOnCompleteClickListenerr(new CustomDateDialog.OnCompleteClickListener() {
                @Override
                public void onLeftButtonClick(String date) {
                    birthdayPicker.setText(date);
                }
            });
            dateDialog.show();

        } else if (R.id.iv_avatar == id) {
            // The keyboard is hidden first so it does not cover the bottom popup.
            hideSoftInput();
            showPicPopup();
        } else if (R.id.take_btn == id) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to this file; onActivityResult reads the file through this field,
            // not through the returned Intent.
            tmpImageFile = FileUtils.getNewPicFile();
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpImageFile));
            startActivityForResult(camera, CAREMA_CODE);
            // Each popup button also closes the popup after starting its action.
            dismissPicPopup();
        } else if (R.id.select_btn == id) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, IMAGE_SELECT_CODE);
            dismissPicPopup();
        } else if (R.id.cancel_btn == id) {
            dismissPicPopup();
        } else if (R.id.tv_area == id) {
            Intent intent = new Intent(this, LocaleActivity.class);
            // Passes the current ids so LocaleActivity can start from them; the result comes back
            // under the same keys.
            intent.putExtra("extra_province_id", userInfo.getProvinceId());
            intent.putExtra("extra_city_id", userInfo.getCityId());
            intent.putExtra("extra_zone_id", userInfo.getZoneId());
            startActivityForResult(intent, AREA_SELECT_CODE);
        }
    }

    /**
     * Reached either directly from submit or from the avatar upload callback, in both cases with
     * the loading dialog already showing.
     */
    private void uploadPersonInfo() {
        userInfo.setAvatarUrl(avatarUrl);
        HealthService.getInstance().completeUserInfo(userInfo, new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                dismissLoadingDialog();
                //更新
                UserUtils.getInstance().saveUser(userInfo);
                finish();
                if (jumpToHealth) {
                    startActivity(new Intent(InfoSettingActivity.this, MainHealthActivity.class));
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
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void leftButtonClick() {
        // The title bar's back button goes through the same confirmation as the hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: the dialog's left button finishes and drops the
        // edits, which only touched the clone, and the right button keeps the user here.
        showAlertDialog(getString(R.string.info_un_completed), new CustomAlertDialog.OnAlertClickListener() {
            @Override
            public void onAlertLeftClick() {
                finish();
            }

            @Override
            public void onAlertRightClick() {
            }
        });
    }

    /**
     * 检查参数是否合法完整
     */
    private boolean checkParameters() {
        // Checks run in form order and return at the first failing field with its own toast;
        // userInfo is not written until every check passes.
        String nickName = etNickname.getText().toString();
        if ("".equals(nickName)) {
            ToastManager.getInstance().showFail(getString(R.string.nickname_required));
            return false;
        }

        String fullName = etName.getText().toString();
        if ("".equals(fullName)) {
            ToastManager.getInstance().showFail(getString(R.string.fullname_required));
            return false;
        }

        Integer gender;
        if (R.id.rb_male == rgGender.getCheckedRadioButtonId()) {//男
            gender = 0;
        } else if (R.id.rb_female == rgGender.getCheckedRadioButtonId()) {
            gender = 1;
        } else {
            ToastManager.getInstance().showFail(getString(R.string.gender_required));
            return false;
        }

        Integer height;
        if ("".equals(etHeight.getText().toString())) {
            ToastManager.getInstance().showFail(getString(R.string.height_required));
            return false;
        } else {
            try {
                // Text that is not a whole number, such as "17a" or "170.5", throws and is
                // reported the same way as an out-of-range height.
                height = Integer.parseInt(etHeight.getText().toString());
                if (!CheckUtils.isValidHeight(height)) {
                    ToastManager.getInstance().showFail(getString(R.string.height_invalid));
                    return false;
                }
            } catch (Exception e) {
                ToastManager.getInstance().showFail(getString(R.string.height_invalid));
                return false;
            }
        }

        Integer weight;
        if ("".equals(etWeight.getText().toString())) {
            ToastManager.getInstance().showFail(getString(R.string.weight_required));
            return false;
        } else {
            try {
                // Weight is scaled to tenths and truncated, so "65.5" becomes 655 and "65.57" also
                // becomes 655 after (int) drops 0.7.
                weight = (int) (Float.parseFloat(etWeight.getText().toString()) * 10);
                if (!CheckUtils.isValidWeight(weight)) {
                    ToastManager.getInstance().showFail(getString(R.string.weight_invalid));
                    return false;
                }
            } catch (Exception e) {
                ToastManager.getInstance().showFail(getString(R.string.weight_invalid));
                return false;
            }
        }

        Integer targetWeight;
        if ("".equals(etTargetWeight.getText().toString())) {
            ToastManager.getInstance().showFail(getString(R.string.target_weight_required));
            return false;
        } else {
            try {
                // Target weight follows the same tenths rule and the same CheckUtils.isValidWeight
                // range as weight.
                targetWeight = (int) (Float.parseFloat(etTargetWeight.getText().toString()) * 10);
                if (!CheckUtils.isValidWeight(targetWeight)) {
                    ToastManager.getInstance().showFail(getString(R.string.target_weight_invalid));
                    return false;
                }
            } catch (Exception e) {
                ToastManager.getInstance().showFail(getString(R.string.target_weight_invalid));
                return false;
            }
        }

        // An empty address or QQ is sent as null rather than as an empty string.
        String address = null;
        if (!"".equals(etAddress.getText().toString())) {
            address = etAddress.getText().toString();
        }

        String qq = null;
        if (!"".equals(etQq.getText().toString())) {
            qq = etQq.getText().toString();
        }

        String email = etEmail.getText().toString();
        // Email is optional, but text that is given must pass CheckUtils.isEmail.
        if ("".equals(email)) {
            email = null;
        } else {
            if (!CheckUtils.isEmail(etEmail.getText().toString())) {
                ToastManager.getInstance().showFail(getString(R.string.email_invalid));
                return false;
            }
        }

        String birthday = birthdayPicker.getText().toString();
        if ("".equals(birthday)) {
            ToastManager.getInstance().showFail(getString(R.string.birthday_required));
            return false;
        } else {
            // checkDate rejects a birthday that is not earlier than the current time.
            if (!checkDate(birthday)){
                ToastManager.getInstance().showFail(getString(R.string.birthday_too_late));
                return false;
            }
        }

        // Province and city must be set; a city without zones leaves zoneId null.
        if (userInfo.getProvinceId() != null && userInfo.getCityId() != null) {

        } else {
            ToastManager.getInstance().showFail(getString(R.string.area_pick_info));
            return false;
        }

        // Values are copied only now, so a failed check leaves userInfo as it was apart from area
        // ids set earlier.
        userInfo.setNickName(nickName);
        userInfo.setGender(gender);
        userInfo.setHeight(height);
        userInfo.setWeight(weight);
        userInfo.setTargetWeight(targetWeight);
        userInfo.setAddress(address);
        userInfo.setQq(qq);
        userInfo.setEmail(email);
        userInfo.setBirthday(birthday);
        userInfo.setFullName(fullName);

        return true;
    }

    private boolean checkDate(String date) {
        // Expects the text split by '-' into three numeric parts: year, month and day.
        String[] strs = date.split("-");
        int year = Integer.valueOf(strs[0]);
        int month = Integer.valueOf(strs[1]);
        int day = Integer.valueOf(strs[2]);
        // The calendar keeps the current time of day and only the date is replaced before
        // comparing with now.
        Calendar cal = Calendar.getInstance();
        // A month of 5 is passed as 4.
        cal.set(year, month - 1, day);//注意月份应该从0开始计算所以我这里为了方便阅读减去了1
        return cal.getTimeInMillis() < System.currentTimeMillis();
    }

    private void showPicPopup() {
        // Built once and reused; its three buttons route into onClick.
        if (mWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog, null);
            mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setBackgroundColor(getResources().getColor(R.color.half_transparent_black));
            view.findViewById(R.id.take_btn).setOnClickListener(this);
            view.findViewById(R.id.select_btn).setOnClickListener(this);
            view.findViewById(R.id.cancel_btn).setOnClickListener(this);

            view.findViewById(R.id.sub_title).setVisibility(View.GONE);

            // A background drawable is needed for PopupWindow to close on outside touches on older
            // Android versions; focusable lets it receive the back key.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
        }
        // Animation and placement are applied on every show, anchored to the bottom of the whole
        // window.
        mWindow.setAnimationStyle(R.style.bottom_dialog);
        mWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    private void dismissPicPopup() {
        // Does nothing when the popup was never built or is already hidden.
        if (mWindow != null && mWindow.isShowing()) mWindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAREMA_CODE:
                if (resultCode == RESULT_OK) {
                    // Crop starts only if the camera actually wrote the file; clearing
                    // tmpImageFile stops a later camera result without a new capture from cropping
                    // again.
                    if (tmpImageFile != null && tmpImageFile.exists()) {
                        cropImageFile = FileUtils.getNewPicFile();
                        new Crop(Uri.fromFile(tmpImageFile))
                                .output(Uri.fromFile(cropImageFile))
                                .asSquare()
                                .start(this);
                        tmpImageFile = null;
                    }
                }
                break;
            case IMAGE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = FileUtils.getPathByUri(this, uri);

                    if (MediaFile.isSupportImageType(path)) {
                        cropImageFile = FileUtils.getNewPicFile();
                        new Crop(Uri.parse("file://" + path))
                                .output(Uri.fromFile(cropImageFile))
                                .asSquare()
                                .start(this);
                    } else {
                        ToastManager.getInstance().showFail(getString(R.string.image_format_error));
                    }
                }
                break;
            case Crop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // Only shows the cropped file; the upload waits until submit.
                    targetImageFile = cropImageFile;
                    ImageLoader.getInstance().displayImage("file://" + targetImageFile.getAbsolutePath(), ivAvatar);
                }
                break;
            case AREA_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // A missing province or city extra becomes -1, while a missing zone (a city
                    // without zones) becomes null.
                    userInfo.setProvinceId(data.getLongExtra("extra_province_id", -1));
                    userInfo.setCityId(data.getLongExtra("extra_city_id", -1));
                    long zoneId = data.getLongExtra("extra_zone_id", -1);
                    userInfo.setZoneId(zoneId != -1 ? zoneId : null);
                    updateAreaView();
                }
                break;
        }
        // Every result is still passed on to super after handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateAreaView() {
        // Builds "province-city-zone" from local database titles and skips null ids and ids with
        // no row; with only a province and a city set, the text is "province-city".
        StringBuilder sb = new StringBuilder();

        if (userInfo.getProvinceId() != null) {
            Province province = DataBaseManager.getInstance().getDaoSession().getProvinceDao().load(userInfo.getProvinceId());
            if (province != null) {
                sb.append(province.getTitle());
            }
        }

        if (userInfo.getCityId() != null) {
            City city = DataBaseManager.getInstance().getDaoSession().getCityDao().load(userInfo.getCityId());
            if (city != null) {
                sb.append("-");
                sb.append(city.getTitle());
            }
        }

        if (userInfo.getZoneId() != null) {
            Zone zone = DataBaseManager.getInstance().getDaoSession().getZoneDao().load(userInfo.getZoneId());
            if (zone != null) {
                sb.append("-");
                sb.append(zone.getTitle());
            }
        }
        tvArea.setText(sb.toString());
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // Any error from the input method service is printed and ignored, so the photo popup still
        // opens.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ivAvatar.getWindowToken(), 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

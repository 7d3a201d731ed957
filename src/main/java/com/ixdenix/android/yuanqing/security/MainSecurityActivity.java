/*
 * Collects a name, number and password for a new guarded person, plus an optional cropped avatar,
 * and submits them to the server. Tapping the avatar opens a bottom popup offering camera, gallery
 * or cancel. Either source goes through a square crop into targetImageFile, which is then shown in
 * the avatar view. Submit first uploads that file, if present, to get avatarUrl, then validates
 * the fields and sends them through SecurityService. On success the sent AddBeguardInfo goes back
 * to the caller as JSON under "extra_beguard_info" and the activity finishes.
 */
package com.ixdenix.android.yuanqing.security;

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

public class MainSecurityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the camera result from the gallery result.
     */
    public static final int CAREMA_CODE = 0x00000001;
    public static final int IMAGE_SELECT_CODE = 0x00000002;

    private TitleBar titleBar;

    private CircleImageView user_avatar;

    /**
     * tmpImageFile holds the camera's raw output; targetImageFile holds the cropped square that
     * submit uploads.
     */
    private File tmpImageFile;
    private File targetImageFile;
    private File cropImageFile;

    private PopupWindow mWindow;
    private EditText et_beguard_name;
    private EditText et_beguard_number;
    private EditText et_beguard_psd;

    /**
     * Reused across submit attempts, so fields set in an earlier failed attempt stay on it until
     * they are overwritten.
     */
    private AddBeguardInfo addBeguardInfo;

    /**
     * Set only by a successful upload; it stays null when no image was picked, and it is then sent
     * as it is.
     */
    private String avatarUrl;

    private Gson mGson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_security);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        addBeguardInfo = new AddBeguardInfo();
        user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
        user_avatar.setOnClickListener(this);
        findViewById(R.id.button_submit).setOnClickListener(this);
        et_beguard_name = (EditText) findViewById(R.id.et_beguard_name);
        et_beguard_number = (EditText) findViewById(R.id.et_beguard_number);
        et_beguard_psd = (EditText) findViewById(R.id.et_beguard_psd);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.user_avatar == id) {
            showPicPopup();
        } else if (R.id.take_btn == id) {
            // The output file is created and stored before the camera starts, because
            // onActivityResult reads the photo back from tmpImageFile rather than from the result
            // intent.
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            tmpImageFile = FileUtils.getNewPicFile();
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpImageFile));
            startActivityForResult(camera, CAREMA_CODE);
            // The popup is closed right after launching so the window dimming is cleared before
            // the next screen appears.
            dismissPicPopup();
        } else if (R.id.select_btn == id) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, IMAGE_SELECT_CODE);
            dismissPicPopup();
        } else if (R.id.cancel_btn == id) {
            dismissPicPopup();
        }else if (R.id.button_submit == id){
            // Every path below, success or failure, dismisses this loading dialog. The avatar
            // upload chains into uploadAddBeguardInfo, so the info is only sent once the URL is
            // known.
            showLoadingDialog(getString(R.string.upload_info));
            if (targetImageFile!=null&&targetImageFile.exists()){
                AppService.getInstance().uploadFile(UserUtils.getInstance().loadUser().getToken(), targetImageFile, new NetCallback<List<String>>() {
                    @Override
                    public void success(List<String> responseData) {
                        // Only the first returned URL is used; an empty list stops the submission
                        // with an error toast.
                        if (responseData.size() > 0){
                            avatarUrl = responseData.get(0);
                            uploadAddBeguardInfo();
                        }else{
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
            }else{
                uploadAddBeguardInfo();
            }
        }
    }

    /**
     * Checks name, number and password in that order and stops at the first empty one with its own
     * toast; text made only of spaces counts as filled. Each field is stored on addBeguardInfo as
     * soon as it passes, before the next check. When all three pass it adds avatarUrl and run mode
     * 1 and posts with the stored user's token.
     */
    private void uploadAddBeguardInfo() {
        String beguard_name = et_beguard_name.getText().toString();
        if ("".equals(beguard_name)){
            dismissLoadingDialog();
            ToastManager.getInstance().showFail(getString(R.string.beguard_name));
        }else{
            addBeguardInfo.setName(beguard_name);
            final String beguard_number = et_beguard_number.getText().toString();
            if ("".equals(beguard_number)){
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.beguard_number));
            }else{
                addBeguardInfo.setImei(beguard_number);
                final String beguard_psd = et_beguard_psd.getText().toString();
                if ("".equals(beguard_psd)){
                    dismissLoadingDialog();
                    ToastManager.getInstance().showFail(getString(R.string.beguard_psd));
                }else{
                    addBeguardInfo.setPassword(beguard_psd);

                    addBeguardInfo.setAvatarUrl(avatarUrl);
                    addBeguardInfo.setRun_mode_id(1);
                    SecurityService.getInstance().addBeguardInfo(UserUtils.getInstance().loadUser().getToken(), addBeguardInfo, new NetCallback<Void>() {
                        @Override
                        public void success(Void responseData) {
                            dismissLoadingDialog();
                            ToastManager.getInstance().showSuc(getString(R.string.beguard_info_upload_success));
                            Intent intent = new Intent();
                            // The caller receives the same object that was sent, serialized with
                            // Gson.
                            intent.putExtra("extra_beguard_info",mGson.toJson(addBeguardInfo));
                            setResult(RESULT_OK,intent);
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAREMA_CODE:
                if(resultCode == RESULT_OK){
                    // Crops the photo into a fresh target file; tmpImageFile is cleared so a later
                    // camera result cannot reuse the old photo.
                    if(tmpImageFile != null && tmpImageFile .exists()){
                        cropImageFile = FileUtils.getNewPicFile();
                        Crop crop = new Crop(Uri.fromFile(tmpImageFile));
                        crop.output(Uri.fromFile(cropImageFile)).asSquare().start(this);
                        tmpImageFile = null;
                    }
                }
                break;
            case IMAGE_SELECT_CODE:
                if(resultCode == RESULT_OK){
                    // The content URI is turned into a file path so its type can be checked and it
                    // can be handed to the cropper as a file URI.
                    Uri uri = data.getData();
                    String path = FileUtils.getPathByUri(this,uri);
                    if(MediaFile.isSupportImageType(path)){
                        cropImageFile = FileUtils.getNewPicFile();
                        Crop crop = new Crop(Uri.parse("file://"+ path));
                        crop.output(Uri.fromFile(cropImageFile)).asSquare().start(this);
                    }else{
                        ToastManager.getInstance().showFail(getString(R.string.image_format_error));
                    }
                }
                break;
            case Crop.REQUEST_CROP:
                if(resultCode == RESULT_OK){
                    // Loads the cropped file by its path; if the crop is cancelled, the previous
                    // avatar stays shown.
                    targetImageFile = cropImageFile;
                    ImageLoader.getInstance().displayImage("file://"+targetImageFile.getAbsolutePath(), user_avatar);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dims the activity to 40% opacity while the popup is up. The popup view and window are built
     * once and reused. The dismiss listener restores full opacity however the popup closes,
     * including a tap outside it.
     */
    private void showPicPopup() {
        backgroundAlpha(0.4f);
        if(mWindow == null){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_headimage_dialog, null);
            mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.take_btn).setOnClickListener(this);
            view.findViewById(R.id.select_btn).setOnClickListener(this);
            view.findViewById(R.id.cancel_btn).setOnClickListener(this);
            // With a background drawable set, outside-touchable and focusable let a tap outside
            // the popup or the back key close it.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
        }
        mWindow.setAnimationStyle(R.style.bottom_dialog);
        mWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Alpha is also reset here directly; the dismiss listener does the same, so doing it twice is
     * harmless.
     */
    private void dismissPicPopup() {
        if(mWindow != null && mWindow.isShowing()){
            mWindow.dismiss();
            backgroundAlpha(1f);
        }
    }

    /**
     * Sets the whole window's alpha, from 0.0 transparent to 1.0 opaque, so lower values fade the
     * activity behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

}

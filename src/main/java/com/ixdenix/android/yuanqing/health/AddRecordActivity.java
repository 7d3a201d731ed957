/*
 * Lets the user compose a medical record from a label, a comment and up to three photos, then
 * publish it into the shared GoodsInfo.goodsList and return to MedicalRecordActivity. Photos come
 * from a bottom popup that opens either the camera or a multi-image picker. Their results arrive
 * in onActivityResult, which appends a File to imageFiles and a matching thumbnail to
 * imageThumbLayouts. Tapping a thumbnail opens ImageViewActivity with all current URIs, and the
 * list it returns is used to drop the photos the user removed. imageFiles and the thumbnail
 * children must stay in the same order, because removal works by index on both.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.datainfo.GoodsInfo;
import com.ixdenix.android.yuanqing.datainfo.GoodsVO;
import com.ixdenix.android.yuanqing.tools.FileUtils;
import com.ixdenix.android.yuanqing.tools.ImageUtils;
import com.ixdenix.android.yuanqing.tools.MediaFile;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.ImageViewActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class AddRecordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell
     * camera, picker and viewer results apart.
     */
    public static final int CAREMA_CODE = 1;
    public static final int IMAGE_SELECT_CODE = 2;
    public static final int IMAGE_MANAGE = 3;

    private TitleBar titleBarAdd;
    private ImageView btImage;

    private LinearLayout imageThumbLayouts;
    private ImageView ivAddImage;
    private TextView textViewHint;

    /**
     * Output file handed to the camera intent. It is set when the take button is tapped and
     * cleared once its result is accepted.
     */
    private File tmpImageFile;
    /**
     * Chosen photos in display order. Entry i corresponds to child i of imageThumbLayouts, and the
     * add paths keep its size at three or less.
     */
    private List<File> imageFiles = new ArrayList<>();
    private PopupWindow mWindow;
    private EditText inputLabel;
    private EditText etAddImaComment;
    private InputMethodManager imm;
    /**
     * Static list that is re-created in each onCreate. rightButtonClick appends file URIs to it
     * and passes this same list object into the new GoodsVO.
     */
    public static List<String> image_url;
    private LinearLayout linearTextView;
    /**
     * Record id counter. It starts at -1 and rightButtonClick increments it before building a
     * record, so the first publish from a fresh instance uses 0.
     */
    int id = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        // The shared URI list is reset here, before any record from this screen is built.
        image_url=new ArrayList<>();
        initViews();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {
        titleBarAdd = (TitleBar) findViewById(R.id.title_bar_add_rectord);
        // The title bar reports its buttons back to this activity through leftButtonClick and
        // rightButtonClick.
        titleBarAdd.setTitleBarActionListener(this);
        titleBarAdd.setRightImg(R.drawable.publish);

        btImage = (ImageView) findViewById(R.id.iv_already_img);
        btImage.setOnClickListener(this);
        inputLabel = (EditText) findViewById(R.id.input_label);
        etAddImaComment = (EditText) findViewById(R.id.add_image_comment);
        ivAddImage = (ImageView) findViewById(R.id.iv_add_imgs);
        ivAddImage.setOnClickListener(this);
        imageThumbLayouts = (LinearLayout) findViewById(R.id.layout_upload_thumb);
        textViewHint = (TextView) findViewById(R.id.hint_text);
        linearTextView = (LinearLayout) findViewById(R.id.linear_image_textview);
    }

    @Override
    public void onClick(View v) {
        // This local id holds the clicked view's id and shadows the record-id field of the same
        // name.
        int id = v.getId();
        if (R.id.iv_already_img == id || R.id.iv_add_imgs == id){
            // Three photos is the cap. At three the popup is not shown, and a toast explains why.
            if (imageFiles.size()>=3){
                ToastManager.getInstance().showFail(getString(R.string.max_img_count));
            } else {
                showPicPopup();
            }
        } else if (R.id.take_btn == id){
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size picture into this new file instead of returning only
            // a thumbnail in the result intent.
            tmpImageFile = FileUtils.getNewPicFile();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpImageFile));
            startActivityForResult(cameraIntent, CAREMA_CODE);
            dismissPicPopup();
        } else if (R.id.select_btn == id){
            Intent intent = new Intent(AddRecordActivity.this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            // The picker limit is what remains of the cap. For example, with one photo already
            // chosen the user may pick up to two more.
            intent.putExtra("max_select_count", 3 - imageFiles.size());
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECT_CODE);
            dismissPicPopup();
        } else if (R.id.cancel_btn == id){
            dismissPicPopup();
        } else if (R.id.photo_item_img == id){
            // 打开大图查看
            int position = imageThumbLayouts.indexOfChild((View) v.getParent());
            // The clicked ImageView sits inside an inflated item view, so its parent's index in
            // the thumbnail row gives the photo's position.
            Intent intent = new Intent(AddRecordActivity.this, ImageViewActivity.class);
            ArrayList<String> imgUris = new ArrayList<>();
            for (File file : imageFiles){
                imgUris.add("file://" + file.getAbsolutePath());
            }
            intent.putExtra("photo_uri", imgUris);
            intent.putExtra("position", position);
            intent.putExtra("editable", true);
            // The viewer is opened as editable and returns its remaining list under photo_uri,
            // which the IMAGE_MANAGE branch handles.
            startActivityForResult(intent, IMAGE_MANAGE);
        }
    }

    @Override
    public void rightButtonClick() {
        // The counter is bumped on every tap, even when the record is then rejected as empty.
        id++;
        String name = inputLabel.getText().toString().trim();
        Date date = new Date(System.currentTimeMillis());
        String times = ConverToString(date);
        String con = etAddImaComment.getText().toString().trim();
        MedicalRecordActivity med = new MedicalRecordActivity();
        // File URIs are added to the static list only when at least one photo exists.
        if (imageFiles.size()>0) {
            for (File file:imageFiles){
                image_url.add("file://" + file.getAbsolutePath());
            }
            GoodsVO goodsVO = new GoodsVO();
            goodsVO.setImageUrls(image_url);
            Log.e("AddRecordActivity","imageFiles"+imageFiles);
        }

        // A record is accepted if it has at least one photo, a non-empty label or a non-empty
        // comment. The emptiness checks use the trimmed text held in name and con.
        if (imageFiles.size()!=0||!("".equals(name))||!("".equals(con))) {
            GoodsVO goods = new GoodsVO(id, name, times, con, image_url);
            // The record is appended to the shared static list, then the list screen is started
            // and this one finished.
            GoodsInfo.goodsList.add(goods);
            Intent intent = new Intent(AddRecordActivity.this, MedicalRecordActivity.class);
            startActivity(intent);

            finish();
        } else {
            ToastManager.getInstance().showFail(getString(R.string.bp_error_release));
        }
    }

    /**
     * Formats with the default locale and time zone as a four-digit year, a two-digit month and a
     * two-digit day joined by hyphens. A new formatter is made on each call.
     */
    public static String ConverToString(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    private View getImageView(String imgPath) {
        // Inflated against the thumbnail row so it gets that row's layout params, but not
        // attached. The caller adds it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_photo_item,
                imageThumbLayouts, false);
        ImageView img = (ImageView) view.findViewById(R.id.photo_item_img);
        // Clicks on the thumbnail reach the photo_item_img branch of onClick.
        img.setOnClickListener(this);
        ImageLoader.getInstance().displayImage("file://" + imgPath, img);
        return view;
    }

    private void showPicPopup(){
        // The popup is built once and reused. Later calls only show it again.
        if (mWindow == null){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog, null);
            mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.take_btn).setOnClickListener(this);
            view.findViewById(R.id.select_btn).setOnClickListener(this);
            view.findViewById(R.id.cancel_btn).setOnClickListener(this);
            // A background drawable lets the outside-touch setting dismiss the popup, and
            // focusable lets it receive the back key.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
        }
        mWindow.setAnimationStyle(R.style.bottom_dialog);
        // Anchored to the decor view at the bottom edge, with no offset.
        mWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void dismissPicPopup(){
        // Does nothing when the popup was never created or is already hidden.
        if (mWindow != null && mWindow.isShowing()){
            mWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘

        // The hint is hidden on every result. The select and manage branches, and the camera branch
        // when no picture is taken, show it again when no photo remains.
        linearTextView.setVisibility(View.GONE);
        switch (requestCode){
            case IMAGE_SELECT_CODE:
                Log.e("imageFiles.size()<0", "imageFiles.size()的容量：" + imageFiles.size());
                if (resultCode == RESULT_OK){
                    List<String> imgPaths = data.getStringArrayListExtra("select_result");
                    for (String path : imgPaths){
                        // Each returned path is checked first. Unsupported ones only raise a
                        // toast, so the list and the thumbnails grow together only for accepted
                        // files.
                        if (MediaFile.isSupportImageType(path)){
                            View view = getImageView(path);
                            imageThumbLayouts.addView(view);
                            imageFiles.add(new File(path));
                            // The add button stays visible below three photos and is hidden once
                            // the cap is reached.
                            if (imageFiles.size() < 3){
                                ivAddImage.setVisibility(View.VISIBLE);
                            } else {
                                ivAddImage.setVisibility(View.GONE);
                            }
                        } else {
                            ToastManager.getInstance().showFail(getString(R.string.image_format_error));
                        }
                    }
                }

                if (imageFiles.size() == 0) {
                    linearTextView.setVisibility(View.VISIBLE);
                    Log.e("imageFiles.size()<0","IMAGE_SELECT_CODE执行了111111111");
                }
                break;
            case CAREMA_CODE:
                if (resultCode == RESULT_OK && tmpImageFile != null && tmpImageFile.exists()){
                    // 图片压缩
                    String imagePath = tmpImageFile.getPath();
                    // 异步压缩
                    tmpImageFile = null;
                    // tmpImageFile has already been cleared, so a later camera result cannot pick
                    // up this file. A loading dialog covers the background compression.
                    showLoadingDialog(getString(R.string.pic_compressing));
                    new AsyncTask<String, Void, String>(){

                        @Override
                        protected String doInBackground(String... params) {
                            String imagePath = params[0];
                            // The downscaled bitmap overwrites the original file at the same path,
                            // and that path is what onPostExecute receives.
                            Bitmap smallBitmap = ImageUtils.getSmallBitmap(imagePath);
                            ImageUtils.saveBitmap(smallBitmap, imagePath);
                            smallBitmap.recycle();
                            return imagePath;
                        }

                        @Override
                        protected void onPostExecute(String o) {
                            // onPostExecute runs on the UI thread, so the thumbnail and the list
                            // entry are added there together, which keeps their order in step.
                            View view = getImageView(o);
                            imageThumbLayouts.addView(view);
                            imageFiles.add(new File(o));
                            Log.e("imageFiles.size()", "imageFiles.size()的值为11:" + imageFiles.size());
                            if (imageFiles.size() < 3){
                                ivAddImage.setVisibility(View.VISIBLE);
                            } else {
                                ivAddImage.setVisibility(View.GONE);
                            }
                            dismissLoadingDialog();
                        }
                    }.execute(imagePath);
                    // Logged before the task finishes, so this count does not yet include the new
                    // photo.
                    Log.e("imageFiles.size()", "imageFiles.size()的值为222222:" + imageFiles.size());
                } else if (imageFiles.size() == 0) {
                    linearTextView.setVisibility(View.VISIBLE);
                }
                break;
            case IMAGE_MANAGE:
                if (resultCode == RESULT_OK){
                    List<String> imgUris = data.getStringArrayListExtra("photo_uri");
                    // An empty or missing list means every photo was removed. The row and the list
                    // are cleared, and the add button is hidden.
                    if (imgUris == null || imgUris.size() == 0){
                        imageThumbLayouts.removeAllViews();
                        imageFiles.clear();
                        ivAddImage.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < imageFiles.size(); i++) {
                            File f = imageFiles.get(i);
                            boolean exist = false;
                            for (String uri : imgUris) {
                                if (("file://" + f.getAbsolutePath()).equals(uri)) {
                                    exist = true;
                                    break;
                                }
                            }

                            if (!exist) {
                                imageFiles.remove(i);
                                imageThumbLayouts.removeViewAt(i);
                                i--;
                            }
                        }
                        // With fewer than three photos left, the add button is shown again.
                        if (imageFiles.size() < 3) {
                            ivAddImage.setVisibility(View.VISIBLE);
                        }
                    }
                    //判断数据集数量等于0时，显示温馨提示
                }
                if (imageFiles.size() == 0) {
                    linearTextView.setVisibility(View.VISIBLE);
                    Log.e("imageFiles.size()<0","IMAGE_MANAGE执行了111111111");
                }
                break;
        }
        // The base class receives the result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void leftButtonClick(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Anything entered, whether a photo, a label or a comment, brings up a confirm dialog
        // instead of leaving at once.
        if (imageFiles.size() >0 || !("".equals(inputLabel.getText().toString()))||!("".equals(etAddImaComment.getText().toString()))){
            showAlertDialog(getString(R.string.record_editing), new CustomAlertDialog.OnAlertClickListener() {
                // The left button discards the draft by opening the list screen and finishing. The
                // right button does nothing, which leaves the user on this screen.
                @Override
                public void onAlertLeftClick() {
                    Intent intent = new Intent(AddRecordActivity.this, MedicalRecordActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAlertRightClick() {

                }
            });
        } else {
            // With nothing entered, the list screen is started and the default back handling
            // finishes this activity.
            Intent intent = new Intent(AddRecordActivity.this, MedicalRecordActivity.class);
            startActivity(intent);
            super.onBackPressed();
        }
    }
}

/*
 * Shows the installed version next to the latest version stored by AppUtils and offers a download
 * when they differ. On creation it compares the stored values at once, then asks MainApplication
 * to check again. When the new-version broadcast arrives, it runs the comparison again. Tapping
 * the status row starts FileDownLoadService with the stored URL, but only while isNeedUpload is
 * true.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.setting.service.FileDownLoadService;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class ApkCheckActivity extends BaseActivity implements
        View.OnClickListener{

    /**
     * 版本号
     */
    private TextView mCurrentTxt;
    private TextView mLastTxt;
    private TextView mIsNewTxt;
    private ImageView mIsNewImg;
    private LinearLayout mIsNewLayout;
    
    private String mLocalVersion;
    /**
     * Set by checkVersion to true whenever the stored network version differs from the local one;
     * it controls whether a tap starts a download.
     */
    private boolean isNeedUpload = false;

    /**
     * Both values are re-read from AppUtils on every checkVersion call, so the download uses the
     * URL from the most recent comparison.
     */
    private String newVersionCode;
    private String url;
    private TitleBar titleBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_apk_check);
        
        mLocalVersion = ApplicationUtils.getPackageVersion();
        initView();
        // Compares the stored values immediately, so the screen is filled before the fresh check
        // triggered on the next line reports back.
        checkVersion();
        MainApplication.getInstance().checkVersion();
    }

    @Override
    public String[] getBroadcastAction() {
        // Action this screen listens for; onBroadcastReceive runs checkVersion again when it
        // arrives.
        return new String[]{"com.ixdenix.android.yuanqing.new_version_detected"};
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        if("com.ixdenix.android.yuanqing.new_version_detected".equals(intent.getAction())){
            checkVersion();
        }
    }

    private void initView() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        mCurrentTxt = (TextView) findViewById(R.id.id_current_version_txt);
        mLastTxt = (TextView) findViewById(R.id.id_last_version_txt);
        mIsNewTxt = (TextView) findViewById(R.id.id_is_new_txt);
        mIsNewLayout = (LinearLayout) findViewById(R.id.id_is_new_layout);
        mIsNewImg = (ImageView) findViewById(R.id.id_is_new_img);
        mIsNewLayout.setOnClickListener(this);
        
        mCurrentTxt.setText(mLocalVersion);
        // Both labels start with the local version; checkVersion then overwrites the latest label.
        mLastTxt.setText(mLocalVersion);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_is_new_layout:
                if(isNeedUpload){
                    Intent intent = new Intent(this, FileDownLoadService.class);
                    intent.putExtra("url", url);
                    startService(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        newVersionCode = AppUtils.getNetAppVersion();
        url = AppUtils.getNetAppUrl();
        // Uses plain string equality, so any difference counts as an update, not only a higher
        // version. A null network version also counts as different.
        if(mLocalVersion.equals(newVersionCode)){
            mLastTxt.setTextColor(getResources().getColor(R.color.font_black));
            mIsNewImg.setImageResource(R.drawable.new_apk_img);
            mIsNewTxt.setText(getString(R.string.no_new_apk));
            mIsNewTxt.setTextColor(getResources().getColor(R.color.font_black));
            isNeedUpload = false;
        }else{
            mLastTxt.setTextColor(getResources().getColor(R.color.font_orange));
            mIsNewImg.setImageResource(R.drawable.apk_update_img);
            mIsNewTxt.setText(getString(R.string.need_upload));
            mIsNewTxt.setTextColor(getResources().getColor(R.color.font_green));
            isNeedUpload = true;
        }
        // The latest label shows the network value in both branches.
        mLastTxt.setText(newVersionCode);
    }
}

/*
 * Shows the add-whitelist screen for one guarded device: it reads the device name and IMEI from
 * the extras, puts the name in the title bar, and registers itself as the title bar's action
 * listener.
 */
package com.ixdenix.android.yuanqing.security;

import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

/**
 * 添加白名单界面
 */
public class AddWhiteSettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    private String beguardName;
    private String beguardImei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beguard_add_white);
        // These are the same extra keys that the other security screens use to pass the device
        // along.
        beguardName = getIntent().getStringExtra("extra_beguard_name");
        beguardImei = getIntent().getStringExtra("extra_imei_num");
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(beguardName);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}

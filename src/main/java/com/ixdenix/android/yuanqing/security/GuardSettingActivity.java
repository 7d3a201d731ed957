/*
 * Shows four menu rows for one guarded device and opens the matching screen for the row tapped:
 * sound alert, location query, track search or command query. The name and IMEI received in the
 * intent are forwarded to each screen, and the head image only to track search.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class GuardSettingActivity extends BaseActivity implements View.OnClickListener {
    private String beguardName;
    private String beguardImei;
    private String headImg;
    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_guard);
        beguardName = getIntent().getStringExtra("extra_beguard_name");
        beguardImei = getIntent().getStringExtra("extra_imei_num");
        // headImg is kept only to pass on to the track search screen.
        headImg = getIntent().getStringExtra("extra_head_img");
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(beguardName);

        // Each row's click comes back to onClick, which tells the rows apart by view id.
        findViewById(R.id.linearlayout_sound).setOnClickListener(this);
        findViewById(R.id.linearlayout_location).setOnClickListener(this);
        findViewById(R.id.linearlayout_track).setOnClickListener(this);
        findViewById(R.id.linearlayout_message).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The intent and its two shared extras are built before the branch, and a click from any
        // other view starts nothing.
        Intent intent = new Intent();
        intent.putExtra("extra_beguard_name", beguardName);
        intent.putExtra("extra_imei_num", beguardImei);
        if (R.id.linearlayout_sound == id) {
            intent.setClass(this, SoundAlertActivity.class);
            startActivity(intent);
        } else if (R.id.linearlayout_location == id) {
            intent.setClass(this, QueryLocationActivity.class);
            startActivity(intent);
        } else if (R.id.linearlayout_track == id) {
            intent.putExtra("extra_head_img", headImg);
            intent.setClass(this, TrackSearchActivity.class);
            startActivity(intent);
        } else if (R.id.linearlayout_message == id) {
            intent.setClass(this, CommandQueryActivity.class);
            startActivity(intent);
        }
    }
}

/*
 * Menu screen for one watched device: it shows the device name in the title bar and opens one of
 * six setting screens (mode, numbers, white list, black list, route, fence). Every row click
 * starts its target with the same name and IMEI extras taken from this screen's own intent.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class BeguardSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBar titleBar;
	private String beguardName;
	private String beguardImei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_beguard_setting);
		beguardName = getIntent().getStringExtra("extra_beguard_name");
		beguardImei = getIntent().getStringExtra("extra_imei_num");
		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		// The name shown on the right of the title bar comes straight from the intent extra.
		titleBar.setRightImgText(beguardName);
		this.findViewById(R.id.linearlayout_mode).setOnClickListener(this);
		this.findViewById(R.id.linearlayout_number).setOnClickListener(this);
		this.findViewById(R.id.linearlayout_white).setOnClickListener(this);
		this.findViewById(R.id.linearlayout_black).setOnClickListener(this);
		this.findViewById(R.id.linearlayout_trace).setOnClickListener(this);
		this.findViewById(R.id.linearlayout_fence).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One intent carries the name and IMEI to whichever screen is chosen; only its target
		// class differs between branches.
		Intent i = new Intent();
		i.putExtra("extra_beguard_name", beguardName);
		i.putExtra("extra_imei_num", beguardImei);
		if (R.id.linearlayout_mode == id) {
			i.setClass(this, ModeSettingActivity.class);
			startActivity(i);
		} else if (R.id.linearlayout_number == id) {
			i.setClass(this, NumSettingActivity.class);
			startActivity(i);
		} else if (R.id.linearlayout_white == id) {
			i.setClass(this, WhiteListSettingActivity.class);
			startActivity(i);
		} else if (R.id.linearlayout_black == id) {
			i.setClass(this, BlackListSettingActivity.class);
			startActivity(i);
		} else if (R.id.linearlayout_trace == id) {
			i.setClass(this, RouteSettingActivity.class);
			startActivity(i);
		} else if (R.id.linearlayout_fence == id) {
			i.setClass(this, PenSettingActivity.class);
			startActivity(i);
		}
	}
}

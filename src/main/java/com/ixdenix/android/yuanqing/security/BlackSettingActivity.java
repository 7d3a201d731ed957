/*
 * Shows a black-list screen whose title bar displays the device name taken from the intent; the
 * IMEI is also read from the intent.
 */
package com.ixdenix.android.yuanqing.security;

import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class BlackSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBar titleBar;
	private String beguardName;
	private String beguardImei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beguard_black_setting);
		beguardName = getIntent().getStringExtra("extra_beguard_name");
		beguardImei = getIntent().getStringExtra("extra_imei_num");
		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		titleBar.setRightImgText(beguardName);
	}

	@Override
	public void onClick(View v) {
		// Reads the clicked view's id but takes no action on it, and no view here registers this
		// listener.
		v.getId();
	}
}

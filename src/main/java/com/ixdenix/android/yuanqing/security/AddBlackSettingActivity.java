/*
 * Reads the monitored person's name and IMEI from the launching intent and shows the name in the
 * title bar's right area. The click handler has no case for any view id.
 */
package com.ixdenix.android.yuanqing.security;

import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class AddBlackSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBar titleBar;
	private String beguardName;
	private String beguardImei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beguard_add_black);
		// Either extra reads as null if the launching intent omits it.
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
		int id = view.getId();
		// Only the default branch exists, so any id reaching this handler does nothing.
		switch (id) {

		default:
			break;
		}
	}
}

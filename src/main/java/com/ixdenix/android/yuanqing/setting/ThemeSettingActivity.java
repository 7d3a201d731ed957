/*
 * Lets the user preview themes from a grid and then keep or revert the choice. The theme active on
 * entry arrives in the pre_theme extra, with the gray theme used if it is absent. Each pick from
 * SetThemeAdapter calls setThemeColor, which stores the index and broadcasts a theme-changed
 * action so other screens redraw at once. Save only finishes and so keeps the last pick, while
 * cancel, recover, back and the title bar's left button re-apply the entry theme.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.setting.adapter.SetThemeAdapter;
import com.ixdenix.android.yuanqing.sp.ThemeUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class ThemeSettingActivity extends BaseActivity implements
		View.OnClickListener, SetThemeAdapter.SetThemeListener {

	public static final String EXTRA_PRE_THEME = "pre_theme";

	private GridView gridView;
	private SetThemeAdapter adapter;
	/**
	 * The theme index to restore when the user backs out, cancels or taps recover.
	 */
	private int oldTheme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		oldTheme = getIntent().getIntExtra(EXTRA_PRE_THEME, ThemeUtils.GRAY_THEME);
		initView();
	}

	private void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		findViewById(R.id.id_save_set).setOnClickListener(this);
		findViewById(R.id.id_cancel_set).setOnClickListener(this);
		findViewById(R.id.id_recover_set).setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.id_theme_grid);
		adapter = new SetThemeAdapter(this);
		gridView.setAdapter(adapter);
		adapter.setListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.id_cancel_set == v.getId()) {
			// Picks were applied as they were made, so cancelling has to re-apply the entry theme
			// before closing.
			setThemeColor(oldTheme);
			finish();
		} else if (R.id.id_save_set == v.getId()) {
			finish();
		} else if (R.id.id_recover_set == v.getId()) {
			setThemeColor(oldTheme);

		}

	}

	@Override
	public void setThemeColor(int index) {
		ThemeUtils.setTheme(index);
		Intent lIntent = new Intent();
		lIntent.setAction("com.ixdenix.android.yuanqing.theme_changed");
		sendBroadcast(lIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setThemeColor(oldTheme);
	}

	@Override
	public void leftButtonClick() {
		super.leftButtonClick();
		setThemeColor(oldTheme);
	}

}

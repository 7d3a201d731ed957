/*
 * Edits a device's time-zone period, building on BaseTimeZoneActivity, which supplies mImei,
 * mPeroidInfo, mGson, mContext, mTitileBar and getSetting. onCreate relabels the shared buttons
 * for editing. Cancel returns RESULT_CANCELED, while confirm fills mPeroidInfo through getSetting,
 * uploads it with modifyModePeriod, and on success returns it as JSON.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.ui.ToastManager;

public class ModifyTimeZoneActivity extends BaseTimeZoneActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.quit_bt).setOnClickListener(this);
		findViewById(R.id.sure_bt).setOnClickListener(this);
		mTitileBar.setTitle(getString(R.string.modify_time_zone));
		((Button) findViewById(R.id.quit_bt)).setText(getString(R.string.quit_modify));
		((Button) findViewById(R.id.sure_bt)).setText(getString(R.string.sure_modify));
	}
	
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		switch (v.getId()) {
		/***** 返回 *****/
		case R.id.quit_bt:
			// Cancelling returns an empty Intent, so the caller receives no data.
			setResult(RESULT_CANCELED, data);
			finish();
			break;
		/****** 确定修改 ******/
		case R.id.sure_bt:
			// getSetting has to run first so that mPeroidInfo holds the current widget values when
			// it is sent.
			getSetting();
			modifyModePeriodToNet();
			break;
		default:
			break;
		}
	}
	
	private void modifyModePeriodToNet() {
		// No loading dialog is shown here; on either failure path only a toast appears and the
		// screen stays open.
		SecurityService.getInstance().modifyModePeriod(
				mImei, mPeroidInfo, new NetCallback<Void>() {

					@Override
					public void success(Void responseData) {
						ToastManager.getInstance().showSuc(
								getString(R.string.modify_time_zone_success));
						Intent dataBack = new Intent();
						// The sent period is returned as JSON under "extra_timezone_info".
						dataBack.putExtra("extra_timezone_info", mGson.toJson(mPeroidInfo));
						setResult(RESULT_OK, dataBack );
						((Activity) mContext).finish();
					}

					@Override
					public void failure(int errorCode, String errorMsg) {
						ToastManager.getInstance().showFail(errorMsg);
					}

					@Override
					public void internalFailure() {
						ToastManager.getInstance().showFail(
								getString(R.string.network_failed));
					}
				});
	}
}

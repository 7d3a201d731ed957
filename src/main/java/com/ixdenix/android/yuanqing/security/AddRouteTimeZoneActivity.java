/*
 * Add variant of BaseRouteTimeZoneActivity. Quit returns RESULT_CANCELED, and confirm calls
 * getSetting and then posts mPeroidInfo as a new route period for mImei. On success the server's
 * route_period_id is stored, and the period is returned as JSON in extra_timezone_info with
 * RESULT_OK. On failure a toast is shown and the screen stays open.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.Map;

public class AddRouteTimeZoneActivity extends BaseRouteTimeZoneActivity
		implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both buttons route to onClick below.
		findViewById(R.id.quit_bt).setOnClickListener(this);
		findViewById(R.id.sure_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.quit_bt:
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.sure_bt:
			// getSetting runs before the request on each confirm.
			getSetting();
			addRoutePeriodToNet();
			break;
		}
	}

	private void addRoutePeriodToNet() {
		SecurityService.getInstance().addRoutePeriod(mImei, mPeroidInfo,
				new NetCallback<Map<String, Integer>>() {

					@Override
					public void success(Map<String, Integer> responseData) {
						ToastManager.getInstance().showSuc(
								getString(R.string.add_time_zone_success));
						// The response's route_period_id value is stored so the caller receives
						// the period together with its server id.
						mPeroidInfo.setRoute_period_id(responseData
								.get("route_period_id"));
						Intent intent = new Intent();
						intent.putExtra(
								"extra_timezone_info",
								mGson.toJson(mPeroidInfo));
						setResult(RESULT_OK, intent);
						((Activity) mContext).finish();
					}

					@Override
					public void failure(int errorCode, String errorMsg) {
						// The activity stays open on failure, so confirm can be pressed again.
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

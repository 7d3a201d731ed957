/*
 * Shows the splash layout, starts push binding and several startup requests, then after a fixed
 * delay sends the user to the welcome flow or straight to the main screen. A delayed runnable
 * posts an empty message to the handler, and handleMessage makes the routing choice and finishes
 * this activity.
 */
package com.ixdenix.android.yuanqing.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pushservice.PushManager;
import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.AppService;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.push.PushUtils;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;

/**
 * 启动页
 */
public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before routing; 2000 gives a two-second splash.
	 */
	private static final long DELAY_TIME = 2000l;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Starts push work only when PushUtils reports no existing binding.
		if (!PushUtils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(), 0,
					PushUtils.getBaiduApiKey());
		}

		handler.postDelayed(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, DELAY_TIME);

		AppService.getInstance().downloadExhibition();
		UserService.getInstance().bindPushService();
		MainApplication.getInstance().checkVersion();
		UserService.getInstance().addPoints();
	}

	@Override
	protected void onDestroy() {
		// Passing null drops both the pending runnable and any queued message, so leaving the
		// splash early does not launch the next screen afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages are handled on the
	 * main looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any one of an app update, a pending welcome or no login goes to the welcome screen.
			if (AppUtils.isAppUpdated(ApplicationUtils.getPackageVersionCode()) || AppUtils.needShowWelcome()
					|| !UserUtils.getInstance().isLogin()) {
				startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
			} else {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
			}
			// Finishing means Back from the next screen does not return here.
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	};
}

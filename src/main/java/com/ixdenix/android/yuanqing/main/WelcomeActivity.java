/*
 * Shows swipeable welcome pages with a page indicator and links to register, try the app or log
 * in. Pages come from a stored list of image URLs, or from three bundled drawables when that list
 * is null. The indicator follows the pager through onPageSelected, and a receiver closes this
 * screen when a login-success broadcast arrives.
 */
package com.ixdenix.android.yuanqing.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.PageIndexView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private Button btnLogin;
	private List<String> picUrls;
	private PageIndexView indexGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the welcome as shown as soon as the screen opens, before the user does anything.
		AppUtils.setWelcomeShowed();
		setContentView(R.layout.activity_welcome);
		// Must be assigned before initViews, because the adapter and the indicator both read
		// picUrls to size themselves.
		picUrls = AppUtils.getExhibition();

		initViews();

		// Registered for the life of the screen so a login finished in LoginActivity can close
		// this one; onDestroy unregisters it.
		registerReceiver(loginReceiver, new IntentFilter("com.ixdenix.android.yuanqing.login_success"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	private void initViews() {
		ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(new WelcomePagerAdapter());

		btnLogin = (Button) findViewById(R.id.btn_login);
		// Logged-in users get only the relabelled button; the register and try links are hidden
		// and get no listener.
		if (UserUtils.getInstance().isLogin()) {
			findViewById(R.id.tv_register).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_try).setVisibility(View.INVISIBLE);
			btnLogin.setText(getString(R.string.start_use));
		} else {
			findViewById(R.id.tv_register).setOnClickListener(this);
			findViewById(R.id.tv_try).setOnClickListener(this);
		}
		btnLogin.setOnClickListener(this);

		indexGroup = (PageIndexView) findViewById(R.id.index_group);
		// 3 matches the number of bundled fallback pages; an empty URL list gives zero dots and
		// zero pages.
		indexGroup.resetIndexGroup(picUrls == null ? 3 : picUrls.size(), 0);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.tv_register == id) {
			startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
		} else if (R.id.tv_try == id) {
			// Trying the app opens the main screen and closes this one, while registering leaves
			// it open to return to.
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			finish();
		} else if (R.id.btn_login == id) {
			if (UserUtils.getInstance().isLogin()) {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			} else {
				Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				// Without a login, opens LoginActivity flagged to start the main screen; this
				// screen stays until the login-success broadcast finishes it.
				intent.putExtra("extra_start_main", true);
				startActivity(intent);
			}
		}
	}

	class WelcomePagerAdapter extends PagerAdapter {

		/**
		 * Fallback pages, used only when picUrls is null; their count must match the 3 used for
		 * the indicator.
		 */
		private final int[] pagerImgs = {R.drawable.welcome_page_1, R.drawable.welcome_page_2,
				R.drawable.welcome_page_3};

		private List<View> views = new ArrayList<View>();

		/**
		 * Inflates every page up front and hands each URL to ImageLoader at once; later calls
		 * reuse these views by position.
		 */
		public WelcomePagerAdapter() {
			for (int i = 0; i < getCount(); i++) {
				View v = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.layout_view_pager, null);
				ImageView ivPager = (ImageView) v.findViewById(R.id.iv_view_page);
				if (picUrls == null) {
					ivPager.setImageResource(pagerImgs[i]);
				} else {
					ImageLoader.getInstance().displayImage(picUrls.get(i), ivPager);
				}
				views.add(v);
			}
		}

		@Override
		public int getCount() {
			return picUrls == null ? pagerImgs.length : picUrls.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the prebuilt view itself as the page key, which isViewFromObject matches by
			// identity.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		indexGroup.resetIndexGroup(picUrls == null ? 3 : picUrls.size(), position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.ixdenix.android.yuanqing.login_success".equals(action)) {
				finish();
			}
		}
	};
}

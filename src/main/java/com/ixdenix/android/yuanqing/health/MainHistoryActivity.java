/*
 * Shows a health-history hub for the logged-in user or an associated account picked from a
 * right-side drawer, and opens one of five history screens for the selected account. initData
 * builds the account list from cached data with the logged-in user first under a "self" label.
 * initViews wires the title bar, buttons and drawer, then initAssociateAccounts displays the first
 * entry and refreshes the list from the server. changeUser sets currentUser, which onClick hands
 * to the history screen as the "associated_user" extra. The drawer list carries a header row, so
 * its positions sit one above the matching associatedUsers indices.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.adapter.AssociatedAccountAdapter;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ImageManager;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.CircleImageView;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MainHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private CircleImageView ivAvatar;
	private TextView tvName;
	private TextView tvAge;
	
	private ListView lvDrawer;
	private AssociatedAccountAdapter associatedAccountAdapter;
	private DrawerLayout drawerLayout;
	/**
	 * Index 0 is always the logged-in user, both after initData and after each server refresh; the
	 * rest are associated accounts.
	 */
	private List<AssociatedUser> associatedUsers = new ArrayList<AssociatedUser>();
	/**
	 * Account whose history the buttons open; set only by changeUser and null until
	 * initAssociateAccounts runs.
	 */
	private AssociatedUser currentUser;
	
	private UserInfo userInfo;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_health_history);
		
		// initData must run before initViews, because initViews ends by calling changeUser on
		// associatedUsers.get(0) and reads userInfo.
		initData();
		initViews();
	}
	
	private void initData() {
		userInfo = UserUtils.getInstance().loadUser();
		// The logged-in user is wrapped as an AssociatedUser keyed by phone, which is how
		// changeUser later recognises it.
		associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
		associatedUsers.addAll(UserUtils.getInstance().getAssociatedUsers());
	}
	
	private void initViews() {
		
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		titleBar.setRightImg(R.drawable.switch_account);
		
		lvDrawer = (ListView) findViewById(R.id.right_drawer);
		lvDrawer.setOnItemClickListener(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locked closed means the user cannot swipe the drawer open; it is opened only from code,
		// through rightButtonClick.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		findViewById(R.id.btn_bp_history).setOnClickListener(this);
		findViewById(R.id.btn_weight_history).setOnClickListener(this);
		findViewById(R.id.btn_bs_history).setOnClickListener(this);
		findViewById(R.id.btn_sport_history).setOnClickListener(this);
		findViewById(R.id.btn_sleep_history).setOnClickListener(this);
		
		ivAvatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);
		
		// This header occupies list position 0, which is why onItemClick subtracts one from the
		// position.
		TextView textView = new TextView(MainHistoryActivity.this);
		textView.setText(getString(R.string.change_associate_account));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(getResources().getColor(R.color.font_green));
		textView.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_34));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		
		lvDrawer.addHeaderView(textView);
		
		initAssociateAccounts();
	}
	
	private void initAssociateAccounts() {
		// The cached list is shown right away, so self is displayed before the network reply
		// arrives.
		changeUser(associatedUsers.get(0));
		associatedAccountAdapter = new AssociatedAccountAdapter(this, associatedUsers);
		lvDrawer.setAdapter(associatedAccountAdapter);
		
		// On success the list is rebuilt from the server reply; failures leave the cached list
		// unchanged and show nothing.
		UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(), new NetCallback<List<AssociatedUser>>() {
			@Override
			public void success(List<AssociatedUser> responseData) {
				UserUtils.getInstance().saveAssociatedUsers(responseData);
				associatedUsers.clear();
				// Self is re-added first so index 0 and the header offset still line up.
				associatedUsers.add(new AssociatedUser(userInfo.getPhone(), getString(R.string.self), userInfo.getAvatarUrl()));
				associatedUsers.addAll(responseData);
				associatedAccountAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void failure(int errorCode, String errorMsg) {}
			@Override
			public void internalFailure() {}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Stays null for any other view id, in which case nothing is started.
		Intent intent = null;
		int id = v.getId();
		if (R.id.btn_bp_history == id) {
			intent = new Intent(this, BPHistoryActivity.class);
			
		} else if (R.id.btn_bs_history == id) {
			intent = new Intent(this, BSHistoryActivity.class);
			
		} else if (R.id.btn_weight_history == id) {
			intent = new Intent(this, WeightHistoryActivity.class);
			
		} else if (R.id.btn_sport_history == id) {
			intent = new Intent(this, SportHistoryActivity.class);
			
		} else if (R.id.btn_sleep_history == id) {
			intent = new Intent(this, SleepHistoryActivity.class);
			
		}
		if (null != intent) {
			intent.putExtra("associated_user", currentUser);
			startActivity(intent);
		}
	}
	
	@Override
	public void rightButtonClick() {
		// Toggles the drawer; it is also called after picking an account to close it again.
		if (drawerLayout.isDrawerOpen(lvDrawer)) {
			drawerLayout.closeDrawer(lvDrawer);
		} else {
			drawerLayout.openDrawer(lvDrawer);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header and is ignored; position 1 maps to associatedUsers index 0
		// (self), position 2 to index 1.
		if (position > 0) {
			associatedAccountAdapter.setCurrentUser(associatedUsers.get(position -1));
			changeUser(associatedUsers.get(position - 1));
			rightButtonClick();
		}
	}
	
	private void changeUser(AssociatedUser associatedUser) {
		currentUser = associatedUser;
		// Self gets the full profile from userInfo: gender 0 shows the male icon, 1 the female
		// icon, and any other value leaves the previous drawable in place.
		if (associatedUser.getPhone().equals(userInfo.getPhone())) {
			ImageManager.getInstance().displayImage(userInfo.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
			tvName.setText(userInfo.getNickName());
			tvAge.setText(TimeRender.parseAge(userInfo.getBirthday()));
			if (userInfo.getGender() == 0) {
				tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.male_icon), null, null, null);
			} else if (userInfo.getGender() == 1) {
				tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.female_icon), null, null, null);
			}
			tvAge.setVisibility(View.VISIBLE);
		} else {
			ImageManager.getInstance().displayImage(associatedUser.getAvatarUrl(), ivAvatar, ImageManager.TYPE_AVATAR);
			tvName.setText(associatedUser.getNickName());
			// INVISIBLE rather than GONE keeps the age row's space, since associated accounts have
			// no age shown.
			tvAge.setVisibility(View.INVISIBLE);
		}
	}
	
}

/*
 * Lists the monitored persons bound to the logged-in user. On creation it shows a loading dialog,
 * fetches them with the user's token, and fills the pupils list behind AddBeguardAdapter. Both the
 * footer row and an empty response open MainSecurityActivity with request 1007, and the JSON it
 * returns is appended. A 1006 result replaces the entry with the same IMEI. The adapter holds the
 * same list instance as the activity, so every change is followed by notifyDataSetChanged.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.Pupil;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.adapter.AddBeguardAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加被监视者
 * 
 */
public class AddBeguardActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBar titleBar;
	private ListView lv_beguard;
	private AddBeguardAdapter addBeguardAdapter;
	/**
	 * This instance is handed to the adapter. It must be changed in place, never reassigned, or
	 * the adapter keeps showing the old list.
	 */
	private List<Pupil> pupils = new ArrayList<Pupil>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_security_add);
		initViews();
		getBeguardDataFromNet();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleBarActionListener(this);
		lv_beguard = (ListView) findViewById(R.id.lv_beguard);
		// 给listview添加一个footview，充当一个添加按钮
		View footView = LayoutInflater.from(AddBeguardActivity.this).inflate(
				R.layout.beguardlist_setting_footview, null);
		// The footer is added before setAdapter, which older Android versions require.
		lv_beguard.addFooterView(footView, null, true);
		// 添加新增被监视者点击事件
		findViewById(R.id.relative_add_new).setOnClickListener(this);
		addBeguardAdapter = new AddBeguardAdapter(AddBeguardActivity.this,
				pupils);
		lv_beguard.setAdapter(addBeguardAdapter);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.relative_add_new == id) {
			Intent intent1 = new Intent();
			intent1.setClass(AddBeguardActivity.this,
					MainSecurityActivity.class);
			// Request code 1007 matches the add case in onActivityResult.
			startActivityForResult(intent1, 1007);
		}
	}

	/**
	 * 从网络获取被监视者数据
	 */
	private void getBeguardDataFromNet() {
		showLoadingDialog(getString(R.string.hard_loading));
		// A logged-in user is required, because loadUser().getToken() is called without a null
		// check.
		SecurityService.getInstance().getBeguardData(
				UserUtils.getInstance().loadUser().getToken(),
				new NetCallback<List<Pupil>>() {

					@Override
					public void success(List<Pupil> responseData) {
						// Every callback path dismisses the loading dialog.
						if (responseData.size() > 0) {//有数据刷新数据
							dismissLoadingDialog();
							pupils.addAll(responseData);
							addBeguardAdapter.notifyDataSetChanged();
						} else {//没数据跳到添加页面
							dismissLoadingDialog();
							Intent intent1 = new Intent();
							intent1.setClass(AddBeguardActivity.this,
									MainSecurityActivity.class);
							startActivityForResult(intent1, 1007);
						}
					}

					@Override
					public void failure(int errorCode, String errorMsg) {
						dismissLoadingDialog();
						ToastManager.getInstance().showFail(errorMsg);
					}

					@Override
					public void internalFailure() {
						dismissLoadingDialog();
						ToastManager.getInstance().showFail(
								getString(R.string.network_failed));
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result returns before data is read.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (RESULT_OK == resultCode) {
			String json;
			Gson gson = new Gson();
			switch (requestCode) {
			case 1006://修改被监视者
				json = data
						.getStringExtra("extra_beguard_info");
				Pupil infoModify = gson.fromJson(json, Pupil.class);
				// Entries are matched by IMEI, and only the first match is replaced. If no IMEI
				// matches, the list is left unchanged.
				for (int i = 0; i < pupils.size(); i++) {
					if (pupils.get(i).getImei().equals(infoModify.getImei())) {
						pupils.set(i, infoModify);
						addBeguardAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			case 1007://添加新的被监视者
				json = data
						.getStringExtra("extra_beguard_info");
				Pupil info = gson.fromJson(json, Pupil.class);
				// The new entry is appended without checking for an existing IMEI.
				pupils.add(info);
				addBeguardAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	}

}

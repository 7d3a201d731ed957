/*
 * Black-list version of BaseListSettingActivity: it reuses that screen, relabels the title and the
 * two list headers, and supplies the network calls. getDataFormNet loads the device's black list
 * into mDataList and then posts message 1 to mHandler. sendDataToNet uploads the current mDataList
 * with setBlackLists and reports the outcome with a toast.
 */
package com.ixdenix.android.yuanqing.security;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.BlackListResponse;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;

public class BlackListSettingActivity extends BaseListSettingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitileBar.setTitle(getString(R.string.black_list_setting));
		((TextView) findViewById(R.id.added_list_tv)).setText(R.string.added_black_list);
		((TextView) findViewById(R.id.add_new_list_tv)).setText(R.string.add_new_black_list);
	}
	
	@Override
	public void getDataFormNet() {
		showLoadingDialog(getString(R.string.black_list_searching));
		// The list is looked up by the IMEI the base screen read from its intent.
		SecurityService.getInstance().getBlackLists(mImei,
				new NetCallback<BlackListResponse>() {
					@Override
					public void success(final BlackListResponse responseData) {
						if (responseData != null
								&& responseData.getBlacklist() != null) {
							mDataList = responseData.getBlacklist();
						} else {
							// A missing response or list becomes an empty list, so mDataList is
							// never null after a successful call.
							mDataList = new ArrayList<>();
						}
						dismissLoadingDialog();
						// The list refresh is handed to mHandler as message 1 rather than done
						// inside this callback.
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}

					@Override
					public void failure(final int errorCode, final String errorMsg) {
						dismissLoadingDialog();
						ToastManager.getInstance().showFail(errorMsg);
						dismissLoadingDialog();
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
	public void sendDataToNet() {
		// The whole current list is sent in one call; no loading dialog is shown, only a toast
		// when it ends.
		SecurityService.getInstance().setBlackLists(mImei, mDataList,
				new NetCallback<Void>() {
					@Override
					public void success(final Void responseData) {
						ToastManager.getInstance().showSuc(
								getString(R.string.send_black_list_success));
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

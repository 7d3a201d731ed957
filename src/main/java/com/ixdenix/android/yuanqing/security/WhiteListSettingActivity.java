/*
 * Manages a device's white list through the shared list-setting screen: it fetches the saved
 * entries and stores them in mDataList, and it sends that list back. Both network calls are keyed
 * by mImei from the base activity. This class only sets the white-list titles and labels on the
 * base layout.
 */
package com.ixdenix.android.yuanqing.security;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.WhiteListResponse;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;

public class WhiteListSettingActivity extends BaseListSettingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitileBar.setTitle(getString(R.string.white_list_setting));

        ((TextView)findViewById(R.id.added_list_tv)).setText(R.string.added_white_list);
        ((TextView)findViewById(R.id.add_new_list_tv)).setText(R.string.add_new_white_list);
    }

    @Override
    public void getDataFormNet() {
        showLoadingDialog(getString(R.string.white_list_searching));

        // A successful fetch always leaves mDataList non-null, using an empty list when the
        // response or its list is absent.
        SecurityService.getInstance().getWhiteLists(mImei, new NetCallback<WhiteListResponse>() {

            @Override
            public void success(WhiteListResponse responseData) {

                if (responseData != null && responseData.getWhitelist() != null) {
                    mDataList = responseData.getWhitelist();
                } else {
                    mDataList = new ArrayList<>();
                }
                dismissLoadingDialog();
                // Message 1 is sent to the base class's mHandler after the list is replaced, so
                // the handler sees the new data.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
                dismissLoadingDialog();
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    public void sendDataToNet() {
        // Sends the current mDataList as the whole white list for mImei; it shows only a toast and
        // does not change the list or refetch.
        SecurityService.getInstance().setWhiteLists(mImei, mDataList, new NetCallback<Void>() {

            @Override
            public void success(Void responseData) {
                ToastManager.getInstance().showSuc(getString(R.string.send_white_list_success));
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

}

/*
 * Edits an existing pen using the form and state from BasePenActivity, changing only the title and
 * the button labels. Confirm calls getSetting and, only when it returns true, sends mPenInfo
 * through SecurityService.modifyPen. On success the edited pen goes back as JSON with RESULT_OK
 * and the screen closes; errors keep it open and show a message.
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

public class ModifyPenActivity extends BasePenActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        mMoveToPosition = false;
        super.onCreate(savedInstanceState);
        mTitileBar.setTitle(getString(R.string.modify_pen));
        mSureBt.setText(getString(R.string.sure_modify));
        mCancelBt.setText(getString(R.string.quit_modify));
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; this method adds handling for the quit and
        // confirm buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.quit_bt:
                Intent mIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, mIntent);
                finish();
                break;
            case R.id.sure_bt:
                if (getSetting()) {
                    modifyPenToNet();
                }
                break;
            default:
                break;
        }
    }

    private void modifyPenToNet() {
        SecurityService.getInstance().modifyPen(mImei, mPenInfo, new NetCallback<Map<String, Integer>>() {
            @Override
            public void success(Map<String, Integer> responseData) {
                ToastManager.getInstance().showSuc(getString(R.string.modify_pen_success));
                Intent intent = new Intent();
                intent.putExtra("extra_pen_info", mGson.toJson(mPenInfo));
                // The caller gets the pen as extra_pen_info JSON; the map in the server reply is
                // not used.
                setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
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

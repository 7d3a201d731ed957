/*
 * Edits an existing route time period on top of BaseRouteTimeZoneActivity, wiring its quit and
 * confirm buttons and relabelling them. Confirm runs getSetting and then sends mPeroidInfo through
 * SecurityService.modifyRoutePeriod. On success the period goes back as JSON with RESULT_OK under
 * extra_timezone_info and the screen closes; failures show a message and keep it open.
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

public class ModifyRouteTimeZoneActivity extends BaseRouteTimeZoneActivity implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.quit_bt).setOnClickListener(this);
        findViewById(R.id.sure_bt).setOnClickListener(this);
        mTitileBar.setTitle(getString(R.string.modify_route_time_zone));
        ((Button) findViewById(R.id.quit_bt)).setText(getString(R.string.quit_modify));
        ((Button) findViewById(R.id.sure_bt)).setText(getString(R.string.sure_modify));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit_bt:
                Intent mIntent = new Intent();
                // A cancel returns an empty intent, so the caller gets no period data.
                setResult(Activity.RESULT_CANCELED, mIntent);
                finish();
                break;
            case R.id.sure_bt:
                getSetting();
                modifyRoutePeriodToNet();
                break;
            default:
                break;
        }
    }

    private void modifyRoutePeriodToNet() {
        // Nothing is returned to the caller unless the server accepts the change.
        SecurityService.getInstance().modifyRoutePeriod(mImei, mPeroidInfo, new NetCallback<Void>() {
            @Override
            public void success(Void responseData) {
                ToastManager.getInstance().showSuc(getString(R.string.modify_time_zone_success));
                Intent intent = new Intent();
                // The same extra key that ModeSettingActivity.onActivityResult parses into a
                // ModePeriod.
                intent.putExtra("extra_timezone_info", mGson.toJson(mPeroidInfo));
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

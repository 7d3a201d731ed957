/*
 * Adds one new mode period for a device. On confirm it runs the inherited getSetting to fill
 * mPeroidInfo from the widgets, then sends that period to the server as a one-element list. When
 * the server returns the new id, the period is handed back to the caller as JSON with its id set,
 * and the screen closes. Cancel returns RESULT_CANCELED with an empty intent.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.net.models.ModePeriodInfo;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新增时间段设置
 */
public class AddTimeZoneActivity extends BaseTimeZoneActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.quit_bt).setOnClickListener(this);
        findViewById(R.id.sure_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.quit_bt:
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.sure_bt:
                //获取设置并保存
                getSetting();
                //发送请求到后台
                addModePeriodToNet();
                break;
            default:
                break;
        }
    }

    /**
     * 发送数据到后台
     */
    private void addModePeriodToNet() {
        // The API takes a list, and only one period is wrapped in it, so the first id in the reply
        // belongs to that period.
        List<ModePeriodInfo> modePeriodInfos = new ArrayList<ModePeriodInfo>();
        modePeriodInfos.add(new ModePeriodInfo(mPeroidInfo));
        SecurityService.getInstance().addModePeriods(mImei, modePeriodInfos, new NetCallback<Map<String, List<Integer>>>() {
            @Override
            public void success(Map<String, List<Integer>> responseData) {
                // The success toast appears before the reply is checked. If the reply is null or
                // has no mode_period_ids, the screen neither sets a result nor closes.
                ToastManager.getInstance().showSuc(getString(R.string.add_time_zone_success));
                if (responseData != null) {
                    List<Integer> periodIds = responseData.get("mode_period_ids");
                    if (periodIds != null && !periodIds.isEmpty()) {
                        mPeroidInfo.setPeriod_id(periodIds.get(0));
                        Intent intent = new Intent();
                        intent.putExtra("extra_timezone_info", mGson.toJson(mPeroidInfo));
                        setResult(RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    }
                }
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // A failure only shows the message, leaving the screen open for another try.
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }
}

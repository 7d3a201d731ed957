/*
 * Add-pen variant of BasePenActivity. It relabels the inherited title and buttons, and pre-fills
 * the phone field with the monitored person's qing1 family number. On confirm it validates through
 * getSetting, then posts the pen for mImei. On success the server's pen id is written into
 * mPenInfo, and the whole object is returned as JSON in extra_pen_info with RESULT_OK. Quit
 * returns RESULT_CANCELED.
 */
package com.ixdenix.android.yuanqing.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.ui.MapToastManager;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.Map;

/**
 * 添加点阵笔
 *
 */
public class AddPenActivity extends BasePenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inherited title bar, buttons and phone field are used only after the base onCreate
        // has run.
        super.onCreate(savedInstanceState);
        // 设置添加笔标题
        mTitileBar.setTitle(getString(R.string.add_pen));
        // 设置添加按钮显示
        mSureBt.setText(getString(R.string.sure_add));
        // 设置取消按钮显示
        mCancelBt.setText(getString(R.string.quit_add));
        // 显示添加笔信息界面顶部提醒
        MapToastManager.getInstance().show(getString(R.string.add_pen_note), R.drawable.warning);
        //获取亲情号码
        getFamilyNum();
    }

    @Override
    public void onClick(View view) {
        // The base handler sees every click first. This switch then adds the quit and confirm
        // behaviour.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.quit_bt:
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    break;

            case R.id.sure_bt:
                // 单击事件：确认添加笔
                // 数据是否录入
                if (!getSetting()) {
                    // A false getSetting stops here, so nothing is sent to the server.
                    return;
                }
                // 将数据提交到服务器
                addPenToNet();
                break;

            default:
                break;
        }
    }

    // 提交添加笔信息到服务器
    private void addPenToNet() {
        SecurityService.getInstance().addPen(mImei, mPenInfo, new NetCallback<Map<String, Integer>>() {
            @Override
            public void success(Map<String, Integer> responseData) {
                ToastManager.getInstance().showSuc(getString(R.string.add_pen_success));
                // The response's pen_id value is stored so the caller receives the pen together
                // with its server id.
                mPenInfo.setPen_id(responseData.get("pen_id"));
                Intent intent = new Intent();
                intent.putExtra("extra_pen_info", mGson.toJson(mPenInfo));
                setResult(RESULT_OK, intent);
                ((Activity) mContext).finish();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // 显示错误信息
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    //获取当前被监视者的亲情号码
    private void getFamilyNum() {
        SecurityService.getInstance().getFamilyNum(mImei, new NetCallback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> responseData) {
                if (responseData != null) {
                    // Only the qing1 key is used. A null response or a missing key leaves the
                    // phone field as it was, and prefixing with "" turns the value into text.
                    if (responseData.get("qing1") != null) {
                        mPhoneEt.setText("" + responseData.get("qing1"));
                    }
                }
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                // 显示错误信息
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

}

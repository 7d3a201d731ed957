/*
 * Lists the sound alerts set for a device and keeps the list in step with the add and edit
 * screens. On creation it binds an AddSoundAlertAdapter to playVoices and then fetches the alerts
 * using the stored user token and the IMEI. The add button opens AddSoundAlertActivity with
 * request code 1005. In onActivityResult, results for 1005 are appended to the list, and results
 * for 1004 replace the entry with the same event id.
 */
package com.ixdenix.android.yuanqing.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.ModifySoundAlertInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.SecurityService;
import com.ixdenix.android.yuanqing.security.adapter.AddSoundAlertAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端声音警报界面
 */
public class SoundAlertActivity extends BaseActivity implements View.OnClickListener {
    private String beguardName;
    private String beguardImei;
    private TitleBar titleBar;
    private ListView lv_soundAlert;
    /**
     * This is the same list instance the adapter shows, so it is always changed in place and then
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<ModifySoundAlertInfo> playVoices = new ArrayList<>();
    private AddSoundAlertAdapter addSoundAlertAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_alert);
        beguardName = getIntent().getStringExtra("extra_beguard_name");
        beguardImei = getIntent().getStringExtra("extra_imei_num");
        initViews();
        getSoundAlertInfoFromNet();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setRightImgText(beguardName);
        findViewById(R.id.add_new_alert).setOnClickListener(this);
        lv_soundAlert = (ListView) findViewById(R.id.lv_soundAlert);
        addSoundAlertAdapter = new AddSoundAlertAdapter(this, beguardName, beguardImei, playVoices);
        lv_soundAlert.setAdapter(addSoundAlertAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.add_new_alert == id) {
            Intent intent = new Intent();
            intent.putExtra("extra_beguard_name", beguardName);
            intent.putExtra("extra_imei_num", beguardImei);
            intent.setClass(this, AddSoundAlertActivity.class);
            // Request code 1005 is the one onActivityResult treats as a newly added alert.
            startActivityForResult(intent, 1005);
        }
    }

    /**
     * 从服务器获取当前声音报警条目
     */
    private void getSoundAlertInfoFromNet() {
        showLoadingDialog(getString(R.string.hard_loading));

        // The alert list is requested with the stored user's token as well as the device IMEI.
        String token = UserUtils.getInstance().loadUser().getToken();
        SecurityService.getInstance().getAlertInfo(token, beguardImei,new NetCallback<List<ModifySoundAlertInfo>>() {
            @Override
            public void success(List<ModifySoundAlertInfo> responseData) {
                dismissLoadingDialog();
                // The fetched items are appended to the existing contents rather than replacing
                // them.
                playVoices.addAll(responseData);
                addSoundAlertAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(int errorCode, String errorMsg) {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(errorMsg);
            }

            @Override
            public void internalFailure() {
                dismissLoadingDialog();
                ToastManager.getInstance().showFail(getString(R.string.network_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is processed; any other code leaves the list unchanged.
        if ((RESULT_CANCELED == resultCode) || (RESULT_OK != resultCode)) {
            return;
        }
        Gson gson = new Gson();
        switch (requestCode) {
            // 修改已有的声音报警
            case 1004:
                // The edited alert arrives as Gson JSON in extra_soundalert_info. It replaces the
                // first entry with an equal event id, and nothing changes if no entry matches.
                String jsonModify = data.getStringExtra("extra_soundalert_info");
                ModifySoundAlertInfo infoModify = gson.fromJson(jsonModify, ModifySoundAlertInfo.class);
                for (int i = 0; i < playVoices.size(); i++) {
                    if (playVoices.get(i).getEventid() ==
                            infoModify.getEventid()) {
                        playVoices.set(i, infoModify);
                        addSoundAlertAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            // 新增声音报警
            case 1005:
                String jsonAdd = data.getStringExtra("extra_soundalert_info");
                ModifySoundAlertInfo info = gson.fromJson(jsonAdd, ModifySoundAlertInfo.class);
                playVoices.add(info);
                addSoundAlertAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}

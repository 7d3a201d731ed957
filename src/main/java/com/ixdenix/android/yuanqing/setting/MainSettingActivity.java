/*
 * Settings hub. Each row opens its own settings screen. The vaccine row picks between two screens
 * based on a stored birthday, and the logout row asks for confirmation first. A new-version mark
 * on the update row appears when the installed package version and the version held by AppUtils
 * differ. Confirmed logout clears the stored user, sends a broadcast and closes the screen.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.VaccineDateActivity;
import com.ixdenix.android.yuanqing.sp.AppUtils;
import com.ixdenix.android.yuanqing.sp.ThemeUtils;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class MainSettingActivity extends BaseActivity implements View.OnClickListener {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        initView();
    }

    private void initView() {
        findViewById(R.id.id_personal_info_layout).setOnClickListener(this);
        findViewById(R.id.id_integral_info_layout).setOnClickListener(this);
        findViewById(R.id.id_health_remind_layout).setOnClickListener(this);
        findViewById(R.id.id_health_vaccine_layout).setOnClickListener(this);
        findViewById(R.id.id_account_associated_layout).setOnClickListener(this);
        findViewById(R.id.id_device_associated_layout).setOnClickListener(this);
        findViewById(R.id.id_style_layout).setOnClickListener(this);
        findViewById(R.id.id_apk_new_layout).setOnClickListener(this);
        findViewById(R.id.id_logout_layout).setOnClickListener(this);
        // The check is plain string inequality, so any difference, not only a newer version, shows
        // the mark.
        if (!ApplicationUtils.getPackageVersion().equals(AppUtils.getNetAppVersion()))
            findViewById(R.id.iv_new_mark).setVisibility(View.VISIBLE);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_integral_info_layout) {
            startActivity(new Intent(MainSettingActivity.this, IntegralInfoActivity.class));
        } else if (id == R.id.id_health_remind_layout) {
            startActivity(new Intent(MainSettingActivity.this, HealthRemindActivity.class));
        } else if (id == R.id.id_personal_info_layout) {
            startActivity(new Intent(MainSettingActivity.this, InfoSettingActivity.class));
        } else if (id == R.id.id_health_vaccine_layout) {
            // A stored birthday opens the vaccine date screen. A missing key falls back to "" and
            // opens the reminder setup screen, as does an empty value.
            SharedPreferences preferences = getSharedPreferences("BabyBirthday", MODE_PRIVATE);
            String str_birth = preferences.getString("babybirthday", "");
            if (str_birth.equals("")) {
                startActivity(new Intent(MainSettingActivity.this, VaccineRemindActivity.class));
            } else {
                startActivity(new Intent(MainSettingActivity.this, VaccineDateActivity.class));
            }
        } else if (id == R.id.id_account_associated_layout) {
            startActivity(new Intent(MainSettingActivity.this, AccountAssociatedActivity.class));
        } else if (id == R.id.id_device_associated_layout) {
            startActivity(new Intent(MainSettingActivity.this, DeviceAssociatedActivity.class));
        } else if (id == R.id.id_style_layout) {
            Intent intent = new Intent(MainSettingActivity.this, ThemeSettingActivity.class);
            // The current color type is passed so the theme screen knows the theme in use before
            // any change.
            intent.putExtra("pre_theme", ThemeUtils.getColorType());
            startActivity(intent);
        } else if (id == R.id.id_apk_new_layout) {
            startActivity(new Intent(MainSettingActivity.this, ApkCheckActivity.class));
        } else if (id == R.id.id_logout_layout) {
            quitAccount();
        }

    }

    /**
     * Asks for confirmation. The left button sends the main_exit broadcast and finishes, and the
     * right button does nothing.
     */
    private void exit() {
        showAlertDialog(getString(R.string.ensure_exit), new CustomAlertDialog.OnAlertClickListener() {
            @Override
            public void onAlertLeftClick() {
                sendBroadcast(new Intent("com.ixdenix.android.yuanqing.main_exit"));
                finish();
            }

            @Override
            public void onAlertRightClick() {

            }
        });
    }

    /**
     * The left button confirms: the stored user is logged out before the login_success broadcast
     * is sent and this screen finishes. The right button does nothing.
     */
    private void quitAccount() {
        showAlertDialog(getString(R.string.ensure_logout), new CustomAlertDialog.OnAlertClickListener() {
            @Override
            public void onAlertLeftClick() {
                UserUtils.getInstance().logout();
                sendBroadcast(new Intent("com.ixdenix.android.yuanqing.login_success"));
                finish();
            }

            @Override
            public void onAlertRightClick() {

            }
        });
    }
}

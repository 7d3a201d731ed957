/*
 * Shows the SSID of the Wi-Fi network the phone is on, takes that network's password, and hands
 * the SSID, password and a numeric auth mode to HiSmartWifiSet to start a smart connection.
 * onCreate wires the views and calls wifiSetting, which fills mConnectedSsid and mAuthMode from
 * the current connection and the scan results. The step-two click reads those two fields together
 * with the typed password, starts the connection and opens a progress dialog. From that dialog the
 * user either stops the connection and stays, or stops it and finishes with RESULT_OK.
 */
package com.ixdenix.android.yuanqing.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hichip.HiSmartWifiSet;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.List;

public class SmartWiFiSetActivity
extends BaseActivity
implements View.OnClickListener {
    private TextView tvAp;
    private EditText tvPass;
    private CheckBox cbShowPass;

    /**
     * Stays 0, the byte default, when Wi-Fi is off or no scanned access point matches the SSID.
     */
    private byte mAuthMode;
    /**
     * Remains null when Wi-Fi is disabled, and step two then passes null on to
     * HiStartSmartConnection.
     */
    private String mConnectedSsid;
    /**
     * Created on the first showProgress call and reused on every later one.
     */
    ProgressDialog progressDlg;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_smart_set);

        //Set title bar action
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        //Set button
        findViewById(R.id.btn_next_step1).setOnClickListener(this);
        findViewById(R.id.btn_next_step2).setOnClickListener(this);
        findViewById(R.id.btn_show_password).setOnClickListener(this);

        //Text view and Edit text
        tvAp = (TextView) findViewById(R.id.tvAp);
        tvPass = (EditText) findViewById(R.id.edtWiFiPassword);

        cbShowPass = (CheckBox) findViewById(R.id.btn_show_password);

        // Must run after tvAp is found, because it writes the SSID into that view.
        wifiSetting();

    }

    /**
     * Stops the running smart connection before the activity returns, so it does not keep running
     * after this screen closes.
     */
    private void gotoSearch() {
        HiSmartWifiSet.HiStopSmartConnection();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            //Next step 1
            case R.id.btn_next_step1:
                findViewById(R.id.step1_pane).setVisibility(View.GONE);
                findViewById(R.id.step2_pane).setVisibility(View.VISIBLE);
                break;
            //Show password text
            case R.id.btn_show_password:
                // A CheckBox toggles its state before the click listener runs, so isChecked
                // already reflects the new state. A null transformation shows the password as
                // plain text.
                if (cbShowPass.isChecked()) {
                    tvPass.setTransformationMethod(null);
                } else {
                    tvPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            //Next step 2
            case R.id.btn_next_step2:
                String pass = tvPass.getText().toString();
                // Uses the SSID and auth mode that wifiSetting captured in onCreate, so a network
                // change made after the screen opened is not seen here.
                HiSmartWifiSet.HiStartSmartConnection(mConnectedSsid, pass, mAuthMode);
                showProgress();
                break;
        }
    }

    private void showProgress() {
        // The listeners are attached only once, when the dialog is first built, so pressing step
        // two again reuses the same buttons.
        if (progressDlg == null) {
            Resources rs = this.getResources();
            progressDlg = new ProgressDialog(this);
            progressDlg.setIndeterminate(true);
            progressDlg.setMessage(rs.getString(R.string.wait_for_smartwifi));
            progressDlg.setButton(DialogInterface.BUTTON_POSITIVE, rs.getString(R.string.next_step), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gotoSearch();
                }
            });

            // Stops the connection but leaves the activity open, so the user can correct the
            // password and press step two again.
            progressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, rs.getString(R.string.stop), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HiSmartWifiSet.HiStopSmartConnection();
                }
            });

            // Cancelling with the back key stops the connection in the same way as the stop
            // button.
            progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HiSmartWifiSet.HiStopSmartConnection();
                }
            });
        }

        progressDlg.show();
    }

    private void wifiSetting() {
        WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (true == wifi.isWifiEnabled()) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            mConnectedSsid = wifiInfo.getSSID();
            int iLen = mConnectedSsid.length();
            // Android reports a UTF-8 SSID wrapped in double quotes. For example "\"Home\""
            // becomes "Home", which is the form the scan results use for ap.SSID.
            if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
                mConnectedSsid = mConnectedSsid.substring(1, iLen - 1);
            }

            tvAp.setText(mConnectedSsid);
            List<ScanResult> ScanResultlist = wifi.getScanResults();
            int len = ScanResultlist.size();
            // Checks each scan result with the same SSID. A rule that matches returns at once, but
            // the fallback to 0 does not return, so a later entry with the same SSID can still set
            // a specific mode.
            for (int i = 0; i < len; i++) {
                ScanResult ap = ScanResultlist.get(i);
                if (ap.SSID.equals(mConnectedSsid)) {
                    boolean WpaPsk = ap.capabilities.contains("WPA-PSK");
                    boolean Wpa2Psk = ap.capabilities.contains("WPA2-PSK");
                    boolean Wpa = ap.capabilities.contains("WPA-EAP");
                    boolean Wpa2 = ap.capabilities.contains("WPA2-EAP");
                    boolean Tkip = ap.capabilities.contains("TKIP");
                    boolean AES = ap.capabilities.contains("CCMP");

                    // WEP is tested before everything else, so an entry whose capabilities include
                    // WEP always gets 1.
                    if (ap.capabilities.contains("WEP")) {
                        this.mAuthMode = 1;
                        return;
                    }
                    // The combined checks must come before the single ones. Otherwise an access
                    // point offering WPA-PSK, WPA2-PSK, CCMP and TKIP would stop at a narrower
                    // rule, such as 12, before reaching 14.
                    if (WpaPsk && Wpa2Psk && AES && Tkip) {
                        this.mAuthMode = 14;
                        return;
                    }
                    if (WpaPsk && Wpa2Psk && Tkip) {
                        this.mAuthMode = 13;
                        return;
                    }

                    if (WpaPsk && Wpa2Psk && AES) {
                        this.mAuthMode = 12;
                        return;
                    }

                    if (Wpa2Psk && AES && Tkip) {
                        this.mAuthMode = 11;
                        return;
                    }
                    if (Wpa2Psk && Tkip) {
                        this.mAuthMode = 10;
                        return;
                    }
                    // For example, capabilities "[WPA2-PSK-CCMP][ESS]" contain WPA2-PSK and CCMP
                    // but not WPA-PSK or TKIP. Every earlier check fails, so the result is 9.
                    if (Wpa2Psk && AES) {
                        this.mAuthMode = 9;
                        return;
                    }

                    if (WpaPsk && AES && Tkip) {
                        this.mAuthMode = 8;
                        return;
                    }
                    if (WpaPsk && Tkip) {
                        this.mAuthMode = 7;
                        return;
                    }
                    if (WpaPsk && AES) {
                        this.mAuthMode = 6;
                        return;
                    }
                    if (Wpa && Wpa2) {
                        this.mAuthMode = 5;
                        return;
                    }
                    if (Wpa2) {
                        this.mAuthMode = 4;
                        return;
                    }
                    if (Wpa) {
                        this.mAuthMode = 3;
                        return;
                    }
                    // Reached for a matching entry with none of the listed markers, for example an
                    // open network.
                    this.mAuthMode = 0;
                }
            }
        }
    }
}

/*
 * Collects a UID, name and phone number for a new button device, either typed in or filled from a
 * QR scan, and registers it with HomeSecurityService, tied to the camera id the caller passed in.
 * Scanning starts qr_codeActivity for a result, and onActivityResult writes the cleaned scan text
 * into the UID field. Confirming runs createBtn, which validates the three fields and sends the
 * request. On success the new ButtonDevice goes back to the caller as the "extra_button" result
 * and the screen closes.
 */
package com.ixdenix.android.yuanqing.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.ButtonDevice;
import com.ixdenix.android.yuanqing.net.HomeSecurityService;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.zxing.qr_codeActivity;

import java.util.Map;

public class AddButtonActivity extends  BaseActivity implements View.OnClickListener{
    /**
     * Request code that lets onActivityResult recognise the reply from the QR scanner.
     */
    private static final int REQUEST_CODE_GETUID_BY_SCAN_BARCODE = 1;
    private EditText etUid;
    private EditText etName;
    private EditText etPhone;
    /**
     * Camera id read from the "camera_id" extra, or null when the caller did not supply it; it is
     * sent unchanged with the add request and stored on the returned device.
     */
    private String attached_uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        setContentView(R.layout.activity_add_button);
        attached_uid = getIntent().getStringExtra("camera_id");
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        etUid = (EditText)this.findViewById(R.id.et_uid);
        etName = (EditText)this.findViewById(R.id.et_name);
        etPhone = (EditText)this.findViewById(R.id.et_phone);
        findViewById(R.id.btn_ensure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.llScanQRcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llScanQRcode:
                startActivityForResult(new Intent(this, qr_codeActivity.class),REQUEST_CODE_GETUID_BY_SCAN_BARCODE);
                break;
            case R.id.btn_ensure:
                createBtn();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == REQUEST_CODE_GETUID_BY_SCAN_BARCODE){

            if ( resultCode == RESULT_OK ) {
                // The scan text is read from the "SCAN_RESULT" extra first and, if that is absent,
                // from the "result" key of the extras bundle.
                String scanResult =data.getStringExtra("SCAN_RESULT");
                if( scanResult == null ){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        scanResult = bundle.getString("result");
                    }
                }
                if(scanResult != null){
                    // Results longer than 20 characters keep only their uppercase letters and
                    // digits, so "ABCD-EFGH-1234-5678-ijk" (23 characters) becomes
                    // "ABCDEFGH12345678"; results of 20 characters or fewer are kept as scanned,
                    // lowercase and separators included.
                    if ( scanResult.length() > 20 ){
                        String tmpString = "";
                        for(int i =0 ; i < scanResult.length(); i++){
                            String char1 = scanResult.substring(i, i+1);
                            if(char1.matches("[A-Z0-9]{1}")){
                                tmpString += scanResult.substring(i, i+1);
                            }
                        }

                        scanResult = tmpString;
                    }


                    etUid.setText(scanResult);
                }
            }
        }
    }

    /**
     * The checks run in order: UID non-empty, then name non-empty, then CheckUtils.isPhoneNum on
     * the phone. Only the first failing check shows its toast, and nothing is sent until all three
     * pass.
     */
    public void createBtn(){
        String uid = etUid.getText().toString();
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        if(TextUtils.isEmpty(uid)){
            Toast.makeText(this, R.string.input_uid, Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(name)){
            Toast.makeText(this, R.string.alert_input_name, Toast.LENGTH_SHORT).show();
        }else if(!CheckUtils.isPhoneNum(phone)){
            Toast.makeText(this, R.string.phone_num_wrong, Toast.LENGTH_SHORT).show();
        }else {
            // The loading dialog shown here is dismissed in each of the three callbacks below,
            // whatever the outcome.
            showLoadingDialog(getString(R.string.adding));
            HomeSecurityService.getInstance().addButton(name, uid, phone, attached_uid,
                    new NetCallback<Map<String, Long>>() {
                        @Override
                        public void success(Map<String, Long> responseData) {
                            dismissLoadingDialog();
                            // The server's new record id is read from the "id" key of the response
                            // map.
                            Long id = responseData.get("id");
                            Intent intent = new Intent();
                            // The returned device combines the new id, the camera id and the text
                            // the fields hold at the moment the reply arrives.
                            intent.putExtra("extra_button", new ButtonDevice(id,
                                    etName.getText().toString(),
                                    etUid.getText().toString(),
                                    etPhone.getText().toString(),
                                    attached_uid));
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void failure(int errorCode, String errorMsg) {
                            dismissLoadingDialog();
                            // A server-side failure shows the message returned with the error, and
                            // the form stays open so the user can try again.
                            Toast.makeText(AddButtonActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void internalFailure() {
                            dismissLoadingDialog();
                            // internalFailure shows the generic network-failed string instead of a
                            // server message.
                            Toast.makeText(AddButtonActivity.this, getString(R.string.network_failed), Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }
}

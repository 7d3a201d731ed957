/*
 * Offers two ways to add a camera and relays the outcome to its caller. The first way opens
 * SmartWiFiSetActivity and, once that returns RESULT_OK, goes on to AddDeviceActivity; the second
 * opens AddDeviceActivity directly. When AddDeviceActivity returns RESULT_OK by either route, its
 * result intent is passed back unchanged and this screen closes. Any other result leaves it open.
 */
package com.ixdenix.android.yuanqing.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

public class AddCameraActivity extends BaseActivity implements View.OnClickListener{

    private final int REQUEST_CODE_CAMERA_ADD1 = 0;
    private final int REQUEST_CODE_CAMERA_ADD2 = 1;
    @Override
    public void onCreate(Bundle b){
        super.onCreate(b);
        setContentView(R.layout.cam_add);
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        findViewById(R.id.btn_next_way1).setOnClickListener(this);
        findViewById(R.id.btn_next_way2 ).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Only a successful Wi-Fi setup chains on to AddDeviceActivity; any other result returns
        // the user to the choice screen.
        if(requestCode == REQUEST_CODE_CAMERA_ADD1 && resultCode == RESULT_OK){
            startActivityForResult(new Intent(this, AddDeviceActivity.class), REQUEST_CODE_CAMERA_ADD2);
        }else if(requestCode == REQUEST_CODE_CAMERA_ADD2 && resultCode == RESULT_OK){
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
	 public void onClick(View v) {
	  switch (v.getId()) {
		    case R.id.btn_next_way1:
                startActivityForResult(new Intent(this, SmartWiFiSetActivity.class), REQUEST_CODE_CAMERA_ADD1);
                break;
		    case R.id.btn_next_way2:
                startActivityForResult(new Intent(this, AddDeviceActivity.class), REQUEST_CODE_CAMERA_ADD2);
                break;
	    }

	}
}

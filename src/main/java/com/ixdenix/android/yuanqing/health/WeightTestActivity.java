/*
 * Drives a Bluetooth LE weight scale. connected looks up the weight GATT service and enables
 * notifications on its RX characteristic. sendStartCommand writes a five-byte user profile to TX,
 * and receiveData turns a notification into an FDetail stored in the inherited result field.
 * sendStartCommand depends on the gattService that connected stores.
 */
package com.ixdenix.android.yuanqing.health;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.models.FDetail;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.Date;

public class WeightTestActivity extends BaseWeightTestActivity {
	private BluetoothGattService gattService;

	@Override
	protected boolean connected() {
		boolean isConnected = true;//检查连通状态
		//查找设备是否有体脂测量服务
		gattService = mBluetoothLeService
				.getSupportedGattService(BLEService.UUID_BLE_WEIGHT_SERVICE);
		// A null service means the device lacks the weight service, and this is reported as not
		// connected.
		if (gattService == null) {
			isConnected = false;
		}else{       
			mBluetoothLeService.setCharacteristicNotification(
					gattService
					.getCharacteristic(BLEService.UUID_BLE_WEIGHT_RX), true);
			mBluetoothLeService.setDescriptorNotification(gattService
						.getCharacteristic(BLEService.UUID_BLE_WEIGHT_RX), true);
		}
		return isConnected;
	}

	@Override
	protected boolean receiveData(byte[] value) {
		boolean isResultReceived = false;// 检查测量结果接收状态
		// Only packets whose first byte is 0x01 produce a result. The method reads up to index 18,
		// so such packets need at least 19 bytes.
		if (value[0] == 0x01) {
			result = new FDetail(); // 接收到测量数据中关于体重的那个返回值
			result.setMeasuredAt(new Date());
			// Each value is a big-endian unsigned byte pair in tenths: the bytes 0x02 and 0x58
			// give (2*256+88)/10 = 60.0.
			result.setWeight((ApplicationUtils.getByteValue(value[4]) * 256 + ApplicationUtils
					.getByteValue(value[5])) / 10.0f);
			int fat = (ApplicationUtils.getByteValue(value[6]) * 256 + ApplicationUtils
					.getByteValue(value[7]));
			// An all-ones pair leaves the field unset, and for fat a failure toast is also shown.
			if (fat != 0xFFFF) {
				result.setFatValue(fat / 10.0f);
			} else {
				ToastManager.getInstance().showFail(getString(R.string.fat_result_incomplete));
			}

			int water = (ApplicationUtils.getByteValue(value[8]) * 256 + ApplicationUtils
					.getByteValue(value[9]));
			if (water != 0xFFFF)
				result.setMoistureValue(water / 10.0f);
			int bone = (ApplicationUtils.getByteValue(value[10]) * 256 + ApplicationUtils
					.getByteValue(value[11]));
			if (bone != 0xFFFF)
				result.setBoneValue(bone / 10.0f);
			int muscle = (ApplicationUtils.getByteValue(value[12]) * 256 + ApplicationUtils
					.getByteValue(value[13]));
			if (muscle != 0xFFFF)
				result.setMuscleValue(muscle / 10.0f);
			// Visceral fat uses a single byte with 0xFF as its unset mark. Calories are not
			// divided, and BMI has no unset check.
			int visceralFat = (ApplicationUtils.getByteValue(value[14]));
			if (visceralFat != 0xFF)
				result.setVisceralFatValue(visceralFat);
			int kalori = (ApplicationUtils.getByteValue(value[15]) * 256 + ApplicationUtils
					.getByteValue(value[16]));
			if (kalori != 0xFFFF)
				result.setCalorieValue(kalori);
			result.setBmiValue((ApplicationUtils.getByteValue(value[17]) * 256 + ApplicationUtils
					.getByteValue(value[18])) / 10.0f);
			isResultReceived = true;
		} 
		return isResultReceived;
	}

	@Override
	protected void sendStartCommand() {
		BluetoothGattCharacteristic ch = gattService.getCharacteristic(BLEService.UUID_BLE_WEIGHT_TX);
		ch.setValue(getUserInfo());
		mBluetoothLeService.writeCharacteristic(ch);
	}
	
	private byte[] getUserInfo() {
		byte[] userInfoData = new byte[5];
		userInfoData[0] = 0x10;
		userInfoData[1] = 0x01;
		// Gender, age and height are each cast to one byte, so only their low eight bits are sent.
		userInfoData[2] = (byte) userInfo.getGender().intValue();
		userInfoData[3] = (byte) TimeRender.parseIntAge(userInfo.getBirthday());
		userInfoData[4] = (byte) userInfo.getHeight().intValue();
		return userInfoData;
	}
}

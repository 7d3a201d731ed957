/*
 * Adapts the shared weight-test screen to one Bluetooth body-composition scale by supplying its
 * connect, start and parse steps. connected() looks up the scale's GATT service and enables RX
 * notifications; it returns false when the service is missing. sendStartCommand() then writes a
 * 5-byte user profile to TX and depends on the gattService that connected() stored. receiveData()
 * turns one complete frame into an FDetail in the inherited `result` and computes BMI from the
 * user's height.
 */
package com.ixdenix.android.yuanqing.health;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ixdenix.android.yuanqing.bluetooth.BLEService;
import com.ixdenix.android.yuanqing.models.FDetail;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.util.Date;

public class FRKWeightTestActivity extends BaseWeightTestActivity {
    private BluetoothGattService gattService;

    @Override
    protected boolean connected() {
        // A missing service is reported through the return value; the caller decides what to do
        // next.
        boolean isConnected = true;
        gattService = mBluetoothLeService.getSupportedGattService(BLEService.UUID_BLE_FRKWEIGHT_SERVICE);
        if (gattService == null) {
            isConnected = false;
        } else {
            mBluetoothLeService.setCharacteristicNotification(
                    gattService.getCharacteristic(BLEService.UUID_BLE_FRKWEIGHT_RX), true);
            mBluetoothLeService.setDescriptorNotification(
                    gattService.getCharacteristic(BLEService.UUID_BLE_FRKWEIGHT_RX), true);
        }
        return isConnected;
    }

    @Override
    protected boolean receiveData(byte[] data) {
        boolean isReceived;
        // A frame is accepted only when it is at least 13 bytes long, because the bone field is
        // read from data[12].
        if (data != null && data.length >= 13
                && data[0] == (byte) 0x02 && data[4] != 0 && data[6] != 0) { // 当测量完成时，接受数据
            result = new FDetail();
            result.setMeasuredAt(new Date());
            //重量
            int weight_value = ApplicationUtils.getByteValue(data[2]) * 256 + ApplicationUtils.getByteValue(data[1]);
            //脂肪率
            int fatValue = ApplicationUtils.getByteValue(data[5]) * 256 + ApplicationUtils.getByteValue(data[4]);
            //水分
            int moistureValue = ApplicationUtils.getByteValue(data[7]) * 256 + ApplicationUtils.getByteValue(data[6]);
            //肌肉
            int muscleValue = ApplicationUtils.getByteValue(data[9]) * 256 + ApplicationUtils.getByteValue(data[8]);
            //卡路里
            int calorieValue = ApplicationUtils.getByteValue(data[11]) * 256
                    + ApplicationUtils.getByteValue(data[10]);
            //骨骼
            int boneValue = ApplicationUtils.getByteValue(data[12]);
            //内脏脂肪
            int visceralFatValue = fatValue / 20;
            result.setWeight(weight_value / 10F);
            result.setFatValue(fatValue / 10F);
            result.setMoistureValue(moistureValue / 10F);
            result.setMuscleValue(muscleValue / 10F);
            result.setBoneValue(boneValue);
            result.setVisceralFatValue(visceralFatValue);
            result.setCalorieValue(calorieValue);
            // Height is stored in centimetres. At 175 cm and 70.0 kg, BMI = 70/(1.75*1.75) ≈ 22.9.
            float height = userInfo.getHeight() / 100F;
            float bmi = result.getWeight() / (height * height);
            result.setBmiValue(bmi);
            isReceived = true;
        } else {
            isReceived = false;
        }
        return isReceived;
    }

    @Override
    protected void sendStartCommand() {
        // Throws if connected() has not found the service first, because gattService is still
        // null.
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BLEService.UUID_BLE_FRKWEIGHT_TX);
        characteristic.setValue(getUserInfo());
        mBluetoothLeService.writeCharacteristic(characteristic);
    }

    /**
     * Gender, age and height are each cut to one byte, so a height of 175 is sent as bit pattern
     * 0xAF (the signed byte -81).
     */
    private byte[] getUserInfo() {
        byte[] buffer = new byte[5];
        buffer[0] = (byte) 0x83;
        buffer[1] = (byte) 0x01;
        buffer[2] = (byte) userInfo.getGender().intValue();
        buffer[3] = (byte) TimeRender.parseIntAge(userInfo.getBirthday());
        buffer[4] = (byte) userInfo.getHeight().intValue();
        return buffer;
    }
}

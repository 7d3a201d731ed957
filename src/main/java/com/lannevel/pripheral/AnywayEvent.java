/*
 * Builds and parses the byte messages exchanged with a BLE peripheral. Outgoing commands are built
 * here, then sendCommandOnBle frames them and writes them to the APP service characteristic. Short
 * commands are two bytes, either a direction byte and an event code, or an event code and a
 * parameter. Longer commands start with an event byte followed by BCD time fields and big-endian
 * numbers. On receipt, unpackBleData checks and strips a frame, and the retrieve methods read
 * fixed offsets of the resulting payload. Audio data uses a separate framing: a length byte and a
 * checksum, with no start flag.
 */
package com.lannevel.pripheral;

import android.util.Log;

import com.ixdenix.bleapi.BleDevice;
import com.ixdenix.util.Helper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public class AnywayEvent {
	public static final int TIME_SYNC_REQUEST = 0x02;
	public static final int TIME_SYNC = 0x04;
	public static final int LOOK_FOR_PERIPHRAL = 5;
	public static final int QUERY_HARDWARE_VER = 15;
	public static final int PERIPHERAL_ID = 13;
	public static final int BATTERY = 15;
	public static final int HARDWARE_VERSION = 16;
	public static final int LOOK_FOR_PHONE = 1;
	public static final int SMS_EVENT = 3;
	public static final int QUERY_BATTERY = 14;
	public static final int CALL_IMCOMING = 1;
	public static final int ACK = 1;
	public static final int PERIPHERAL_CONNECTED = 7;
	public static final int ENABLE_ALERT = 8;
	public static final int DISABLE_ALERT = 9;
	public static final int SET_ALARM = 9;
	public static final int SET_SLEEP_TIME = 11;
	public static final int CLEAR_PEDOMETER_DATA = 10;
	public static final int QUERY_PEDOMETER_DATA_RANGE = 11;
	public static final int QUERY_MISSED_DATA = 8;
	public static final int QUERY_PERIPHERAL_ID = 13;
	public static final int SYNC_PEDOMETER_DATA = 7;
	public static final int PEDOMETER_DATA2 = 10;
	public static final int REJECT_CALL = 13;
	public static final int SOS = 12;
	public static final int MCU_APP = 2;
	public static final int APP_MCU = 3;
	public static final int PEDOMETER_DATA = 6;
	public static final int PEDOMETER_DATA_RANGE = 14;
	public static final UUID APP_SERVICE_UUID =
	          UUID.fromString("0000FFE5-0000-1000-8000-00805F9B34FB");
	public static final UUID APP_UUID_20 =
	          UUID.fromString("0000FFE9-0000-1000-8000-00805F9B34FB");
	public static final UUID BLE_SERVICE_UUID =
	          UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
	public static final UUID BLE_UUID_20 =
	          UUID.fromString("0000FFE4-0000-1000-8000-00805F9B34FB");
	
	
	
	/**
	 * Sums with byte arithmetic, so the result is the sum mod 256. For example, 0x80 + 0x90 =
	 * 0x110 is kept as 0x10.
	 */
	private static byte calcChecksum(byte[] data, int off, int len){
		byte sum=0;
		
		for(int i=0;i<len;i++){
			sum += data[off+i];
		}
		return sum;
	}
	private static byte calcChecksum(byte[] data){
		return calcChecksum(data, 0, data.length);
		
	}
	/**
	 * @param data : including 1 byte length, and 1 byte checksum
	 */
	public static byte[] unpackAudioData(byte[] data){
		// Expects a length byte l equal to the payload length + 1, then the payload, then a
		// checksum at index l. For example, {3, 0x10, 0x20, 0x30} gives l = 3, and the checksum
		// 0x30 equals 0x10 + 0x20, so the payload is {0x10, 0x20}.
		if(data == null || data.length < 1){
			return null;
		}
		byte len = data[0];
		// The mask reads the length as unsigned, 0 to 255.
		int l = 0xff & len;
		byte[] payload;
		if(l != (data.length-1) || l < 2){
			return null;		
		}
		byte checksum = data[l];
		if(checksum != calcChecksum(data, 1, l-1)){
			return null;
		}
		payload = new byte[l-1];
		System.arraycopy(data, 1, payload, 0, l-1);
		return payload;
	}
	/**
	 * @return : will convert all data into a new array including 1 byte length, and 1 byte checksum
	 */
	private static byte[] packAudioData(byte[] data){
		// This is the inverse of unpackAudioData: the length byte counts the payload plus the
		// checksum byte.
		byte[] newData = new byte[data.length+2];
		newData[0] = (byte) (data.length + 1);
		System.arraycopy(data, 0, newData, 1, data.length);
		byte checksum = calcChecksum(data);
		newData[data.length+1] = checksum;
		return newData;
	}
	
	/**
	 * Example: {'$', 3, 0x01, 0x02, 0x03} has len 3, and the checksum 0x03 equals 0x01 + 0x02, so
	 * the payload is {0x01, 0x02}. Bytes after index len + 1 are ignored.
	 */
	public static byte[] unpackBleData(byte[] data){
		byte frameFlag = '$';
		if(data == null || data.length < 2){
			return null;
		}
		byte start = data[0];
		byte[] payload;
		if(start != frameFlag){
			return null;
		}
		byte l = data[1];
		int len = 0xff & l;
		// This ensures the checksum index len + 1 lies inside the array.
		if(len < 1 || len + 1 >= data.length){
			return null;
		}
		
		if(data[len+1] != calcChecksum(data,2,len-1)){
			return null;
		}
		payload = new byte[len-1];
		System.arraycopy(data, 2, payload, 0, len-1);
		return payload;
	}
	
	// frame: '$', length (payload + 1), payload, checksum
	private static byte[] packBleData(byte[] data){
		int maxdatalen = 17;
		byte frameFlag = 0x24;
		// A 17-byte limit plus the flag, length and checksum bytes caps a frame at 20 bytes.
		// Longer payloads return null.
		if (data.length > maxdatalen) {
			return null;
		}
		byte[] newData = new byte[data.length+3];
		newData[0] = frameFlag;
		newData[1] = (byte) (data.length + 1);
		System.arraycopy(data, 0, newData, 2, data.length);
		byte checksum = calcChecksum(data);
		newData[data.length+2] = checksum;
		return newData;
	}
	/**
	 * Only a command that could be framed is written. One over 17 bytes is dropped.
	 */
	public static void sendCommandOnBle(BleDevice dev,byte[] cmd){
		byte[] newCmd = packBleData(cmd);
		Helper.logBytes("www", "OUT", newCmd);
		
		Log.v("www", "AnywayEvent " + dev + "");
		
		if(newCmd != null){
			dev.writeCharacteristic(APP_SERVICE_UUID, APP_UUID_20, newCmd);
		}
	}
	
	/**
	 * Each value keeps only its low 8 bits.
	 */
	private static byte[] buildShortCommand(int event,int param1){
		byte[] command = new byte[2];
		command[0] = (byte) (event);
		command[1] = (byte) param1;
		return command;

	}
	
	/**
	 * Packs two decimal digits into nibbles, for input 0 to 99: 45 becomes 0x45.
	 */
	private static byte encodeBcdCode(int in){
		byte out = 0;
		out += (in/10) & 0x0f;
		out = (byte) (out << 4);
		out += (in%10) & 0x0F;
		return out;
	}
	
	/**
	 * The ack is returned unframed: 0x01, then 0x55 for success or 0xAA for failure.
	 */
	public static byte[] replyAck(boolean isOk){

		byte[] command= new byte[2];
		command[0] = (byte) 0x01;
		if(isOk){
			command[1] = (byte) 0x55;
		}else{
			command[1] = (byte)0xAA;
		}
		return command;
	}
	
	public static byte[] clearPedometerData(){
		return buildShortCommand(APP_MCU,CLEAR_PEDOMETER_DATA);
	}
	
	/**
	 * Writes BCD bytes starting at off: year / 100, year % 100, month, day, hour and minute, plus
	 * seconds when len > 6.
	 */
	private static void buildTime(Calendar cal,int len, byte[] buffer,int off){
		int year = cal.get(Calendar.YEAR);
		buffer[off+0] = encodeBcdCode(year / 100);
		buffer[off+1] = encodeBcdCode(year % 100);
		// Calendar.MONTH is zero-based, so 1 is added to send 1 to 12.
		buffer[off+2] = encodeBcdCode(cal.get(Calendar.MONTH)+1);
		buffer[off+3] = encodeBcdCode(cal.get(Calendar.DAY_OF_MONTH));
		buffer[off+4] = encodeBcdCode(cal.get(Calendar.HOUR_OF_DAY));
		buffer[off+5] = encodeBcdCode(cal.get(Calendar.MINUTE));
		if(len > 6){
			buffer[off+6] = encodeBcdCode(cal.get(Calendar.SECOND));
		}
	}
	
	/**
	 * The layout is TIME_SYNC, 7 BCD time bytes for the current GMT time, and two zero bytes, 10
	 * bytes in all.
	 */
	public static byte[] syncTime(){
		Calendar c = Calendar.getInstance(TimeZone
          .getTimeZone("GMT"));
		byte[] buffer;
		buffer = new byte[10];
		buffer[0] = (byte) TIME_SYNC;
		
		buildTime(c,7,buffer, 1);
		buffer[8] = 0;
		buffer[9] = 0;
		
		return buffer;
	}
	
	public static byte[] queryPedometerDataRange(){
		return buildShortCommand(APP_MCU,QUERY_PEDOMETER_DATA_RANGE);
		
	}
	
	public static byte[] queryPeripheralId(){
		return buildShortCommand(APP_MCU,QUERY_PERIPHERAL_ID);
	}
	
	public static byte[] queryHardWareVersion(){
		return buildShortCommand(APP_MCU,QUERY_HARDWARE_VER);
	}

	/**
	 * The layout is the event byte, 6 BCD time bytes with no seconds at 1 to 6, the low 16 bits of
	 * pack_num big-endian at 7 and 8, then 0x01.
	 */
	public static byte[] syncPedometerData(Calendar date, int pack_num){
		byte[] buffer = new byte[10];
		buffer[0] = (byte) SYNC_PEDOMETER_DATA;
		buildTime(date, 6, buffer, 1);
		buffer[7] = (byte) ((pack_num>>8) & 0xff);
		buffer[8] = (byte) (pack_num & 0xff);
		buffer[9] = (byte) 0x01;
		return buffer;
	}
	
	/**
	 * @param lost_num : lost index number
	 */
	public static byte[] queryMissedPedometerData(int[] lost_index,int lost_num){
		// The event byte plus 8 big-endian 16-bit slots makes 17 bytes, the most a frame carries.
		// lost_num must be at most 8, and lost_index must hold at least lost_num values.
		byte[] buffer = new byte[17];
		int i;
		buffer[0] = (byte) QUERY_MISSED_DATA;

		for (i = 0; i < lost_num; i++) {
			buffer[i * 2 + 1] = (byte) ((lost_index[i] >> 8) & 0xff);
			buffer[i * 2 + 2] = (byte) (lost_index[i] & 0xff);
		}

		// unused slots are filled with 0xFFFF
		for (; i < 8; i++) {
			buffer[i * 2 + 1] = (byte) ((0xffff >> 8) & 0xff);
			buffer[i * 2 + 2] = (byte) (0xffff & 0xff);
		}
		
		return buffer;
	}
	
	/**
	 * Reads bytes 1 and 2 as an unsigned big-endian value: 0x01, 0x2C gives 300.
	 */
	public static int retrievePedometerDataIdx(byte[] data){
		
			int hi, lo;

            hi = (data[1] & 0xFF)<<8;
            lo = data[2] & 0xFF;
			return hi + lo;

		
	}
	
	/**
	 * Byte 15 selects the value width: types 1 to 4 use 2 bytes, type 5 uses 3, and any other
	 * value uses 1.
	 */
	public static int retrievePedometerDataWordSize(byte[] dataBuffer){
		int wordSize = 1;
			switch (dataBuffer[15]) {
			case 0x01:
			case 0x02:
			case 0x03:
			case 0x04:
				wordSize = 2;
				break;
			case 0x05:
				wordSize = 3;
				break;
			}

		return wordSize;
	}
	public static int retrievePedometerDataNum(byte[] dataBuffer){
		int wordSize = retrievePedometerDataWordSize(dataBuffer);

		// This is how many values fit in the 12 data bytes: 12, 6 or 4.
		return 12 / wordSize;
	}
	
	
	/**
	 * The values start at byte 3 and are big-endian, each wordSize bytes wide. At most
	 * 12/wordSize values are returned, even if more are requested.
	 */
	public static int[] retrievePedometerData(byte[] data,int data_num_need){
		int wordSize = 1;
		int maxManDataLen = 0;
		int[] manData;
		int data_num;

			// Example: with wordSize 2 and 10 values requested, min(10, 6) = 6 values are read
			// from bytes 3 to 14, which stops just before the type byte at 15.
			wordSize = retrievePedometerDataWordSize(data);
			maxManDataLen = 12 / wordSize;
			data_num = Math.min(data_num_need, maxManDataLen);

			manData = new int[data_num];
			for (int i = 0,idx = 3;i<data_num;i++,idx+=wordSize){
				manData[i] = 0;
				for(int j = 0;j<wordSize;j++){
					manData[i] = (manData[i] <<8) + (data[idx+j] & 0xff);
				}			
			}

		return manData;
	}
	
	/**
	 * Reverses encodeBcdCode: 0x45 gives 45. The masks discard sign extension from the signed
	 * byte.
	 */
	private static int decodeBcdCode(byte in){
		int out = 0;
		out += (in)&0x0f;
		out += ((in>>4)&0x0f) * 10;
		return out;
	}
	
	/**
	 * Reverses buildTime without seconds. clear() zeroes seconds and milliseconds, and the month
	 * is made zero-based again.
	 */
	public static Calendar retrieveDate(byte[] data, int off){
		Calendar date = Calendar.getInstance(TimeZone
		          .getTimeZone("GMT"));

		int year = decodeBcdCode(data[off+0])*100 + decodeBcdCode(data[off+1]);
		int month = decodeBcdCode(data[off+2]);
		int day = decodeBcdCode(data[off+3]);
		int hour = decodeBcdCode(data[off+4]);
		int min = decodeBcdCode(data[off+5]);
		date.clear();
		date.set(year, month-1, day, hour, min);
		return date;
	}
	
	/**
	 * Reads bytes 1 to 4 big-endian into a long, so values up to 0xFFFFFFFF stay positive.
	 */
	public static long retrieveId(byte[] data){
		long id=0;
		
		for(int i=1;i<5;i++){
			id = id << 8;
			id += (data[i] & 0xff);
		}
		return id;
	}
	
	/**
	 * Needs at least 10 bytes, reading bytes 7 and 9 as unsigned. Shorter data gives an empty
	 * string.
	 */
	public static String retrieveHardVersion(byte[] data) {
		String hVersion = "";
		if (data.length >= 10) {
			hVersion = "V:" + (0xff & data[7]) + "." + (0xff & data[9]);
		}
		return hVersion;
	}
	
	
	public static float retrieveBattery(byte[] data){
		int value;
		value = (data[1] & 0xFF) << 8;
		value += data[2] & 0xFF;
		return batteryToFraction(value);
	}
	
	/**
	 * Maps raw readings from 578 to 628 linearly onto 0 to 1, so 603 gives 25 / 50 = 0.5. Values
	 * outside that range clamp.
	 */
	private static float batteryToFraction(int info){
		if(info<578){
			return 0;
		}else if(info > 628){
			return 1;
		}else{
			return (info - 578) / (float)50;
		}
	}
	
	public static byte[] createPeripheralConnectedCommand(){
		return buildShortCommand(MCU_APP,PERIPHERAL_CONNECTED);
	}
	public static byte[] createBatteryCommand(){
		return buildShortCommand(APP_MCU,QUERY_BATTERY);
	}
	

	public static byte[] createCallIncomingCommand(){
		return buildShortCommand(APP_MCU,CALL_IMCOMING);
	}
	
	public static byte[] createSMSEventCommand(){

		return buildShortCommand(APP_MCU,SMS_EVENT);
	}
	
	public static byte[] createAlertCommand(boolean enable){
		
		return buildShortCommand(APP_MCU,enable?ENABLE_ALERT:DISABLE_ALERT);
	}
	
	public static byte[] createSearchCommand(){
		return buildShortCommand(APP_MCU,LOOK_FOR_PERIPHRAL);
	}
	
	/**
	 * @param start_time: long, standard time milliseconds since January 1, 1970
	 */
	public static byte[] createSleepCommand(long start_time, long end_time){
		// Only the GMT hour and minute of each instant are sent, in BCD: start at bytes 1 and 2,
		// end at bytes 3 and 4.
		byte[] param = new byte[5];
		param[0] = (byte) SET_SLEEP_TIME;
		Calendar date = Calendar.getInstance(TimeZone
		          .getTimeZone("GMT"));
		date.setTimeInMillis(start_time);

		param[1] = encodeBcdCode(date.get(Calendar.HOUR_OF_DAY));
		param[2] = encodeBcdCode(date.get(Calendar.MINUTE));
		date.setTimeInMillis(end_time);
		param[3] = encodeBcdCode(date.get(Calendar.HOUR_OF_DAY));
		param[4] = encodeBcdCode(date.get(Calendar.MINUTE));
		return param;
	}

	public static byte[] createTimeAlertCommand(int[] weekdays,Calendar date, boolean repeat, int interval, boolean on){
		// Copying the instant into a GMT calendar reads the fields in GMT and leaves the caller's
		// calendar unchanged.
		Calendar date2 = Calendar.getInstance(TimeZone
		          .getTimeZone("GMT"));
		date2.setTimeInMillis(date.getTimeInMillis());

		byte[] param = new byte[11];
		param[0] = (byte) SET_ALARM;
		// Byte 1 is 1 for on and 2 for off, and the 7 time bytes fill bytes 2 to 8.
		param[1] = (byte) (on?1:2);
		buildTime(date2, 7, param, 2);
		param[9] = 0;
		// one bit per weekday, highest bit marks repetition
		for(int i=0;i<7;i++){
			// weekdays needs at least 7 entries, each 0 or 1; weekdays[0] lands on bit 6 and
			// weekdays[6] on bit 0. For example, {1,0,0,0,0,0,1} with repeat gives 0x40 | 0x01 |
			// 0x80 = 0xC1.
			param[9] |= (weekdays[i] << (6-i));
		}
		if(repeat){
			param[9] |= (1 << 7);
		}else{
			param[9] |= (0 << 7);
		}
		// Only the low 8 bits of interval are sent.
		param[10] = (byte) interval;
		return param;
	}

	
	
}

/*
 * Builds the byte payloads for the add, delete and list-sensor requests and parses the list
 * response, using the IOTYPE codes declared here. Each request begins with a 4-byte little-endian
 * channel value written by putInt, followed by fixed-width, zero-padded string fields. The
 * response parser reads a record count and then fixed 56-byte records.
 */
package com.ixdenix.android.yuanqing.home;

import com.tutk.IOTC.Packet;

import java.util.ArrayList;

public class TouchButtonIOCTL {

    //// 遙控器按鈕事件   /////////////////////////////////
    // 添加傳感器
    public static final int IOTYPE_USER_IPCAM_ADD_SENSOR_REQ = 0x8018;
    public static final int IOTYPE_USER_IPCAM_ADD_SENSOR_RESP = 0x8019;

    // 删除传感器
    public static final int IOTYPE_USER_IPCAM_DEL_SENSOR_REQ = 0x8022;
    public static final int IOTYPE_USER_IPCAM_DEL_SENSOR_RESP = 0x8023;

    // 获取传感器信息
    public static final int IOTYPE_USER_IPCAM_GET_SOS_SENSOR_REQ = 0x8020;
    public static final int IOTYPE_USER_IPCAM_GET_SOS_SENSOR_RESP = 0x8021;

    // Writes val into b[pos..pos+3], little-endian
    private static void putInt(byte[] b,
                               int pos, int val) {
        int i = 0;
        while(i < 4) {
            // The cast keeps only the lowest byte; the shift then moves the next byte down. For
            // example, 1 is written as 01 00 00 00.
            b[pos]=((byte)val);
            val >>= 8;
            i++;
            pos++;
        }
    }
    /**
     * The buffer is 84 bytes: 4 for the channel, then fields of 24, 32 and 24 bytes. The rfCode
     * and uuid are copied at their full length, so their bytes must fit within their 24-byte
     * fields.
     */
    public static byte[] buildAddSorReq(String rfCode, String sorName, String uuid) {
        /*
            輸入
            rfCode 傳感器 rf code
            sorName 傳感器自訂 name
            uuid IoTC账号
        */
        byte[] buf = new byte[84];
        byte[] temp = null;
        int channel = 1;
        // buf[0:4]: channel
        putInt(buf, 0, channel);

        // buf[4:28]: rfCode
        temp = rfCode.getBytes();
        System.arraycopy(temp, 0, buf, 4, temp.length);
        // buf[28:60]: sorName
        temp = sorName.getBytes();
        // Copies at most 31 name bytes, so the last byte of the 32-byte field always remains zero
        // as a terminator.
        System.arraycopy(temp, 0, buf, 4 + 24, Math.min(temp.length, 32 - 1));
        // buf[60:84]: uuid
        temp = uuid.getBytes();
        System.arraycopy(temp, 0, buf, 4 + 24 + 32, temp.length);

        return buf;

    }
    public static byte[] buildDelSorReq(String rfCode) {
        /*
          输入
          rfCode 传感器 rf code
         */
        byte[] buf = new byte[28];
        int channel = 1;
        byte[] temp = null;
        // buf[0:4]: channel
        putInt(buf, 0, channel);
        // buf[4:28]: rfCode
        temp = rfCode.getBytes();
        System.arraycopy(temp, 0, buf, 4, temp.length);
        return buf;
    }
    public static byte[] buildGetSorReq() {
        // 4 zero bytes
        return new byte[4];
    }

    public static ArrayList<SorResp> parseGetSorReqResp(byte[] image) {
        ArrayList<SorResp> keyRemoteList = new ArrayList<>();

        int rfCnt ;
        int startIndex =0;
        // A response shorter than the 4-byte count yields an empty list instead of a read past the
        // end.
        if (image.length < 4) {
            return keyRemoteList;
        }
        // 此位置固定获取前面的4个字节得到SorResp个数
        rfCnt = Packet.byteArrayToInt_Little(image, 0 );startIndex += 4;
        // each record: 24-byte rfCode followed by 32-byte name, NUL-terminated
        for (int i = 0; i < rfCnt && startIndex + 24 + 32 <= image.length; i++) {
            SorResp ekeyInfo = new SorResp();
            int j = 0;
            for ( j= 0; j < 24; j++) {
                // If no zero byte occurs within the 24 bytes, rfCode stays null for this record.
                // rfName works the same way within its 32 bytes.
                if (image[startIndex + j] == '\0') {
                    ekeyInfo.rfCode = new String(image, startIndex, j);
                    break;
                }
            }
            j = 0;
            for (j = 0; j < 32; j++) {
                if (image[startIndex + 24 + j] == '\0') {
                    ekeyInfo.rfName = new String(image, startIndex + 24, j);
                    break;
                }
            }
            // Advances by the full record width whatever the string lengths, so each record starts
            // 56 bytes after the previous one.
            startIndex += 24 + 32;
            keyRemoteList.add(ekeyInfo);

        }
        return keyRemoteList;

    }
    public static  class  SorResp {
        public String rfCode;

        public String rfName;
    }
}

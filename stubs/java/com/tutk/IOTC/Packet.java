// Stand-in for the TUTK IOTC SDK's Packet: the byte-order helper the app calls.
package com.tutk.IOTC;

public class Packet {

    /** The 4 bytes at offset as a little-endian int. */
    public static int byteArrayToInt_Little(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff)
                | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16
                | (bytes[offset + 3] & 0xff) << 24;
    }
}

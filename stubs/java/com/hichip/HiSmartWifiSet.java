// Stand-in for the HiChip SDK's HiSmartWifiSet: records the last Wi-Fi credentials it was asked to
// broadcast to a camera; sends nothing.
package com.hichip;

public class HiSmartWifiSet {

    public static volatile String lastSsid;
    public static volatile String lastKey;
    public static volatile byte lastAuthMode;
    /** True between HiStartSmartConnection and HiStopSmartConnection. */
    public static volatile boolean running;

    public static int HiStartSmartConnection(String ssid, String key, byte authMode) {
        lastSsid = ssid;
        lastKey = key;
        lastAuthMode = authMode;
        running = true;
        return 0;
    }

    public static int HiStopSmartConnection() {
        running = false;
        return 0;
    }
}

/*
 * Static helpers that need no caller context because they use the application instance. Package
 * data comes through getPackageInfo, which each version getter and getMcode call with their own
 * flags; any of them returns null or 0 when the lookup fails. Also included are a network check,
 * hex and byte conversions, and calendar trimming to the start of a day.
 */
package com.ixdenix.android.yuanqing.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.base.Constants;

import java.security.MessageDigest;
import java.util.Calendar;

public class ApplicationUtils {

    /**
     * 当前应用的版本名称 (versionName of the manifest).
     */
    public static String getPackageVersion() {
        // Flags 0 give the basic package info, which includes versionName.
        PackageInfo info = getPackageInfo(0);
        return info == null ? null : info.versionName;
    }

    /**
     * 当前应用的版本号 (versionCode of the manifest), or 0 if unknown.
     */
    public static int getPackageVersionCode() {
        PackageInfo info = getPackageInfo(0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 百度 web 服务的安全码 "SHA1;包名". The SHA1 is that of the signing certificate, as upper-case
     * hex pairs joined by ':'; Constants.SHA1 stands in when the certificate cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getMcode() {
        Context context = MainApplication.getInstance();
        String sha1 = Constants.SHA1;
        // GET_SIGNATURES is required for signatures to be filled in.
        PackageInfo info = getPackageInfo(PackageManager.GET_SIGNATURES);
        if (info != null && info.signatures != null && info.signatures.length > 0) {
            try {
                // Only the first signing certificate is hashed.
                byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                // A colon goes before every pair except the first, so a 20-byte SHA1 gives 20
                // pairs and 19 colons, 59 characters in all.
                for (int i = 0; i < digest.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    // The mask turns the signed byte into 0..255 so it prints as exactly two hex
                    // digits, e.g. byte -1 becomes 255 and prints as "FF", not "FFFFFFFF".
                    sb.append(String.format("%02X", digest[i] & 0xff));
                }
                sha1 = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sha1 + ";" + context.getPackageName();
    }

    /**
     * 网络是否已连接
     */
    public static boolean isOpenNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, which counts as not connected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * "0xfe8100000001" → {0xfe, 0x81, 0x00, 0x00, 0x00, 0x01}; the "0x" prefix is optional.
     */
    public static byte[] parseHexStringToBytes(String hex) {
        // hex must be non-null. Odd lengths drop the last digit: "0xabc" gives {0xab}. A non-hex
        // pair throws NumberFormatException.
        String s = hex;
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is parsed as 0..255 and then cast, so "ff" gives 255 and is stored as byte
            // -1.
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 无符号字节值 0..255
     */
    public static int getByteValue(byte b) {
        // e.g. (byte) 0xfe, which is -2, gives 254.
        return b & 0xff;
    }

    /**
     * A new Calendar at 00:00:00.000 of the given day.
     */
    public static Calendar getCustomCalendarDay(Calendar day) {
        // Cloning leaves the caller's Calendar untouched.
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are cleared too, so two calls for the same day give equal times.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static PackageInfo getPackageInfo(int flags) {
        Context context = MainApplication.getInstance();
        try {
            // Callers in this class treat a null return as unknown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

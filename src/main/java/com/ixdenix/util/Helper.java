package com.ixdenix.util;

import android.util.Log;

public class Helper {

	/**
	 * Logs prefix and the bytes as hex pairs, e.g. "OUT 24 03 0A 0D".
	 */
	public static void logBytes(String tag, String prefix, byte[] data) {
		StringBuilder sb = new StringBuilder(prefix);
		if (data == null) {
			sb.append(" null");
		} else {
			for (byte b : data) {
				sb.append(String.format(" %02X", b & 0xff));
			}
		}
		Log.d(tag, sb.toString());
	}
}

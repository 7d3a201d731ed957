/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package com.ixdenix.android.yuanqing;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.tutk.P2PCamLive.Deluxe.permission.C2D_MESSAGE";
	}
}

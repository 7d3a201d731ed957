/*
 * Creates a new a on each call and returns what its a method gives for the context and product.
 */
package com.mob.commons.authorize;

import android.content.Context;

/** 设备认证 */
public final class DeviceAuthorizer {

	/** 进行设备认证，并返回结果 */
	public static String authorize(Context context, MobProduct product) {
		a stater = new a();
		return stater.a(context, product);
	}

}

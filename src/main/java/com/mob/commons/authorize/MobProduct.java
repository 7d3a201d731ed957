package com.mob.commons.authorize;

/**  Mob产品信息 */
public interface MobProduct {

	/** 获取当前产品的标识 */
	String getProductTag();

	/** 获取当前产品的Appkey */
	String getProductAppkey();

}

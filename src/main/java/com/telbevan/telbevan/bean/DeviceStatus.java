package com.telbevan.telbevan.bean;

/**
 * 设备带有的状态枚举字段
 * 
 */
public enum DeviceStatus {
	/**
	 * 密码错误
	 */
	ERROR_PASSWORD,
	/**
	 * 新设备
	 */
	NEW_DEVICE,
	/**
	 * 在线
	 */
	ONLINE,
	/**
	 * 离线
	 */
	OFFLINE,
}

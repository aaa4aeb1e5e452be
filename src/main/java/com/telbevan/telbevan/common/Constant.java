/*
 * Static settings shared across the library: UDP ports, timeouts in milliseconds, and keywords
 * that are matched in or sent as device messages. Fields without final, such as FILTER_TAG, the
 * port numbers and COUNT, can be reassigned at runtime, and every later reader sees the new value.
 * The receive threads read SMART_CONFIG_PORT when they bind, so a change must come before runToDo
 * starts. BIND_BROADCAST_IP is read once at class load from the telbevan.broadcast.ip system
 * property, with a fixed fallback.
 */
package com.telbevan.telbevan.common;

/**
 * 常量配置
 * 
 */
public class Constant {
	// 是否为调试模式
	public static boolean IS_DEBUG = true;
	// 开启探测重发
	public static final boolean IS_OPEN_RETRANSMISSION = true;
	// 设备过滤标签
	public static String FILTER_TAG = "LC2";
	// 设备配置端口
	public static int SMART_CONFIG_PORT = 15000;
	// 设备本地通讯端口
	public static int LOCAL_COMMUNICATION_PORT = 6002;
	// 设备远程通讯端口
	public static int REMOTE_COMMUNICATION_PORT = 6001;
	// 设备探测端口
	public static int PROBE_PORT = 15003;
	// 设备绑定广播IP地址
	public static final String BIND_BROADCAST_IP = System.getProperty("telbevan.broadcast.ip", "239.20.255.250");

	// 设备探测超过5次无数据回复则认为离线
	public static final int OFFLINE_COUNT = 5;
	// 本地探测间隔时间
	public static final long LOCAL_PROBE_TIME = 800;
	// 远程探测间隔时间
	public static final long REMOTE_PROBE_TIME = 3000;
	// 探测间隔时间
	public static final long PROBE_TIME = 6000;
	// 配置发送间隔,单位ms
	public static long CONFIGURE_SEND = 5;
	public static final String SERVER_URL = "http://query.cloud.example:6001";
	public static final String PROBE_TAG = "Probe#";
	// 接收配置返回信息关键字
	public static final String DEVICE_RECEIVE_INFO = "RMTConfig";
	// 发送配置返回信息关键字
	public static final String DEVICE_SEND_INFO = "RMTConfigSuccess";
	// 手机端反馈给设备已经配置成功
	public static final String REPLY_CONFIG_SUCCESS = "RMTSMARTCONFIGACK";
	// 设备配置超时时间100s
	public static final long CONFIGURE_TIME_OUT = 100000;

	// 以下为Http参数设置
	// Http USERAGENT
	public static final String HTTP_USERAGENT = "WIFI-JX";
	// Http编码
	public static final String HTTP_ENCODE = "UTF_8";
	// Http content type
	public static final String HTTP_CONTENTTYPE = "json/application";

	// 测试专用
	public static int COUNT = 0;
}

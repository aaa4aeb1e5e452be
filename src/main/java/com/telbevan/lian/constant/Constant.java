/*
 * Holds the app's global state as public static fields: mutable values such as failure counters,
 * the current device's identifiers and readings, settings flags, a shared Vibrator, SoundPool and
 * Socket, and screen metrics. It also holds fixed ports, command strings and preference keys. No
 * field is volatile and nothing here locks, so a write made on one thread is not guaranteed to be
 * visible on another.
 */
package com.telbevan.lian.constant;

import android.media.SoundPool;
import android.os.Vibrator;

import java.net.Socket;

public class Constant {
	
	/**
	 * The failure counters start at zero and nothing in this class resets them, so any counting or
	 * resetting is up to the code that uses them.
	 */
	public static int ProbeFailTimes = 0;
	
	public static int ControlFailTimes = 0;
	
	public static  int RemoteControlFailTimes = 0;
	
	public static  int ControlProbeFailTimes = 0;
	
	
	public static Vibrator vibrator;
	
	public static int pos=-1;
	
	
	
	
	
	/**服务器端口号*/
	public static final int ServerIp_PORT = 6001;
	public static final String PATH = "http://query.devicecloud.example:6001";//服务器地址
	
	
	/**
	 * A single Socket shared by the whole app; assigning it replaces it for every other user at
	 * once.
	 */
	public static Socket socket;
	
	public static String TAG = "Lian";
	
	public static String ClassName;
	
	
	public static final String DATA_POWER_ON = "02-01"; 
	public static final String DATA_POWER_OFF = "02-00"; 
	public static final String DATA_POWER_HIGH = "02-03"; 
	public static final String DATA_POWER_LOW = "02-02";
	public static final String DATA_RODATION = "02-04";
	public static final String DATA_ECO = "02-05";	
	public static final String DATA_TEMP_ADD = "01-01-";
	public static final String DATA_TEMP_SUB = "01-01-";
	public static final String DATA_TIME_ADD = "01-02-";
	public static final String DATA_TIME_SUB = "01-02-";
	
	
	
	public static final String SP_LANGUAGE_KEY = "language";
	public static final String SP_NAME_LANGUAGE_ = "LANGUAGe";
	public static final String NAME_DEFAULT_ONE = "1";
	public static final String NAME_DEFAULT_ZERO = "0";
	
	
	/**
	 * File name for SharedPreferences; the language key constants above differ only in small
	 * details, so always refer to the constants rather than retyping the strings.
	 */
	public static final String SharePerference = "Lian_Heater";  //SharedPerference 文件名
	

	public static int POWTAG;


	public static String currPow ;
	
	public static String DeviceData;
	
	public static String HOST;
	
	/**传递的序列号*/
	public static String DeviceDid;
	
	
	/**密码输入错误时  传递的序列号*/
	public static String DID;
	
	
	public static int ROOMTEMP;

	public static int TEMP;

	public static int source_optid;

	public static int source_powerid;
	
	/** 0 为摄氏度   1   为华氏 度*/
	public static int Tag_Unit;
	

	public static final String CONFIG_SUCCESS = "RMTSMARTCONFIGACK";
	
	public static SoundPool pool;
	
	public static int Tag_shake;
	
	
	public static int Tag_voice;
		
	/**
	 * The screen metrics stay 0 until something assigns them, so any size computed from them
	 * before that comes out as zero.
	 */
	public static int SCREEN_WIDTH;
	
	public static int SCREEN_HEIGHT;
	
	public static float density;
	
	/**端口***/
	
	public static final int DEVICE_PROBE_PORT = 15003;//信道
	/**
	 * ProbeRunnable uses DEVICE_PROBE_PORT both to bind its local socket and as the destination
	 * port of its probes.
	 */
	public static final int SMART_CONFIG_PORT = 15000;//信道
	public static final int COMMUNICATION_PORT = 6002;

	public static final String BROADCAST_IP ="239.20.255.250";
	
	public static boolean Is_Config = false;
	
	public static String softversion;

	public static boolean Is_DeviceActivity=false;

}

/*
 * Static helpers that read package, process, phone, Wi-Fi and connectivity details from Android
 * system services through a Context. The Wi-Fi gateway comes from DHCP info as a packed int;
 * intToIp turns it into dotted text, and getWifiGate chains the two. Several helpers report
 * missing data as null, an empty string, false or -1 instead of throwing.
 */
package com.telbevan.telbevan.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

	/**
	 * Returns null when the package manager cannot find the package and throws
	 * NameNotFoundException.
	 */
	public static String getPackageName(Context context) {
		String pkgName = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			pkgName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkgName;
	}

	/**
	 * Walks the running processes for a matching pid. It returns null both when the system gives
	 * no list and when no process has that pid.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
	
	public static String getPhoneImei(Context context){
		TelephonyManager  telephonyManager =  
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	
	/**
	 * 获取当前Ap的网关信息
	 */
	public static int getWifiGateIP(Context context) {
	    // Returns -1 when the context is null or no DHCP info is available.
	    if (context != null) {
	        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        DhcpInfo dhcpInfo = wifiMng.getDhcpInfo();
	        if (dhcpInfo != null) {
	            return dhcpInfo.gateway;
	        }
	    }
	    return -1;
	}
	
	
	public static String getWifiSsid(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Android reports UTF-8 SSIDs wrapped in double quotes, and the replace below strips them
		// so callers get the bare network name.
		String ssid = wifiInfo.getSSID();
		if(ssid == null){
			ssid = "";
		}
		ssid = ssid.replace("\"", "");
		return ssid;
	}
	
	
	public static String getWifiBSsid(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String bssid = wifiInfo.getBSSID();
		if(bssid == null){
			bssid = "";
		}
		bssid = bssid.replace("\"", "");
		return bssid;
	}
	
	
	/**
	 * startScan only requests a scan, so the results read just after it may come from an earlier
	 * completed scan. The first network whose unquoted SSID equals name supplies the BSSID, with
	 * colons removed: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". No match gives "".
	 */
	public static String getWifiInfo(Context context,String name){
    	//wifi设备管理器  
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //开始扫描  
        wifimanager.startScan(); 
        String bssid = null;
        //取得扫描结果  
        List<ScanResult> list = wifimanager.getScanResults();   
        for (ScanResult scanResult : list) {
        	if(TextUtils.equals(name, scanResult.SSID.replace("\"", ""))){
        		bssid = scanResult.BSSID;
        		break;
        	}
		}
        if(bssid == null){
        	bssid = "";
        }
        bssid = bssid.replace(":", "");
        return bssid;
    }
	
	
	/**
	 * Returns true while connected or still connecting, and false for a null context or no active
	 * network.
	 */
	public static boolean isNetworkConnected(Context context) {  
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                return mNetworkInfo.isConnectedOrConnecting();  
            }  
        }  
        return false;  
    } 
	
	/**
	 * The int stores the address with its lowest byte as the first octet. For example, 0x0101A8C0
	 * gives 192.168.1.1.
	 */
	public static String intToIp(int i)
	{
	String str=""; 
	str = str+(i&0xff)+"."; 
	str = str+ ((i>>8)&0xff)+"."; 
	str = str+ ((i>>16)&0xff)+"."; 
	str = str+ ((i>>24)&0xff);  
	return str;
	}
	
	/**
	 * 获取当前Ap的网关
	 */
	public static String getWifiGate(Context context){
		return intToIp(getWifiGateIP(context));
	}

}

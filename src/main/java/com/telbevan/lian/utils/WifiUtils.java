package com.telbevan.lian.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telbevan.telbevan.utils.AppUtils;

/**
 * Keeps the last Wi-Fi connection and DHCP information read from WifiManager.
 */
public class WifiUtils {
	/**
	 * The getters below return what the last getConnectedInfo or getDhcpInfo call stored; nothing
	 * refreshes them otherwise.
	 */
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	private DhcpInfo mDhcpInfo;

	public WifiUtils(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfo getConnectedInfo() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo;
	}

	public DhcpInfo getDhcpInfo() {
		mDhcpInfo = mWifiManager.getDhcpInfo();
		return mDhcpInfo;
	}

	/** The SSID as WifiManager gives it, in double quotes; null before getConnectedInfo. */
	public String getConnectedSSID() {
		return mWifiInfo == null ? null : mWifiInfo.getSSID();
	}

	/** The gateway address (little-endian), -1 when there is no DHCP information. */
	public int getConnectedGateWay() {
		return mDhcpInfo == null ? -1 : mDhcpInfo.gateway;
	}

	public boolean isNetworkConnected(Context context) {
		return AppUtils.isNetworkConnected(context);
	}
}

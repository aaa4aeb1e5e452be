/*
 * Keeps one LAN probe thread in a singleton and aims its broadcasts at the /24 subnet of the
 * current Wi-Fi gateway.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

public enum  ProbeHelper {
    mInstance;
    private ProbeThread mProbeThread;

	/**
	 * 开始探测局域网中的设备
	 * @param probeCallback   回调函数
	 */
    public void startProbe(Context context, ProbeListener probeCallback ) {
        // A live thread is reused as is, keeping its original listener; a finished one is replaced
        // because a Java thread cannot be started twice.
        if(null == mProbeThread || !mProbeThread.isAlive()){
            mProbeThread = new ProbeThread(toBroadcastIp(getWifiGateIP(context)), probeCallback);
        }
        if(!mProbeThread.isAlive()){
            mProbeThread.start();
        }
    }

    public void stopProbe(){
        if(null != mProbeThread){
            synchronized (mProbeThread) {
                if (null != mProbeThread && mProbeThread.isAlive()) {
                    mProbeThread.stopThread();
                }
            }
        }
    }

	/**
	 * 获取Wi-Fi的网关IP地址
	 */
    private int getWifiGateIP(Context context){
        // -1 is returned when there is no context or no DHCP info, which toBroadcastIp turns into
        // all-255 octets.
        int gateIp = -1;
        if(null != context) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if(dhcpInfo != null){
                gateIp = dhcpInfo.gateway;
            }
        }
        return gateIp;
    }

	/**
	 * 获取广播地址
	 */
    private String toBroadcastIp(int addr) {
        // The gateway int holds the first octet in its lowest byte, so bytes 0, 1 and 2 give the
        // first three octets, and the last is fixed at 255.
        return new StringBuilder().append(addr & 0xFF).append(".")
                .append((addr >> 8) & 0xFF).append(".")
                .append((addr >> 16) & 0xFF).append(".")
                .append(255).toString();
    }
}

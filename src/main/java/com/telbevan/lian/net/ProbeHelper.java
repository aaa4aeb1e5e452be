/*
 * Starts and stops the two probe threads and keeps at most one local ProbeRunnable and one
 * RemoteProbeRunnable in static fields. Starting either one first stops any running instance, then
 * builds a new one and runs it on a fresh thread. isProbeGoing changes only in startProbe and
 * stopProbe.
 */
package com.telbevan.lian.net;

import com.telbevan.lian.been.DeviceItem;
import com.telbevan.lian.utils.HttpUtils;

import java.util.List;

public class ProbeHelper {
	private static ProbeRunnable mProbeRunnable;
	private static RemoteProbeRunnable mRemoteProbeRunnable;
	private static boolean isProbeGoing;//标记是否探测其在进行;

	/**
	 * @param gateWayIp 网关IP
	 * @param probeCallback 探测接口回调
	 */
	public static void startProbe(int gateWayIp, ProbeCallback probeCallback) {
		if (mProbeRunnable != null) {
			synchronized (mProbeRunnable) {
				mProbeRunnable.stopRunnable();

				mProbeRunnable = null;
			}
		}
		// The gateway address goes through HttpUtils.toBroadcastIp, and the result becomes the
		// destination of the probe packets.
		mProbeRunnable = new ProbeRunnable(HttpUtils.toBroadcastIp(gateWayIp),probeCallback);
		new Thread(mProbeRunnable).start();
		isProbeGoing = true;
	}
	public static void stopProbe() {
		if (mProbeRunnable != null) {
			synchronized (mProbeRunnable) {
				mProbeRunnable.stopRunnable();

				mProbeRunnable = null;
				isProbeGoing = false;
			}
		}
	}
	public static boolean isProbeGoing() {
		return isProbeGoing;
	}
	
	/**
	 * @param list 最终远程探测回调数据，设置到远程探测的Runnable中;
	 */
	public static void startRemoteProbe(List<DeviceItem> list) {
		
		if (mRemoteProbeRunnable != null) {
			synchronized (mRemoteProbeRunnable) {
				mRemoteProbeRunnable.stopRunnable();
				mRemoteProbeRunnable = null;
			}
		}
		mRemoteProbeRunnable = new RemoteProbeRunnable(list);
		new Thread(mRemoteProbeRunnable).start();
	}
	public static void stopRemoteProbe() {
		if (mRemoteProbeRunnable != null) {
			synchronized (mRemoteProbeRunnable) {
				// Unlike stopProbe, this keeps the field, so a later startRemoteProbe still finds
				// this runnable and stops it.
				mRemoteProbeRunnable.stopRunnable();
			}
		}
	}
}

/*
 * Reads device replies from the socket it shares with ProbeRunnable and passes each valid one to
 * ProbeCallback.onSuccess. The loop blocks in receive until it is stopped. Closing the socket in
 * ProbeRunnable.stopRunnable ends a pending receive with an exception, which is not reported
 * because isStop is already set by then.
 */
package com.telbevan.lian.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 本地探测接收线程
 */
public class ProbeReceiveRunnable implements Runnable {
	private ProbeCallback mProbeCallback;
	private DatagramSocket mSocket;
	private volatile boolean isStop = false;
	private static final String TAG = ProbeReceiveRunnable.class.getSimpleName();

	public ProbeReceiveRunnable(DatagramSocket socket,ProbeCallback probeCallback) {

		mProbeCallback = probeCallback;
		mSocket = socket;
	}

	public void stopRunnable() {
		isStop = true;
	}

	@Override
	public void run() {

		while(!isStop && mSocket != null) {
			// A new 1024-byte buffer is used for each packet; a reply that fills it exactly is
			// rejected below.
			byte[] buff = new byte[1024];
			DatagramPacket recvPacket = new DatagramPacket(buff, buff.length);
			try {
				if (mSocket != null) {
					mSocket.receive(recvPacket);
				}
				if (recvPacket.getLength() > 0) {
					String msg = new String(recvPacket.getData(), 0, recvPacket.getLength());
					Log.i("ProbeMonitor","所有的消息recv msg:" + msg);
					// Skips packets that contain Probe#, which is how the app's own probes look.
					// Only text that starts with LC2 and splits into more than three #-fields is
					// accepted. For LC2a#k#s#v#d the callback gets deviceId LC2a, key k, serial s,
					// version v and data d; with exactly four fields, data is the same as the
					// version.
					if (!TextUtils.isEmpty(msg) && msg.indexOf("Probe#") < 0 && msg.length() >= 9
							&& msg.startsWith("LC2") && msg.length() != 1024 && msg.split("#").length > 3) {
						Log.i(TAG, "recv msg:" + msg);
						// 设备回复以'#'分隔，最后一段为数据
						String[] probe_msg = msg.split("#");
						String deviceId = probe_msg[0];
						String key = probe_msg[1];
						String serialNumber = probe_msg[2];
						String currVersion = probe_msg[3];
						String data = probe_msg[probe_msg.length-1];

						// InetAddress.toString gives hostname/address, and for a received packet
						// the hostname part is empty, so dropping the first character leaves only
						// the address.
						String ip = recvPacket.getAddress().toString().substring(1);
						Log.i(TAG, "ip:" + ip);
						mProbeCallback.onSuccess(ip, deviceId, key, serialNumber,data,currVersion);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				if (!isStop) {
					mProbeCallback.onFailed(e);
				}
				Log.i("ProbeMonitor","本地探测mProbeCallback接收失败异常:"+e);
			}
		}
	}
}

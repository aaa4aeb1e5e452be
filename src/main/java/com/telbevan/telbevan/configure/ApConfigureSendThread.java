/*
 * Sends the Wi-Fi SSID and key to the device at gateWayIP on SMART_CONFIG_PORT, one datagram every
 * 100 ms, until stopThread() is called directly or by the 100 s timer. The loop has no exit of its
 * own: stopThread() closes the socket, the next send() throws, and the catch blocks end runToDo
 * quietly.
 */
package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;
import android.util.Log;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * AP配置发送线程，配置时，发送数据到设备
 * 
 */
public class ApConfigureSendThread extends BaseThread {
	// 本类名
	private static final String TAG = ApConfigureSendThread.class
			.getSimpleName();
	private DatagramSocket socket;// 发送UDP包
	private String ssid;// 连接的wifi SSID
	private String key;// 连接的wifi 密钥
	private String gateWayIP;// 网关IP
	private InetAddress inetAddress;// 发送的IP地址

	/**
	 * 超时对象，超过100s后停止发送
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(
			Constant.CONFIGURE_TIME_OUT, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			stopThread();
		}
	};

	/**
	 * 构建构造
	 * 
	 * @param ssid
	 *            wifi SSID
	 * @param key
	 *            wifi 密钥
	 * @param gateWayIP
	 *            网关IP
	 */
	public ApConfigureSendThread(String ssid, String key, String gateWayIP) {
		this.ssid = ssid;
		this.key = key;
		this.gateWayIP = gateWayIP;
	}

	/**
	 * 结束线程
	 */
	@Override
	public void stopThread() {
		super.stopThread();
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public void runToDo() throws InterruptedException {
		Log.v(TAG, "send------------->");
		mCountDownTimer.start();
		try {
			if (socket == null) {
				socket = new DatagramSocket(null);
				socket.setReuseAddress(true);
				// Bound to an ephemeral port.
				socket.bind(null);
			}
			inetAddress = InetAddress.getByName(gateWayIP);
			String send_ssid = new String(ssid.getBytes(), "utf-8");
			String send_key = new String(key.getBytes(), "utf-8");
			// The payload is "RMT", then the SSID's byte length as two digits, then the SSID, then
			// the same for the key; e.g. SSID "home" and key "12345678" give
			// "RMT04home0812345678". A length above 99 prints as three digits.
			String send_msg = "RMT" + String.format("%1$02d", send_ssid.getBytes().length) + send_ssid + String.format(
					"%1$02d", send_key.getBytes().length) + send_key;
			DatagramPacket new_sendPacket = new DatagramPacket(
					new String(send_msg.getBytes(), "utf-8").getBytes(),
					new String(send_msg.getBytes(), "utf-8").getBytes().length,
					inetAddress, Constant.SMART_CONFIG_PORT);
			while (true) {
				if (socket != null) {
					socket.send(new_sendPacket);
				}
				try {
					// Swallowing the interrupt here clears the flag, so an interrupt alone never
					// ends the loop; only the closed socket does.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		} catch (SocketException e) {
		} catch (IOException e) {
		}
	}
}

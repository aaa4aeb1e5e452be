/*
 * Waits on SMART_CONFIG_PORT for a device's configuration reply, hands the parsed device to the
 * ConfigureListener, then acknowledges it. runToDo starts a 100 s timer, binds a reusable-address
 * socket once, and loops on receive(). Success, timeout and a setup error all end in stopThread(),
 * which interrupts the thread, cancels the timer and closes the socket, so a blocked receive()
 * throws. CountDownTimer delivers onFinish on the looper of the thread that constructed this
 * object, not on this thread.
 */
package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ConfigureException;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Ap配置接受线程，wifi环境下接收设备的反馈
 * 
 */
public class ApConfigureReceiveThread extends BaseThread {

	private static final String TAG = ApConfigureReceiveThread.class
			.getSimpleName();// 本类名
	private byte[] buffer = new byte[1024];// 缓存区
	private String result = null;// 接收信息存储
	private String address = null;// 接收端地址
	private DatagramSocket upsocket = null;// 监听端口
	private DatagramPacket packet = null;// UDP数据包
	private ConfigureListener mConfigureListener;// 配置回调监听

	/**
	 * 超时对象，如果超过100s没有收到回复则返回失败
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(
			Constant.CONFIGURE_TIME_OUT, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// 配置失败
			if (mConfigureListener != null) {
				// Timeout path: onFailed is reported, and stopping the thread closes the socket,
				// which unblocks receive().
				mConfigureListener.onFailed(new ConfigureException());
			}
			stopThread();
		}
	};

	/**
	 * 设置配置回调
	 * 
	 * @param configureListener
	 *            配置回调监听
	 */
	public ApConfigureReceiveThread(ConfigureListener configureListener) {
		mConfigureListener = configureListener;
	}

	/**
	 * 关闭线程
	 */
	@Override
	public void stopThread() {
		// Interrupting before closing matters: the IOException that close() causes in receive() is
		// then seen with the interrupt flag already set, so the catch in runToDo does not report
		// it as a failure.
		super.stopThread();
		mCountDownTimer.cancel();
		if (upsocket != null) {
			// 关闭socket
			upsocket.close();
		}
	}

	/**
	 * 配置操作动作，接受处理返回
	 */
	@Override
	public void runToDo() throws InterruptedException {
		mCountDownTimer.start();
		Lg.v(TAG, "receive------------->");
		try {
			if (upsocket == null) {
				upsocket = new DatagramSocket(null);
				upsocket.setReuseAddress(true);
				upsocket.bind(new InetSocketAddress(Constant.SMART_CONFIG_PORT));
			}
			packet = new DatagramPacket(buffer, buffer.length);
		} catch (Exception e) {
			mCountDownTimer.cancel();
			// 配置失败
			if (mConfigureListener != null) {
				mConfigureListener.onFailed(e);
			}
			Lg.e(TAG, "socket异常-" + e.getMessage());
			stopThread();
		}
		while (true) {
			// This sleep is where an interrupt from stopThread() ends the loop: it throws
			// InterruptedException, which leaves runToDo and is swallowed in BaseThread.run().
			this.sleep(1);
			try {
				if (upsocket != null) {
					// 接收数据
					upsocket.receive(packet);
				}
				if (packet != null) {
					result = new String(packet.getData(), 0, packet.getLength());
					// For a received packet the address has no host name, so its text is a '/'
					// followed by the numeric address, and substring(1) drops the slash.
					address = String.valueOf(packet.getAddress()).substring(1);
					Lg.v(TAG, "接收的信息：" + result);
					Lg.v(TAG, "接收到对方IP地址是：" + address);
				}
			} catch (IOException e) {
				Lg.e(TAG, "获取数据异常-" + e.getMessage());
				mCountDownTimer.cancel();
				// 配置失败
				if (mConfigureListener != null && !isInterrupted()) {
					mConfigureListener.onFailed(e);
				}
			}
			// The accepted layout is RMT#deviceId#key#type#version#mcuVersion; e.g.
			// "RMT#A1#pw#T1#1.0#2.0" is 20 characters and splits into 6 parts, so datas[1] through
			// datas[5] all exist. result persists across passes, so after a failed receive the
			// previous reply is tested again.
			if (result != null && result.startsWith("RMT")
					&& result.length() > 17 && result.split("#").length > 5) {
				if (mConfigureListener != null) {
					String[] datas = result.split("#");
					DeviceItemBean deviceItem = new DeviceItemBean.DeviceItemBuilder()
							.ip(address).deviceId(datas[1]).key(datas[2])
							.mcutypeName(datas[3]).version(datas[4])
							.mcuVersion(datas[5]).build();
					mConfigureListener.onSuccess(deviceItem);
				}
				mCountDownTimer.cancel();
				try {
					DatagramPacket configSuc_Packet = new DatagramPacket(
							Constant.REPLY_CONFIG_SUCCESS.getBytes(),
							Constant.REPLY_CONFIG_SUCCESS.length(),
							InetAddress.getByName(address),
							Constant.SMART_CONFIG_PORT);
					// Sends the acknowledgement to the device's own SMART_CONFIG_PORT five times,
					// 5 ms apart, so that one lost datagram does not leave the device
					// unacknowledged.
					for (int ix = 0; ix < 5; ix++) {
						upsocket.send(configSuc_Packet);
						Thread.sleep(5);
					}
					// stopThread closes upsocket and ends the loop at its next sleep.
					stopThread();
				} catch (IOException | InterruptedException e) {
					mCountDownTimer.cancel();
					stopThread();
				}
				upsocket.close();
			}
		}
	}
}

/*
 * Listens on SMART_CONFIG_PORT for the device's replies during smart configuration and reports the
 * outcome to the ConfigureListener. The first reply containing DEVICE_RECEIVE_INFO stops the
 * paired ConfigureSendThread. A reply that also contains DEVICE_SEND_INFO and FILTER_TAG is
 * acknowledged and sets isReceiveSuc. From then on each receive() runs under a 2 s timer, so once
 * the device stays silent for 2 s the last reply is parsed into a DeviceItemBean and passed to
 * onSuccess. If that never happens, the 100 s timer calls onFailed; both timers end by calling
 * stopThread().
 */
package com.telbevan.telbevan.configure;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ConfigureException;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 接收线程，等待设备回复消息
 * 
 */
public class ConfigureReceiveThread extends BaseThread {
	public static final String TAG = ConfigureReceiveThread.class.getSimpleName();// 本类名
	private ConfigureListener mConfigureListener;// 配置回调
	private ConfigureSendThread mConfigureSendThread;// 发送线程
	private byte[] buffer = new byte[1024];// 缓存区
	private String result = null;// 接收信息存储
	private String address = null;// 接收端地址
	private DatagramSocket upsocket = null;// 监听端口
	private DatagramPacket packet = null;// UDP数据包
	private boolean isReceiveSuc = false;// 是否已收到配置成功的回复
	private WifiManager.MulticastLock lock;// 多播锁

	/**
	 * CountDownTimer posts its callbacks to the looper of the thread that built this object, so
	 * onFinish and its stopThread() run there, not on this receive thread.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(
			Constant.CONFIGURE_TIME_OUT, 5000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (mConfigureListener != null) {
				// 配置失败
				mConfigureListener.onFailed(new ConfigureException());
			}
			stopThread();
		}
	};

	// 延迟2s
	private CountDownTimer mAckTimer = new CountDownTimer(2000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			Log.e(TAG, "-------马上跳出配置！-----" + "go");
			if (mConfigureListener != null) {
				// A limit of -1 keeps trailing empty fields, so a reply ending in '#' still counts
				// its last, empty part and data becomes an empty string. result is the last packet
				// read before the 2 s of silence.
				String details[] = result.split("#", -1);
				if (details.length < 6) {
					// 配置失败
					mConfigureListener.onFailed(new ConfigureException());
				} else if (!TextUtils.isEmpty(details[3]) && details[3].length() > 3) {
					DeviceItemBean deviceItem = new DeviceItemBean.DeviceItemBuilder()
							.ip(address).deviceId(details[1]).key(details[2])
							.mcutypeName(details[3].substring(3))
							.version(details[4]).mcuVersion(details[5])
							.data(details[details.length - 1]).build();
					mConfigureListener.onSuccess(deviceItem);
				} else {
					DeviceItemBean deviceItem = new DeviceItemBean.DeviceItemBuilder()
							.ip(address).deviceId(details[1]).key(details[2])
							.mcutypeName(details[3]).version(details[4])
							.mcuVersion(details[5])
							.data(details[details.length - 1]).build();
					mConfigureListener.onSuccess(deviceItem);
				}
			}
			stopThread();
		}
	};

	/**
	 * 配置初始线程
	 * 
	 * @param context
	 *            上下文
	 * @param configureListener
	 *            配置回调
	 * @param configureSendThread
	 *            配置发送线程
	 */
	public ConfigureReceiveThread(Context context, ConfigureListener configureListener,
			ConfigureSendThread configureSendThread) {
		mConfigureListener = configureListener;
		mConfigureSendThread = configureSendThread;
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Android filters multicast datagrams on Wi-Fi unless a MulticastLock is held.
		lock = manager.createMulticastLock("test wifi");
	}

	// 关闭线程
	@Override
	public void stopThread() {
		super.stopThread();
		mCountDownTimer.cancel();
		if (upsocket != null) {
			// 关闭socket
			upsocket.close();
		}
		Log.e("configure1", "count=" + Constant.COUNT
				+ "---------receive--------stop----->");
	}

	@Override
	public void runToDo() throws InterruptedException {
		mCountDownTimer.start();
		isReceiveSuc = false;
		Log.v(TAG, "receive------------->");
		Log.i(TAG, "count=" + Constant.COUNT
				+ "---------receive--------start----->");
		Log.v(TAG, "count=" + Constant.COUNT
				+ "---------receive--------Constant.SMART_CONFIG_PORT----->"
				+ Constant.SMART_CONFIG_PORT);
		try {
			if (upsocket == null) {
				upsocket = new DatagramSocket(null);
				upsocket.setReuseAddress(true);
				upsocket.bind(new InetSocketAddress(Constant.SMART_CONFIG_PORT));
			}
			packet = new DatagramPacket(buffer, buffer.length);
		} catch (Exception e) {
			mCountDownTimer.cancel();
			if (mConfigureListener != null) {
				// 配置失败
				mConfigureListener.onFailed(e);
			}
			stopThread();
		}
		while (true) {
			// An interrupt from stopThread() makes this sleep throw, which leaves runToDo and ends
			// the thread through BaseThread.run().
			this.sleep(1);
			try {
				if (upsocket != null) {
					// The lock is acquired on every pass and released when a packet is read or the
					// receive fails.
					lock.acquire();
					Log.v(TAG, "count=" + Constant.COUNT
							+ "---------receive--------before----->");
					if (isReceiveSuc) {
						// Started just before the blocking receive() and cancelled right after it
						// returns, so it can only finish if no packet arrives within 2 s.
						mAckTimer.start();
					}
					// 接收数据
					upsocket.receive(packet);
					if (isReceiveSuc) {
						mAckTimer.cancel();
					}
					Log.v(TAG, "count=" + Constant.COUNT
							+ "---------receive--------after----->");
				}
				if (packet != null) {
					result = new String(packet.getData(), 0, packet.getLength());
					address = String.valueOf(packet.getAddress()).substring(1);
					Log.v(TAG, "接收的信息：" + result);
					Log.v(TAG, "接收到对方IP地址是：" + address);
					lock.release();
					Log.v(TAG, "-------开始回复ack-----");
				}
			} catch (IOException e) {
				Log.e(TAG, "获取数据异常-" + e.getMessage());
				lock.release();
				mCountDownTimer.cancel();
				// stopThread() interrupts before closing the socket, so the IOException that
				// closing causes is not reported as a failure.
				if (mConfigureListener != null && !isInterrupted()) {
					// 配置失败
					mConfigureListener.onFailed(e);
				}
			}
			Log.v(TAG, "-------回复ack-----0");
			if (!TextUtils.isEmpty(result)
					&& result.contains(Constant.DEVICE_RECEIVE_INFO)) {
				if (mConfigureSendThread != null
						&& mConfigureSendThread.isAlive()) {
					// 关闭发送线程
					mConfigureSendThread.stopThread();
				}
				Log.v(TAG, "-------回复ack-----1");
				// DEVICE_SEND_INFO begins with DEVICE_RECEIVE_INFO, so any reply that passes this
				// inner test has already passed the outer one and stopped the send thread.
				if (!TextUtils.isEmpty(result)
						&& result.contains(Constant.DEVICE_SEND_INFO)) {
					Log.v(TAG, "-------回复ack-----2");
					if (result.contains(Constant.FILTER_TAG)) {
						Log.v(TAG, "-------回复ack-----3");
						isReceiveSuc = true;
						try {
							DatagramPacket configSuc_Packet = new DatagramPacket(
									Constant.REPLY_CONFIG_SUCCESS.getBytes(),
									Constant.REPLY_CONFIG_SUCCESS.length(),
									InetAddress.getByName(address),
									Constant.SMART_CONFIG_PORT);
							Log.v(TAG, "-------回复ack-----go");
							// 回复ack
							for (int ix = 0; ix < 3; ix++) {
								upsocket.send(configSuc_Packet);
								this.sleep(50);
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
}

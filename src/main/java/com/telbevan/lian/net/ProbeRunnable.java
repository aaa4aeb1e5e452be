/*
 * Sends a timestamped Probe# packet about every two seconds from a socket bound to
 * DEVICE_PROBE_PORT. A ProbeReceiveRunnable shares that socket and handles replies on its own
 * thread. stopRunnable ends both loops and closes the socket. If binding fails, onFailed is called
 * and the socket stays null, so the send loop only sleeps and the receiver exits at once.
 */
package com.telbevan.lian.net;

import android.text.format.Time;
import android.util.Log;

import com.telbevan.lian.constant.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 本地探测线程
 */
public class ProbeRunnable implements Runnable {

	private long mTime = 0;
	private String gateWayIp;
	private DatagramSocket mSocket;
	private volatile boolean isStop = false;
	private ProbeCallback mProbeCallback;
	private ProbeReceiveRunnable mProbeReceiveRunnable;
	private static final String TAG = ProbeRunnable.class.getSimpleName();

	public ProbeRunnable(String gateWayIp,ProbeCallback probeCallback) {
		this.gateWayIp = gateWayIp;
		this.mProbeCallback = probeCallback;
		try {
			mSocket = new DatagramSocket(Constant.DEVICE_PROBE_PORT);
		} catch (SocketException e) {
			mProbeCallback.onFailed(e);
			e.printStackTrace();
			Log.i("ProbeMonitor","本地探测mProbeCallback创建DatagramSocket失败异常:"+e);

			// At this point the receiver does not exist yet, so only isStop is set; run then
			// starts the receiver, which exits on the null socket, and skips its own loop.
			if (e.toString().contains("Address already in use")){
				stopRunnable();
			}
		}

		mProbeReceiveRunnable = new ProbeReceiveRunnable(mSocket, probeCallback);
	}
	public void stopRunnable() {
		isStop = true;
		if (mProbeReceiveRunnable != null) {
			mProbeReceiveRunnable.stopRunnable();
		}
		if (mSocket != null) {
			mSocket.close();
		}
	}

	@Override
	public void run() {
		new Thread(mProbeReceiveRunnable).start();
		while(!isStop) {
			if (mSocket != null && !mSocket.isClosed()){
				// Each pass sleeps 200 ms, so sending on every tenth pass gives roughly one probe
				// every 2 seconds, starting on the first pass because mTime begins at 0.
				if (mTime % 10 == 0) {
					Time time  = new Time();
					time.setToNow(); //取得系统时间。

					// Time.month counts from 0, hence the +1; each field is zero-padded to two
					// digits and the weekday number comes last.
					String currTime = time.year+"-"+String.format("%1$02d",time.month+1)+"-"+String.format("%1$02d",time.monthDay)+"-"+String.format("%1$02d",time.hour)+"-"+String.format("%1$02d",time.minute)+"-"+String.format("%1$02d",time.second)+"-"+time.weekDay;
					String msg = "Probe" + "#" + currTime;
					InetAddress address;
					try {
						address = InetAddress.getByName(gateWayIp);
						String str = new String(msg.getBytes("gbk"), "utf-8");
						DatagramPacket sendPacket = new DatagramPacket(str.getBytes(), str.length(), address, Constant.DEVICE_PROBE_PORT);

						if (mSocket !=null){
							Log.i("ProbeMonitor","Probe msg: " + msg);
							mSocket.send(sendPacket);
						}



					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						Log.i("ProbeMonitor","本地探测mProbeCallback发送失败异常:"+e);
						e.printStackTrace();
						mProbeCallback.onFailed(e);
					}
				}
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mTime++;
		}
	}

}

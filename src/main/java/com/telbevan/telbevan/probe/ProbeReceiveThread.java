/*
 * Listens on the probe socket for device replies and turns each into a DeviceItemBean for the
 * probe listener. Replies are '#'-separated text with six fields, and this program's own "Probe#"
 * broadcasts, which arrive on the same port, are skipped. When no valid reply comes in for more
 * than six seconds, or the socket throws, the listener's onFailed is called. The loop runs until
 * stopThread sets the stop flag or the thread is interrupted.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.expetion.ProbeException;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 *  这只是一个简单的一问一答的过程
 * 发送一个局域网广播，然后一个局域网内的设备上线将自己的信息都写进广播里面
 *
 */
public class ProbeReceiveThread extends BaseThread {
    private volatile DatagramSocket mSocket;
    private ProbeListener mProbeCallback;
    private static final String TAG = "ProbeReceive";
    private boolean isStop = false;

    public ProbeReceiveThread(DatagramSocket socket, ProbeListener probeCallback) {
        mProbeCallback = probeCallback;
        mSocket = socket;
    }

    @Override
    public void runToDo() throws InterruptedException {
        isStop = false;
        // One 1024-byte buffer and packet are reused for every receive.
        byte data[] = new byte[1024];

        DatagramPacket recvPacket = new DatagramPacket(data, data.length);
        String str = null;
        long receiveTime = System.currentTimeMillis();
        while (!isStop && !interrupted()) { //必须是判断这个，否则阻塞住的线程也是存活的，可以用来完全停止线程
            try {
                if (null != mSocket) {
                    synchronized (mSocket) {
                        // Rechecked under the lock because stopThread may close the socket after
                        // the outer check; with a closed or null socket the pass continues without
                        // blocking.
                        if (null != mSocket && !mSocket.isClosed()) {
                            mSocket.receive(recvPacket);
                        }
                    }
                }

                if (recvPacket.getLength() > 0) { //接收到消息
                    // Only text that is non-empty, not a "Probe#" echo, at least 9 characters long
                    // and not exactly filling the 1024-byte buffer is parsed.
                    str = new String(recvPacket.getData(), 0, recvPacket.getLength());
                    /**
                     * 各个字段含义
                     * 设备ID#设备密码#设备类型#软件版本#硬件版本#扩展数据
                     */
                    if (!TextUtils.isEmpty(str) && str.indexOf("Probe#") < 0 && str.length() >= 9 && str.length() != 1024) {
                            Lg.i(TAG, "---probe---->" + str);
                            receiveTime = System.currentTimeMillis();
                            // Drops the first character of InetAddress.toString(), which is '/'
                            // when no host name is attached, leaving the sender's dotted address.
                            String ip = recvPacket.getAddress().toString().substring(1);
                            String[] datas = str.split("#");
                            // Messages with a different field count are not reported, but they
                            // have already reset the six-second timer.
                            if (null != mProbeCallback && datas.length == 6) {

                                DeviceItemBean bean = new DeviceItemBean.DeviceItemBuilder()
                                        .ip(ip)
                                        .deviceId(datas[0])
                                        .key(datas[1])
                                        .mcutypeName(datas[2])
                                        .version(datas[3])
                                        .mcuVersion(datas[4])
                                        .data(datas[5])
                                        .build();
                                Lg.i(TAG, bean.toString());
                                mProbeCallback.onSuccess(bean);
                            }
                    }

                }
                // receiveTime is reset here too, so silence is reported once per six seconds
                // rather than on every pass.
                if (System.currentTimeMillis() - receiveTime > 6 * 1000) { //已经一个设备的都没接收到
                    receiveTime = System.currentTimeMillis();
                    if (null != mProbeCallback) {
                        mProbeCallback.onFailed(new ProbeException());
                    }
                }
            } catch (IOException e) {
                if (null != mProbeCallback) {
                    mProbeCallback.onFailed(e);
                }
            }
        }

    }

    @Override
    public void stopThread() {
        super.stopThread();
        // The flag is set before the socket is closed, so the IOException a blocked receive then
        // throws becomes the loop's final pass.
        isStop = true;
        if(null != mSocket){
            mSocket.close();
        }
    }
}

/*
 * Broadcasts a "Probe#" timestamp message on the probe port every 800 ms and owns the
 * ProbeReceiveThread that reads replies from the same socket. The socket is bound in the
 * constructor, and the receiver is started when this thread runs. stopThread closes the socket and
 * stops the receiver together.
 */
package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ProbeException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;

public class ProbeThread extends BaseThread {
    private volatile DatagramSocket mSocket;
    private ProbeListener mProbeCallback;
    private ProbeReceiveThread mProbeReceiveThread;
    private String gateWayIp;
    private int mCount = 0;

    public ProbeThread(String gateWayIp, ProbeListener probeCallback) {
        mProbeCallback = probeCallback;
        this.gateWayIp = gateWayIp; //192.168.1.255

        try {
            // If binding fails, the error goes to the listener and both threads keep a null
            // socket, so nothing is sent or received.
            mSocket = new DatagramSocket(Constant.PROBE_PORT);
        } catch (SocketException e) {
            if (null != mProbeCallback) {
                mProbeCallback.onFailed(e);
            }
        }
        mProbeReceiveThread = new ProbeReceiveThread(mSocket, mProbeCallback);
    }

    @Override
    public void stopThread() {
        super.stopThread();
        if(null != mSocket){
            mSocket.close();
            // Nulling the field makes the send loop skip sending; the receiver still holds its own
            // reference to the now-closed socket.
            mSocket = null;
        }
        mProbeReceiveThread.stopThread();
    }

    @Override
    public void runToDo() throws InterruptedException {
        mCount = 0;
        Calendar calendar = Calendar.getInstance();
        mProbeReceiveThread.start();
        // The loop has no exit test of its own; it ends only when sleep throws
        // InterruptedException.
        while (true) {
            try {
                if (null != mSocket && !mSocket.isClosed()) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    // Builds year-month-day-hour-minute-second-weekday with two-digit padding.
                    // Calendar.MONTH is zero-based, hence +1, and DAY_OF_WEEK runs from 1 (Sunday)
                    // to 7, so the last field is 0 to 6.
                    String currTime = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
                            .append(String.format("%1$02d", calendar.get(Calendar.MONTH) + 1)).append("-")
                            .append(String.format("%1$02d", calendar.get(Calendar.DAY_OF_MONTH))).append("-")
                            .append(String.format("%1$02d", calendar.get(Calendar.HOUR_OF_DAY))).append("-")
                            .append(String.format("%1$02d", calendar.get(Calendar.MINUTE))).append("-")
                            .append(String.format("%1$02d", calendar.get(Calendar.SECOND))).append("-")
                            .append(calendar.get(Calendar.DAY_OF_WEEK) - 1).toString();

                    String msg = "Probe#" + currTime;
                    InetAddress address = InetAddress.getByName(gateWayIp);
                    String str = new String(msg.getBytes(), "utf-8");
                    DatagramPacket sendPacket = new DatagramPacket(str.getBytes(), str.length(),
                            address, Constant.PROBE_PORT);
                    mSocket.send(sendPacket);
                }

            } catch (UnknownHostException e) {
                catchException();
            } catch (IOException e) {
                catchException();
            }

            sleep(800);
        }
    }

    private void catchException(){
        // Every fifth failed send reports one ProbeException and restarts the count; successful
        // sends do not reset it.
        mCount ++;
        if (mCount >= 5) {
            mCount = 0;
            if (null != mProbeCallback) {
                mProbeCallback.onFailed(new ProbeException());
            }
        }
    }

}

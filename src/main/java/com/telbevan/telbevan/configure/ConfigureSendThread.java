/*
 * Broadcasts a set of UDP packets whose payload lengths carry the values in dataBuffer, and
 * repeats the whole set until the thread is stopped or 100 seconds pass. runToDo starts a
 * countdown timer and opens an unbound socket with address reuse. It then builds the packets with
 * getPacketList and loops, sending every packet in order. stopThread serves both the timer's
 * finish and outside callers: it cancels the timer and closes the socket, after which sends are
 * skipped or fail.
 */
package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;
import android.util.Log;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;

public class ConfigureSendThread extends BaseThread {

    private static final String TAG = "ConfigureSendThread";

    private DatagramSocket mMulticastSocket;

    private InetAddress inetAddress;

    /**
     * Runs for 100 s with 5 s ticks. The ticks do nothing; only onFinish matters, and it ends
     * sending after the time limit.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(100000, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {


        }

        @Override
        public void onFinish() {
            stopThread();
        }
    };
    private ArrayList<Integer> dataBuffer;

    /**
     * The list is kept by reference and read once, when runToDo builds the packets from it.
     */
    public ConfigureSendThread(ArrayList<Integer> dataBuffer) {
        this.dataBuffer = dataBuffer;
    }

    @Override
    public void stopThread() {
        super.stopThread();
        mCountDownTimer.cancel();
        if (mMulticastSocket != null) {
            // Closing ends the sending: the isClosed check skips later sends, and a send that
            // races the close throws SocketException, which runToDo turns into a return.
            mMulticastSocket.close();
        }
        Log.i("configure1", "count="+Constant.COUNT+"---------send--------stop----->");
    }

    /**
     * Builds one packet per dataBuffer entry. Its payload is the character "1" repeated value
     * times, so a value of 5 gives 5 bytes. Values below 1 give an empty payload.
     */
    private LinkedList<DatagramPacket> getPacketList(ArrayList<Integer> dataBuffer, InetAddress inetAddress) {
        LinkedList<DatagramPacket> alist = new LinkedList<DatagramPacket>();
        ArrayList<String> num = new ArrayList<String>();
        if (dataBuffer != null && dataBuffer.size() > 0) {
            for (int i = 0, size = dataBuffer.size(); i < size; i++) {
                StringBuffer numBuff = new StringBuffer();
                for (int count = 0; count < dataBuffer.get(i); ) {
                    int j = 1;
                    if (j <= dataBuffer.get(i)) {
                        numBuff.append(String.valueOf(j));
                        count++;
                    }
                }
                num.add(numBuff.toString());
            }
        }
        for (int k = 0, size = num.size(); k < size; k++) {
            try {
                byte[] buffer = num.get(k).getBytes("utf-8");
                // Every packet goes to the same broadcast address and configured port, and the
                // list keeps dataBuffer's order, so each round sends in that order.
                DatagramPacket dataPacket = new DatagramPacket(buffer, buffer.length, inetAddress, Constant.SMART_CONFIG_PORT);
                alist.add(dataPacket);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return alist;
    }

    @Override
    public void runToDo() throws InterruptedException {
        Lg.d(TAG,"---------send-----1----");
        Log.i("configure1", "count="+Constant.COUNT+"---------send----1----start----->");
        // A null buffer returns before the timer starts, so no time limit is armed for this run.
        if (dataBuffer == null || dataBuffer.size() < 0) {
            return;
        }
        Log.i("configure1", "count="+Constant.COUNT+"---------send----2----start----->");
        mCountDownTimer.start();
        try {
            inetAddress = InetAddress.getByName(Constant.BIND_BROADCAST_IP);
            if (null == mMulticastSocket) {
                // The socket is created unbound so setReuseAddress can be applied before bind; the
                // option is not guaranteed to take effect on a socket that is already bound.
                mMulticastSocket = new DatagramSocket(null);
                mMulticastSocket.setReuseAddress(true);
                // Sending uses this socket bound to an ephemeral port.
                mMulticastSocket.bind(null);
            }
            // A null or empty buffer yields no packets, so the loop below only sleeps in 300 ms
            // rounds.
            LinkedList<DatagramPacket> alist = getPacketList(dataBuffer, inetAddress);

            int size = alist.size();
            Lg.e("Configure", "-------包的数量----->" + size);

            int count_test = 0;
            // The loop has no break. It ends only by an exception: SocketException and IOException
            // return quietly, and InterruptedException from sleep leaves runToDo. For example, a
            // round with 3 packets takes about 300 + 3×5 = 315 ms plus send time.
            while (true) {
                //-----------------循环发送包-----------------------------
                //每套数据的间隔300ms
                sleep(300);
                for (int i = 0; i < size; i++) {
                    if (mMulticastSocket != null && !mMulticastSocket.isClosed()) {
                        mMulticastSocket.send(alist.get(i));
                    }
                    //单个数据包的间隔
                    sleep(5);
                }
                ++count_test;
                Lg.i("configure2", "-------发送一套数据----->" + count_test);
            }
        } catch (SocketException e) {
            return;
        } catch (IOException e) {
            return;
        }
    }

}

/*
 * Process-wide entry point that starts and stops AP-mode network configuration by running a send
 * thread and a receive thread side by side. The send thread gets the Wi-Fi SSID, the key and the
 * gateway address as dotted text, and the receive thread reports to the listener. Threads are
 * reused while they are alive and replaced once they have ended.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.configure.ApConfigureReceiveThread;
import com.telbevan.telbevan.configure.ApConfigureSendThread;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.telbevan.utils.AppUtils;

public class ApConfigureHelper {

    private volatile static ApConfigureHelper mApConfigureHelper;

    private ApConfigureSendThread mApConfigureSendThread;

    private ApConfigureReceiveThread mApConfigureReceiveThread;

    /** 开始ap配网
     * @param context context
     * @param ssid wifi ssid
     * @param key wifi password
     * @param listener listener
     * */
    public void startApConfigure(Context context, String ssid, String key, ConfigureListener listener) {
        // A finished Thread cannot be started again, so a new one is built only when none exists
        // or the old one has died. While a send thread is alive, a new ssid and key are not
        // applied.
        if (mApConfigureSendThread == null || !mApConfigureSendThread.isAlive()) {
            mApConfigureSendThread = new ApConfigureSendThread(ssid,key,intToIp(AppUtils.getWifiGateIP(context)));
        }
        if (mApConfigureReceiveThread == null || !mApConfigureReceiveThread.isAlive()) {
            mApConfigureReceiveThread = new ApConfigureReceiveThread(listener);
        }
        if (!mApConfigureSendThread.isAlive()) {
            mApConfigureSendThread.start();
        }
        if (!mApConfigureReceiveThread.isAlive()) {
            mApConfigureReceiveThread.start();
        }
    }

    /** 停止配网 */
    public synchronized void stopApConfigure() {
        // Only live threads are told to stop; references are kept, and the next start replaces
        // them once they are dead.
        if (mApConfigureSendThread != null && mApConfigureSendThread.isAlive()) {
            mApConfigureSendThread.stopThread();
        }
        if (mApConfigureReceiveThread != null && mApConfigureReceiveThread.isAlive()) {
            mApConfigureReceiveThread.stopThread();
        }
    }

    /**
     * Reads the int low byte first, so 0x0101A8C0 becomes 192.168.1.1. Shifts bind tighter than &,
     * and the mask drops the sign bits that >> copies in.
     */
    private String intToIp(int ipAddress) {
        StringBuilder addrBuf =  new StringBuilder()
                .append(ipAddress & 0xFF)
                .append(".")
                .append(ipAddress >> 8 & 0xFF)
                .append(".")
                .append(ipAddress >> 16 & 0xFF)
                .append(".")
                .append(ipAddress >> 24 & 0xFF);
        return addrBuf.toString();
    }

    //---------------------------------------构造-----------------------------------------------------

    private ApConfigureHelper() {
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ApConfigureHelper getInstance() {
        if (mApConfigureHelper == null) {
            synchronized (ApConfigureHelper.class) {
                if (mApConfigureHelper == null) {
                    mApConfigureHelper = new ApConfigureHelper();
                }
            }
        }
        return mApConfigureHelper;
    }
    //---------------------------------------end-----------------------------------------------------

}

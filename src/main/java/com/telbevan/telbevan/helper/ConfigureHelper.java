/*
 * Holds at most one live send thread and one live receive thread for smart configuration.
 * startConfigure reuses threads that are still alive and replaces finished ones, and it hands the
 * receiver the current sender. The encoded buffer is built only when a new sender is made, so a
 * call made while a sender is still running keeps the old SSID and password.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.configure.ConfigureReceiveThread;
import com.telbevan.telbevan.configure.ConfigureSendThread;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Process-wide singleton that runs one smart-config send thread and one receive thread.
 * The SSID and password travel as packet lengths: a start mark, then the SSID's byte count and
 * bytes, then the password's byte count and bytes, each byte value raised by DATA_OFFSET so that
 * no entry is below 2.
 */
public class ConfigureHelper {
    public static final int START_MARK = 600;
    public static final int DATA_OFFSET = 2;
    /**
     * Volatile so that double-checked locking in getInstance never exposes a partly built
     * instance.
     */
    private volatile static ConfigureHelper mConfigureHelper;
    private ConfigureSendThread mConfigureSendThread;
    private ConfigureReceiveThread mConfigureReceiveThread;

    /** 开始一键配网 */
    public void startConfigure(Context context, String ssid, String password, ConfigureListener listener) {
        // A finished Thread cannot be restarted, so it is replaced; a live one keeps running with
        // its original buffer.
        if (mConfigureSendThread == null || !mConfigureSendThread.isAlive()) {
            mConfigureSendThread = new ConfigureSendThread(getDataBuffer(ssid, password));
        }
        if (mConfigureReceiveThread == null || !mConfigureReceiveThread.isAlive()) {
            // Built after the sender is settled, because the receiver is given whichever sender is
            // current.
            mConfigureReceiveThread = new ConfigureReceiveThread(context, listener, mConfigureSendThread);
        }
        // Each thread is started only if not already alive; starting a live thread again would
        // throw IllegalThreadStateException.
        if (!mConfigureSendThread.isAlive()) {
            mConfigureSendThread.start();
        }
        if (!mConfigureReceiveThread.isAlive()) {
            mConfigureReceiveThread.start();
        }
    }

    /** 停止配网 */
    public synchronized void stopConfigure() {
        // Only threads that are still alive are asked to stop; finished or never-created ones are
        // skipped.
        if (mConfigureSendThread != null && mConfigureSendThread.isAlive()) {
            mConfigureSendThread.stopThread();
        }
        if (mConfigureReceiveThread != null && mConfigureReceiveThread.isAlive()) {
            mConfigureReceiveThread.stopThread();
        }
    }

    /**
     * For SSID "ab" and an empty password the buffer is [600, 4, 99, 100, 2]: the mark, length
     * 2+2, 'a' 97+2, 'b' 98+2, then length 0+2.
     */
    private ArrayList<Integer> getDataBuffer(String ssid, String password) {
        ArrayList<Integer> dataBuffer = new ArrayList<Integer>();
        dataBuffer.add(START_MARK);
        for (String value : new String[] {ssid, password}) {
            // The strings are encoded as UTF-8, so lengths count bytes, not characters; a null
            // SSID or password throws here.
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            dataBuffer.add(bytes.length + DATA_OFFSET);
            for (byte b : bytes) {
                // The & 0xFF mask turns signed bytes into 0..255, so a UTF-8 byte such as 0xC3
                // becomes 195+2 = 197 rather than a negative value.
                dataBuffer.add((b & 0xFF) + DATA_OFFSET);
            }
        }
        return dataBuffer;
    }

    //---------------------------------------构造-----------------------------------------------------
    private ConfigureHelper() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static ConfigureHelper getInstance() {
        if (mConfigureHelper == null) {
            synchronized (ConfigureHelper.class) {
                if (mConfigureHelper == null) {
                    mConfigureHelper = new ConfigureHelper();
                }
            }
        }
        return mConfigureHelper;
    }
}

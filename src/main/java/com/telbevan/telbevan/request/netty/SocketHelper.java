/*
 * Gives application code one entry point to the socket layer. It records host and port in Session,
 * connects on a background thread, and forwards sends and listener registration to SocketHandler.
 * The first getInstance call also stores the Client and SocketHandler singletons in static fields
 * that the other methods use.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.request.netty.base.IMessage;
import com.telbevan.telbevan.utils.Lg;

/**
 * @描述 用于使用 Socket 类
 */
public class SocketHelper {
    private static final String TAG = "Socket";
    private static volatile SocketHelper mSocketHelper;
    private static Client mClient;
    private static SocketHandler mSocketHandler;

    private SocketHelper() {
    }

    public static SocketHelper getInstance() {
        if (mSocketHelper == null) {
            synchronized (SocketHelper.class) {
                if (mSocketHelper == null) {
                    mSocketHelper = new SocketHelper();
                    // The static fields are filled inside the lock together with the instance, so
                    // they are set before any method can use them.
                    mClient = Client.getInstance();
                    mSocketHandler = SocketHandler.getInstance();
                }
            }
        }
        return mSocketHelper;
    }

    /**
     * 描    述：连接服务器
     */
    public void connect(final String ipAddr, final int port) {
        // Connects on a new thread because Client.connect blocks; a failed attempt is only logged,
        // and this method schedules no retry.
        new Thread() {
            @Override
            public void run() {
                // Host and port are saved before connecting, so the reconnect runnable and
                // restartConnnect reuse them.
                Session.getInstance().setHost(ipAddr);
                Session.getInstance().setPort(port);
                try {
                    if (!mClient.isConnected()) {
                        mClient.connect(ipAddr, port, mSocketHandler);
                    }
                } catch (Exception e) {
                    Lg.w(TAG, e.getLocalizedMessage());
                }
            }
        }.start();
    }

    public void sendMsg(String msg, IMessage iMessage) {
        if (msg != null) {
            Lg.i(TAG, "params=" + msg);
        }
        // A null or empty message is dropped by SocketHandler.
        mSocketHandler.sendMsg(msg, iMessage);
    }

    /**
     * 描    述：是否连接上服务端
     */
    public boolean isConnnected() {
        return mClient.isConnected();
    }

    /**
     * 描    述：释放连接
     */
    public void releaseConnect() {
        mSocketHandler.releaseSocket();
    }

    /**
     * 描    述：进行重新连接
     */
    public void restartConnnect() {
        // The release flag set here is cleared again when the new connect calls getBootstrap, so
        // automatic reconnection resumes.
        releaseConnect();
        connect(Session.getInstance().getHost(), Session.getInstance().getPort());
    }

    //注册事件内容观察者
    public void registerListener(ILocalMessage iMessage) {
        // Only one listener is held; registering replaces the previous one.
        mSocketHandler.setIMessage(iMessage);
    }
    public void unregisterListener() {
        mSocketHandler.removeIMessage();
    }
}

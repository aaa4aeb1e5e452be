/*
 * Eagerly created singleton holding the host and port of the current LAN link; volatile fields
 * make values set on one thread visible to others. Whether the link is up is asked of Client, not
 * stored here.
 */
package com.telbevan.telbevan.request.netty;

/**
 * 当前局域网连接的主机与端口
 */
public class Session {
    private static final Session mSession = new Session();
    private volatile String host;
    private volatile int port;

    private Session() {
    }

    public static Session getInstance() {
        return mSession;
    }

    /**
     * 局域网长连接是否已建立
     */
    public boolean isLocal() {
        return Client.getInstance().isConnected();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

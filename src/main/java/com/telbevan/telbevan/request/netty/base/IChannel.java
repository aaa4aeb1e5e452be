/*
 * Long-connection channel: check whether it is open, close it, or send one string.
 */
package com.telbevan.telbevan.request.netty.base;

/**
 * 长连接通道
 */
public interface IChannel {
    boolean isOpen();

    void close();

    void sendMsg(String msg);
}

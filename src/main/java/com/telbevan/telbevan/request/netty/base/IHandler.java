/*
 * Receives channel events: connection made, connection lost, an error with its cause, and each
 * decoded message; any of them may throw.
 */
package com.telbevan.telbevan.request.netty.base;

/**
 * 通道事件处理
 */
public interface IHandler {
    void connect(IChannel iChannel) throws Exception;

    void disConnect() throws Exception;

    void exception(IChannel iChannel, Throwable cause) throws Exception;

    void receiveMsg(IChannel iChannel, Object msg) throws Exception;
}

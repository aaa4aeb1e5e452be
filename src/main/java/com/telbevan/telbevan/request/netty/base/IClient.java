/*
 * Opens a long connection to a host and port with an event handler, or drops it.
 */
package com.telbevan.telbevan.request.netty.base;

/**
 * 长连接客户端
 */
public interface IClient {
    IChannel connect(String hostName, int port, IHandler iHandler) throws Exception;

    boolean disconnect() throws Exception;
}

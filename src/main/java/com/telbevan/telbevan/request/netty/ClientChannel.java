/*
 * Adapts a netty Channel to IChannel: isOpen reports whether it is active, close delegates, and
 * sendMsg copies the string into a new buffer and flushes it.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.request.netty.base.IChannel;

import java.nio.charset.Charset;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

/**
 * netty Channel 的包装
 */
public class ClientChannel implements IChannel {
    private final Channel channel;

    public ClientChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public boolean isOpen() {
        // Uses isActive rather than isOpen, so a channel that is open but not connected counts as
        // closed.
        return channel.isActive();
    }

    @Override
    public void close() {
        channel.close();
    }

    @Override
    public void sendMsg(String msg) {
        // 与 combineMsg 计算长度时一致，使用默认编码
        channel.writeAndFlush(Unpooled.copiedBuffer(msg, Charset.defaultCharset()));
    }
}

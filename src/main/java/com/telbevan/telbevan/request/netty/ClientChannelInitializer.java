/*
 * Sets up each new socket channel with ClientDecoder followed by an inline handler that forwards
 * connect, disconnect, error and message events to one shared IHandler. Each event wraps the netty
 * channel in a new ClientChannel, so handlers should not compare wrappers by identity.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.request.netty.base.IHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

/**
 * 管道：报文解码后把连接、断开、异常和消息交给 IHandler
 */
public class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {
    private final IHandler iHandler;

    public ClientChannelInitializer(IHandler iHandler) {
        this.iHandler = iHandler;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        // ClientDecoder comes first in the pipeline, so channelRead receives its output rather
        // than raw bytes.
        ch.pipeline().addLast(new ClientDecoder(), new ChannelInboundHandlerAdapter() {
            @Override
            public void channelActive(ChannelHandlerContext ctx) throws Exception {
                iHandler.connect(new ClientChannel(ctx.channel()));
                // Calling super passes the event on to any later handlers in the pipeline.
                super.channelActive(ctx);
            }

            @Override
            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                iHandler.disConnect();
                super.channelInactive(ctx);
            }

            @Override
            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
                iHandler.exception(new ClientChannel(ctx.channel()), cause);
                // Closing after reporting ends the connection; an active channel then fires
                // channelInactive, which calls disConnect.
                ctx.close();
            }

            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                // The message is not passed to super, so it stops at this handler.
                iHandler.receiveMsg(new ClientChannel(ctx.channel()), msg);
            }
        });
    }
}

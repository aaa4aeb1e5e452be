/*
 * Keeps one process-wide Netty TCP client that opens a long-lived connection and hands it back
 * wrapped as an IChannel. connect builds the event loop group and bootstrap on demand, installs a
 * new ClientChannelInitializer for the caller's IHandler, and reuses the stored channel while it
 * is still open. releaseConnected shuts the event loop down and drops the bootstrap, so the next
 * connect rebuilds both. It also sets the release flag, which SocketHandler reads to decide
 * whether to schedule reconnects.
 */
package com.telbevan.telbevan.request.netty;

import com.telbevan.telbevan.request.netty.base.IChannel;
import com.telbevan.telbevan.request.netty.base.IClient;
import com.telbevan.telbevan.request.netty.base.IHandler;
import com.telbevan.telbevan.utils.Lg;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * @描述 服务器连接工具类
 */
public class Client implements IClient {
    /**
     * Volatile, so that with the double-checked locking in getInstance other threads see a fully
     * constructed instance.
     */
    private static volatile Client mClient;
    private Bootstrap mBootstrap;// 客户端启动器
    private EventLoopGroup workerGroup;// 多线程事件循环器
    private IChannel mIChannel;
    /**
     * True only between releaseConnected and the next connect, because getBootstrap resets it on
     * every connect attempt.
     */
    private boolean isRelease = false;
    /**
     * The raw Netty channel is kept across connect calls so an open socket is reused instead of a
     * second one being opened.
     */
    private Channel channel;

    private Client() {
    }

    public static Client getInstance() {
        if (mClient == null) {
            synchronized (Client.class) {
                if (mClient == null) {
                    mClient = new Client();
                }
            }
        }
        return mClient;
    }

    /**
     * 描    述：建立长连接
     */
    @Override
    public synchronized IChannel connect(String hostName, int port, IHandler iHandler) throws Exception {
        getBootstrap();
        // The handler is replaced on every call but only takes effect for a newly opened channel;
        // a reused open channel keeps its existing pipeline.
        mBootstrap.handler(new ClientChannelInitializer(iHandler));
        if (channel == null || !channel.isOpen()) {
            // sync() blocks the calling thread until the TCP connect finishes and throws if it
            // fails, so callers invoke connect from worker threads.
            channel = mBootstrap.connect(hostName, port).sync().channel();
        }
        // A new wrapper is created even when the channel is reused, so isConnected and disconnect
        // always look at the latest one.
        mIChannel = new ClientChannel(channel);
        return mIChannel;
    }

    /**
     * 描    述：断开长连接
     */
    @Override
    public boolean disconnect() throws Exception {
        // Only the channel is closed; the event loop group and bootstrap stay alive for the next
        // connect. The result is true in every case.
        if (mIChannel != null && mIChannel.isOpen()) {
            mIChannel.close();
        }
        return true;
    }

    /**
     * 描    述： 配置启动器
     */
    private void getBootstrap() {
        // Clearing the flag here means any connect attempt, including an automatic reconnect,
        // re-enables reconnection after a release.
        isRelease = false;
        //创建EventLoopGroup线程池组
        if (workerGroup == null || workerGroup.isTerminated()) {
            //不需要boss线程
            workerGroup = new NioEventLoopGroup();
        }
        //创建客户端启动引导/辅助类：Bootstrap
        if (mBootstrap == null) {
            // Group, channel type and keep-alive are applied only when the bootstrap is created;
            // releaseConnected nulls it so they are reapplied with the new group.
            mBootstrap = new Bootstrap();
            mBootstrap.group(workerGroup);
            //设置通道channel类型，指定使用NioSocketChannel作为通道
            mBootstrap.channel(NioSocketChannel.class);
            //开启TCP保活
            mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        }
    }

    /**
     * 描    述：是否连接上
     */
    public boolean isConnected() {
        // False before the first connect and after the wrapped channel closes.
        if (mIChannel != null && mIChannel.isOpen()) {
            return true;
        }
        return false;
    }

    /**
     * 描    述：断开连接
     */
    public void releaseConnected() {
        // The flag is set before the channel is closed, so the disconnect callback triggered by
        // the close sees a deliberate release and schedules no reconnect.
        setRelease(true);//表示主动关闭
        Lg.w("TAG","-------释放--1-->"+isRelease);
        //释放socket 资源
        if (workerGroup != null) {
            // shutdownGracefully returns without waiting; nulling the field makes getBootstrap
            // create a fresh group next time.
            workerGroup.shutdownGracefully();
            workerGroup = null;
        }
        if (mBootstrap != null) {
            mBootstrap = null;
        }
        if (mIChannel != null && mIChannel.isOpen()) {
            mIChannel.close();
        }
    }

    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }
}

/*
 * Per-message reply callback: the reply's command number and body, or the failure.
 */
package com.telbevan.telbevan.request.netty.base;

/**
 * 单条消息的回复回调
 */
public interface IMessage {
    void receiveMsg(int uid, String data);

    void onFailed(Exception e);
}

/*
 * Immutable pair of an outgoing message string and the IMessage callback kept with it.
 */
package com.telbevan.telbevan.request.netty.msg;

import com.telbevan.telbevan.request.netty.base.IMessage;

/**
 * 待发送的报文及其回调
 */
public class MsgBean {
    private final String msg;
    private final IMessage imessage;

    public MsgBean(String msg, IMessage imessage) {
        this.msg = msg;
        this.imessage = imessage;
    }

    public String getMsg() {
        return msg;
    }

    public IMessage getImessage() {
        return imessage;
    }
}

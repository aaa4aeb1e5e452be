/*
 * Long-connection message with a fixed type, a command number and a text body; the type is set
 * once in the constructor, while uid and body come later through setters and default to 0 and
 * null.
 */
package com.telbevan.telbevan.request.netty.msg;

import java.io.Serializable;

/**
 * 长连接消息：类型、命令号（uid）与正文
 */
public class BaseMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum MsgType {
        HEART, RECEIVE
    }

    /**
     * Final, so a message never changes its type after it is built.
     */
    private final MsgType type;
    private int uid;
    private String msgBody;

    public BaseMsg(MsgType type) {
        this.type = type;
    }

    public MsgType getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
}

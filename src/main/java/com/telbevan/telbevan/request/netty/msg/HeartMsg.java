/*
 * Heartbeat message of type HEART, built entirely in the constructor with uid -1 and the fixed
 * body "KeepConnect".
 */
package com.telbevan.telbevan.request.netty.msg;

public class HeartMsg extends BaseMsg {

    private static final long serialVersionUID = 9126644516468556157L;
    private static final String MsgBody = "KeepConnect";

    public HeartMsg() {
        super(MsgType.HEART);
        setUid(-1);
        setMsgBody(MsgBody);
    }

}

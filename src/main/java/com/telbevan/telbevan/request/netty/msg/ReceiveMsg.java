/*
 * RECEIVE-typed message built in one step from a reply's command and body.
 */
package com.telbevan.telbevan.request.netty.msg;

/**
 * 设备回复：uid 为回复中的 wifi_cmd
 */
public class ReceiveMsg extends BaseMsg {
    private static final long serialVersionUID = 1L;

    public ReceiveMsg(int cmd, String body) {
        super(MsgType.RECEIVE);
        setUid(cmd);
        setMsgBody(body);
    }
}

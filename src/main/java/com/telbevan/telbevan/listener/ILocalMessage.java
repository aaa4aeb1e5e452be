/*
 * Callback given a device message from the LAN link, with its command number and JSON.
 */
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

/**
 * 局域网长连接收到的设备数据
 */
public interface ILocalMessage {
    void onReceiveMsg(int cmd, JSONObject jsonObject);
}

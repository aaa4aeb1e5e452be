package com.telbevan.telbevan.request;

import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 生成发送给设备或服务器的命令（JSON 字符串）
 */
public class ParamsHelper {

    /** 查询设备固件版本 (app_cmd 10) */
    public static String getUpdateVersionInfo(String did) {
        return command("10", "imei", did);
    }

    /** 设备固件升级 (app_cmd 1) */
    public static String sendUpdateCommand(String did) {
        return command("1", "imei", did);
    }

    /** 远程查询设备状态 (app_cmd 61) */
    public static String getRemoteIsOnline(String did, String key) {
        MyJSONObject params = new MyJSONObject();
        try {
            params.put("app_cmd", "61");
            params.put("imei", did);
            params.put("DevKey", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /** 查询设备所在的服务器地址 (app_cmd 101) */
    public static String getRemoteServerIp(LinkedList<String> deviceIds) {
        return command("101", "list", new JSONArray(deviceIds));
    }

    private static String command(String cmd, String key, Object value) {
        MyJSONObject params = new MyJSONObject();
        try {
            params.put("app_cmd", cmd);
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}

/*
 * Builds command strings as JSON objects holding app_cmd, a numeric string, plus the command's
 * named fields. Each public method fixes the command number and field names and delegates to
 * command.
 */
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
        return command("61", "imei", did, "DevKey", key);
    }

    /** 查询设备所在的服务器地址 (app_cmd 101) */
    public static String getRemoteServerIp(LinkedList<String> deviceIds) {
        // The list of ids becomes a JSON array under "list".
        return command("101", "list", new JSONArray(deviceIds));
    }

    /** app_cmd followed by name, value pairs. */
    private static String command(String cmd, Object... namesAndValues) {
        MyJSONObject params = new MyJSONObject();
        try {
            params.put("app_cmd", cmd);
            for (int i = 0; i < namesAndValues.length; i += 2) {
                params.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}

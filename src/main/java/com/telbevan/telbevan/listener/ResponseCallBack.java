/*
 * Outcome of one request: the reply's command and JSON object, or the exception.
 */
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

/**
 * 请求结果回调，flag 为回复的 wifi_cmd
 */
public interface ResponseCallBack {
    void onSuccess(int flag, JSONObject jsonObject);

    void onFailed(Exception e);
}

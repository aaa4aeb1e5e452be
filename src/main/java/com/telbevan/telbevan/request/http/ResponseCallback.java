/*
 * Outcome of an Http request: the parsed JSON reply, or an error message.
 */
package com.telbevan.telbevan.request.http;

import org.json.JSONObject;

/**
 * Http 请求回调
 */
public interface ResponseCallback {
    void receiveSuccess(JSONObject jsonObject);

    void receiveFailed(String errorMsg);
}

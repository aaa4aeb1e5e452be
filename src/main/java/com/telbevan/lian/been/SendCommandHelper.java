/*
 * Builds JSON command strings for a device: each method sets app_cmd as a string, stores the
 * device id under the "imei" key, adds one more field and returns the serialized text.
 */
package com.telbevan.lian.been;

import com.telbevan.telbevan.utils.MyJSONObject;

import org.json.JSONException;

public class SendCommandHelper {

    // Builds the device status command (app_cmd 61).
    public static String getDeviceStatus(String did, String DevKey) {
        MyJSONObject params = new MyJSONObject();
        try {
            params.put("app_cmd", "61");
            params.put("imei", did);
            params.put("DevKey", DevKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    // Builds the device control command (app_cmd 60).
    public static String controlDevice(String did, String data) {
        MyJSONObject params = new MyJSONObject();
        // If any put throws, the trace is printed and whatever was added so far is still returned.
        try {
            params.put("app_cmd", "60");
            params.put("imei", did);
            params.put("data0", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}

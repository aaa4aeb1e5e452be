/*
 * JSONObject that, when built from a string, copies the parsed top-level entries into itself and
 * logs bad input instead of throwing.
 */
package com.telbevan.telbevan.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送用的 JSON 对象；由字符串构建时解析失败则为空对象
 */
public class MyJSONObject extends JSONObject {

    public MyJSONObject() {
        super();
    }

    public MyJSONObject(String json) {
        super();
        try {
            // Bad text makes this parse throw before anything is copied, which leaves the object
            // empty.
            JSONObject source = new JSONObject(json);
            for (java.util.Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, source.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Posts a JSON string to a URL on a new thread for each call, with 4-second connect and read
 * timeouts. The callback is invoked on that worker thread, not the caller's, and gets one outcome
 * per call: the parsed JSON object on status 200, otherwise an error text.
 */
package com.telbevan.telbevan.request.http;

import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.utils.Lg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Http 请求：在新线程中 POST JSON，回复通过回调返回
 */
public class HttpRequestHelper {
    private static final String TAG = "Http";

    public static void sendHttpRequest(final String url, final String params, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // result stays null on every failure path, and that null is what selects
                // receiveFailed below.
                JSONObject result = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", Constant.HTTP_CONTENTTYPE);
                    conn.setRequestProperty("User-Agent", Constant.HTTP_USERAGENT);
                    conn.setRequestProperty("Charset", Constant.HTTP_ENCODE);
                    OutputStream os = conn.getOutputStream();
                    os.write(params.getBytes(StandardCharsets.UTF_8));
                    os.close();
                    // getResponseCode sends the request and reads the status; any code other than
                    // 200, even another 2xx, counts as a failure.
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        // Reads 1 KB at a time until end of stream, buffering the whole body in
                        // memory.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        // A body that is not a JSON object throws JSONException, which is caught
                        // below and reported as a failure.
                        result = new JSONObject(out.toString("UTF-8"));
                        error = null;
                    } else {
                        error = "http status " + conn.getResponseCode();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so
                    // receiveFailed never gets null.
                    error = String.valueOf(e.getMessage());
                }
                Lg.i(TAG, url + " " + params + " -> " + (result != null ? result : error));
                // With a null callback the request still runs and is logged, but no result is
                // delivered.
                if (callback != null) {
                    if (result != null) {
                        callback.receiveSuccess(result);
                    } else {
                        callback.receiveFailed(error);
                    }
                }
            }
        }.start();
    }
}

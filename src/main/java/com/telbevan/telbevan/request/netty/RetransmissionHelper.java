/*
 * Adds a rolling two-digit hexadecimal "seq" field to outgoing JSON object text. It does this by
 * cutting the final character, expected to be the closing brace, and appending the field with a
 * new brace. Heartbeats, empty text and messages whose app_cmd is "61" pass through unchanged. The
 * counter is a static field shared by all callers without locking.
 */
package com.telbevan.telbevan.request.netty;

/**
 * @描述　隔离重传类
 */
public class RetransmissionHelper {
    /**
     * Last sequence number issued, kept in 0..255; the first call produces "01".
     */
    public static int COUNT = 0;

    /**
     * 描    述：隔离重传判断处理
     */
    public static String appendRetransMessage(String message) {
        if (message == null || message.contains("KeepConnect") || message.length() < 1) {
            return message;
        }
        if (message.contains("\"app_cmd\":\"61\"")){//该指令不加隔离传输字段
            return message;
        }
        String msg = null;
        StringBuffer stringBuffer = new StringBuffer();
        // Example: {"a":1} becomes {"a":1,"seq":"01"} on the first call.
        msg = message.substring(0, message.length() - 1);
        stringBuffer.append(msg).append(appendSeq());
        return stringBuffer.toString();
    }

    /**
     * 描    述：用于重传字段处理
     */
    private static String appendSeq() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(",\"seq\":\"")
                .append(getSeqValue())
                .append("\"}");
        return stringBuffer.toString();
    }

    /**
     * 描    述：获取下一个两位十六进制序列号
     */
    private static String getSeqValue() {
        // Wraps around, so after "ff" the next value is "00".
        if (COUNT == 0xff) {
            COUNT = 0;
        } else {
            COUNT++;
        }
        String s = Integer.toHexString(COUNT);
        if (s.length() < 2) {
            s = "0" + s;
        }
        return s;
    }
}

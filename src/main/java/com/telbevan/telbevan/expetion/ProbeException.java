/*
 * Message-less checked exception whose type alone marks a LAN probe failure.
 */
package com.telbevan.telbevan.expetion;

/**
 * 局域网探测失败（连续无回复或发送失败）
 */
public class ProbeException extends Exception {
    private static final long serialVersionUID = 1L;
}

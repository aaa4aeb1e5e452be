/*
 * Message-less checked exception whose type alone marks a configuration failure.
 */
package com.telbevan.telbevan.expetion;

/**
 * 配置失败（超时或回复不完整）
 */
public class ConfigureException extends Exception {
    private static final long serialVersionUID = 1L;
}

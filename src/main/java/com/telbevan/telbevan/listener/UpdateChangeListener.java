/*
 * Callbacks for a firmware update: a start, then either a finish result or a timeout.
 */
package com.telbevan.telbevan.listener;

/**
 * 固件更新过程回调
 */
public interface UpdateChangeListener {
    void onStart();

    void onFinish(boolean isSuccess);

    void onTimeOut();
}

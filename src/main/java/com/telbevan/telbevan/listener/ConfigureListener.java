/*
 * Callback for one configuration run: the configured device on success, or the failure.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * 配网结果回调
 */
public interface ConfigureListener {
    void onSuccess(DeviceItemBean bean);

    void onFailed(Exception e);
}

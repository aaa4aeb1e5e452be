/*
 * Result of a LAN probe: the device that was found, or the exception.
 */
package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * 局域网探测回调
 */
public interface ProbeListener {
    void onSuccess(DeviceItemBean bean);

    void onFailed(Exception e);
}

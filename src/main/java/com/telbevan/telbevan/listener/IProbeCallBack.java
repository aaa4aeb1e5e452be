/*
 * Callback that receives the device list whenever probing changes its status.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.util.List;

/**
 * 设备列表状态变化回调
 */
public interface IProbeCallBack {
    void onCallBack(List<DeviceItemBean> list);
}

/*
 * Device discovery contract: startProbe works on the caller's device list and reports changes
 * through the callback until stopProbe is called.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.IProbeCallBack;

import java.util.LinkedList;

/**
 * 设备探测（局域网与远程）
 */
public interface IProbe {
    void startProbe(Context context, LinkedList<DeviceItemBean> list, IProbeCallBack iProbeCallBack);

    void stopProbe();
}

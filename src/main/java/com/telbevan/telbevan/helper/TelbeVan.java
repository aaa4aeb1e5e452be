/*
 * Copies optional settings from an EntryBean into the shared Constant fields, keeping the existing
 * value whenever the bean gives an empty tag or a zero port.
 */
package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.EntryBean;
import com.telbevan.telbevan.common.Constant;

public class TelbeVan {

    /**
     * Should run before any configuration or socket call, because those read these fields when
     * they run; for example, ConfigureSendThread reads SMART_CONFIG_PORT when it builds packets. A
     * null bean changes nothing.
     */
    public static void init(EntryBean entryBean) {
        if (entryBean != null) {

            if (!TextUtils.isEmpty(entryBean.getFilterTag())) {
                Constant.FILTER_TAG = entryBean.getFilterTag();
            }

            if (entryBean.getSmartConfigPort() != 0) {
                Constant.SMART_CONFIG_PORT = entryBean.getSmartConfigPort();
            }

            if (entryBean.getLocalCommunicationPort() != 0) {
                Constant.LOCAL_COMMUNICATION_PORT = entryBean.getLocalCommunicationPort();
            }

            if (entryBean.getRemoteCommunicationPort() != 0) {
                Constant.REMOTE_COMMUNICATION_PORT = entryBean.getRemoteCommunicationPort();
            }

            if (entryBean.getProbePort() != 0) {
                Constant.PROBE_PORT = entryBean.getProbePort();
            }

        }
    }

}

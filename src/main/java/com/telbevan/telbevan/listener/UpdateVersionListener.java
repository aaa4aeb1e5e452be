/*
 * Outcome of a firmware check: the new version and hardware strings, no update needed, or an
 * error.
 */
package com.telbevan.telbevan.listener;

/**
 * 固件版本查询回调
 */
public interface UpdateVersionListener {
    void onNeedUpdate(String ver, String hw);

    void onNotRequired();

    void onFailed(Exception e);
}

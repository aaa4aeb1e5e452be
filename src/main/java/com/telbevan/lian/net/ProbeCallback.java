/*
 * Receives local probe results: a parsed device reply or a socket failure.
 */
package com.telbevan.lian.net;

public interface ProbeCallback {
	void onSuccess(String ip, String deviceId, String key, String serialNumber, String data,String currVersion);

	void onFailed(Exception e);
}

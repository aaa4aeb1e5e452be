package com.telbevan.lian.net;

public interface ProbeCallback {
	void onSuccess(String ip, String head, String version, String id, String data,String currVersion);

	void onFailed(Exception e);
}

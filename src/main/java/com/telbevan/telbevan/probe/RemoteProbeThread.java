/*
 * Checks every three seconds whether each device in a shared list is reachable through a remote
 * server, updating each DeviceItemBean in place. The whole list goes to the callback when a
 * device's state changes or lookups keep failing. When some device has no server address, all
 * device ids are sent to a lookup service whose reply maps ids to addresses, and each device is
 * then checked with its id and key. Lookup failures and per-device misses are counted, and five in
 * a row are needed to change state. The loop runs while the list is non-null and non-empty.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.telbevan.request.http.HttpRequestHelper;
import com.telbevan.telbevan.request.http.ResponseCallback;
import com.telbevan.telbevan.utils.Lg;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteProbeThread extends BaseThread {
	private static final String TAG = "RemoteProbe";

	private LinkedList<DeviceItemBean> mList;
	private IProbeCallBack iProbeCallBack;
	/**
	 * Consecutive check misses per device id. merge with Integer::sum returns the new total: an
	 * absent id becomes 1, and the fifth miss reaches 5 and is reset to 0.
	 */
	private final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();
	/**
	 * Consecutive lookup failures, reset to 0 on each lookup reply that arrives.
	 */
	private int allcount;

	private LinkedList<String> deviceIds;
	private LinkedList<String> serverIps;
	public RemoteProbeThread(LinkedList<DeviceItemBean> list,IProbeCallBack iProbeCallBack) {
		this.mList = list;
		this.iProbeCallBack = iProbeCallBack;
	}

	@Override
	public void runToDo() throws InterruptedException {
		while (null != mList && mList.size() != 0) {
			if(null == deviceIds){
				deviceIds = new LinkedList<String>();
			}else{
				deviceIds.clear();
			}

			if(serverIps == null){
				serverIps = new LinkedList<String>();
			}else {
				serverIps.clear();
			}
			// Empty device ids are left out of the lookup request, and only non-null server
			// addresses are counted.
			for(int i = 0;i<mList.size();i++){
				if(!TextUtils.isEmpty(mList.get(i).getDeviceId())) {
					deviceIds.add(mList.get(i).getDeviceId());
				}
				if(null != mList.get(i).getServerIp()){
					serverIps.add(mList.get(i).getServerIp());
				}
			}

			// An empty string counts as an address here, so a device the lookup left unassigned
			// does not trigger another lookup on the next pass.
			if(mList.size() == serverIps.size()){
				for (int i = 0; i < mList.size(); i++) {
					checkIsRemoteOnline(mList.get(i));
				}
				sleep(3000);
				continue;
			}

			String params = new MyJSONObject(ParamsHelper.getRemoteServerIp(deviceIds)).toString();
			// Each pass that lacks full addresses sends one lookup, then sleeps three seconds like
			// the direct-check path.
			HttpRequestHelper.sendHttpRequest("http://probe-lookup.example:6001", params, new ResponseCallback() {
				@Override
				public void receiveSuccess(JSONObject jsonObject) {
					allcount = 0;
					HashMap<String,String> map = new HashMap<>();
					try {
						JSONArray array = jsonObject.getJSONArray("serverip");
						JSONArray array_list = jsonObject.getJSONArray("list");
						if(null != array) {
							Lg.v(TAG,"-------serverip------>"+array.toString());
						}
						// "list" and "serverip" are parallel arrays: list[i] is a device id and
						// serverip[i] is its server address, which getHttpUrl turns into an http
						// URL on the remote communication port.
						for(int i = 0;i < array.length(); i++){
							map.put(array_list.getString(i),array.getString(i));
						}
						for(int i = 0; i<mList.size();i++){
							if(TextUtils.isEmpty(map.get(mList.get(i).getDeviceId()))){ //该设备没有分配服务器地址
								mList.get(i).setServerIp("");
							}else{
								mList.get(i).setServerIp(getHttpUrl(map.get(mList.get(i).getDeviceId())));
							}
							checkIsRemoteOnline(mList.get(i));
						}
					} catch (JSONException e) {
						// A malformed reply counts as one lookup failure.
						receiveFailed(e.getMessage());
					}
				}

				@Override
				public void receiveFailed(String errorMsg) {
					allcount++;
					if(allcount >= 5){
						allcount = 0;
						synchronized (mList) {
							for (int i = 0; i < mList.size(); i++) {
								if(DeviceStatus.ERROR_PASSWORD != mList.get(i).getDeviceStatus()) {
									// Clearing the address to null forces a fresh lookup on the
									// next pass; devices showing a password error keep their
									// state.
									mList.get(i).setServerIp(null);
									mList.get(i).setRemoteOnline(false);
									mList.get(i).setOnline(mList.get(i).isLocalOnline());
									mList.get(i).setDeviceStatus(getDeviceStatus(mList.get(i).isOnline()));
								}
							}
							if (null != iProbeCallBack) {
								iProbeCallBack.onCallBack(mList);
							}
						}
					}
				}
			});
			sleep(3000);
		}
	}

	private void checkIsRemoteOnline(final DeviceItemBean mBean) {
		//如果这个设备是一个新设备，就直接return，不进入远程判断时候在线
		if(mBean.getDeviceStatus() == DeviceStatus.NEW_DEVICE){
			return;
		}
		if (null != mBean && !TextUtils.isEmpty(mBean.getServerIp())) {
			String params = ParamsHelper.getRemoteIsOnline(mBean.getDeviceId(), mBean.getKey());
			HttpRequestHelper.sendHttpRequest(mBean.getServerIp(), params, new ResponseCallback() {
				@Override
				public void receiveSuccess(final JSONObject jsonObject) {
					if (jsonObject != null) {
						try {
							final String suc = jsonObject.getString("suc");
							if(TextUtils.equals(suc, "00")){ //操作成功
								counts.put(mBean.getDeviceId(), 0);
								// The callback fires only on the change to remote-online, and
								// data1 is read only then.
								if (!mBean.isRemoteOnline()) {
									mBean.setRemoteOnline(true);
									mBean.setOnline(true);
									mBean.setDeviceStatus(DeviceStatus.ONLINE);
									mBean.setData(jsonObject.getString("data1"));

									if (null != iProbeCallBack) {
										iProbeCallBack.onCallBack(mList);
									}
								}
							}else if(TextUtils.equals(suc, "02")){ //密钥错误
								counts.put(mBean.getDeviceId(), 0);
								if (mBean.isRemoteOnline() || DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus()) {
									mBean.setRemoteOnline(false);
									mBean.setOnline(mBean.isLocalOnline());
									//如果是密码错误，即使断线,也依旧操持显示密码错误
									mBean.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
									if (null != iProbeCallBack) {
										iProbeCallBack.onCallBack(mList);
									}
								}
							}else {
								// Any other suc value counts as a miss; on the fifth in a row, a
								// remote-online device falls back to its local online state.
								if(counts.merge(mBean.getDeviceId(), 1, Integer::sum) >= 5){
									counts.put(mBean.getDeviceId(), 0);
									if(mBean.isRemoteOnline()){
										mBean.setRemoteOnline(false);
										mBean.setOnline(mBean.isLocalOnline());
										mBean.setDeviceStatus(getDeviceStatus(mBean.isOnline()));
										if (null != iProbeCallBack) {
											iProbeCallBack.onCallBack(mList);
										}
									}

								}

							}

						} catch (JSONException e) {
							receiveFailed(e.getMessage());
						}

					}
				}

				@Override
				public void receiveFailed(String errorMsg) {
					// Request failures and parse errors share the miss counter with unrecognised
					// suc codes; on the fifth, a password-error status is kept and any other
					// status becomes OFFLINE.
					if (counts.merge(mBean.getDeviceId(), 1, Integer::sum) >= 5) {
						counts.put(mBean.getDeviceId(), 0);
						if (mBean.isRemoteOnline()) {
							mBean.setRemoteOnline(false);
							mBean.setOnline(mBean.isLocalOnline());
							if(DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus()) {
								mBean.setDeviceStatus(DeviceStatus.OFFLINE);
							}
							if (null != iProbeCallBack) {
								iProbeCallBack.onCallBack(mList);
							}
						}
					}
				}
			});
		} else {
			// With a null or empty server address, a remote-online device drops back to its local
			// state at once, without waiting for five misses.
			if (mBean.isRemoteOnline()) {
				mBean.setRemoteOnline(false);
				mBean.setOnline(mBean.isLocalOnline());
				if(DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus()) {
					mBean.setDeviceStatus(getDeviceStatus(mBean.isOnline()));
				}
				if (null != iProbeCallBack) {
					iProbeCallBack.onCallBack(mList);
				}
			}
		}
	}


	private DeviceStatus getDeviceStatus(boolean isOnline) {
		return isOnline ? DeviceStatus.ONLINE : DeviceStatus.OFFLINE;
	}

	private String getHttpUrl(String ip){
		return "http://" + ip + ":" + Constant.REMOTE_COMMUNICATION_PORT;
	}
}

/*
 * Polls the server for the remote state of each device in the given list and writes the results
 * into those DeviceItem objects in place, so the caller's list shows them. On every tenth pass of
 * a 300 ms loop it sends app_cmd 101 with all serial numbers and stores the serverip entries it
 * gets back by position. It then sends app_cmd 61 to each device's own server and records the
 * data, online flag and tag from the reply. Both HTTP calls block this thread, so a slow reply
 * delays the next pass.
 */
package com.telbevan.lian.net;

import android.text.TextUtils;
import android.util.Log;

import com.telbevan.lian.been.DeviceItem;
import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.utils.HttpUtils;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程探测
 */
public class RemoteProbeRunnable implements Runnable {

	private long mTime = 0;
	private volatile boolean isStop = false;
	private List<DeviceItem> list;
	private static final String TAG = RemoteProbeRunnable.class.getSimpleName();

	public RemoteProbeRunnable(List<DeviceItem> list) {
		this.list = list;
	}

	public void stopRunnable() {
		isStop = true;
	}

	@Override
	public void run() {
		while (!isStop) {
			if (mTime % 10 == 0) {
				Log.i(Constant.TAG, "此时设备Did的list长度：" + list.size());

				JSONArray jsonArray = new JSONArray();
				
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Log.i(Constant.TAG, "此设备的DID是--" + list.get(i).getSerialNumber());

							 // 发送JSONObject数据途中加入JSONArray对象
							jsonArray.put(list.get(i).getSerialNumber());

							
						}
					} else {
						// An empty device list sends list as null instead of an empty array.
						jsonArray = null;
					}
			

				JSONObject addresult;
				
                MyJSONObject params = new MyJSONObject();
				
                try {
					params.put("app_cmd", "101");
					
					    params.put("list", jsonArray);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
						addresult = HttpUtils.Http_send(params);                    // 发送
		
				
				
				// 获取服务器返回的Did及IP信息
		
				
				Log.i(Constant.TAG, "远程探测服务器回复的信息----addresult==" + addresult);
				try {

					if (!isStop && list.size() > 0) {
						if (addresult != null) {
							
							// getString throws when wifi_cmd is absent, and the JSONException
							// catch then skips the serverip step for this pass.
							String wifi_cmd = addresult.getString("wifi_cmd");
							Log.i(Constant.TAG, "wifi_cmd------>" + wifi_cmd);
							
							
							   JSONArray serveripArray = addresult.getJSONArray("serverip");
							   
							   // Entries are matched to devices by position: entry 0 goes to list
							   // item 0, entries beyond the list size are ignored, and an empty
							   // entry marks that device remote-offline.
							   for (int i = 0; i < serveripArray.length(); i++) {

									if(i<list.size())
									{
										   Log.i(Constant.TAG, "jsonArray.get(i)------>" + serveripArray.get(i));
										   
										list.get(i).setServerip(serveripArray.get(i).toString());
										
										if(TextUtils.isEmpty(serveripArray.get(i).toString()))
										{
											list.get(i).setRemoteOnline(false);
										}
	
										
									}
									

								}

						} else {
							Log.i("ProbeMonitor", "远程发送失败！");
							// A null reply marks every device remote-offline.
							for (int i = 0; i <list.size(); i++) {
								list.get(i).setRemoteOnline(false);


							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				if(!isStop && list.size() > 0){
					// 逐个设备向其所在服务器发起远程探测
					for (int i = 0; i < list.size(); i++) {
						Log.i("ProbeMonitor", "进入远程探测位置" + i + "的设备DID是" + list.get(i).getSerialNumber());

						// Only devices whose code is exactly six characters are probed; the others
						// keep their current state.
						if (list.get(i).getcode().length() == 6) {
							MyJSONObject remoteParams = new MyJSONObject();
							try {
								remoteParams.put("app_cmd", "61");
								remoteParams.put("imei", list.get(i).getSerialNumber());
								remoteParams.put("DevKey", list.get(i).getcode());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The device's server path is built by HttpUtils.ipToPATH from the
							// serverip stored above.
							JSONObject remoteResult = HttpUtils.Http_Remotesend(remoteParams, HttpUtils.ipToPATH(list.get(i).getServerip()));

							Log.i(Constant.TAG, "远程探测回复包的信息--------------------------------》");

							try {
								if (remoteResult != null) {
									Log.d(Constant.TAG, "远程result------>" + remoteResult.toString());
									String wifi_cmd = remoteResult.getString("wifi_cmd");
									String suc = remoteResult.getString("suc");
									Log.i("ProbeMonitor", "远程suc------>" + suc);
									Log.i("ProbeMonitor", "远程探测回复位置i是------>" + i);

									// Only a 61 reply is acted on: suc 00 stores data1 and sets
									// online with tag 1, 01 sets offline with tag 2, 02 sets
									// offline with tag 3, and any other suc changes nothing.
									if (wifi_cmd.equals("61") && i < list.size()) {
										if ("00".equals(suc)) {
											String data = remoteResult.getString("data1");
											Log.i(Constant.TAG, "远程data------>" + data);
											list.get(i).setData(data);
											list.get(i).setRemoteOnline(true);
											list.get(i).setTag(1);
											Log.i("ProbeMonitor", "远程探测结果在线！");
										} else if ("01".equals(suc)) {
											list.get(i).setRemoteOnline(false);
											Log.i("ProbeMonitor", "远程探测结果不在线！");
											list.get(i).setTag(2);
										} else if ("02".equals(suc)) {
											list.get(i).setRemoteOnline(false);
											list.get(i).setTag(3);
											Log.i("ProbeMonitor", "远程探测结果密码错误！");
										}
									}
								} else {
									Log.i("ProbeMonitor", "远程探测发送失败！");
									if (i < list.size()) {
										list.get(i).setRemoteOnline(false);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
							
			try {
				Thread.sleep(300);

			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			mTime++;
		}
	}
}

/*
 * Lists the saved devices and opens a device's detail screen inside Activity1.group. On create it
 * merges the device handed over by the group into the stored list and, 500 ms later, opens that
 * device's screen. On resume it reloads the list, starts a local probe on the Wi-Fi gateway and a
 * remote probe over the list, and runs a 2-second timer. Each tick turns each device's local and
 * remote flags into the shown online state and times out devices with no local reply for over 6
 * seconds. Probe replies reach the list through mHandler, and the list object is the lock for
 * every thread that touches it. Constant.pos, DeviceDid and DeviceData pass one-shot state between
 * screens and are cleared at the end of onResume.
 */
package com.telbevan.lianheater_dimplex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.lian.adapter.DeviceAdapter;
import com.telbevan.lian.been.DeviceItem;
import com.telbevan.lian.config.Configure;
import com.telbevan.lian.constant.Constant;
import com.telbevan.lian.dao.DeviceManager;
import com.telbevan.lian.net.ProbeCallback;
import com.telbevan.lian.net.ProbeHelper;
import com.telbevan.lian.utils.WifiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class FirstActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	// Bound in init(), which must run before the adapter is attached in onCreate.
	private ListView deviceList;
	
	// Created once in onCreate and only cleared and refilled after that, so the adapter and the
	// synchronized blocks always refer to the same object.
	private ArrayList<DeviceItem> list = null; // 显示的设备列表
	private DeviceAdapter adapter = null;
	private Typeface tf;
	
	// True from onResume until onPause or a long click stops the probes; timer ticks that run
	// after that change no device state.
	private boolean isProbe = false;
	
	Uri imageUri;
    File tmpFile;
    // Connected SSID with its surrounding quotes removed; left unchanged when WifiUtils reports
    // none.
    private String ssid;//本地路由器名称
    // IP of the last clicked or long-clicked entry.
    private String address;
    private WifiUtils localWifiUtils;
    // Made new on each onResume, because a cancelled Timer cannot be scheduled again.
    private Timer mTimer;
    
    // These six fields are copied from Activity1.group in processExtraData and reused by its
    // delayed runnable.
    private String deviceType;
    private String deviceDid;
    private String deviceCODE;
    private String deviceData;
    private String deviceIp;
 
    private String deviceName;
 
    // Index of the handed-over device in list, or -1 when it had to be appended.
    private int pos;
    
    // Set to 0 on every resume and pause.
    private int Tag_action;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.e("FirstActivity", "FirstActivity--->onCreate");
        // The layout must be set before init() looks up its views.
        setContentView(R.layout.activity_first);
        tf = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
       
        initSystemConfig();
        init();
        
        // Filled from the store before processExtraData so that the handed-over device can be
        // matched against the saved ones. The adapter is built afterwards, so it already includes
        // any appended entry.
        list = new ArrayList<DeviceItem>();
        ArrayList<DeviceItem> list1 = DeviceManager.queryAllDevice(FirstActivity.this);
        list.clear();
        list.addAll(list1);
        Log.i("onCreate", "FirstActivity--->这里list长度"+list.size());
        
        processExtraData();
        
        adapter = new DeviceAdapter(FirstActivity.this, list,1);
        deviceList.setAdapter(adapter);
    }
	
    // Runs only when the group supplies both a name and a DID. A DID that no list entry has as
    // serial number is saved with name-default flag "0" and appended. A matching entry gets the
    // new name and code, and its stored name-default flag is kept. Example: three saved devices
    // and an unknown DID give pos -1, the new entry lands at index 3, and Constant.pos becomes 3.
    private void processExtraData() {     
        deviceType = Activity1.group.getDeviceType();
        deviceName = Activity1.group.getDeviceName();
        deviceDid = Activity1.group.getDeviceDid();
        deviceCODE = Activity1.group.getDeviceCODE();
        deviceData = Activity1.group.getData();
        deviceIp = Activity1.group.getIp();
        
        System.out.println("第一个界面的设备DID是------"+deviceDid);
        System.out.println("第一个界面的设备Name是------"+deviceName);
        System.out.println("第一个界面的设备Code是------***");
        System.out.println("第一个界面的设备Data是------"+deviceData);
        System.out.println("第一个界面的设备Ip是------"+deviceIp);
        
        if(deviceName != null && deviceDid != null){
            pos = -1;
    		//添加之前先判断是否存在
            for(int i=0;i<list.size();i++){
            	System.out.println("已有的几种did对比:"+list.get(i).getSerialNumber());
                if(deviceDid.equals(list.get(i).getSerialNumber())){
                	pos = i;
                	break;
                }
            }
            
            System.out.println("获得的pos------------:"+pos);
            
            if(-1 == pos){
            	DeviceManager.addDevice(this, deviceDid, deviceType, deviceName, "0", deviceCODE);
				DeviceItem device = new DeviceItem.DeviceItemBuilder().serialNumber(deviceDid).code(deviceCODE).name(deviceName).namedefault("0").deviceType(deviceType).builder();
				list.add(device);
				Constant.pos = list.size()-1;
            }else{
            	
				list.get(pos).setname(deviceName);
				list.get(pos).setcode(deviceCODE);
				// Sets the flag to its current value, so updateDevice receives the flag that is
				// already stored.
				list.get(pos).setNamedefault(list.get(pos).getNamedefault());
				DeviceManager.updateDevice(this, deviceDid, deviceName, list.get(pos).getNamedefault(),deviceCODE);
				
				Constant.pos = pos;
            }
    		
    		// Without an IP, the host that Constant.HOST already holds stays in use.
    		if(deviceIp != null)
              {
    		      Constant.HOST = deviceIp;
              }
    		
			// onResume runs before this fires and resets Constant.pos to -1, so the index is set
			// again here before the detail screen reads it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
	        		if(-1 == pos){
	        			Constant.pos = list.size()-1;
	        		}else{
	        			Constant.pos = pos;
	        		}
	      	
	        		Intent intent = new Intent();
	        		// A device type containing "5250" picks DeviceEightActivity, and any other
	        		// type picks DeviceNineActivity. Constant.ClassName is also the id under which
	        		// the group's activity manager starts the screen.
	        		if(deviceType.contains("5250"))      
	        		{             	
	                	  intent.setClass(FirstActivity.this, DeviceEightActivity.class);
	                	  Constant.ClassName = "DeviceEightActivity";
	                }else{
	                	  intent.setClass(FirstActivity.this, DeviceNineActivity.class);
	                	  Constant.ClassName = "DeviceNineActivity";
	                }
					intent.putExtra("DeviceIP",deviceIp);
					intent.putExtra("DeviceDid",deviceDid);
					intent.putExtra("DeviceCode",deviceCODE);
					intent.putExtra("DeviceData",deviceData);
					intent.putExtra("DeviceName", deviceName);
					
					// A newly added device always carries the default flag "0", the same value it
					// was saved with.
					if(-1 == pos){
						intent.putExtra("DeviceNameDefault","0");
					}else{
						intent.putExtra("DeviceNameDefault", list.get(pos).getNamedefault());
					}
					System.out.println("这里跳转界面------");
					Log.i("FirstActivity", "FirstActivity--->这里Constant.pos=="+Constant.pos);
			       
				    // The screen is started inside the group's LocalActivityManager, and its decor
				    // view replaces the group's content; no separate activity window is opened.
				    Window window = Activity1.group.getLocalActivityManager().startActivity(Constant.ClassName, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			        View view = window.getDecorView();
			        Log.i(Constant.TAG, "此处开始更换Activity1的View------>");
			        Activity1.group.replaceView(view);
				}
			}, 500);
        }
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        Log.e("FirstActivity", "FirstActivity--->进入onResume");
        Tag_action = 0;
        localWifiUtils = new WifiUtils(this);
		localWifiUtils.getConnectedInfo();
		localWifiUtils.getDhcpInfo();
		// The SSID is read twice: once for the null check and once for the value.
		if (localWifiUtils.getConnectedSSID() != null) {
			ssid = localWifiUtils.getConnectedSSID().replace("\"", "");
		}		
		System.out.println("本地网络ssid是：" + ssid);
		
  
        List<DeviceItem> list1 = DeviceManager.queryAllDevice(this);
        // Refilled under the lock because a timer or probe thread left from an earlier resume may
        // still be walking the list.
        synchronized (list) {
            list.clear();
            list.addAll(list1);
        }
        
        // The index may come from another screen or be -1, so it is used only when it falls inside
        // the list.
        if(Constant.pos >= 0 && Constant.pos < list.size()){      
        	list.get(Constant.pos).setOnline(true);
        }
        
        // Marks the device that another screen reported as reachable, and copies over its latest
        // data.
        if(null != Constant.DeviceDid){
        	 for(int i = 0;i < list.size(); i++){
        		 if(list.get(i).getSerialNumber().equals(Constant.DeviceDid)){
        			 list.get(i).setOnline(true);
        			 list.get(i).setData(Constant.DeviceData);
        		 }
        	 }
         }
        
        // Stamping every entry with the current time starts each entry's 6-second timeout from
        // this resume instead of from an older reply.
        for (int i = 0; i < list.size(); i++) {
			list.get(i).setProbeTime(SystemClock.elapsedRealtime());
		}
        
        
        Log.i("onResume", "FirstActivity--->这里list长度"+list.size());
        adapter.notifyDataSetChanged();
        
        Log.i("ProbeMonitor", "FirstActivity--->这里开始发送设备在线探测！");
        // The remote probe works over the list itself, while the local probe targets the gateway
        // of the current Wi-Fi and reports to probeCallback.
        ProbeHelper.startRemoteProbe(list);
		ProbeHelper.startProbe(localWifiUtils.getConnectedGateWay(), probeCallback);
		isProbe = true;
		mTimer = new Timer();
	    // First tick runs at once, then one every 2000 ms until onPause or a long click cancels
	    // the timer.
	    mTimer.schedule(new TimerTask() {		
			@Override
			public void run() {	
			
				// The list is shared with the UI thread and the probe thread, so it is walked
				// under its lock.
				synchronized (list) {
					if (list.size() > 0) {
         
						for (int i = 0; (list != null && i < list.size()); i++) {
							final DeviceItem device = list.get(i);
							
								if (device != null && isProbe) {		
									// Both flags true gives online and both false gives offline.
									// With only one flag true, the entry shows online unless its
									// tag is 3, the tag onSuccess sets when the device rejected
									// the stored code.
									if (device.isOnline() && device.isRemoteOnline()) {
										device.setDeviceOnline(true);
									} else if (device.isOnline() && !device.isRemoteOnline()) {
										if(device.getTag() == 3){
											device.setDeviceOnline(false);
										}else{
											device.setDeviceOnline(true);
										}
									} else if (!device.isOnline() && device.isRemoteOnline()) {
										if(device.getTag() == 3){
											device.setDeviceOnline(false);
										}else{
											device.setDeviceOnline(true);
										}
									} else if (!device.isOnline() && !device.isRemoteOnline()) {
										device.setDeviceOnline(false);
									}	

	                                // Refreshes the adapter on the UI thread, since this code runs
	                                // on the timer thread; one refresh is posted for each device
	                                // on each tick.
	                                FirstActivity.this.runOnUiThread(new Runnable() {     
	                                    @Override    
	                                    public void run() {        
	                                        adapter.notifyDataSetChanged();
	                                        deviceList.setAdapter(adapter);        
	                                     }
	                                });
								}
									
								Log.e("FirstActivity", "FirstActivity--->每过2秒判断是否有本地回复！");
								//如果6秒后没有回复则不在线！
								if (device != null && isProbe && device.getProbeTime() > 0 && (SystemClock.elapsedRealtime() - device.getProbeTime()) > (1000 * 3 * 2)) {
									FirstActivity.this.runOnUiThread(new Runnable() {     
	                                    @Override     
	                                    public void run() {    
	                                    	   Log.e("FirstActivity", "FirstActivity--->6秒钟没有得到本地回复！");
	                                    	   // Entries whose code starts with "&" were added by
	                                    	   // discovery in mHandler, so on timeout they are
	                                    	   // dropped from the list; stored entries are only
	                                    	   // marked locally offline.
	                                    	   if(device.getcode().substring(0, 1).equals("&")){
	                                    		   synchronized (list) {
	                                    			   list.remove(device);
	                                    		   }
	                                    		   adapter.notifyDataSetChanged();
	                                    	   }else{
	                                    		   Log.i("onResume", "FirstActivity--->本地不在线！");
	                                    		   device.setOnline(false);
	                                    	   }  
	                                    }     
	                                });       
								} 					
						}
					}
				}
			}
		}, 0, 1000 * 2);
	    
	    Log.i("onResume", "FirstActivity--->这里deviceDid=="+deviceDid+"----deviceName=="+deviceName);
	    
	    
	    // Cleared after use so that a later resume does not mark the same device online again.
	    Constant.pos = -1;
	    Constant.DeviceDid = null;
	    Constant.DeviceData = null;
	    Log.i("onResume", "FirstActivity--->这里Constant.pos=="+Constant.pos);
	    
	    
    }
    
    @Override
    protected void onPause(){
		super.onPause();
		Log.e("FirstActivity", "FirstActivity--->onPause");
		Tag_action = 0;
		adapter.notifyDataSetChanged();
		ProbeHelper.stopProbe();
		ProbeHelper.stopRemoteProbe();
		isProbe = false;
		if (mTimer != null) {
			mTimer.cancel();
			// purge() drops the cancelled task from the timer's queue.
			mTimer.purge();
		}
		
    }
    
    @Override
    protected void onStop(){
		Log.e("FirstActivity", "FirstActivity--->onStop");
        super.onStop();
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("onConfigurationChanged", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig); 
    }

	// Applies the font loaded in onCreate, so tf must be set first.
	private void init() {
		TextView addDeviceTv = (TextView) findViewById(R.id.AddDeviceTv);
		addDeviceTv.setTypeface(tf);
		deviceList = (ListView) findViewById(R.id.DeviceList);
		deviceList.setSelector(R.color.listpress_bg);
		deviceList.setOnItemClickListener(this);
        deviceList.setOnItemLongClickListener(this);
	}
	
	// Takes a View so that its signature fits a layout click handler; it opens the Configure
	// screen.
	public void AddDevice(View view){
		Intent intent = new Intent(this, Configure.class);	
		startActivity(intent);
	}
	
    // 处理节点探测返回结果
    private ProbeCallback probeCallback = new ProbeCallback() {
        @Override
        public void onSuccess(String IP, String deviceId, String key, String serialNumber, String data, String currVersion) {
        	// Empty IDs and IDs that do not start with "LC2" are ignored.
        	if (TextUtils.isEmpty(deviceId))
                return;
            if (!deviceId.startsWith("LC2")) {
                return;
            }
           
            Log.i("ProbeMonitor", "本地此时的list的size为-----:"+list.size());
            
            synchronized (list) {
                int pos = -1;
    	        for (int i = 0; i < list.size(); i++) {
    	        	Log.i("ProbeMonitor", "本地list中的did有:"+list.get(i).getSerialNumber());
    	            Log.i("ProbeMonitor", "本地list中的code有:***");
                    if (deviceId.equals(list.get(i).getSerialNumber())) {
                        pos = i;
                        break;
                    }
    	        }
    	        
    	        Log.i("ProbeMonitor", "本地获得的pos------------:"+pos);
    	        if (-1 == pos) {              
                		Log.i("ProbeMonitor", "本地搜索到的新设备添加到list中！");
                		// New entries are added through mHandler rather than here, so the list and
                		// the adapter change on the handler's thread.
                		Message msg = new Message();
			            Bundle bundle = new Bundle();
			            bundle.putString("DID", deviceId);
			            bundle.putString("CODE", key);
			            bundle.putString("currVersion", currVersion);
			            bundle.putString("SerialNumber", serialNumber);
			            bundle.putString("DATA", data);
			            msg.setData(bundle);
			            msg.what = 100;
			            mHandler.sendMessage(msg);

    	        } else {
            		list.get(pos).setProbeTime(SystemClock.elapsedRealtime());
            		if(key.equals(list.get(pos).getcode())){
                			Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("IP", IP);
                            bundle.putString("DATA", data);
                            bundle.putString("currVersion", currVersion);
                            msg.setData(bundle);
                            msg.obj = list.get(pos);
                            msg.what = 200;
                            mHandler.sendMessage(msg);
            		}else if(key.equals(list.get(pos).getcode().substring(1))){
            			   list.get(pos).setOnline(false);
            		}else{
            				   Log.i("ProbeMonitor", "本地探测设备在密码不对！");
                               list.get(pos).setOnline(false);
                               list.get(pos).setTag(3);
            		}
    	        }
			}
        }

        @Override
        public void onFailed(Exception e) {
        	Log.i("ProbeMonitor", "本地探测mProbeCallback返回的失败异常:"+e);
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					DeviceItem device = list.get(i);
					device.setOnline(false);
				}
			}
        }
    };
    
    // 接收处理节点探测结果
    private Handler mHandler = new Handler() {
        private String did;
        private String code;
        private String data;
        private String deviceIp;
        private String name;
        private String serial_Number;
        private String currVersion;
        
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            case 100:
            	Bundle bundle = msg.getData();
                if(bundle != null){
                    did = bundle.getString("DID");
                    code = bundle.getString("CODE");
                    data = bundle.getString("DATA");
                    serial_Number = bundle.getString("SerialNumber");
                    currVersion = bundle.getString("currVersion");
                }        
                // The name uses the third dash-separated part of the DID, or the whole DID when it
                // has fewer than three parts; "A-B-C" becomes the localized devices label plus "
                // C".
                String[] did_msg=did.split("-");
                name = getString(R.string.Devices) + " " + (did_msg.length > 2 ? did_msg[2] : did);
                // The "&" prefix marks the entry as discovered but not yet stored; the timer and
                // onItemClick test for this prefix.
                DeviceItem device = new DeviceItem(did, name, "&"+code, data);
                device.setCurrVersion(currVersion);
                device.setDeviceType(serial_Number);
                
                Log.i("ProbeMonitor", "此处添加到list中！");
                
                synchronized (list) {
                	boolean isNewdevice = true;
                	
                	for (int i = 0; i < list.size(); i++) {
                		// TextUtils.equals allows null serial numbers, and a matching DID leaves
                		// the existing entry in place and drops the new object.
                		if (TextUtils.equals(list.get(i).getSerialNumber(), did)) {
                			isNewdevice = false;
                		}
					}  	          
					if(isNewdevice){
						list.add(device);
					}
					Log.i("ProbeMonitor", "此时list长度:" + list.size());
				}
                // A discovered entry starts locally offline; message 200 or the remote flag must
                // bring it online.
                device.setOnline(false);     
                adapter.notifyDataSetChanged();
                break;
            case 200:
            	Bundle bundle1 = msg.getData();
            	if(bundle1 != null){
            		 deviceIp = bundle1.getString("IP");
	                 data = bundle1.getString("DATA");
	                 currVersion = bundle1.getString("currVersion");
            	}     
                Log.i("ProbeMonitor", "本地密码正确显示在线！");
                // The entry itself travels as msg.obj, so a list that changed since the reply
                // arrived does not redirect the update.
                DeviceItem probed = (DeviceItem) msg.obj;
                // Tag 1 replaces a tag 3 left by an earlier wrong-code reply, so the timer no
                // longer forces this entry offline.
                probed.setTag(1);
                if (!probed.isOnline()) {
                	probed.setOnline(true);
                }
                
                probed.setIp(deviceIp);
                probed.setData(data);
            
                probed.setCurrVersion(currVersion);
                break;
       
            }
		}
    };

    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first press of back or home is passed to the group. Returning false leaves the
        // event to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {     
        	Activity1.group.back();
        }
        
        return false;      
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(list.get(position).isDeviceOnline()){
			address = list.get(position).getIp();
			Log.i(Constant.TAG, "onItemClick点击设备列表的ip------>"+address);

			Intent intent = new Intent();
			if(!TextUtils.isEmpty(address)){
				Log.i(Constant.TAG, "onItemClick点击设备列表的start服务------>");
				intent.putExtra("DeviceIP", address);
				// Becomes the host for the detail screen only when the entry has a local IP;
				// otherwise the previous host stays.
				Constant.HOST = list.get(position).getIp();
			}
			Constant.pos = position;
			if(!TextUtils.isEmpty(list.get(position).getCurrVersion())){
				Constant.softversion = list.get(position).getCurrVersion();
			}
			
			Log.i(Constant.TAG,"list.get(position).getcode()------>***");

			intent.putExtra("DeviceDid", list.get(position).getSerialNumber());
			intent.putExtra("DeviceCode", list.get(position).getcode());      
			intent.putExtra("DeviceData", list.get(position).getData());
			intent.putExtra("DeviceName", list.get(position).getname());
            intent.putExtra("DeviceNameDefault", list.get(position).getNamedefault());	
            intent.putExtra("ServerIp", list.get(position).getServerip());
            
            // Uses the same rule as processExtraData: a type containing "5250" gets
            // DeviceEightActivity, and any other type gets DeviceNineActivity.
            if(list.get(position).getDeviceType().contains("5250"))      
            {
                	  intent.setClass(FirstActivity.this, DeviceEightActivity.class);
                	  Constant.ClassName = "DeviceEightActivity";
                }else{
                	  intent.setClass(FirstActivity.this, DeviceNineActivity.class);
                	  Constant.ClassName = "DeviceNineActivity";
                }

		    Window window = Activity1.group.getLocalActivityManager().startActivity(Constant.ClassName, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	        View view1 = window.getDecorView();
	        Log.i(Constant.TAG, "此处开始更换Activity1的View------>");
	        Activity1.group.replaceView(view1);
			
		}else if(list.get(position).getcode().substring(0, 1).equals("&")&&(!list.get(position).getcode().substring(1, 2).equals("&"))){
			Intent intent = new Intent(this, InputPassword.class);		
			intent.putExtra("DeviceData", list.get(position).getData());
			intent.putExtra("DeviceDid", list.get(position).getSerialNumber());
			intent.putExtra("DeviceCode", list.get(position).getcode());
			intent.putExtra("DeviceName", list.get(position).getname());
			intent.putExtra("DeviceType", list.get(position).getDeviceType());
			
			startActivity(intent);
		}
	}
	// Stores the full display size in Constant for use by other screens.
	private void initSystemConfig() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Constant.SCREEN_WIDTH = display.getWidth();
		Constant.SCREEN_HEIGHT = display.getHeight();
	}
	// Converts dp to pixels with the display density and truncates the result; for example, 10 dp
	// at density 2.0 gives 20.
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		  ProbeHelper.stopProbe();
          ProbeHelper.stopRemoteProbe();
          isProbe = false;
          String titlename;
          // For an entry still carrying the default name, the title is built from the localized
          // label and the part after the first space. For example, "Heater 05" becomes the label
          // plus " 05"; custom names are shown as they are.
          if(TextUtils.equals(list.get(position).getNamedefault(), "0")&&(list.get(position).getname().contains(" "))){
          	  String nameData[]=list.get(position).getname().split(" ",-1);
          	  titlename=getString(R.string.Devices)+" "+nameData[1];
          } else{
          	  titlename=list.get(position).getname();                        
          }
          if(list.get(position).isDeviceOnline()){
	  			// The timer is cancelled as well, so that ticks do not change the entry while the
	  			// dialog is open.
	  			if(mTimer != null){
	  				mTimer.cancel();
	  				mTimer.purge();
	  			}
	  			address = list.get(position).getIp();
	  			if(!TextUtils.isEmpty(address)){
	  				Log.i("DeviceUpdate", "进入本地修改密码");
	  				Log.i("DeviceUpdate", "进入本地修改密码position=="+position);
	  				Log.i("DeviceUpdate", "进入本地修改密码did"+list.get(position).getSerialNumber());
	  				Activity1.group.longClickDialogShow(list.get(position).getSerial_Number(),list.get(position).getSerialNumber(),list.get(position).getcode(),titlename,address,list.get(position).getServerip());
	  			}else{
	  				Log.i("DeviceUpdate", "进入远程修改密码");
	  				Log.i("DeviceUpdate", "进入远程修改密码Serverip"+list.get(position).getServerip());
	  				Activity1.group.longClickDialogShow(list.get(position).getSerial_Number(),list.get(position).getSerialNumber(),list.get(position).getcode(),titlename,null,list.get(position).getServerip());
	  			}	  			
	  		}else{
	  			if(!list.get(position).getcode().substring(0, 1).equals("&")){
	  				if(mTimer != null){
	  					mTimer.cancel();
	  					mTimer.purge();
	  				}
	  				Activity1.group.longClick_DialogShow(list.get(position).getSerial_Number(),list.get(position).getSerialNumber(),list.get(position).getcode(),titlename);
	  			}
	  		}
		return true;
	}
}
